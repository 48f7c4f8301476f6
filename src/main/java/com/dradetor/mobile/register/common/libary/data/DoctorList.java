/*
 * Holds a doctor's name, id string, department name and id, a numeric title and two boolean flags
 * p1 and p2. An item is built either from explicit values or from a semicolon-separated row, and
 * it is not Parcelable.
 */
package com.dradetor.mobile.register.common.libary.data;

public class DoctorList {
	private String name;
	private String dID;
	private String department;
	private int deptID;
	private boolean p1;
	private boolean p2;
	private int title;

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	/**
	 * Stores deptID through its setter, and p1 and p2 keep their default false.
	 */
	public DoctorList(String name, String dID, String department, int title,
			int deptID) {
		this.name = name;
		this.dID = dID;
		this.department = department;
		this.title = title;
		setDeptID(deptID);
	}

	/**
	 * Needs at least four semicolon-separated fields in the order name;id;title;department, so
	 * "A;7;2;B" gives title 2 and department "B". Fewer fields throw
	 * ArrayIndexOutOfBoundsException, a non-numeric title throws NumberFormatException, and deptID
	 * stays 0 on this path.
	 */
	public DoctorList(String data) {
		String[] array = data.split(";");
		name = array[0];
		dID = array[1];
		department = array[3];
		title = Integer.parseInt(array[2]);
		p1=false;
		p2=false;
		
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setdID(String dID) {
		this.dID = dID;
	}

	public String getdID() {
		return this.dID;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDepartment() {
		return this.department;
	}

	public void setDeptID(int deptID) {
		this.deptID = deptID;
	}

	public int getDeptID() {
		return this.deptID;
	}

	public boolean isP1() {
		return p1;
	}

	public void setP1(boolean p1) {
		this.p1 = p1;
	}

	public boolean isP2() {
		return p2;
	}

	public void setP2(boolean p2) {
		this.p2 = p2;
	}
}
