/*
 * Holds a form list result made of a result string, DT, APTNO, a count FNo and a list of FRec
 * records. Each FRec carries an EX_INFO object, a list of SP entries and a list of E_SCH entries,
 * all non-static inner classes returned by plain getters. Only APTNO at the top level and the SP
 * fields have setters; the rest are read-only here. Values are returned as stored, with no
 * conversion or checks.
 */
package org.brivarix.ttoa.APImodel;

import java.util.ArrayList;

public class ObtainFormList {

    private String Result;

    private String DT;

    private String APTNO;

    private int FNo;

    /**
     * The field and the inner class share the name FRec; Java resolves it by context, which is why
     * the getter spells the type as ObtainFormList.FRec.
     */
    private ArrayList<FRec> FRec;

    public String getResult() {
        return Result;
    }

    public String getDT() {
        return DT;
    }

    public String getAPTNO() {
        return APTNO;
    }

    public void setAPTNO(String APTNO) {
        this.APTNO = APTNO;
    }

    /**
     * Stored separately from FRec and never compared with its size here.
     */
    public int getFNo() {
        return FNo;
    }

    public ArrayList<ObtainFormList.FRec> getFRec() {
        return FRec;
    }

    public class FRec {

        private String APPID;

        /**
         * The type and the field are both named EX_INFO; in type positions the name means the
         * inner class, and elsewhere it means the field.
         */
        private EX_INFO EX_INFO;

        private String SS;

        private ArrayList<ObtainFormList.SP> SP;

        private String RMK;

        private String PR;

        private String FEXD;

        private String BCODE;

        private String BC_UT;

        private ArrayList<ObtainFormList.E_SCH> E_SCH;

        private String MD;

        private String LID;

        public String getAPPID() {
            return APPID;
        }

        public EX_INFO getEX_INFO() {
            return EX_INFO;
        }

        public ArrayList<ObtainFormList.SP> getSP() {
            return SP;
        }

        public String getSS() {
            return SS;
        }

        public String getRMK() {
            return RMK;
        }

        public String getPR() {
            return PR;
        }

        public String getFEXD() {
            return FEXD;
        }

        public String getBCODE() {
            return BCODE;
        }

        public String getBC_UT() {
            return BC_UT;
        }

        public ArrayList<ObtainFormList.E_SCH> getE_SCH() {
            return E_SCH;
        }

        public String getMD() {
            return MD;
        }

        public String getLID() {
            return LID;
        }
    }

    /**
     * The only inner class with setters; each setter stores its argument unchanged, so a null F or
     * FN is kept as null.
     */
    public class SP {

        private String SEQ;

        private String FN;

        private String F;

        public String getFN() {
            return FN;
        }

        public void setFN(String FN) {
            this.FN = FN;
        }

        public String getF() {
            return F;
        }

        public void setF(String nF) {
            F = nF;
        }

        public String getSEQ() {
            return SEQ;
        }

        public void setSEQ(String sEQ) {
            SEQ = sEQ;
        }

    }

    /**
     * Carries three extra strings, D_EN, D_TC and D_SC, beyond the other eight; all eleven are
     * read-only here.
     */
    public class E_SCH {

        private String FDT;

        private String TDT;

        private String K;

        private String V;

        private String EC;

        private String QRC;

        private String NOT;

        private String SS;

        private String D_EN;

        private String D_TC;

        private String D_SC;

        public String getFDT() {
            return FDT;
        }

        public String getTDT() {
            return TDT;
        }

        public String getK() {
            return K;
        }

        public String getV() {
            return V;
        }

        public String getEC() {
            return EC;
        }

        public String getQRC() {
            return QRC;
        }

        public String getNOT() {
            return NOT;
        }

        public String getSS() {
            return SS;
        }

        public String getD_EN() {
            return D_EN;
        }

        public String getD_TC() {
            return D_TC;
        }

        public String getD_SC() {
            return D_SC;
        }
    }

    public class EX_INFO {

        private String FID;

        private String TID;

        private String FL;

        public String getFID() {
            return FID;
        }

        public String getTID() {
            return TID;
        }

        public String getFL() {
            return FL;
        }
    }

}
