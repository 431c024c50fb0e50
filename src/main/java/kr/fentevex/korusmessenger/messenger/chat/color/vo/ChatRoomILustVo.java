/*
 * Plain mutable holder pairing one illustration key with its check flag, "Y" or "N", as set by
 * ChatRoomILustServiceImpl.
 */
package kr.fentevex.korusmessenger.messenger.chat.color.vo;

public class ChatRoomILustVo {

    String iLust;
    String checkType;

    public String getiLust() {
        return iLust;
    }

    public void setiLust(String iLust) {
        this.iLust = iLust;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }
}
