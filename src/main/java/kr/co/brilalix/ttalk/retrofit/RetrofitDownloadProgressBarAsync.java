/*
 * Downloads one file from a dynamic URL, saves it under a local directory, decrypts it when a
 * pickup key applies, then asks another app to open it. execute builds and enqueues the call, and
 * a successful response is kept in tempResponse. BackgroundTask then shows a progress dialog and
 * writes the body to savefilename on an RxJava io thread. It returns to the main thread to open
 * the file: APKs go to the installer, anything else to an ACTION_VIEW intent for the detected MIME
 * type. sendHandlerMsg closes the dialog on every outcome.
 */
package kr.co.brilalix.ttalk.retrofit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import kr.co.brilalix.ttalk.R;
import kr.co.brilalix.ttalk.com.ProgressBarHandler;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.file.AES256FileChiper;
import kr.co.brilalix.ttalk.file.FileUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitDownloadProgressBarAsync {
    Context mContext;               // Main이 가지고 있는 컨넥스트
    Call<ResponseBody> call;
    String mimeType;                // mimetype 캐쉬
    File downloadedFile;                 // 파일 위치
    /**
     * Set in onResponse before BackgroundTask runs; the background callable reads its body stream,
     * so it must not be replaced while a save is in progress.
     */
    Response<ResponseBody> tempResponse;
    private ProgressBarHandler mProgressBarHandler;

    /**
     * Subscription of the save task, disposed by the subscriber once the result has been handled.
     */
    Disposable backgroundtask;

    Uri mFileUri;                   // 다운로드된 파일의 URI 확보를 위해

    String mBaseUrl;                // 다운로드 서버 BASE URL
    String fileUrlPath;             // 파일 전체 경로
    String fileDirectory;           // 저장 경로
    String fileName;                // 파일명
    /**
     * Path both save branches write to; the background task later replaces it with
     * downloadedFile's path.
     */
    String savefilename;            // 전체 파일명

    FileUtils mUtils;

    /**
     * Passed through AES256FileChiper.getFileNamePickupKey; a zero-length derived key selects the
     * plain copy branch.
     */
    String encryptFileName = "";

    /**
     * 생성자 (다운로드)
     * @param context 컨넥스트
     * @param baseUrl 기본 도메인(http://xxx.xxx.xxx.xx:port)
     * @param fileUrlPath 실제 다운로드 파일명 (full path)
     * @param fileName  저장할 파일 URI (full path)
     * @param fileDirectory 파일 저장 경로 (파일명 제외한 홀더까지 포함된 경로)
     * @param pickupKey 암호화 파일명 (비어 있으면 복호화하지 않는다)
     */
    public RetrofitDownloadProgressBarAsync(Context context, String baseUrl, String fileUrlPath, String fileName, String fileDirectory, String pickupKey) {
        this.mContext = context;
        this.mUtils = new FileUtils(this.mContext);

        this.mBaseUrl = baseUrl;                                        // 기본 도메인
        this.fileUrlPath = fileUrlPath;                                 // 파일 전체 경로
        this.fileName = mUtils.getFileNameFromPath(fileName);           // 파일명
        this.fileDirectory = fileDirectory;
        // Plain string concatenation, so fileDirectory needs a trailing separator (for example
        // "/dir/" + "a.pdf") to name the same file that new File(fileDirectory, fileName) builds
        // later.
        this.savefilename = fileDirectory + this.fileName;              // 저장 경로는 fileDirectory에 따라 대응
        this.encryptFileName = pickupKey;                               // 암호화 파일명
    }

    public void execute() {
        String proxyHost = mContext.getResources().getString(R.string.proxy_Server_Host);
        // The port is parsed before the host is checked, so a non-numeric port resource throws
        // NumberFormatException even when no proxy is configured.
        int proxyPort = Integer.parseInt(mContext.getResources().getString(R.string.proxy_Server_Port));

        if(proxyHost.equals("")) {
            // Both branches request the same streaming GET; only the HTTP client differs.
            call = RetrofitClient.getApiService(mBaseUrl).downloadFileWithDynamicUrlSync(this.fileUrlPath);
        }
        else {
            call = RetrofitClient.getApiService(mBaseUrl, proxyHost, proxyPort).downloadFileWithDynamicUrlSync(this.fileUrlPath);
        }

        // enqueue returns at once; on Android, Retrofit delivers these callbacks on the main
        // thread, where BackgroundTask creates and shows the dialog.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    // 응답을 보관하고 백그라운드에서 파일로 저장한다.
                    tempResponse = response;
                    BackgroundTask();
                } else {
                    // 다운로드 실패
                   sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, mContext.getResources().getString(R.string.download_failed));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, mContext.getResources().getString(R.string.download_failed));
            }

        });
    }

    /*
    진행 다이얼로그를 닫는다. 인자는 사용하지 않는다.
     */
    public void sendHandlerMsg(int messageId, String message) {
        // Null until BackgroundTask first runs, so failures reported by the enqueue callback
        // before any save only hide a dialog left from an earlier run of this object.
        if(mProgressBarHandler != null) {
            mProgressBarHandler.hide();
        }
    }

    /*
    진행바를 띄우고 받은 응답을 파일로 저장한 뒤(픽업키가 있으면 복호화) 해당 파일을 연다.
     */
    void BackgroundTask() {
        /***** 프로그레스 바 생성 *****/
        mProgressBarHandler = new ProgressBarHandler(mContext);
        mProgressBarHandler.setMessage(mContext.getResources().getString(R.string.downloading));
        mProgressBarHandler.show();

        // fromCallable runs the save on Schedulers.io; a RuntimeException thrown inside skips the
        // result and goes to the error consumer, which only hides the dialog.
        backgroundtask = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                final String pickupKey = AES256FileChiper.getFileNamePickupKey(encryptFileName);        // 복호화 키

                // Encrypted layout is 8 salt bytes, 16 IV bytes, then ciphertext; the whole
                // response is buffered in memory because the decrypt call takes the body as one
                // array.
                if (pickupKey.length() != 0) {
                    long fileSize = tempResponse.body().contentLength();
                    InputStream inputStream = tempResponse.body().byteStream();

                    try {
                        // The output file is created before the length check below, so a body
                        // shorter than 24 bytes still leaves an empty file at savefilename.
                        FileOutputStream outputStream = new FileOutputStream(savefilename);
                        ByteArrayOutputStream tempOutputStream = new ByteArrayOutputStream();

                        BufferedInputStream bis;
                        bis = new BufferedInputStream(inputStream);
                        byte data[] = new byte[2048];
                        int bufferLength;
                        long total = 0;

                        mProgressBarHandler.setProgress(0);
                        while ((bufferLength = bis.read(data)) != -1) {
                            total += bufferLength;
                            // Percentage of contentLength received: 1024 of 4096 bytes gives
                            // 1024*100/4096 = 25; multiplying first keeps integer precision, and
                            // total is a long, so the product stays in range for large files.
                            mProgressBarHandler.setProgress((int) ((total * 100) / fileSize));
                            tempOutputStream.write(data, 0, bufferLength);
                        }

                        // 받은 내용이 salt 8 + iv 16 바이트보다 짧으면 스트림을 닫고 실패로 끝낸다.
                        try {
                            // 24 is salt plus IV; a body of exactly 24 bytes passes and yields a
                            // zero-length ciphertext array.
                            if (tempOutputStream.size() < 24) {
                                bis.close();
                                tempOutputStream.close();
                                outputStream.close();
                                return false;
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                            return false;   // 작업 실패 리턴 (없는 파일 다운 처리)
                        }

                        ByteArrayInputStream byteInputStreamReader = new ByteArrayInputStream(tempOutputStream.toByteArray());
                        byte[] salt = new byte[8];
                        byte[] iv = new byte[16];
                        // For a 100-byte download this array holds 76 bytes.
                        byte[] body = new byte[tempOutputStream.size() - 24];           // 전체 파일 길이에서 salt 8 + iv 16 을 뺀 값


                        // 1. read Salt / IV / body
                        byteInputStreamReader.read(salt);
                        // The reads consume the buffer in order, so salt, IV and body must be read
                        // in this sequence to match the layout; each array is filled completely
                        // because the buffer holds exactly 24 + body.length bytes.
                        byteInputStreamReader.read(iv);
                        byteInputStreamReader.read(body);

                        byte[] digest = new byte[0];

                        // 2. 픽업키와 salt 로 키 생성
                        try {
                            // If key derivation throws, digest remains the zero-length array above
                            // and is still passed to getDecrypteFile.
                            digest = AES256FileChiper.getSaltDigest(pickupKey, salt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 3. body 를 복호화하여 파일에 쓴다
                        outputStream.write(AES256FileChiper.getDecrypteFile(iv, digest, body));
                        outputStream.flush();

                        bis.close();
                        tempOutputStream.close();
                        byteInputStreamReader.close();
                        outputStream.close();
                    } catch (FileNotFoundException e) {
                        // Rethrown unchecked so the Rx chain sends it to the error consumer
                        // instead of reporting a false result.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    // Without a key, the body is streamed straight to disk in 4 KB chunks and
                    // never buffered whole.
                    byte[] fileReader = new byte[4096];
                    long fileSize = tempResponse.body().contentLength();
                    long fileSizeDownloaded = 0;

                    InputStream inputStream = null;
                    OutputStream outputStream = null;

                    try {
                        inputStream = tempResponse.body().byteStream();
                        outputStream = new FileOutputStream(savefilename);

                        while (true) {
                            int read = inputStream.read(fileReader);

                            if (read == -1) {
                                break;
                            }

                            outputStream.write(fileReader, 0, read);
                            fileSizeDownloaded += read;
                            mProgressBarHandler.setProgress((int) ((fileSizeDownloaded * 100) / fileSize));
                        }

                        outputStream.flush();

                    } catch (IOException e) {
                        // 입출력 오류가 나면 스트림을 닫고 실패로 끝낸다.
                        return false;
                    } finally {
                        // Runs after either a finished copy or the return false above, closing
                        // both streams; a close failure is rethrown and reaches the error
                        // consumer.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }

                ///////////////////////////////////////////////////////////////////////
                // MIME 타입 처리 부분 (start)
                //---------------------------------------------------------------------
                downloadedFile = new File(fileDirectory, fileName);

                // MIME detection runs after either branch has written the file, still on the io
                // thread.
                try {
                    // URL-encoding first turns spaces and non-ASCII characters into forms
                    // getFileExtensionFromUrl accepts; for names it cannot parse, it returns an
                    // empty string.
                    String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(URLEncoder.encode(fileName, "UTF-8"));     // 파일명을 URL 인코딩하여 확장자 추출

                    if (fileExtensionFromUrl.equals("")) {
                        int lastIndexOfDot = fileName.lastIndexOf(".");

                        // For report.PDF this yields PDF, lowercased below to pdf; a name with no
                        // dot gives lastIndexOf -1, so substring(0) returns the whole name.
                        fileExtensionFromUrl = fileName.substring(lastIndexOfDot + 1);      // 확장자 명만 (점 이후에 자른다)
                    }

                    // File inserts a separator between directory and name, so this path can differ
                    // in form from the concatenated one used for writing.
                    savefilename = downloadedFile.getPath();
                    // Null for an extension MimeTypeMap does not know; the subscriber repeats the
                    // lookup in that case.
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl.toLowerCase());
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }

                ///////////////////////////////////////////////////////////////////////
                // MIME 타입 처리 부분 (end)
                //---------------------------------------------------------------------

                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // observeOn puts this on the main thread, so the dialog is hidden and
                    // activities are started from the UI thread.
                    if (mProgressBarHandler != null) {
                        mProgressBarHandler.hide();
                    }

                    if (result) {
                        String mimeType = this.mimeType;
                        // apk 파일이면 설치 화면을 연다
                        if (mimeType == null) {     // 오류 대비
                            // Same lookup as in the background task; for an unknown extension it
                            // is null again, and the file is then opened with a null type.
                            String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(URLEncoder.encode(fileName, "UTF-8"));     // 파일명을 URL 인코딩하여 확장자 추출

                            if (fileExtensionFromUrl.equals("")) {
                                int lastIndexOfDot = fileName.lastIndexOf(".");

                                fileExtensionFromUrl = fileName.substring(lastIndexOfDot + 1);      // 확장자 명만 (점 이후에 자른다)
                            }

                            mimeType = this.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl.toLowerCase());
                        }

                        if (mimeType != null && mimeType.equals("application/vnd.android.package-archive")) {
                            // The authority is the package name plus ".provider"; FileProvider
                            // throws unless a provider with that authority is declared with a path
                            // covering fileDirectory.
                            Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", downloadedFile);

                            Intent apk_intent = new Intent(Intent.ACTION_VIEW);
                            // The read grant lets the installer open the content URI.
                            apk_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            apk_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            apk_intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

                            mContext.startActivity(apk_intent);

                            sendHandlerMsg(CDefine.MSG_STATUS_RECV_SUSSESS, "");
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            mFileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", downloadedFile);   // FileProvider 를 통해 URI 를 얻는다

                            intent.setDataAndType(mFileUri, mimeType);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mContext.startActivity(intent);

                            sendHandlerMsg(CDefine.MSG_STATUS_RECV_SUSSESS, "");
                        }
                    } else {
                        // False comes only from a decrypted download shorter than 24 bytes or an
                        // IOException during the plain copy.
                        sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
                    }

                    // Reached after the file is handed off or the failure is reported.
                    backgroundtask.dispose();
                }, throwable -> sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, ""));
    }
}
