package org.brivarix.ttoa.beans;

import java.util.List;

/**
 * One trade: its id, its name in the current language and in English, the sort key and the
 * image URLs shown with it. imageList stays null until images are set.
 */
public class TradeNameBean {

    int tradeNameId;
    String tradeName;
    String tradeNameEn;
    String nameCompare;
    List<String> imageList;

    public int getTradeNameId() {
        return tradeNameId;
    }

    public void setTradeNameId(int tradeNameId) {
        this.tradeNameId = tradeNameId;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getTradeNameEn() {
        return tradeNameEn;
    }

    public void setTradeNameEn(String tradeNameEn) {
        this.tradeNameEn = tradeNameEn;
    }

    public String getNameCompare() {
        return nameCompare;
    }

    public void setNameCompare(String nameCompare) {
        this.nameCompare = nameCompare;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
