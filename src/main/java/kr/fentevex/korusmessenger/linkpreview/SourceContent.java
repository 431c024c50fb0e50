/*
 * Carries one crawled page's URLs, title, description and image list. The fields are
 * package-private so TextCrawler in this package fills them directly, and every string starts
 * empty rather than null.
 */
package kr.fentevex.korusmessenger.linkpreview;

import java.util.ArrayList;
import java.util.List;

/**
 * 링크 미리보기용 페이지 정보. 값이 없으면 빈 문자열.
 */
public class SourceContent {

	String finalUrl = "";
	String cannonicalUrl = "";
	String title = "";
	String description = "";
	/**
	 * There is no setter; getImages returns this same list, so additions go straight into it.
	 */
	final List<String> images = new ArrayList<String>();

	/** 리다이렉트를 따라간 최종 주소 (실패 시 요청 주소) */
	public String getFinalUrl() {
		return finalUrl;
	}

	/** 페이지가 밝힌 대표 주소 (og:url, canonical), 없으면 최종 주소 */
	public String getCannonicalUrl() {
		return cannonicalUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** 절대 주소의 이미지 목록, 대표 이미지(og:image)가 먼저 */
	public List<String> getImages() {
		return images;
	}
}
