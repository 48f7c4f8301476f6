/*
 * Describes one clinic entry: the day-time slot, room, doctor as an int code and as an id string,
 * a number, status, title code and department number, plus room, doctor-name and title display
 * strings. Items come from the constructors, from a comma-separated row through pares, or from a
 * Parcel. writeToParcel and the private Parcel constructor share one eleven-value order. toString
 * writes only the first eight values of that order, leaving out the three display strings.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterItem implements Parcelable{ // 各診情形
	private int time;
	private int room;
	private int doctor;
    private String doctorIDString;
	private int no;
	private int status;
	private int title;
	private int deptNO;
	private String roomString;
	private String doctorName;
	private String titleString;


    public int getDeptNO() {
        return deptNO;
    }

    public void setDeptNO(int deptNO) {
        this.deptNO = deptNO;
    }

    public String getDoctorIDString() {
        return doctorIDString;
    }

    public void setDoctorIDString(String doctorIDString) {
        this.doctorIDString = doctorIDString;
    }

    /**
     * This overload sets the int doctor code and leaves doctorIDString null. The String overload
     * below sets doctorIDString and leaves doctor at 0, and neither sets deptNO or the display
     * strings.
     */
    public RegisterItem(int time, int room, int doctor, int no, int status,
			int title) {
		this.time = time;
		this.room = room;
		this.doctor = doctor;
		this.no = no;
		this.status = status;
		this.title = title;
	}

    public RegisterItem(int time, int room, String doctor, int no, int status,
            int title) {
        this.time = time;
        this.room = room;
        this.doctorIDString = doctor;
        this.no = no;
        this.status = status;
        this.title = title;
    }

	public RegisterItem() {

	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getTime() {
		return this.time;
	}

	public void setRoom(int room) {
		this.room = room;
	}

	public int getRoom() {
		return this.room;
	}

	public void setDoctor(int doctor) {
		this.doctor = doctor;
	}

	public int getDoctor() {
		return this.doctor;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public int getNo() {
		return this.no;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public int getTitle() {
		return this.title;
	}

	/**
	 * Returns 1 when the first item's room number is lower and 0 otherwise, never a negative
	 * value, so rooms 3 and 5 give 1 while 5 and 3 give 0. Both arguments must be RegisterItem
	 * instances or the casts throw ClassCastException.
	 */
	public int compare(Object o1, Object o2) {
		final RegisterItem r1 = (RegisterItem) o1;
		final RegisterItem r2 = (RegisterItem) o2;
		int resultValue = 0;
		if (r1.room < r2.room)
			resultValue = 1;

		return resultValue;
	}

	/**
	 * Writes doctor, no, room, time, title, status, doctorIDString and deptNO, which is the same
	 * order pares reads its first eight fields in.
	 */
	@Override
	public String toString() {
        StringBuilder sb=new StringBuilder();
        sb.append(doctor).append(",");
        sb.append(no).append(",");
        sb.append(room).append(",");
        sb.append(time).append(",");
        sb.append(title).append(",");
        sb.append(status).append(",");
        sb.append(doctorIDString).append(",");
        sb.append(deptNO);


        return sb.toString();
	}

	/**
	 * Returns a new item and needs at least eleven fields in the order doctor, no, room, time,
	 * title, status, doctorIDString, deptNO, roomString, doctorName, titleString. Indexes 0 to 5
	 * and 7 go through Integer.parseInt, so non-numeric text there throws NumberFormatException,
	 * and fewer than eleven fields throw ArrayIndexOutOfBoundsException.
	 * "9,4,2,1,3,0,D9,12,R2,N,T" gives room 2 and deptNO 12.
	 */
	public RegisterItem pares(String in) {
		RegisterItem temp = new RegisterItem();

		String array[] = in.split(",");
		temp.doctor = Integer.parseInt(array[0]);
		temp.no = Integer.parseInt(array[1]);
		temp.room = Integer.parseInt(array[2]);
		temp.time = Integer.parseInt(array[3]);
		temp.title = Integer.parseInt(array[4]);
		temp.status = Integer.parseInt(array[5]);
		temp.doctorIDString = array[6];
		temp.deptNO = Integer.parseInt(array[7]);
		temp.roomString = array[8];
		temp.doctorName = array[9];
		temp.titleString = array[10];
		return temp;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this aligned with the private constructor: six ints, a string, an int, then three
     * strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(doctor);
        dest.writeInt(no);
        dest.writeInt(room);
        dest.writeInt(time);
        dest.writeInt(title);
        dest.writeInt(status);
        dest.writeString(doctorIDString);
        dest.writeInt(deptNO);
        dest.writeString(roomString);
        dest.writeString(doctorName);
        dest.writeString(titleString);
    }

    /**
     * Android reads this field by its exact name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<RegisterItem> CREATOR = new Parcelable.Creator<RegisterItem>() {

        @Override
        public RegisterItem createFromParcel(Parcel source) {
            return new RegisterItem(source);
        }

        @Override
        public RegisterItem[] newArray(int size) {
            return new RegisterItem[size];
        }
    };

    /**
     * Reads back in writeToParcel's order, and a string written as null comes back as null.
     */
    private RegisterItem(Parcel in){
        this.doctor=in.readInt();
        this.no=in.readInt();
        this.room=in.readInt();
        this.time=in.readInt();
        this.title=in.readInt();
        this.status=in.readInt();
        this.doctorIDString=in.readString();
        this.deptNO=in.readInt();
        this.roomString=in.readString();
        this.doctorName=in.readString();
        this.titleString=in.readString();
    }

    public String getRoomString() {
        return roomString;
    }

    public void setRoomString(String roomString) {
        this.roomString = roomString;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getTitleString() {
        return titleString;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }
}
