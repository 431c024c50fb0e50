/*
 * Pairs a pattern string with the drawable resource id shown for it; the grid adapters display
 * nIconId and hand patternName to their click listeners.
 */
package kr.fentevex.korusmessenger.emoticon;

/**
 * 이모티콘(또는 커버 이미지) 패턴 이름과 그 drawable 리소스 ID
 */
public class EomoticonPatternVo {

    private String patternName;
    private int nIconId;

    public String getPatternName() {
        return patternName;
    }

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    public int getnIconId() {
        return nIconId;
    }

    public void setnIconId(int nIconId) {
        this.nIconId = nIconId;
    }
}
