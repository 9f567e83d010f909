/*
 * Mutable state of one application form: personal details, address parts, region and district ids,
 * emergency contacts, and answers stored as JSON arrays keyed by integer. It also holds work
 * experience, two attachment lists, a Bitmap, and fields such as a session token, exam lists and
 * QR codes. updatepage2FormInstance stores a whole set of personal details at once, and
 * clearPageTempInfo resets the answer, experience and attachment state so it can be filled again.
 * Getters hand out the stored lists, maps and arrays themselves, so callers and this object share
 * them.
 */
package org.brivarix.ttoa.beans;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

public class FormInstance {
    private String applicantNo;
    private String testFee;
    private String expireDay;
    private String languageId;
    private String sessionToken;
    private String rejectRemark;
    private String formName;
    private String tradeName;

    //Applicant info
    private String totalExperience = "";
    private String userPassword;
    /**
     * Starts at 1 and changes only through setReceivePush.
     */
    private int receivePush = 1;
    private String mobileUserId;
    private int formId;
    /**
     * Region and district ids start at -1 and change only through updatepage2FormInstance or their
     * setters, so code reading them must handle -1 as well as stored ids.
     */
    private int hkRegionId = -1;
    private int hkDistrictId = -1;
    /**
     * Starts empty rather than null, unlike applicantNo, sessionToken and the other unset string
     * fields above.
     */
    private String appId = "";
    /**
     * Trade type, group and name ids default to 0 until they are set.
     */
    private int tradeTypeId;
    private int tradeGroupId;
    private int tradeNameId;

    /**
     * Two separate attachment lists. clearPageTempInfo empties both in place, while the setters
     * swap in a new list object that the caller keeps sharing.
     */
    private ArrayList<AttachmentPhotoBean> attachmentphoto_item = new ArrayList<AttachmentPhotoBean>();
    private ArrayList<AttachmentPhotoBean> attachmentphoto_item1 = new ArrayList<AttachmentPhotoBean>();
    private ArrayList<String> finaladdrarray = new ArrayList<String>();
    /**
     * Starts as an empty list, but updatepage2FormInstance and setEmergencyContacts store the
     * caller's list itself, which may be null.
     */
    private List<EmergencyContact> emergencyContacts = new ArrayList<EmergencyContact>();

    /**
     * Personal details start as empty strings, so reading them before any are stored gives ""
     * rather than null.
     */
    private String surname_txt = "";
    private String givename_txt = "";
    private String chiname_txt = "";
    private String hkidno = "";
    private String dob_txt = "";
    private String age_txt = "";
    private String hmtel_txt = "";
    private String mobtel_txt = "";
    private String email_txt = "";

    /**
     * One JSONArray of answers per integer key. setAnswerMap stores the given map itself, and
     * clearPageTempInfo later empties that same map.
     */
    private Map<Integer, JSONArray> answerMap = new HashMap<Integer, JSONArray>();
    private JSONArray workingExperienceJSONArray = new JSONArray();

    /**
     * Held in memory until replaced; clearPageTempInfo does not reset it.
     */
    private Bitmap HKIDimg;
    private boolean hasUserLogin = false;
    /**
     * These five lists start null and are created by their add methods on first use, so their
     * getters return null until then.
     */
    private ArrayList<String> examReferenceCodeList;
    private ArrayList<String> examTimeList;
    private ArrayList<String> examLocationList;
    private ArrayList<String> examNoOfTimeList;
    private ArrayList<String> qrCodeList;

    private ArrayList<String> remarkList;

    /**
     * Stored in full; getModifiedTime returns only a prefix of it.
     */
    private String modifiedTime;

    //method for retrieve user input data ***************************

    public void updatepage2FormInstance(String surname_txt, String givename_txt, String chiname_txt, String hkidno, String dob_txt, String age_txt, String hmtel_txt, String mobtel_txt, String email_txt, int pHKRegionId, int pHKDistrictId, ArrayList<String> finaladdrarray, List<EmergencyContact> pList) {
        this.surname_txt = surname_txt;
        this.givename_txt = givename_txt;
        this.chiname_txt = chiname_txt;
        this.hkidno = hkidno;
        this.dob_txt = dob_txt;
        this.age_txt = age_txt;
        this.hmtel_txt = hmtel_txt;
        this.mobtel_txt = mobtel_txt;
        this.email_txt = email_txt;
        this.hkRegionId = pHKRegionId;
        this.hkDistrictId = pHKDistrictId;
        this.finaladdrarray = finaladdrarray;

        this.emergencyContacts = pList;

    }

    /**
     * Resets the per-page working state: answers, work experience, total experience and both
     * attachment lists. Personal details, ids, contacts, the Bitmap and the exam lists stay as
     * they are.
     */
    public void clearPageTempInfo() {
        answerMap.clear();
        // The old array is replaced rather than emptied, so an array handed out earlier by
        // getWorkingExperienceJSONArray keeps its entries. An array that is already empty is kept.
        if (workingExperienceJSONArray.length() > 0) {
            workingExperienceJSONArray = new JSONArray();
        }
        totalExperience = "";
        // Unlike the array above, these lists are emptied in place, so lists obtained earlier from
        // the getters become empty too.
        attachmentphoto_item.clear();
        attachmentphoto_item1.clear();
    }

    public int getReceivePush() {
        return receivePush;
    }

    public void setReceivePush(int receivePush) {
        this.receivePush = receivePush;
    }

    public String getMobileUserId() {
        return mobileUserId;
    }

    public void setMobileUserId(String mobileUserId) {
        this.mobileUserId = mobileUserId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getSurname_txt() {
        return surname_txt;
    }

    public void setSurname_txt(String surname_txt) {
        this.surname_txt = surname_txt;
    }

    public String getGivename_txt() {
        return givename_txt;
    }

    public void setGivename_txt(String givename_txt) {
        this.givename_txt = givename_txt;
    }

    public String getChiname_txt() {
        return chiname_txt;
    }

    public void setChiname_txt(String chiname_txt) {
        this.chiname_txt = chiname_txt;
    }

    public String getHkidno() {
        return hkidno;
    }

    public void setHkidno(String hkidno) {
        this.hkidno = hkidno;
    }

    /**
     * Returns the live list, so adding to it changes this form's attachments.
     */
    public ArrayList<AttachmentPhotoBean> getAttachmentphoto_item1() {
        return attachmentphoto_item1;
    }

    public void setAttachmentphoto_item1(ArrayList<AttachmentPhotoBean> attachmentphoto_item1) {
        this.attachmentphoto_item1 = attachmentphoto_item1;
    }

    public ArrayList<AttachmentPhotoBean> getAttachmentphoto_item() {
        return attachmentphoto_item;
    }

    public void setAttachmentphoto_item(ArrayList<AttachmentPhotoBean> attachmentphoto_item) {
        this.attachmentphoto_item = attachmentphoto_item;
    }

    public Bitmap getHKIDimg() {
        return HKIDimg;
    }

    public String getDob_txt() {
        return dob_txt;
    }

    public void setDob_txt(String dob_txt) {
        this.dob_txt = dob_txt;
    }

    public String getAge_txt() {
        return age_txt;
    }

    public void setAge_txt(String age_txt) {
        this.age_txt = age_txt;
    }

    public String getEmail_txt() {
        return email_txt;
    }

    public void setEmail_txt(String email_txt) {
        this.email_txt = email_txt;
    }

    public String getHmtel_txt() {
        return hmtel_txt;
    }

    public void setHmtel_txt(String hmtel_txt) {
        this.hmtel_txt = hmtel_txt;
    }

    public String getMobtel_txt() {
        return mobtel_txt;
    }

    public void setMobtel_txt(String mobtel_txt) {
        this.mobtel_txt = mobtel_txt;
    }


    public ArrayList<String> getFinaladdrarray() {
        return finaladdrarray;
    }

    public void setFinaladdrarray(ArrayList<String> finaladdrarray) {
        this.finaladdrarray = finaladdrarray;
    }

    public void setHKIDimg(Bitmap image) {
        HKIDimg = image;
    }

    public int getTradeTypeId() {
        return this.tradeTypeId;
    }

    public void setTradeTypeId(int pTradeTypeId) {
        this.tradeTypeId = pTradeTypeId;
    }

    public int getTradeGroupId() {
        return this.tradeGroupId;
    }

    public void setTradeGroupId(int pTradeGroupId) {
        this.tradeGroupId = pTradeGroupId;
    }

    public int getTradeNameId() {
        return this.tradeNameId;
    }

    public void setTradeNameId(int pTradeNameId) {
        this.tradeNameId = pTradeNameId;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    /**
     * Returns the current array object; once clearPageTempInfo replaces a non-empty array,
     * references taken earlier no longer track this form.
     */
    public JSONArray getWorkingExperienceJSONArray() {
        return this.workingExperienceJSONArray;
    }

    public void setWorkingExperienceJSONArray(JSONArray pJSON) {
        this.workingExperienceJSONArray = pJSON;
    }

    public String getTotalExperience() {
        return this.totalExperience;
    }

    public void setTotalExperience(String pTotal) {
        this.totalExperience = pTotal;
    }

    /**
     * Returns the live map, so changes made by the caller alter this form's answers directly.
     */
    public Map<Integer, JSONArray> getAnswerMap() {
        return this.answerMap;
    }

    public void setAnswerMap(Map<Integer, JSONArray> pAnswerMap) {
        this.answerMap = pAnswerMap;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String pAppId) {
        this.appId = pAppId;
    }

    /**
     * Returns at most the first 16 characters. StringUtils.substring gives null for null and the
     * whole value when it is shorter. A value laid out as yyyy-MM-dd HH:mm:ss (19 characters)
     * comes back as yyyy-MM-dd HH:mm.
     */
    public String getModifiedTime() {
        return StringUtils.substring(modifiedTime, 0, 16);
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getTestFee() {
        return testFee;
    }

    public void setTestFee(String testFee) {
        this.testFee = testFee;
    }

    public String getExpireDay() {
        return expireDay;
    }

    public void setExpireDay(String expireDay) {
        this.expireDay = expireDay;
    }

    public String getRejectRemark() {
        return rejectRemark;
    }

    public void setRejectRemark(String rejectRemark) {
        this.rejectRemark = rejectRemark;
    }

    public ArrayList<String> getExamReferenceCodeList() {
        return examReferenceCodeList;
    }

    /**
     * Creates the list on the first call, and the other add methods work the same way. Nothing
     * here keeps the lists at equal length, so pairing entries by index depends on callers adding
     * to each list in step.
     */
    public void addExamReferenceCode(String examReferenceCode) {
        if (this.examReferenceCodeList == null) {
            this.examReferenceCodeList = new ArrayList<String>();
        }
        this.examReferenceCodeList.add(examReferenceCode);
    }

    public ArrayList<String> getExamTimeList() {
        return examTimeList;
    }

    public void addExamTime(String examTime) {
        if (this.examTimeList == null) {
            this.examTimeList = new ArrayList<String>();
        }
        this.examTimeList.add(examTime);
    }

    public ArrayList<String> getExamLocationList() {
        return examLocationList;
    }

    public void addExamLocation(String examLocation) {
        if (this.examLocationList == null) {
            this.examLocationList = new ArrayList<String>();
        }
        this.examLocationList.add(examLocation);
    }

    public ArrayList<String> getRemarkList() {
        return remarkList;
    }

    public void addRemarkList(String remark) {
        if (this.remarkList == null) {
            this.remarkList = new ArrayList<String>();
        }
        this.remarkList.add(remark);
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public ArrayList<String> getQrCodeList() {
        return qrCodeList;
    }

    public void addQrCode(String qrCode) {
        if (this.qrCodeList == null) {
            this.qrCodeList = new ArrayList<String>();
        }
        this.qrCodeList.add(qrCode);
    }

    public ArrayList<String> getExamNoOfTimeList() {
        return examNoOfTimeList;
    }

    public void addExamNoOfTime(String pExamNoOftime) {
        if (this.examNoOfTimeList == null) {
            this.examNoOfTimeList = new ArrayList<String>();
        }
        this.examNoOfTimeList.add(pExamNoOftime);
    }

    public boolean isHasUserLogin() {
        return hasUserLogin;
    }

    public void setHasUserLogin(boolean hasUserLogin) {
        this.hasUserLogin = hasUserLogin;
    }

    /**
     * Returns the same field as isHasUserLogin.
     */
    public boolean hasUserLogin() {
        return this.hasUserLogin;
    }


    public String getUserPassword() {
        return this.userPassword;
    }

    public void setUserPassword(String p) {
        this.userPassword = p;
    }


    public String getApplicantNo() {
        return applicantNo;
    }

    public void setApplicantNo(String applicantNo) {
        this.applicantNo = applicantNo;
    }

    public int getHkRegionId() {
        return hkRegionId;
    }

    public void setHkRegionId(int hkRegionId) {
        this.hkRegionId = hkRegionId;
    }

    public int getHkDistrictId() {
        return hkDistrictId;
    }

    public void setHkDistrictId(int hkDistrictId) {
        this.hkDistrictId = hkDistrictId;
    }

    public List<EmergencyContact> getEmergencyContacts() {
        return emergencyContacts;
    }

    public void setEmergencyContacts(List<EmergencyContact> emergencyContacts) {
        this.emergencyContacts = emergencyContacts;
    }

    /**
     * First contact, or null when the list is null or empty.
     */
    public EmergencyContact getStEmergencyContact() {
        if (emergencyContacts != null && !emergencyContacts.isEmpty()) {
            return emergencyContacts.get(0);
        }
        return null;

    }

    /**
     * Second contact, or null when there are fewer than two; further contacts are reachable only
     * through getEmergencyContacts.
     */
    public EmergencyContact getNdEmergencyContact() {
        if (emergencyContacts != null && emergencyContacts.size() >= 2) {
            return emergencyContacts.get(1);
        }
        return null;
    }
}
