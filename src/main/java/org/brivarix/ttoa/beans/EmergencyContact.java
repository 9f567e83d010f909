/*
 * Emergency contact with a name, a relationship id and a number, mapped by Gson to the JSON keys
 * NAME, REL and NO. A RelationShip object can be attached for display; it is transient, so Gson
 * leaves it out, and equals and hashCode ignore it.
 */
package org.brivarix.ttoa.beans;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class EmergencyContact {
    @SerializedName("NAME")
    String fullName;

    @SerializedName("REL")
    long relationShip;

    public EmergencyContact(String fullName, long relationShip, String contactNumber) {
        this.fullName = fullName;
        this.relationShip = relationShip;
        this.contactNumber = contactNumber;
    }

    /**
     * The empty contact uses "" and a relationship of -1, so it never equals a contact built with
     * a real relationship id.
     */
    public EmergencyContact() {
        fullName = "";
        relationShip = -1;
        contactNumber = "";
    }

    @SerializedName("NO")
    String contactNumber;
    /**
     * Stays null until setRelationShipObj is called, including on objects that Gson creates.
     */
    transient RelationShip relationShipObj;

    public String getFullName() {
        return fullName;
    }

    public long getRelationShip() {
        return relationShip;
    }

    /**
     * Returns "" when no RelationShip is attached, but returns null if one is attached whose
     * displayName was never set.
     */
    public String getRelationShipStr() {
        if (relationShipObj != null){
            return relationShipObj.displayName;
        }else{
            return "";
        }

    }

    public void setRelationShipObj(RelationShip pRS) {
        this.relationShipObj = pRS;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EmergencyContact) {
            EmergencyContact ec = (EmergencyContact) obj;
            // Two null names, or two null numbers, count as equal, so no field comparison here can
            // throw.
            if (((this.fullName == null && ec.fullName == null)
                    || (this.fullName != null && this.fullName.equals(ec.fullName)))
                    && this.relationShip == ec.relationShip
                    && ((this.contactNumber == null && ec.contactNumber == null)
                    || (this.contactNumber != null && this.contactNumber.equals(ec.contactNumber)))) {
                return true;

            }
        }
        return false;
    }

    /**
     * Built from the same three fields as equals, so equal contacts share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(fullName, relationShip, contactNumber);
    }
}
