/*
 * Holds a pair of file names, an original one and an encrypted one, as plain get/set fields that
 * start as empty strings rather than null.
 */
package kr.co.brilalix.ttalk.net;

public class EncryptionFileNameVo {
    String orignalFileName = "";
    String encryptionFileName = "";

    public String getOrignalFileName() {
        return orignalFileName;
    }

    public void setOrignalFileName(String orignalFileName) {
        this.orignalFileName = orignalFileName;
    }

    public String getEncryptionFileName() {
        return encryptionFileName;
    }

    public void setEncryptionFileName(String encryptionFileName) {
        this.encryptionFileName = encryptionFileName;
    }
}
