package kr.fentevex.korusmessenger.linkpreview;

/**
 * TextCrawler 결과 콜백. 둘 다 메인 스레드에서 불린다.
 */
public interface LinkPreviewCallback {

	/** 페이지를 읽기 전 */
	void onPre();

	/** 읽은 뒤. isNull 이면 페이지를 읽지 못했고 finalUrl 만 채워져 있다. */
	void onPos(SourceContent sourceContent, boolean isNull);
}
