/*
 * Shows the full text of one news item that NewsList passes in under the Intent extra Target News
 * String, placed in the base TextView once in onCreate. The CommonFunction helper sends message
 * 1001 on pause, and on stop unless the page is leaving for another screen. The return button,
 * Back and Home go back to NewsList, while the restart callback goes to MainActivity.
 */
package com.dradetor.hospital.register.chujen.function;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class NewsDetail extends CommonFunctionCallBackActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is written by NewsList's item click listener; if it is absent, getStringExtra
        // gives null and the TextView shows empty text.
        final Intent intent = getIntent();
        cf =new CommonFunction(getClass().getSimpleName(), NewsDetail.this, false, 2023,1100);
        // It runs after super.onCreate but still before setContentView, the order the window
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newsdetailview);
        String target = intent.getStringExtra("Target News String");
        Button btnRet = (Button) findViewById(R.id.ret);
        btnRet.setOnClickListener(returnToLastPage);
        cf.startLog(CommandList.FlurryID);
        cf.checkService();
        final TextView base = (TextView) findViewById(R.id.base);
        base.setText(target);
    }

    @Override
    protected void onResume() {
        cf.checkService();
        super.onResume();
    }


    private CommonFunction cf;
    final Context context=this;
    private ProgressDialog progressDialog;

    protected void cancel(boolean isBackKey) {
        progressDialog.dismiss();
        returnSelectPage();
    }


    @Override
    public void callBackFunctionRestart() {
        super.callBackFunctionRestart();
        Intent intent = new Intent();
        intent.setClass(NewsDetail.this, MainActivity.class);
        startActivity(intent);
        if (cf != null)
            cf.setGoToNextPage(true);
        NewsDetail.this.finish();
    }


    /*  以下是客製化區域 */
    private View.OnClickListener returnToLastPage=new View.OnClickListener() {

        public void onClick(View v) {
            returnSelectPage();
        }
    };


    private void returnSelectPage()
    {
        Intent intent = new Intent();
        // Back from one item goes to the list, which asks for its news again in onCreate.
        intent.setClass(NewsDetail.this, NewsList.class);
        startActivity(intent);
        // Marking the move makes onStop skip its second send of message 1001.
        cf.setGoToNextPage(true);
        this.finish();
    }


    @Override
    protected void onPause() {
        cf.sendMessageToService(1001);
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (!cf.isGoToNextPage())
            cf.sendMessageToService(1001);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        cf.stopIntent();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_BACK || keyCode== KeyEvent.KEYCODE_HOME)
        {
            returnSelectPage();
            // KEYCODE_0 keeps the superclass from also acting on Back.
            keyCode=KeyEvent.KEYCODE_0;
        }
        return super.onKeyDown(keyCode, event);
    }
}
