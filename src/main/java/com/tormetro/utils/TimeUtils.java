package com.tormetro.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers for dates that arrive as epoch milliseconds: "MM/dd/yyyy" and "hh:mm a" text,
 * the current time, zone shifts, and a date picker that reports a 1-based month.
 */
public class TimeUtils {
    /**
     * Date pattern used across the app, e.g. "03/25/2019". Shared, so use it on the UI thread only.
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Time-of-day part of an ISO timestamp, e.g. "14:05:09"; US digits since it goes to the server.
     */
    public static final SimpleDateFormat DEFAULT_DATE_TIME = new SimpleDateFormat("HH:mm:ss", Locale.US);

    /**
     * Callback of ShowDatePicker. month runs 1 to 12.
     */
    public interface DateSelection {
        void OnDateSelection(int year, int month, int day);
    }

    /**
     * ms as "MM/dd/yyyy" in the device zone.
     */
    public static String getTime(long ms) {
        return new SimpleDateFormat("MM/dd/yyyy").format(new Date(ms));
    }

    public static String getTime(long ms, SimpleDateFormat format) {
        return format.format(new Date(ms));
    }

    /**
     * ms cut down to what format keeps (for "MM/dd/yyyy", midnight of that day), for sorting.
     * Falls back to the exact instant if the text does not parse back.
     */
    public static Date getTimeSort(long ms, SimpleDateFormat format) {
        try {
            return format.parse(format.format(new Date(ms)));
        } catch (ParseException e) {
            return new Date(ms);
        }
    }

    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /**
     * Time of day of ms as "hh:mm a", e.g. "02:30 PM".
     */
    public static String getCurrentTime(long ms) {
        return new SimpleDateFormat("hh:mm a").format(new Date(ms));
    }

    /**
     * The current time written with format.
     */
    public static String getCurrentTimeInString(SimpleDateFormat format) {
        return format.format(new Date());
    }

    /**
     * Shifts ms by the device zone's offset so the local wall time reads as GMT.
     */
    public static Date localToGMT(long ms) {
        return new Date(ms - TimeZone.getDefault().getOffset(ms));
    }

    /**
     * Reverse of localToGMT: shifts a GMT date by the device zone's offset.
     */
    public static Date gmttoLocalDate(Date date) {
        return new Date(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
    }

    /**
     * Opens a DatePickerDialog on today's date. On OK, selection gets the date with month 1 to 12.
     */
    public static void ShowDatePicker(Activity activity, final DateSelection selection) {
        if (activity == null || activity.isFinishing())
            return;
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based.
                if (selection != null)
                    selection.OnDateSelection(year, month + 1, dayOfMonth);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }
}
