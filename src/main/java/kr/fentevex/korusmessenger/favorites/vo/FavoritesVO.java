/*
 * Serializable holder for one favorites entry made of seven string fields, filled and read only
 * through plain getters and setters; no method validates or converts a value.
 */
package kr.fentevex.korusmessenger.favorites.vo;

import java.io.Serializable;

/**
 * Value Object class of favorites
 */
public class FavoritesVO implements Serializable {

    /**
     * Fields start as null and stay null until their setter runs, so readers must allow for null
     * on any of them.
     */
    private String lucUid;
    private String lucGid;
    private String lucLid;
    private String lucName;
    private String lucUrl;
    private String lucType;
    /**
     * The registration date is kept as raw text, and nothing here parses or checks its format.
     */
    private String lucRegDate;

    public FavoritesVO() {
    }

    public String getLucUid() {
        return lucUid;
    }

    public void setLucUid(String lucUid) {
        this.lucUid = lucUid;
    }

    public String getLucGid() {
        return lucGid;
    }

    public void setLucGid(String lucGid) {
        this.lucGid = lucGid;
    }

    public String getLucLid() {
        return lucLid;
    }

    public void setLucLid(String lucLid) {
        this.lucLid = lucLid;
    }

    public String getLucName() {
        return lucName;
    }

    public void setLucName(String lucName) {
        this.lucName = lucName;
    }

    public String getLucUrl() {
        return lucUrl;
    }

    public void setLucUrl(String lucUrl) {
        this.lucUrl = lucUrl;
    }

    public String getLucType() {
        return lucType;
    }

    public void setLucType(String lucType) {
        this.lucType = lucType;
    }

    public String getLucRegDate() {
        return lucRegDate;
    }

    public void setLucRegDate(String lucRegDate) {
        this.lucRegDate = lucRegDate;
    }
}
