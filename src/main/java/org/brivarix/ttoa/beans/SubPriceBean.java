/*
 * Holds three strings, FN, F and SEQ, each with a plain getter and setter; none is parsed, so all
 * three stay text whatever they contain.
 */
package org.brivarix.ttoa.beans;

public class SubPriceBean {
    private String FN;
    private String F;
    private String SEQ;

    public String getFN() {
        return FN;
    }

    public void setFN(String FN) {
        this.FN = FN;
    }

    public String getF() {
        return F;
    }

    public void setF(String f) {
        F = f;
    }

    public String getSEQ() {
        return SEQ;
    }

    public void setSEQ(String SEQ) {
        this.SEQ = SEQ;
    }
}
