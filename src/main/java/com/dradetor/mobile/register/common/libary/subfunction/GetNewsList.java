/*
 * Fetches a news list on an AsyncTask and hands it to the owning Context through
 * GetInternetDataCallBack. The constructor casts the Context to that callback type and starts the
 * first fetch. The worker parses each semicolon-separated line into a NewsItem, replaces the
 * contents of newsList, and sends the list in a bundle from its background thread. getNewsListBack
 * resends the cached list, or starts another fetch when the cache is empty.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.NewsItem;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;

import java.util.ArrayList;

public class GetNewsList {

    private Context context;
    /**
     * Most recent list fetch; each start replaces the reference without cancelling the older task.
     */
    public AsyncTask<Void, Void, Void> startGetNewsList;
    public AsyncTask<Void, Void, Void> startGetNewsDetail;

    GetInternetDataCallBack parentFunction;
    private ArrayList<NewsItem> newsList;

    public ArrayList<NewsItem> getNewsList() {
        return newsList;
    }

    public void setNewsList(ArrayList<NewsItem> newsList) {
        this.newsList = newsList;
    }

    /**
     * This flag is read and written through isGetNewsList and setGetNewsList. Nothing in
     * this class sets it to true.
     */
    private boolean isGetNewsList;

    public boolean isGetNewsList() {
        return isGetNewsList;
    }

    public void setGetNewsList(boolean isGetNewsList) {
        this.isGetNewsList = isGetNewsList;
    }

    public GetNewsList(Context context) {
        this.context = context;
        setGetNewsList(false);
        // Throws ClassCastException if the Context does not implement GetInternetDataCallBack.
        parentFunction = (GetInternetDataCallBack) context;
        newsList = new ArrayList<>();
        startGetNewsList();
    }

    public void startGetNewsList() {
        startGetNewsList = new GetNewsListFromInternet().execute();
    }

    public void getNewsListBack() {
        // An empty cache, including the one left by a response with no usable lines, starts a
        // fresh fetch instead of sending an empty reply.
        if (newsList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("Intent.Flag", 10083);
            bundle.putParcelableArrayList("new News list", newsList);
            parentFunction.getMessageFromSubClassByBundle(bundle);
        } else {
            startGetNewsList = new GetNewsListFromInternet().execute();
        }
    }

    private class GetNewsListFromInternet extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            TaskParams taskParams = new TaskParams();
            taskParams.setUrlString("https://clinic-service.example/common/aboutNews?method=show&clinicID=00111");
            taskParams.setTag(101);
            try {
                TaskReturn taskReturn = NetworkHelper.get(taskParams);
                if (taskReturn.getResponseCode() == 200) {
                    String[] rawList = taskReturn.getResponseMessage().split("\n");
                    int i = 0;
                    // Each fetch replaces the list, so a fetch started before the last one ended
                    // adds no second copy.
                    newsList.clear();
                    while (i < rawList.length) {
                        // Lines of one character or fewer, such as blank lines, are skipped.
                        if (rawList[i].length() > 1) {
                            String[] infoArray = rawList[i].split(";");
                            // Fields are date, title and message in that order: "d;t;m;x" uses the
                            // first three and ignores the fourth, and a line with fewer than three
                            // fields is dropped.
                            if (infoArray.length >= 3) {
                                NewsItem newsItem = new NewsItem();
                                newsItem.setTitle(infoArray[1]);
                                newsItem.setDateString(infoArray[0]);
                                newsItem.setMessage(infoArray[2]);
                                newsList.add(newsItem);
                            }
                        }
                        i++;
                    }
                    // The bundle goes out even when no line was usable, so the receiver can get an
                    // empty list under 10083.
                    Bundle bundle = new Bundle();
                    bundle.putInt("Intent.Flag", 10083);
                    bundle.putParcelableArrayList("new News list", newsList);
                    parentFunction.getMessageFromSubClassByBundle(bundle);
                } else {
                    // A non-200 status reports 100821 and leaves newsList as it was; an exception
                    // reports 100822.
                    parentFunction.getMessageFromSubClass(100821);
                }
            } catch (Exception e) {
                nslog(e.getMessage());
                parentFunction.getMessageFromSubClass(100822);
            }

            return null;
        }
    }

    public void nslog(String message) {
        if (message != null) {
            Log.d(this.getClass().getSimpleName(), message);
        }
    }
}
