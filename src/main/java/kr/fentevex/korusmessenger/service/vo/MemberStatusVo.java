/*
 * Holds six string fields with plain getters and setters and no validation; any field never set
 * reads as null. It is Serializable with a fixed version id, so copies serialized earlier read
 * back only while that id matches.
 */
package kr.fentevex.korusmessenger.service.vo;

import java.io.Serializable;

public class MemberStatusVo implements Serializable {


    private static final long serialVersionUID = -9154274803881747587L;

    /**
     * accessdate is kept as raw text, and no date parsing happens in this class.
     */
    String accessdate;
    String alram;
    String ntcCode;
    String ntcTitle;
    String mcrName;


    String uifUid;


    public String getUifUid() {
        return uifUid;
    }

    public void setUifUid(String uifUid) {
        this.uifUid = uifUid;
    }

    public String getAccessdate() {
        return accessdate;
    }

    public void setAccessdate(String accessdate) {
        this.accessdate = accessdate;
    }

    public String getAlram() {
        return alram;
    }

    public void setAlram(String alram) {
        this.alram = alram;
    }

    public String getNtcCode() {
        return ntcCode;
    }

    public void setNtcCode(String ntcCode) {
        this.ntcCode = ntcCode;
    }

    public String getNtcTitle() {
        return ntcTitle;
    }

    public void setNtcTitle(String ntcTitle) {
        this.ntcTitle = ntcTitle;
    }

    public String getMcrName() {
        return mcrName;
    }

    public void setMcrName(String mcrName) {
        this.mcrName = mcrName;
    }
}
