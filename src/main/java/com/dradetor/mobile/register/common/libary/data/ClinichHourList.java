package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Element type of the list carried by broadcast 9013. No sender in the app fills it, so it holds
 * no fields.
 */
public class ClinichHourList implements Parcelable {

    public ClinichHourList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<ClinichHourList> CREATOR = new Parcelable.Creator<ClinichHourList>() {
        public ClinichHourList createFromParcel(Parcel in) {
            return new ClinichHourList();
        }

        public ClinichHourList[] newArray(int size) {
            return new ClinichHourList[size];
        }
    };
}
