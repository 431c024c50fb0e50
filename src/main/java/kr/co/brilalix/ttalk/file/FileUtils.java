/*
 * Builds and inspects local file paths for the app's downloads and attachments. One group of
 * getters returns per-app folders under external storage and creates them through makeDirectory;
 * the others return app-private files or cache directories without creating anything. The other
 * helpers are stateless string checks: they split names and extensions, sort extensions into
 * image, media or document groups, format byte counts, and test for digits. Only the constructor's
 * Context is kept, and only the private-directory getters use it.
 */
package kr.co.brilalix.ttalk.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.brilalix.ttalk.log.CLog;

public class FileUtils {
    Context mContext;
    
    public FileUtils(Context mContext){

        this.mContext = mContext;
    }

    /**
     * Each external getter returns a path ending in "/" so that callers can append a file name
     * directly. Each one also creates the folder on every call if it does not exist yet.
     */
    public String getSTalkStorageDirectory() {
        String sdCard = Environment.getExternalStorageDirectory() + "/STALK/files/";
        makeDirectory(sdCard);

        return sdCard;
    }
    
    public String getTTalkStorageDirectory() {
        String sdCard = Environment.getExternalStorageDirectory() + "/TTALK/files/";
        makeDirectory(sdCard);

        return sdCard;
    }

    public String getWRTalkStorageDirectory() {
        String sdCard = Environment.getExternalStorageDirectory() + "/WRTALK/files/";
        makeDirectory(sdCard);

        return sdCard;
    }

    public String getJ2TalkStorageDirectory() {
        String sdCard = Environment.getExternalStorageDirectory() + "/J2TALK/files/";
        makeDirectory(sdCard);

        return sdCard;
    }

    public String getSEMUTalkStorageDirectory() {
        String sdCard = Environment.getExternalStorageDirectory() + "/SEMUTALK/files/";
        makeDirectory(sdCard);

        return sdCard;
    }

    public String getNBTalkStorageDirectory() {
        String sdCard = Environment.getExternalStorageDirectory() + "/NBTALK/files/";
        makeDirectory(sdCard);

        return sdCard;
    }

    public String getCTalkStorageDirectory() {
        String sdCard = Environment.getExternalStorageDirectory() + "/CTALK/files/";
        makeDirectory(sdCard);

        return sdCard;
    }

    public String getSBTalkStorageDirectory() {
        String sdCard = Environment.getExternalStorageDirectory() + "/SBTALK/files/";
        makeDirectory(sdCard);

        return sdCard;
    }

    public String getGOETTalkStorageDirectory() {
        String sdCard = Environment.getExternalStorageDirectory() + "/CTALK/files/";
        makeDirectory(sdCard);

        return sdCard;
    }

    /**
     * Returns the private files directory with a trailing slash, while the temp getter below
     * returns the cache path without one.
     */
    public String getKOURSMESSENGERStorageDirectory() {
        String sdCard = mContext.getFilesDir().getPath() + "/";

        return sdCard;
    }

    public String getKOURSMESSENGERSTempDirectory() {
        String sdCard = mContext.getCacheDir().getPath();

        return sdCard;
    }

    /**
     * Returns the same private files directory as getKOURSMESSENGERStorageDirectory.
     */
    public String geChatroomBackImageDirectory() {
        String sdCard = mContext.getFilesDir().getPath() + "/";

        return sdCard;
    }

    //디렉토리 생성
    public void makeDirectory(String dir) {
        // Acts only when nothing exists at the path; mkdirs also creates any missing parents, and
        // an IOException from createNewFile is printed rather than thrown.
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //파일여부
    public boolean isFileExist(String fileName) {
        // Both existence checks log the result under the "TONE" tag; isFileExist is also true for
        // a directory, while isDirExist requires one.
        File file = new File(fileName);
        if (file.exists()) {
            CLog.d("TONE", "isFileExist  : " + true);
            return true;
        } else {
            CLog.d("TONE", "isFileExist  : " + false);
            return false;
        }
    }

    public boolean isDirExist(String dirName) {
        File file = new File(dirName);
        if (file.exists() && file.isDirectory()) {
            CLog.d("TONE", "isDirExist  : " + true);
            return true;
        } else {
            CLog.d("TONE", "isDirExist  : " + false);
            return false;
        }
    }

    //물리적인 파일 이름 구하기(파일이름+_시간+확장자)
    public String getPhysicalFileName(String fileName) {
        // Example: "report.pdf" becomes "report_" plus the yyyyMMddHHmmss stamp plus ".pdf". A
        // name with no dot gets the stamp with no extension, because nIndex is moved to the end of
        // the name.
        long time = System.currentTimeMillis();

        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
        String timeString = sdfNow.format(new Date(time));

        int nIndex = fileName.lastIndexOf(".");
        if (nIndex == -1) {
            nIndex = fileName.length();
        }
        String fileExt = fileName.substring(nIndex);
        String shortName = fileName.substring(0, nIndex);

        return shortName + "_" + timeString + fileExt;
    }

    //파일이름에서 확장자 제외한 파일이름만 return
    public String getFileNameWithOutExtension(String fileName) {
        // Returns "" for null, for an empty name, or for a name with no dot, e.g. "notes" gives ""
        // while "a.b.txt" gives "a.b".
        String shortName = "";

        if (fileName == null || fileName.equals(""))
            return shortName;

        int nIndex = fileName.lastIndexOf(".");

        if (nIndex != -1) {
            shortName = fileName.substring(0, nIndex);
        }

        return shortName;
    }

    //이미지 파일의 확장자 체크
    public boolean isCheckImageFileExtension(String fileName) {
        //확장자 비교
        String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());

        // The extension is the text after the last dot, compared without regard to case. With no
        // dot, lastIndexOf gives -1, so the whole name is compared, e.g. "JPG" alone counts as an
        // image.
        boolean flag = false;

        if (fileExt.equalsIgnoreCase("jpg")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("png")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("bmp")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("gif")) {
            flag = true;
        }

        return flag;
    }

    //동영상,음성파일 확장자 체크
    public boolean isCheckMovieFileExtension(String fileName) {
        //확장자 비교
        String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());

        // Uses the same last-dot rule as the image check and accepts both audio and video
        // extensions.
        boolean flag = false;

        if (fileExt.equalsIgnoreCase("mp3")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("ogg")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("wav")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("mp4")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("asf")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("wmv")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("skm")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("xdiv")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("wav")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("MPEG-4")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("MPEG4")) {
            flag = true;
        }

        return flag;
    }

    //문서파일 확장자 체크
    public boolean isCheckDocFileExtension(String fileName) {
        //확장자 비교
        String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());

        // Uses the same last-dot rule; the document list also counts "zip", "html" and "xml".
        boolean flag = false;

        if (fileExt.equalsIgnoreCase("txt")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("text")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("doc")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("docx")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("xls")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("xlsx")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("ppt")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("pptx")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("pdf")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("hwp")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("html")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("xml")) {
            flag = true;
        } else if (fileExt.equalsIgnoreCase("zip")) {
            flag = true;
        }

        return flag;
    }

    //파일경로에서 파일이름만 return
    public String getFileNameFromPath(String filePath) {
        String shortName = "";

        // The lazy prefix and the final group keep the last run of characters that contains
        // neither "/" nor "\", e.g. "a/b\c.txt" gives "c.txt". A path that ends in a separator
        // does not match, so "" is returned.
        Pattern pattern = Pattern.compile(".*?([^\\\\/]+)$");
        Matcher matcher = pattern.matcher(filePath);

        while (matcher.find()) {
            shortName = matcher.group(1);
        }

        return shortName;
    }

    //파일 크기 계산
    public String byteCalculation(String bytes){
            String retString;

            String[] byteUnits = {"bytes","KB", "MB", "GB", "TB", "PB" };
            // bytes must be a numeric string, otherwise parseDouble throws NumberFormatException.
            Double retsize = Double.parseDouble(bytes);

            // The exact string "0" is handled on its own because log(0) is negative infinity and
            // cannot pick a unit.
            if (!"0".equals(bytes)){
                // The unit index is floor(log base 1024), e.g. "1536" gives index 1 and 1536/1024
                // = 1.5, which is printed as "1.5 KB".
                int unitIndex = (int) Math.floor(Math.log(retsize) / Math.log(1024));
                DecimalFormat df = new DecimalFormat("#,###.##");
                Double ret = ((retsize / Math.pow(1024, Math.floor(unitIndex))));
                retString =df.format(ret) + " "+ byteUnits[unitIndex];
            }else{
                retString = "0 "+byteUnits[0];
            }
            return retString;
    }

    /**
     * Returns true only when every character is an ASCII digit, e.g. "123" gives true. For "12a"
     * the inner loop reaches '9' with no match and resets errChk, so the result is false. The
     * empty string returns false because errChk starts out false.
     */
    public static boolean isNumber(String str){
        Boolean errChk=false;
        for(int i=0; i<str.length(); i++){
            for(char z='0';z<'9'+1;){
                if(str.charAt(i)==z){
                    errChk=true;
                    break;
                }
                if(z=='9') errChk=false;
                z++;
            }
            if(!errChk) return errChk;
        }
        return errChk;
    }
}
