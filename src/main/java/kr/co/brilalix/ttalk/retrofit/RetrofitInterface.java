/*
 * Declares the HTTP endpoints that RetrofitClient turns into an implementation; the
 * String-returning methods rely on the Scalars converter for raw text. Each path is supplied at
 * call time through an encoded {urlPath}, so slashes in it stay path separators instead of being
 * escaped.
 */
package kr.co.brilalix.ttalk.retrofit;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RetrofitInterface {
    /**
     * Fields are sent as a form-urlencoded body; headerMap adds per-call headers.
     */
    @FormUrlEncoded
    @POST("{urlPath}")
    Call<String> mobileApiPost(@HeaderMap HashMap<String, String> headerMap, @Path(value = "urlPath", encoded = true) String url, @FieldMap HashMap<String, String> fieldMap);

    /**
     * With Scalars registered, the String is sent as the raw body, so callers pass
     * already-serialized JSON.
     */
    @POST("{urlPath}")
    Call<String> mobileApiJsonPost(@HeaderMap HashMap<String, String> headerMap, @Path(value = "urlPath", encoded = true) String url, @Body String params);

    // retrofit - 매개변수값을 QueryMap으로 호출한다. (쿼리 문자열로 전송)
    @GET("{urlPath}")
    Call<String> mobileApiGet(@Path(value = "urlPath", encoded = true) String url, @QueryMap HashMap<String, String> fieldMap);

    @Multipart              // 파일 업로드를 위한 처리
    @POST("{urlPath}")
    Call<ResponseBody> requestUploadFile(@HeaderMap HashMap<String, String> headerMap, @Path(value = "urlPath", encoded = true) String url, @Part ArrayList<MultipartBody.Part> multipartBodyParts);

    @Multipart
    @POST("{urlPath}")
    Call<ResponseBody> requestInsertBand(@HeaderMap HashMap<String, String> headerMap, @Path(value = "urlPath", encoded = true) String url, @Part ArrayList<MultipartBody.Part> multipartBodyParts);

    /**
     * The body is handed back unbuffered for reading through byteStream, and the Url argument
     * replaces the base path with a full or base-relative URL.
     */
    @Streaming // 파일을 다운로드 하기 위해서 지정하는 부분
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);
}
