/*
 * Shows a Google Map with fixed markers for the clinic and nearby places, beside two image-button
 * tabs that show or hide the map. onCreate sets up the CommonFunction helper, asks the
 * SupportMapFragment for the map asynchronously and wires the tab buttons. onMapReady later stores
 * the GoogleMap, adds the markers through addMarker and moves the camera. The tabs share
 * nowShowIndex, a 1-based index into allItems that names the selected button. The return button,
 * Back, Home and the restart callback all lead to MainActivity.
 */
package com.dradetor.hospital.register.chujen.function;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.dradetor.hospital.register.chujen.MainActivity;
import com.dradetor.hospital.register.chujen.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackMapActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class Map extends CommonFunctionCallBackMapActivity implements OnMapReadyCallback{

    private SupportMapFragment mapFragment;

    private CommonFunction cf;

    @Override
    protected void onStart() {

        super.onStart();
        // Logging starts on every start as well as once in onCreate; onStop pairs it with stopLog.
        cf.startLog(CommandList.FlurryID);
    }


    @Override
    protected void onStop() {

        super.onStop();
        if(cf.isGoToNextPage()) {
            cf.sendMessageToService(1001);
        }
        cf.stopLog();
    }

    @Override
    protected void onResume() {

        super.onResume();
        cf.checkService();
    }

    @Override
    protected void onPause() {
        // Message 1001 is sent to the service on every pause.
        cf.sendMessageToService(1001);
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        cf.stopIntent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_BACK || keyCode== KeyEvent.KEYCODE_HOME)
        {
            returnSelectPage();
            // Swapping the code for KEYCODE_0 keeps the superclass from also treating the press as
            // Back.
            keyCode=KeyEvent.KEYCODE_0;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void getDataFromcf(){
        cf.nslog("Get it");
    }
    /*   以下是客製化區域 */
    private final View.OnClickListener returnToLastPage = new View.OnClickListener() {	//回上一頁
        public void onClick(View v) {
            returnSelectPage();
        }
    } ;
    private void returnSelectPage()
    {
        Intent intent = new Intent();
        intent.setClass(Map.this, MainActivity.class);
        startActivity(intent);
        // Finishing after starting MainActivity removes the map from the back stack.
        this.finish();
    }
    @Override
    public void callBackFunctionRestart() {
        cf.nslog("Get restart message");
        returnSelectPage();
    }

    private GoogleMap mMap;

    private int[] allItems;
    private int nowShowIndex;
    private final View.OnClickListener showPage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tab's tag holds its 1-based position in allItems as text; tapping the tab that
            // is already selected does nothing.
            int tag = Integer.parseInt(v.getTag().toString());
            if(nowShowIndex != tag)
            {
                // The old selection is cleared through allItems at nowShowIndex-1. Example: with
                // tab 1 selected, tapping the button tagged 2 deselects allItems[0], sets
                // nowShowIndex to 2 and hides the map view.
                findViewById(allItems[nowShowIndex-1]).setSelected(false);
                nowShowIndex = Integer.parseInt(v.getTag().toString());
                v.setSelected(true);

                // Only tab 2 hides the map, and any other tag shows it again; INVISIBLE keeps the
                // map's layout space.
                if(Integer.parseInt(v.getTag().toString()) == 2)
                    mapFragment.getView().setVisibility(View.INVISIBLE);
                else
                    mapFragment.getView().setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Uses mMap, so it works only from onMapReady onward.
     */
    private void addMarker (LatLng latLng,String title,String content,int resourceID)
    {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(resourceID);
        MarkerOptions opt = new MarkerOptions();
        opt.position(latLng).title(title).snippet(content).icon(bitmapDescriptor);
        mMap.addMarker(opt);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView; here it even comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        cf = new CommonFunction(getClass().getSimpleName(), this, false, 2021, 1100,false);
        Button btnRet = (Button) findViewById(R.id.ret);
        btnRet.setOnClickListener(returnToLastPage);
        cf.startLog(CommandList.FlurryID);
        cf.checkService();


        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // getMapAsync returns at once, and onMapReady is called later on the UI thread, so mMap
        // stays null until then.
        mapFragment.getMapAsync(this);

        // The first tab starts selected; the loop marks allItems[0] because index 0 equals
        // nowShowIndex-1.
        nowShowIndex = 1;
        allItems = new int [] {R.id.about01 , R.id.about02};
        for(int index = 0; index < allItems.length; index++)
        {
            ImageButton button = (ImageButton) findViewById(allItems[index]);
            button.setOnClickListener(showPage);
            if(index == (nowShowIndex-1))
                button.setSelected(true);
        }

    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The first position is the clinic; the camera centers on it
        LatLng clinic = new LatLng(24.837234,121.011796);
        // listPosition holds the other five places, while listTitle, listContent and listIcon have
        // six entries with the clinic at index 0, so entry i of listPosition pairs with index i+1
        // of those arrays.
        LatLng[] listPosition = {new LatLng(24.836615,121.011414), new LatLng(24.836374,121.011464),
                new LatLng(24.835328,121.011391), new LatLng(24.836964,121.011353), new LatLng(24.836771,121.013472)};
        String[] listTitle = {"示範醫院","竹北天后宮臨時停車場","臨時停車場","中正東公有停車場","天后宮","竹仁國小"};
        String[] listContent = {"100範例市範例路1號 電話:02-0000-0000","新竹縣竹北市中正東路328巷29號","302新竹縣竹北市仁德街19號"
                ,"新竹縣竹北市中正東路331號","302新竹縣竹北市中正東路328巷29號","302 新竹縣竹北市竹仁里仁和街1號"};
        int[] listIcon = {R.mipmap.map01, R.mipmap.map02, R.mipmap.map02, R.mipmap.map02, R.mipmap.map03, R.mipmap.map04};
        addMarker(clinic, listTitle[0], listContent[0], listIcon[0]);
        for(int i=0;i<listPosition.length;++i)
            addMarker(listPosition[i], listTitle[i+1], listContent[i+1], listIcon[i+1]);
        CameraUpdate center=
                CameraUpdateFactory.newLatLngZoom(clinic, 18);
        // Zoom 18 gives a street-level view, and animateCamera moves there smoothly instead of
        // jumping.
        mMap.animateCamera(center);

    }
}
