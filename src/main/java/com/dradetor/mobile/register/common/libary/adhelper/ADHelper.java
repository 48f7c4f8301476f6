/*
 * Fetches an ad list for an id string, mirrors the listed image files into the app's private
 * "adTemp" directory, and derives the weights and first-show choice used for display. The
 * constructor needs a Context that also implements GetADDataCallBack. startToGetAD runs the fetch
 * on an AsyncTask. The results reach the caller as ADisReady or ADisNotReady through
 * getMessageFromSubClass, called from the background thread. The item list, weight list and show
 * settings are only meaningful after isReady turns true.
 */
package com.dradetor.mobile.register.common.libary.adhelper;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.adhelper.data.ADItem;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ADHelper {
    /**
     * Set to true only after a fetch has parsed the list and finished the file and weight
     * bookkeeping. Nothing shown sets it back to false.
     */
    private boolean isReady;
    private String idString;
    private Context context;
    private ArrayList<ADItem> allADItems;
    /**
     * Weighted list of item indices, filled by checkFileAndDownload.
     */
    private ArrayList<Integer> percentArray;
    /**
     * Index of the item whose order is 0, or -1 when there is none.
     */
    private int firstShowIndex;
    private int firstShowTime;
    private int normalShowTime;

    GetADDataCallBack parentFunction;
    private static final String TAG = "ADHelper";
    /**
     * Codes sent through the callback and broadcast by the service as "Intent.Flag".
     */
    public static final int ADisReady = 99013;
    public static final int ADisNotReady = 99012;

    public ADHelper(Context context, String idString) {
        this.setContext(context);
        this.isReady = false;
        this.idString = idString;
        this.setPercentArray(new ArrayList<Integer>());
        this.allADItems = new ArrayList<ADItem>();
        // Throws ClassCastException if the context does not implement GetADDataCallBack.
        this.parentFunction = (GetADDataCallBack) context;
    }

    /**
     * Holds the most recently started fetch task. Each call to startToGetAD replaces it.
     */
    public AsyncTask<Void, Void, Void> getADList;

    public void startToGetAD() {
        getADList = new GetADList().execute();
    }

    private class GetADList extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                TaskParams taskParams = new TaskParams();
                // Expected body: a first line whose second comma field is the normal show time,
                // then one ad entry per line. A first line without that field, or with a
                // non-integer, is reported as not ready, as a failed fetch is.
                taskParams.setUrlString(String.format("https://ad-storage.example/ads/%s/list.txt", idString));
                taskParams.setTag(101);
                TaskReturn taskReturn = NetworkHelper.get(taskParams);
                if (taskReturn.getResponseCode() == 200) {
                    Log.d(TAG, taskReturn.getResponseMessage());
                    // String.split drops trailing empty strings, so a body ending in a newline
                    // adds no empty item. For example, a three-line body yields the show time from
                    // line one and two ADItem entries.
                    String[] adArray = taskReturn.getResponseMessage().split("\n");
                    String firstLine = adArray[0];
                    String[] arrayFirstLine = firstLine.split(",");
                    ADHelper.this.setNormalShowTime(Integer.parseInt(arrayFirstLine[1]));

                    // Cleared before refilling, so items from an earlier fetch never carry over.
                    allADItems.clear();
                    for(int i=1; i < adArray.length; i++){
                        ADItem adItem = new ADItem(adArray[i], "123");
                        allADItems.add(adItem);
                    }
                    allADItems.trimToSize();

                    // Bookkeeping runs before isReady is set, so a caller that sees ADisReady
                    // finds the files and weights already in place.
                    ADHelper.this.checkFileAndDownload();
                    isReady = true;
                    parentFunction.getMessageFromSubClass(ADisReady);
                } else {
                    parentFunction.getMessageFromSubClass(ADisNotReady);
                }

            } catch (Exception e) {
                e.printStackTrace();
                parentFunction.getMessageFromSubClass(ADisNotReady);
            }
            return null;
        }
    }

    public void nslog(String toPrint) {
        if (toPrint != null) {
            Log.d(this.getClass().getSimpleName(), toPrint);
        }
    }

    /**
     * Synchronises the directory with the current item list, then rebuilds the display weights.
     * Runs on the fetch thread.
     */
    public void checkFileAndDownload(){
        ContextWrapper cw = new ContextWrapper(this.context);
        File directory = cw.getDir("adTemp", Context.MODE_PRIVATE);
        // The listing is taken once, before any download. Files fetched in this run are therefore
        // absent from it and cannot be removed by the delete pass below.
        File[] files = directory.listFiles();

        for (ADItem adItem : this.allADItems) {
            nslog("Now check is "+adItem.getFileName());
            boolean isDownFile = true;
            for (File file : files) {
                nslog(file.getName());
                if(file.getName().equals(adItem.getFileName())){
                    isDownFile = false;
                    break;
                }
            }
            if(!isDownFile){continue;}
            nslog("Download file "+adItem.getFileName());
            downloadFile(adItem.getFileName(), directory);
        }
        // delete the mismatched file.
        for (File file : files) {
            boolean isDeleteFile = true;
            for (ADItem adItem : this.allADItems) {
                if(file.getName().equals(adItem.getFileName())){
                    isDeleteFile = false;
                    break;
                }
            }
            if(!isDeleteFile){continue;}
            file.delete();
        }
        //write the percentArray
        this.percentArray.clear();
        boolean haveFirstIndex = false;
        // Each item's index is repeated as many times as its show percent. For example, percents
        // 30 and 70 give thirty 0s followed by seventy 1s.
        for(int index=0; index < this.allADItems.size(); index++){
            ADItem adItem = this.allADItems.get(index);
            for(int i  = 0; i < adItem.getShowPercent(); i++){
                this.percentArray.add(index);
            }
            // If several items have order 0, the last one wins because each match overwrites the
            // previous one.
            if(adItem.getIndexOrder() == 0){
                this.setFirstShowIndex(index);
                this.setFirstShowTime(adItem.getFirstShow());
                haveFirstIndex = true;
            }
        }

        // Without an order-0 item, the first show uses the normal show time.
        if(haveFirstIndex == false){
            this.setFirstShowIndex(-1);
            this.setFirstShowTime(this.normalShowTime);
        }
    }

    /**
     * Fetches one image by name from the id's folder and saves it under the same name in the given
     * directory. An IOException during the fetch is logged, and the file stays missing.
     */
    public void downloadFile(String fileName, File directory){
        File outputFile = new File(directory, fileName);
        // Names that resolve outside the directory, such as ones containing "..", are skipped.
        if (!isInsideDirectory(outputFile, directory)) {
            nslog("Skip file " + fileName);
            return;
        }
        String fullUrl = String.format("https://ad-storage.example/ads/%s/%s", this.idString, fileName);
        URL url = null;
        try {
            url = new URL(fullUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            byte[] imageData = getBytes(input);
            input.close();
            connection.disconnect();
            // BitmapFactory returns null for bytes it cannot decode, so compress then fails inside
            // the inner block and the partial file is deleted.
            Bitmap imageMap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

            try {
                FileOutputStream fos = new FileOutputStream(outputFile);
                // The image is always re-encoded as PNG, which is lossless, so the quality value
                // of 70 has no effect.
                imageMap.compress(Bitmap.CompressFormat.PNG, 70, fos);
                fos.flush();
                fos.close();
            } catch (Exception e){
                e.printStackTrace();
                // No half-written file is kept, so the next list check fetches it again.
                outputFile.delete();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean isInsideDirectory(File file, File directory) {
        try {
            // The separator is appended so that a sibling such as "adTemp2" does not pass a plain
            // prefix check against "adTemp".
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the stream in 1024-byte chunks until end of stream and returns the whole body held in
     * memory.
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {

        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer, 0,bufferSize)) != -1) {
            byteBuffer.write(buffer, 0, len);
            byteBuffer.flush();
        }
        return byteBuffer.toByteArray();
    }

    public AsyncTask<Void, Void, Void> getGetADList() {
        return this.getADList;
    }

    public void setGetADList(AsyncTask<Void, Void, Void> getADList) {
        this.getADList = getADList;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }

    public String getIdString() {
        return idString;
    }

    public void setIdString(String idString) {
        this.idString = idString;
    }

    /**
     * Returns the live list, not a copy, so the next fetch clears and refills the same list the
     * caller holds.
     */
    public ArrayList<ADItem> getAllADItems() {
        return allADItems;
    }

    public void setAllADItems(ArrayList<ADItem> allADItems) {
        this.allADItems = allADItems;
    }

    public GetADDataCallBack getParentFunction() {
        return parentFunction;
    }

    public void setParentFunction(GetADDataCallBack parentFunction) {
        this.parentFunction = parentFunction;
    }

    public ArrayList<Integer> getPercentArray() {
        return percentArray;
    }

    public void setPercentArray(ArrayList<Integer> percentArray) {
        this.percentArray = percentArray;
    }

    public int getFirstShowIndex() {
        return firstShowIndex;
    }

    public void setFirstShowIndex(int firstShowIndex) {
        this.firstShowIndex = firstShowIndex;
    }

    public int getFirstShowTime() {
        return firstShowTime;
    }

    public void setFirstShowTime(int firstShowTime) {
        this.firstShowTime = firstShowTime;
    }

    public int getNormalShowTime() {
        return normalShowTime;
    }

    public void setNormalShowTime(int normalShowTime) {
        this.normalShowTime = normalShowTime;
    }
}
