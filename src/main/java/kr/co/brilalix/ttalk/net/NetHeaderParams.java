/*
 * A plain holder for request header values: device OS, OS version, model and vendor, auth ID, app
 * version, uifTopClassCode, plus an Android ID and a hash. Each field has a bare getter and setter
 * with no checks. The two HTTP classes in this package do not read this object; they take header
 * values by position from the name/value list.
 */
package kr.co.brilalix.ttalk.net;

public class NetHeaderParams {

    /**
     * Fields are package-private and start as null, so code in the same package can read and write
     * them without the accessors.
     */
    String X_ANDROID_ID;
    String X_ANDROID_HASH;

    /**
     * These match the X-Device-OS, X-Device-OS-Version, X-Device-Model and X-Device-Vender
     * headers, which HttpUtil fills from list positions 0 to 3.
     */
    String X_DEVICE_OS;
    String X_DEVICE_OS_VERSION;
    String X_DEVICE_MODEL;
    String X_DEVICE_VENDER;

    String X_AUTH_ID;
    String X_APP_VERSION;

    String UifTopClassCode;

    public String getX_ANDROID_ID() {
        return X_ANDROID_ID;
    }

    public void setX_ANDROID_ID(String x_ANDROID_ID) {
        X_ANDROID_ID = x_ANDROID_ID;
    }
    public String getX_ANDROID_HASH() {
        return X_ANDROID_HASH;
    }

    public void setX_ANDROID_HASH(String x_ANDROID_HASH) {
        X_ANDROID_HASH = x_ANDROID_HASH;
    }

    public String getX_DEVICE_OS() {
        return X_DEVICE_OS;
    }

    public void setX_DEVICE_OS(String x_DEVICE_OS) {
        X_DEVICE_OS = x_DEVICE_OS;
    }

    public String getX_DEVICE_OS_VERSION() {
        return X_DEVICE_OS_VERSION;
    }

    public void setX_DEVICE_OS_VERSION(String x_DEVICE_OS_VERSION) {
        X_DEVICE_OS_VERSION = x_DEVICE_OS_VERSION;
    }

    public String getX_DEVICE_MODEL() {
        return X_DEVICE_MODEL;
    }

    public void setX_DEVICE_MODEL(String x_DEVICE_MODEL) {
        X_DEVICE_MODEL = x_DEVICE_MODEL;
    }

    public String getX_DEVICE_VENDER() {
        return X_DEVICE_VENDER;
    }

    public void setX_DEVICE_VENDER(String x_DEVICE_VENDER) {
        X_DEVICE_VENDER = x_DEVICE_VENDER;
    }

    public String getX_AUTH_ID() {
        return X_AUTH_ID;
    }

    public void setX_AUTH_ID(String x_AUTH_ID) {
        X_AUTH_ID = x_AUTH_ID;
    }

    public String getX_APP_VERSION() {
        return X_APP_VERSION;
    }

    public void setX_APP_VERSION(String x_APP_VERSION) {
        X_APP_VERSION = x_APP_VERSION;
    }

    public String getUifTopClassCode() {
        return UifTopClassCode;
    }

    public void setUifTopClassCode(String uifTopClassCode) {
        UifTopClassCode = uifTopClassCode;
    }

}
