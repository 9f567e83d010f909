/*
 * Holds a user record as package-private String fields plus a nested AddressModel, read through
 * getters only; the address getters reach into ADD so callers get flat values.
 */
package org.brivarix.ttoa.APImodel;

public class UserModelNew {

    String UID;

    String Result;

    String T;

    String CNAME;

    String SNAME;

    String GNAME;

    String H;

    String CNO;

    String MNO;

    String EM;

    String AGE;

    String BD;

    String SMSVER;

    AddressModel ADD;



    public String getUID() {
        return UID;
    }

    public String getT() {
        return T;
    }

    public String getCNAME() {
        return CNAME;
    }

    public String getSNAME() {
        return SNAME;
    }

    public String getGNAME() {
        return GNAME;
    }

    public String getH() {
        return H;
    }

    public String getCNO() {
        return CNO;
    }

    public String getMNO() {
        return MNO;
    }

    public String getEM() {
        return EM;
    }

    public String getAGE() {
        return AGE;
    }

    public String getBD() {
        return BD;
    }

    public String getSMSVER() {
        return SMSVER;
    }

    /**
     * Every address getter reads through ADD, so ADD must be set first; when it is null, each of
     * them throws NullPointerException.
     */
    public String getAREA(){
        return ADD.AREA;
    }
    public String getDIST(){ return ADD.DIST; }
    public String getST(){
        return ADD.ST;
    }
    public String getES(){
        return ADD.ES;
    }
    public String getBK(){
        return ADD.BK;
    }
    public String getFR(){
        return ADD.FR;
    }
    public String getFT(){
        return ADD.FT;
    }
    /**
     * A non-static, package-private inner class with package-private fields, so only code in this
     * package can read them directly.
     */
    class AddressModel {
        String ST;
        String ES;
        String FR;
        String FT;
        String BK;
        String AREA;
        String DIST;
    }

}
