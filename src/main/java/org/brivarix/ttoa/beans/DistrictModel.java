/*
 * Model of one district, tied to an area by area_ID. It carries a description in six text fields,
 * an integer status and a modification time kept as a string. getFinalDes picks one description
 * from a code string; everything else is plain field access.
 */
package org.brivarix.ttoa.beans;

public class DistrictModel {

    private int district_ID;
    /**
     * Links the district to an area by id; nothing here checks that such an area exists.
     */
    private int area_ID;
    private String descript;
    private String cDescript;
    private String scDescript;
    private String hindiDescript;
    private String urduDescript;
    private String nepalDescript;
    private int status;
    private String modifyTime;

    /**
     * Parameters are taken by position in field order. With six adjacent String parameters,
     * passing two descriptions in the wrong order still compiles, so callers must keep the order
     * descript, cDescript, scDescript, hindiDescript, urduDescript, nepalDescript.
     */
    public DistrictModel(int district_ID,
                         int area_ID,
                         String descript,
                         String cDescript,
                         String scDescript,
                         String hindiDescript,
                         String urduDescript,
                         String nepalDescript,
                         int status,
                         String modifyTime){
        this.district_ID = district_ID;
        this.area_ID = area_ID;
        this.descript = descript;
        this.cDescript = cDescript;
        this.scDescript = scDescript;
        this.hindiDescript = hindiDescript;
        this.urduDescript = urduDescript;
        this.nepalDescript = nepalDescript;
        this.status = status;
        this.modifyTime = modifyTime;
    }

    public int getDistrict_ID() {
        return district_ID;
    }

    public void setDistrict_ID(int district_ID) {
        this.district_ID = district_ID;
    }

    public int getArea_ID() {
        return area_ID;
    }

    public void setArea_ID(int area_ID) {
        this.area_ID = area_ID;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getcDescript() {
        return cDescript;
    }

    public void setcDescript(String cDescript) {
        this.cDescript = cDescript;
    }

    public String getScDescript() {
        return scDescript;
    }

    public void setScDescript(String scDescript) {
        this.scDescript = scDescript;
    }

    public String getHindiDescript() {
        return hindiDescript;
    }

    public void setHindiDescript(String hindiDescript) {
        this.hindiDescript = hindiDescript;
    }

    public String getUrduDescript() {
        return urduDescript;
    }

    public void setUrduDescript(String urduDescript) {
        this.urduDescript = urduDescript;
    }

    public String getNepalDescript() {
        return nepalDescript;
    }

    public void setNepalDescript(String nepalDescript) {
        this.nepalDescript = nepalDescript;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Maps the code to a field: "1" gives descript, "2" cDescript, "3" scDescript, "4"
     * hindiDescript, "5" urduDescript and "6" nepalDescript. A chosen field that is null comes
     * back as null. Any other code, such as "7" or "0", falls out of the switch and returns "". A
     * null pLang throws NullPointerException, because a switch on a String calls hashCode on it.
     */
    public String getFinalDes(String pLang) {
        switch (pLang) {
            case "1":
                return descript;
            case "2":
                return this.cDescript;
            case "3":
                return this.scDescript;
            case "4":
                return this.hindiDescript;
            case "5":
                return this.urduDescript;
            case "6":
                return this.nepalDescript;
        }
        return "";
    }
}
