/*
 * Formats an emergency contact as three lines: full name, relationship and contact number. Each
 * line is a label from string resources, a space, then the value, with no newline after the last
 * line.
 */
package org.brivarix.ttoa.util;

import android.content.Context;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.beans.EmergencyContact;

public class FormInstanceUtils {

    public static String displayEmergencyContact(EmergencyContact contact, Context context) {
        // If either argument is null the result is an empty string. A null field inside the
        // contact shows as "null", because StringBuilder appends it that way.
        if (contact == null || context == null) {
            return "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(context.getString(R.string.st_full_name)).append(" ").append(contact.getFullName()).append("\n");
            stringBuilder.append(context.getString(R.string.relationship)).append(" ").append(contact.getRelationShipStr()).append("\n");
            stringBuilder.append(context.getString(R.string.contact_number)).append(" ").append(contact.getContactNumber());
            return stringBuilder.toString();
        }
    }

}
