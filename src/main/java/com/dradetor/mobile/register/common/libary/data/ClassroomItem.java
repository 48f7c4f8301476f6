package com.dradetor.mobile.register.common.libary.data;

import java.util.Calendar;

/**
 * One course of the classroom list, read from "date;time;name;speaker;address;telephone;memo"
 * with the date as yyyy/MM/dd. The memo may be left off. For example "2024/05/20;14:00-16:00;..."
 * gives year "2024年", date "5月20日" and week "星期一". A date that is not three numbers throws.
 */
public class ClassroomItem {
    private static final String weekNames = "日一二三四五六";
    private String year;
    private String dateString;
    private String weekString;
    private String time;
    private String classroomName;
    private String speaker;
    private String address;
    private String telephone;
    private String memo;

    public ClassroomItem(String block) {
        String[] parts = block.split(";");
        String[] date = parts[0].split("/");
        int y = Integer.parseInt(date[0]);
        int m = Integer.parseInt(date[1]);
        int d = Integer.parseInt(date[2]);
        Calendar c = Calendar.getInstance();
        c.set(y, m - 1, d);
        year = y + "年";
        dateString = m + "月" + d + "日";
        weekString = "星期" + weekNames.charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
        time = parts[1];
        classroomName = parts[2];
        speaker = parts[3];
        address = parts[4];
        telephone = parts[5];
        // split drops an empty trailing memo, so a six-field block has none.
        memo = parts.length > 6 ? parts[6] : "";
    }

    public String getYear() {
        return year;
    }

    public String getDateString() {
        return dateString;
    }

    public String getWeekString() {
        return weekString;
    }

    public String getTime() {
        return time;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getAddress() {
        return address;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getMemo() {
        return memo;
    }
}
