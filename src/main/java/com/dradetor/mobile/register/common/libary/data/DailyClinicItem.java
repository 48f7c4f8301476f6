/*
 * Describes one room's daily clinic: the room number, a clinic name and a doctor name for each of
 * three day-time slots. Items are passed between components as a Parcelable. writeToParcel and the
 * private Parcel constructor both handle the int room number first and then the four strings in
 * the same order.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DailyClinicItem implements Parcelable {
	private int roomNo;
	private String clinicName;
	private String dayTime1DocName;
	private String dayTime2DocName;
	private String dayTime3DocName;

	/**
	 * Strings start empty rather than null, so a fresh item prints as "0,,,," and its getters
	 * return no null until a setter or the Parcel path puts one in.
	 */
	public DailyClinicItem() {
		clinicName = "";
		dayTime1DocName = "";
		dayTime2DocName = "";
		dayTime3DocName = "";
	}
	
	/**
	 * Joins the fields with commas in the same order as the Parcel layout, and no method here
	 * parses the text back.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.roomNo).append(",");
		sb.append(this.clinicName).append(",");
		sb.append(this.dayTime1DocName).append(",");
		sb.append(this.dayTime2DocName).append(",");
		sb.append(this.dayTime3DocName);
		return sb.toString();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(roomNo);
		out.writeString(clinicName);
		out.writeString(dayTime1DocName);
		out.writeString(dayTime2DocName);
		out.writeString(dayTime3DocName);
	}

	/**
	 * Android looks up CREATOR by name. It delegates to the private constructor, so items are made
	 * only through the Parcel path or the no-arg constructor.
	 */
	public static final Parcelable.Creator<DailyClinicItem> CREATOR = new Parcelable.Creator<DailyClinicItem>() {
		public DailyClinicItem createFromParcel(Parcel in) {
			return new DailyClinicItem(in);
		}

		public DailyClinicItem[] newArray(int size) {
			return new DailyClinicItem[size];
		}
	};

	/**
	 * A null string written by writeToParcel reads back as null here, so the empty-string defaults
	 * of the public constructor do not apply on this path.
	 */
	private DailyClinicItem(Parcel in) {
		roomNo = in.readInt();
		clinicName = in.readString();
		dayTime1DocName = in.readString();
		dayTime2DocName = in.readString();
		dayTime3DocName = in.readString();
	}
	
    public int getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(int roomNo) {
        this.roomNo = roomNo;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getDayTime1DocName() {
        return dayTime1DocName;
    }

    public void setDayTime1DocName(String dayTime1DocName) {
        this.dayTime1DocName = dayTime1DocName;
    }

    public String getDayTime2DocName() {
        return dayTime2DocName;
    }

    public void setDayTime2DocName(String dayTime2DocName) {
        this.dayTime2DocName = dayTime2DocName;
    }

    public String getDayTime3DocName() {
        return dayTime3DocName;
    }

    public void setDayTime3DocName(String dayTime3DocName) {
        this.dayTime3DocName = dayTime3DocName;
    }

    /**
     * Returns the same shared CREATOR instance.
     */
    public static Creator<DailyClinicItem> getCreator() {
        return CREATOR;
    }

}
