/*
 * Lists news items fetched through the background service, opens one in NewsDetail when tapped,
 * and shows an ad banner below. onCreate shows a loading dialog and asks the service for news with
 * message 1008. The reply comes back through callBackFunction(Bundle), which stores the parcelable
 * list in newsList and binds it with showAllData. MyCustomAdapter draws each row straight from
 * newsList, so the adapter's row count must match newsList's size. An error reply arrives through
 * callBackFunction(int) and shows an alert instead.
 */
package com.dradetor.hospital.register.chujen.function;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.hospital.register.chujen.MainActivity;
import com.dradetor.hospital.register.chujen.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.adhelper.ADView;
import com.dradetor.mobile.register.common.libary.data.NewsItem;

import java.util.ArrayList;

public class NewsList extends CommonFunctionCallBackActivity {

    private ListView base;
    private ADView adview;
    private CommonFunction cf;
    final Context context=this;
    private int textWidth;
    /**
     * Starts empty and is replaced wholesale by the service reply; the ListView has no adapter
     * until then.
     */
    private ArrayList<NewsItem> newsList;


    protected void cancel(boolean isBackKey) {
            progressDialog.dismiss();
            returnSelectPage();
    }

    @Override
    protected void onResume() {
        cf.checkService();
        if (adview != null ) {
            // The ad restarts only if it reports being stopped; on the first resume after onCreate
            // it is freshly built.
            if (adview.isStop())
                adview.restartAD();
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cf =new CommonFunction(getClass().getSimpleName(), NewsList.this, false, 2023,1100);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.commonviewwithad);
        newsList = new ArrayList<NewsItem>();
        Button btnRet = (Button) findViewById(R.id.ret);
        btnRet.setOnClickListener(returnToLastPage);
        cf.startLog(CommandList.FlurryID);
        cf.checkService();
        // Either service callback closes this dialog; cancelling it leaves for MainActivity.
        progressDialog = ProgressDialog.show(NewsList.this, "", "最新消息載入中...", true,
                true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        cancel(true);
                    }
                });
        BitmapDrawable dateImage = (BitmapDrawable)getResources().getDrawable(R.mipmap.news0301);
        int dateWidth = dateImage.getIntrinsicWidth();
        BitmapDrawable rowImage = (BitmapDrawable)getResources().getDrawable(R.mipmap.news0302);
        // Text width is the row image width minus the date image width minus a 5-pixel gap; for
        // example, a 600-wide row and a 120-wide date give 475. getView caps each title at this
        // width.
        textWidth = rowImage.getIntrinsicWidth() - dateWidth - 5;



        base = (ListView) findViewById(R.id.base);
        base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marked before starting NewsDetail so onStop skips its send of message 1001.
                cf.setGoToNextPage(true);
                NewsItem tempItem =newsList.get(position);
                Intent intent = new Intent();
                intent.setClass(NewsList.this, NewsDetail.class);

                // Only the message text is passed, under the same key NewsDetail reads.
                intent.putExtra("Target News String", tempItem.getMessage());
                startActivity(intent);
                NewsList.this.finish();
            }
        });
        // The answer arrives asynchronously through one of the callBackFunction overloads.
        cf.sendMessageToService(1008);


        // The ad view is added to the adlayout frame last; onPause stops its timer and onResume
        // restarts it.
        adview = new ADView(this);
        FrameLayout adSpace = (FrameLayout) findViewById(R.id.adlayout);
        adSpace.addView(adview);
    }

    @Override
    public void callBackFunctionRestart() {
        super.callBackFunctionRestart();
        Intent intent = new Intent();
        intent.setClass(NewsList.this, MainActivity.class);
        startActivity(intent);
        if (cf != null)
            cf.setGoToNextPage(true);
        NewsList.this.finish();
    }


    /*  以下是客製化區域 */
    private ProgressDialog progressDialog;

    private final View.OnClickListener returnToLastPage =new View.OnClickListener() {

        public void onClick(View v) {
            returnSelectPage();
        }
    };

    private void returnSelectPage()
    {
        Intent intent = new Intent();
        intent.setClass(NewsList.this, MainActivity.class);
        startActivity(intent);
        cf.setGoToNextPage(true);
        this.finish();
    }

    @Override
    protected void onPause() {
        cf.sendMessageToService(1001);
        adview.stopTimer();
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
            keyCode=KeyEvent.KEYCODE_0;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void callBackFunction(int serial) {
        super.callBackFunction(serial);
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        if (cf != null) {
            // Serial 100821 picks one alert and every other serial picks another; both use the
            // same second argument.
            if (serial == 100821)
                cf.ShowAlertDialog(9002, 999);
            else
                cf.ShowAlertDialog(9005, 999);
        }
    }

    @Override
    public void callBackFunction(Bundle data) {
        super.callBackFunction(data);
        System.gc();
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        // Only flag 10083 carries the news list; any other flag just closes the dialog.
        int allDataFlag = data.getInt("Intent.Flag");

        switch(allDataFlag)
        {
            case 10083:
                newsList = data.getParcelableArrayList("new News list");
                showAllData();
                break;
        }
    }

    @Override
    public void callBackFunctionReturn() {

        super.callBackFunctionReturn();
        returnSelectPage();
    }

    // 以下程式碼都是需要客製化的區域
    public void showAllData(){
        // The array is only sized to newsList; its entries stay null and only give the adapter its
        // row count, while getView takes the text from newsList. Three news items give three empty
        // slots and so three rows.
        String [] listString = new String[newsList.size()];
        base.setAdapter(new MyCustomAdapter(this, R.layout.newsitem, listString));
    }
    public class MyCustomAdapter extends ArrayAdapter<String>{

        public MyCustomAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final LayoutInflater inflater = getLayoutInflater();
            // A fresh row is inflated on each call; convertView is not reused.
            View itemView = inflater.inflate(R.layout.newsitem, parent, false);

            NewsItem tempItem = newsList.get(position);
            TextView title = (TextView) itemView.findViewById(R.id.newString);
            title.setText(tempItem.getTitle());
            title.setMaxWidth( textWidth);

            TextView time = (TextView) itemView.findViewById(R.id.dateSTring);
            time.setText(tempItem.getDateString());
            // The row's tag carries the item's URL string; the click listener looks the item up by
            // position instead.
            itemView.setTag(tempItem.getUrlString());
            return itemView;
        }
    }
}
