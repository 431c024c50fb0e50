/*
 * makePreview posts onPre to the main thread, fetches the page on a new background thread, and
 * then posts onPos back to the main thread with the result. Both posts go in order to the same
 * main Looper queue, so onPre always runs before onPos. parse fills SourceContent from meta tags
 * with fallbacks, and addImage keeps the image list ordered and free of duplicates.
 */
package kr.fentevex.korusmessenger.linkpreview;

import android.os.Handler;
import android.os.Looper;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import kr.co.brilalix.ttalk.log.CLog;

/**
 * jsoup 으로 페이지를 백그라운드에서 읽어 제목, 설명, 이미지를 콜백에 넘긴다.
 */
public class TextCrawler {

	private static final int TIMEOUT_MS = 10 * 1000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void makePreview(final LinkPreviewCallback callback, final String url) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onPre();
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				final SourceContent content = new SourceContent();
				String target = url == null ? "" : url.trim();
				// 스킴이 없으면 http
				if (!target.matches("(?i)^[a-z][a-z0-9+.-]*://.*")) {
					target = "http://" + target;
				}
				// Set before connecting so that onPos still receives the requested address when
				// the fetch fails.
				content.finalUrl = target;
				boolean isNull = false;
				try {
					Connection.Response res = Jsoup.connect(target)
							.timeout(TIMEOUT_MS)
							.followRedirects(true)
							.userAgent("Mozilla/5.0 (Linux; Android)")
							.execute();
					content.finalUrl = res.url().toString();
					parse(res.parse(), content);
				} catch (Exception e) {
					CLog.d("TONE", "TextCrawler : " + e.toString());
					isNull = true;
				}

				// isNull is reassigned above, so a final copy is needed for the anonymous Runnable
				// to capture it.
				final boolean failed = isNull;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onPos(content, failed);
					}
				});
			}
		}).start();
	}

	private static void parse(Document doc, SourceContent content) {
		// Each field takes the first non-blank source in argument order; the canonical URL falls
		// back to finalUrl, so it is never empty after a successful fetch.
		content.title = firstNonEmpty(meta(doc, "og:title"), meta(doc, "twitter:title"), doc.title());
		content.description = firstNonEmpty(meta(doc, "og:description"), meta(doc, "description"),
				meta(doc, "twitter:description"));
		content.cannonicalUrl = firstNonEmpty(meta(doc, "og:url"),
				doc.select("link[rel=canonical]").attr("abs:href"), content.finalUrl);

		// og:image is added first so it heads the list; later duplicates, including the same URL
		// in an img tag, are skipped by addImage.
		addImage(content, absMeta(doc, "og:image"));
		addImage(content, absMeta(doc, "twitter:image"));
		addImage(content, doc.select("link[rel=image_src]").attr("abs:href"));
		for (Element img : doc.select("img[src]")) {
			addImage(content, img.attr("abs:src"));
		}
	}

	// property 또는 name 으로 찾은 meta 의 content
	private static String meta(Document doc, String key) {
		Element e = doc.selectFirst("meta[property=" + key + "], meta[name=" + key + "]");
		return e == null ? "" : e.attr("content").trim();
	}

	private static String absMeta(Document doc, String key) {
		Element e = doc.selectFirst("meta[property=" + key + "], meta[name=" + key + "]");
		// The abs: prefix makes jsoup resolve the value against the page's base URI, giving an
		// empty string when it cannot be made absolute.
		return e == null ? "" : e.attr("abs:content");
	}

	private static void addImage(SourceContent content, String src) {
		if (src != null && !src.isEmpty() && !content.images.contains(src)) {
			content.images.add(src);
		}
	}

	private static String firstNonEmpty(String... values) {
		for (String v : values) {
			if (v != null && !v.trim().isEmpty()) {
				return v.trim();
			}
		}
		return "";
	}
}
