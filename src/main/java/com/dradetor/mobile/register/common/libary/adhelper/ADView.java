/*
 * Lives as long as it is attached: onAttachedToWindow registers the receiver and sends the first
 * 9901 request, and onDetachedFromWindow stops the timers and unregisters. askAD and showNextAD
 * both run on one Handler. The receiver schedules askAD as a retry or starts the show, and
 * showNextAD reposts itself. stopTimer and restartAD pause and resume the loop through isStop, and
 * the receiver checks isStop before starting anything.
 */
package com.dradetor.mobile.register.common.libary.adhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradetor.mobile.register.common.libary.adhelper.data.ADItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Ad banner: the client of the service's ad protocol. It asks with 9901 and takes the 99013
 * bundle; a bare 99013 or a 99012 means ask again later. It shows the images ADHelper saved in
 * the "adTemp" directory: the first-show ad (indexOrder 0) for its firstShow seconds, then an ad
 * picked from the percent table every "Normal AD show Time" seconds.
 */
public class ADView extends FrameLayout {

    private final ImageView imageView;
    /**
     * The Handler is bound to the thread that builds the view, so both Runnables run there.
     */
    private final Handler handler = new Handler();
    private boolean isStop;
    /**
     * This stays null until the first complete bundle arrives; that null check is what limits the
     * setup to one time.
     */
    private ArrayList<ADItem> allADItems;
    private ArrayList<Integer> percentArray;
    /**
     * A negative index means there is no first-show ad, and startAD then goes straight to the
     * rotation.
     */
    private int firstShowIndex;
    private int normalShowTime;

    public ADView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private final BroadcastReceiver getMessageFromService = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int flag = bundle.getInt("Intent.Flag");
            if (flag == ADHelper.ADisReady && bundle.containsKey("all ad item")) {
                // Later complete bundles are ignored, so the rotation already running is not
                // reset.
                if (allADItems == null) {
                    allADItems = bundle.getParcelableArrayList("all ad item");
                    firstShowIndex = bundle.getInt("First show ad index");
                    normalShowTime = bundle.getInt("Normal AD show Time");
                    percentArray = bundle.getIntegerArrayList("show ad percent array list");
                    // A retry that is still pending is dropped, since the data has now arrived.
                    handler.removeCallbacks(askAD);
                    if (!isStop)
                        startAD();
                }
            } else if (flag == ADHelper.ADisReady || flag == ADHelper.ADisNotReady) {
                // The code removes before posting, so repeated not-ready replies leave a single
                // retry 3 seconds out.
                if (allADItems == null && !isStop) {
                    handler.removeCallbacks(askAD);
                    handler.postDelayed(askAD, 3000);
                }
            }
        }
    };

    private final Runnable askAD = new Runnable() {
        @Override
        public void run() {
            Intent mIntent = new Intent("com.dradetor.mobile.chujen.sned.to.service");
            // Setting the package limits the request to receivers in this app.
            mIntent.setPackage(getContext().getPackageName());
            mIntent.putExtra("Intent.Flag", 9901);
            getContext().sendBroadcast(mIntent);
        }
    };

    private final Runnable showNextAD = new Runnable() {
        @Override
        public void run() {
            // Each ad's index is in the table showPercent times, so a uniform pick follows the
            // percents.
            if (percentArray.size() > 0)
                showAD(percentArray.get((int) (Math.random() * percentArray.size())));
            // The Runnable reposts itself, so with normalShowTime 5 a new pick comes every 5000 ms
            // until stopTimer removes it.
            handler.postDelayed(this, normalShowTime * 1000L);
        }
    };

    private void startAD() {
        if (firstShowIndex >= 0) {
            showAD(firstShowIndex);
            // The rotation starts only after the first ad's firstShow seconds have passed.
            handler.postDelayed(showNextAD, allADItems.get(firstShowIndex).getFirstShow() * 1000L);
        } else {
            handler.post(showNextAD);
        }
    }

    private void showAD(int index) {
        File directory = getContext().getDir("adTemp", Context.MODE_PRIVATE);
        File file = new File(directory, allADItems.get(index).getFileName());
        // decodeFile returns null when the file is missing or cannot be decoded, which leaves the
        // view blank.
        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver is registered before the first request, so the reply cannot arrive unheard.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        getContext().registerReceiver(getMessageFromService,
                new IntentFilter("com.dradetor.mobile.chujen.send.to.userinterface"), Context.RECEIVER_NOT_EXPORTED);
        askAD.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timers are stopped before unregistering, so no queued Runnable fires after the view
        // is detached.
        stopTimer();
        getContext().unregisterReceiver(getMessageFromService);
        super.onDetachedFromWindow();
    }

    public boolean isStop() {
        return isStop;
    }

    public void stopTimer() {
        isStop = true;
        handler.removeCallbacks(showNextAD);
        handler.removeCallbacks(askAD);
    }

    public void restartAD() {
        isStop = false;
        // Without data, restarting asks again; with data, it resumes the rotation at once.
        if (allADItems == null)
            askAD.run();
        else
            handler.post(showNextAD);
    }
}
