/*
 * Holds one registration entry as seven int fields (year, month, day, week and three codes) plus
 * four strings, and carries it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, the seven ints first and then the
 * four strings, or values land in the wrong fields on the receiving side. toString joins the same
 * eleven values with commas in that order, but no method here reads that text back.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ClinichRegisterItem implements Parcelable{
    /**
     * The fields are public, so callers may assign them directly or through the getters and
     * setters below, and both ways change the same storage.
     */
    public int sYear;
    public int sMonth;
    public int sDay;
    public int sWeek;
    public int   sVIST;
    public int   sDept;
    public int sRMNO;
    public String sDEPTNAME;
    public String sDOCT;
    public String sDOCTNAME;
    public String docName;

    public int getsYear() {
        return sYear;
    }

    public void setsYear(int sYear) {
        this.sYear = sYear;
    }

    public int getsMonth() {
        return sMonth;
    }

    public void setsMonth(int sMonth) {
        this.sMonth = sMonth;
    }

    public int getsDay() {
        return sDay;
    }

    public void setsDay(int sDay) {
        this.sDay = sDay;
    }

    public int getsWeek() {
        return sWeek;
    }

    public void setsWeek(int sWeek) {
        this.sWeek = sWeek;
    }

    public int getsVIST() {
        return sVIST;
    }

    public void setsVIST(int sVIST) {
        this.sVIST = sVIST;
    }

    public int getsDept() {
        return sDept;
    }

    public void setsDept(int sDept) {
        this.sDept = sDept;
    }

    public int getsRMNO() {
        return sRMNO;
    }

    public void setsRMNO(int sRMNO) {
        this.sRMNO = sRMNO;
    }

    public String getsDEPTNAME() {
        return sDEPTNAME;
    }

    public void setsDEPTNAME(String sDEPTNAME) {
        this.sDEPTNAME = sDEPTNAME;
    }

    public String getsDOCT() {
        return sDOCT;
    }

    public void setsDOCT(String sDOCT) {
        this.sDOCT = sDOCT;
    }

    public String getsDOCTNAME() {
        return sDOCTNAME;
    }

    public void setsDOCTNAME(String sDOCTNAME) {
        this.sDOCTNAME = sDOCTNAME;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    /**
     * A null string prints as the text "null", because StringBuilder.append writes that for a null
     * reference; a fresh item therefore yields "0,0,0,0,0,0,0,null,null,null,null".
     */
    public String toString(){
        StringBuilder sb=new StringBuilder();
        sb.append(sYear).append(",");
        sb.append(sMonth).append(",");
        sb.append(sDay).append(",");
        sb.append(sWeek).append(",");
        sb.append(sVIST).append(",");
        sb.append(sDept).append(",");
        sb.append(sRMNO).append(",");
        sb.append(sDEPTNAME).append(",");
        sb.append(sDOCT).append(",");
        sb.append(sDOCTNAME).append(",");
        sb.append(docName);

        return sb.toString();
    }

    /**
     * Leaves every int at 0 and every string null, so the caller fills the item through setters or
     * the public fields.
     */
    public ClinichRegisterItem(){}

    @Override
    public int describeContents() {
        // Returns 0 because the item holds no file descriptors and needs no special contents flag.
        return 0;
    }

    /**
     * Returns the same shared CREATOR instance that Android's Parcel code looks up.
     */
    public static Creator<ClinichRegisterItem> getCreator() {
        return CREATOR;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // write your object's data to the passed-in Parcel
        out.writeInt(sYear);
        out.writeInt(sMonth);
        out.writeInt(sDay);
        out.writeInt(sWeek);
        out.writeInt(sVIST);
        out.writeInt(sDept);
        out.writeInt(sRMNO);
        out.writeString(sDEPTNAME);
        out.writeString(sDOCT);
        out.writeString(sDOCTNAME);
        out.writeString(docName);
    }

    /**
     * Android finds this field by its exact name through reflection when unparcelling, so renaming
     * it or making it non-static stops items being read back from a Parcel or Bundle.
     */
    public static final Parcelable.Creator<ClinichRegisterItem> CREATOR
            = new Parcelable.Creator<ClinichRegisterItem>() {
        public ClinichRegisterItem createFromParcel(Parcel in) {
            return new ClinichRegisterItem(in);
        }

        // Only allocates a typed array of the given size filled with nulls, and the framework
        // fills the slots.
        public ClinichRegisterItem[] newArray(int size) {
            return new ClinichRegisterItem[size];
        }
    };

    /**
     * Reads in writeToParcel's order, seven ints and then four strings, and a string written as
     * null comes back as null.
     */
    public ClinichRegisterItem(Parcel in){
        sYear=in.readInt();
        sMonth=in.readInt();
        sDay=in.readInt();
        sWeek=in.readInt();
        sVIST=in.readInt();
        sDept=in.readInt();
        sRMNO=in.readInt();
        sDEPTNAME=in.readString();
        sDOCT=in.readString();
        sDOCTNAME=in.readString();
        docName=in.readString();
    }
}
