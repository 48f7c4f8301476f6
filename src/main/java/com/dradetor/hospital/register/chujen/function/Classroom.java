/*
 * Lists upcoming parent classes received from the background service and shows the details of the
 * one selected. onCreate asks the service for fresh data and shows a cancellable wait dialog. The
 * reply comes back through callBackFunction, where the course strings become a row of tappable
 * buttons built in code, and the first course is shown. items, nowSelect and index are shared by
 * the row builder, the selection listener, the detail area and the call button, which dials the
 * number of the course last shown. Cancelling the wait, the return button, back and home all lead
 * to MainActivity.
 */
package com.dradetor.hospital.register.chujen.function;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradetor.hospital.register.chujen.MainActivity;
import com.dradetor.hospital.register.chujen.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.ClassroomItem;

import java.util.ArrayList;

//Classroom Activity版面
public class Classroom extends CommonFunctionCallBackActivity 
{
	private ProgressDialog progressDialog;

	private CommonFunction cf;
	private ScrollView base;
	private ArrayList<ClassroomItem> items;
	/**
	 * nowSelect is the position in items of the highlighted button; index is the position last
	 * shown in the detail area, and the call button reads it.
	 */
	private int nowSelect,index;
	
	//onCreate method
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classroom);
        
        Button ret=(Button)findViewById(R.id.ret);
        ret.setOnClickListener(returnToLastPage);
        ImageButton phone=(ImageButton)findViewById(R.id.callThePhone);
        phone.setOnClickListener(callThePhone);
        
        items=new ArrayList<ClassroomItem>();
        base=(ScrollView)findViewById(R.id.detailArea);
        
        cf=new CommonFunction(this.getClass().getSimpleName(),this,false,2025,1100);
        //詢問服務是否有新的資料
        cf.sendMessageToService(1009);
        
        // The dialog is indeterminate and cancelable; cancelling it calls cancel, which closes it
        // and leaves the page.
        progressDialog = ProgressDialog.show(Classroom.this, "雙親教室", "等待最新雙親教室資訊",true,true,
		new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
        
        cf.startLog(CommandList.FlurryID);
    	cf.checkService();
    }
    
    //頁面開啟動作.
    @Override
    protected void onStart(){
		super.onStart();
		cf.startLog(CommandList.FlurryID);
	}
	
    //頁面關閉動作
    @Override
    protected void onStop() {
    	super.onStop();
    	if(cf.isGoToNextPage()){
    		cf.sendMessageToService(1001);
    	}
    }
    
    //頁面看得到時的動作
    @Override
    protected void onResume() {
    	super.onResume();
    	cf.checkService();
    }
    
    //頁面暫停時的動作
    @Override
    protected void onPause() {
    	cf.sendMessageToService(1001);
    	super.onPause();
    }
    
    //頁面消滅時的動作
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	cf.stopIntent();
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
	
    //動作回呼
    @Override
    public void callBackFunction(Bundle b){
    	super.callBackFunction(b);
    	System.gc();
    	// Any reply from the service ends the wait, whatever its flag.
    	if(progressDialog.isShowing()){progressDialog.dismiss();}
		int flag=b.getInt("Intent.Flag");
		// Flag 10093 carries the course strings under the key new classroom list. Flag 10096 means
		// there is nothing to show, and its dialog's only button leads back to MainActivity.
		if(flag==10093){
			addClassroomList(b.getStringArrayList("new classroom list"));
		
		}
    	if(flag==10096){
    		//沒有教室資訊時的錯誤訊息：
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
    		builder.setTitle(null);  
    		builder.setMessage("目前沒有可以顯示的媽媽教室資訊，請稍候再試！！");  
    		builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	returnSelectPage();
                }
            });
            builder.show();
    	}

    }
    //動作回呼
    @Override
    public void callBackFunction(int flag){
    	super.callBackFunction(flag);
    	if(progressDialog.isShowing()){progressDialog.dismiss();}
    	// Flags 100921 and 100922 each open a dialog chosen by CommonFunction; any other flag only
    	// closes the wait.
    	if(cf!=null){
			if(flag==100921)
			{	
				cf.ShowAlertDialog(9002,0);
			}
			if(flag==100922){
				cf.ShowAlertDialog(9005,0);    	
			}
	    }
    }
    
    //繼承自顯示對話盒的函數
	protected void cancel(boolean isBackKey) 
	{
		// Reached from the wait dialog's cancel listener, so the dialog is closed before the page
		// is left.
		progressDialog.dismiss();
	    returnSelectPage();
	}
    
  //--------內部環境函數---------
    
    //觸發按鈕
    private View.OnClickListener returnToLastPage =new View.OnClickListener(){
    	public void onClick(View v) {
    		returnSelectPage();
    	}
    };
    
  //打電話函數
  	private View.OnClickListener callThePhone =new View.OnClickListener(){
  		public void onClick(View v) {
  			// Uses the course last passed to showItemDetail. Dashes are stripped before dialing,
  			// so "02-123-456" becomes "02123456". Without any course there is nothing to dial.
  			if(index>=items.size()){return;}
  			ClassroomItem c=items.get(index);
  			String phone=c.getTelephone().replaceAll("-","");
  			cf.callThePhone(phone,"媽媽教室預約上課");
  		}
  	};
    
    //回到選單頁面函數
    private void returnSelectPage(){
    	Intent i=new Intent();
        i.setClass(Classroom.this, MainActivity.class);
        startActivity(i);
		finish();
    }
    
    //將醫院課程寫入UI
    private void addClassroomList(ArrayList<String> list){
    	//先將items清空
    	items.clear();
    	// These layout parameters are made once and shared by every course row: a centred wrapper
    	// with a 10 px right margin, and a divider 4 px wide.
    	FrameLayout.LayoutParams firstFrameParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
    	firstFrameParams.gravity=Gravity.CENTER;
    	firstFrameParams.setMargins(0, 0, 10, 0);
    	FrameLayout.LayoutParams layerParams=new FrameLayout.LayoutParams(4,FrameLayout.LayoutParams.WRAP_CONTENT);
    	layerParams.gravity=Gravity.CENTER;
    	
    	// The width of the highlighted course image sets the width of the text column, so the
    	// year, date and weekday texts line up over the button.
    	BitmapDrawable drawable=(BitmapDrawable)getResources().getDrawable(R.mipmap.course0202);
    	int size=drawable.getIntrinsicWidth();
    	LinearLayout.LayoutParams smallTextParams=new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT);
    	smallTextParams.topMargin=2;
    	smallTextParams.bottomMargin=2;
    	smallTextParams.gravity=Gravity.CENTER;
    	
    	LinearLayout.LayoutParams largeTextParams=new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT);
    	largeTextParams.gravity=Gravity.CENTER;
    	
    	RelativeLayout.LayoutParams imageWarpParams=new RelativeLayout.LayoutParams(size,RelativeLayout.LayoutParams.WRAP_CONTENT);
    	imageWarpParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    	
    	LinearLayout theLayout=(LinearLayout)findViewById(R.id.functionLayout);
    	//第一筆資料不是課程內容，從第二筆開始處理
    	for(int i=0;i<list.size()-1;i++){
    		ClassroomItem item=null;
    		String block=list.get(i+1);
    		String[] parts=block.split(";");

    		// Only blocks with at least six semicolon-separated fields become courses. Shorter
    		// blocks are skipped and take no place in items, so button tags stay in step with
    		// positions in items.
    		if(parts.length>5){
    			item=new ClassroomItem(block);
    			items.add(item);
    			
    			RelativeLayout firstBlock=new RelativeLayout(this);
    			firstBlock.setLayoutParams(firstFrameParams);
    			theLayout.addView(firstBlock);
    			
    			ImageButton button=new ImageButton(this);
    			// The first course accepted starts highlighted and selected; later ones get the
    			// plain image.
    			if(items.size()==1){
    				button.setBackgroundResource(R.mipmap.course0202);
    				nowSelect=0;
    			}else{
    				button.setBackgroundResource(R.mipmap.course0201);
    			}
    			firstBlock.addView(button);
    			// The tag is the course's index in items plus 1000, for example 1002 for the third
    			// course. selectCourse subtracts 1000 to get the index back.
    			button.setTag(Integer.valueOf(items.size()-1+1000));
    			button.setOnClickListener(selectCourse);

    			LinearLayout secondBlock=new LinearLayout(this);
    			secondBlock.setLayoutParams(imageWarpParams);
    			secondBlock.setOrientation(LinearLayout.VERTICAL);
    			firstBlock.setPadding(0, 4, 4, 0);
    			firstBlock.addView(secondBlock);
    			
    			
    			TextView yearText=new TextView(this);
    			yearText.setLayoutParams(largeTextParams);
    			yearText.setText(item.getYear());
    			yearText.setTextColor(Color.WHITE);
    			yearText.setGravity(Gravity.CENTER);
    			yearText.setTextSize(14);
    			secondBlock.addView(yearText);

    			TextView timeText=new TextView(this);
    			timeText.setLayoutParams(smallTextParams);
    			timeText.setText(item.getDateString());
    			timeText.setGravity(Gravity.CENTER);
    			timeText.setTextColor(Color.WHITE);
    			timeText.setTextSize(14);
    			secondBlock.addView(timeText);

    			TextView weekText=new TextView(this);
    			weekText.setLayoutParams(largeTextParams);
    			weekText.setText(item.getWeekString());
    			weekText.setTextColor(Color.WHITE);
    			weekText.setTextSize(14);
    			weekText.setGravity(Gravity.CENTER);
    			secondBlock.addView(weekText);


    			// A thin FrameLayout after each course separates it from the next one in
    			// functionLayout.
    			FrameLayout lastBlock=new FrameLayout(this);
    			lastBlock.setLayoutParams(layerParams);
    			theLayout.addView(lastBlock);
    		}
    	}
    	// Shows the first course's details. When no block was valid, the detail area is left
    	// unchanged.
    	if(items.size()>0){showItemDetail(nowSelect);}
    }
    
    //選擇課程
    private View.OnClickListener selectCourse =new View.OnClickListener(){
		public void onClick(View v) {
        	LinearLayout base=(LinearLayout)findViewById(R.id.functionLayout);
        	((ImageButton)base.findViewWithTag(Integer.valueOf(nowSelect+1000))).setBackgroundResource(R.mipmap.course0201);
        	nowSelect=Integer.parseInt(v.getTag().toString())-1000;
        	((ImageButton)base.findViewWithTag(Integer.valueOf(nowSelect+1000))).setBackgroundResource(R.mipmap.course0202);
        	showItemDetail(nowSelect);
		}
	};
	
	//將資訊秀於UI上
	private void showItemDetail(int index){
		// Saving the position lets callThePhone dial this course's number.
		this.index=index;
		ClassroomItem item=items.get(index);
		((TextView)findViewById(R.id.nameString)).setText(item.getClassroomName());
		((TextView)findViewById(R.id.speaker)).setText(item.getSpeaker());
		((TextView)findViewById(R.id.dateString)).setText(item.getDateString());
		((TextView)findViewById(R.id.timeString)).setText(item.getTime());
		((TextView)findViewById(R.id.location)).setText(item.getAddress());
		((TextView)findViewById(R.id.phoneNO)).setText(item.getTelephone());
		((TextView)findViewById(R.id.memo)).setText(item.getMemo());
		// The scroll to the top is posted so it runs after the new texts have been laid out.
		base.post(new Runnable() {
			public void run() {
			    base.scrollTo(0, 0);     
			}   
		});   
	}
}
