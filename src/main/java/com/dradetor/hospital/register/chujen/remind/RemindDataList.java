/*
 * Lists the reminders read through RemindHelper, one row per comma-separated reminder string plus
 * a last row that holds an add button. onCreate builds RemindHelper with the device token from the
 * application's FCM helper, reads the list, and stores its size before setting the adapter.
 * Tapping a row passes that reminder string to goToNextPage, and the add button passes "NULL".
 * goToNextPage opens RemindDataSetup with the string under "remindSetupDataString" and finishes
 * this activity. Back, Home and the restart callback return to MainActivity.
 */
package com.dradetor.hospital.register.chujen.remind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.hospital.register.chujen.MainActivity;
import com.dradetor.hospital.register.chujen.R;
import com.dradetor.mobile.register.common.libary.ApplicationShare;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.adhelper.ADView;

import java.util.Calendar;

public class RemindDataList extends CommonFunctionCallBackActivity {
	private CommonFunction cf;
	private ListView base;
	/**
	 * The list is read once in onCreate; the adapter and both click listeners index into
	 * getAllremind() by position.
	 */
	RemindHelper remindHelper;
	/**
	 * A snapshot of the reminder count. The adapter treats position == totalItmeCount as the add
	 * row, so the list must keep this size while the screen is shown.
	 */
	private int totalItmeCount;
	private ApplicationShare share;
	private ADView adview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonviewwithad);
		cf = new CommonFunction(this.getClass().getSimpleName(), this, false,
				2011, 1100);
		
		cf.sendMessageToService(1002);
		
		Button ret = (Button) findViewById(R.id.ret);
		ret.setOnClickListener(returnToLastPage);
		share = (ApplicationShare) RemindDataList.this.getApplication();
		remindHelper = new RemindHelper(share.fcmHelper.getDeviceToken(),this,"HospitalPlst");
		remindHelper.remindListReader();
		// Must come after remindListReader, or the count would not match the list just read.
		totalItmeCount = remindHelper.getAllremind().size();
		base = (ListView) findViewById(R.id.base);
		base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row position is used directly as the reminder index.
				goToNextPage(remindHelper.getAllremind().get(position));
			}
		});
		// Runs after base is found and the count is known, since the adapter depends on both.
		addNewItem();
        //add ad
        adview = new ADView(this);
        FrameLayout adSpace = (FrameLayout) findViewById(R.id.adlayout);
        adSpace.addView(adview);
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
		// Sends 1001 here only when the go-to-next-page flag is set; onPause sends it on every
		// pause.
		if(cf.isGoToNextPage())
		cf.sendMessageToService(1001);
	}
	@Override
	protected void onResume() {
		super.onResume();
		cf.checkService();
        if(adview!=null){
            if(adview.isStop())
                adview.restartAD();
        }
	}
	@Override
    protected void onPause() {
		cf.sendMessageToService(1001);
        adview.stopTimer();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cf.stopIntent();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_HOME) {
			returnSelectPage();
			keyCode=KeyEvent.KEYCODE_0;// for bypass the callback function
		}
		return super.onKeyDown(keyCode, event);
	}

	private void returnSelectPage() {
		// Back to Select Page
		Intent intent = new Intent();
		intent.setClass(RemindDataList.this, MainActivity.class);
		startActivity(intent);
		RemindDataList.this.finish();
	}
	@Override
	public void callBackFunctionRestart() {
		super.callBackFunctionRestart();
		//Restart programme after session clean up
		Intent restart = new Intent();
		restart.setClass(this, MainActivity.class);
		startActivity(restart);
		if(cf!=null) cf.setGoToNextPage(true);
		this.finish();
	}
	private void addNewItem() {
		// One more row than there are reminders: with 2 reminders, positions 0 and 1 show data and
		// position 2 shows the add button.
		String[] items = new String[totalItmeCount + 1];
		base.setAdapter(new MyCustomAdapter(this, R.layout.registerlistitem,
				items));
	}

	private void goToNextPage(String setUpinfo) {
		cf.nslog(setUpinfo);
		Intent remindSetupInfoActivity = new Intent();
		remindSetupInfoActivity.setClass(RemindDataList.this,
				RemindDataSetup.class);
		remindSetupInfoActivity.putExtra("remindSetupDataString", setUpinfo);
		startActivity(remindSetupInfoActivity);
		RemindDataList.this.finish();
	}
	public class MyCustomAdapter extends ArrayAdapter<String> {

		public MyCustomAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.reminditem, parent,
					false);
			if (position == totalItmeCount) {
				LinearLayout memoArea = (LinearLayout) row
						.findViewById(R.id.memoArea);
				memoArea.setVisibility(LinearLayout.GONE);

				ImageButton newRemindBtn = (ImageButton) row
						.findViewById(R.id.addNewRemind);
				newRemindBtn.setVisibility(ImageButton.VISIBLE);
				((View) newRemindBtn.getParent()).setVisibility(View.VISIBLE);
				newRemindBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the literal string "NULL" instead of a stored reminder.
						goToNextPage("NULL");
					}
				});
			} else {
				// Field order used below: 0 year, 1 zero-based month, 2 day, 4 time, 5 department,
				// 7 register number, 8 reminder number, 11 doctor name. A string with fewer than
				// 12 fields throws ArrayIndexOutOfBoundsException.
				String[] items = remindHelper.getAllremind().get(position)
						.split(",");
				TextView remindIndex = (TextView) row
						.findViewById(R.id.remindIndex);
				// Numbered from 1, so position 0 shows "提醒 1".
				remindIndex.setText(String.format("提醒 %d",position+1));
				
				Calendar c = Calendar.getInstance();
				// Calendar months are zero-based, like the stored field, so the display adds 1: a
				// stored 4 shows as 5月. DAY_OF_WEEK runs from 1 for Sunday to 7, and that value
				// indexes weekday directly.
				c.set(Integer.parseInt(items[0]), Integer.parseInt(items[1]), Integer.parseInt(items[2])); 
				TextView dateString = (TextView) row
						.findViewById(R.id.dateString);
				dateString.setText(items[0]+"年"+String.valueOf(Integer.parseInt(items[1])+1)+"月"+items[2]+CommandPool.weekday[c.get(Calendar.DAY_OF_WEEK)]);
				
				TextView timeString = (TextView) row
						.findViewById(R.id.timeString);
				// The modulo keeps the index within 0..2; a stored 4 selects timeList[1].
				timeString.setText(CommandPool.timeList[Integer.parseInt(items[4])%3]);
				
				TextView deptName = (TextView) row
						.findViewById(R.id.deptName);
				// The modulo gives 0 or 1; a stored 3 selects DeptList[1].
				deptName.setText(CommandPool.DeptList[Integer.parseInt(items[5])%2]);
				
				TextView docName = (TextView) row
						.findViewById(R.id.docName);
				docName.setText(String.format("%s 醫師",items[11]));
				
				TextView registerNo = (TextView) row
						.findViewById(R.id.registerNo);
				registerNo.setText(String.format("看診號碼: %s", items[7]));
				
				TextView remindNo = (TextView) row
						.findViewById(R.id.remindNo);
				remindNo.setText(String.format("提醒號: %s", items[8]));
			}
			return row;
		}
	}

	private View.OnClickListener returnToLastPage = new View.OnClickListener() {
		public void onClick(View v) {
			returnSelectPage();
		}
	};

	/**
	 * Reads the clicked view's tag as a decimal reminder index; a tag that is not a number throws
	 * NumberFormatException.
	 */
	private View.OnClickListener modifyItem = new View.OnClickListener() {
		public void onClick(View v) {
			String btnTag = v.getTag().toString();
			goToNextPage(remindHelper.getAllremind().get(
					Integer.parseInt(btnTag)));
		}
	};
}
