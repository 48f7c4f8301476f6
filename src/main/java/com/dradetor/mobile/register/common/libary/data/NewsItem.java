/*
 * Holds one news entry as four strings, which are set one by one through the setters and passed
 * between components as a Parcel, where CREATOR rebuilds each entry from what writeToParcel wrote.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news entry of the 10083 list. writeToParcel and the Parcel constructor share the order
 * title, dateString, message, urlString. urlString is never set by the news feed, so it stays
 * null.
 */
public class NewsItem implements Parcelable {
    private String title;
    private String dateString;
    private String message;
    private String urlString;

    /**
     * Leaves every field null until a setter runs; writeString accepts null, so an unset field is
     * written as null and read back as null.
     */
    public NewsItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(dateString);
        dest.writeString(message);
        dest.writeString(urlString);
    }

    /**
     * A new field needs a write and a read at the same position, or every later field is read into
     * the wrong slot.
     */
    private NewsItem(Parcel in) {
        title = in.readString();
        dateString = in.readString();
        message = in.readString();
        urlString = in.readString();
    }

    public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * No setter exists for urlString, so only the Parcel constructor assigns it.
     */
    public String getUrlString() {
        return urlString;
    }
}
