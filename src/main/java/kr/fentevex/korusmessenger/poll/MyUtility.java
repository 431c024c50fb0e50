/*
 * Downloads a URL's body into memory so it can be decoded as a bitmap, and reports whether any
 * network interface is connected. loadChart calls OpenHttpConnection, which reads the whole HTTP
 * response through a 4096-byte buffer and returns an in-memory stream, so decoding never touches
 * the network. The methods are static and share no state. Fetching blocks, which is why the chart
 * screen's background task calls loadChart from doInBackground.
 */
package kr.fentevex.korusmessenger.poll;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import kr.co.brilalix.ttalk.log.CLog;

public class MyUtility {


    /**
     * Yields null when the fetch or the decode fails; IOExceptions, including a malformed URL, are
     * logged rather than thrown.
     */
    public static Bitmap loadChart(String url) {
        InputStream is = null;
        Bitmap imgBitmap = null;

        try {
            is = OpenHttpConnection(url);
            // The stream holds the raw bytes read from the connection.
            imgBitmap = BitmapFactory.decodeStream(is);
            // Closes only the in-memory copy, since the network stream was already closed inside
            // OpenHttpConnection.
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            CLog.d("TONE", e.toString());
        }

        return imgBitmap;

    }

    // Returns null when the connection cannot be read.
    public static InputStream OpenHttpConnection(String urlStr) throws IOException {
        // These two calls sit outside the try, so MalformedURLException and connection-setup
        // IOExceptions reach the caller instead of becoming null.
        URL url = new URL(urlStr);
        URLConnection conn = url.openConnection();

        StringBuilder sf =  new StringBuilder();
        try{
            // A non-HTTP scheme fails this cast, and the failure is caught below.
            HttpURLConnection httpConn = (HttpURLConnection) conn;

            InputStream in2 = httpConn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte[] buf = new byte[4096];
            int n;

            // read returns -1 at end of body, and each chunk of n bytes is appended; for example,
            // a 10000-byte body may arrive as 4096, 4096 and 1808.
            while((n = in2.read(buf)) != -1)
            {
                bos.write(buf, 0, n);
            }

            in2.close();
            return new ByteArrayInputStream(bos.toByteArray());
        }catch (Exception ex){

        }


        return null;
    }

    /**
     * Stops at the first interface in the CONNECTED state and returns true; it returns false when
     * there is no ConnectivityManager, no info array, or nothing connected.
     */
    public static boolean isNetworkAvailable(Activity activity)
    {

        boolean isConnected = false;
        // System Service 로 현재 Network 상태를 fetch 하여서 연결 가능한지의 여부를 결정한다.
        ConnectivityManager conMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(conMgr == null)
        {
            return isConnected;
        }

        // wifi, mobile 등의 가능한 모든 연결 상태를 얻어낸다.
        NetworkInfo[] info = conMgr.getAllNetworkInfo();

        if (info != null)
        {
            for (int i = 0; i < info.length; i++)
            {
                if (info[i].getState() == NetworkInfo.State.CONNECTED)
                {
                    isConnected = true;

                    break;
                }
            }
        }
        return isConnected;
    }
}
