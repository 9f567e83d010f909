/*
 * Holds the user record that VolleyModule builds with JSONUtil.parseUserModel from the varLogin,
 * EditUInfo and SubFormInfo replies, and that the database keeps as a single row. Each of those
 * replies replaces the stored user: the old row is deleted, then the new one is saved. Later
 * requests read values from the stored user, such as the session token and the password. The class
 * has no logic, only a field with a getter and setter for each value.
 */
package org.brivarix.ttoa.APImodel;

import java.util.List;

import org.brivarix.ttoa.beans.EmergencyContact;

/**
 * The signed-in user: one row of the user table, or the user record of a login reply. All fields
 * are plain text; the password is the one the user typed, not its hash.
 */
public class UserModel {

    private String mobileUserID;
    /**
     * Renewed by each login reply. The list requests in VolleyModule re-read it after a re-login,
     * send it as the third value and send its MD5 as the seventh.
     */
    private String sessionToken;
    private String chineseName;
    private String surname;
    private String givenName;
    private String HKID;
    /**
     * Is not taken from the reply JSON but passed in beside it. varLogin passes the password the
     * user typed, EditUInfo keeps the stored user's password, and SubFormInfo passes the decrypted
     * PWD of a new account.
     */
    private String password;
    private String contactNumber;
    private String mobileNumber;
    private String email;
    /**
     * Age, birth date and SMS verification are kept as text, exactly as received, so callers
     * compare or parse them themselves.
     */
    private String age;
    private String birth;
    private String smsVerified;
    /**
     * Area and district are kept as ids, not display names.
     */
    private String areaId;
    private String districtId;
    private String street;
    private String estate;
    private String building;
    private String block;
    private String floor;
    private String flat;
    /**
     * Kept as the text the reply carries; nothing here parses or compares it.
     */
    private String lastUpdateTime;
    /**
     * Only written to the database; getUser does not read it back.
     */
    private List<EmergencyContact> emergencyContacts;

    public String getMobileUserID() {
        return mobileUserID;
    }

    public void setMobileUserID(String mobileUserID) {
        this.mobileUserID = mobileUserID;
    }

    /**
     * VolleyModule reads this from the stored user when it sends a failed list request again after
     * a re-login.
     */
    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getHKID() {
        return HKID;
    }

    public void setHKID(String HKID) {
        this.HKID = HKID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getSmsVerified() {
        return smsVerified;
    }

    public void setSmsVerified(String smsVerified) {
        this.smsVerified = smsVerified;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getEstate() {
        return estate;
    }

    public void setEstate(String estate) {
        this.estate = estate;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public List<EmergencyContact> getEmergencyContacts() {
        return emergencyContacts;
    }

    public void setEmergencyContacts(List<EmergencyContact> emergencyContacts) {
        this.emergencyContacts = emergencyContacts;
    }
}
