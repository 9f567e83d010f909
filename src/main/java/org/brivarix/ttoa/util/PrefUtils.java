/*
 * Reads the code stored under Pref.pref_lang and converts it with Language.find.
 */
package org.brivarix.ttoa.util;

import android.content.Context;

import org.brivarix.ttoa.data.Language;

public class PrefUtils {

    public static Language getLanguage(Context context) {
        String lang = Pref.getStringPref(context, Pref.pref_lang);
        return Language.find(lang);
    }

}
