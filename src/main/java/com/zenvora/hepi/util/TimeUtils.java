/*
 * Formats timestamps, durations and counts for display, using string resources from AppContext.
 * Both relative formatters turn the gap to now into whole seconds and pick a bucket: up to a
 * minute, minutes, hours, or days up to thirty days. Anything older is printed as a date, with the
 * pattern chosen by whether its year matches the current year; the two formatters differ only in
 * those patterns. Date conversion uses a fixed yyyy-MM-dd pattern, and formatNumber shortens large
 * counts with resource suffixes.
 */
package com.zenvora.hepi.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenvora.hepi.R;
import com.zenvora.hepi.app.AppContext;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String formatRelativeTime(long timestamp) {
        Context context = AppContext.getInstance().getAppContext();
        String timeStr;
        long diff = System.currentTimeMillis() - timestamp;
        // Division truncates, so 59999 ms counts as 59 s. A future timestamp gives a negative diff
        // and falls into the first bucket.
        diff = diff / 1000;
        if (diff <= 60) {
            timeStr = context.getString(R.string.zues_dynamics_time_format_01);
        } else if (diff > 60 && diff <= 3600) {
            // Minutes truncate: 3599 s gives 59, and exactly 3600 s still lands here as 60 because
            // the upper bound is inclusive.
            int minute = (int)(diff / 60);
            timeStr = String.format(context.getString(R.string.zues_str_min_ago), minute);
        } else if (diff > 3600 && diff <= 86400) {
            int hours = (int)(diff / 3600);
            timeStr = String.format(context.getString(R.string.zues_str_hour_ago), hours);
        } else if (diff > 86400 && diff <= 2592000) {
            // 2592000 s is 30 days, so exactly 30 days still reads as 30 days rather than a date.
            int day = (int)(diff / 86400);
            timeStr = String.format(context.getString(R.string.zues_str_day_ago), day);
        } else {
            // The current year is read first, then the same Calendar is moved to the timestamp to
            // read its year.
            Calendar c1 = Calendar.getInstance();
            int year = c1.get(Calendar.YEAR);
            c1.setTimeInMillis(timestamp);
            int year1 = c1.get(Calendar.YEAR);
            SimpleDateFormat dateFormat;
            if (year != year1) {
                dateFormat = new SimpleDateFormat(context.getString(R.string.zues_dynamics_time_format_02), Locale.CHINA);
            } else {
                dateFormat = new SimpleDateFormat(context.getString(R.string.zues_dynamics_time_format_03), Locale.CHINA);
            }
            timeStr = dateFormat.format(new Date(timestamp));
        }
        return timeStr;
    }

    public static String formatRelativeTimeShort(long timestamp) {
        Context context = AppContext.getInstance().getAppContext();
        String timeStr;
        long diff = System.currentTimeMillis() - timestamp;
        diff = diff / 1000;
        if (diff <= 60) {
            timeStr = context.getString(R.string.zues_dynamics_time_format_01);
        } else if (diff > 60 && diff <= 3600) {
            int minute = (int)(diff / 60);
            timeStr = String.format(context.getString(R.string.zues_str_min_ago), minute);
        } else if (diff > 3600 && diff <= 86400) {
            int hours = (int)(diff / 3600);
            timeStr = String.format(context.getString(R.string.zues_str_hour_ago), hours);
        } else if (diff > 86400 && diff <= 2592000) {
            int day = (int)(diff / 86400);
            timeStr = String.format(context.getString(R.string.zues_str_day_ago), day);
        } else {
            Calendar c1 = Calendar.getInstance();
            int year = c1.get(Calendar.YEAR);
            c1.setTimeInMillis(timestamp);
            int year1 = c1.get(Calendar.YEAR);
            SimpleDateFormat dateFormat;
            if (year != year1) {
                dateFormat = new SimpleDateFormat(context.getString(R.string.zues_dynamics_time_format_08), Locale.CHINA);
            } else {
                dateFormat = new SimpleDateFormat(context.getString(R.string.zues_dynamics_time_format_07), Locale.CHINA);
            }
            timeStr = dateFormat.format(new Date(timestamp));
        }
        return timeStr;
    }

    /**
     * duration is in seconds. 3725 gives 01:02:05. 125 gives 00:02:05, whose zero hour is then
     * dropped to 02:05. 0 returns 00:00 directly. Hours of 100 or more print in full, so 360000
     * gives 100:00:00.
     */
    public static String formatDuration(long duration) {
        if (duration == 0) {
            return "00:00";
        } else {
            String timeStr = "";
            long hour = duration / 3600;
            if (hour >= 10) {
                timeStr = timeStr + hour;
            } else {
                timeStr = timeStr + "0" + hour;
            }
            timeStr = timeStr + ":";
            long minute = (duration % 3600) / 60;
            if (minute >= 10) {
                timeStr = timeStr + minute;
            } else {
                timeStr = timeStr + "0" + minute;
            }
            timeStr = timeStr + ":";
            long second = (duration % 3600) % 60;
            if (second >= 10) {
                timeStr = timeStr + second;
            } else {
                timeStr = timeStr + "0" + second;
            }
            String[] split = timeStr.split(":");
            if (split[0].equals("00")) {
                return split[1] + ":" + split[2];
            }
            return timeStr;
        }
    }

    /**
     * Formats in the device's default time zone, so the same instant can yield different days on
     * different devices. A null argument throws when unboxed.
     */
    public static String formatDate(Long date) {
        Date dateTemp = new Date(date);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return dateFormat.format(dateTemp);
    }

    /**
     * Parses as local midnight. Null or unparsable text returns 0L, the same value as the epoch.
     */
    public static Long parseDate(String date) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date dateTemp = dateFormat.parse(date);
            return dateTemp.getTime();
        } catch (Exception ex) {
            return 0L;
        }
    }

    public static String formatNumber(String orgNumber) {
        // Null or empty input becomes "0". Text that is not a whole long is returned unchanged.
        if (TextUtils.isEmpty(orgNumber)) {
            orgNumber = "0";
        }

        long temp;
        try {
            temp = Long.parseLong(orgNumber);
        } catch (NumberFormatException nfe) {
            return orgNumber;
        }

        Context context = AppContext.getInstance().getAppContext();
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // Below 10000 the original text is returned as given. Larger values go through float, so
        // precision drops for very large counts. For example, 123456 becomes "12.35" plus the
        // format_number_wan suffix, and 150000000 becomes "1.5" plus the format_number_yi suffix.
        float tempNumber = temp;
        if (tempNumber >= 100000000) {
            orgNumber = decimalFormat.format(tempNumber / 100000000) + context.getString(R.string.format_number_yi);
        } else if (tempNumber >= 10000) {
            orgNumber = decimalFormat.format(tempNumber / 10000) + context.getString(R.string.format_number_wan);
        }

        return orgNumber;
    }
}
