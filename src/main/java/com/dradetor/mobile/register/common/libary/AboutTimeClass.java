package com.dradetor.mobile.register.common.libary;

import java.util.Calendar;

/**
 * Date and clinic-time questions about the current moment.
 */
public class AboutTimeClass {

    /**
     * True in an odd week of the year, the week that takes the first of two "A#B" doctor names.
     */
    public static boolean isSingleWeek() {
        return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) % 2 == 1;
    }

    /**
     * Today's day of the month, 1-31, the dayIndex of today's sessions in the monthly list.
     */
    public static int getTodayDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The clinic slot now: 1 morning, 2 afternoon, 3 evening. Project type 1100 keeps morning
     * 8:00-12:00, afternoon 15:00-17:30 and evening 18:00-21:00, so before 15:00 counts as
     * morning and from 18:00 on as evening. 1100 is the only project type in use.
     */
    public static int getNowHour(int projectType) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 15) {
            return 1;
        }
        if (hour < 18) {
            return 2;
        }
        return 3;
    }
}
