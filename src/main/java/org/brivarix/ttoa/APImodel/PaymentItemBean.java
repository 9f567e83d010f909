package org.brivarix.ttoa.APImodel;

import java.io.Serializable;

/**
 * One application waiting for payment, as listed on the payment screens. Serializable because
 * the checked items travel to MyPaymentActivity as an intent extra; checked is selection state
 * only and starts false.
 */
public class PaymentItemBean implements Serializable {

    private String appId;
    private String examCode;
    private String examTitle;
    private String tradeName;
    private String examFee;
    private boolean checked;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getExamCode() {
        return examCode;
    }

    public void setExamCode(String examCode) {
        this.examCode = examCode;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getExamFee() {
        return examFee;
    }

    public void setExamFee(String examFee) {
        this.examFee = examFee;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
