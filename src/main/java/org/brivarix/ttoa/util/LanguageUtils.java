/*
 * Reports whether the stored app language, read through PrefUtils, is Language.Hindi,
 * Language.Urdu or Language.Napali.
 */
package org.brivarix.ttoa.util;

import android.content.Context;

import org.brivarix.ttoa.data.Language;

public class LanguageUtils {

    public static boolean isEmLanguage(Context context) {
        Language language = PrefUtils.getLanguage(context);
        return Language.Hindi == language || Language.Urdu == language || Language.Napali == language;
    }
}
