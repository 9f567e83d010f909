package org.brivarix.ttoa.util.date_picker;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Calendar;

/**
 * Year, month and day spinners, built on the platform DatePicker in spinner mode. The day
 * spinner can be hidden to pick a month only. Months are 0-based, as in Calendar.
 */
public class DatePicker extends FrameLayout {

    /**
     * Called with the picked date when the dialog is confirmed; monthOfYear is 0-based.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final android.widget.DatePicker picker;

    /**
     * spinnerTheme styles the spinners; 0 keeps context's theme.
     */
    DatePicker(Context context, int spinnerTheme, boolean showDaySpinner) {
        super(context);
        Context themed = spinnerTheme == 0 ? context : new ContextThemeWrapper(context, spinnerTheme);
        // No style attribute or resource is passed, so the picker takes its default mode, spinner.
        picker = new android.widget.DatePicker(themed, null, 0, 0);
        picker.setCalendarViewShown(false);
        picker.setSpinnersShown(true);
        if (!showDaySpinner) {
            View day = picker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            if (day != null) {
                day.setVisibility(View.GONE);
            }
        }
        addView(picker);
    }

    /**
     * Sets the range first and then the date, which the platform picker keeps inside the range.
     * A null bound leaves that side open.
     */
    void init(Calendar date, Calendar minDate, Calendar maxDate,
              android.widget.DatePicker.OnDateChangedListener listener) {
        if (minDate != null) {
            picker.setMinDate(minDate.getTimeInMillis());
        }
        if (maxDate != null) {
            picker.setMaxDate(maxDate.getTimeInMillis());
        }
        picker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), listener);
    }

    int getYear() {
        return picker.getYear();
    }

    int getMonth() {
        return picker.getMonth();
    }

    int getDayOfMonth() {
        return picker.getDayOfMonth();
    }
}
