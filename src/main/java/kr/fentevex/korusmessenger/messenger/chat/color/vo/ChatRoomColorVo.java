/*
 * Holds one selectable color and whether it is chosen; TitleColorServiceImpl keeps a list of these
 * and flips the flags.
 */
package kr.fentevex.korusmessenger.messenger.chat.color.vo;

/**
 * One color entry: its RGB text plus a "Y"/"N" selection flag.
 */
public class ChatRoomColorVo {

    String rgbColor;
    /**
     * TitleColorServiceImpl writes only "Y" or "N" here, and its getCheckColor looks for "Y".
     */
    String checkType;

    public String getRgbColor() {
        return rgbColor;
    }

    public void setRgbColor(String rgbColor) {
        this.rgbColor = rgbColor;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }
}
