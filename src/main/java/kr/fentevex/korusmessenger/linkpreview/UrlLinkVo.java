/*
 * Holds one link preview: the URL path, its title, the loaded address, the description and the
 * image. UrlLinkView builds it from a TONE_URL_LINK row or from crawled metadata, then reads it to
 * fill the card.
 */
package kr.fentevex.korusmessenger.linkpreview;

import android.graphics.Bitmap;

public class UrlLinkVo {
    String    urlPath;        // URL 경로
    String    urlTitle;       // URL 관련 제목
    String    urlcontent;     // URL 관련 불러온 주소
    String    urlDescription; // URL 관련 설명
    /**
     * Decoded from the stored PNG bytes when read from the table. It is null when those bytes
     * cannot be decoded or the column is null.
     */
    Bitmap    urlLoadedBitmap; // URL 관련 불러온 이미지

    @SuppressWarnings("EmptyMethod")
    public UrlLinkVo(){
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }

    public String getUrlcontent() {
        return urlcontent;
    }

    public void setUrlcontent(String urlcontent) {
        this.urlcontent = urlcontent;
    }

    public String getUrlDescription() {
        return urlDescription;
    }

    public void setUrlDescription(String urlDescription) {
        this.urlDescription = urlDescription;
    }

    public Bitmap getUrlLoadedBitmap() {
        return urlLoadedBitmap;
    }

    public void setUrlLoadedBitmap(Bitmap urlLoadedBitmap) {
        this.urlLoadedBitmap = urlLoadedBitmap;
    }
}
