/*
 * Static helpers that convert between 12-hour clock strings, epoch milliseconds and formatted date
 * strings, often moving between the device's default time zone and UTC. Several methods parse an
 * "hh:mm a" string, copy its hour and minute onto a Calendar that holds the current date, and then
 * compare the results or format them and pass them through LocalToUTC. No state is kept between
 * calls. Where a method parses text, a ParseException is caught and a fallback value is returned
 * instead.
 */
package com.tormetro.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {
    /**
     * The number of milliseconds in a second.
     */
    public static final long SECOND_MILLIS = 1000;
    /**
     * The number of milliseconds in a minute.
     */
    public static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    /**
     * The number of milliseconds in an hour.
     */
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    /**
     * The number of milliseconds in a day.
     */
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * The number of milliseconds in a year.
     */
    public static final long YEAR_MILLIS = 365 * DAY_MILLIS;

    /**
     * Each timestamp is cut down to whole epoch minutes before subtracting, so the seconds are
     * dropped separately on each side: 10:00:59 and 10:01:00 give 1, while 10:00:00 and 10:00:59
     * give 0. A null on either side gives 0, and the long result is narrowed to int.
     */
    public static int minutesDiff(Date earlierDate, Date laterDate) {
        if (earlierDate == null || laterDate == null)
            return 0;

        return (int)((laterDate.getTime()/MINUTE_MILLIS) - (earlierDate.getTime()/MINUTE_MILLIS));
    }

    /**
     * Returns true only when time1 is strictly later in the day than time2. For example, "02:30
     * PM" against "11:00 AM" compares 14:30 with 11:00 and gives true, and equal times give false.
     * A string that does not parse gives false.
     */
    public static boolean TimeCompare(String time1,String time2) {

       boolean IsTrue=false;
        SimpleDateFormat utc = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss.SSS'Z'");
        SimpleDateFormat localFormat = new SimpleDateFormat("hh:mm a");
        try {
            long mDateTime1,mDateTime2;
            Date date1 = localFormat.parse(time1);
            Date date2 = localFormat.parse(time2);
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            // getHours and getMinutes read the parsed time in the default zone. Only the hour and
            // minute are copied, so each Calendar keeps today's date and the current second and
            // millisecond.
            calendar1.set(Calendar.HOUR_OF_DAY, date1.getHours());
            calendar1.set(Calendar.MINUTE, date1.getMinutes());
            calendar2.set(Calendar.HOUR_OF_DAY, date2.getHours());
            calendar2.set(Calendar.MINUTE, date2.getMinutes());
            mDateTime1 = calendar1.getTimeInMillis();
            mDateTime2 = calendar2.getTimeInMillis();
            if (mDateTime1>mDateTime2){
                return true;
            }else{
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return IsTrue;
        }
    }

    /**
     * Both epoch values go through TimeUtils.getTime, and the resulting text is parsed with a
     * MM/dd/yyyy pattern, so only what that pattern reads is compared. The result is
     * Date.compareTo: negative, zero or positive. If parsing fails, the message is logged and 1 is
     * returned.
     */
    public static int timeCompare(Long startDate, Long stopDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
        try {
            Date d1 = sdf.parse(TimeUtils.getTime(startDate));
            Date d2 = sdf1.parse(TimeUtils.getTime(stopDate));
            return d1.compareTo(d2);
        } catch (ParseException e) {
            Log.d("IsStartDateAfter: ", e.getLocalizedMessage());
        }
      return 1;
    }

    /**
     * Returns true when the start date, as read through MM/dd/yyyy, is strictly after the stop
     * date. If parsing fails, the result is whether date1 was set: true when the start parsed and
     * the stop did not, false when the start failed.
     */
    public static boolean IsStartDateAfterStopDate(Long mStartDate, Long mStopDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat localFormat = new SimpleDateFormat("hh:mm a");
        Date date1 = null, date2 = null;
        try {
            date1 = sdf.parse(TimeUtils.getTime(mStartDate));
            date2 = sdf.parse(TimeUtils.getTime(mStopDate));
            return date1.after(date2);
        } catch (ParseException e) {
            Log.d("IsStartDateAfter: ", e.getLocalizedMessage());
            return date1 != null || date2 != null;
        }
    }

    /**
     * Moves a local wall-clock time onto today and returns it as UTC text in the
     * yyyy-MM-dd'T'HH:mm:ss.SSS'Z' layout. In a UTC+02:00 zone, "09:15 AM" becomes today at 07:15
     * with the current seconds. An unparsable input returns "".
     */
    public static String GetStartStopTime(String TodayTime){
        String convertTime="";
        SimpleDateFormat utc = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        SimpleDateFormat localFormat = new SimpleDateFormat("hh:mm a");
        try {
            Date date1 = localFormat.parse(TodayTime);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(Calendar.HOUR_OF_DAY, date1.getHours());
            calendar1.set(Calendar.MINUTE, date1.getMinutes());
            // The intermediate string is written in the default zone, and LocalToUTC parses it
            // back in that same zone, so the only zone shift is the final one to UTC. The quoted
            // 'Z' is literal text, not a zone marker.
            convertTime=LocalToUTC(utc.format(calendar1.getTime()), "dd-MM-yyyy'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            System.out.println("UTC Time:" + convertTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
       return convertTime;
    }

    /**
     * Takes the hour and minute of the given epoch time in the default zone but keeps today's
     * date, seconds and milliseconds, then converts the result to UTC text the same way
     * GetStartStopTime does. Any exception leaves the result as "".
     */
    public static String GetCompleted(long date){
        String convertTime="";
        SimpleDateFormat utc = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        SimpleDateFormat localFormat = new SimpleDateFormat("hh:mm a");
        try {
            Date date1 = new Date(date);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(Calendar.HOUR_OF_DAY, date1.getHours());
            calendar1.set(Calendar.MINUTE, date1.getMinutes());
            convertTime=LocalToUTC(utc.format(calendar1.getTime()), "dd-MM-yyyy'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            System.out.println("UTC Time:" + convertTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertTime;
    }


    /**
     * Builds today at 10:27 local time, converts it to UTC in the dd-MM-yyyy layout, and only
     * prints it. Nothing is returned.
     */
    public static void GetTime(){
        SimpleDateFormat utc = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss.SSS'Z'");
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.HOUR_OF_DAY, 10);
        calendar1.set(Calendar.MINUTE, 27);
        String dateTime=LocalToUTC(utc.format(calendar1.getTime()), "dd-MM-yyyy'T'HH:mm:ss.SSS'Z'", "dd-MM-yyyy'T'HH:mm:ss.SSS'Z'");
        System.out.println("UTC Time:" + dateTime);
    }

    /**
     * The input is read as UTC and written in the device's default zone. Any exception, including
     * a bad pattern or a null string, gives "".
     */
    public static String UTCtoLocal(String strDate, String fromFormat, String toFormat) {
        try {
            SimpleDateFormat fromsdf = new SimpleDateFormat(fromFormat, Locale.ENGLISH);
            fromsdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = fromsdf.parse(strDate);
            SimpleDateFormat tosdf = new SimpleDateFormat(toFormat, Locale.ENGLISH);
            tosdf.setTimeZone(TimeZone.getDefault());

            return tosdf.format(date);
        }
        catch (Exception e) {
            return "";
        }
    }
    /**
     * The opposite of UTCtoLocal: the input is read in the default zone and written in UTC. Any
     * exception gives "".
     */
    public static String LocalToUTC(String strDate, String fromFormat, String toFormat) {
        try {
            SimpleDateFormat fromsdf = new SimpleDateFormat(fromFormat, Locale.ENGLISH);
            Date date = fromsdf.parse(strDate);
            SimpleDateFormat tosdf = new SimpleDateFormat(toFormat, Locale.ENGLISH);
            tosdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            return tosdf.format(date);
        }
        catch (Exception e) {
            return "";
        }
    }
    /**
     * Formats the current moment with the given pattern, using the default locale and zone.
     */
    public static String GetCurrentDateTime(String format){
        Calendar today_date = Calendar.getInstance();
        return  new SimpleDateFormat(format).format(today_date.getTime());
    }

    /**
     * Parses Time with the from pattern and always writes it as yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. Both
     * formatters use the default zone, so the 'Z' is literal and no UTC shift happens. A
     * ParseException gives "".
     */
    public static String GetDateTimeWithFormatWithDefaultZ(String from, String to, String Time) {
        SimpleDateFormat fromsdf = new SimpleDateFormat(from);
        SimpleDateFormat tosdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        String milliseconds = "";
        try {
            milliseconds = tosdf.format(fromsdf.parse(Time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return milliseconds;
    }

    /**
     * Reformats Time from one pattern to another, with no zone change. A ParseException gives "".
     */
    public static String GetDateTimeWithFormat(String from, String to, String Time) {
        SimpleDateFormat fromsdf = new SimpleDateFormat(from);
        SimpleDateFormat tosdf = new SimpleDateFormat(to);
        String milliseconds = "";
        try {
            milliseconds = tosdf.format(fromsdf.parse(Time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return milliseconds;
    }

    /**
     * Epoch milliseconds carry no zone, so the output depends only on the zone and pattern already
     * set on localFormat.
     */
    public static String ConvertUTCToLocal(final SimpleDateFormat localFormat, final long finalStartDate) {
        Calendar utcTime = Calendar.getInstance();
        utcTime.setTimeInMillis(finalStartDate);
        System.out.println("toLocal: " + localFormat.format(utcTime.getTime()) + "\n");
        return localFormat.format(utcTime.getTime());
    }

    /**
     * Same hour and minute transfer as GetStartStopTime, but it returns the Calendar itself. On a
     * parse failure it returns a Calendar for the current moment.
     */
    public static Calendar GetStartStopTimeCalObj(String time) {

        SimpleDateFormat utc = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss.SSS'Z'");
        SimpleDateFormat localFormat = new SimpleDateFormat("hh:mm a");
        try {
            Date date1 = localFormat.parse(time);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(Calendar.HOUR_OF_DAY, date1.getHours());
            calendar1.set(Calendar.MINUTE, date1.getMinutes());
            return calendar1;
        } catch (ParseException e) {
            e.printStackTrace();
            return Calendar.getInstance();
        }
    }

}
