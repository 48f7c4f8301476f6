/*
 * Shows a report page in a WebView, and gets the page's address from the register service at
 * start-up. onCreate builds the shared CommonFunction helper and calls initPage. initPage shows a
 * cancelable loading dialog and starts GetReportUrlTask, which posts a JSON body off the UI thread
 * and stores the returned text in urls. onPostExecute then hands urls to loadPage. The loading
 * dialog is closed by MyWebViewClient when the page finishes, by failShow on a network error, or
 * by cancel when the user cancels it. The return button, Back, Home, cancel, the failure alert and
 * the restart callback all lead to MainActivity.
 */
package com.dradetor.hospital.register.chujen.function;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.dradetor.hospital.register.chujen.MainActivity;
import com.dradetor.hospital.register.chujen.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;

import org.json.JSONObject;

public class GGAWebView extends CommonFunctionCallBackActivity{
    final Context context=this;
    /**
     * Called from the loading dialog's cancel listener; it closes the dialog and leaves for
     * MainActivity.
     */
    protected void cancel(boolean isBackKey) {
        progressDialog.dismiss();
        returnSelectPage();
    }
    private CommonFunction cf;
    private ProgressDialog progressDialog;
    /**
     * Report address from the service; written on the worker thread in doInBackground and read on
     * the UI thread in onPostExecute.
     */
    private String urls;
    @Override
    protected void onResume() {
        // checkService runs again on every resume, not only in onCreate.
        cf.checkService();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before anything else, since every lifecycle method below
        // dereferences cf.
        cf =new CommonFunction(getClass().getSimpleName(), GGAWebView.this, false, 9007,1100);
        // The window requires requestWindowFeature to run before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview);
        Button btnRet = (Button) findViewById(R.id.ret);
        btnRet.setOnClickListener(returnToLastPage);
        cf.startLog(CommandList.FlurryID);
        cf.checkService();
        // initPage starts the request last, after the layout it later fills has been set.
        initPage();

    }

    @Override
    public void callBackFunctionRestart() {
        super.callBackFunctionRestart();
        Intent intent = new Intent();
        intent.setClass(GGAWebView.this, MainActivity.class);
        startActivity(intent);
        if (cf != null)
            cf.setGoToNextPage(true);
        GGAWebView.this.finish();
    }
    private void returnSelectPage()
    {
        Intent intent = new Intent();
        intent.setClass(GGAWebView.this, MainActivity.class);
        startActivity(intent);
        // Marking the move to another page makes onStop skip its second send of message 1001.
        cf.setGoToNextPage(true);
        this.finish();
    }

    @Override
    protected void onPause() {
        // Message 1001 is sent on every pause; onStop sends it again only when the page is not
        // leaving for another screen.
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
            // The code is swapped for KEYCODE_0 so the superclass does not also treat the press as
            // Back after this page has already started MainActivity and finished.
            keyCode=KeyEvent.KEYCODE_0;
        }
        return super.onKeyDown(keyCode, event);
    }
    /*  以下是客製化區域 */
    private View.OnClickListener returnToLastPage=new View.OnClickListener() {

        public void onClick(View v) {
            returnSelectPage();
        }
    };
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Dismissed only if still showing, since cancel or failShow may already have closed
            // it.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load each link tapped inside the page itself.
            return false;
        }
    }

    /**
     * The result travels through the urls field, not through the task's Void result.
     */
    private class GetReportUrlTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {


                JSONObject loginDataObject = new JSONObject();
                // The body is a JSON object with a fixed HOSID and an empty ID, sent as the single
                // parameter named json.
                loginDataObject.put("HOSID","1981");
                loginDataObject.put("ID","");
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString("https://register-service.example/api/v1/login/getReportUrl");
                taskParams.getParams().put("json",loginDataObject.toString());
                taskParams.setTag(101);

                TaskReturn taskReturn = NetworkHelper.postJson(taskParams);
                // Only HTTP 200 counts as success, and its response message text becomes the page
                // address; any other code, or any exception while building or sending the request,
                // shows the network alert.
                if (taskReturn.getResponseCode() == 200)
                    urls = taskReturn.getResponseMessage();
                else
                    failShow();
            }
            catch (Exception e){
                failShow();
            }
            return null;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground returns, in the success and failure cases
            // alike, with whatever urls holds then.
            loadPage(urls);
        }
    }

    private int[] allItems;
    private int nowShowIndex;

    private void initPage(){
        // The dialog is indeterminate and cancelable; cancelling it goes through cancel and leaves
        // the page.
        progressDialog = ProgressDialog.show(GGAWebView.this, "", "載入中...", true,
                true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        cancel(true);
                    }
                });
        // A new task object is made per call, because an AsyncTask instance can be executed only
        // once.
        new GetReportUrlTask().execute();

    }

    private void loadPage(String urls){
        // Settings are applied before each load: JavaScript, DOM storage and database storage on,
        // default caching, and wide viewport with overview mode so the page is scaled to the
        // screen width.
        WebView base = (WebView) findViewById(R.id.base);
        base.getSettings().setJavaScriptEnabled(true);
        base.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        base.getSettings().setDatabaseEnabled(true);
        base.getSettings().setDomStorageEnabled(true);
        base.getSettings().setUseWideViewPort(true);
        base.getSettings().setLoadWithOverviewMode(true);
        base.getSettings().setPluginState(android.webkit.WebSettings.PluginState.ON);
        // Installing MyWebViewClient before loadUrl is what lets onPageFinished close the loading
        // dialog.
        base.setWebViewClient(new MyWebViewClient());
        base.loadUrl(urls);
    }

    public void failShow(){
        // failShow is called from the worker thread. The alert is built and shown on the UI
        // thread, so the task ends at once and no later background task waits behind it. However
        // the alert closes (its button or Back), the page goes back to MainActivity.
        runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                AlertDialog.Builder finishAlert = new AlertDialog.Builder(GGAWebView.this);
                finishAlert.setTitle("網路問題");
                finishAlert.setMessage("請檢查網路連線是否可以使用並離開程式重新再試!!");
                finishAlert.setNeutralButton("確定", null);
                finishAlert.setOnDismissListener(
                        new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                returnSelectPage();
                            }
                        });
                finishAlert.show();
            }
        });
    }
}
