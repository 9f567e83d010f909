/*
 * Holds one record that Gson fills from JSON objects with short keys such as VID, TID and N, or
 * that code assembles by hand through the nested Builder. The outer class offers only getters, so
 * its values come either from Gson's reflection or from Builder.build, which copies every Builder
 * field across in one pass. Builder setters return the same Builder so calls can be chained, and
 * nothing is validated: any field never set stays 0 or null. Several Builder field names differ
 * from the outer ones, so build() is the one place that pairs them.
 */
package org.brivarix.ttoa.beans;

import com.google.gson.annotations.SerializedName;

public class VideoApiBean {

    /**
     * Gson reads and writes this field under the key VID, not under the field name, and the same
     * holds for every annotated field below. Renaming a Java field leaves the JSON unchanged, but
     * editing an annotation string changes which key is read.
     */
    @SerializedName("VID")
    private int vid;

    @SerializedName("TID")
    private int tid;

    /**
     * The field is named e_name but its getter is getEName and its Builder setter is setE_name;
     * JSON uses the key N.
     */
    @SerializedName("N")
    private String e_name;

    @SerializedName("TCN")
    private String tcName;

    /**
     * Stored as sc_name here, while the Builder field and setter call it scName; build() copies
     * scName into this field.
     */
    @SerializedName("SCN")
    private String sc_name;

    @SerializedName("NPN")
    private String npName;

    @SerializedName("HDN")
    private String hdName;

    @SerializedName("UN")
    private String uName;

    @SerializedName("VLID")
    private String eVideoLinkId;

    /**
     * Named tcVideoId here but tcVideoLinkId in the Builder; build() bridges the two and
     * getTcVideoId reads the value back.
     */
    @SerializedName("VTCLID")
    private String tcVideoId;

    /**
     * Same pairing as above: the Builder's scVideoLinkId ends up in scVideoId.
     */
    @SerializedName("VSCLID")
    private String scVideoId;

    @SerializedName("VNPLID")
    private String npVideoLinkId;

    @SerializedName("VHDLID")
    private String hdVideoLinkId;

    @SerializedName("VULID")
    private String uVideoLinkId;

    @SerializedName("MPL")
    private String eMockPaperUrl;

    @SerializedName("MPTCL")
    private String tcMockPaperUrl;

    /**
     * Named sclMockPaperUrl here but scMockPaperUrl in the Builder, and build() maps one to the
     * other.
     */
    @SerializedName("MPSCL")
    private String sclMockPaperUrl;

    /**
     * These three mock paper fields end in Link while the three above end in Url; all six are
     * plain strings with no format check.
     */
    @SerializedName("MPNPL")
    private String npMockPaperLink;

    @SerializedName("MPHDL")
    private String hdMockPaperLink;

    @SerializedName("MPUL")
    private String uMockPaperLink;

    /**
     * Durations are plain ints with no unit check; when a key is missing from the JSON, Gson
     * leaves the field at its default of 0.
     */
    @SerializedName("VD")
    private int eVideoDuration;

    @SerializedName("VDTC")
    private int tcVideoDuration;

    @SerializedName("VDSC")
    private int scVideoDuration;

    @SerializedName("VDNP")
    private int npVideoDuration;

    @SerializedName("VDHD")
    private int hdVideoDuration;

    @SerializedName("VDU")
    private int uVideoDuration;

    @SerializedName("S")
    private int seq;

    @SerializedName("HV")
    private int hv;
    @SerializedName("SS")
    private int status;

    /**
     * No setters exist on the outer class, so an instance returned by Gson or by build() cannot be
     * changed through its public methods.
     */
    public int getVid() {
        return vid;
    }

    public int getTid() {
        return tid;
    }

    public String getEName() {
        return e_name;
    }

    public String getTcName() {
        return tcName;
    }

    public String getNpName() {
        return npName;
    }

    public String getHdName() {
        return hdName;
    }

    /**
     * getuName, getuMockPaperLink and getuVideoDuration keep a lowercase u after get, while most
     * other getters capitalize the next letter; callers must use these exact spellings.
     */
    public String getuName() {
        return uName;
    }

    public String getEVideoLinkId() {
        return eVideoLinkId;
    }

    public String getNpVideoLinkId() {
        return npVideoLinkId;
    }

    public String getHdVideoLinkId() {
        return hdVideoLinkId;
    }

    public String getUVideoLinkId() {
        return uVideoLinkId;
    }

    public String getNpMockPaperLink() {
        return npMockPaperLink;
    }

    public String getHdMockPaperLink() {
        return hdMockPaperLink;
    }

    public String getuMockPaperLink() {
        return uMockPaperLink;
    }

    public int getNpVideoDuration() {
        return npVideoDuration;
    }

    public int getHdVideoDuration() {
        return hdVideoDuration;
    }

    public int getuVideoDuration() {
        return uVideoDuration;
    }

    public String getScName() {
        return sc_name;
    }

    public String getTcVideoId() {
        return tcVideoId;
    }

    public String getScVideoId() {
        return scVideoId;
    }

    public String getEMockPaperUrl() {
        return eMockPaperUrl;
    }

    public String getTcMockPaperUrl() {
        return tcMockPaperUrl;
    }

    public String getSclMockPaperUrl() {
        return sclMockPaperUrl;
    }

    public int getEVideoDuration() {
        return eVideoDuration;
    }

    public int getTcVideoDuration() {
        return tcVideoDuration;
    }

    public int getScVideoDuration() {
        return scVideoDuration;
    }

    public int getSeq() {
        return seq;
    }

    public int getStatus() {
        return status;
    }

    public int getHv() {
        return hv;
    }

    /**
     * Mutable collector for every outer field. Calls may come in any order and the last call for a
     * field wins, so new Builder().setVid(3).setTid(7).setVid(5).build() yields vid 5, tid 7, and
     * 0 or null everywhere else.
     */
    public static class Builder {

        private int vid;

        private int tid;

        private String e_name;

        private String tcName;

        private String scName;

        private String npName;

        private String hdName;

        private String uName;

        private String eVideoLinkId;

        private String tcVideoLinkId;

        private String scVideoLinkId;

        private String npVideoLinkId;

        private String hdVideoLinkId;

        private String uVideoLinkId;

        private String eMockPaperUrl;

        private String tcMockPaperUrl;

        private String scMockPaperUrl;

        private String npMockPaperLink;

        private String hdMockPaperLink;

        private String uMockPaperLink;

        private int eVideoDuration;

        private int tcVideoDuration;

        private int scVideoDuration;

        private int npVideoDuration;

        private int hdVideoDuration;

        private int uVideoDuration;

        private int seq;

        private int hv;

        private int status;

        public Builder setVid(int vid) {
            this.vid = vid;
            return this;
        }

        public Builder setTid(int tid) {
            this.tid = tid;
            return this;
        }

        /**
         * setE_name keeps the underscore of the field, unlike the outer getter getEName.
         */
        public Builder setE_name(String e_name) {
            this.e_name = e_name;
            return this;
        }

        public Builder setTcName(String tcName) {
            this.tcName = tcName;
            return this;
        }

        public Builder setScName(String scName) {
            this.scName = scName;
            return this;
        }

        public Builder setNpName(String npName) {
            this.npName = npName;
            return this;
        }

        public Builder setHdName(String hdName) {
            this.hdName = hdName;
            return this;
        }

        public Builder setuName(String uName) {
            this.uName = uName;
            return this;
        }

        public Builder setEVideoLinkId(String eVideoLinkId) {
            this.eVideoLinkId = eVideoLinkId;
            return this;
        }

        public Builder setTcVideoLinkId(String tcVideoLinkId) {
            this.tcVideoLinkId = tcVideoLinkId;
            return this;
        }

        public Builder setScVideoLinkId(String scVideoLinkId) {
            this.scVideoLinkId = scVideoLinkId;
            return this;
        }

        public Builder setNpVideoLinkId(String npVideoLinkId) {
            this.npVideoLinkId = npVideoLinkId;
            return this;
        }

        public Builder setHdVideoLinkId(String hdVideoLinkId) {
            this.hdVideoLinkId = hdVideoLinkId;
            return this;
        }

        public Builder setuVideoLinkId(String uVideoLinkId) {
            this.uVideoLinkId = uVideoLinkId;
            return this;
        }

        /**
         * seteMockPaperUrl and seteVideoDuration use a lowercase e after set, while
         * setEVideoLinkId capitalizes it, so callers have to match each spelling exactly.
         */
        public Builder seteMockPaperUrl(String eMockPaperUrl) {
            this.eMockPaperUrl = eMockPaperUrl;
            return this;
        }

        public Builder setTcMockPaperUrl(String tcMockPaperUrl) {
            this.tcMockPaperUrl = tcMockPaperUrl;
            return this;
        }

        public Builder setScMockPaperUrl(String scMockPaperUrl) {
            this.scMockPaperUrl = scMockPaperUrl;
            return this;
        }

        public Builder setNpMockPaperLink(String npMockPaperLink) {
            this.npMockPaperLink = npMockPaperLink;
            return this;
        }

        public Builder setHdMockPaperLink(String hdMockPaperLink) {
            this.hdMockPaperLink = hdMockPaperLink;
            return this;
        }

        public Builder setuMockPaperLink(String uMockPaperLink) {
            this.uMockPaperLink = uMockPaperLink;
            return this;
        }

        public Builder seteVideoDuration(int eVideoDuration) {
            this.eVideoDuration = eVideoDuration;
            return this;
        }

        public Builder setTcVideoDuration(int tcVideoDuration) {
            this.tcVideoDuration = tcVideoDuration;
            return this;
        }

        public Builder setScVideoDuration(int scVideoDuration) {
            this.scVideoDuration = scVideoDuration;
            return this;
        }

        public Builder setNpVideoDuration(int npVideoDuration) {
            this.npVideoDuration = npVideoDuration;
            return this;
        }

        public Builder setHdVideoDuration(int hdVideoDuration) {
            this.hdVideoDuration = hdVideoDuration;
            return this;
        }

        public Builder setuVideoDuration(int uVideoDuration) {
            this.uVideoDuration = uVideoDuration;
            return this;
        }

        public Builder setSeq(int seq) {
            this.seq = seq;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setHv(int hv) {
            this.hv = hv;
            return this;
        }

        /**
         * Creates a fresh instance through the implicit no-arg constructor and assigns its private
         * fields directly, which the nested class may do because it shares the outer class's
         * private access. The Builder keeps its own values, so build() can be called again to get
         * a new bean, and later setter calls affect only beans built afterwards.
         */
        public VideoApiBean build() {
            VideoApiBean videoBean = new VideoApiBean();
            videoBean.vid = vid;
            videoBean.tid = tid;
            videoBean.e_name = e_name;
            videoBean.tcName = tcName;
            // Name mismatch: the Builder's scName lands in sc_name.
            videoBean.sc_name = scName;
            videoBean.npName = npName;
            videoBean.hdName = hdName;
            videoBean.uName = uName;
            videoBean.eVideoLinkId = eVideoLinkId;
            // tcVideoLinkId and scVideoLinkId go into tcVideoId and scVideoId. A new field needs a
            // Builder field, a setter and a line in this list, or its value never reaches the
            // bean.
            videoBean.tcVideoId = tcVideoLinkId;
            videoBean.scVideoId = scVideoLinkId;
            videoBean.npVideoLinkId = npVideoLinkId;
            videoBean.hdVideoLinkId = hdVideoLinkId;
            videoBean.uVideoLinkId = uVideoLinkId;
            videoBean.eMockPaperUrl = eMockPaperUrl;
            videoBean.tcMockPaperUrl = tcMockPaperUrl;
            // scMockPaperUrl is stored as sclMockPaperUrl.
            videoBean.sclMockPaperUrl = scMockPaperUrl;
            videoBean.npMockPaperLink = npMockPaperLink;
            videoBean.hdMockPaperLink = hdMockPaperLink;
            videoBean.uMockPaperLink = uMockPaperLink;
            videoBean.eVideoDuration = eVideoDuration;
            videoBean.tcVideoDuration = tcVideoDuration;
            videoBean.scVideoDuration = scVideoDuration;
            videoBean.npVideoDuration = npVideoDuration;
            videoBean.hdVideoDuration = hdVideoDuration;
            videoBean.uVideoDuration = uVideoDuration;
            videoBean.seq = seq;
            videoBean.hv = hv;
            videoBean.status = status;
            return videoBean;
        }
    }
}
