/*
 * Holds one reply to a question: who answered and the reply text. Items are carried between
 * components as a Parcelable, writing and reading the two strings in the same order, and can be
 * read from a comma-separated pair through pares.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

public class QAReplyItem implements Parcelable {
    private String feedbacker;
    private String feedbackString;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFeedbacker() {
        return feedbacker;
    }

    public void setFeedbacker(String feedbacker) {
        this.feedbacker = feedbacker;
    }

    public String getFeedbackString() {
        return feedbackString;
    }

    public void setFeedbackString(String feedbackString) {
        this.feedbackString = feedbackString;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feedbacker);
        dest.writeString(feedbackString);
    }

    private QAReplyItem(Parcel in) {
        feedbacker = in.readString();
        feedbackString = in.readString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.feedbacker).append(",");
        sb.append(this.feedbackString);
        return sb.toString();
    }

    public QAReplyItem() {
    }

    /**
     * Returns a new item and leaves this one untouched. Only the first two comma-separated fields
     * are used, so "a,yes, later" gives feedbackString "yes". An input with fewer than two fields,
     * including one like "a," whose trailing empty field split drops, throws
     * ArrayIndexOutOfBoundsException.
     */
    public QAReplyItem pares(String in) {
        QAReplyItem temp = new QAReplyItem();

        String[] tempA = in.split(",");
        temp.feedbacker = tempA[0];
        temp.feedbackString = tempA[1];

        return temp;
    }

    /**
     * Android finds CREATOR by name through reflection, which is why it looks unused to the
     * compiler.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<QAReplyItem> CREATOR = new Parcelable.Creator<QAReplyItem>() {
        public QAReplyItem createFromParcel(Parcel in) {
            return new QAReplyItem(in);
        }

        public QAReplyItem[] newArray(int size) {
            return new QAReplyItem[size];
        }
    };

}
