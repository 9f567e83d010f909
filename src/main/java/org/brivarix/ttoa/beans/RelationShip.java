/*
 * One relationship option with a numeric id, names in six fields, and a displayName that the
 * constructor leaves null. A caller chooses which name to show and stores it with setDisplayName.
 * EmergencyContact reads that field directly for its relationship text.
 */
package org.brivarix.ttoa.beans;

public class RelationShip {
    long id;
    String enName;
    String cnName;
    String scName;
    String hiName;
    String urName;
    String neName;
    String displayName;

    /**
     * displayName is not set here, so getDisplayName and EmergencyContact.getRelationShipStr give
     * null until setDisplayName runs.
     */
    public RelationShip(long id, String enName, String cnName, String scName, String hiName, String urName, String neName) {
        this.id = id;
        this.enName = enName;
        this.cnName = cnName;
        this.scName = scName;
        this.hiName = hiName;
        this.urName = urName;
        this.neName = neName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getId() {
        return id;
    }

    /**
     * Takes an int while the field and getId use long; the value widens on assignment, so ids
     * beyond the int range can come in only through the constructor.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getScName() {
        return scName;
    }

    public void setScName(String scName) {
        this.scName = scName;
    }

    public String getHiName() {
        return hiName;
    }

    public void setHiName(String hiName) {
        this.hiName = hiName;
    }

    public String getUrName() {
        return urName;
    }

    public void setUrName(String urName) {
        this.urName = urName;
    }

    public String getNeName() {
        return neName;
    }

    public void setNeName(String neName) {
        this.neName = neName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
