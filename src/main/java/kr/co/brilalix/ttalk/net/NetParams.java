/*
 * Per-request settings: the target URL and the msgWhat code that both HTTP classes copy into
 * Message.what, plus room, user, mobile and file fields. Each field has a plain getter and setter.
 */
package kr.co.brilalix.ttalk.net;

public class NetParams {
    /**
     * The default is 0, so a request whose code is never set is reported with what 0 and cannot be
     * told apart from other such requests.
     */
    int msgWhat = 0;

    /**
     * Starts as null, so it must be set before sending; both senders call contains on it.
     */
    String url;
    /**
     * These fields start as empty strings rather than null.
     */
    String uifUid = "";
    String sstCode = "";
    String mcrCode = "";
    String mcrRoomType = "";
    String mobileCode = "";

    String fileType = "";

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }


    public int getMsgWhat() {
        return msgWhat;
    }

    public void setMsgWhat(int msgWhat) {
        this.msgWhat = msgWhat;
    }




    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUifUid() {
        return uifUid;
    }

    public void setUifUid(String uifUid) {
        this.uifUid = uifUid;
    }

    public String getSstCode() {
        return sstCode;
    }

    public void setSstCode(String sstCode) {
        this.sstCode = sstCode;
    }

    public String getMcrCode() {
        return mcrCode;
    }

    public void setMcrCode(String mcrCode) {
        this.mcrCode = mcrCode;
    }

    public String getMcrRoomType() {
        return mcrRoomType;
    }

    public void setMcrRoomType(String mcrRoomType) {
        this.mcrRoomType = mcrRoomType;
    }

    public String getMobileCode() {
        return mobileCode;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }

}
