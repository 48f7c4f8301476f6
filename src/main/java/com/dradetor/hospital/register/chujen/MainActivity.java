/*
 * Home screen that shows a paged scroll of function buttons, rotates advertisement images on a
 * timer, and on start shows a stored notification as a dialog. All buttons share one click
 * listener keyed by each view's numeric tag. Pages that need no server open directly. The network
 * buttons send a command to the background service through cf, and callBackFunction(int) later
 * reacts to the reply code. Before leaving, the current scroll page is sent to the service with
 * flag 2005. onResume sends 2006, and a reply flagged 2006 lets callBackFunction(Bundle) scroll
 * back to that page. The shared type field remembers which button sent the last service request.
 */
package com.dradetor.hospital.register.chujen;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.hospital.register.chujen.function.About;
import com.dradetor.hospital.register.chujen.function.FansClub;
import com.dradetor.hospital.register.chujen.function.Map;
import com.dradetor.hospital.register.chujen.function.NewsList;
import com.dradetor.hospital.register.chujen.function.OnLineClinicHourList;
import com.dradetor.hospital.register.chujen.function.TeamMember;
import com.dradetor.hospital.register.chujen.function.Teenager;
import com.dradetor.hospital.register.chujen.function.info;
import com.dradetor.hospital.register.chujen.register.DepartmentRegisterReader;
import com.dradetor.hospital.register.chujen.remind.RemindDataList;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;

import org.json.JSONObject;

import java.net.HttpURLConnection;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 主頁介面
 *
 */

public class MainActivity extends CommonFunctionCallBackActivity {

    private ProgressDialog progressDialog;
    private CommonFunction cf;
    /**
     * Set to 1002 or 1004 just before the matching service request, so that callBackFunction(int)
     * only opens a page for the button that asked; the initial 0 matches neither.
     */
    private int type = 0;
    /**
     * Filled by GetReportUrlTask only when the response code is HTTP 200, then parsed as a URI in
     * onPostExecute.
     */
    private String urls;
    /**
     * onDestroy cancels this task when it has been set.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;

    /**
     * Shared by the fourteen buttons registered in onCreate. Cases that return stay on this page.
     * Cases that break fall through to the shared exit, which records the page, starts the chosen
     * activity and finishes this one.
     */
    private final View.OnClickListener nextFunction = new View.OnClickListener(){

        public void onClick(View v) {
            cf.checkService();
            System.gc();
            Log.d("sam",String.valueOf(v.getTag()));
            Intent it = new Intent();
            // The tag goes through String.valueOf before parsing, so a view with no tag yields
            // "null" and Integer.parseInt throws NumberFormatException.
            switch (Integer.parseInt(String.valueOf(v.getTag()))){
                case 1001:
                    // Offline, the alert is shown and nothing is sent; online, the request goes
                    // out and callBackFunction(int) opens the registration page when code 10031
                    // comes back.
                    if(!cf.isNetworkON()) {
                        cf.ShowAlertDialog(9002, 0);
                        return;
                    }
					cf.sendMessageToService(1003);
                    return;
                case 1002:
                    if(cf.isNetworkON()) {
                        // type must be set before sending, otherwise the 10041 reply is ignored by
                        // callBackFunction(int).
                        type = 1002;
						cf.sendMessageToService(1004);
                    }
                    else {
                        cf.ShowAlertDialog(9002, 0);
                    }
                    return;
                case 1003:
                    cf.callThePhone("0200000000", "範例醫院?");
                    return;
                case 1004:
                    if(cf.isNetworkON()) {
                        // As with 1002, the 19061 reply only opens the clinic-hour list when type
                        // is 1004.
                        type = 1004;
						cf.sendMessageToService(1906);
                    }
                    else {
                        cf.ShowAlertDialog(9002, 0);
                    }
                    return;
                case 1005:
                    it.setClass(MainActivity.this, TeamMember.class);
                    break;
                case 1006:
                    if(cf.isNetworkON()) {
                        // The news list needs the network, so offline it returns before the shared
                        // exit and this page stays open.
                        it.setClass(MainActivity.this, NewsList.class);
                    }
                    else {
                        cf.ShowAlertDialog(9002, 0);
                        return;
                    }
                    break;
                case 1007:
                    it.setClass(MainActivity.this, Teenager.class);
                    break;
                case 1008:
                    // A null launch intent means the package is not installed, so an explanatory
                    // dialog is shown instead and this page stays open.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.cphealthcare.EHealthpay");
                    // Verify it resolves
                    if (launchIntent != null) {
                        startActivity(launchIntent);
                    } else {
                        showNoEHealthpay();
                    }
                    return;
                case 1009:
                    it.setClass(MainActivity.this, FansClub.class);
                    break;
                case 1010:
                    it.setClass(MainActivity.this, Map.class);
                    break;
                case 1011:
                    it.setClass(MainActivity.this, About.class);
                    break;
                case 2001: {
                    // Left arrow: moves one page back and does nothing on page 0.
                    int screenIndex = mainScroll.getCurScreen();
                    if (screenIndex > 0) {
                        screenIndex--;
                        mainScroll.snapToScreen(screenIndex);
                    }
                    return;
                }
                case 2002: {
                    int screenIndex = mainScroll.getCurScreen();
                    // Right arrow: the index is capped at 3, so from page 3 a tap stays on 3,
                    // while from page 2 it snaps to 3.
                    if (screenIndex < 3) {
                        screenIndex++;
                        mainScroll.snapToScreen(screenIndex);
                    }
                    return;
                }
                default:
                    // Any tag not listed above opens info.
                    it.setClass(MainActivity.this,info.class);
                    break;
            }
            // Only cases that break reach this point. The current page goes to the service before
            // finish(), so it can be restored the next time the home screen resumes.
            cf.setGoToNextPage(false);
            sendPageToService(mainScroll.getCurScreen());
            startActivity(it);
            finish();
        }
    };

    private ScrollLayout mainScroll;

    //AD表演
    private boolean stopAnimation=false;
    private Handler mHandlerTime;
    private int []imageId;
    private int []zoomInId;
    private int []zoomInOut;
    private Context baseActivity;
    private int counter;
    /**
     * Alternates two stacked image views every 5 s. On even counts the first view gets a new
     * random image and zooms in, while the second zooms out and is hidden. On odd counts the roles
     * swap and the second view is shown with the new image.
     */
    private final Runnable changeAD = new Runnable(){
        @Override
        public void run() {
            ImageView imageView 	= (ImageView) findViewById(R.id.adImage1);
            ImageView imageView2 	= (ImageView) findViewById(R.id.adImage2);
            // Scaling by length*10 and taking the remainder keeps the index in 0..length-1; with 4
            // images, a random value of 0.73 gives 29 % 4 = 1.
            int iRandomImage 		= ((int)(Math.random()*imageId.length*10))%imageId.length;
            // One index selects both the zoom-in and the zoom-out resource, so zoomInId and
            // zoomInOut must have the same length and matching order.
            int iRandomAnimation	= ((int)(Math.random()*zoomInId.length*10))%zoomInId.length;
            Animation animationPlus = AnimationUtils.loadAnimation(baseActivity, zoomInId[iRandomAnimation]);
            Animation animationMinus = AnimationUtils.loadAnimation(baseActivity, zoomInOut[iRandomAnimation]);
            if(counter%2==0){
                imageView.setBackgroundResource(imageId[iRandomImage]);
                imageView.setAnimation(animationPlus);
                imageView2.setAnimation(animationMinus);
            }else{
                imageView2.setBackgroundResource(imageId[iRandomImage]);
                imageView.setAnimation(animationMinus);
                imageView2.setAnimation(animationPlus);
            }

            animationPlus.startNow();
            animationMinus.startNow();
            if(counter%2==0){
                imageView2.setVisibility(View.INVISIBLE);
            }else{
                imageView2.setVisibility(View.VISIBLE);
            }
            // The runnable reschedules itself until stopAnimation is set, so the cycle runs until
            // onDestroy.
            if(!stopAnimation)
                mHandlerTime .postDelayed(this, 5000);
            counter++;
        }
    };
    /**
     * Only writes a log line when a broadcast arrives.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cf.nslog("mHandleMessageReceiver");
        }
    };
    protected void onResume() {
        // Sending 2006 asks the service for a saved page index; the reply is handled in
        // callBackFunction(Bundle).
        cf.nslog("on resume");
        cf.checkService();
		cf.sendMessageToService(2006);
        super.onResume();
    }
    protected void onPause() {
		cf.sendMessageToService(1001);
        super.onPause();
    }
    protected void onDestroy() {
        // The ad runnable would otherwise keep reposting itself on the destroyed page.
        stopAnimation=true;
        mHandlerTime.removeCallbacks(changeAD);
        cf.stopIntent();
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
        super.onDestroy();
    }
    /**
     * Handles bundle replies from the service. For flag 2006 it jumps straight to the stored page.
     * It then sends -1 as the page index so the same index is not applied again on a later resume.
     * An index of -1 is skipped.
     */
    public void callBackFunction(Bundle bundle){
        super.callBackFunction(bundle);
        int i = bundle.getInt("Intent.Flag");
        if(i==2006){
            int pageIndex = bundle.getInt("Page Index");
            if(pageIndex!=-1){
                mainScroll.setToScreen(pageIndex);				
				sendPageToService(-1);
                cf.nslog(String.format("Get Page index is %d", pageIndex));

            }
        }
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        cf = new CommonFunction(this.getClass().getSimpleName() ,this ,false , 2001, 1100);
		cf.startLog(CommandList.FlurryID);
        // When offline the alert is shown, but the page still builds normally.
        if(!cf.isNetworkON())
            cf.ShowAlertDialog(9002, 0);
        mainScroll = (ScrollLayout)findViewById(R.id.mainScrollLayout);

        baseActivity         = this;
        // Four advertisement images and three paired zoom animations, from which changeAD picks at
        // random.
        imageId              = new int[]{R.mipmap.home0001,R.mipmap.home0002,R.mipmap.home0003,R.mipmap.home0005};
        zoomInId             = new int[]{R.anim.animationzoomin1,R.anim.animationzoomin2,R.anim.animationzoomin3};
        zoomInOut            = new int[]{R.anim.animationzoomout1,R.anim.animationzoomout2,R.anim.animationzoomout3};
        stopAnimation        = false;
        counter   = 0;
        mHandlerTime         = new Handler();
        // The first image change happens 5 s after creation; later changes are scheduled by
        // changeAD itself.
        mHandlerTime .postDelayed(changeAD,5000);
        findViewById(R.id.function1).setOnClickListener(nextFunction);
        findViewById(R.id.function2).setOnClickListener(nextFunction);
        findViewById(R.id.function3).setOnClickListener(nextFunction);
        findViewById(R.id.function4).setOnClickListener(nextFunction);
        findViewById(R.id.function5).setOnClickListener(nextFunction);
        findViewById(R.id.function6).setOnClickListener(nextFunction);
        findViewById(R.id.function7).setOnClickListener(nextFunction);
        findViewById(R.id.function8).setOnClickListener(nextFunction);
        findViewById(R.id.function9).setOnClickListener(nextFunction);
        findViewById(R.id.function10).setOnClickListener(nextFunction);
        findViewById(R.id.function11).setOnClickListener(nextFunction);
        findViewById(R.id.function12).setOnClickListener(nextFunction);
        findViewById(R.id.functionLeft).setOnClickListener(nextFunction);
        findViewById(R.id.functionRight).setOnClickListener(nextFunction);

		checkPermission();
    }

	/**
	 * 檢查權限，如果沒有打電話、推播通知權限，主動要求授權（一天最多詢問一次）
	 */
	private void checkPermission() {
		// The last time permissions were asked for is kept in the "Timer" preferences. The default
		// of 0 means the first launch always asks.
		SharedPreferences sharedPreferences = getSharedPreferences("Timer", Context.MODE_PRIVATE);
		long lastCheckTime = sharedPreferences.getLong("CheckPermission", 0);
		// The timestamp is saved before asking, so the prompt appears at most once a day whatever
		// the user answers. If the clock moves backwards, the difference is negative and no prompt
		// appears until a full day has passed again.
		if (System.currentTimeMillis() - lastCheckTime > DateUtils.DAY_IN_MILLIS) {
			// The timestamp is written before asking, so refusing or ignoring the prompt still
			// waits a day.
			sharedPreferences.edit().putLong("CheckPermission",System.currentTimeMillis()).apply();
			// 檢查權限
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				String[] permission = new String[] {
						Manifest.permission.CALL_PHONE,
						Manifest.permission.POST_NOTIFICATIONS
				};
				String ask = "";
				// The branches narrow the request and its rationale to whatever is missing; for
				// example, if calling is granted but notifications are not, only
				// POST_NOTIFICATIONS is requested with the notification-only text.
				if (!EasyPermissions.hasPermissions(this, permission)) {
					if (!EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE) &&
							!EasyPermissions.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS)) {
						permission = new String[]{
								Manifest.permission.CALL_PHONE,
								Manifest.permission.POST_NOTIFICATIONS
						};
						ask = "請授權App使用電話的權限以提供撥打電話功能使用與授權推播權限提供院內傳送最新訊息，" +
								"若您選擇不予授權，撥打電話功能與訊息功能將會失效。";
					} else if (!EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
						permission = new String[]{
								Manifest.permission.CALL_PHONE
						};
						ask = "請授權App內撥打電話到醫院的功能需要使用電話，請問是否授權使用，若您選擇不予授權，撥打電話功能將會失效。";
					} else if (!EasyPermissions.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS)) {
						permission = new String[]{
								Manifest.permission.POST_NOTIFICATIONS
						};
						ask = "請授權推播權限提供院內最新訊息使用，若您選擇不予授權，將收不到院內的通知訊息。";
					} else {
						// don't run.
					}
					// 123 is the request code passed to EasyPermissions, and the rationale dialog
					// uses the ThemePermission style with custom button texts.
					EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 123, permission)
							.setRationale(ask)
							.setTheme(R.style.ThemePermission)
							.setNegativeButtonText("現在不授權使用，下次再決定")
							.setPositiveButtonText("我再選擇一次").build());
				}
			} else {// 舊版人士
				if (!EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
					EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 123, Manifest.permission.CALL_PHONE)
							.setRationale("App內撥打電話到醫院的功能需要使用電話，請問是否授權使用，若您選擇不予授權，撥打電話功能將會失效。")
							.setTheme(R.style.ThemePermission)
							.setNegativeButtonText("現在不授權使用，下次再決定")
							.setPositiveButtonText("我再選擇一次").build());
				}
			}
		}
	}


    /**
     * Runs on every start, so a stored notification is shown again until it is dismissed.
     */
    @Override
    protected void onStart() {
        super.onStart();

        final SharedPerferenceHelper userList = new SharedPerferenceHelper(this, "UserInfo.ini");
        cf.nslog(userList.getData("notification"));
        String message = userList.getData("notification");
        // The value counts as empty when it is missing or is the literal string "null", which is
        // what dismissing writes back.
        if ((message != null) && (!message.equals("null"))) {
            final String[] data = message.split("#");
            // The stored value must split on '#' into exactly three parts, filled in order into
            // date, memo and title; a '#' inside the text changes the count, and then no dialog
            // appears.
            if (data.length == 3) {
                // Only the date field gets the publish-date label prefix before display.
                data[0] = "發佈日期:" + data[0];
                final Dialog dialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar);
                dialog.setContentView(R.layout.notification_view);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                int[] textViewId = new int[]{ R.id.date, R.id.memo, R.id.title };
                for (int i = 0; i < textViewId.length; ++i) {
                    TextView textView = (TextView) dialog.findViewById(textViewId[i]);
                    textView.setText(data[i]);
                }
                dialog.findViewById(R.id.dissmiss).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        userList.saveItTo("notification", "null");
                        dialog.dismiss();
                    }
                });
                // Clearing here also covers the back key and other dismissals, not only the close
                // button.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        userList.saveItTo("notification", "null");
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Handles reply codes from the service. 10031, 10041 and 19061 open a page and finish this
     * one. 10032 and 10042 show alerts. Any other code shows the 9001 alert.
     */
    public void callBackFunction(int i){
        cf.nslog("This is call back " + i );
        Intent it = new Intent();
        switch(i){
            case 10031:
                it.setClass(MainActivity.this, DepartmentRegisterReader.class);
                break;
            case 10032:
                cf.ShowAlertDialog(9004, 0);
                return;
            case 10041:
                // The reminder list opens only if the 1002 button sent the request; otherwise the
                // reply is dropped silently.
                if(type==1002)
                    it.setClass(MainActivity.this, RemindDataList.class);
                else
                    return;
                break;
            case 10042:
                cf.ShowAlertDialog(9003, 0);
                return;
            case 19061:
                if(type==1004)
                    it.setClass(MainActivity.this, OnLineClinicHourList.class);
                else
                    return;
                break;
            default:
                cf.ShowAlertDialog(9001, 0);
                return;
        }
        cf.nslog("Goto next page");
        // The same exit as the click listener: the page is recorded before finishing so it can be
        // restored.
        sendPageToService(mainScroll.getCurScreen());
        cf.setGoToNextPage(false);
        startActivity(it);
        finish();
    }
    /**
     * Sends the page index to the service with flag 2005. Callers pass the current screen before
     * leaving, or -1 after a restore.
     */
    protected void sendPageToService(int pageIdx){
        Bundle bundle = new Bundle();
        bundle.putInt("Page Index", pageIdx);
        bundle.putInt("Intent.Flag", 2005);
        cf.sendMessageToService(bundle);
    }
    /**
     * An information dialog whose only button just closes it.
     */
    private void showNoEHealthpay(){

        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setMessage("抱歉，目前您的手機上沒有安裝醫指付App，請先到Google Play上安裝。");
        dialog.setNeutralButton("確定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialogInterface, int i) {

            }
        });
        dialog.show();
    }

    /**
     * Called from doInBackground on a worker thread. Looper.prepare gives that thread a message
     * queue so the dialog can be built there, and Looper.loop keeps the thread processing that
     * queue.
     */
    public void failShow(){
        Looper.prepare();
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("網路問題");
        builder.setMessage("請檢查網路連線是否可以使用並離開程式重新再試!!");
        builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


            }
        });
        builder.show();
        Looper.loop();
    }
    /**
     * Set by cancel; onPostExecute opens the report URL only while this is still false.
     */
    boolean stop=false;
    protected  void cancel(boolean canceled){
        progressDialog.dismiss();
        stop = true;
    }
    /**
     * Posts a JSON body, sent as the form field "json", to fetch a report URL in the background,
     * then opens that URL with an ACTION_VIEW intent on the UI thread.
     */
    private class GetReportUrlTask extends AsyncTask<Void,Void,Void>{

        public void onPreExecute(){

        }
        protected Void doInBackground(Void... params){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("HOSID","HOSPITAL_ID_PLACEHOLDER");
                jsonObject.put("ID","");

                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString("https://report-api.example/api/v1/login/getReportUrl");
                taskParams.getParams().put("json", jsonObject.toString());
                taskParams.setTag(101);
                // 封包上傳
                TaskReturn taskReturn = NetworkHelper.postJson(taskParams);
                // 測試回傳狀態
                if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    urls = taskReturn.getResponseMessage();
                }
                else {
                    failShow();
                }
            }catch (Exception e){
                failShow();
            }
            return null;
        }
        protected void onPostExecute(Void v){
            // The progress dialog is closed whether or not the request succeeded.
            if(progressDialog.isShowing())
                progressDialog.dismiss();
            if(!stop) {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(urls));
                // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task, separate from this
                // activity.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            }
        }
    }
}
