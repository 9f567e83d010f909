/*
 * Turns a server user JSON object into a UserModel. Fields are read by short keys and passed
 * through AESHelper.decrypt, then stored on the model. SMSVER is the only field stored without
 * decryption. Two emergency contacts and the address each decrypt to embedded JSON and are parsed
 * further.
 */
package org.brivarix.ttoa.networkutils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.beans.EmergencyContact;
import org.brivarix.ttoa.util.AESHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    // Each field value is decrypted individually; the password is stored as given.
    public static UserModel parseUserModel(JSONObject jsonObject, String pwd) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, JSONException {
        UserModel userModel = new UserModel();

        userModel.setMobileUserID(AESHelper.decrypt(jsonObject.getString("UID")));
        userModel.setSessionToken(AESHelper.decrypt(jsonObject.getString("T")));

        userModel.setChineseName(AESHelper.decrypt(jsonObject.getString("CNAME")));
        userModel.setSurname(AESHelper.decrypt(jsonObject.getString("SNAME")));
        userModel.setGivenName(AESHelper.decrypt(jsonObject.getString("GNAME")));

        userModel.setHKID(AESHelper.decrypt(jsonObject.getString("H")));

        userModel.setPassword(pwd);

        userModel.setContactNumber(AESHelper.decrypt(jsonObject.getString("CNO")));
        userModel.setMobileNumber(AESHelper.decrypt(jsonObject.getString("MNO")));

        userModel.setEmail(AESHelper.decrypt(jsonObject.getString("EM")));
        userModel.setAge(AESHelper.decrypt(jsonObject.getString("AGE")));
        userModel.setBirth(AESHelper.decrypt(jsonObject.getString("BD")));
        // Read as plain text, with no decryption step.
        userModel.setSmsVerified(jsonObject.getString("SMSVER"));

        // Both contacts are decrypted before either is parsed, so a decryption failure in either
        // one aborts the whole method before any contact is added.
        String decEM1 = AESHelper.decrypt(jsonObject.getString("EMC1"));
        List<EmergencyContact> list = new ArrayList<>();
        String decEM2 = AESHelper.decrypt(jsonObject.getString("EMC2"));

        Gson gson = new Gson();
        try {
            // Empty decrypted text yields a blank contact, which keeps the slot. For example, an
            // empty EMC1 and a valid EMC2 give [blank, parsed].
            EmergencyContact contact = TextUtils.isEmpty(decEM1) ? new EmergencyContact() : gson.fromJson(decEM1, EmergencyContact.class);
            list.add(contact);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        try {
            EmergencyContact contact = TextUtils.isEmpty(decEM2) ? new EmergencyContact() : gson.fromJson(decEM2, EmergencyContact.class);
            list.add(contact);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        userModel.setEmergencyContacts(list);

        String decADD = AESHelper.decrypt(jsonObject.getString("ADD"));
        // Unlike the contacts, bad address JSON or any missing address key throws JSONException,
        // so no partial model is returned.
        JSONObject addressJSONObject = new JSONObject(decADD);
        userModel.setAreaId(addressJSONObject.getString("AREA"));
        userModel.setDistrictId(addressJSONObject.getString("DIST"));
        userModel.setStreet(addressJSONObject.getString("ST"));
        userModel.setEstate(addressJSONObject.getString("ES"));
        userModel.setBlock(addressJSONObject.getString("BK"));
        userModel.setFloor(addressJSONObject.getString("FR"));
        userModel.setFlat(addressJSONObject.getString("FT"));
        userModel.setBuilding(addressJSONObject.getString("BN"));

        return userModel;
    }

}
