/*
 * Holds app-wide constants and a few mutable globals that other classes read directly: drawer and
 * request-code numbers, server endpoint addresses with parameter-name arrays and short code
 * strings named after them, application status codes, request tags and analytics labels. Every
 * endpoint address is BASE_URL with a script name appended, so changing that one field moves all
 * of them. SD_FOLDER is the only field whose value comes from a call into TTOAApplication while
 * the class is initialised.
 */
package org.brivarix.ttoa.util;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.TTOAApplication;

public class Setting {
    /**
     * Not final, so any class can change the ratio at runtime and every later reader sees the new
     * value; it starts at 2.
     */
    public static int PICTURE_RESIZE_RATIO = 2;
    public static final String DEFAULT_TIME = "2015-01-01 00:00:00";
    public static final String DEVICE_KIND = "2";
    public static final String APP_VER_NUM = "2";
    /**
     * Drawer positions run 0 to 9 with no gaps or repeats.
     */
    public static final int NEW_APPLICATION_DRAWER= 0;
    public static final int MY_APPLICATION_DRAWER= 1;
    public static final int TIPS_DRAWER=2;
    public static final int MY_PAYMENT_DRAWER= 3;
    public static final int INBOX_DRAWER= 4;
    public static final int MY_PROFILE_DRAWER =5;
    public static final int CONTACT_US_DRAWER=6;
    public static final int SETTING_DRAWER =7;
    public static final int TUTORIAL_DRAWER =8;
    public static final int FAQ_DRAWER =9;
    public static final int VERIFY_LOGIN = 1;

    /**
     * Permission codes 100 to 103 differ from each other and from the camera and gallery codes 120
     * and 121, so a result handler can tell each request apart by its code alone.
     */
    public static final int PERMISSION_REQUEST_CODE_GENERAL = 100;
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 101;
    public static final int PERMISSION_REQUEST_CODE_STORAGE = 102;
    public static final int PERMISSION_REQUEST_CODE_ACCOUNT = 103;

    public static final String PreferenceTag = "cic_ttoa";
    /**
     * Repeats the .jpg extension as its own literal, so changing PHOTO_FILE_EXT leaves this name
     * unchanged.
     */
    public static final String CAMERA_PHOTO_FILE_NAME = "myphoto.jpg";
    public static final String PHOTO_FILE_EXT = ".jpg";
    public static final int CAMERA_REQUEST_CODE = 120;
    public static final int GALLERY_REQUEST_CODE = 121;
    /**
     * Computed once, when the class is initialised, as the publish directory path plus /CIC_TTOA;
     * later changes to that path are not picked up.
     */
    public static final String SD_FOLDER= TTOAApplication.getPublishDirPath()+ "/CIC_TTOA";
    /**
     * Ends with a slash, so each endpoint below appends its script name directly, e.g.
     * VarLogin_url is this value followed by varLogin.php.
     */
    public static final String BASE_URL = "https://service.example/TTOA_CMS_P2/api/";
    public static final String homePageURL = "http://www.homepage.example/chi/";
    public static final String disclaimerURL ="http://www.disclaimer.example/chi/index_noflash.html";
    /**
     * Format pattern with one positional argument: String.format(notesURL, "faq") fills %1$s to
     * give the bundled asset page faq.html.
     */
    public static final String notesURL ="file:///android_asset/%1$s.html";
    /**
     * Holds a style resource id and is not final, so the theme can be swapped at runtime; it
     * starts as R.style.Theme_Medium.
     */
    public static int currentFont = R.style.Theme_Medium;

    public static final int ERROR=0,SUCCESS=1;


    /**
     * Attachment type codes are strings 1, 2 and 4, with no 3, so compare them with equals rather
     * than as numbers.
     */
    public static final String ATTACHMENT_HKID="1",ATTACHMENT_OTHER="2",ATTACHMENT_WORKING_EXPERIENCE="4";
    /**
     * Both attachment limits are 3 but are separate fields, so changing one leaves the other as it
     * is.
     */
    public static final int MAX_ATTACHMENT_FILE_NUM =3;

    public static final int MAX_ATTACHMENT_FILE_REQUIREMENT=3;

    /**
     * Language ids are the strings 1 to 6, one per lang_ field.
     */
    public static final String lang_EN = "1",lang_CN="2",lang_SC= "3",lang_HI = "4",lang_UR = "5",lang_NE = "6";
    /**
     * Each address concatenates only compile-time constants, so each is itself a constant fixed at
     * build time.
     */
    public static final String VarLogin_url= BASE_URL+"varLogin.php",
            SubFormInfo_url= BASE_URL+"SubFormInfo.php",
            ObtainFormList_url= BASE_URL+"ObtainFormList.php",
            ObtainFormDetail_url= BASE_URL+"ObtainFormDtl.php",
            EditUserInfo_url= BASE_URL+"EditUInfo.php",
            ChangePassword_url= BASE_URL+"Changepws.php",
            CancelForm_url= BASE_URL+"CancelForm.php",
            SubPayinfo_url= BASE_URL+"SubPayinfo.php",
            ObtainNoti_url= BASE_URL+"ObtainNoti.php",
            RegToken_url= BASE_URL+"RegToken.php",
            ObtainAttachment_url= BASE_URL+"ObtainAttachment.php",
            VerUserExist_url= BASE_URL+"VerUserExist.php",
            UpdateInfo_url= BASE_URL+"UpdateInfo.php",
            ObtainExamPdf_url = BASE_URL+"ObtainExamPdf.php",
            Forgotpws_url = BASE_URL+"Forgotpws.php",
            VerUserAccKind_url = BASE_URL+"VerUserAccKind.php",
            ObtainBarCode_url = BASE_URL + "ObtainBarCode.php",
            ObtainVideoList_url = BASE_URL + "ObtainVideoList.php",
            CheckVersion_url = BASE_URL + "CheckAppVersion.php";

    /**
     * Each _key array lists parameter names for the endpoint with the same prefix; every array
     * starts with V and all but CheckVersion_key contain CC. The arrays are not final, so both
     * references and elements can be replaced at runtime.
     */
    public static String[] VarLogin_key={"V","UN","DID","TOKEN","TP","PWD","DT","CC","LANGID"};
    /**
     * Names are case-sensitive and spelled differently across arrays: Mno here, MNO in
     * EditUserInfo_key, MNo in Forgotpws_key.
     */
    public static String[] VarSubFormInfo_key={"V","ACTION","APPID","UID","T","DK","UDID","CNAME","SNAME","GNAME","H","CNO","Mno","EM","EMC1","EMC2","BD","ADD","EX_INFO","AN","TE","JOB","ATT","RPUSH","DT","CC","RSTR","LID"};
    public static String[] ObtainFormList_key={"V","UID","T","DK","UDID","FUT","CC"};
    public static String[] ObtainFormDetail_key={"V","UID","T","DK","UDID","APPID","SFUT","CC"};
    public static String[] EditUserInfo_key={"V","UID","T","DK","UDID","CNAME","SNAME","GNAME","CNO","MNO","EM","EMC1","EMC2","BD","ADD","DT","CC"};
    public static String[] ChangePassword_key={"V","UID","T","DK","UDID","OP","NP","DT","CC"};
    public static String[] CancelForm_key={"V","UID","T","DK","UDID","APPID","CC"};
    public static String[] SubPayInfo_key={"V","UID","T","DK","UDID","SAID","TM","PR","ATT","DT","CC"};
    public static String[] ObtainNoti_key={"V","UID","T","DK","UDID","NUT","CC"};
    public static String[] RegToken_key={"V","ID","TK","RADV","LG","DK","UDID","DT","CC"};
    public static String[] ObtainAttachment_key={"V","UID","T","DK","UDID","APPID","TIME","SEQ","CC"};
    public static String[] VerUserExist_key={"V","DT","H","CC"};
    public static String[] ObtainExamPdf_key={"V","UID","T","DK","UDID","APPID","EC","NOT","CC"};
    public static String[] Forgotpws_key={"V","MNo","UN","LANGID","DT","CC"};
    public static String[] VerUserAccKind_key={"V","UID","T","DK","UDID","CC","DT"};
    public static String[] UpdateInfo_key={"V","DT","CC","IUT"};
    public static String[] ObtainBarCode_key={"V","UID","T","DK","UDID","APPID","DT","CC"};
    public static String[] ObtainVideoList_key={"V","DK","DT","UDID","FUT","CC"};
    public static String[] CheckVersion_key={"V","UDID","ASV","DK"};


    /**
     * Each _CC string shares its prefix with an endpoint above; CheckVersion has none, and its key
     * array has no CC.
     */
    public static String VarLogin_CC="VLog";
    public static String SubFormInfo_CC="SForm";
    public static String ObtainFormList_CC="OFL";
    public static String ObtainFormDetail_CC="OFD";
    public static String EditUserInfo_CC="EInfo";
    public static String ChangePassword_CC="CPwd";
    public static String CancelForm_CC="CF";
    public static String SubPayinfo_CC="SPay";
    public static String ObtainNoti_CC="ONoti";
    public static String RegToken_CC="RTok";
    public static String ObtainAttachment_CC="OAtt";
    public static String VerUserExist_CC="VUE";
    public static String UpdateInfo_CC="UpMP";
    public static String ObtainExamPdf_CC="OEPDF";
    public static String Forgotpws_CC="FPwd";
    public static String VerUserAccKind_CC="VUAK";
    public static String ObtainBarCode_CC = "OBC";
    public static String ObtainVideoList_CC = "OVL";



    /* Application status */
    public static final int STATUS_SAVED=0;
    /**
     * Status codes run from 0 (STATUS_SAVED) to 16 without gaps or repeats.
     */
    public static final int STATUS_OPEN=1;
    public static final int STATUS_SUBMITTED=2;
    public static final int STATUS_CANCEL=3;
    public static final int STATUS_REJECT=4;
    public static final int STATUS_PEND_FOR_PAY = 5;
    public static final int STATUS_READY_PAY = 6;
    public static final int STATUS_EXPIRED = 7;
    public static final int STATUS_PEND_FOR_PAY_APPROVE = 8;
    public static final int STATUS_PEND_FOR_SCHEDULE = 9;
    public static final int STATUS_PEND_FOR_EXAM = 10;
    public static final int STATUS_REFUND = 11;
    public static final int STATUS_WITHDRAW = 12;
    public static final int STATUS_PEND_FOR_RESULT = 13;
    public static final int STATUS_RESULT = 14;
    public static final int STATUS_COMPLETE = 15;
    public static final int STATUS_INEGILIBLE = 16;

    /* Form Action */
    public static final String CREATE_FORM = "1",EDIT_FORM = "2";
    /**
     * These are ints, unlike the string form actions above, so they never equal CREATE_FORM or
     * EDIT_FORM.
     */
    public static final int MY_PAYMENT = 3;
    public static final int PAYMENT = 4;
    /**
     * Push preference values are the strings 1 for yes and 0 for no.
     */
    public static final String RECEIVE_PUSH_YES = "1", RECEIVE_PUSH_NO = "0";
/* Tag Number*/
    public static final int ObtainFormList_tag=4;
    /**
     * Tags start at 4 with ObtainFormList_tag and are all distinct; 12 and 14 are unused, and
     * VarLogin, SubFormInfo and EditUserInfo have no tag.
     */
    public static final int ObtainFormDetail_tag=5;
    public static final int ChangePassword_tag=6;
    public static final int CancelForm_tag=7;
    public static final int SubPayinfo_tag=8;
    public static final int ObtainNoti_tag=9;
    public static final int RegToken_tag=10;
    public static final int ObtainAttachment_tag=11;
    public static final int VerUserExist_tag=13;
    public static final int ObtainExamPdf_tag=15;
    public static final int Forgotpws_tag=16;
    public static final int VerUserAccKind_tag=17;
    public static final int ObtainBarCode_tag=18;
    public static final int ObtainVideoList_tag=19;
    public static final int UpdateInfo_tag=20;
    public static final int CheckVersion_tag = 21;

/* Submitted Form Result */
    public static final int SAVE_FORM =1 ,SUBMIT_FORM=2,SUBMITTED_FORM=2,CANCEL_FORM =3;

/* GA */
    public static final String GA_CODE = "YOUR_GA_TRACKING_ID";
    /**
     * Analytics names fall into screen, category, action and label groups; most action values are
     * their category value, an underscore and a verb, e.g. Inbox gives Inbox_View. None of these
     * fields is final, and VALUE_NONE is the string -1.
     */
    public static String SCREEN_SPLASH = "Launch",
            SCREEN_NEW_APPLICATION = "New Application",
            SCREEN_MY_APPLICATION = "My Application",
            SCREEN_MY_PAYMENT = "My Payment",
            SCREEN_LOGIN = "Login",
            SCREEN_INBOX = "Inbox",
            SCREEN_MY_PROFILE = "My Profile",
            SCREEN_ABOUT_US = "About Us",
            SCREEN_SETTING = "Setting",
            SCREEN_TUTORIAL = "Tutorial",
            SCREEN_FAQ = "FAQ",
            SCREEN_VIDEO_LIST = "Video List",
            SCREEN_MOCK_PAPER = "MOCK PAPER",

            CATEGORY_General = "General",
            CATEGORY_Form = "Form",
            CATEGORY_Profile = "Profile",
            CATEGORY_MyApp = "MyApp",
            CATEGORY_MyPay = "MyPay",
            CATEGORY_Inbox = "Inbox",
            CATEGORY_AboutUs = "AboutUs",
            CATEGORY_Setting = "Setting",
            CATEGORY_Tutorial = "Tutorial",
            CATEGORY_FAQ = "FAQ",
            CATEGORY_VIDEO = "Video",
            CATEGORY_MOCK_PAPER = "Mock_Paper",


            ACTION_General_Launch = "General_Launch",
            ACTION_General_Login = "General_Login",
            ACTION_General_Logout = "General_Logout",
            ACTION_Form_Submit = "Form_Submit",
            ACTION_Form_Selected = "Form_Selected",
            ACTION_Profile_View = "Profile_View",
            ACTION_Profile_ChangePwd = "Profile_ChangePwd",
            ACTION_Profile_UpdateInfo = "Profile_UpdateInfo",
            ACTION_MyApp_Cancel = "MyApp_Cancel",
            ACTION_MyPay_SubmitPay = "MyPay_SubmitPay",
            ACTION_Inbox_View = "Inbox_View",
            ACTION_Inbox_PDF = "Inbox_PDF",
            ACTION_AboutUs_View = "AboutUs_View",
            ACTION_AboutUs_Website = "AboutUs_Website",
            ACTION_Setting_View = "Setting_View",
            ACTION_Setting_Lang = "Setting_Lang",
            ACTION_Tutorial_View = "Tutorial_View",
            ACTION_FAQ_View = "FAQ_View",
            ACTION_VIDEO_View = "Video_View",
            ACTION_MOCK_View = "Mock_View",


            LABEL_Jobtype = "Jobtype",
            LABEL_FormID = "FormID",
            LABEL_Barcode = "Barcode",
            LABEL_Normal = "Normal",
            LABEL_Eng = "Eng",
            LABEL_TChi = "TChi",
            LABEL_SChi = "SChi",
            LABEL_Urdu = "Urdu",
            LABEL_Hindi = "Hindi",
            LABEL_Nepa = "Nepa",

            VALUE_NONE = "-1";

    public static String IMAGE_INTENT = "IMAGE_INTENT";

    // Guidance note URL keys
    public static final String GUIDANCE_NOTE_URL="GUIDANCE_NOTE_URL";
    /**
     * Each guidance key's value is the same text as its field name.
     */
    public static final String GUIDANCE_NOTE_URL_TC="GUIDANCE_NOTE_URL_TC";
    public static final String GUIDANCE_NOTE_URL_SC="GUIDANCE_NOTE_URL_SC";
}
