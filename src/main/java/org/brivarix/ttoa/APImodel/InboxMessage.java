/*
 * Holds an inbox result made of a result string, a DT string, a count NNo and a list of
 * Notification records, each record carrying many string and int fields. At the top level only
 * Result has a setter. The other top-level fields, and several Notification fields, are read-only
 * here, so they keep their defaults (null or 0) unless set reflectively. NNo is stored on its own
 * and is never computed from the list size.
 */
package org.brivarix.ttoa.APImodel;

import java.util.ArrayList;

public class InboxMessage {

    private String DT;

    private String Result;

    /**
     * An int, so it reads 0 when never set, which can't be told apart from an explicit zero.
     */
    private int NNo;

    private ArrayList<Notification> NRec;

    public String getDT() {
        return DT;
    }

    public int getNNo() {
        return NNo;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object; it is null
     * when no list was ever set.
     */
    public ArrayList<Notification> getNRec() {
        return NRec;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    /**
     * A non-static inner class with only the implicit constructor, so building one in code needs
     * an enclosing InboxMessage, as in inbox.new Notification().
     */
    public class Notification {

        private int UID;

        private int MID;

        private String DT;

        private int IBID;

        private String T;

        private String TT;

        private String TS;

        private String MG;

        private String MGS;

        private String MGT;

        private int SID;

        private int IID;

        private String SS;

        public String getFID() {
            return FID;
        }

        public void setFID(String FID) {
            this.FID = FID;
        }

        private String FID;

        public String getTID() {
            return TID;
        }

        public void setTID(String TID) {
            this.TID = TID;
        }

        private String TID;

        public String getMGHI() {
            return MGHI;
        }

        public void setMGHI(String MGHI) {
            this.MGHI = MGHI;
        }

        public String getMGUR() {
            return MGUR;
        }

        public void setMGUR(String MGUR) {
            this.MGUR = MGUR;
        }

        public String getMGNE() {
            return MGNE;
        }

        public void setMGNE(String MGNE) {
            this.MGNE = MGNE;
        }

        public String getTHI() {
            return THI;
        }

        public void setTHI(String THI) {
            this.THI = THI;
        }

        public String getTUR() {
            return TUR;
        }

        public void setTUR(String TUR) {
            this.TUR = TUR;
        }

        public String getTNE() {
            return TNE;
        }

        public void setTNE(String TNE) {
            this.TNE = TNE;
        }

        /**
         * These six fields are declared after the accessors that use them above; declaration order
         * doesn't affect access within the class.
         */
        private String MGHI;
        private String MGUR;
        private String MGNE;
        private String THI;
        private String TUR;
        private String TNE;

        public int getUID() {
            return UID;
        }

        public int getMID() {
            return MID;
        }

        public String getDT() {
            return DT;
        }

        public int getIBID() {
            return IBID;
        }

        public String getT() {
            return T;
        }

        public void setT(String t) {
            T = t;
        }

        public String getTT() {
            return TT;
        }

        public void setTT(String TT) {
            this.TT = TT;
        }

        public String getTS() {
            return TS;
        }

        public void setTS(String TS) {
            this.TS = TS;
        }

        public String getMG() {
            return MG;
        }

        public String getMGT() {
            return MGT;
        }

        public String getMGS() {
            return MGS;
        }

        public int getSID() {
            return SID;
        }

        public int getIID() {
            return IID;
        }

        public String getSS() {
            return SS;
        }
    }
}
