/*
 * Edits one reminder stored through RemindHelper as a 14-field comma-separated record. onCreate
 * loads an existing record into the inputs and asks the service for sessions with 4001.
 * callBackFunction lists the sessions from today on, and tapping a row lets chooseSession write
 * that session's fields into the record. Save checks the inputs, gives a new reminder fresh
 * numbers, builds the message text, then adds the record or replaces the old string. Delete
 * removes the old string. Every exit runs returnSelectPage, which marks cf as going to the next
 * page so that onStop sends no 1001.
 */
package com.dradetor.hospital.register.chujen.remind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.hospital.register.chujen.MainActivity;
import com.dradetor.hospital.register.chujen.R;
import com.dradetor.mobile.register.common.libary.ApplicationShare;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.ClinicItem;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Adds, changes or deletes one reminder. "remindSetupDataString" is "NULL" for a new reminder,
 * else the stored record. The sessions come from the service's 4001 reply.
 */
public class RemindDataSetup extends CommonFunctionCallBackActivity {
	private CommonFunction cf;
	private ListView base;
	private RemindHelper remindHelper;
	/**
	 * This list runs parallel to the rows in the ListView: both are cleared and filled in the same
	 * loop, so a row's position is its index here.
	 */
	private ArrayList<ClinicItem> sessions = new ArrayList<ClinicItem>();
	// null for a new reminder
	private String oldRemindString;
	// The 14 record fields; the session fields (0-6, 11, 12) are set once a session is chosen.
	private String[] record = new String[14];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminddatasetup);
		cf = new CommonFunction(this.getClass().getSimpleName(), this, false,
				2012, 1100);
		ApplicationShare share = (ApplicationShare) getApplication();
		// The device token is null until Firebase answers (see FCMHelper), so RemindHelper may
		// receive null here.
		remindHelper = new RemindHelper(share.fcmHelper.getDeviceToken(), this, "HospitalPlst");

		String setupString = getIntent().getStringExtra("remindSetupDataString");
		// The extra must be present. If it is missing, setupString is null and equals throws.
		if (!setupString.equals("NULL")) {
			oldRemindString = setupString;
			// An edited record keeps its stored fields 9 and 13, because saveRemind assigns those
			// only when oldRemindString is null.
			record = setupString.split(",");
			((TextView) findViewById(R.id.sessionText)).setText(sessionString(record));
			((EditText) findViewById(R.id.registerNoInput)).setText(record[7]);
			((EditText) findViewById(R.id.remindNoInput)).setText(record[8]);
		}
		findViewById(R.id.ret).setOnClickListener(returnToLastPage);
		findViewById(R.id.save).setOnClickListener(saveRemind);
		findViewById(R.id.delete).setOnClickListener(deleteRemind);
		base = (ListView) findViewById(R.id.base);
		base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes sessions directly, because the rows were built in the same
				// order.
				chooseSession(sessions.get(position));
			}
		});
		cf.startLog(CommandList.FlurryID);
		cf.checkService();
		cf.sendMessageToService(4001);
	}

	@Override
	protected void onStart() {
		super.onStart();
		cf.checkService();
		cf.startLog(CommandList.FlurryID);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// returnSelectPage sets the flag, so leaving for another page sends no late 1001.
		if (!cf.isGoToNextPage())
			cf.sendMessageToService(1001);
		cf.stopLog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		cf.checkService();
	}

	@Override
	protected void onPause() {
		// 1001 is sent on every pause, whether or not the page is being left.
		cf.sendMessageToService(1001);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cf.stopIntent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			returnSelectPage();
			keyCode = KeyEvent.KEYCODE_0;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void callBackFunctionRestart() {
		super.callBackFunctionRestart();
		Intent restart = new Intent();
		restart.setClass(this, MainActivity.class);
		startActivity(restart);
		// Setting the flag before finish keeps onStop from sending 1001 as the page leaves for
		// MainActivity.
		if (cf != null) cf.setGoToNextPage(true);
		this.finish();
	}

	@Override
	public void callBackFunction(Bundle data) {
		super.callBackFunction(data);
		if (data.getInt("Intent.Flag") == 4001) {
			ArrayList<ClinicItem> allSessions = data.getParcelableArrayList("new Clinic Hour list");
			Calendar c = Calendar.getInstance();
			// Today becomes a yyyymmdd integer. For a year Y, month 3 day 5 gives Y·10000 + 305,
			// so comparing these integers orders dates as the calendar does. Calendar's month is
			// raised by 1 to match ClinicItem's 1-12 month.
			int today = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DATE);
			// Clearing here makes a repeated 4001 reply replace the list instead of doubling it.
			sessions.clear();
			ArrayList<String> rows = new ArrayList<String>();
			for (ClinicItem item : allSessions) {
				// Reminders dated before today are dropped when the list is read, so only
				// sessions from today on are offered.
				if (item.getYear() * 10000 + item.getMonth() * 100 + item.getDay() >= today) {
					sessions.add(item);
					rows.add(String.format("%d/%d %s %s %s 醫師 診間%s", item.getMonth(), item.getDay(),
							CommandPool.timeList[item.getTime() - 1], item.getDeptName(), item.getDocName(),
							item.getRoomID()));
				}
			}
			// The single-choice layout marks the tapped row, since exactly one session fills the
			// record.
			base.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, rows));
		}
	}

	/**
	 * Fills the session fields of the record: ClinicItem's month is 1-12, time 1-3 and dept ID
	 * 1-based; the record keeps them 0-based.
	 */
	private void chooseSession(ClinicItem item) {
		Calendar c = Calendar.getInstance();
		// The Calendar is only used to find the weekday, and it needs the 0-based month.
		c.set(item.getYear(), item.getMonth() - 1, item.getDay());
		record[0] = String.valueOf(item.getYear());
		record[1] = String.valueOf(item.getMonth() - 1);
		record[2] = String.valueOf(item.getDay());
		// The stored value is DAY_OF_WEEK (1-7), which sessionString uses directly as the index
		// into weekday.
		record[3] = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		record[4] = String.valueOf(item.getTime() - 1);
		record[5] = String.valueOf(item.getDeptID() - 1);
		// The separators are stripped so that the joined record still splits back into exactly 14
		// fields.
		record[6] = clean(String.valueOf(item.getRoomID()));
		record[11] = clean(item.getDocName());
		record[12] = clean(item.getDeptName());
		((TextView) findViewById(R.id.sessionText)).setText(sessionString(record));
	}

	private String sessionString(String[] f) {
		// This reverses the 0-based storage: a stored month of "2" prints as 3月. f[4] indexes
		// timeList as stored, so slot "0" gives "早診".
		return String.format("%s年%d月%s%s %s %s %s 醫師", f[0], Integer.parseInt(f[1]) + 1, f[2],
				CommandPool.weekday[Integer.parseInt(f[3])], CommandPool.timeList[Integer.parseInt(f[4])], f[12], f[11]);
	}

	// The record is ','-split and the list ';'-joined; the remote key and token are '#'-split.
	private String clean(String text) {
		// The character class removes every ',', ';' and '#' anywhere in the text.
		return text.replaceAll("[,;#]", "");
	}

	// One more than the largest stored value of the field, so it is unique among the reminders.
	private String nextNumber(int field) {
		// Because max starts at 0, the first reminder ever saved gets 1. A stored field that is
		// not a number throws NumberFormatException.
		int max = 0;
		for (String remind : remindHelper.getAllremind()) {
			max = Math.max(max, Integer.parseInt(remind.split(",")[field]));
		}
		return String.valueOf(max + 1);
	}

	private View.OnClickListener saveRemind = new View.OnClickListener() {
		public void onClick(View v) {
			String registerNo = clean(((EditText) findViewById(R.id.registerNoInput)).getText().toString());
			String remindNo = clean(((EditText) findViewById(R.id.remindNoInput)).getText().toString());
			// record[0] is null only while no session has been picked for a new reminder; an
			// edited record already has it from the split.
			if (record[0] == null || registerNo.length() == 0 || remindNo.length() == 0) {
				cf.showAlertDialog(RemindDataSetup.this, "資料不足", "請選擇門診並輸入看診號碼與提醒號碼", 0);
				return;
			}
			record[7] = registerNo;
			record[8] = remindNo;
			if (oldRemindString == null) {
				// Fresh numbers go only to new reminders; an edit keeps the numbers it was stored
				// under, so it stays the same reminder.
				record[9] = nextNumber(9);
				record[13] = nextNumber(13);
			}
			// The message text is built after fields 7 and 8 and the session fields are set, so it
			// matches what is saved. It is cleaned because sessionString's output is not.
			record[10] = clean(String.format("門診提醒：%s 看診號碼%s 到%s號時提醒", sessionString(record), registerNo, remindNo));
			// Joining writes the fields in index order 0-13, the same order the split in onCreate
			// reads back.
			String newRemindString = TextUtils.join(",", record);
			if (oldRemindString == null)
				remindHelper.remindListAdd(newRemindString);
			else
				remindHelper.remindListUpdate(oldRemindString, newRemindString);
			returnSelectPage();
		}
	};

	private View.OnClickListener deleteRemind = new View.OnClickListener() {
		public void onClick(View v) {
			// A new reminder has nothing stored to delete.
			if (oldRemindString != null)
				remindHelper.remindListRemove(oldRemindString);
			returnSelectPage();
		}
	};

	private View.OnClickListener returnToLastPage = new View.OnClickListener() {
		public void onClick(View v) {
			returnSelectPage();
		}
	};

	/**
	 * Back leads to RemindDataList, which finished itself when it opened this page.
	 */
	private void returnSelectPage() {
		Intent intent = new Intent();
		intent.setClass(RemindDataSetup.this, RemindDataList.class);
		startActivity(intent);
		// The flag is set before finish, so the onStop that follows skips its 1001.
		cf.setGoToNextPage(true);
		RemindDataSetup.this.finish();
	}
}
