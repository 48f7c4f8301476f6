/*
 * Wraps Android SharedPreferences for string values. The two-argument constructor reads a snapshot
 * of one named file, and getData(key), getIntData and getAllKeys answer from that snapshot in
 * memory. The saveItTo overloads write one string with commit and then reload the snapshot from
 * the file they wrote. getData with a file name and removeAllValue go straight to the named file.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.Map;

public class SharedPerferenceHelper {
	/**
	 * No file name or snapshot is set here, so getData(key) returns an empty String and getIntData
	 * returns -1 until a saveItTo with a file name loads a snapshot.
	 */
	public SharedPerferenceHelper(Context context) {
		this.context = context;

	}
	public SharedPerferenceHelper(Context context, String fileName) {
		this.context = context;
		setFileName(fileName);
		// The snapshot is taken once here and refreshed only by saveItTo.
		SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		perferenceMap = sharedPreferences.getAll();
		ArrayList<String> allKeys = new ArrayList<String>(perferenceMap.keySet());
		setAllKeys(allKeys);
	}
	
	public void saveItTo(String saverName, String key,String valueString){
		SharedPreferences sharedPreferences = context.getSharedPreferences(saverName, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(key, valueString);
		editor.commit();
		// The snapshot now comes from saverName's file, so later getData(key) calls read that file
		// even if it differs from fileName.
		perferenceMap = sharedPreferences.getAll();
		ArrayList<String> allKeys = new ArrayList<String>(perferenceMap.keySet());
		setAllKeys(allKeys);
	}
	public void removeAllValue(String saverName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(saverName, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// The snapshot is not reloaded here, so getData(key) and getAllKeys keep showing the
		// cleared values until the next saveItTo.
		editor.clear();
		editor.commit();
	}
	public void saveItTo(String key,String valueString){
		SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(key, valueString);
		editor.commit();
		perferenceMap = sharedPreferences.getAll();
		ArrayList<String> allKeys = new ArrayList<String>(perferenceMap.keySet());
		setAllKeys(allKeys);
	}
	public String getData(String saverName, String key){
		SharedPreferences sharedPreferences = context.getSharedPreferences(saverName, Context.MODE_PRIVATE);
		// A missing key returns the string "nil" rather than null.
		return sharedPreferences.getString(key, "nil");
	}
	public String getData(String key){
		// With no snapshot the method returns the empty String created here; with a snapshot but
		// no such key it returns null.
		String dataString = new String();
		if (perferenceMap != null) {
			if (perferenceMap.get(key)!= null) {
				dataString = perferenceMap.get(key).toString();
			}
			else {
				dataString = null;
			}
		}

		return dataString;

	}
	public int getIntData(String key){
		int intData = -1;
		if (perferenceMap != null) {
			if (perferenceMap.get(key)!= null) {
				// Values go through toString before parsing, so a stored "12" gives 12; a
				// non-numeric value throws NumberFormatException, and a missing key or snapshot
				// gives -1.
				intData = Integer.parseInt(perferenceMap.get(key).toString());
			}
		}

		return intData;

	}

	public ArrayList<String> getAllKeys() {
		return allKeys;
	}
	public void setAllKeys(ArrayList<String> allKeys) {
		this.allKeys = allKeys;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	private Context context;
	private Map<String, ?> perferenceMap;
	private ArrayList<String> allKeys;
	private String fileName;
}
