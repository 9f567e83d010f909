/*
 * Holds four string fields, each with a plain getter and setter and no checks, so any value, null
 * included, is stored and returned unchanged; the class has no other behavior.
 */
package org.brivarix.ttoa.APImodel;

public class CheckVersionResponse {

    private String UL;

    private String Result;

    private String EMsg;

    private String UV;

    public String getEMsg() {
        return EMsg;
    }

    public void setEMsg(String EMsg) {
        this.EMsg = EMsg;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String Result) {
        this.Result = Result;
    }

    public String getUL() {
        return UL;
    }

    public void setUL(String UL) {
        this.UL = UL;
    }

    public String getUV() {
        return UV;
    }

    public void setUV(String UV) {
        this.UV = UV;
    }
}
