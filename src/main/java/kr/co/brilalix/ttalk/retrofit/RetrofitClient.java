/*
 * Builds Retrofit API proxies for a base URL, with an optional HTTP proxy. The proxy host and port
 * are static fields: the three-argument getApiService writes them and getInstance reads them. A
 * proxy set once therefore stays in effect for later one-argument calls until something overwrites
 * it. Every call builds a new Retrofit instance, and a new OkHttpClient when a proxy is used.
 */
package kr.co.brilalix.ttalk.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {
    /**
     * An empty host makes getInstance connect directly; any other value routes calls through the
     * proxy.
     */
    static String proxyServerHost = "";
    static int proxyServerPort = 0;

    /**
     * 지정한 baseUrl 로 레트로핏 인터페이스를 돌려준다.
     * @param baseUrl 기본 도메인 명
     * @return    레트로핏 인터페이스 return 한다.
     */
    public static RetrofitInterface getApiService(String baseUrl) {
        return getInstance(baseUrl).create(RetrofitInterface.class);
    }

    public static RetrofitInterface getApiService(String baseUrl, String host, Integer port) {
        proxyServerHost = host;
        // The Integer is unboxed here, so a null port throws NullPointerException.
        proxyServerPort = port;

        return getInstance(baseUrl).create(RetrofitInterface.class);
    }

    /**
     * 레트로핏 인터페이스를 돌려준다.
     * @param baseUrl 기본 도메인 명
     * @return     레트로핏 인터페이스 return 한다.
     */
    private static Retrofit getInstance(String baseUrl) {
        // Lenient Gson accepts slightly malformed JSON instead of failing the call.
        Gson gson = new GsonBuilder().setLenient().create();

        if (!proxyServerHost.equals("")) {
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyServerHost, proxyServerPort));

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .proxy(proxy)
                    .build();

            // Scalars is registered before Gson, and Retrofit uses the first factory that accepts
            // a type, so String bodies stay raw text and only other types go through Gson.
            return new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        else {
            return  new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
    }
}
