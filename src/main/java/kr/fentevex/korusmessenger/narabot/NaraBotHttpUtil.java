/*
 * Sends one form-encoded POST and hands the outcome to a Handler. sendData opens the connection
 * and writes the pairs built by getURLQuery. It then reads the body from the normal or the error
 * stream and passes the status code and text to sendHandlerMsg. It blocks until the reply arrives
 * or a 30-second timeout passes, so callers must run it off the main thread.
 */
package kr.fentevex.korusmessenger.narabot;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;

import org.apache.http.NameValuePair;

/**
 * 나라봇 서버로 폼 POST 를 보내고 결과를 핸들러로 넘긴다.
 * msg.what = 요청 코드, msg.arg1 = HTTP 응답 코드(연결 실패는 101), msg.obj = 응답 본문.
 */
public class NaraBotHttpUtil {

	private Handler mHandler;
	/**
	 * Set at the start of each sendData call and copied into msg.what, so a reply carries the
	 * request code of the latest call.
	 */
	private int msgWhat;

	public NaraBotHttpUtil(Context c, Handler h) {
		mHandler = h;
	}

	public void sendData(List<NameValuePair> list, NaraBotNetParams params) {
		msgWhat = params.getMsgWhat();
		HttpURLConnection conn = null;
		try {
			// https 는 기본 인증서 검증을 그대로 쓴다
			conn = (HttpURLConnection) new URL(params.getUrl()).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);

			OutputStream os = conn.getOutputStream();
			BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			wr.write(getURLQuery(list));
			wr.flush();
			wr.close();

			int code = conn.getResponseCode();
			// From status 400 up the body comes from the error stream, which can be null; in that
			// case an empty string is sent.
			InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			StringBuilder sb = new StringBuilder();
			if (is != null) {
				BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					// Each line gets "\n" appended, so a non-empty body always ends with a
					// newline.
					sb.append(line).append("\n");
				}
				in.close();
			}
			sendHandlerMsg(code, sb.toString());
		} catch (Exception e) {
			// Any failure, including a null pair value that URLEncoder rejects, reports
			// MSG_STATUS_RECV_FAIL in arg1 with a null obj.
			CLog.d("TONE", "ERROR : " + e.toString());
			sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, null);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private void sendHandlerMsg(int what, String result) {
		if (mHandler != null) {
			Message msg = new Message();
			msg.what = msgWhat;
			msg.arg1 = what;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Example: the pairs (a, 1) and (b, x y) give "a=1&b=x+y"; an empty list gives an empty body.
	 */
	private String getURLQuery(List<NameValuePair> list) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair param : list) {
			if (sb.length() > 0) sb.append("&");
			sb.append(URLEncoder.encode(param.getName(), "UTF-8"))
					.append("=")
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
