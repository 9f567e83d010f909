/*
 * Collects dialog settings through chained setters, each returning the builder, and turns them
 * into an AlertDialog in build(). build() makes the spinner view, wires OK to read its current
 * values, then sets the spinners to the default date within the optional bounds. A change listener
 * keeps the title in step with the spinners. context must be set before build(), as both the view
 * and the title formatting use it.
 */
package org.brivarix.ttoa.util.date_picker;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

import org.brivarix.ttoa.R;

/**
 * Builds the app's date picker dialog: a DatePicker with OK and Cancel. OK hands the picked date
 * to the callback; Cancel does nothing. Months are 0-based on the way in and out. Without
 * defaultDate the dialog opens on today.
 */
public class SpinnerDatePickerDialogBuilder {

    private Context context;
    private DatePicker.OnDateSetListener callback;
    private int dialogTheme;
    private int spinnerTheme;
    private boolean showTitle = true;
    private boolean showDaySpinner = true;
    /**
     * Taken when the builder is made, not at build(), so a builder kept past midnight still opens
     * on the day it was made.
     */
    private Calendar defaultDate = Calendar.getInstance();
    /**
     * Both bounds stay null, leaving that side open, unless minDate or maxDate is called.
     */
    private Calendar minDate;
    private Calendar maxDate;

    public SpinnerDatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePicker.OnDateSetListener callback) {
        this.callback = callback;
        return this;
    }

    public SpinnerDatePickerDialogBuilder dialogTheme(int dialogTheme) {
        this.dialogTheme = dialogTheme;
        return this;
    }

    public SpinnerDatePickerDialogBuilder spinnerTheme(int spinnerTheme) {
        this.spinnerTheme = spinnerTheme;
        return this;
    }

    /**
     * With a title, the dialog shows the date being picked at its top.
     */
    public SpinnerDatePickerDialogBuilder showTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public SpinnerDatePickerDialogBuilder showDaySpinner(boolean showDaySpinner) {
        this.showDaySpinner = showDaySpinner;
        return this;
    }

    /**
     * dateOf is lenient, so an out-of-range month rolls over: defaultDate(2020, 12, 1) gives 1
     * January 2021.
     */
    public SpinnerDatePickerDialogBuilder defaultDate(int year, int monthOfYear, int dayOfMonth) {
        defaultDate = dateOf(year, monthOfYear, dayOfMonth);
        return this;
    }

    public SpinnerDatePickerDialogBuilder minDate(int year, int monthOfYear, int dayOfMonth) {
        minDate = dateOf(year, monthOfYear, dayOfMonth);
        return this;
    }

    public SpinnerDatePickerDialogBuilder maxDate(int year, int monthOfYear, int dayOfMonth) {
        maxDate = dateOf(year, monthOfYear, dayOfMonth);
        return this;
    }

    public AlertDialog build() {
        final DatePicker datePicker = new DatePicker(context, spinnerTheme, showDaySpinner);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, dialogTheme)
                .setView(datePicker)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (callback != null) {
                        // Reads the spinners at the moment OK is pressed, so the callback gets
                        // what is on screen.
                        callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        if (showTitle) {
            builder.setTitle(formatDate(defaultDate));
        }
        // Created before init so the change listener can capture it and retitle it while it shows.
        final AlertDialog dialog = builder.create();
        datePicker.init(defaultDate, minDate, maxDate, (view, year, monthOfYear, dayOfMonth) -> {
            if (showTitle) {
                dialog.setTitle(formatDate(dateOf(year, monthOfYear, dayOfMonth)));
            }
        });
        return dialog;
    }

    private static Calendar dateOf(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time of day, leaving midnight of the given date.
        calendar.clear();
        calendar.set(year, monthOfYear, dayOfMonth);
        return calendar;
    }

    private String formatDate(Calendar date) {
        // The device's long date style for context's locale.
        return DateFormat.getLongDateFormat(context).format(date.getTime());
    }
}
