/*
 * Represents one stopped-clinic time slot: date, day-time and weekday, room, doctor id, the
 * resting and working doctor names, status, a memo, a doctor id string and a department id and
 * name. Instances are built from a comma-separated text row, from a Parcel or empty, and are
 * passed between components as a Parcelable. The Parcel pair covers all twelve fields, while
 * toString writes ten of them, leaving out memo and deptID. The text constructor never sets
 * deptID, so it stays 0 on that path.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ClinichRestHourList implements Parcelable { // 停診時段

	/**
	 * Fields are separated by commas and null strings print as "null", so a value that contains a
	 * comma shifts every later field for any reader that splits on commas.
	 */
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		sb.append(this.date).append(",");
		sb.append(this.dayTime).append(",");
		sb.append(this.weekDay).append(",");
		sb.append(this.roomNO).append(",");
		sb.append(this.docID).append(",");
		sb.append(this.restDocName).append(",");
		sb.append(this.workDocName).append(",");
		sb.append(this.status).append(",");
		sb.append(this.docIDString).append(",");
		sb.append(this.deptName);
		return sb.toString();
	}

	/**
	 * Leaves strings null and ints 0, so the caller fills the item through the setters.
	 */
	public ClinichRestHourList(){
		
	}

	/**
	 * Needs at least eleven comma-separated fields, or the reads at index 9 and 10 throw
	 * ArrayIndexOutOfBoundsException. Index 1, 3 and 4 go through Integer.parseInt, so non-numeric
	 * text there throws NumberFormatException. String.split drops trailing empty fields, so a row
	 * ending in empty values has fewer fields than its commas suggest.
	 */
	public ClinichRestHourList(String data){
		String array[]=data.split(",");
		date=array[0];
		dayTime=Integer.parseInt(array[1]);
		weekDay=array[2];
		roomNO=Integer.parseInt(array[3]);
		docID=Integer.parseInt(array[4]);
		restDocName=array[5];
		workDocName=array[6];
		status=array[7];

		// With eleven or more fields, for example "a,1,b,2,3,c,d,e,m,f,g", memo becomes "m".
		// Otherwise memo holds the four-letter text "null", not a null reference.
		if(array.length>10){
			memo=array[8];
		}else{
			memo="null";
		}

		docIDString=array[9];
		deptName=array[10];
	}

	private String date;
	private int dayTime;
	private String weekDay;
	private int roomNO;
	private int docID;
	private String restDocName;
	private String workDocName;
	private String status;
	private String memo;
	private String docIDString;
	/**
	 * Only the Parcel constructor and setDeptID set this field, because the text constructor has
	 * no column for it.
	 */
	private int deptID;
	private String deptName;

	@Override
	public int describeContents() {
		// The return value is used as the Parcelable contents flag bits; no file descriptor is held.
		return 0;
	}

	/**
	 * Writes twelve values with ints and strings mixed, so a new field must go in at the same
	 * position here and in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(date);
		dest.writeInt(dayTime);
		dest.writeString(weekDay);
		dest.writeInt(roomNO);
		dest.writeInt(docID);
		dest.writeString(restDocName);
		dest.writeString(workDocName);
		dest.writeString(status);
		dest.writeString(memo);
		dest.writeString(docIDString);
		dest.writeInt(deptID);
		dest.writeString(deptName);
	}

	/**
	 * Android looks this field up by name through reflection, so its name and static modifier must
	 * stay.
	 */
	public static final Parcelable.Creator<ClinichRestHourList> CREATOR = new Parcelable.Creator<ClinichRestHourList>() {

		@Override
		public ClinichRestHourList createFromParcel(Parcel source) {
			return new ClinichRestHourList(source);
		}

		@Override
		public ClinichRestHourList[] newArray(int size) {
			return new ClinichRestHourList[size];
		}
	};

	/**
	 * Read order must match writeToParcel: date, dayTime, weekDay, roomNO, docID, restDocName,
	 * workDocName, status, memo, docIDString, deptID, deptName.
	 */
	private ClinichRestHourList(Parcel in) {
		this.date = in.readString();
		this.dayTime = in.readInt();
		this.weekDay = in.readString();
		this.roomNO = in.readInt();
		this.docID = in.readInt();
		this.restDocName = in.readString();
		this.workDocName = in.readString();
		this.status = in.readString();
		this.memo = in.readString();
		this.docIDString = in.readString();
		this.deptID = in.readInt();
		this.deptName = in.readString();
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getDayTime() {
		return dayTime;
	}

	public void setDayTime(int dayTime) {
		this.dayTime = dayTime;
	}

	public String getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}

	public int getRoomNO() {
		return roomNO;
	}

	public void setRoomNO(int roomNO) {
		this.roomNO = roomNO;
	}

	public int getDocID() {
		return docID;
	}

	public void setDocID(int docID) {
		this.docID = docID;
	}

	public String getRestDocName() {
		return restDocName;
	}

	public void setRestDocName(String restDocName) {
		this.restDocName = restDocName;
	}

	public String getWorkDocName() {
		return workDocName;
	}

	public void setWorkDocName(String workDocName) {
		this.workDocName = workDocName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setDocIDString(String docIDString) {
		this.docIDString = docIDString;
	}

	public String getDocIDString() {
		return docIDString;
	}

	public void setDeptID(int deptID) {
		this.deptID = deptID;
	}

	public int getDeptID() {
		return deptID;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	
}
