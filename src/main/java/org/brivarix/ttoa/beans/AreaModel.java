/*
 * Plain model of one area: an integer id plus a description kept in six text fields (des, cDes,
 * sDes, Hindi, Urdu and Nepali). The constructor fills them all at once, and the setters change
 * them one at a time.
 */
package org.brivarix.ttoa.beans;

public class AreaModel{

    private int areaId;
    private String des;
    private String cDes;
    private String sDes;
    private String hindiDes;
    private String urduDes;
    private String nepaliDes;

    /**
     * Arguments map in order to areaId, des, cDes, sDes, hindiDes, urduDes and nepaliDes. Nothing
     * is checked, so nulls are stored as given, and swapping two of the adjacent String arguments
     * still compiles.
     */
    public AreaModel(int id, String des, String cDes, String sDes, String hindi, String urdu, String nepali) {
        this.areaId = id;
        this.des = des;
        this.cDes = cDes;
        this.sDes = sDes;
        this.hindiDes = hindi;
        this.urduDes = urdu;
        this.nepaliDes = nepali;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getcDes() {
        return cDes;
    }

    public void setcDes(String cDes) {
        this.cDes = cDes;
    }

    public String getsDes() {
        return sDes;
    }

    public void setsDes(String sDes) {
        this.sDes = sDes;
    }

    public String getHindiDes() {
        return hindiDes;
    }

    public void setHindiDes(String hindiDes) {
        this.hindiDes = hindiDes;
    }

    public String getUrduDes() {
        return urduDes;
    }

    public void setUrduDes(String urduDes) {
        this.urduDes = urduDes;
    }

    public String getNepaliDes() {
        return nepaliDes;
    }

    public void setNepaliDes(String nepaliDes) {
        this.nepaliDes = nepaliDes;
    }
}
