/*
 * Holds a doctor's name, id string, department name and id and a numeric title. All five are set
 * by the only constructor and can be changed later through setters, and there is no no-arg
 * constructor or text parser.
 */
package com.dradetor.mobile.register.common.libary.data;

public class DoctorListDetail {
	private String name;
	private String dID;
	private String department;
	private int deptID;
	
	/**
	 * The field is package-private rather than private, so classes in this package can read or
	 * write it without the accessors.
	 */
	int title;

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public DoctorListDetail(String name, String dID, String department,
			int title, int deptID) {
		this.name = name;
		this.dID = dID;
		this.department = department;
		this.title = title;
		setDeptID(deptID);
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
}
