/*
 * Plain data holder for one attachment on the write screens; MsgBoxWriteAttechAdapter reads its
 * display name, file type and byte size to draw a row.
 */
package kr.fentevex.korusmessenger.msgbox.write.vo;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 쪽지/공지 글쓰기에 첨부된 파일 한 건. fileSize 는 바이트 단위.
 * localFile 이 false 이면 서버에 이미 있는 파일이다.
 */
public class MsgBoxAttechFileData {

	private String id;
	private String path;
	private String thumPath;
	private String displayName;
	private String encFileName;
	/**
	 * MsgBoxWriteAttechAdapter matches ALBUM, AUDIO, MOVIES and VOD regardless of case to choose
	 * an icon; any other value, null included, gets the generic file icon.
	 */
	private String fileType;
	private String delCode;
	/**
	 * Kept as a double so the adapter can divide by 1024 without integer truncation; a size of 0
	 * shows as 0.00 KB.
	 */
	private double fileSize;
	private Uri uri;
	private Bitmap bitImg;
	private boolean exist;
	/**
	 * Stays false until setLocalFile is called.
	 */
	private boolean localFile;

	public void setId(String id) {
		this.id = id;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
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
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getDelCode() {
		return delCode;
	}
	public void setDelCode(String delCode) {
		this.delCode = delCode;
	}
	public double getFileSize() {
		return fileSize;
	}
	public void setFileSize(double fileSize) {
		this.fileSize = fileSize;
	}
	public void setUri(Uri uri) {
		this.uri = uri;
	}
	public void setBitImg(Bitmap bitImg) {
		this.bitImg = bitImg;
	}
	public boolean isExist() {
		return exist;
	}
	public void setExist(boolean exist) {
		this.exist = exist;
	}
	public boolean isLocalFile() {
		return localFile;
	}
	public void setLocalFile(boolean localFile) {
		this.localFile = localFile;
	}
}
