package org.brivarix.ttoa.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The six app languages: each "lang" code gives the language id the server calls are sent with,
 * and is applied to the context's resources in place and to the returned context.
 */
@RunWith(RobolectricTestRunner.class)
public class MyUtilLocaleTest {

    @Test
    public void eachLanguageGivesItsIdAndLocale() {
        Context context = ApplicationProvider.getApplicationContext();
        String[] codes = {"en", "zh", "cn", "hi", "ur", "ne"};
        for (int i = 0; i < codes.length; i++) {
            Pref.setPref(context, "lang", codes[i]);
            assertEquals(String.valueOf(i + 1), MyUtil.getCurrentLanguageId(context));
            Context configured = MyUtil.setLocale(context);
            assertEquals(codes[i], configured.getResources().getConfiguration().getLocales().get(0).toString());
            assertEquals(codes[i], context.getResources().getConfiguration().getLocales().get(0).toString());
        }
    }
}
