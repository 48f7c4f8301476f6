package com.dradetor.mobile.register.common.libary.adhelper.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ad of the ad list, read from "fileName,showPercent,indexOrder,firstShow". showPercent is the
 * ad's share of the show table, indexOrder 0 marks the ad shown first and firstShow is how long
 * that first showing lasts. writeToParcel and the Parcel constructor keep the line's order.
 */
public class ADItem implements Parcelable {
    private String fileName;
    private int showPercent;
    private int indexOrder;
    private int firstShow;

    /**
     * The second argument is not used. Fewer than four fields throw
     * ArrayIndexOutOfBoundsException and a non-numeric number throws NumberFormatException.
     */
    public ADItem(String line, String idString) {
        String[] array = line.split(",");
        fileName = array[0];
        showPercent = Integer.parseInt(array[1]);
        indexOrder = Integer.parseInt(array[2]);
        firstShow = Integer.parseInt(array[3]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeInt(showPercent);
        dest.writeInt(indexOrder);
        dest.writeInt(firstShow);
    }

    private ADItem(Parcel in) {
        fileName = in.readString();
        showPercent = in.readInt();
        indexOrder = in.readInt();
        firstShow = in.readInt();
    }

    public static final Parcelable.Creator<ADItem> CREATOR = new Parcelable.Creator<ADItem>() {
        public ADItem createFromParcel(Parcel in) {
            return new ADItem(in);
        }

        public ADItem[] newArray(int size) {
            return new ADItem[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    public int getShowPercent() {
        return showPercent;
    }

    public int getIndexOrder() {
        return indexOrder;
    }

    public int getFirstShow() {
        return firstShow;
    }
}
