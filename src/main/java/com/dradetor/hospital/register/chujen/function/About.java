/*
 * Shows an about screen with three tabs whose buttons pick what one shared ListView shows. Tabs 1
 * and 2 fill it with a plain column of images found by generated resource names. Tab 3 uses
 * MyCustomAdapter to list nine title images, and each one opens into extra pictures when tapped.
 * nowShowIndex holds the 1-based current tab and showDetail holds, for each tab-3 row, whether it
 * is open; the click listeners update these and then rebuild or refresh the list. Lifecycle hooks
 * pass page events to CommonFunction, and the return button, back and home all lead to
 * MainActivity.
 */
package com.dradetor.hospital.register.chujen.function;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dradetor.hospital.register.chujen.MainActivity;
import com.dradetor.hospital.register.chujen.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;

import java.util.ArrayList;
import java.util.HashMap;

//關於與圖片展示Activity版面
public class About extends CommonFunctionCallBackActivity 
{
	private CommonFunction cf;
	private ListView base;
	private MyCustomAdapter myListAdapter;
	
	private int[] allItems;
	/**
	 * Current tab, 1-based, so allItems[nowShowIndex-1] is its button; the tab buttons' tags must
	 * hold the same 1-based numbers in the same order.
	 */
	private int nowShowIndex;
	/**
	 * One flag per tab-3 row, indexed by list position; true means the row shows its extra
	 * pictures under the title.
	 */
	private boolean[] showDetail;
	
	//各項目展開時要顯示的圖片數量
	private int[] visitIndex;
	
	private ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
	
	private ImageButton thisItem=null;
	
	//onCreate method
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        cf=new CommonFunction(this.getClass().getSimpleName(),this,false,2031,1100);
        
        Button ret=(Button)findViewById(R.id.ret);
        ret.setOnClickListener(returnToLastPage);
        
        //clear data
        visitIndex=new int[]{3,3,4,1,2,1,5,3,2};
        // showDetail gets one slot per entry of visitIndex, so the flags and the nine rows of tab
        // 3 have the same length, and every row starts closed.
        showDetail=new boolean[visitIndex.length ];
        for(int i=0;i<visitIndex.length ;i++){
        	showDetail[i]=false;
        }
        base=(ListView)findViewById(R.id.base);
        
        cf.startLog(CommandList.FlurryID);
        cf.checkService();
        
        //選取要顯示的分頁
        nowShowIndex=1;
        
        //給定各分頁對應的按鈕ID
        allItems=new int[]{R.id.about01,R.id.about02,R.id.about03};
    	// Only the starting tab's button is marked selected here; showPage moves the mark later.
    	for(int i=0;i<allItems.length;i++){
    		ImageButton b=((ImageButton)findViewById(allItems[i]));
    		b.setOnClickListener(showPage);
            if(i==nowShowIndex-1) b.setSelected(true);
    	}
    	
    	initPage(nowShowIndex);
    }
    
    //頁面開啟動作.
    @Override
    protected void onStart(){
    	cf.startLog(CommandList.FlurryID);
		super.onStart();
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
		// Back and home both go to MainActivity, and the key code is then replaced so the
		// superclass does not also treat the press as a back press.
		if (keyCode == KeyEvent.KEYCODE_BACK ||keyCode == KeyEvent.KEYCODE_HOME) {
			returnSelectPage();
			keyCode=KeyEvent.KEYCODE_0;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    //動作回呼
    @Override
    public void callBackFunctionRestart(){
    	super.callBackFunctionRestart();
    	returnSelectPage();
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
        i.setClass(About.this, MainActivity.class);
        startActivity(i);
		finish();
    }
    
  //繼承自顯示對話盒的函數
  	protected void cancel(boolean isBackKey) 
  	{
        returnSelectPage();
  	}
        
    //依分頁載入顯示內容
    private void initPage(int whichPage){
    	// Tab 3 needs no real data: the adapter only uses the array length, nine null entries for
    	// nine rows, and getView builds each row from its position.
    	if(whichPage==3){
    		String[] size=new String[visitIndex.length ];
    		myListAdapter = new MyCustomAdapter(this, R.layout.aboutitem, size);
            base.setAdapter(myListAdapter);
    	}else{
    		// Image count per tab, indexed by tab number: tab 1 shows 3 images and tab 2 shows 2.
    		int[] visitPageIndex=new int[]{0,3,2,0,0};
    		mList.clear();
    		for(int i=0;i<visitPageIndex[whichPage];i++){
    			// Names are the tab and then the image number, two digits each: tab 2, image 1
    			// gives about0201, which is looked up among the mipmap resources.
    			String t=String.format("about%02d%02d",whichPage,(i+1));
    			cf.nslog(t);
    			int image=this.getResources().getIdentifier(t, "mipmap", this.getPackageName());
    			HashMap<String, Object> map = new HashMap<String, Object>();
    			//將資料加入Map
                map.put("pic", image);
                mList.add(map);
    		}
    		SimpleAdapter adapter = new SimpleAdapter(this, mList, R.layout.commonimageitem, 
            	    new String[] { "pic" }, 
            	    new int[] { R.id.imageMemo});
    		base.setAdapter(adapter);
    		base.setTextFilterEnabled(true); 
    	}

    }
    
  //切換分頁函數
    private View.OnClickListener showPage =new View.OnClickListener(){
    	public void onClick(View v) {
    		int tag=Integer.parseInt(v.getTag().toString());
    		if(nowShowIndex!=tag){
    			// Tapping the tab already shown does nothing. Otherwise the old button is found
    			// from the old nowShowIndex, so it has to be deselected before the index is
    			// overwritten.
    			findViewById(allItems[nowShowIndex-1]).setSelected(false);
    			nowShowIndex=Integer.parseInt(v.getTag().toString());
    			v.setSelected(true);
    			initPage(nowShowIndex);
    		}
    	}
    };
    
    //選取有動作的item會回呼的函數
    private View.OnClickListener getSelect =new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			ImageButton b=(ImageButton)v;
			// The tag is the row position that getView set. The tap flips that row's flag and
			// button state, and notifyDataSetChanged makes getView redraw the rows with the
			// pictures shown or left out.
			int tag=Integer.parseInt(b.getTag().toString());
			if(b.isSelected()){
	    		b.setSelected(false);
	    		showDetail[tag]=false;
	    	}else{
	    		b.setSelected(true);
	    		showDetail[tag]=true;    			
	    	}
	    	myListAdapter.notifyDataSetChanged();
		}    	
    };
    
    //客製化的ArrayAdapter
    public class MyCustomAdapter extends ArrayAdapter<String> {
        public MyCustomAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	LayoutInflater inflater = getLayoutInflater();
            // A new row is inflated on every call and convertView is not reused, so only rows
            // whose flag is set get their pictures filled and made visible below.
            View row = inflater.inflate(R.layout.aboutitem, parent, false);
            
            // The title image name ends in 00: position 0 gives about030100, looked up among the
            // drawable resources. If no resource has that name, getIdentifier returns 0 and
            // getDrawable throws.
            String t=String.format("about03%02d%02d",(position+1),0);
            cf.nslog(t);
            int image=About.this.getResources().getIdentifier(t, "drawable", About.this.getPackageName());
            System.gc();
            
            Drawable drawable=About.this.getResources().getDrawable(image);
            
            thisItem=(ImageButton)row.findViewById(R.id.titleImage);
            thisItem.setImageDrawable(drawable);
            thisItem.setTag(String.valueOf(position));
            thisItem.setOnClickListener(getSelect);
            thisItem.setSelected(showDetail[position]);
            
            //判斷是否可以看得到下面圖片
            if(showDetail[position]){
            	int[] imgID=new int[]{R.id.picture1,R.id.picture2,R.id.picture3,R.id.picture4,R.id.picture5,R.id.picture6};
            	// Extra pictures start at number 03: row 0, with visitIndex 3, loads about030103
            	// to about030105 into picture1 to picture3. The largest count in visitIndex is 5,
            	// which fits the six ImageView ids.
            	for(int i=0;i<visitIndex[position];i++){
            		String tt=String.format("about03%02d%02d", position+1,(i+3));
            		cf.nslog("title name is "+tt);
                    int imageSource=About.this.getResources().getIdentifier(tt, "mipmap", About.this.getPackageName());
        			Drawable d=About.this.getResources().getDrawable(imageSource);
        			ImageView v=(ImageView)row.findViewById(imgID[i]);
        			v.setBackgroundDrawable(d);
        			v.setVisibility(View.VISIBLE);
            	}
        	}
            
            return row;
        }
    }

}
