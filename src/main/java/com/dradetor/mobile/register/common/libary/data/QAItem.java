/*
 * Represents one question-and-answer post: its time and title text, the poster, view and feedback
 * counts, the feedbacker and a detail URL string. Items come from a comma-separated row through
 * pares or from a Parcel. writeToParcel, the private Parcel constructor, toString and pares all
 * use the same seven-field order. The toString output of an item whose strings contain no commas
 * can therefore go back into pares, though null strings return as the text "null".
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

public class QAItem implements Parcelable {
    
    private String timeString;
    private String titleString;
    private String poster;
    private int totalViewer;
    private int totalFeedback;
    private String feedbacker;
    private String detailUrlString;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the private constructor: three strings, two ints, then two strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timeString);
        dest.writeString(titleString);
        dest.writeString(poster);
        dest.writeInt(totalViewer);
        dest.writeInt(totalFeedback);
        dest.writeString(feedbacker);
        dest.writeString(detailUrlString);
    }

    private QAItem(Parcel in) {
        timeString = in.readString();
        titleString = in.readString();
        poster = in.readString();
        totalViewer = in.readInt();
        totalFeedback = in.readInt();
        feedbacker = in.readString();
        detailUrlString = in.readString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.timeString).append(",");
        sb.append(this.titleString).append(",");
        sb.append(this.poster).append(",");
        sb.append(this.totalViewer).append(",");
        sb.append(this.totalFeedback).append(",");
        sb.append(this.feedbacker).append(",");
        sb.append(this.detailUrlString);
        return sb.toString();

    }

    public QAItem() {
    }

    /**
     * Ignores this object's fields and returns a new item, so any instance, even a blank one from
     * the no-arg constructor, can act as the parser. It needs at least seven fields and ignores
     * any beyond the seventh. "t,q,p,5,2,f,u" gives totalViewer 5 and totalFeedback 2, while fewer
     * fields throw ArrayIndexOutOfBoundsException and non-numeric counts at index 3 or 4 throw
     * NumberFormatException.
     */
    public QAItem pares(String in) {
        QAItem temp = new QAItem();

        String[] tempA = in.split(",");
        temp.timeString = tempA[0];
        temp.titleString = tempA[1];
        temp.poster = tempA[2];
        temp.totalViewer = Integer.parseInt(tempA[3]);
        temp.totalFeedback = Integer.parseInt(tempA[4]);
        temp.feedbacker = tempA[5];
        temp.detailUrlString = tempA[6];
        return temp;
    }

    /**
     * Android reaches CREATOR only through reflection, which is why the compiler sees no direct
     * use, and the name must stay as it is.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<QAItem> CREATOR = new Parcelable.Creator<QAItem>() {
        public QAItem createFromParcel(Parcel in) {
            return new QAItem(in);
        }

        public QAItem[] newArray(int size) {
            return new QAItem[size];
        }
    };

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public String getTitleString() {
        return titleString;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getTotalViewer() {
        return totalViewer;
    }

    public void setTotalViewer(int totalViewer) {
        this.totalViewer = totalViewer;
    }

    public int getTotalFeedback() {
        return totalFeedback;
    }

    public void setTotalFeedback(int totalFeedback) {
        this.totalFeedback = totalFeedback;
    }

    public String getFeedbacker() {
        return feedbacker;
    }

    public void setFeedbacker(String feedbacker) {
        this.feedbacker = feedbacker;
    }

    public String getDetailUrlString() {
        return detailUrlString;
    }

    public void setDetailUrlString(String detailUrlString) {
        this.detailUrlString = detailUrlString;
    }

}
