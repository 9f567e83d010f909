/*
 * Row data for one form in a list: id, code, title, integer status, modification date, trade
 * names, trades_id, a submitted application id, and an isShowDes flag that starts false. Every
 * value is stored as given. Only the modified-date getter changes anything, cutting the value to
 * its first 16 characters.
 */
package org.brivarix.ttoa.beans;

import org.apache.commons.lang3.StringUtils;

public class FormListBean {
    private int formId;
    private String formCode;
    private String formTitle;
    private int formStatus;
    private String formModifiedDate;
    private String TradeName;
    private String TradeNameEn;
    private String trades_id;
    private String submitApplicationId;
    private boolean isShowDes = false;

    public String getSubmitApplicationId() {
        return submitApplicationId;
    }

    public void setSubmitApplicationId(String submitApplicationId) {
        this.submitApplicationId = submitApplicationId;
    }

    public String getTrades_id() {
        return trades_id;
    }

    public void setTrades_id(String trades_id) {
        this.trades_id = trades_id;
    }


    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public String getFormCode() {
        return formCode;
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }

    public String getFormTitle() {
        return formTitle;
    }

    public void setFormTitle(String formTitle) {
        this.formTitle = formTitle;
    }

    public String getTradeName() {
        return TradeName;
    }

    public void setTradeName(String tradeName) {
        TradeName = tradeName;
    }

    public String getTradeNameEn() {
        return TradeNameEn;
    }

    public void setTradeNameEn(String tradeNameEn) {
        TradeNameEn = tradeNameEn;
    }

    public int getFormStatus() {
        return formStatus;
    }

    public void setFormStatus(int formStatus) {
        this.formStatus = formStatus;
    }

    /**
     * StringUtils.substring returns null for a null date and the whole value when it has 16
     * characters or fewer.
     */
    public String getFormModifiedDate() {
        return StringUtils.substring(formModifiedDate, 0, 16);
    }

    public void setFormModifiedDate(String formModifiedDate) {
        this.formModifiedDate = formModifiedDate;
    }

    public boolean isShowDes() {
        return isShowDes;
    }

    public void setShowDes(boolean showDes) {
        isShowDes = showDes;
    }
}
