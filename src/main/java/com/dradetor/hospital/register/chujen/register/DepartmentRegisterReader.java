/*
 * Shows the register items that arrive later through callBackFunctionRegister, one row per item
 * plus a final notice row. onCreate builds the CommonFunction helper, sends message 4002 to its
 * service and adds an ad view. When the list arrives, showRegister sets an adapter sized one
 * longer than the list, and MyCustomAdapter fills each row from allDocList by position. The back
 * button, the Back and Home keys and the restart callback all open MainActivity and finish this
 * activity. totalCount and allDocList are shared with the adapter, so both must be set before the
 * adapter is installed.
 */
package com.dradetor.hospital.register.chujen.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.hospital.register.chujen.MainActivity;
import com.dradetor.hospital.register.chujen.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.adhelper.ADView;
import com.dradetor.mobile.register.common.libary.data.RegisterItem;

import java.util.ArrayList;

public class DepartmentRegisterReader extends CommonFunctionCallBackActivity {
	private CommonFunction cf;
	private ListView base;
	int type = 0;
	/**
	 * Holds the item count plus one, because the last row is the notice; with 3 items there are 4
	 * rows and the notice sits at position 3.
	 */
	private int totalCount = 0;
	/**
	 * Replaced wholesale by each callback, never merged.
	 */
	private ArrayList<RegisterItem> allDocList = new ArrayList<RegisterItem>();
    private ADView adview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registerlist);
		getIntent();
		// 做初始設定
		cf = new CommonFunction(this.getClass().getSimpleName(), this, false,
				5001, 1100);
		base = (ListView) findViewById(R.id.base);
		// Only asks for the data; the rows appear once callBackFunctionRegister delivers the list.
		cf.sendMessageToService(4002);
		
		/*
		 * Listener
		 */
		Button ret = (Button) findViewById(R.id.ret);
		ret.setOnClickListener(returnToLastPage);
		cf.startLog(CommandList.FlurryID);
        //add ad
        cf.checkService();
        adview = new ADView(this);
        FrameLayout adSpace = (FrameLayout) findViewById(R.id.adlayout);
        adSpace.addView(adview);
	}
    @Override
    protected void onResume() {
        cf.checkService();
        if(adview!=null){
            if(adview.isStop())
                adview.restartAD();
        }
        super.onResume();
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home both lead to MainActivity. Passing KEYCODE_0 to the superclass keeps its
		// own Back handling from acting on an activity that is already finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_HOME) {
			returnSelectPage();
			keyCode=KeyEvent.KEYCODE_0;// for bypass the callback function
		}
		return super.onKeyDown(keyCode, event);
	}

	private void returnSelectPage() {
		// Back to Select Page
		Intent intent = new Intent();
		intent.setClass(DepartmentRegisterReader.this,
				MainActivity.class);
		startActivity(intent);
		DepartmentRegisterReader.this.finish();
	}
	@Override
	public void callBackFunctionRestart() {
		super.callBackFunctionRestart();
		//Restart programme after session clean up
		Intent restart = new Intent();
		restart.setClass(this, MainActivity.class);
		startActivity(restart);
		// Sets the helper's go-to-next-page flag before finishing, and only when the helper
		// exists.
		if(cf!=null) cf.setGoToNextPage(true);
		this.finish();
	}
	@Override
    protected void onPause() {
		// Every pause sends 1001 and stops the ad timer; onResume restarts the ad only if it
		// reports itself stopped.
		cf.sendMessageToService(1001);
        adview.stopTimer();
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		cf.stopIntent();
		super.onDestroy();
	}
	@Override
	public void callBackFunctionRegister(ArrayList<RegisterItem> al) {
		super.callBackFunctionRegister(al);
		allDocList = al;
		// Redraws at once, so each new list replaces the rows on screen.
		showRegister();
	}

	private void showRegister() {
		// A null list leaves the current adapter and totalCount untouched.
		if (allDocList == null) {
			return;
		}
		totalCount = allDocList.size() + 1;
		// The array entries stay null, because only the array's length matters: it sets the
		// adapter's row count, and getView reads allDocList directly.
		String[] rows = new String[totalCount];
		// Using our own adapter
		base.setAdapter(new MyCustomAdapter(this, R.layout.registerlistitem,
				rows));
	}

	public class MyCustomAdapter extends ArrayAdapter<String> {

		public MyCustomAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
		}
		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// Inflates a new row on each call, so visibility set for the notice row never carries
			// over to an item row.
			View row = getLayoutInflater().inflate(R.layout.registerlistitem,
					parent, false);
			if (position == (totalCount - 1)) {
				LinearLayout part1 = (LinearLayout) row.findViewById(R.id.part1);
				part1.setVisibility(LinearLayout.GONE);
				LinearLayout part2 = (LinearLayout) row.findViewById(R.id.part2);
				part2.setVisibility(LinearLayout.VISIBLE);
				TextView memo = (TextView) row.findViewById(R.id.part2Text);
				memo.setVisibility(TextView.VISIBLE);
				ImageView memoImage = (ImageView) row.findViewById(R.id.memoImage);
				memoImage.setVisibility(ImageView.VISIBLE);
				// With an empty list the only row is the notice, and it shows the no-numbers
				// message instead of the clinic-hours text.
				if (allDocList.size() > 0)
					memo.setText("就診號以實際醫師看診為準，不便之處，敬請見諒。 \n門診時間：\n● 早診 8：00～12：00\n● 午診15：00～17：30\n● 晚診18：00～21：00");
				else
					memo.setText("目前沒有就診號碼，請來電查詢，不便之處，敬請見諒。");
				cf.nslog("Get it");
			} else {
				// Positions below totalCount - 1 map one-to-one onto allDocList.
				RegisterItem item = allDocList.get(position);
				// Drops the first two characters of the doctor ID and parses the rest; a
				// non-numeric remainder throws NumberFormatException.
				int dno = Integer.parseInt(item.getDoctorIDString().substring(2,
						item.getDoctorIDString().length()));
				TextView dept = (TextView) row.findViewById(R.id.dept);
				// Department and time numbers are 1-based, so department 1 reads DeptList[0].
				dept.setText(CommandPool.DeptList[item.getDeptNO()-1]);
				TextView dayTime = (TextView) row.findViewById(R.id.dayTime);
				dayTime.setText(CommandPool.timeList[item.getTime() - 1]);

				TextView titleName = (TextView) row.findViewById(R.id.titleName);
				titleName.setText(item.getTitleString());

				TextView roomNO = (TextView) row.findViewById(R.id.roomNO);
				roomNO.setText(item.getRoomString());

				TextView doctorName = (TextView) row.findViewById(R.id.doctorName);
				doctorName.setText(item.getDoctorName());
				
				TextView registerNO = (TextView) row.findViewById(R.id.registerNo);
				registerNO.setText(String.valueOf(item.getNo()));
				// The status becomes a two-digit suffix: status 3 gives "live0603", which is
				// looked up as a mipmap in this app's package.
				String regID = String.format("live06%02d", item.getStatus());
				registerNO.setBackgroundResource(getResources()
						.getIdentifier(regID, "mipmap", getPackageName()));
				// Get image id for different doctor
				String doctorID = String.format("live%s01", item
						.getDoctorIDString());
				int id = getResources().getIdentifier(doctorID, "mipmap",
						getPackageName());
				// if this doctor has no image, look it up in the lived00 package
				if (id == 0) {
					id = getResources().getIdentifier(doctorID, "mipmap",
							"lived00");
				}
				ImageView picture = (ImageView) row.findViewById(R.id.picture);
				picture.setImageResource(id);
			}
			return row;
		}
	}

	/**
	 * Inflates registeritem7 for every position and binds no data to it.
	 */
	public class MyCustomAdapterWeek7 extends ArrayAdapter<String> {

		public MyCustomAdapterWeek7(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int pos, View convertView,
				ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.registeritem7,
					parent, false);
			return row;
		}

	}

	/**
	 * Attached to the ret button, so a tap has the same effect as the Back key.
	 */
	private View.OnClickListener returnToLastPage = new View.OnClickListener() {
		public void onClick(View v) {
			returnSelectPage();
		}
	};
}
