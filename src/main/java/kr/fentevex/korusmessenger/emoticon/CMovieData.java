/*
 * Holds one attachment as plain mutable fields with getters and setters, except uri and bitImg,
 * which have setters only, so nothing here reads them back. isLocalFile starts true, so an entry
 * is treated as local until a caller explicitly sets it false; isExist starts false.
 */
package kr.fentevex.korusmessenger.emoticon;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 글쓰기 화면에 첨부된 사진/동영상/파일 한 건.
 * isLocalFile 이 false 이면 서버에 이미 올라간 파일(encFileName, thumPath 사용)이다.
 */
public class CMovieData {

    private String id;
    private String path;
    private String thumPath;
    private String displayName;
    private String encFileName;
    private String delCode;
    private Uri uri;
    private Bitmap bitImg;
    /**
     * Defaults to false and changes only through setIsExist.
     */
    private boolean isExist;
    private boolean isLocalFile = true;	// the camera and the gallery add their pictures without setting it

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumPath() {
        return thumPath;
    }

    public void setThumPath(String thumPath) {
        this.thumPath = thumPath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEncFileName() {
        return encFileName;
    }

    public void setEncFileName(String encFileName) {
        this.encFileName = encFileName;
    }

    public String getDelCode() {
        return delCode;
    }

    public void setDelCode(String delCode) {
        this.delCode = delCode;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setBitImg(Bitmap bitImg) {
        this.bitImg = bitImg;
    }

    public boolean getIsExist() {
        return isExist;
    }

    public void setIsExist(boolean isExist) {
        this.isExist = isExist;
    }

    public boolean getIsLocalFile() {
        return isLocalFile;
    }

    public void setIsLocalFile(boolean isLocalFile) {
        this.isLocalFile = isLocalFile;
    }
}
