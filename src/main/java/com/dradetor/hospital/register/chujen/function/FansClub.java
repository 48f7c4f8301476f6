/*
 * Shows one of three web pages in a WebView, picked by three tab buttons. Each tab change opens a
 * cancellable loading dialog and loads that tab's page, and MyWebViewClient closes the dialog when
 * the page finishes loading. Before leaving for MainActivity, the page sets CommonFunction's
 * go-to-next-page flag, and onStop reads that flag to decide whether to send its message to the
 * service.
 */
package com.dradetor.hospital.register.chujen.function;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import com.dradetor.hospital.register.chujen.MainActivity;
import com.dradetor.hospital.register.chujen.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;

//FansClub Activity版面
public class FansClub extends CommonFunctionCallBackActivity 
{
	final Context context = this;
	private ProgressDialog progressDialog;
	private CommonFunction cf;
	/**
	 * Page addresses, indexed by tab number minus one.
	 */
	private String[] fburl;
	
	private int[] allItems;
	private int nowShowIndex;
	//onCreate method
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        cf=new CommonFunction(this.getClass().getSimpleName(),this,false,9007,1100);
        // requestWindowFeature has to run before setContentView, and this order keeps that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fbview);
        
        Button ret=(Button)findViewById(R.id.ret);
        ret.setOnClickListener(returnToLastPage);
        
        cf.startLog(CommandList.FlurryID);
        cf.checkService();
        
        fburl=new String[]{"https://www.facebook.com/sample.clinic.page1",
        			"https://www.facebook.com/sample.clinic.page2",
        			"https://www.facebook.com/sample.clinic.page3"};
        nowShowIndex=1;
        allItems=new int[]{R.id.about01,R.id.about02,R.id.about03};
    	for(int i=0;i<allItems.length;i++){
    		ImageButton b=((ImageButton)findViewById(allItems[i]));
    		b.setOnClickListener(showPage);
            if(i==nowShowIndex-1) b.setSelected(true);
    	}
    	initPage(nowShowIndex);
    }   
    
    //繼承自顯示對話盒的函數
	protected void cancel(boolean isBackKey) 
	{
		progressDialog.dismiss();
	    returnSelectPage();
	}
    
    //頁面可操作時的動作
    @Override
    protected void onResume() {
    	cf.checkService();
    	super.onResume();
    }
    
    //動作呼叫
    @Override
    public void callBackFunctionRestart(){
    	super.callBackFunctionRestart();
    	Intent i=new Intent();
        i.setClass(this, MainActivity.class);
        startActivity(i);
        // Setting the flag before finish makes onStop skip its service message for this move to
        // MainActivity.
        if(cf!=null){
        	cf.setGoToNextPage(true);
        }
		finish();
    }
    
    //頁面看不到時的動作
  	@Override
  	protected void onPause() {
  		cf.sendMessageToService(1001);
  		super.onPause();
  	}
  	
  	//頁面關閉時的動作
    @Override
    protected void onStop() {
    	// The message is sent only when the page is stopping without having set the flag in
    	// returnSelectPage or callBackFunctionRestart.
    	if(!cf.isGoToNextPage()){
    		cf.sendMessageToService(1001);
    	}
    	super.onStop();
    }
    
    //頁面消滅時的動作
  	@Override
  	protected void onDestroy() {
  		cf.stopIntent();
  		super.onDestroy();
  	}
  	
  //複寫BACK鈕
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ||keyCode == KeyEvent.KEYCODE_HOME) {
			returnSelectPage();
			keyCode=KeyEvent.KEYCODE_0;
		}
		return super.onKeyDown(keyCode, event);
	}
  	
  //--------內部環境函數---------
    
    //觸發按鈕
    private View.OnClickListener returnToLastPage =new View.OnClickListener(){
    	public void onClick(View v) {
    		returnSelectPage();
    	}
    };
    
  //回到選單頁面函數
    private void returnSelectPage(){
        Intent i=new Intent();
        i.setClass(this, MainActivity.class);
        startActivity(i);
        // Setting the flag here makes onStop skip its message.
        cf.setGoToNextPage(true);
		finish();
    }
    
    //載入目前分頁的網頁
    private void initPage(int whichPage){
    	
    	// Show the ProgressDialog on this thread 
        progressDialog = ProgressDialog.show(context, "", "載入中...", true,true,
        new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
    	
    	// A new loading dialog has just replaced progressDialog; onPageFinished closes it, and
    	// cancelling it leaves the page. The address comes from nowShowIndex, which callers set
    	// first, so tab 2 loads fburl[1].
    	WebView webView = (WebView) findViewById(R.id.base);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl(fburl[nowShowIndex - 1]);
    }
    
  //切換分頁函數
    private View.OnClickListener showPage =new View.OnClickListener(){
    	public void onClick(View v) {
    		int tag=Integer.parseInt(v.getTag().toString());
    		// Tapping the tab already shown does nothing. Otherwise the old button is deselected
    		// first, since it is found through the old index.
    		if(nowShowIndex!=tag){
    			findViewById(allItems[nowShowIndex-1]).setSelected(false);
    			nowShowIndex=Integer.parseInt(v.getTag().toString());
    			v.setSelected(true);
    			initPage(nowShowIndex);
    		}
    	}
    };
    
    private class MyWebViewClient extends WebViewClient{

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Closes the dialog that initPage opened, once the page has loaded.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView follow links itself instead of handing them to
			// another app.
			return false;
		}
	}
}
