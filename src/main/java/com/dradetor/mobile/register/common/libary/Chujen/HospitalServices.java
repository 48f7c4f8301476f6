/*
 * Runs as a background Android service that links the user interface with the data fetchers and an
 * ad helper, and stops itself after a period of idleness. onCreate registers a broadcast receiver,
 * builds the register and clinic hour fetchers, and schedules a once-per-second tick and a single
 * ad fetch. The interface sends broadcasts carrying an int "Intent.Flag". The receiver either
 * changes the idle state or answers with broadcasts on the interface action. The fetchers and the
 * ad helper report back through getMessageFromSubClass or getMessageFromSubClassByBundle, which
 * forward codes or data bundles to the interface. The tick, the receiver and the idle fields share
 * state on the main thread.
 */
package com.dradetor.mobile.register.common.libary.Chujen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.adhelper.ADHelper;
import com.dradetor.mobile.register.common.libary.adhelper.GetADDataCallBack;
import com.dradetor.mobile.register.common.libary.data.DoctorList;
import com.dradetor.mobile.register.common.libary.subfunction.GetClassroomList;
import com.dradetor.mobile.register.common.libary.subfunction.GetClinicHourTable;
import com.dradetor.mobile.register.common.libary.subfunction.GetNewsList;
import com.dradetor.mobile.register.common.libary.subfunction.GetRegisterTable;
import com.dradetor.mobile.register.common.libary.subfunction.ServiceCommonFunction;

public class HospitalServices extends Service implements GetInternetDataCallBack, GetADDataCallBack {

    /**
     * Ticks left before the service turns idle. It starts at 3000 and drops by one per tick.
     * Message 1002 resets it.
     */
    private int countdown;
    private int counter;
    /**
     * Grace ticks left once idle. It counts down only while isContinue is false, and the service
     * stops when it reaches 0.
     */
    private int secondContdown;
    /**
     * Page number held for the interface. It is set by message 2005 and read back by 2006, and is
     * 0 if no 2005 has arrived.
     */
    private int pageIndex;
    /**
     * While true, the grace countdown is frozen. It turns false when countdown goes negative or
     * message 1001 arrives, and true again on 1002.
     */
    private Boolean isContinue;
    private DoctorList[] doctorList;

    private GetMessageFromUserInterface getMessageFromUserInterface;
    private GetClassroomList getClassroomList;
    private GetClinicHourTable getClinicHourTable;
    private GetNewsList getNewsList;
    private GetRegisterTable getRegisterData;
    private Context context;
    /**
     * Created during construction with no looper argument, so it posts to the main thread's
     * looper. The receiver also runs there, so ticks and messages never change these fields at the
     * same time.
     */
    private Handler objHandler = new Handler();
    private ADHelper adHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Devon", "OnClick");
        isContinue = true;
        context = this;
        secondContdown = 10;
        IntentFilter intentFilter = new IntentFilter("com.dradetor.mobile.chujen.sned.to.service");
        getMessageFromUserInterface = new GetMessageFromUserInterface();
        // RECEIVER_NOT_EXPORTED accepts this action only from this app, whose senders set its
        // package.
        registerReceiver(getMessageFromUserInterface, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        doctorList = ServiceCommonFunction.initDocList();
        getRegisterData = new GetRegisterTable(this);
        getClinicHourTable = new GetClinicHourTable(this);
        // Tells the interface with flag 100 that the service has started.
        sendMessageToActivity(100);
        // Passes this service as the context, and ADHelper casts that context to
        // GetADDataCallBack. This is why the class implements that interface.
        adHelper = new ADHelper(context, "chujen");
        // Both tasks run on the main looper only after onCreate returns, so the counter, countdown
        // and pageIndex assignments below still happen before the first tick.
        objHandler.postDelayed(mTask, 1000);
        objHandler.postDelayed(adTask, 1000);
        counter = 0;
        countdown = 3000;
        pageIndex = 0;
    }

    /**
     * Stopped from outside before the last tick: that tick's cleanup has not run, so it is done
     * here. After the last tick secondContdown is 0 and the receiver is already unregistered.
     */
    @Override
    public void onDestroy() {
        if (secondContdown > 0) {
            objHandler.removeCallbacks(mTask);
            objHandler.removeCallbacks(adTask);
            unregisterReceiver(getMessageFromUserInterface);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("Devon", "Here");
        return null;
    }

    /**
     * Logs under this class's simple name and writes a placeholder text for null. The adTask
     * format call and the receiver use it.
     */
    public void nslog(String toString) {
        if (toString == null) {
            Log.d(this.getClass().getSimpleName(), "Get null string");
        } else {
            Log.d(this.getClass().getSimpleName(), toString);
        }
    }

    /**
     * One tick, reposted every second until the grace count runs out. For example, with no
     * messages, countdown reaches -1 at the end of tick 3001 and sets isContinue to false. Ticks
     * 3002 to 3011 then take secondContdown from 10 to 0, and tick 3011 stops the service, after
     * roughly fifty minutes. After message 1001, the service stops about ten ticks later unless
     * 1002 arrives first.
     */
    private final Runnable mTask = new Runnable() {
        public void run() {

            nslog(String.valueOf(countdown) + "," + String.valueOf(secondContdown));
            if (!isContinue) {
                secondContdown--;
            }
            if (secondContdown <= 0) {
                // The task is not reposted on this branch, so the loop ends. onDestroy then finds
                // secondContdown at 0 and skips the cleanup done here.
                stopSelf();
                unregisterReceiver(getMessageFromUserInterface);
                sendMessageToActivity(1902);
            } else {
                // refresh the register list every 90 ticks
                if (counter % 90 == 0) {
                    getRegisterData.startToGetRegisterData();
                }
                objHandler.postDelayed(mTask, 1000);

            }
            // These counters change on every tick, including the final one.
            counter++;
            countdown--;
            if (countdown < 0) {
                isContinue = false;
            }
        }
    };

    /**
     * Posted once from onCreate and never reposted, so the ad list is fetched a single time per
     * service run.
     */
    private final Runnable adTask = new Runnable() {
        @Override
        public void run() {
            nslog(String.format("adTask %d", countdown));
            adHelper.startToGetAD();
        }
    };

    /**
     * Sends a bare status code as "Intent.Flag", limited to this app's package.
     */
    private void sendMessageToActivity(int msg) {
        nslog(String.valueOf(msg));
        Intent intent = new Intent("com.dradetor.mobile.chujen.send.to.userinterface");
        // setPackage keeps the reply inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("Intent.Flag", msg);
        sendBroadcast(intent);
    }

    /**
     * Sends the bundle unchanged, so the bundle must carry its own "Intent.Flag".
     */
    private void sendMessageToActivity(Bundle bundle) {
        Intent intent = new Intent("com.dradetor.mobile.chujen.send.to.userinterface");
        intent.setPackage(getPackageName());
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }


    /**
     * Entry point for fetcher and ad helper results. The ad helper calls it from its background
     * thread. Codes not listed here, including ADHelper.ADisNotReady, are dropped without a reply.
     */
    @Override
    public void getMessageFromSubClass(int msg) {
        switch (msg) {
            case 10131:
            case 10132:
                sendStep2ErrorMessage(msg);
                break;
            // Register fetch finished, so the full list is pushed with flag 4002.
            case 10033:
                sendNewRegisterListBack();
                nslog("Get register list finish");
                break;
            // Clinic hour fetch finished, so the booking list is pushed with flag 4001. This also
            // completes requests 1004 and 1906 that started a fetch.
            case 10043:
                sendNewClinicHourListBack();
                break;
            case 10121:
            case 10123:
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
            case 100821:
            case 100822:
            case 100921:
            case 100922:
            case 101021:
            case 101022:
            case 101044:
                // These status codes are relayed unchanged to the interface.
                sendMessageToActivity(msg);
                break;
            // Only the signal is forwarded; the ad data itself goes out on request 9901.
            case ADHelper.ADisReady:
                sendMessageToActivity(ADHelper.ADisReady);
                break;
        }
    }

    /**
     * Sends the booking list as flag 4001, but only when the clinic hour list is non-empty. With
     * an empty list nothing is sent at all.
     */
    public void sendNewClinicHourListBack() {
        if (getClinicHourTable.getClinicHourLst().size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("new Clinic Hour list", getClinicHourTable.getBookingList());
            bundle.putInt("Intent.Flag", 4001);
            sendMessageToActivity(bundle);
        }
    }

    /**
     * Sends the whole clinic hour list as a Serializable with flag 4006, under the same non-empty
     * check and the same key as the 4001 reply.
     */
    public void sendNewClinicHourDailyListBack() {
        if (getClinicHourTable.getClinicHourLst().size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("new Clinic Hour list", getClinicHourTable.getClinicHourLst());
            bundle.putInt("Intent.Flag", 4006);
            sendMessageToActivity(bundle);
        }
    }

    /**
     * Unlike the clinic hour replies, this always sends, even when the register list is empty.
     */
    private void sendNewRegisterListBack() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(CommandPool.newRegisterList, getRegisterData.getRegisterInfoLst());
        bundle.putInt("Intent.Flag", 4002);
        sendMessageToActivity(bundle);
    }

    /**
     * Fetchers that build their own reply bundle go straight to the interface.
     */
    @Override
    public void getMessageFromSubClassByBundle(Bundle bundle) {
        sendMessageToActivity(bundle);
    }

    private void sendStep2ErrorMessage(int msg) {

    }

    /**
     * Packs everything the interface needs to rotate ads under flag ADisReady: the items, the
     * first-show index (-1 when none), the normal show time and the weighted index list.
     */
    public void sendDataToADClient() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("all ad item", adHelper.getAllADItems());
        bundle.putInt("Intent.Flag", ADHelper.ADisReady);
        bundle.putInt("First show ad index", adHelper.getFirstShowIndex());
        bundle.putInt("Normal AD show Time", adHelper.getNormalShowTime());
        bundle.putIntegerArrayList("show ad percent array list", adHelper.getPercentArray());
        sendMessageToActivity(bundle);
    }


    /**
     * Receives interface requests on the main thread and branches on "Intent.Flag".
     */
    public class GetMessageFromUserInterface extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            System.gc();

            // A missing flag reads as 0, which matches no case, so the broadcast is ignored.
            int usrMsg = bundle.getInt("Intent.Flag");
            nslog("Service Get Intent Flag is " + String.valueOf(usrMsg));
            switch (usrMsg) {
                case 1001:
                    nslog("touch down");
                    isContinue = false;
                    break;
                // Interface activity: leaves idle mode and restores both counters to their start
                // values, 3000 and 10.
                case 1002:
                    isContinue = true;
                    countdown = 3000;
                    secondContdown = 10;
                    break;
                // Only reports whether register data has arrived (10031) or not (10032). The list
                // itself comes through request 4002 or the 10033 callback.
                case 1003:
                    if (getRegisterData.isGetInternetData()) {
                        sendMessageToActivity(10031);
                    } else {
                        sendMessageToActivity(10032);
                    }
                    break;
                // If data is cached, sends 10041 and then the 4001 list. Otherwise it sends 10042
                // and starts a fetch, whose 10043 completion pushes the list later.
                case 1004:
                    if (getClinicHourTable == null) {
                        getClinicHourTable = new GetClinicHourTable(HospitalServices.this);
                    } else if (getClinicHourTable.isGetInternetData()) {
                        sendMessageToActivity(10041);
                        sendNewClinicHourListBack();
                    } else {
                        sendMessageToActivity(10042);
                        getClinicHourTable.startToGetClinicHourTable();
                    }
                    break;
                case 2005:
                    pageIndex = bundle.getInt("Page Index");
                    break;
                case 2006:
                    bundle = new Bundle();
                    bundle.putInt("Page Index", pageIndex);
                    bundle.putInt("Intent.Flag", 2006);
                    sendMessageToActivity(bundle);
                    break;
                // The first request only constructs the fetcher with this service as its callback.
                // Later requests call its method that sends the list back.
                case 1009:
                    if (getClassroomList == null) {
                        getClassroomList = new GetClassroomList(HospitalServices.this);
                    } else {
                        getClassroomList.getClassroomListBack();
                    }
                    break;
                case 1008:
                    if (getNewsList == null) {
                        getNewsList = new GetNewsList(HospitalServices.this);
                    } else {
                        getNewsList.getNewsListBack();
                    }
                    break;
                case 4001:
                    sendNewClinicHourListBack();
                    break;
                case 4002:
                    sendNewRegisterListBack();
                    break;
                case 4006:
                    sendNewClinicHourDailyListBack();
                    break;
                // Same flow as 1004, but it replies with 19061 and the daily 4006 list. A fetch
                // started here completes through 10043, which sends the 4001 list.
                case 1906:
                    if (getClinicHourTable == null) {
                        getClinicHourTable = new GetClinicHourTable(HospitalServices.this);
                    } else if (getClinicHourTable.isGetInternetData()) {
                        sendMessageToActivity(19061);
                        sendNewClinicHourDailyListBack();
                    } else {
                        sendMessageToActivity(19062);
                        getClinicHourTable.startToGetClinicHourTable();
                    }
                    break;

                // Sends the full ad bundle only after the helper's fetch has succeeded. Otherwise
                // it answers ADisNotReady.
                case 9901:
                    if (adHelper == null) {
                        sendMessageToActivity(ADHelper.ADisNotReady);
                    } else if (adHelper.isReady()) {
                        sendDataToADClient();
                    } else {
                        sendMessageToActivity(ADHelper.ADisNotReady);
                    }
                    break;
                case 9902:
                    sendMessageToActivity(9902);
                    break;
            }
        }
    }


}
