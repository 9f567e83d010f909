/*
 * Holds an update info result built through one ten-argument constructor: result strings, a GRec
 * list, a TIRec list and several name strings. Every field has a plain getter and setter. The two
 * inner record types, GRec and TIRec, also take all their fields through constructors. The counts
 * GNo and TINo are strings kept apart from the lists, so nothing here keeps them in step.
 */
package org.brivarix.ttoa.APImodel;

import java.util.List;

public class UpdateInfoModel {
    private String Result;
    private String GNo;
    private List<GRec> GRec;
    private String SL;
    private String TINo;
    private List<TIRec> TIRec;
    private String GN;
    private String GN_TC;
    private String GN_SC;

    private String DT;

    /**
     * Arguments are positional and most are Strings, so swapping two of them still compiles. The
     * order is result, GNo, GRec, SL, TINo, TIRec, GN, GN_TC, GN_SC, DT. Both lists are stored as
     * the very objects passed in, so later changes by the caller show up here.
     */
    public UpdateInfoModel(String result, String GNo, List<UpdateInfoModel.GRec> GRec,
                           String SL, String TINo, List<UpdateInfoModel.TIRec> TIRec, String GN,String GN_TC, String GN_SC, String DT) {
        Result = result;
        this.GNo = GNo;
        this.GRec = GRec;
        this.SL = SL;
        this.TINo = TINo;
        this.TIRec = TIRec;
        this.GN = GN;
        this.GN_TC = GN_TC;
        this.GN_SC = GN_SC;
        this.DT = DT;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getGNo() {
        return GNo;
    }

    public void setGNo(String GNo) {
        this.GNo = GNo;
    }

    public List<UpdateInfoModel.GRec> getGRec() {
        return GRec;
    }

    public void setGRec(List<UpdateInfoModel.GRec> GRec) {
        this.GRec = GRec;
    }

    public String getSL() {
        return SL;
    }

    public void setSL(String SL) {
        this.SL = SL;
    }

    public String getTINo() {
        return TINo;
    }

    public void setTINo(String TINo) {
        this.TINo = TINo;
    }

    public List<UpdateInfoModel.TIRec> getTIRec() {
        return TIRec;
    }

    public String getGN_TC() {
        return GN_TC;
    }

    public void setGN_TC(String GN_TC) {
        this.GN_TC = GN_TC;
    }

    public String getGN_SC() {
        return GN_SC;
    }

    public void setGN_SC(String GN_SC) {
        this.GN_SC = GN_SC;
    }

    /**
     * Replaces the list reference outright; the old list is neither cleared nor merged.
     */
    public void setTIRec(List<UpdateInfoModel.TIRec> TIRec) {
        this.TIRec = TIRec;
    }

    public String getGN() {
        return GN;
    }

    public void setGN(String GN) {
        this.GN = GN;
    }

    public String getDT() {
        return DT;
    }

    public void setDT(String DT) {
        this.DT = DT;
    }

    /**
     * A non-static inner class, so callers build it from an existing model, as in model.new
     * GRec(id, c, ctc, csc, kd).
     */
    public class GRec {
        private String ID;
        private String C;
        private String CTC;
        private String CSC;
        private String KD;

        /**
         * The parameters c, ctc and csc differ from the field names only in case, so C, CTC and
         * CSC are assigned without this.
         */
        public GRec(String ID, String c, String ctc, String csc, String KD) {
            this.ID = ID;
            C = c;
            CTC = ctc;
            CSC = csc;
            this.KD = KD;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getC() {
            return C;
        }

        public void setC(String c) {
            C = c;
        }

        public String getCTC() {
            return CTC;
        }

        public void setCTC(String CTC) {
            this.CTC = CTC;
        }

        public String getCSC() {
            return CSC;
        }

        public void setCSC(String CSC) {
            this.CSC = CSC;
        }

        public String getKD() {
            return KD;
        }

        public void setKD(String KD) {
            this.KD = KD;
        }
    }

    /**
     * Also non-static, so a TIRec needs an enclosing UpdateInfoModel, as in model.new TIRec(tiid,
     * tid, ip, seq, ss).
     */
    public class TIRec {
        private String TIID;
        private String TID;
        private String IP;
        private String SEQ;
        private String SS;

        /**
         * Takes five String parameters in the order TIID, TID, IP, SEQ, SS; the compiler won't
         * catch a swapped pair.
         */
        public TIRec(String TIID, String TID, String IP, String SEQ, String SS) {
            this.TIID = TIID;
            this.TID = TID;
            this.IP = IP;
            this.SEQ = SEQ;
            this.SS = SS;
        }

        public String getTIID() {
            return TIID;
        }

        public void setTIID(String TIID) {
            this.TIID = TIID;
        }

        public String getTID() {
            return TID;
        }

        public void setTID(String TID) {
            this.TID = TID;
        }

        public String getIP() {
            return IP;
        }

        public void setIP(String IP) {
            this.IP = IP;
        }

        public String getSEQ() {
            return SEQ;
        }

        public void setSEQ(String SEQ) {
            this.SEQ = SEQ;
        }

        public String getSS() {
            return SS;
        }

        public void setSS(String SS) {
            this.SS = SS;
        }
    }
}
