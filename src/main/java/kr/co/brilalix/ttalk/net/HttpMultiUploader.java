/*
 * Sends local files and text fields to a server as a multipart/form-data POST and returns the
 * reply body as a string, all on the calling thread. Both upload methods follow one sequence: set
 * device headers, connect, write one file part per path streamed from disk in chunks of up to 4096
 * bytes, write the text fields, write the closing boundary, then read the reply. HttpFileUpload
 * takes its two text fields from NetParams, while HttpFileMultiParamsUpload writes one field per
 * MultiParams entry. Failures are logged and come back as an empty string.
 */
package kr.co.brilalix.ttalk.net;

import android.webkit.MimeTypeMap;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.brilalix.ttalk.log.CLog;

public class HttpMultiUploader {
    /**
     * Reassigned by each upload call; the connection object stays local to the call.
     */
    private URL connectUrl = null;
	private String lineEnd = "\r\n";
	private String twoHyphens = "--";
	/**
	 * Must match the value sent in the Content-Type header. Every part opens with two hyphens plus
	 * this value, and the body ends with it followed by two more hyphens.
	 */
	private String boundary = "*****";
	
	/**
	 * FileMultiform 로 파일 업로드.
	 */
	public String HttpFileUpload(NetParams netParams, NetHeaderParams headerParams, ArrayList<String> filePath, String imgstr) {
		// The URL and the uifUid and sstCode field values come from NetParams; the two fields are
		// written after all file parts.
		String urlInfo = netParams.getUrl();
        String uifUid = netParams.getUifUid();
        String SstCode = netParams.getSstCode();
		
		String x_DEVICE_OS = headerParams.getX_DEVICE_OS();
		String x_DEVICE_OS_VERSION = headerParams.getX_DEVICE_OS_VERSION();
		String x_DEVICE_MODEL = headerParams.getX_DEVICE_MODEL();
		String x_DEVICE_VENDER = headerParams.getX_DEVICE_VENDER();
		String x_AUTH_ID = headerParams.getX_AUTH_ID();
		String x_APP_VERSION = headerParams.getX_APP_VERSION();
		String x_ANDROID_HASH = headerParams.getX_ANDROID_HASH();
		String uifTopClassCode = headerParams.getUifTopClassCode();
		
		try {
			connectUrl = new URL(urlInfo);
			// Cast to HttpURLConnection only, which covers both http and https URLs since the
			// HTTPS type extends it.
			HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
			// Allow Inputs & Outputs
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Enable POST method
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setRequestProperty("X-Device-OS", x_DEVICE_OS);
			conn.setRequestProperty("X-Device-OS-Version", x_DEVICE_OS_VERSION);
			conn.setRequestProperty("X-Device-Model", x_DEVICE_MODEL);
			conn.setRequestProperty("X-Device-Vender", x_DEVICE_VENDER);
			conn.setRequestProperty("X-Auth-ID", x_AUTH_ID);
			conn.setRequestProperty("X-App-Version", x_APP_VERSION);
			conn.setRequestProperty("uifTopClassCode",uifTopClassCode);
			// X-Android-Hash is added only when present; every other header is set whatever its
			// value.
			if(x_ANDROID_HASH != null) {
				conn.setRequestProperty("X-Android-Hash", x_ANDROID_HASH);
			}
			
			// The body is written through getOutputStream only after this point, and all request
			// properties are already in place because they cannot change once connected.
			conn.connect();

            CLog.d("TONE", "upload request...................................................................: " + urlInfo);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			
			for(int i = 0; i < filePath.size(); i++)
			{
				String FileName = filePath.get(i);
                String extendedName = MimeTypeMap.getFileExtensionFromUrl(FileName);
                // The MIME type is looked up from the file extension alone, not from the file
                // contents.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extendedName.toLowerCase());
                CLog.d("TONE", "upload file mime type ..........................................................."+mimeType);
                CLog.d("TONE", "upload file filePath  ..........................................................."+FileName);

                String enFileName = "";
                try {
                    // Unlike the async uploader, the filename is not URL-encoded here; it goes
                    // into the part header as UTF-8 bytes.
                    enFileName = getFileNameFromPath(FileName);
                    CLog.d("TONE", "upload file enFileName  ..........................................................."+enFileName);
                }catch (Exception e){}

                dos.write((twoHyphens + boundary + lineEnd).getBytes("UTF-8"));
                dos.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + enFileName + "\"" + lineEnd).getBytes("UTF-8"));
                dos.write(("Content-Type: "+mimeType + lineEnd).getBytes("UTF-8"));
                dos.write(lineEnd.getBytes("UTF-8"));
				
				// create a buffer of maximum size
				FileInputStream mFileInputStream = new FileInputStream(FileName);
				// Copies the file in chunks of at most 4096 bytes sized by available(), with the
				// buffer allocated once at the first chunk size. Example: a 10000-byte file reads
				// 4096, 4096, then 1808; after that available() is 0, a zero-length read returns 0
				// and the loop stops. An empty file still produces a part with headers and an
				// empty body.
				int buffSize = 1024*4;
				int bytesAvailable = mFileInputStream.available();	//읽을 파일의 최대 byte수를 반환
				int bufferSize = Math.min(bytesAvailable, buffSize);
				byte[] buffer = new byte[bufferSize];
				
				// read file and write it into form...
				int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);	//InputStream에서 데이터를 읽어서 byte[]의 0부터~bufferSize까지
				while (bytesRead > 0) {
			        dos.write(buffer, 0, bytesRead);
			        bytesAvailable = mFileInputStream.available();
			        bufferSize = Math.min(bytesAvailable, buffSize);
			        bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
				}
				// Each file part ends with a line break before the next boundary line.
				dos.writeBytes(lineEnd);
				mFileInputStream.close();
			}
			// Two fixed text fields follow the files. writeBytes sends one low-order byte per
			// char, so these values go out unchanged only when every char is below 256.
			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"uifUid\"" + lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes(uifUid);
			dos.writeBytes(lineEnd);
			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"sstCode\"" + lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes(SstCode);
			dos.writeBytes(lineEnd);

			// Boundary plus two trailing hyphens closes the multipart body after the last field.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

			dos.flush();
			dos.close();

            CLog.d("TONE", "upload response...................................................................: ");
			
			// Reads the reply char by char with the platform default charset. An error HTTP status
			// makes getInputStream throw, which lands in the catch below.
			InputStreamReader receive = new InputStreamReader(conn.getInputStream());
			Reader reader = null;
			reader = receive;
			
			StringBuffer buffer = new StringBuffer();
	    	int val = 0;
	    	
			while (true) {
				val = reader.read();
				if(val==-1) {
					break;
				}
				buffer.append((char) val);
			}
			
			String resp =  buffer.toString();
            CLog.d("TONE", "upload success : " + resp);

            return resp;
		} catch (Exception e) {
            CLog.d("TONE", "ERROR : " + e.toString());
		}

		// Reached only through the catch block, so an empty string stands for any failure,
		// including an error HTTP status or an unreadable file.
		return "";
	}


    /**
     * Same request as HttpFileUpload, except the text fields come from mParam, one part per entry
     * in list order, instead of the fixed uifUid and sstCode. An empty list sends only the file
     * parts; a null list throws inside the try and yields an empty string.
     */
    public String HttpFileMultiParamsUpload(NetParams netParams, NetHeaderParams headerParams, ArrayList<String> filePath, ArrayList<MultiParams> mParam) {

		String urlInfo = netParams.getUrl();

        String x_DEVICE_OS = headerParams.getX_DEVICE_OS();
        String x_DEVICE_OS_VERSION = headerParams.getX_DEVICE_OS_VERSION();
        String x_DEVICE_MODEL = headerParams.getX_DEVICE_MODEL();
        String x_DEVICE_VENDER = headerParams.getX_DEVICE_VENDER();
        String x_AUTH_ID = headerParams.getX_AUTH_ID();
        String x_APP_VERSION = headerParams.getX_APP_VERSION();
        String x_ANDROID_HASH = headerParams.getX_ANDROID_HASH();
        String uifTopClassCode = headerParams.getUifTopClassCode();

        try {
            connectUrl = new URL(urlInfo);
            HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
            // Allow Inputs & Outputs
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Enable POST method
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setRequestProperty("X-Device-OS", x_DEVICE_OS);
            conn.setRequestProperty("X-Device-OS-Version", x_DEVICE_OS_VERSION);
            conn.setRequestProperty("X-Device-Model", x_DEVICE_MODEL);
            conn.setRequestProperty("X-Device-Vender", x_DEVICE_VENDER);
            conn.setRequestProperty("X-Auth-ID", x_AUTH_ID);
            conn.setRequestProperty("X-App-Version", x_APP_VERSION);
            conn.setRequestProperty("uifTopClassCode",uifTopClassCode);
            if(x_ANDROID_HASH != null) {
                conn.setRequestProperty("X-Android-Hash", x_ANDROID_HASH);
            }

            conn.connect();

            CLog.d("TONE", "upload request...................................................................: " + urlInfo);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            for(int i = 0; i < filePath.size(); i++)
            {
                String FileName = filePath.get(i);
                String extendedName = MimeTypeMap.getFileExtensionFromUrl(FileName);
                // An extension MimeTypeMap does not know gives no type, and that result is written
                // into the part header as is.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extendedName.toLowerCase());
                CLog.d("TONE", "upload file mime type ..........................................................."+mimeType);
                CLog.d("TONE", "upload file filePath  ..........................................................."+FileName);

                String enFileName = "";
                try {
                    enFileName = getFileNameFromPath(FileName);
                    CLog.d("TONE", "upload file enFileName  ..........................................................."+enFileName);
                }catch (Exception e){}

                dos.write((twoHyphens + boundary + lineEnd).getBytes("UTF-8"));
                dos.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + enFileName + "\"" + lineEnd).getBytes("UTF-8"));
                dos.write(("Content-Type: "+mimeType + lineEnd).getBytes("UTF-8"));
                dos.write(lineEnd.getBytes("UTF-8"));

                // create a buffer of maximum size
                FileInputStream mFileInputStream = new FileInputStream(FileName);
                // Same chunked copy as in HttpFileUpload. A missing file throws
                // FileNotFoundException, which ends the whole upload with an empty result.
                int buffSize = 1024*4;
                int bytesAvailable = mFileInputStream.available();	//읽을 파일의 최대 byte수를 반환
                int bufferSize = Math.min(bytesAvailable, buffSize);
                byte[] buffer = new byte[bufferSize];

                // read file and write it into form...
                int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);	//InputStream에서 데이터를 읽어서 byte[]의 0부터~bufferSize까지
                while (bytesRead > 0) {
                    dos.write(buffer, 0, bytesRead);
                    bytesAvailable = mFileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, buffSize);
                    bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
                }
                dos.writeBytes(lineEnd);
                mFileInputStream.close();
            }

            /* mParams add */
            for (int i = 0; i < mParam.size(); i++) {
                // Entries are written in list order, so a duplicate key produces two parts with
                // the same name.
                String key = mParam.get(i).getKey();
                String value = mParam.get(i).getValue();

                // Keys and values are encoded as UTF-8 bytes here, so non-ASCII text keeps its
                // characters, unlike the fixed fields in HttpFileUpload.
                dos.write((twoHyphens + boundary + lineEnd).getBytes("UTF-8"));
                dos.write(("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd).getBytes("UTF-8"));
                dos.write((lineEnd).getBytes("UTF-8"));
                dos.write(value.getBytes("UTF-8"));
                dos.write(lineEnd.getBytes("UTF-8"));

                CLog.d("TONE", "key  :  " + key + "     value  :   " + value);
            }

            // The closing boundary follows the last text part, or the last file part when mParam
            // is empty.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            dos.flush();
            dos.close();

            CLog.d("TONE", "upload response...................................................................: ");

            InputStreamReader receive = new InputStreamReader(conn.getInputStream());
            Reader reader = null;
            reader = receive;

            StringBuffer buffer = new StringBuffer();
            int val = 0;

            while (true) {
                val = reader.read();
                if(val==-1) {
                    break;
                }
                buffer.append((char) val);
            }

            String resp =  buffer.toString();
            CLog.d("TONE", "upload success : " + resp);

            return resp;
        } catch (Exception e) {
            CLog.d("TONE", "ERROR : " + e.toString());
        }

        return "";
    }

    /**
     * Keeps the text after the last slash or backslash, for example /sdcard/DCIM/photo.jpg gives
     * photo.jpg. A path ending in a separator finds no match and yields an empty string.
     */
    public String getFileNameFromPath(String path){
        String FileName = "";

        Pattern re = Pattern.compile(".*?([^\\\\/]+)$");
        Matcher m = re.matcher(path);
        if (m.find()) {
            FileName = m.group(1);
        }
        return FileName;
    }
}
