/*
 * Builds DoctorList objects from the flat string table CommandPool.DocListString, where every five
 * consecutive entries describe one doctor. All three methods read the table the same way and
 * return it as an array, as a list, or as two lists grouped by department ID.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.data.DoctorList;

import java.util.ArrayList;

public class ServiceCommonFunction {
	
	public static DoctorList[] initDocList(){
		// Integer division drops a partial group: a table of 12 entries yields 12 / 5 = 2 doctors,
		// and its last 2 entries are ignored.
		DoctorList[] doctorList = new DoctorList[CommandPool.DocListString.length / 5];
		for(int i = 0; i < CommandPool.DocListString.length / 5; ++i){
			// Entries 3, 2 and 1 of each group are passed as strings in that order, then entries 4
			// and 0 parsed as integers; a non-numeric value throws NumberFormatException.
			doctorList[i] = new DoctorList(CommandPool.DocListString[5 * i + 3], CommandPool.DocListString[5 * i + 2], CommandPool.DocListString[5 * i + 1], Integer.parseInt(CommandPool.DocListString[5 * i + 4]), Integer.parseInt(CommandPool.DocListString[5 * i]));
		}
		return doctorList;
	}
	public static ArrayList<DoctorList> initDocArrayList(){
		ArrayList<DoctorList> doctorList = new ArrayList<DoctorList>();
		for(int i = 0; i < CommandPool.DocListString.length / 5; ++i){
			doctorList.add(new DoctorList(CommandPool.DocListString[5 * i + 3], CommandPool.DocListString[5 * i + 2], CommandPool.DocListString[5 * i + 1], Integer.parseInt(CommandPool.DocListString[5 * i + 4]), Integer.parseInt(CommandPool.DocListString[5 * i])));
		}
		return doctorList;
	}
	public static ArrayList<ArrayList<DoctorList>> initDocArrayListByDept(){
		ArrayList<ArrayList<DoctorList>> finalListByDept = new ArrayList<ArrayList<DoctorList>>();
		// Only two buckets exist, so getDeptID must return 0 or 1; any other value makes get throw
		// IndexOutOfBoundsException.
		for (int i = 0; i < 2; ++i) {
			finalListByDept.add(new ArrayList<DoctorList>());
		}
		for(int i = 0; i < CommandPool.DocListString.length / 5; ++i){
			DoctorList doctor = new DoctorList(CommandPool.DocListString[5 * i + 3], CommandPool.DocListString[5 * i + 2], CommandPool.DocListString[5 * i + 1], Integer.parseInt(CommandPool.DocListString[5 * i + 4]), Integer.parseInt(CommandPool.DocListString[5 * i]));
			finalListByDept.get(doctor.getDeptID()).add(doctor);
		}
		return finalListByDept;
	}
}
