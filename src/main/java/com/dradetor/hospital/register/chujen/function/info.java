/*
 * Shows an about screen whose version label is filled from the installed package's versionName.
 * One button opens a web address in whatever app handles ACTION_VIEW for it. The return button,
 * Back and Home open MainActivity and finish this screen. The lifecycle callbacks make the same cf
 * calls as the other screens in this package.
 */
package com.dradetor.hospital.register.chujen.function;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dradetor.hospital.register.chujen.MainActivity;
import com.dradetor.hospital.register.chujen.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;

public class info extends CommonFunctionCallBackActivity {
	private CommonFunction cf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		setContentView(R.layout.info);
		cf = new CommonFunction(this.getClass().getSimpleName(), this, false,
				2002, 1100);

		Button infoBtm = (Button) findViewById(R.id.infoBtm);
		infoBtm.setOnClickListener(gotoFacebook);
		Button exitBtn = (Button) findViewById(R.id.ret);
		exitBtn.setOnClickListener(returnToLastPage);
		String version = "";
		// Reads this app's own package info; if the lookup throws, the label keeps the text set in
		// the layout.
		try {
			version = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			TextView tv = (TextView) findViewById(R.id.verText);
			tv.setText("Ver:" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		cf.startLog(CommandList.FlurryID);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Sends 1001 only after callBackFunctionRestart has flagged cf, and onPause sends it on
		// every pause as well.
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
		// Passing KEYCODE_0 on to the base class stops its default Back handling, since
		// returnSelectPage has already finished the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			returnSelectPage();
			keyCode = KeyEvent.KEYCODE_0;
		}

		return super.onKeyDown(keyCode, msg);
	}

	private View.OnClickListener gotoFacebook = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hands the link to the system, so the page opens in another app while this screen
			// stays open.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.social.example/appmaker"));
			startActivity(intent);
		}
	};

	private View.OnClickListener returnToLastPage = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			returnSelectPage();
		}
	};

	public void getDataFromcf() {
		cf.nslog("Get it");
	}

	/**
	 * Starts MainActivity and then finishes this screen, so Back from the main page does not
	 * return here.
	 */
	private void returnSelectPage() {
		Intent intent = new Intent();
		intent.setClass(info.this, MainActivity.class);
		info.this.startActivity(intent);
		info.this.finish();
	}

	@Override
	public void callBackFunctionRestart() {
		super.callBackFunctionRestart();
		Intent it = new Intent();
		it.setClass(info.this, MainActivity.class);
		info.this.startActivity(it);
		// The flag is set before finish so the onStop that follows sends 1001.
		if (cf != null) {
			cf.setGoToNextPage(true);
		}
		info.this.finish();
	}

}
