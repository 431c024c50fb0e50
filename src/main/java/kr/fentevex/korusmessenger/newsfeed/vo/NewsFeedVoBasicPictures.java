/*
 * Serializable holder for one server file's code, names, type, paths and size, so a whole entry
 * can be put into an Intent or a Bundle.
 */
package kr.fentevex.korusmessenger.newsfeed.vo;

import java.io.Serializable;

/**
 * One file attached to a post, notice or chat message. fileUrl and fileUrlThumb are paths under
 * the server URL; filesize is the byte count as text.
 */
public class NewsFeedVoBasicPictures implements Serializable {

	/**
	 * A fixed version id keeps a stream written by one build readable by another as long as the
	 * fields match.
	 */
	private static final long serialVersionUID = 1L;

	String fileCode;
	String fileName;
	String fileOriName;
	String fileType;
	String fileUrl;
	String fileUrlThumb;
	/**
	 * Stored as text, not a number, so callers must parse it themselves and handle empty or
	 * non-numeric values.
	 */
	String filesize;
	String encFileName;

	public String getFileCode() {
		return fileCode;
	}
	public void setFileCode(String fileCode) {
		this.fileCode = fileCode;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileOriName() {
		return fileOriName;
	}
	public void setFileOriName(String fileOriName) {
		this.fileOriName = fileOriName;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public String getFileUrlThumb() {
		return fileUrlThumb;
	}
	public void setFileUrlThumb(String fileUrlThumb) {
		this.fileUrlThumb = fileUrlThumb;
	}
	public String getFilesize() {
		return filesize;
	}
	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
	public String getEncFileName() {
		return encFileName;
	}
	public void setEncFileName(String encFileName) {
		this.encFileName = encFileName;
	}
}
