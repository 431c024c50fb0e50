/*
 * Holds a color value as a string together with a checked flag, which starts false because boolean
 * fields default to false.
 */
package kr.fentevex.korusmessenger.calendar.vo;

public class ColorVO {

    private String colorRGB;
    private boolean isChecked;

    public String getColorRGB() {
        return colorRGB;
    }

    public void setColorRGB(String colorRGB) {
        this.colorRGB = colorRGB;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
