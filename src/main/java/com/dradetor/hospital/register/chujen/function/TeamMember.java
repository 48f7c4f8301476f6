/*
 * Builds, at creation, a scrolling column of doctor cards from the list returned by
 * ServiceCommonFunction.initDocArrayList, each with a photo, title, name, two toggle buttons and a
 * detail image underneath. Each view's id and tag encode its doctor's position in doclist, so the
 * single pushItem listener can work back from a clicked button to that doctor's other button and
 * detail image. Clicking a button toggles it, clears its sibling, and swaps the detail image,
 * which it looks up by resource name. The return button, Back and Home all open MainActivity and
 * finish this screen.
 */
package com.dradetor.hospital.register.chujen.function;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradetor.hospital.register.chujen.MainActivity;
import com.dradetor.hospital.register.chujen.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.DoctorList;
import com.dradetor.mobile.register.common.libary.subfunction.ServiceCommonFunction;

import java.util.ArrayList;

public class TeamMember extends CommonFunctionCallBackActivity {

	private CommonFunction cf;
	ScrollView scrollBase;
	/**
	 * Copy of the doctor list whose positions are the doctor indices encoded in view ids; pushItem
	 * indexes it with the decoded index, so it must stay in the order the cards were built.
	 */
	private ArrayList<DoctorList> doclist;
	private int type;
	private int allItems[];
	private int nowShowIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.teammenber);
		// Created before anything else touches cf, because every lifecycle callback and listener
		// below calls it.
		cf = new CommonFunction(this.getClass().getSimpleName(), this, false,
				2022, 1100);
		type = 0;
		Button exitBtm = (Button) findViewById(R.id.ret);
		exitBtm.setOnClickListener(returnToLastPage);
		scrollBase = (ScrollView) findViewById(R.id.scrollMain);
		cf.startLog(CommandList.FlurryID);
		cf.checkService();

		doclist = new ArrayList<DoctorList>();
		// addNewItem runs after scrollBase is assigned because it ends by scrolling that view.
		nowShowIndex = 1;
		addNewItem();
	}

	private void addNewItem() {
		doclist.clear();
		ArrayList<DoctorList> allDoctors = ServiceCommonFunction.initDocArrayList();
		// doclist becomes a new list holding the same DoctorList objects in the same order as
		// allDoctors.
		doclist = new ArrayList<DoctorList>();
		for (int i = 0; i < allDoctors.size(); i++) {
			doclist.add(allDoctors.get(i));
		}

		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageParams.gravity = Gravity.CENTER;

		LinearLayout.LayoutParams imageParamsTop = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageParamsTop.gravity = Gravity.LEFT;

		LinearLayout linearMain = (LinearLayout) findViewById(R.id.linearMain);
		// Emptied first so that calling this again replaces the cards instead of appending a
		// second set.
		linearMain.removeAllViews();
		Resources resources = getResources();
		// Background for toggle button j, so it must hold one entry per pass of the j loop (two).
		int pic[] = { R.drawable.team0300, R.drawable.team0400 };

		for (int i = 0; i < doclist.size(); i++) {

			DoctorList doctor = doclist.get(i);
			LinearLayout linearNew = new LinearLayout(this);
			linearNew.setOrientation(LinearLayout.VERTICAL);
			linearNew.setLayoutParams(imageParams);
			linearNew.setPadding(0, 5, 0, 0);
			linearMain.addView(linearNew);

			LinearLayout linearImage = new LinearLayout(this);
			linearImage.setOrientation(LinearLayout.HORIZONTAL);
			linearImage.setLayoutParams(imageParams);
			linearNew.addView(linearImage);

			ImageView imageLogo = new ImageView(this);
			// The photo is found by name: a doctor whose id is "B7" maps to mipmap "teamb701", the
			// same name stem pushItem builds for its "02" and "03" detail images.
			imageLogo.setImageResource(resources.getIdentifier("team"
					+ doctor.getdID().toLowerCase() + "01", "mipmap",
					getPackageName()));
			imageLogo.setLayoutParams(imageParams);
			imageLogo.setPadding(0, 5, 2, 0);
			linearImage.addView(imageLogo);

			LinearLayout linearText = new LinearLayout(this);
			linearText.setOrientation(LinearLayout.VERTICAL);
			linearText.setLayoutParams(imageParams);
			linearImage.addView(linearText);

			TextView titleText = new TextView(this);
			// getTitle() is used as an array index, so it must lie within CommandPool.TitleName or
			// this throws.
			titleText.setText(CommandPool.TitleName[doctor.getTitle()]);
			titleText.setTextColor(Color.WHITE);
			titleText.setPadding(5, 3, 0, 0);
			titleText.setBackgroundResource(R.mipmap.team01);
			titleText.setLayoutParams(imageParams);
			linearText.addView(titleText);

			TextView nameText = new TextView(this);
			nameText.setText(doctor.getName());
			nameText.setTextColor(Color.WHITE);
			nameText.setBackgroundResource(R.mipmap.team02);
			nameText.setPadding(5, 3, 0, 0);
			nameText.setTextSize(20);
			nameText.setLayoutParams(imageParams);
			linearText.addView(nameText);

			LinearLayout linearSelect = new LinearLayout(this);
			linearSelect.setOrientation(LinearLayout.HORIZONTAL);
			linearSelect.setLayoutParams(imageParams);
			linearSelect.setPadding(0, 3, 0, 0);
			linearText.addView(linearSelect);

			for (int j = 0; j < 2; j++) {
				LinearLayout linearNewSelect = new LinearLayout(this);
				linearNewSelect.setOrientation(LinearLayout.HORIZONTAL);
				linearNewSelect.setLayoutParams(imageParams);
				linearNewSelect.setPadding(0, 0, 2, 0);
				linearSelect.addView(linearNewSelect);

				// tag and id encode doctor index * 100 + button index
				Button imageRight = new Button(this);
				imageRight.setBackgroundResource(pic[j]);
				imageRight.setPadding(0, 0, 5, 0);
				imageRight.setTag(i * 100 + j);
				imageRight.setId(i * 100 + j);
				imageRight.setOnClickListener(pushItem);
				imageRight.setLayoutParams(imageParams);
				linearNewSelect.addView(imageRight);

			}

			// Sits in linearNew below the photo-and-text row, left-aligned and not centred.
			LinearLayout linearNewSelectTow = new LinearLayout(this);
			linearNewSelectTow.setOrientation(LinearLayout.VERTICAL);
			linearNewSelectTow.setLayoutParams(imageParamsTop);
			linearNewSelectTow.setPadding(0, 2, 0, 0);
			linearNew.addView(linearNewSelectTow);

			ImageView imageRightTow = new ImageView(this);
			imageRightTow.setLayoutParams(imageParamsTop);
			imageRightTow.setImageResource(R.drawable.twopixblock);
			// For doctor 2 the buttons get ids 200 and 201 and this image gets 204; pushItem finds
			// it by that id and it starts as the blank twopixblock image.
			imageRightTow.setId(i * 100 + 4);
			linearNewSelectTow.addView(imageRightTow);

		}
		// Returns the view to the top once every card has been added.
		scrollBase.fullScroll(ScrollView.FOCUS_UP);
	}

	@Override
	protected void onStart() {
		super.onStart();
		cf.startLog(CommandList.FlurryID);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Sends 1001 only when cf is flagged to go to the next page, which callBackFunctionRestart
		// sets just before finishing.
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
		// Unlike onStop, this sends on every pause, before the base class runs.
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
		// Back and Home both leave through returnSelectPage, and passing KEYCODE_0 to the base
		// class keeps its own Back handling from running on an activity that is already finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			returnSelectPage();
			keyCode = KeyEvent.KEYCODE_0;
		}

		return super.onKeyDown(keyCode, msg);
	}

	private View.OnClickListener returnToLastPage = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			returnSelectPage();
		}
	};

	private View.OnClickListener pushItem = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			cf.nslog(v.getTag().toString());
			// Tag 301 gives buttonIndex 1 and doctorIndex 3, the doctor's index in doclist.
			int buttonIndex = Integer.parseInt(v.getTag().toString()) % 100;
			int doctorIndex = (Integer.parseInt(v.getTag().toString()) - buttonIndex) / 100;
			// Lowercased so the names built below match the photo name stem used in addNewItem.
			String doctorID = doclist.get(doctorIndex).getdID().toLowerCase();
			// Visits both buttons of the clicked doctor: the clicked one flips its selected state
			// and the other is cleared, so at most one button per doctor is selected at a time.
			for (int i = 0; i < 2; i++) {
				Button button = (Button) findViewById(doctorIndex * 100 + i);
				cf.nslog("this is " + doctorID);
				if (buttonIndex == i) {
					button.setSelected(!button.isSelected());
					ImageView detailImage = (ImageView) findViewById(doctorIndex * 100
							+ 4);
					// Shown whenever the click leaves the button unselected; for tag 301 a first
					// click shows "team<id>03" and a second click restores this blank image.
					String pic = "twopixblock";
					if (button.isSelected()) {
						if (i == 0) {
							pic = "team" + doctorID + "02";
						} else {
							pic = "team" + doctorID + "03";
						}
					}
					cf.nslog(pic);
					detailImage.setImageResource(getResources().getIdentifier(pic,
							"mipmap", getPackageName()));
				} else {
					button.setSelected(false);
				}
			}
			if (v.isSelected()) {
				v.setSelected(true);
			}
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
		intent.setClass(TeamMember.this, MainActivity.class);
		startActivity(intent);
		TeamMember.this.finish();
	}

	@Override
	public void callBackFunctionRestart() {
		// Does what returnSelectPage does, but flags cf before finishing so that the later onStop
		// sends 1001.
		Intent it = new Intent();
		it.setClass(TeamMember.this, MainActivity.class);
		TeamMember.this.startActivity(it);
		if (cf != null) {
			cf.setGoToNextPage(true);
		}
		TeamMember.this.finish();
	}

	public void adWhirlGeneric() {

	}

}
