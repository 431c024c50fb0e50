/*
 * Immutable name/value pair: the constructor stores both as given, nulls included, and nothing
 * changes them afterwards.
 */
package kr.co.brilalix.ttalk.net;

/**
 * A name and a value that the multipart uploaders send as one text part.
 */
public class MultiParams {

	private String key;
	private String value;

	public MultiParams(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
