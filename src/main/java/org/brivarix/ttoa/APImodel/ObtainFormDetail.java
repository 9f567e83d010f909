/*
 * Holds a form detail record whose personal fields are stored encrypted and decrypted on each read
 * through AESHelper.decrypt. Plain fields and the Answer, Job and Attachment lists are returned as
 * stored. The two emergency contact fields map to the JSON keys EMC1 and EMC2 through Gson
 * annotations. getEmergencyContact decrypts both, turns each into an EmergencyContact and returns
 * them as one JSON array string. Every decrypting getter passes the checked crypto exceptions
 * straight to the caller, and nothing is cached, so repeated calls repeat the decryption.
 */
package org.brivarix.ttoa.APImodel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.brivarix.ttoa.beans.EmergencyContact;
import org.brivarix.ttoa.util.AESHelper;

public class ObtainFormDetail {
    /**
     * The Java name differs from the stored key, so renaming this field doesn't change which key
     * Gson reads; only the annotation value does.
     */
    @SerializedName("EMC1")
    private String stEmergencyContactStr;

    @SerializedName("EMC2")
    private String ndEmergencyContactStr;

    private String Result;

    private String LTIME;

    private String CNAME;

    private String SNAME;

    private String GNAME;

    private String CNO;

    private String Mno;

    private String EM;

    private String BD;

    private String ADD;

    private String DT;

    private int ANNo;

    /**
     * Kept next to ANNo, which is a separate stored int; nothing here derives one from the other.
     * The same holds for JOBNo with JOBRec and for ATTNo with ATTRec.
     */
    private ArrayList<ObtainFormDetail.Answer> ANRec;

    private String TE;

    private int JOBNo;

    private ArrayList<ObtainFormDetail.Job> JOBRec;

    private int ATTNo;

    private ArrayList<ObtainFormDetail.Attachment> ATTRec;

    private String RPUSH;

    private String ONO;

    public String getResult() {
        return Result;
    }

    public String getLTIME() {
        return LTIME;
    }

    /**
     * Decrypts the stored value on every call and never saves the result back, so the field keeps
     * its encrypted form. The getters below for SNAME through ADD follow the same pattern.
     */
    public String getCNAME() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return AESHelper.decrypt(CNAME);
    }

    public String getSNAME() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return AESHelper.decrypt(SNAME);
    }

    public String getGNAME() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return AESHelper.decrypt(GNAME);
    }

    public String getCNO() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return AESHelper.decrypt(CNO);
    }

    public String getMno() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return AESHelper.decrypt(Mno);
    }

    public String getEM() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return AESHelper.decrypt(EM);
    }

    public String getBD() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return AESHelper.decrypt(BD);
    }

    public String getADD() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return AESHelper.decrypt(ADD);
    }

    public String getDT() {
        return DT;
    }

    public int getANNo() {
        return ANNo;
    }

    public ArrayList<ObtainFormDetail.Answer> getANRec() {
        return ANRec;
    }

    public String getTE() {
        return TE;
    }

    public int getJOBNo() {
        return JOBNo;
    }

    public ArrayList<ObtainFormDetail.Job> getJOBRec() {
        return JOBRec;
    }

    public int getATTNo() {
        return ATTNo;
    }

    public ArrayList<ObtainFormDetail.Attachment> getATTRec() {
        return ATTRec;
    }

    public String getRPUSH() {
        return RPUSH;
    }

    /**
     * Builds a two-element JSON array, always with the EMC1 contact first and the EMC2 contact
     * second. A decrypted string that is empty or null is replaced by a new EmergencyContact, so
     * both slots are always present. For example, a valid first contact and an empty second give
     * an array whose second element is a default contact.
     */
    public String getEmergencyContact() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // One fresh Gson per call serves both the parsing and the final serialization.
        Gson gson = new Gson();
        try {
            // Crypto failures here are not caught by the handler below; they leave the method
            // through its throws clause.
            String stJson = AESHelper.decrypt(stEmergencyContactStr);
            String ndJson = AESHelper.decrypt(ndEmergencyContactStr);
            EmergencyContact stContact= TextUtils.isEmpty(stJson) ? new EmergencyContact() :gson.fromJson(stJson, EmergencyContact.class);
            EmergencyContact ndContact= TextUtils.isEmpty(ndJson) ? new EmergencyContact() :gson.fromJson(ndJson, EmergencyContact.class);

            List<EmergencyContact> list = new ArrayList<>();
            list.add(stContact);
            list.add(ndContact);

            return gson.toJson(list);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Non-static inner classes like this one need an enclosing ObtainFormDetail to be built in
     * code; all their fields are read-only here and stay null or 0 unless set reflectively.
     */
    public class Answer {

        private String TIME;

        private int SID;

        private int QID;

        private int AID;

        private String AC;

        private String SS;

        public String getTIME() {
            return TIME;
        }

        public int getSID() {
            return SID;
        }

        public int getQID() {
            return QID;
        }

        public int getAID() {
            return AID;
        }

        public String getAC() {
            return AC;
        }

        public String getSS() {
            return SS;
        }
    }

    /**
     * Holds eight string fields with getters only; none of them is decrypted, unlike the outer
     * personal fields.
     */
    public class Job {

        private String TIME;

        private String FD;

        private String ED;

        private String L;

        private String JT;

        private String CN;

        private String CT;

        private String SS;

        public String getTIME() {
            return TIME;
        }

        public String getFD() {
            return FD;
        }

        public String getED() {
            return ED;
        }

        public String getL() {
            return L;
        }

        public String getJT() {
            return JT;
        }

        public String getCN() {
            return CN;
        }

        public String getCT() {
            return CT;
        }

        public String getSS() {
            return SS;
        }
    }

    /**
     * Holds five string fields with getters only, returned as stored without decryption.
     */
    public class Attachment {

        private String TIME;

        private String SEQ;

        private String AN;

        private String KD;

        private String SS;

        public String getTIME() {
            return TIME;
        }

        public String getSEQ() {
            return SEQ;
        }

        public String getAN() {
            return AN;
        }

        public String getKD() {
            return KD;
        }

        public String getSS() {
            return SS;
        }
    }

    public class Examination {

        private String FDT;

        private String TDT;

        private String K;

        private String V;

        private String EC;

        private String QRC;

        private String NOT;

        private String SS;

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
    }
}
