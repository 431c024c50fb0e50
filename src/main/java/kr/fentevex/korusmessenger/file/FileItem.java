/*
 * Holds one list row's text fields, path, thumbnail reference and optional Bitmap, all mutable,
 * with a constructor for the common fields. compareTo orders rows by name while ignoring case, so
 * a list of FileItem can be sorted directly with Collections.sort.
 */
package kr.fentevex.korusmessenger.file;

import android.graphics.Bitmap;

/**
 * One row of a file or media list. thumnailPath holds either a drawable name
 * ("directory_icon", "directory_up", "file_icon") or a thumbnail file path.
 */
public class FileItem implements Comparable<FileItem> {

	private String id;
	private String name;
	private String size;
	private String date;
	private String path;
	private String thumnailPath;
	private Bitmap thumnail;

	public FileItem() {
	}

	public FileItem(String name, String size, String date, String path, String thumnailPath) {
		this.name = name;
		this.size = size;
		this.date = date;
		this.path = path;
		this.thumnailPath = thumnailPath;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getThumnailPath() {
		return thumnailPath;
	}
	public void setThumnailPath(String thumnailPath) {
		this.thumnailPath = thumnailPath;
	}
	public Bitmap getThumnail() {
		return thumnail;
	}
	public void setThumnail(Bitmap thumnail) {
		this.thumnail = thumnail;
	}

	/** 이름순 정렬 (대소문자 무시) */
	@Override
	public int compareTo(FileItem o) {
		// Null names sort before any non-null name, and two null names compare equal.
		if (this.name == null) return o.name == null ? 0 : -1;
		if (o.name == null) return 1;
		// Both names are lowercased before comparing, using the default locale. So "apple" comes
		// before "Banana", and "A" and "a" compare equal.
		return this.name.toLowerCase().compareTo(o.name.toLowerCase());
	}
}
