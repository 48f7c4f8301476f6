package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One session of the monthly clinic list. Parcelable for the 4001 list and Serializable for the
 * 4006 map. writeToParcel and the Parcel constructor keep the line's order.
 */
public class ClinicItem implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    private int year;
    private int month;
    private int day;
    private int dayIndex;
    private int time;
    private String roomID;
    private int deptID;
    private String deptName;
    private String docName;

    /**
     * Reads nine comma-separated fields: year, month (1-12), day, dayIndex (the day of the month),
     * time (1-3 for 早/午/晚), roomID, deptID (1-based), deptName, docName. For example
     * "2024,5,20,20,1,1,1,家醫科,王大明". Fewer fields throw ArrayIndexOutOfBoundsException and a
     * non-numeric number field throws NumberFormatException.
     */
    public ClinicItem(String line) {
        String[] array = line.split(",");
        year = Integer.parseInt(array[0]);
        month = Integer.parseInt(array[1]);
        day = Integer.parseInt(array[2]);
        dayIndex = Integer.parseInt(array[3]);
        time = Integer.parseInt(array[4]);
        roomID = array[5];
        deptID = Integer.parseInt(array[6]);
        deptName = array[7];
        docName = array[8];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(dayIndex);
        dest.writeInt(time);
        dest.writeString(roomID);
        dest.writeInt(deptID);
        dest.writeString(deptName);
        dest.writeString(docName);
    }

    public static final Parcelable.Creator<ClinicItem> CREATOR = new Parcelable.Creator<ClinicItem>() {
        public ClinicItem createFromParcel(Parcel in) {
            return new ClinicItem(in);
        }

        public ClinicItem[] newArray(int size) {
            return new ClinicItem[size];
        }
    };

    private ClinicItem(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        dayIndex = in.readInt();
        time = in.readInt();
        roomID = in.readString();
        deptID = in.readInt();
        deptName = in.readString();
        docName = in.readString();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getDayIndex() {
        return dayIndex;
    }

    public int getTime() {
        return time;
    }

    public String getRoomID() {
        return roomID;
    }

    public int getDeptID() {
        return deptID;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDocName() {
        return docName;
    }
}
