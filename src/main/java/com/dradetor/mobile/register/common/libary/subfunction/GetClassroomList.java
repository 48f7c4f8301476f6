/*
 * Fetches a clinic's classroom list over the network on an AsyncTask and hands it to the owning
 * Context through GetInternetDataCallBack. The constructor starts the first fetch. The worker
 * splits the response body on newlines and reports a list, a single string or an error code, all
 * from its background thread, so the listener is called off the main thread. classroomList is
 * shared between that worker and getClassroomListBack, which resends the cached list or starts
 * another fetch when the list is empty.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;

import java.util.ArrayList;

public class GetClassroomList {
	/**
	 * Set from the constructor's Context by a cast, so that Context must implement
	 * GetInternetDataCallBack or construction throws ClassCastException.
	 */
	GetInternetDataCallBack parentFunction;
	private ArrayList<String> classroomList;
	private boolean isGetList;
	/**
	 * Refers to the most recently started fetch; starting another replaces the reference without
	 * cancelling the earlier task.
	 */
	public AsyncTask<Void, Void, Void> startGetClassroomList;


	public ArrayList<String> getClassroomList() {
		return classroomList;
	}
	public void setClassroomList(ArrayList<String> classroomList) {
		this.classroomList = classroomList;
	}
	public boolean isGetList() {
		return isGetList;
	}
	public void setGetList(boolean isGetList) {
		this.isGetList = isGetList;
	}
	public GetClassroomList(Context context) {
		setGetList(false);
		parentFunction = (GetInternetDataCallBack)context;
		classroomList = new ArrayList<String>();
		startGetClassroomList();
	}

	public void startGetClassroomList(){
		startGetClassroomList = new GetClassroomListFromInternet().execute();
	}

	/**
	 * The answer comes from the cache when it has entries; an empty cache starts a new fetch,
	 * whose result arrives later through the callback rather than from this call.
	 */
	public void getClassroomListBack(){
		if (classroomList.size() > 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("Intent.Flag", 10093);
			bundle.putStringArrayList("new classroom list", classroomList);
			parentFunction.getMessageFromSubClassByBundle(bundle);
		}
		else {
			startGetClassroomList = new GetClassroomListFromInternet().execute();
		}
	}

	private class GetClassroomListFromInternet extends AsyncTask<Void, Void, Void>{

		@Override
		public void onPreExecute() {		
		}

		@Override
		protected Void doInBackground(Void... params) {
			TaskParams taskParams = new TaskParams();
			taskParams.setUrlString("https://clinic-service.example/common/aboutClassroom?method=show&clinicID=00111");
			taskParams.setTag(101);
			try {
				TaskReturn taskReturn = NetworkHelper.get(taskParams);

				if (taskReturn.getResponseCode() == 200) {
					String[] rawList = taskReturn.getResponseMessage().split("\n");
					// A one-line body goes out as a String under code 10096 and leaves
					// classroomList unchanged, so the same bundle key holds a String here but a
					// list under 10093.
					if (rawList.length == 1) {
						Bundle bundle = new Bundle();
						bundle.putInt("Intent.Flag", 10096);
						bundle.putString("new classroom list", rawList[0]);
						parentFunction.getMessageFromSubClassByBundle(bundle);
					}
					else {
						int i = 0;
						// Each fetch replaces the list, so a fetch started before the last one
						// ended adds no second copy.
						classroomList.clear();
						while (i < rawList.length) {
							classroomList.add(rawList[i]);
							i++;
						}
						Bundle bundle = new Bundle();
						bundle.putInt("Intent.Flag", 10093);
						bundle.putStringArrayList("new classroom list", classroomList);
						parentFunction.getMessageFromSubClassByBundle(bundle);
					}
				}
				else {
					// Any status but 200 reports 100921 and an exception reports 100922; in both
					// cases the cached list is kept.
					parentFunction.getMessageFromSubClass(100921);
				}
			} catch (Exception e) {
				nslog(e.getMessage());
				parentFunction.getMessageFromSubClass(100922);
			}
			return null;
		}

	}

	public void nslog(String message){
		// getMessage can return null, and such messages are dropped rather than logged.
		if (message != null) {
			Log.d(this.getClass().getSimpleName(), message);
		}
	}
}
