/*
 * Shows one page of full-width images in a ListView, picking how many images the page has from a
 * fixed table and loading them from mipmap by numbered name. onCreate opens page 1, which holds
 * four images. The lifecycle callbacks make the same cf calls as the other screens in this
 * package. The return button, Back, Home, a restart callback and cancel all open MainActivity and
 * finish this screen.
 */
package com.dradetor.hospital.register.chujen.function;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dradetor.hospital.register.chujen.MainActivity;
import com.dradetor.hospital.register.chujen.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class Teenager extends CommonFunctionCallBackActivity {

	private CommonFunction cf;
	private ListView base;
	/**
	 * Rows for the SimpleAdapter; each map holds one image resource id under the key "pic".
	 */
	private ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
	private ImageButton thisItem = null;
	private boolean[] showDetail;
	private int[] visitIndex;
	private int nowShowIndex;
	private int[] allItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.teenager);
		cf = new CommonFunction(this.getClass().getSimpleName(), this, false,
				2032, 1100);

		Button exitBtm = (Button) findViewById(R.id.ret);
		exitBtm.setOnClickListener(returnToLastPage);
		base = (ListView) findViewById(R.id.base);
		cf.startLog(CommandList.FlurryID);
		cf.checkService();

		nowShowIndex = 1;
		// Page 1 maps to 4 in initPage's table, so teenager01 through teenager04 are listed.
		initPage(nowShowIndex);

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
			keyCode = KeyEvent.KEYCODE_0;
		}

		return super.onKeyDown(keyCode, msg);
	}	

	@Override
	public void callBackFunctionRestart() {
		// Lets the base class act before leaving for MainActivity.
		super.callBackFunctionRestart();
		returnSelectPage();
	}

	private View.OnClickListener returnToLastPage = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			returnSelectPage();
		}
	};

	private void returnSelectPage() {
		Intent intent = new Intent();
		intent.setClass(Teenager.this, MainActivity.class);
		Teenager.this.startActivity(intent);
		Teenager.this.finish();
	}

	/**
	 * Leaves for the main page whatever the argument is.
	 */
	protected void cancel(boolean cancel) {
		returnSelectPage();
	}

	private void initPage(int index) {
		// Image count per page index; only indices 0 to 4 are valid, and pages 0, 3 and 4 give an
		// empty list.
		int[] pageNumber = { 0, 4, 2, 0, 0 };
		// Cleared so reopening a page does not stack its images after the previous page's rows.
		mList.clear();
		for (int i = 0; i < pageNumber[index]; i++) {
			// Names are one-based and zero-padded: i = 0 gives "teenager01".
			String fileName = String.format("teenager%02d", i + 1);
			cf.nslog(fileName);
			int resID = getResources().getIdentifier(fileName, "mipmap",
					getPackageName());
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("pic", resID);
			mList.add(map);
		}
		// Binds each row's "pic" resource id to the R.id.imageMemo view of the commonimageitem
		// layout.
		SimpleAdapter adapter = new SimpleAdapter(this, mList,
				R.layout.commonimageitem, new String[] { "pic" },
				new int[] { R.id.imageMemo });
		base.setAdapter(adapter);
		base.setTextFilterEnabled(true);
	}

}
