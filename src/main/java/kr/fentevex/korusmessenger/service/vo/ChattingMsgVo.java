/*
 * Carries one message as a flat set of string fields plus an optional attached-picture object.
 * Each field has a plain getter and setter with no checks or defaults. Because the class
 * implements Serializable, every field written must be serializable too, so a non-null attechFile
 * needs a serializable type or writing the object fails.
 */
package kr.fentevex.korusmessenger.service.vo;

import java.io.Serializable;

import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;

public class ChattingMsgVo implements Serializable {

    /**
     * A fixed version id: changing it makes copies serialized earlier fail to read back with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2994084994238782530L;

    /**
     * The fields are package-private, so classes in this package can read and write them without
     * going through the accessors.
     */
    String action;
    String uifPicture;
    String uifName;
    String uifUid;
    String mcrRoomType;
    String mcrName;
    String mcdContent;
    String mcdDataType;
    String mcrCode;
    String mobileCode;
    String pushCode;
    /**
     * mcdRegDate is held as a plain string, so this class enforces no date format.
     */
    String mcdRegDate;
    String bandCode;
    String schCode;
    String bandName;
    String cmd;
    String title;
    String alram;
    String leafCode;
    String tblCode;

    /**
     * This is the only field that is not a string, and it stays null until setAttechFile is
     * called.
     */
    NewsFeedVoBasicPictures attechFile;

    String pollCode;
    String fileCode;



    /**
     * The accessors store and return values exactly as given. No field is trimmed, validated or
     * defaulted, so any field never set reads as null.
     */
    public String getMcdDataType() {
        return mcdDataType;
    }

    public void setMcdDataType(String mcdDataType) {
        this.mcdDataType = mcdDataType;
    }

    public String getLeafCode() {
        return leafCode;
    }

    public void setLeafCode(String leafCode) {
        this.leafCode = leafCode;
    }

    public String getTblCode() {
        return tblCode;
    }

    public void setTblCode(String tblCode) {
        this.tblCode = tblCode;
    }

    public String getBandName() {
        return bandName;
    }

    public void setBandName(String bandName) {
        this.bandName = bandName;
    }

    /**
     * Returns the same object that was set, not a copy, so changes made through it show up in this
     * message.
     */
    public NewsFeedVoBasicPictures getAttechFile() {
        return attechFile;
    }

    public void setAttechFile(NewsFeedVoBasicPictures attechFile) {
        this.attechFile = attechFile;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUifUid() {
        return uifUid;
    }

    public void setUifUid(String uifUid) {
        this.uifUid = uifUid;
    }

    public String getMcrRoomType() {
        return mcrRoomType;
    }

    public void setMcrRoomType(String mcrRoomType) {
        this.mcrRoomType = mcrRoomType;
    }

    public String getPushCode() {
        return pushCode;
    }

    public void setPushCode(String pushCode) {
        this.pushCode = pushCode;
    }

    public String getMcdRegDate() {
        return mcdRegDate;
    }

    public void setMcdRegDate(String mcdRegDate) {
        this.mcdRegDate = mcdRegDate;
    }

    public String getUifPicture() {
        return uifPicture;
    }

    public void setUifPicture(String uifPicture) {
        this.uifPicture = uifPicture;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMcdContent() {
        return mcdContent;
    }

    public void setMcdContent(String mcdContent) {
        this.mcdContent = mcdContent;
    }

    public String getMcrCode() {
        return mcrCode;
    }

    public void setMcrCode(String mcrCode) {
        this.mcrCode = mcrCode;
    }

    public String getMobileCode() {
        return mobileCode;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }

    public String getUifName() {
        return uifName;
    }

    public void setUifName(String uifName) {
        this.uifName = uifName;
    }

    public String getBandCode() {
        return bandCode;
    }

    public void setBandCode(String bandCode) {
        this.bandCode = bandCode;
    }

    public String getSchCode() {
        return schCode;
    }

    public void setSchCode(String schCode) {
        this.schCode = schCode;
    }

    public String getMcrName() {
        return mcrName;
    }

    public void setMcrName(String mcrName) {
        this.mcrName = mcrName;
    }

    public String getFileCode() {
        return fileCode;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    public String getPollCode() {
        return pollCode;
    }

    public void setPollCode(String pollCode) {
        this.pollCode = pollCode;
    }

    /**
     * MemberStatusVo has a field with the same name, alram, and the same accessor names.
     */
    public String getAlram() {
        return alram;
    }

    public void setAlram(String alram) {
        this.alram = alram;
    }
}
