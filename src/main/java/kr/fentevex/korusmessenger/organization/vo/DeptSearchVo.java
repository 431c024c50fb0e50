/*
 * Holds one department search hit as plain mutable fields: name, parent code, full name, top code
 * and uifCode as Strings, plus an int topPosiion. Each field has a bare getter and setter with no
 * checks, so every String field stays null until its setter runs.
 */
package kr.fentevex.korusmessenger.organization.vo;

public class DeptSearchVo  {
    String org_name;
    String org_p_code;
    String org_full_name;
    String org_top_code;
    String uifCode;

    /**
     * Starts at 0 when no setter call happens, and unlike the String fields it can never be null.
     */
    int topPosiion = 0;

    public int getTopPosiion() {
        return topPosiion;
    }

    public void setTopPosiion(int topPosiion) {
        this.topPosiion = topPosiion;
    }

    public String getOrg_top_code() {
        return org_top_code;
    }

    public void setOrg_top_code(String org_top_code) {
        this.org_top_code = org_top_code;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getUifCode() {
        return uifCode;
    }

    public void setUifCode(String uifCode) {
        this.uifCode = uifCode;
    }

    public String getOrg_full_name() {
        return org_full_name;
    }

    public void setOrg_full_name(String org_full_name) {
        this.org_full_name = org_full_name;
    }

    public String getOrg_p_code() {
        return org_p_code;
    }

    public void setOrg_p_code(String org_p_code) {
        this.org_p_code = org_p_code;
    }
}
