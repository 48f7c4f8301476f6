/*
 * Shared helper that an activity creates to talk to the background HospitalServices through in-app
 * broadcasts; it also provides alert dialogs, image download and text helpers. The long
 * constructors set the broadcast actions and call checkService, which starts the service if needed
 * and sends message 1002. They then register GetMessageFromService for the callActivity action.
 * Incoming messages are filtered by their Intent.Flag number and by parentID, then forwarded to
 * parentFunction, while requests go out through sendMessageToService on the callService action,
 * limited to this package. stopIntent must be called to unregister the receiver when the owner is
 * done.
 */
package com.dradetor.mobile.register.common.libary;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.dradetor.mobile.register.common.libary.Chujen.HospitalServices;
import com.dradetor.mobile.register.common.libary.data.ClinichHourList;
import com.dradetor.mobile.register.common.libary.data.RegisterItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class CommonFunction {
    /**
     * Log tag used by nslog for every message this instance writes.
     */
    private final String tagName;
    private final Context context;
    /**
     * Broadcast action for requests sent to the service; sendMessageToService reads it, so it must
     * be set before checkService runs.
     */
    private String callService;
    /**
     * Broadcast action this instance listens on; the long constructors register the receiver for
     * it.
     */
    private String callActivity;
    /**
     * parentID decides which screen-specific messages the receiver forwards, for example 4002 only
     * when it is 5001.
     */
    private int parentID,screenType;
    private int projectType;
    private boolean goToNextPage;
    /**
     * Gate for checkService: it is set true only by the long constructors, so an instance made
     * with the two-argument constructor never starts or pings the service.
     */
    boolean doSomething;
    /**
     * Target of all callbacks; the five-argument constructor sets it from the context, and while
     * it is null the receiver drops every message.
     */
    CommonFunctionCallBack parentFunction;
    private NetworkInfo wifiInfo,mobileInfo;
    /**
     * Week parity read once at construction and used by the one-argument getDocNameByWeekIndex; it
     * stays false for the two-argument constructor.
     */
    private boolean isSingleWeek;
    /**
     * Receiver instance kept so that stopIntent can unregister the same object.
     */
    private GetMessageFromService getMessageFromService;

    /**
     * Writes a debug line under tagName; a null message is skipped rather than passed to Log.d.
     */
    public void nslog(String log)
    {
        if (log==null) return;
        Log.d(tagName, log);
    }

    /**
     * Light constructor for the dialog, image and text helpers only: it sets up no service check,
     * receiver, callback target or week parity.
     */
    public CommonFunction(String $tagName,Context cx)
    {
        this.context = cx;
        tagName = $tagName;
    }

    /**
     * Sets up service messaging like the five-argument constructor but leaves parentFunction
     * unset, so checkService sends no restart callback and the receiver registered here returns
     * early on every message unless that field is assigned later.
     */
    public CommonFunction(String $tagName, Context cx, boolean isNext,int $parentID, int projectType, boolean doCheckService)
    {
        this.context = cx;
        tagName = $tagName;
        setGoToNextPage(isNext);
        setParentID($parentID);
        this.projectType = projectType;
        // The actions are set before checkService because it broadcasts 1002 on callService.
        setCallService("com.dradetor.mobile.chujen.sned.to.service");
        setCallActivity("com.dradetor.mobile.chujen.send.to.userinterface");
        this.doSomething = true;
        checkService();
        nslog(getCallActivity());
        // Week parity is fixed here; a week change while this instance lives is not picked up.
        isSingleWeek = AboutTimeClass.isSingleWeek();
        IntentFilter filter = new IntentFilter(getCallActivity());
        getMessageFromService = new GetMessageFromService();
        // Not exported, so only broadcasts from this app or the system reach it; it stays
        // registered until stopIntent.
        cx.registerReceiver(getMessageFromService, filter, Context.RECEIVER_NOT_EXPORTED);
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network info is cached here and refreshed by isNetworkON.
        setWifiInfo(connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        setMobileInfo(connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
    }
    /**
     * The context must implement CommonFunctionCallBack, otherwise the cast below throws
     * ClassCastException; it receives every forwarded message.
     */
    public CommonFunction(String $tagName, Context cx, boolean isNext,int $parentID, int projectType)
    {
        this.context = cx;
        tagName = $tagName;
        setGoToNextPage(isNext);
        setParentID($parentID);
        this.projectType = projectType;
        // Assigned before checkService so that starting the service can already trigger
        // callBackFunctionRestart.
        parentFunction = (CommonFunctionCallBack) cx;
        isSingleWeek = AboutTimeClass.isSingleWeek();
        setCallService("com.dradetor.mobile.chujen.sned.to.service");
        setCallActivity("com.dradetor.mobile.chujen.send.to.userinterface");
        doSomething = true;
        checkService();
        nslog(getCallActivity());
        IntentFilter filter = new IntentFilter(getCallActivity());
        getMessageFromService = new GetMessageFromService();
        cx.registerReceiver(getMessageFromService, filter, Context.RECEIVER_NOT_EXPORTED);
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        setWifiInfo(connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        setMobileInfo(connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
    }

    /**
     * Shows a fixed title and message chosen by messageCode, built on the calling thread. Codes
     * 9002/52013 and 9005/52014 share texts, and any other code gives a dialog with only the OK
     * button. With tagType 999 the OK button calls parentFunction.callBackFunctionReturn.
     */
    public void ShowAlertDialog(int messageCode, final int tagType)
    {
        AlertDialog.Builder alterDialog = new AlertDialog.Builder(context);
        switch (messageCode)
        {
            case 9002:
            case 52013:
                alterDialog.setTitle("網路問題");
                alterDialog.setMessage("請檢查網路連線是否可以使用並離開程式重新再試!!");
                break;

            case 9004:
                alterDialog.setTitle("網路延誤");
                alterDialog.setMessage("尚未取得就診資訊，請檢查網路連線是否可以使用並稍候再試!!");
                break;
            case 9006:
                alterDialog.setTitle("讀取完成");
                alterDialog.setMessage("沒有下一頁了!!");
                break;


            case 9005:
            case 52014:
                alterDialog.setTitle("錯誤");
                alterDialog.setMessage("發生異常，請稍候再試!!");
                break;
            case 9001:
                alterDialog.setTitle("網路延誤");
                alterDialog.setMessage("目前尚未取得門診相關資訊，請稍候再試!!");
                break;
            case 9003:
                alterDialog.setTitle("網路問題");
                alterDialog.setMessage("尚未取得門診資訊，請檢查網路連線是否可以使用並稍候再試!!");
                break;
        }
        alterDialog.setNeutralButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (tagType == 999)
                {
                    parentFunction.callBackFunctionReturn();
                }
                return;
            }
        });
        alterDialog.show();
    }
    public void startLog(String ID)
    {
        FlurryHelper.startLoging(context, ID);
    }
    public void stopLog()
    {
        FlurryHelper.stopLoging(context);
    }
    public void setParentID(int $parentID) {
        parentID =$parentID;
    }
    public int getParentID() {
        return parentID;
    }
    public void setProjectType(int projectType)
    {
        this.projectType = projectType;
    }
    public int getProjectType()
    {
        return this.projectType;
    }

    public void setGoToNextPage(boolean isNext) {
        this.goToNextPage = isNext;
    }
    public void setCallService(String callService) {
        this.callService = callService;
    }
    public String getCallService() {
        return callService;
    }
    public void setCallActivity(String callActivity) {
        this.callActivity = callActivity;
    }
    public String getCallActivity() {
        return callActivity;
    }
    public void setWifiInfo(NetworkInfo wifi_Info)
    {
        wifiInfo  = wifi_Info;
    }
    public NetworkInfo getWifiInfo()
    {
        return this.wifiInfo ;
    }
    public void setMobileInfo(NetworkInfo mobile_Info)
    {
        mobileInfo = mobile_Info;
    }
    public NetworkInfo getMobileInfo()
    {
        return this.mobileInfo  ;
    }

    public boolean isGoToNextPage() {
        return goToNextPage;
    }
    /**
     * Rewrites the first "&#NNNN;" entity and recurses on the rest, so every entity is converted.
     * Example: "&#20013;" parses 20013, which is hex 4e2d; the bytes FE FF 4E 2D decode as UTF-16
     * to "中". Text without "&#" and a later ";" comes back unchanged.
     */
    public static String htmlUnicodeToJavaUnicode(String htmlUnicode)
    {
        StringBuffer builder = new StringBuffer();
        int i = htmlUnicode.indexOf("&#");
        int j = i + 2; // &#取掉        
        // The search starts after "&#"; when no "&#" exists, i is -1 and j is 1, and the i check
        // below still rejects the text.
        int k = htmlUnicode.indexOf(";", j);
        if (i >= 0 && k >= 0)
        {
            String javaChar = ""; // 去掉&#及;            
            String front = htmlUnicode.substring(0,i);
            String end = htmlUnicode.substring(k + 1);
            String code = htmlUnicode.substring(j, k);
            // The entity must be decimal: for text such as "x4e2d", parseInt throws
            // NumberFormatException here, outside the try. 20013 becomes "4e2d".
            code = Integer.toHexString(Integer.parseInt(code));
            while (code.length() < 4) { // UTF-16 一個字元需要4位十六進位，不足前面补0            
                code = "0" + code;
            }
// -2, -1用于表示UTF-16的bytes流使用的是big endian来编码的， bytes[2], bytes[3]存储的是第一个字符的Unicode编码
            byte bytes[] = new byte[4]; // fill header.            
            bytes[0] =  -2;
            bytes[1] = -1;
            bytes[2] = 0x00;
            bytes[3] = 0x00;
            // Each pair of hex digits fills bytes[2] and then bytes[3]; for example, "&#65;" gives
            // "41", padded to "0041", so the bytes are FE FF 00 41, which decode to "A".
            for (i = 0, j = 2; i < code.length(); i += 2, j++)
            {
                bytes[j] = (byte) Integer.parseInt(code.substring(i, i + 2), 16);
            }
            try
            {
                javaChar = new String(bytes, StandardCharsets.UTF_16);
                // Only the text after ";" is recursed on, so the front part is never rescanned and
                // each entity is handled once.
                builder.append(front).append(javaChar).append(htmlUnicodeToJavaUnicode(end));
            }
            catch (Exception err)
            {
                // On a decoding exception nothing is appended, so the result is an empty string.
                ;;
            }
        }
        else
        {
            builder.append(htmlUnicode);
        }
        return builder.toString();
    }
    /**
     * Returns false without doing anything when doSomething is false. Otherwise it starts
     * HospitalServices if it is not running, tells parentFunction to restart in that case, and
     * always broadcasts message 1002. A garbage collection is requested first on every call.
     */
    public boolean checkService()
    {
        System.gc();
        if (doSomething) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (!isMyServiceRunning(am)) {
                Intent iService = new Intent(context, HospitalServices.class);
                context.startService(iService);
                if (parentFunction!=null) {
                    parentFunction.callBackFunctionRestart();
                }
            }
            sendMessageToService(1002);
        }else
        {
            return false;
        }
        return true;
    }
    /**
     * Scans every running service reported by the ActivityManager and matches HospitalServices by
     * its fully qualified class name, so moving or renaming that class requires updating the
     * string.
     */
    public boolean isMyServiceRunning(ActivityManager am)
    {
        boolean isRunning=false;
        for (ActivityManager.RunningServiceInfo service :am.getRunningServices(Integer.MAX_VALUE))
        {
            if ("com.dradetor.mobile.register.common.libary.Chujen.HospitalServices".equals(service.service.getClassName()))
            {
                isRunning = true;
            }
        }
        return isRunning;
    }
    /**
     * Refreshes the cached Wi-Fi and mobile info on each call and returns true if either type is
     * available. isAvailable means connectivity on that type is possible, not that a connection is
     * up.
     */
    public Boolean isNetworkON()
    {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        setWifiInfo(connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        setMobileInfo(connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
        // A device without Wi-Fi or cellular hardware has no NetworkInfo for that type.
        return ((wifiInfo != null && wifiInfo.isAvailable()) || (mobileInfo != null && mobileInfo.isAvailable()));
    }
    /**
     * Routes the service's replies on the callActivity action by their Intent.Flag number: some
     * codes go to parentFunction for any screen, some only when parentID matches, and unlisted
     * codes are only logged.
     */
    @SuppressWarnings("rawtypes")
    public class GetMessageFromService extends BroadcastReceiver
    {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent)
        {
        	Bundle resultObject = intent.getExtras();
            // A missing key reads as 0, which hits no case and is only logged.
            int $messageType = resultObject.getInt("Intent.Flag");
            nslog("Active get "+$messageType);
            // With no callback target, nothing is forwarded or logged past the line above.
            if (parentFunction ==null)
            {
                return;
            }
            switch ($messageType)
            {
                // The register list is read under the CommandPool.newRegisterList key and
                // delivered only when parentID is 5001.
                case 4002:
                    if(parentID==5001) {//返回可預約列表
                        ArrayList<RegisterItem> newRegisterList = resultObject.getParcelableArrayList(CommandPool.newRegisterList);
                        parentFunction.callBackFunctionRegister(newRegisterList);
                    }
                    break;
                case 10031:
                case 10032:
                case 10041:
                case 10042:
                case 10102:
                case 10121:
                case 10123:
                case 19061:
                case 19062:
                case 51032:
                case 51033:
                case 52013:
                case 52014:
                case 52016:
                case 52017:
                case 52019:
                case 52021:
                case 52022:
                case 53012:
                case 53013:
                case 54013:
                case 54014:
                case 90141:
                case 90142:
                case 100821:
                case 100822:
                case 100921:
                case 100922:
                case 101021:
                case 101022:
                case 101042:
                case 101043:
                case 101044:
                    // These codes carry no payload for the screen; only the number is passed on.
                    parentFunction.callBackFunction($messageType);
                    break;
                case 1902:
                    if (parentFunction !=null)
                    {
                        parentFunction.callBackFunctionRestart();
                    }
                    break;
                case 9013:
                    if (parentFunction !=null)
                    {
                        // The list is read under the literal key "new Clinic Hour list", which
                        // must match the key the sender uses.
                        ArrayList<ClinichHourList> clinichHourList = resultObject.getParcelableArrayList("new Clinic Hour list");
                        parentFunction.callBackFunction(clinichHourList);
                    }
                    break;
                case 10083:
                    // Screen-specific codes are forwarded as the whole bundle only when parentID
                    // matches, and are otherwise dropped without a log line; for example, 10093
                    // arriving while parentID is 2013 is ignored.
                    if (parentID == 2023 || parentID == 2024)
                    {
                        parentFunction.callBackFunction(resultObject);
                    }
                    break;
                case 10085:
                    if(parentID==2023||parentID==2024)
                    {
                        // News arrives as a single string under "Target News String".
                        String newsListString = resultObject.getString("Target News String");
                        parentFunction.callBackFunctionNewsList(newsListString);
                    }
                    break;
                case 10093:
                case 10096:
                    if (parentID == 2025)
                    {
                        parentFunction.callBackFunction(resultObject);
                    }
                    break;
                case 10103:
                case 101041:
                    if (parentID == 2028)
                    {
                        parentFunction.callBackFunction(resultObject);
                    }
                    break;
                case 10131:
                case 10132:
                    if (parentID == 2013)
                    {
                        parentFunction.callBackFunction(resultObject);
                    }
                    break;
                case 2006:
                case 4001:
                case 4006:
                case 51031:
                case 52011:
                case 52015:
                case 53011:
                case 54011:
                case 520112:
                case 540112:
                    if (parentFunction !=null)
                    {
                        // These codes reach the callback on every screen, and then they are also
                        // logged.
                        parentFunction.callBackFunction(resultObject);
                    }
                    // continues into the log below
                default:
                    nslog("Get from server " + $messageType);
                    break;
            }
        }
    };
    /**
     * Unregisters the receiver added by the long constructors; call it once, when the owner stops
     * listening.
     */
    public void stopIntent()
    {
        context.unregisterReceiver(getMessageFromService);
    }
    /**
     * Broadcasts the number under the Intent.Flag key on the callService action; setPackage keeps
     * the broadcast within this app's package.
     */
    public void sendMessageToService(int messageNumber)
    {
        nslog(String.valueOf(messageNumber));
        Intent mIntent = new Intent(callService);
        mIntent.setPackage(context.getPackageName());
        mIntent.putExtra("Intent.Flag", messageNumber);
        context.sendBroadcast(mIntent);

    }
    /**
     * Unlike the int overload, this adds no Intent.Flag extra; the caller's bundle alone supplies
     * the extras.
     */
    public void sendMessageToService(Bundle bun)
    {
        Intent mIntent = new Intent(callService);
        mIntent.setPackage(context.getPackageName());
        mIntent.putExtras(bun);
        context.sendBroadcast(mIntent);
    }
    public void setScreenType(int type)
    {
        screenType = type;
    }
    public int getScreenType()
    {
        return screenType;
    }
    /**
     * Rebuilds the URL with non-ASCII path segments percent-encoded, fetches it with GET, and on
     * HTTP 200 decodes the body and shows it scaled to width. Other status codes, decode failures
     * and I/O errors leave the view unchanged.
     */
    public void LoadImageFromWeb(String address, ImageView view, int width)
    {
        try
        {
            String[] addressAll = address.split("/");
            StringBuilder addressB = new StringBuilder();
            for (int i = 0; i < addressAll.length; i++) {
                // A segment whose byte count equals its char count is kept as is, so "http:", the
                // host and the empty segment between "//" survive; only segments with multi-byte
                // characters go through URLEncoder.
                if (addressAll[i].getBytes().length == addressAll[i].length())
                {
                    addressB.append(addressAll[i]);
                } else {
                    addressB.append(URLEncoder.encode(addressAll[i], "UTF-8"));
                }
                if (i < addressAll.length - 1) {
                    addressB.append("/");
                }
            }
            URL url = new URL(addressB.toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 利用HttpURLConnection對象
            conn.setConnectTimeout(3000);// 設置超時間為3秒
            conn.setRequestMethod("GET");
            conn.connect();
            if (conn.getResponseCode() == 200)
            {// 連線成功
                nslog(addressB.toString());
                InputStream is = conn.getInputStream();// 取得圖片的數據流
                // The whole body is buffered first so decodeByteArray gets a complete array.
                byte[] in = getBytes(is);
                Bitmap img = BitmapFactory.decodeByteArray(in, 0, in.length); // 從數據流解析出圖片
                is.close();// 關閉數據流
                // decodeByteArray returns null for data it cannot decode; that case is logged
                // instead of shown.
                if (img != null) {
                    view.setImageBitmap(getResizedBitmap(img, width));
                } else {
                    nslog("Decode error");
                }
            }
        } catch (MalformedURLException e) {

            System.out.println(e);
            e.printStackTrace();

        } catch (IOException e) {

            System.out.println(e);
            e.printStackTrace();
        }

    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1; the caller closes
     * the stream.
     */
    private byte[] getBytes(InputStream in) throws IOException {

        ByteArrayOutputStream byteOutPutStream = new ByteArrayOutputStream();
        byte[] readByte = new byte[1024];
        int len;
        while ( (len = in.read(readByte, 0, 1024)) != -1 ) {
            byteOutPutStream.write(readByte, 0, len);
            byteOutPutStream.flush();
        }
        return byteOutPutStream.toByteArray();
    }

    /**
     * Scales both axes by newWidth / width, keeping the aspect ratio: an 800x600 bitmap with
     * newWidth 400 uses 0.5 and comes back 400x300. Passing false to createBitmap turns off
     * filtering.
     */
    public Bitmap getResizedBitmap(Bitmap bitmap, int newWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //設定寬的變化比例
        float scaleWidth = ((float) newWidth) / width;
        //利用Matrix進行圖片縮放
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        //new一個新的Bitmap，並把原來的Bitmap相關參數放置新對象
        System.gc();
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }
    //Method for Bitmaps
    public void downloadFile(String fileURL, ImageView imv)
    {
        // Decodes the response straight from the stream into the view without checking the status
        // code; I/O errors are printed and the view is left unchanged.
        URL myFileUrl = null;
        try {
            myFileUrl = new URL(fileURL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try
        {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            imv.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same download as the two-argument form, but it also scans the response headers and returns
     * the value of the last header named exactly "set-cookie", compared case-sensitively. It
     * returns an empty string when no such header exists or on an I/O error.
     */
    public String downloadFile(String fileURL, ImageView imv,String testString)
    {
        URL myFileUrl = null;
        String cookie = "";
        try {
            myFileUrl = new URL(fileURL);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try
        {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // getHeaderField(i) is null past the last header line; the map of names is shorter
            // when a name repeats.
            for (int i = 0; conn.getHeaderField(i) != null; i++)
            {
                String headerKey = conn.getHeaderFieldKey(i);
                String headerValue = conn.getHeaderField(i);
                // Index 0 is usually the status line, whose key is null, so keys are null-checked
                // before comparing.
                if ( headerKey != null) {
                    if (headerKey.equals("set-cookie")) {
                        cookie = headerValue;
                    }
                }
            }
            imv.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cookie;
    }
    /**
     * For text of the form "X#Y", returns X in a single week and Y otherwise, using the parity
     * cached at construction. Text after a second '#' is dropped, and text without '#' is returned
     * unchanged.
     */
    public String getDocNameByWeekIndex(String doc)
    {
        if (doc.indexOf("#")>-1)
        {
            String[] doctorNames = doc.split("#", -1);
            if (isSingleWeek)
            {
                doc = doctorNames[0];
            }else
            {
                doc = doctorNames[1];
            }
        }
        return doc;
    }
    /**
     * Same split as above, but the parity is passed in; a null singleWeek throws on unboxing when
     * the text contains '#'.
     */
    public String getDocNameByWeekIndex(String doc, Boolean singleWeek)
    {
        if (doc.indexOf("#")>-1)
        {
            String[] doctorNames = doc.split("#", -1);
            if (singleWeek)
            {
                doc = doctorNames[0];
            }else
            {
                doc = doctorNames[1];
            }
        }
        return doc;
    }

    public String getTelePhoneNO()
    {
        return "(03)555-0123";
    }
    /**
     * Asks for confirmation and then calls directly with ACTION_CALL, which needs CALL_PHONE
     * granted. Without it, a notice goes through showAlertDialog, whose cast requires this
     * instance's context to be a CommonFunctionCallBackActivity.
     */
    public void callThePhone(final String telephoneNO, final String systemName)
    {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)==PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String text = "是否要撥打電話到"+systemName+"?";
            builder.setMessage(text);
            // Not cancelable, so the user must choose one of the two buttons.
            builder.setCancelable(false);
            builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);

                    callIntent.setData(Uri.parse("tel:" + telephoneNO));
                    context.startActivity(callIntent);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }else
        {
            // Tag type 0, so dismissing the notice triggers no callback.
            showAlertDialog(this.context, "權限不足", "很抱歉，您尚未賦予本App撥打電話的權限。\n如需設定權限，請到手機內設定->應用程式->尋找\"範例醫院\"->權限，開啟電話權限即可使用本功能",0);
        }

    }

    /**
     * Unlike ShowAlertDialog, this builds the dialog on the activity's UI thread, so it can be
     * called from any thread. With tagType 999 it calls callBackFunctionReturn on that activity
     * rather than on parentFunction. The activity must be a CommonFunctionCallBackActivity, or the
     * cast throws.
     */
    public void showAlertDialog(Context activity, String titleContent, String message, final int tagType)
    {
        final CommonFunctionCallBackActivity parentFunctionActivity = (CommonFunctionCallBackActivity) activity;
        parentFunctionActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alterDialog = new AlertDialog.Builder(activity);
                alterDialog.setTitle(titleContent);
                alterDialog.setMessage(message);
                alterDialog.setNeutralButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (tagType == 999)
                        {
                            parentFunctionActivity.callBackFunctionReturn();
                        }
                        return;
                    }
                });
                alterDialog.show();
            }
        });

    }
}
