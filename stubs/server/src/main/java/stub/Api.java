/*
 * Part of the stand-in for the app's backend, which can't be had (see StubServer).
 * The endpoints the app calls (dispatched on the file name, e.g. varLogin.php): each reply is computed
 * from the in-memory state, which the requests change. Field names follow the app's models
 * (APImodel/*, beans/VideoApiBean, networkutils/JSONUtil) and the key arrays in util/Setting.java.
 * Result "1" OK, "0" failure, "21" invalid session, "22" wrong credentials, "24" update required;
 * every failure carries EMsg.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class Api {
    static final String ZERO_TIME = "0000-00-00 00:00:00";
    static final String DEFAULT_TIME = "2015-01-01 00:00:00";
    private static final Gson GSON = new Gson();
    private static final SecureRandom RND = new SecureRandom();

    /** The whole server state (see data/default.json for its shape). */
    JsonObject state;
    /** "formId:questionId" -> session id, from the bundled form DB's template_form_link (may be empty). */
    final Map<String, Integer> questionSessions;

    Api(JsonObject state, Map<String, Integer> questionSessions) {
        this.questionSessions = questionSessions;
        load(state);
    }

    /** Takes a starting state and fills in what can be derived: password hashes, applicants, attachment images. */
    void load(JsonObject s) {
        state = s;
        for (String k : new String[]{"accounts", "applications", "notifications", "tradeImages", "videos", "pushRegistrations", "payments"})
            if (!state.has(k)) state.add(k, new JsonArray());
        for (JsonObject acc : list("accounts")) {
            if (!acc.has("pwdHash")) acc.addProperty("pwdHash", Media.md5(str(acc, "password")));
            if (!acc.has("T")) acc.addProperty("T", "");
            if (!acc.has("sessionExpired")) acc.addProperty("sessionExpired", false);
        }
        for (JsonObject app : list("applications")) {
            if (!app.has("applicant")) {
                JsonObject acc = account("UID", str(app, "UID"));
                JsonObject a = new JsonObject();
                for (String k : new String[]{"CNAME", "SNAME", "GNAME", "CNO", "MNO", "EM", "BD", "ADD", "EMC1", "EMC2"})
                    if (acc != null && acc.has(k)) a.add(k, acc.get(k).deepCopy());
                if (acc != null) a.addProperty("H", str(acc, "HKID"));
                app.add("applicant", a);
            }
            if (!app.has("ATT")) app.add("ATT", new JsonArray());
            for (JsonElement e : app.getAsJsonArray("ATT")) {
                JsonObject att = e.getAsJsonObject();
                if (!att.has("AF"))
                    att.addProperty("AF", Base64.getEncoder().encodeToString(Media.plainPng("att" + str(app, "APPID") + "-" + str(att, "SEQ"), 64, 64)));
            }
        }
    }

    // ------------------------------------------------------------------ dispatch

    JsonObject call(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "varLogin": return varLogin(p);
            case "SubFormInfo": return subFormInfo(p);
            case "ObtainFormList": return obtainFormList(p);
            case "ObtainFormDtl": return obtainFormDtl(p);
            case "ObtainAttachment": return obtainAttachment(p);
            case "ObtainExamPdf": return obtainExamPdf(p);
            case "ObtainBarCode": return obtainBarCode(p);
            case "SubPayinfo": return subPayinfo(p);
            case "CancelForm": return cancelForm(p);
            case "EditUInfo": return editUInfo(p);
            case "VerUserAccKind": return verUserAccKind(p);
            case "Changepws": return changepws(p);
            case "Forgotpws": return forgotpws(p);
            case "VerUserExist": return verUserExist(p);
            case "ObtainNoti": return obtainNoti(p);
            case "RegToken": return regToken(p);
            case "UpdateInfo": return updateInfo(p);
            case "CheckAppVersion": return checkAppVersion(p);
            case "ObtainVideoList": return obtainVideoList(p);
            default: return fail("0", "Unknown service " + endpoint);
        }
    }

    // ------------------------------------------------------------------ accounts

    private JsonObject varLogin(Map<String, String> p) {
        JsonObject acc = account("HKID", Media.dec(p.get("UN")));
        if (acc == null || !str(acc, "pwdHash").equalsIgnoreCase(p.getOrDefault("PWD", "")))
            return fail("22", "Incorrect HKID or password.");
        newSession(acc);
        acc.addProperty("pushToken", p.getOrDefault("TOKEN", ""));
        acc.addProperty("lang", p.getOrDefault("LANGID", ""));
        return userRecord(acc);
    }

    private JsonObject verUserExist(Map<String, String> p) {
        JsonObject r = ok();
        r.addProperty("EXIST", account("HKID", Media.dec(p.get("H"))) != null ? "1" : "0");
        return r;
    }

    private JsonObject verUserAccKind(Map<String, String> p) {
        JsonObject acc = session(p.get("UID"), p.get("T"));
        if (acc == null) return invalidSession();
        JsonObject r = ok();
        r.addProperty("AK", str(acc, "accountKind"));
        return r;
    }

    private JsonObject editUInfo(Map<String, String> p) {
        JsonObject acc = session(Media.dec(p.get("UID")), Media.dec(p.get("T")));
        if (acc == null) return invalidSession();
        for (String k : new String[]{"CNAME", "SNAME", "GNAME", "CNO", "MNO", "EM", "BD"})
            acc.addProperty(k, Media.dec(p.get(k)));
        for (String k : new String[]{"EMC1", "EMC2", "ADD"})
            acc.add(k, jsonOrEmpty(Media.dec(p.get(k))));
        return userRecord(acc);
    }

    private JsonObject changepws(Map<String, String> p) {
        JsonObject acc = session(p.get("UID"), p.get("T"));
        if (acc == null) return invalidSession();
        if (!str(acc, "pwdHash").equalsIgnoreCase(p.getOrDefault("OP", "")))
            return fail("0", "The old password is incorrect.");
        acc.addProperty("pwdHash", p.getOrDefault("NP", "").toLowerCase());
        acc.remove("password");
        return ok();
    }

    private JsonObject forgotpws(Map<String, String> p) {
        JsonObject acc = account("HKID", Media.dec(p.get("UN")));
        if (acc == null || !str(acc, "MNO").equals(Media.dec(p.get("MNo"))))
            return fail("0", "The mobile number and HKID do not match our records.");
        String pw = newPassword();
        acc.addProperty("password", pw);
        acc.addProperty("pwdHash", Media.md5(pw));
        System.out.println("Forgotpws: new password for " + str(acc, "HKID") + " sent to " + str(acc, "MNO") + ": " + pw);
        return ok();
    }

    private JsonObject regToken(Map<String, String> p) {
        String uid = p.getOrDefault("ID", "");
        JsonObject reg = null;
        for (JsonObject r : list("pushRegistrations"))
            if (str(r, "UDID").equals(p.getOrDefault("UDID", "")) && str(r, "ID").equals(uid)) reg = r;
        if (reg == null) {
            reg = new JsonObject();
            state.getAsJsonArray("pushRegistrations").add(reg);
        }
        for (String k : new String[]{"ID", "TK", "RADV", "LG", "DK", "UDID"}) reg.addProperty(k, p.getOrDefault(k, ""));
        reg.addProperty("DT", now());
        JsonObject acc = uid.isEmpty() ? null : account("UID", uid);
        if (acc != null) {
            acc.addProperty("pushToken", p.getOrDefault("TK", ""));
            acc.addProperty("push", p.getOrDefault("RADV", ""));
            acc.addProperty("lang", p.getOrDefault("LG", ""));
        }
        return ok();
    }

    // ------------------------------------------------------------------ applications

    private JsonObject subFormInfo(Map<String, String> p) {
        String uid = p.getOrDefault("UID", "");
        JsonObject acc;
        String newPw = null;
        String hkid = Media.dec(p.get("H"));
        if (!uid.isEmpty()) {
            acc = session(uid, p.get("T"));
            if (acc == null) return invalidSession();
        } else {
            if (account("HKID", hkid) != null)
                return fail("0", "An account with this HKID already exists. Please log in first.");
            acc = new JsonObject();
            acc.addProperty("UID", nextId("accounts", "UID", 1000));
            acc.addProperty("HKID", hkid);
            newPw = newPassword();
            acc.addProperty("password", newPw);
            acc.addProperty("pwdHash", Media.md5(newPw));
            acc.addProperty("accountKind", 2);
            acc.addProperty("APTNO", String.format("C%07d", acc.get("UID").getAsInt()));
            for (String k : new String[]{"CNAME", "SNAME", "GNAME", "CNO", "EM", "BD"}) acc.addProperty(k, Media.dec(p.get(k)));
            acc.addProperty("MNO", Media.dec(p.get("Mno")));
            for (String k : new String[]{"EMC1", "EMC2", "ADD"}) acc.add(k, jsonOrEmpty(Media.dec(p.get(k))));
            acc.addProperty("SMSVER", "1");
            acc.addProperty("sessionExpired", false);
            state.getAsJsonArray("accounts").add(acc);
            newSession(acc);
        }
        JsonObject ex = JsonParser.parseString(p.getOrDefault("EX_INFO", "{}")).getAsJsonObject();
        JsonObject app = new JsonObject();
        int appId = nextId("applications", "APPID", 1000);
        app.addProperty("APPID", appId);
        app.addProperty("UID", acc.get("UID").getAsInt());
        app.addProperty("FID", str(ex, "FID"));
        app.addProperty("TID", str(ex, "TID"));
        app.addProperty("FL", "1");
        app.addProperty("LID", p.getOrDefault("LID", "1"));
        app.addProperty("SS", "2");
        app.addProperty("RMK", "");
        app.addProperty("PR", "0");
        app.addProperty("FEXD", "");
        app.addProperty("BC_UT", ZERO_TIME);
        app.add("SP", new JsonArray());
        app.add("E_SCH", new JsonArray());
        app.addProperty("MD", now());
        app.addProperty("LTIME", "1");
        JsonObject a = new JsonObject();
        for (String k : new String[]{"CNAME", "SNAME", "GNAME", "H", "CNO", "EM", "BD"}) a.addProperty(k, Media.dec(p.get(k)));
        a.addProperty("MNO", Media.dec(p.get("Mno")));
        for (String k : new String[]{"EMC1", "EMC2", "ADD"}) a.add(k, jsonOrEmpty(Media.dec(p.get(k))));
        app.add("applicant", a);
        JsonArray answers = new JsonArray();
        for (JsonElement e : JsonParser.parseString(blankTo(p.get("AN"), "[]")).getAsJsonArray()) {
            JsonObject an = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("SID", sessionOf(str(ex, "FID"), str(an, "QID")));
            row.addProperty("QID", an.get("QID").getAsInt());
            row.addProperty("AID", an.get("AID").getAsInt());
            row.addProperty("AC", str(an, "AC"));
            answers.add(row);
        }
        app.add("AN", answers);
        app.addProperty("TE", p.getOrDefault("TE", ""));
        app.add("JOB", JsonParser.parseString(blankTo(p.get("JOB"), "[]")).getAsJsonArray());
        JsonArray atts = new JsonArray();
        int seq = 0;
        for (JsonElement e : JsonParser.parseString(blankTo(Media.dec(p.get("ATT")), "[]")).getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            String attId = str(in, "ATTID");
            JsonObject att = new JsonObject();
            att.addProperty("SEQ", seq++);
            att.addProperty("KD", attId.equals("1") ? "1" : attId.equals("4") ? "4" : "2");
            att.addProperty("ATTID", attId);
            att.addProperty("AN", str(in, "AN"));
            att.addProperty("AFN", str(in, "AFN"));
            att.addProperty("AF", str(in, "AF"));
            atts.add(att);
        }
        app.add("ATT", atts);
        app.addProperty("RPUSH", p.getOrDefault("RPUSH", ""));
        state.getAsJsonArray("applications").add(app);
        notify(app, 0);
        JsonObject r = newPw != null ? userRecord(acc) : ok();
        r.addProperty("APPID", String.valueOf(appId));
        if (newPw != null) r.addProperty("PWD", Media.enc(newPw));
        return r;
    }

    private JsonObject obtainFormList(Map<String, String> p) {
        JsonObject acc = session(p.get("UID"), p.get("T"));
        if (acc == null) return invalidSession();
        JsonArray recs = new JsonArray();
        for (JsonObject app : list("applications")) {
            if (!str(app, "UID").equals(str(acc, "UID"))) continue;
            JsonObject f = new JsonObject();
            f.addProperty("APPID", str(app, "APPID"));
            JsonObject ex = new JsonObject();
            ex.addProperty("FID", str(app, "FID"));
            ex.addProperty("TID", str(app, "TID"));
            ex.addProperty("FL", blankTo(str(app, "FL"), "1"));
            f.add("EX_INFO", ex);
            f.addProperty("SS", str(app, "SS"));
            JsonArray sp = new JsonArray();
            for (JsonElement e : arr(app, "SP")) sp.add(strings(e.getAsJsonObject(), "SEQ", "FN", "F"));
            f.add("SP", sp);
            f.addProperty("RMK", str(app, "RMK"));
            f.addProperty("PR", blankTo(str(app, "PR"), "0"));
            f.addProperty("FEXD", str(app, "FEXD"));
            f.addProperty("BCODE", "");
            f.addProperty("BC_UT", blankTo(str(app, "BC_UT"), ZERO_TIME));
            JsonArray sch = new JsonArray();
            for (JsonElement e : arr(app, "E_SCH"))
                sch.add(strings(e.getAsJsonObject(), "FDT", "TDT", "K", "V", "EC", "QRC", "NOT", "SS", "D_EN", "D_TC", "D_SC"));
            f.add("E_SCH", sch);
            f.addProperty("MD", str(app, "MD"));
            f.addProperty("LID", blankTo(str(app, "LID"), "1"));
            recs.add(f);
        }
        JsonObject r = ok();
        r.addProperty("DT", now());
        r.addProperty("APTNO", str(acc, "APTNO"));
        r.addProperty("FNo", recs.size());
        r.add("FRec", recs);
        return r;
    }

    private JsonObject obtainFormDtl(Map<String, String> p) {
        JsonObject acc = session(p.get("UID"), p.get("T"));
        if (acc == null) return invalidSession();
        JsonObject app = ownApp(acc, p.get("APPID"));
        if (app == null) return fail("0", "Application not found.");
        String sfut = p.getOrDefault("SFUT", DEFAULT_TIME);
        JsonObject r = ok();
        r.addProperty("DT", now());
        // Not modified since the copy the app holds (its detail DT): the app keeps its rows.
        if (!sfut.isEmpty() && !sfut.equals(DEFAULT_TIME) && sfut.compareTo(str(app, "MD")) >= 0) {
            r.addProperty("NOUPD", "1");
            return r;
        }
        String time = blankTo(str(app, "LTIME"), "1");
        JsonObject a = app.getAsJsonObject("applicant");
        r.addProperty("LTIME", time);
        for (String k : new String[]{"CNAME", "SNAME", "GNAME", "CNO", "EM", "BD"}) r.addProperty(k, Media.enc(str(a, k)));
        r.addProperty("Mno", Media.enc(str(a, "MNO")));
        r.addProperty("ADD", Media.enc(address(a.get("ADD")).toString()));
        r.addProperty("EMC1", Media.enc(jsonText(a.get("EMC1"))));
        r.addProperty("EMC2", Media.enc(jsonText(a.get("EMC2"))));
        JsonArray an = new JsonArray();
        for (JsonElement e : arr(app, "AN")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("TIME", time);
            o.addProperty("SID", in.has("SID") ? in.get("SID").getAsInt() : sessionOf(str(app, "FID"), str(in, "QID")));
            o.addProperty("QID", in.get("QID").getAsInt());
            o.addProperty("AID", in.get("AID").getAsInt());
            o.addProperty("AC", str(in, "AC"));
            o.addProperty("SS", "1");
            an.add(o);
        }
        r.addProperty("ANNo", an.size());
        r.add("ANRec", an);
        r.addProperty("TE", str(app, "TE"));
        JsonArray jobs = new JsonArray();
        for (JsonElement e : arr(app, "JOB")) {
            JsonObject o = strings(e.getAsJsonObject(), "FD", "ED", "L", "JT", "CN", "CT");
            o.addProperty("TIME", time);
            o.addProperty("SS", "1");
            jobs.add(o);
        }
        r.addProperty("JOBNo", jobs.size());
        r.add("JOBRec", jobs);
        JsonArray atts = new JsonArray();
        for (JsonElement e : arr(app, "ATT")) {
            JsonObject o = strings(e.getAsJsonObject(), "SEQ", "AN", "KD");
            o.addProperty("TIME", time);
            o.addProperty("SS", "1");
            atts.add(o);
        }
        r.addProperty("ATTNo", atts.size());
        r.add("ATTRec", atts);
        r.addProperty("RPUSH", blankTo(str(app, "RPUSH"), "1"));
        r.addProperty("ONO", "");
        return r;
    }

    private JsonObject obtainAttachment(Map<String, String> p) {
        JsonObject acc = session(p.get("UID"), p.get("T"));
        if (acc == null) return invalidSession();
        JsonObject app = ownApp(acc, p.get("APPID"));
        if (app == null) return fail("0", "Application not found.");
        for (JsonElement e : arr(app, "ATT")) {
            JsonObject att = e.getAsJsonObject();
            if (str(att, "SEQ").equals(p.getOrDefault("SEQ", ""))) {
                JsonObject r = ok();
                r.addProperty("AF", Media.enc(str(att, "AF")));
                return r;
            }
        }
        return fail("0", "Attachment not found.");
    }

    private JsonObject cancelForm(Map<String, String> p) {
        JsonObject acc = session(p.get("UID"), p.get("T"));
        if (acc == null) return invalidSession();
        JsonObject app = ownApp(acc, p.get("APPID"));
        if (app == null) return fail("0", "Application not found.");
        if (!str(app, "SS").equals("2")) return fail("0", "This application can no longer be cancelled.");
        app.addProperty("SS", "3");
        app.addProperty("MD", now());
        notify(app, 1);
        return ok();
    }

    // ------------------------------------------------------------------ exams and payment

    private JsonObject obtainExamPdf(Map<String, String> p) {
        JsonObject acc = session(p.get("UID"), p.get("T"));
        if (acc == null) return invalidSession();
        JsonObject app = ownApp(acc, p.get("APPID"));
        if (app == null) return fail("0", "Application not found.");
        for (JsonElement e : arr(app, "E_SCH")) {
            JsonObject ex = e.getAsJsonObject();
            if (str(ex, "NOT").equals(p.getOrDefault("NOT", "")) || str(ex, "EC").equals(p.getOrDefault("EC", ""))) {
                JsonObject a = app.getAsJsonObject("applicant");
                List<String> lines = new ArrayList<>();
                lines.add("Trade Test Admission Slip");
                lines.add("");
                lines.add("Application no.: " + str(app, "APPID"));
                lines.add("Candidate no.: " + str(acc, "APTNO"));
                lines.add("Name: " + str(a, "SNAME") + " " + str(a, "GNAME"));
                lines.add("HKID: " + str(a, "H"));
                lines.add("Form: " + str(app, "FID") + "   Trade: " + str(app, "TID"));
                lines.add("Exam ref.: " + str(ex, "EC") + "   Sitting: " + str(ex, "NOT"));
                lines.add("Time: " + str(ex, "FDT") + " to " + str(ex, "TDT"));
                lines.add("Venue: " + str(ex, "V"));
                lines.add(str(ex, "D_EN"));
                JsonObject r = ok();
                r.addProperty("PDF", Base64.getEncoder().encodeToString(Media.pdf(lines)));
                return r;
            }
        }
        return fail("0", "No exam slip for this application.");
    }

    private JsonObject obtainBarCode(Map<String, String> p) {
        JsonObject acc = session(p.get("UID"), p.get("T"));
        if (acc == null) return invalidSession();
        JsonObject app = ownApp(acc, p.get("APPID"));
        if (app == null) return fail("0", "Application not found.");
        if (!str(app, "SS").equals("6") || blankTo(str(app, "BC_UT"), ZERO_TIME).equals(ZERO_TIME))
            return fail("0", "This application cannot be paid by barcode.");
        JsonObject r = ok();
        r.addProperty("BCODE", Base64.getEncoder().encodeToString(Media.barcodePng(barcodeText(app))));
        r.addProperty("DT", str(app, "BC_UT"));
        return r;
    }

    /** What the payment barcode encodes: the application and its fee. */
    static String barcodeText(JsonObject app) {
        return String.format("TT%08d%08d", app.get("APPID").getAsInt(), Integer.parseInt(blankTo(str(app, "PR"), "0").replaceAll("\\..*", "")));
    }

    private JsonObject subPayinfo(Map<String, String> p) {
        JsonObject acc = session(Media.dec(p.get("UID")), Media.dec(p.get("T")));
        if (acc == null) return invalidSession();
        JsonArray said = JsonParser.parseString(blankTo(Media.dec(p.get("SAID")), "[]")).getAsJsonArray();
        List<JsonObject> apps = new ArrayList<>();
        for (JsonElement e : said) {
            JsonObject app = ownApp(acc, e.getAsString());
            if (app == null || !str(app, "SS").equals("6"))
                return fail("0", "Application " + e.getAsString() + " is not ready for payment.");
            apps.add(app);
        }
        if (apps.isEmpty()) return fail("0", "No application chosen.");
        JsonObject pay = new JsonObject();
        pay.addProperty("PAYID", nextId("payments", "PAYID", 0));
        pay.addProperty("UID", acc.get("UID").getAsInt());
        pay.add("SAID", said);
        pay.addProperty("TM", Media.dec(p.get("TM")));
        pay.addProperty("PR", Media.dec(p.get("PR")));
        pay.add("ATT", JsonParser.parseString(blankTo(Media.dec(p.get("ATT")), "[]")));
        pay.addProperty("DT", now());
        state.getAsJsonArray("payments").add(pay);
        for (JsonObject app : apps) {
            app.addProperty("SS", "8");
            app.addProperty("MD", now());
            notify(app, 2);
        }
        return ok();
    }

    // ------------------------------------------------------------------ notifications and public info

    private JsonObject obtainNoti(Map<String, String> p) {
        JsonObject acc = session(p.get("UID"), p.get("T"));
        if (acc == null) return invalidSession();
        JsonArray recs = new JsonArray();
        for (JsonObject n : list("notifications")) {
            if (!str(n, "UID").equals(str(acc, "UID"))) continue;
            JsonObject o = strings(n, "T", "TT", "TS", "THI", "TUR", "TNE", "MG", "MGT", "MGS", "MGHI", "MGUR", "MGNE", "SS", "DT", "FID", "TID");
            for (String k : new String[]{"UID", "IBID", "MID", "SID", "IID"}) o.addProperty(k, n.has(k) ? n.get(k).getAsInt() : 0);
            recs.add(o);
        }
        JsonObject r = ok();
        r.addProperty("DT", now());
        r.addProperty("NNo", recs.size());
        r.add("NRec", recs);
        return r;
    }

    private JsonObject updateInfo(Map<String, String> p) {
        JsonObject r = ok();
        r.addProperty("GNo", "0");
        r.add("GRec", new JsonArray());
        r.addProperty("SL", "");
        JsonArray ti = new JsonArray();
        for (JsonObject t : list("tradeImages")) ti.add(strings(t, "TIID", "TID", "IP", "SEQ", "SS"));
        r.addProperty("TINo", String.valueOf(ti.size()));
        r.add("TIRec", ti);
        JsonObject gn = state.has("guidanceNotes") ? state.getAsJsonObject("guidanceNotes") : new JsonObject();
        for (String k : new String[]{"GN", "GN_TC", "GN_SC"}) r.addProperty(k, str(gn, k));
        r.addProperty("DT", now());
        // The time the app asked for changes since, kept for the tests.
        state.addProperty("updateInfoIUT", p.getOrDefault("IUT", ""));
        return r;
    }

    private JsonObject checkAppVersion(Map<String, String> p) {
        JsonObject v = state.has("appVersion") ? state.getAsJsonObject("appVersion") : new JsonObject();
        if (compareVersions(p.getOrDefault("ASV", ""), blankTo(str(v, "minVersion"), "0")) < 0) {
            JsonObject r = fail("24", str(v, "message"));
            r.addProperty("UL", str(v, "updateLink"));
            r.addProperty("UV", str(v, "latestVersion"));
            return r;
        }
        JsonObject r = ok();
        r.addProperty("UV", str(v, "latestVersion"));
        return r;
    }

    private JsonObject obtainVideoList(Map<String, String> p) {
        JsonArray recs = new JsonArray();
        for (JsonObject v : list("videos")) recs.add(v.deepCopy());
        JsonObject r = ok();
        r.addProperty("DT", now());
        r.addProperty("VNo", recs.size());
        r.add("VRec", recs);
        return r;
    }

    // ------------------------------------------------------------------ helpers

    /** The login reply: the user record JSONUtil.parseUserModel reads (all AES but SMSVER). */
    private JsonObject userRecord(JsonObject acc) {
        JsonObject r = ok();
        r.addProperty("UID", Media.enc(str(acc, "UID")));
        r.addProperty("T", Media.enc(str(acc, "T")));
        for (String k : new String[]{"CNAME", "SNAME", "GNAME", "CNO", "MNO", "EM", "BD"}) r.addProperty(k, Media.enc(str(acc, k)));
        r.addProperty("H", Media.enc(str(acc, "HKID")));
        r.addProperty("AGE", Media.enc(age(str(acc, "BD"))));
        r.addProperty("SMSVER", blankTo(str(acc, "SMSVER"), "1"));
        r.addProperty("EMC1", Media.enc(jsonText(acc.get("EMC1"))));
        r.addProperty("EMC2", Media.enc(jsonText(acc.get("EMC2"))));
        r.addProperty("ADD", Media.enc(address(acc.get("ADD")).toString()));
        return r;
    }

    /** The eight address keys, every one present. */
    private static JsonObject address(JsonElement add) {
        JsonObject in = add != null && add.isJsonObject() ? add.getAsJsonObject() : new JsonObject();
        JsonObject o = new JsonObject();
        for (String k : new String[]{"AREA", "DIST", "ST", "ES", "BK", "FR", "FT", "BN"}) o.addProperty(k, str(in, k));
        return o;
    }

    /** Three kinds of status notice made on state changes: 0 submitted, 1 cancelled, 2 payment received. */
    private static final String[][] NOTICES = {
            {"Application received", "已收到申請", "已收到申请", "आवेदन प्राप्त हुआ", "درخواست موصول ہوئی", "आवेदन प्राप्त भयो",
                    "We have received your application %s.", "我們已收到你的申請 %s。", "我们已收到你的申请 %s。",
                    "हमें आपका आवेदन %s प्राप्त हुआ है।", "ہمیں آپ کی درخواست %s موصول ہو گئی ہے۔", "हामीले तपाईंको आवेदन %s प्राप्त गर्यौं।"},
            {"Application cancelled", "申請已取消", "申请已取消", "आवेदन रद्द किया गया", "درخواست منسوخ کر دی گئی", "आवेदन रद्द गरियो",
                    "Your application %s has been cancelled.", "你的申請 %s 已取消。", "你的申请 %s 已取消。",
                    "आपका आवेदन %s रद्द कर दिया गया है।", "آپ کی درخواست %s منسوخ کر دی گئی ہے۔", "तपाईंको आवेदन %s रद्द गरिएको छ।"},
            {"Payment received", "已收到付款", "已收到付款", "भुगतान प्राप्त हुआ", "ادائیگی موصول ہوئی", "भुक्तानी प्राप्त भयो",
                    "Your payment for application %s is being verified.", "你的申請 %s 的付款正在核實中。", "你的申请 %s 的付款正在核实中。",
                    "आवेदन %s के लिए आपके भुगतान की जाँच की जा रही है।", "درخواست %s کے لیے آپ کی ادائیگی کی تصدیق کی جا رہی ہے۔", "आवेदन %s को भुक्तानी प्रमाणित हुँदैछ।"}};
    private static final String[] NOTICE_KEYS = {"T", "TT", "TS", "THI", "TUR", "TNE", "MG", "MGT", "MGS", "MGHI", "MGUR", "MGNE"};

    /** An application message (session 2) about the application, for its owner's inbox. */
    private void notify(JsonObject app, int kind) {
        JsonObject n = new JsonObject();
        int id = nextId("notifications", "IBID", 0);
        n.addProperty("IBID", id);
        n.addProperty("MID", id);
        n.addProperty("UID", app.get("UID").getAsInt());
        for (int i = 0; i < NOTICE_KEYS.length; i++)
            n.addProperty(NOTICE_KEYS[i], i < 6 ? NOTICES[kind][i] : String.format(NOTICES[kind][i], str(app, "APPID")));
        n.addProperty("SID", 2);
        n.addProperty("IID", app.get("APPID").getAsInt());
        n.addProperty("SS", "1");
        n.addProperty("DT", now());
        n.addProperty("FID", str(app, "FID"));
        n.addProperty("TID", str(app, "TID"));
        state.getAsJsonArray("notifications").add(n);
    }

    /** The account whose UID and current session token these are, unless the session was expired. */
    private JsonObject session(String uid, String token) {
        if (uid == null || token == null || uid.isEmpty() || token.isEmpty()) return null;
        JsonObject acc = account("UID", uid);
        if (acc == null || !str(acc, "T").equals(token) || acc.get("sessionExpired").getAsBoolean()) return null;
        return acc;
    }

    private void newSession(JsonObject acc) {
        byte[] b = new byte[16];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        acc.addProperty("T", sb.toString());
        acc.addProperty("sessionExpired", false);
    }

    /** Marks the sessions of the account with this HKID expired; the next call with its token gets "21". */
    boolean expire(String hkid) {
        JsonObject acc = account("HKID", hkid);
        if (acc == null) return false;
        acc.addProperty("sessionExpired", true);
        return true;
    }

    JsonObject account(String key, String value) {
        if (value == null) return null;
        for (JsonObject acc : list("accounts"))
            if (str(acc, key).equalsIgnoreCase(value.trim())) return acc;
        return null;
    }

    private JsonObject ownApp(JsonObject acc, String appId) {
        for (JsonObject app : list("applications"))
            if (str(app, "APPID").equals(appId) && str(app, "UID").equals(str(acc, "UID"))) return app;
        return null;
    }

    private int sessionOf(String formId, String questionId) {
        Integer sid = questionSessions.get(formId + ":" + questionId);
        if (sid != null) return sid;
        JsonObject qs = state.has("questionSessions") ? state.getAsJsonObject("questionSessions") : new JsonObject();
        return qs.has(questionId) ? qs.get(questionId).getAsInt() : 1;
    }

    private int nextId(String array, String key, int floor) {
        int max = floor;
        for (JsonObject o : list(array)) if (o.has(key)) max = Math.max(max, o.get(key).getAsInt());
        return max + 1;
    }

    private static String newPassword() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append(chars.charAt(RND.nextInt(chars.length())));
        return sb.toString();
    }

    static String age(String birth) {
        try {
            return String.valueOf(Period.between(LocalDate.parse(birth), LocalDate.now()).getYears());
        } catch (Exception e) {
            return "";
        }
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length ? num(x[i]) : 0, yi = i < y.length ? num(y[i]) : 0;
            if (xi != yi) return Integer.compare(xi, yi);
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        if (state.has(key)) for (JsonElement e : state.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** The value as text: "" when absent or null; numbers without a fraction. */
    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A copy holding only these keys, each as a non-null string. */
    private static JsonObject strings(JsonObject in, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, str(in, k));
        return o;
    }

    private static String jsonText(JsonElement e) {
        if (e == null || e.isJsonNull() || (e.isJsonPrimitive() && e.getAsString().isEmpty())) return "";
        return e.isJsonObject() && e.getAsJsonObject().size() == 0 ? "" : GSON.toJson(e);
    }

    private static JsonElement jsonOrEmpty(String text) {
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
    }

    private static String blankTo(String s, String dflt) {
        return s == null || s.isEmpty() ? dflt : s;
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("Result", "1");
        return r;
    }

    static JsonObject fail(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("Result", code);
        r.addProperty("EMsg", msg);
        return r;
    }

    private static JsonObject invalidSession() {
        return fail("21", "Your session has expired. Please log in again.");
    }
}
