/*
 * Downloads the registration history on an AsyncTask and parses each semicolon-separated row into
 * a RegisterItem. The rows go into a fresh list, which replaces registerInfoLst in one assignment.
 * After that, isGetInternetData turns true and code 10033 goes to the owning Context through
 * GetInternetDataCallBack. A non-200 status or a parse error leaves the earlier list and flag as
 * they were.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.AboutTimeClass;
import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.RegisterItem;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;

import java.util.ArrayList;

public class GetRegisterTable {

	private boolean isGetInternetData;
	GetInternetDataCallBack parentFunction;
	private int MaxRooom = 8;
	private Context context;
	private ArrayList<RegisterItem> registerInfoLst = new ArrayList<RegisterItem>();
	public AsyncTask<Void, Void, Void> getRegisterTable;

	public GetRegisterTable(Context context) {
		setContext(context);
		setGetInternetData(false);
		parentFunction = (GetInternetDataCallBack)context;
		startToGetRegisterData();
	}

	public void startToGetRegisterData(){
		getRegisterTable = new GetRegisterTableTask().execute();
	}

	private class GetRegisterTableTask extends AsyncTask<Void, Void, Void>{

		@Override
		public void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {

			TaskParams taskParams = new TaskParams();
			taskParams.setUrlString("https://clinic-service.example/clinic/showHistory");
			taskParams.setTag(101);
			try {
				TaskReturn taskReturn = NetworkHelper.get(taskParams);
				// A status other than 200 sends nothing to the owner.
				if (taskReturn.getResponseCode() == 200) {
					String[] roomString = {"一診", "二診", "三診", "四診", "五診"};
					String[] responseMessage = taskReturn.getResponseMessage().split("\n");
					int nowTime = AboutTimeClass.getNowHour(1100);
					ArrayList<RegisterItem> registerLst = new ArrayList<RegisterItem>();
					// The first line of the body is skipped, so parsing starts with the second
					// line.
					for(int i = 1; i < responseMessage.length; ++i){
						// Fields read: 0 number, 1 status, 2 room label, 4 doctor name, 5 doctor
						// ID, 6 title text, 8 department number, 9 title code; a row with fewer
						// than ten fields or a non-numeric number field throws and abandons the
						// whole response.
						String[] currentRow = responseMessage[i].split(";");
						RegisterItem currentItem = new RegisterItem();
						// Every item gets the same time value, computed once before the loop.
						currentItem.setTime(nowTime);
						currentItem.setNo(Integer.parseInt(currentRow[0]));
						// A room label outside the five known ones keeps room 1; the third label
						// gives room 3.
						int roomsIndex = 1;
						for (int j = 0; j < 5; ++j) {
							if(currentRow[2].equals(roomString[j])){
								roomsIndex = j + 1;
							}
						}
						currentItem.setRoomString(currentRow[2]);
						currentItem.setRoom(roomsIndex);
						int statusNumber = Integer.parseInt(currentRow[1]);
						// map the server's status code to the item's status
						currentItem.setStatus(1);
						// Server status 3 gives 2, status 4 gives 3, and any other code keeps 1.
						if(statusNumber == 3) currentItem.setStatus(2);
						if(statusNumber == 4) currentItem.setStatus(3);
						currentItem.setDoctorIDString(currentRow[5]);
						currentItem.setDoctorName(currentRow[4]);
						currentItem.setTitleString(currentRow[6]);
						currentItem.setTitle(Integer.parseInt(currentRow[9]));
						currentItem.setDeptNO(Integer.parseInt(currentRow[8]));
						registerLst.add(currentItem);
					}

					registerLst.trimToSize();
					// The new list replaces the old one by reference, so a caller already holding
					// the old list keeps it unchanged.
					setRegisterInfoLst(registerLst);
					setGetInternetData(true);
					parentFunction.getMessageFromSubClass(10033);
				}

			} catch (Exception e) {
				// Exceptions are only logged; no error code is sent to the owner.
				nslog(e.getMessage());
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
	public void setRegisterInfoLst(ArrayList<RegisterItem> registerInfoLst) {
		this.registerInfoLst = registerInfoLst;
	}
	public ArrayList<RegisterItem> getRegisterInfoLst() {
		return registerInfoLst;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public Context getContext() {
		return context;
	}
}
