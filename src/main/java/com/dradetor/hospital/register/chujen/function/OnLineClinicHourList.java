/*
 * Shows the month's clinic sessions. onCreate asks the service for them with 4006, and the reply
 * arrives in callBackFunction, which hands the nested map to showClinicHour. showClinicHour
 * rebuilds the page: a heading per department, then one line per session, with days in numeric
 * order. The return button and the Back and Home keys all go through returnSelectPage, which opens
 * MainActivity and finishes this page. onPause always sends 1001 to the service, and onStop sends
 * it again only when cf reports isGoToNextPage.
 */
package com.dradetor.hospital.register.chujen.function;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetor.hospital.register.chujen.MainActivity;
import com.dradetor.hospital.register.chujen.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.ClinicItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

/**
 * Monthly clinic schedule. The 4006 reply holds department name -> day index -> sessions; it is
 * shown by department (in department ID order) and day, one line a session.
 */
public class OnLineClinicHourList extends CommonFunctionCallBackActivity {

	private CommonFunction cf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.onlineclinichourlist);
		// cf is created before any listener or service call, because every later lifecycle step
		// goes through it.
		cf = new CommonFunction(this.getClass().getSimpleName(), this, false,
				2019, 1100);
		Button exitBtm = (Button) findViewById(R.id.ret);
		exitBtm.setOnClickListener(returnToLastPage);
		cf.startLog(CommandList.FlurryID);
		cf.checkService();
		// The answer is not returned here; it comes back later through callBackFunction with
		// "Intent.Flag" set to 4006.
		cf.sendMessageToService(4006);
	}

	@Override
	protected void onStart() {
		cf.startLog(CommandList.FlurryID);
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (cf.isGoToNextPage()) {
			cf.sendMessageToService(1001);
		}
		cf.stopLog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		cf.checkService();
	}

	@Override
	protected void onPause() {
		cf.sendMessageToService(1001);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cf.stopIntent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			returnSelectPage();
			// Swapping the code to KEYCODE_0 keeps the superclass from treating this event as
			// Back, since returnSelectPage has already moved on to MainActivity.
			keyCode = KeyEvent.KEYCODE_0;
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public void callBackFunctionRestart() {
		super.callBackFunctionRestart();
		returnSelectPage();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBackFunction(Bundle data) {
		super.callBackFunction(data);
		// Only the 4006 reply is drawn; bundles with any other flag go to the superclass alone.
		if (data.getInt("Intent.Flag") == 4006) {
			showClinicHour((HashMap<String, HashMap<String, ArrayList<ClinicItem>>>) data
					.getSerializable("new Clinic Hour list"));
		}
	}

	private void showClinicHour(final HashMap<String, HashMap<String, ArrayList<ClinicItem>>> clinicHourLst) {
		LinearLayout linearMain = (LinearLayout) findViewById(R.id.linearMain);
		// Clearing first means a repeated 4006 reply replaces the list instead of adding to it.
		linearMain.removeAllViews();
		// The department order comes from the comparator below, which subtracts the IDs. For
		// example, departments with IDs 2 and 1 sort with ID 1 first. A department with no days
		// makes firstItem throw.
		ArrayList<String> deptNames = new ArrayList<String>(clinicHourLst.keySet());
		// Any session of a department carries its ID, so the first one orders the departments.
		Collections.sort(deptNames, (a, b) -> firstItem(clinicHourLst.get(a)).getDeptID()
				- firstItem(clinicHourLst.get(b)).getDeptID());
		// One Calendar is reused for every session, because set overwrites the year, month and day
		// each time.
		Calendar c = Calendar.getInstance();
		for (String deptName : deptNames) {
			TextView deptText = new TextView(this);
			deptText.setText(deptName);
			deptText.setTextSize(20);
			linearMain.addView(deptText);
			HashMap<String, ArrayList<ClinicItem>> dayMap = clinicHourLst.get(deptName);
			ArrayList<String> days = new ArrayList<String>(dayMap.keySet());
			// The days are sorted as numbers, not strings: "9" comes before "10", whereas string
			// order would put "10" first. A key that is not a number throws NumberFormatException.
			Collections.sort(days, (a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
			for (String day : days) {
				for (ClinicItem item : dayMap.get(day)) {
					// Calendar months are 0-based, so a ClinicItem with month 3 and day 20 is set
					// as month 2, day 20.
					c.set(item.getYear(), item.getMonth() - 1, item.getDay());
					TextView itemText = new TextView(this);
					// weekday is indexed by DAY_OF_WEEK and supplies the "日" after the day number.
					// timeList is indexed by time - 1, so time 1 gives "早診". The line reads
					// "3月20", then the weekday entry, the slot, the room and the doctor.
					itemText.setText(String.format("%d月%d%s %s 診間%s %s 醫師", item.getMonth(),
							item.getDay(), CommandPool.weekday[c.get(Calendar.DAY_OF_WEEK)],
							CommandPool.timeList[item.getTime() - 1], item.getRoomID(), item.getDocName()));
					linearMain.addView(itemText);
				}
			}
		}
	}

	private ClinicItem firstItem(HashMap<String, ArrayList<ClinicItem>> dayMap) {
		// This takes the first list in the HashMap's own iteration order, which is not necessarily
		// the lowest day; any session serves, since each one carries the department ID.
		return dayMap.values().iterator().next().get(0);
	}

	private View.OnClickListener returnToLastPage = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			returnSelectPage();
		}
	};

	/**
	 * The clinic-hour page is left by opening MainActivity and finishing this activity.
	 */
	private void returnSelectPage() {
		Intent intent = new Intent();
		intent.setClass(OnLineClinicHourList.this, MainActivity.class);
		OnLineClinicHourList.this.startActivity(intent);
		OnLineClinicHourList.this.finish();
	}
}
