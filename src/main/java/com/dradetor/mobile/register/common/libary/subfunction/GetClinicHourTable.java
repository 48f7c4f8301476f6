/*
 * Downloads the monthly clinic timetable on an AsyncTask and turns its newline-separated records
 * into several lookup views: today's sessions by time and room, sessions per department and day
 * index, every session in response order, department names ordered by ID, distinct doctor labels,
 * and the latest session date. Each successful response empties and rebuilds all views, saves the
 * raw body to the "booking" preferences file, and then tells the owner through
 * GetInternetDataCallBack. The getters return the live collections that the worker thread fills,
 * and isGetInternetData is true only between a finished rebuild and the start of the next one.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.AboutTimeClass;
import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.ClinicItem;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class GetClinicHourTable {
	GetInternetDataCallBack parentFunction;
	private boolean isGetInternetData;
	private boolean isSingleWeek;
	private Context context;
	public AsyncTask<Void, Void, Void> getClinicTable;
	/**
	 * Keys are "NN-name" with a two-digit department ID and values are the plain name; the map
	 * feeds the sort that builds deptList.
	 */
	private HashMap<String, String> deptMap = new HashMap<String, String>();
	// 科別清單，依照科別號碼排序
	private ArrayList<String> deptList = new ArrayList<String>();
	/**
	 * Keyed by "time-roomID" for sessions on today's day index; a later record with the same time
	 * and room replaces the earlier one.
	 */
	private HashMap<String, ClinicItem> todayClinicHourList = new HashMap<String, ClinicItem>();
	/**
	 * Department name, then day index as a string, then that day's sessions in response order.
	 */
	private HashMap<String, HashMap<String, ArrayList<ClinicItem>>> clinicHourLst = new HashMap<String, HashMap<String, ArrayList<ClinicItem>>>();
	/**
	 * Distinct labels built from department name, doctor name and a fixed suffix, kept in
	 * first-seen order before sorting.
	 */
	private ArrayList<String> doctorList = new ArrayList<String>();
	private ArrayList<ClinicItem> bookingList = new ArrayList<ClinicItem>();
	/**
	 * Latest session date as "year:month:day"; it stays null until a response contains at least
	 * one parsed record.
	 */
	private String maxDateString;

	public GetClinicHourTable(Context context) {
		setContext(context);
		parentFunction = (GetInternetDataCallBack)context;
		isSingleWeek = AboutTimeClass.isSingleWeek();
		setGetInternetData(false);
		// The fetch starts at construction, so the owner may get callbacks before the
		// constructor's caller holds the new object.
		startToGetClinicHourTable();
	}
	public void startToGetClinicHourTable(){
		getClinicTable = new GetClinicTable().execute();
	}

	private class GetClinicTable extends AsyncTask<Void, Void, Void>{

		@Override
		public void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			TaskParams taskParams = new TaskParams();
			taskParams.setUrlString("https://clinic-service.example/common/showMonthlyClinicList?clinicID=0011");
			taskParams.setTag(101);

			try {
				TaskReturn taskReturn = NetworkHelper.get(taskParams);
				if (taskReturn.getResponseCode() == 200) {
					// The flag drops to false before the views are cleared, so a reader never sees
					// true while a rebuild is in progress.
					setGetInternetData(false);
					// A fetch rebuilds every view from this response alone.
					deptMap.clear(); deptList.clear(); todayClinicHourList.clear(); clinicHourLst.clear(); doctorList.clear(); bookingList.clear();
					ClinicItem clinicItem;
					int maxDate;
					int todayDay = AboutTimeClass.getTodayDay();
					String[] classList = taskReturn.getResponseMessage().split("\n");
					maxDate = -1;
					for (String item : classList) {
						// Records of three characters or fewer, such as blank trailing lines, are
						// skipped; longer lines are parsed by ClinicItem.
						if (item.length() > 3) {
							clinicItem = new ClinicItem(item);
							if (clinicItem.getDayIndex() == todayDay) {
								// For time 9 and room "A" the key is "9-A".
								String todayKey = String.format(Locale.getDefault(), "%d-%s", clinicItem.getTime(), clinicItem.getRoomID());
								todayClinicHourList.put(todayKey, clinicItem);
							}
							// 取得科別資訊
							deptMap.put(String.format(Locale.getDefault(), "%02d-%s", clinicItem.getDeptID(), clinicItem.getDeptName()), clinicItem.getDeptName());

							// dayMap holds one department's day-to-sessions map. deptMap just above
							// takes keys with a zero-padded ID, so ID 3 gives "03-name" and sorts
							// before "12-name".
							HashMap<String, ArrayList<ClinicItem>> dayMap = clinicHourLst.get(clinicItem.getDeptName());
							if (dayMap == null) {
								dayMap = new HashMap<String, ArrayList<ClinicItem>>();
							}
							// Day index 3 becomes the key "3".
							String keyString = String.valueOf(clinicItem.getDayIndex());
							ArrayList<ClinicItem> itemList = dayMap.get(keyString);
							if (itemList == null) {
								itemList = new ArrayList<ClinicItem>();
							}
							itemList.add(clinicItem);
							dayMap.put(keyString, itemList);
							// This put stores a newly created day map; for an existing one it puts
							// the same object back.
							clinicHourLst.put(clinicItem.getDeptName(), dayMap);
							// bookingList keeps every parsed record in response order, duplicates
							// included.
							bookingList.add(clinicItem);
							// 取得醫師清單
							String docName = String.format("%s %s 醫師", clinicItem.getDeptName(), clinicItem.getDocName());
							// track the latest clinic date, compared as yyyymmdd
							int date = clinicItem.getYear() * 10000 + clinicItem.getMonth() * 100 + clinicItem.getDay();
							// maxDate starts at -1, so the first item always sets the max date. The
							// month and day weigh 100 and 1, so month 3 and day 5 add 305. The
							// stored string is unpadded, for example "...:3:5".
							if ( maxDate < date) {
								setMaxDateString(String.format("%d:%d:%d", clinicItem.getYear(), clinicItem.getMonth(), clinicItem.getDay()));
								maxDate = date;
							}
							// A linear scan keeps the labels unique, so a department-and-doctor
							// pair appears once however many sessions it has.
							boolean isContain = false;
							for (String doctor : doctorList) {
								if (doctor.equals(docName)) {
									isContain = true;
								}
							}
							if (!isContain) {
								doctorList.add(docName);
							}
						}
					}
					// 將科別資訊排序
					ArrayList<String> sortList = new ArrayList<String>();
					// Sorting deptMap's padded keys puts deptList in department ID order.
					for (String deptNo : deptMap.keySet()) {
						sortList.add(deptNo);
					}
					Collections.sort(sortList);
					for (String deptNo : sortList) {
						// Two IDs sharing one name give two deptMap keys, so that name appears
						// twice in deptList.
						deptList.add(deptMap.get(deptNo));
					}
					// The sort that follows leaves the first doctor label in place and orders the
					// rest. With no labels there is nothing to sort.
					nslog("Get Clinic Hour Finish");
					// 將醫生清單排序
					if (doctorList.size() > 0)
						Collections.sort(doctorList.subList(1, doctorList.size()));
					// commit writes synchronously, which is acceptable on this worker thread.
					SharedPreferences sharedPreferences = context.getSharedPreferences("booking", Context.MODE_PRIVATE);
					Editor editor = sharedPreferences.edit();
					// The unparsed body is stored under "clinic", replacing any earlier copy.
					editor.putString("clinic", taskReturn.getResponseMessage());
					editor.commit();
					// The flag is set before the 10043 signal, so a listener that checks
					// isGetInternetData on receipt sees true.
					setGetInternetData(true);
					parentFunction.getMessageFromSubClass(10043);

				}
				else {
					// A non-200 status and an exception are both reported as 10042.
					parentFunction.getMessageFromSubClass(10042);
				}
			} catch (Exception e) {
				nslog(e.getLocalizedMessage());
				// An exception after the clear leaves the flag false and the views holding only
				// the records parsed before it.
				parentFunction.getMessageFromSubClass(10042);
			}

			return null;
		}
	}
	public void nslog(String message){
		if (message != null) {
			Log.d(this.getClass().getSimpleName(), message);
		}
	}
	public void setGetInternetData(boolean isGetInternetData) {
		this.isGetInternetData = isGetInternetData;
	}
	public boolean isGetInternetData() {
		return isGetInternetData;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public Context getContext() {
		return context;
	}
	public HashMap<String, String> getDeptMap() {
		return deptMap;
	}
	/**
	 * The next successful fetch clears and refills whatever map this field then refers to,
	 * including one passed in here.
	 */
	public void setDeptMap(HashMap<String, String> deptMap) {
		this.deptMap = deptMap;
	}
	public HashMap<String, ClinicItem> getTodayClinicHourList() {
		return todayClinicHourList;
	}
	public void setTodayClinicHourList(
			HashMap<String, ClinicItem> todayClinicHourList) {
		this.todayClinicHourList = todayClinicHourList;
	}
	public HashMap<String, HashMap<String, ArrayList<ClinicItem>>> getClinicHourLst() {
		return clinicHourLst;
	}
	public void setClinicHourLst(
			HashMap<String, HashMap<String, ArrayList<ClinicItem>>> clinicHourLst) {
		this.clinicHourLst = clinicHourLst;
	}
	public ArrayList<String> getDeptList() {
		return deptList;
	}
	public void setDeptList(ArrayList<String> deptList) {
		this.deptList = deptList;
	}
	public String getMaxDateString() {
		return maxDateString;
	}
	public void setMaxDateString(String maxDateString) {
		this.maxDateString = maxDateString;
	}
	public ArrayList<String> getDoctorList() {
		return doctorList;
	}
	public void setDoctorList(ArrayList<String> doctorList) {
		this.doctorList = doctorList;
	}
	public ArrayList<ClinicItem> getBookingList() {
		return bookingList;
	}
	public void setBookingList(ArrayList<ClinicItem> bookingList) {
		this.bookingList = bookingList;
	}
}
