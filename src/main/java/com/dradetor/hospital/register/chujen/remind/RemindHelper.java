/*
 * Keeps a list of comma-separated reminder strings in SharedPreferences under "remindList", arms
 * an AlarmManager broadcast to AlarmReceiver for each one, and mirrors adds, removals and updates
 * to a remote service through background AsyncTasks. Building a helper reads the stored list,
 * drops entries dated before today, rewrites storage if any were dropped, and re-arms alarms for
 * future entries. Each mutator changes the in-memory allremind list, adjusts the local alarm,
 * starts the remote call and saves the list. Remote calls pass one string of the form key#token,
 * and the tasks split it on '#'. Reminder fields are positional: 0–2 are year, zero-based month
 * and day, 4 indexes the alarm hour, 9 is the alarm request code, 10 the notification text and 13
 * the remind ID.
 */
package com.dradetor.hospital.register.chujen.remind;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class RemindHelper {

    private final Context context;
    /**
     * Appears in every remote token with ':' turned into '@'; changing it through the setter
     * affects only later remote calls.
     */
    private String pushID;
    /**
     * In-memory copy of the stored list; setAllremind replaces it without saving, so storage
     * changes only at the next remindListWriter call.
     */
    private ArrayList<String> allremind;
    private final String sharePreferencesName;
    /**
     * Each field holds the most recently started task of its kind; every new remote call
     * overwrites the reference.
     */
    public AsyncTask<String, Void, Void> createRemoteNotification;
    public AsyncTask<String, Void, Void> cancalRemoteNotification;
    public AsyncTask<String, Void, Void> updatelRemoteNotification;

    public String getPushID() {
        return pushID;
    }

    public void setPushID(String pushID) {
        this.pushID = pushID;
    }

    /**
     * Reading the list here means that building a helper also prunes expired reminders and re-arms
     * alarms for the remaining future ones.
     */
    public RemindHelper(String pushid, Context context, String shareName) {
        this.context = context;
        this.pushID = pushid;
        this.sharePreferencesName = shareName;
        remindListReader();
    }

    public void remindListReader() {
        allremind = new ArrayList<>();

        SharedPreferences sp = context.getSharedPreferences(sharePreferencesName, Activity.MODE_PRIVATE);
        String tempStr = sp.getString("remindList", "null");
        Log.d("sam", "Read from file:" + tempStr);
        // A missing key yields "null", which is skipped; segments equal to "null" or of five
        // characters or fewer are ignored, so "a;null;" contributes nothing.
        if (!tempStr.endsWith("null")) {
            String[] tempAllremind = tempStr.split(";");
            for (int i = 0; i < tempAllremind.length; i++) {
                if (!tempAllremind[i].equals("null")) {
                    if (tempAllremind[i].length() > 5) {
                        allremind.add(tempAllremind[i]);
                    }
                }
            }
        }

        Calendar cal = Calendar.getInstance(Locale.TAIWAN);
        String todayString = cal.get(Calendar.YEAR) + "," + cal.get(Calendar.MONTH) + "," + cal.get(Calendar.DATE);
        // Packs the date into one comparable int using the zero-based Calendar month; for 9 May
        // 2024 this is 2024*1000000 + 4*1000 + 9 = 2024004009, so a later date gives a larger
        // number.
        int todayInt = cal.get(Calendar.YEAR) * 1000000 + cal.get(Calendar.MONTH) * 1000 + cal.get(Calendar.DATE);
        boolean flagRemindListUpdate = false;
        for (int i = 0; i < allremind.size(); i++) {
            String[] tempString = allremind.get(i).split(",");
            // Entries with fewer than 8 fields stay in the list but are neither checked for expiry
            // nor armed.
            if (tempString.length >= 8) {
                String remindSaveString = tempString[0] + "," + tempString[1] + "," + tempString[2];
                int remindInt = Integer.parseInt(tempString[0]) * 1000000 + Integer.parseInt(tempString[1]) * 1000 + Integer.parseInt(tempString[2]);
                // The i-- makes the element shifted into slot i be examined next; entries dated
                // today are neither removed nor re-armed.
                if (remindInt < todayInt) {
                    allremind.remove(i);
                    i--;
                    flagRemindListUpdate = true;
                }
                if (remindInt > todayInt) {
                    //Create new local notification
                    localNotificationCreate(allremind.get(i));
                }
            }
        }
        // Storage is rewritten only when an expired entry was dropped.
        if (flagRemindListUpdate) {
            remindListWriter();
        }
    }

    public ArrayList<String> getAllremind() {
        return allremind;
    }

    public void setAllremind(ArrayList<String> allremind) {
        this.allremind = allremind;
    }

    /**
     * Writes each non-"null" entry followed by ';'; an empty list stores an empty string, which
     * the reader turns back into an empty list. commit() writes synchronously.
     */
    public void remindListWriter() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < allremind.size(); i++) {
            if (!allremind.get(i).equals("null")) {
                sb.append(allremind.get(i)).append(";");
            }
        }
        SharedPreferences sp = context.getSharedPreferences(sharePreferencesName, Activity.MODE_PRIVATE);
        sp.edit().putString("remindList", sb.toString()).commit();
    }

    /**
     * Adds only when the string is not "null" and fewer than 9 entries exist; otherwise nothing
     * happens, yet true is returned either way.
     */
    public boolean remindListAdd(String remindString) {
        if (!remindString.equals("null")) {
            if (allremind.size() < 9) {
                allremind.add(remindString);
                Log.d(this.getClass().getSimpleName(), remindString);
                remindListWriter();
                localNotificationCreate(remindString);
                remoteRemindListAdd(remindString);
            }
        }
        return true;
    }

    public void remoteRemindListAdd(String remindString) {
        String[] tempString = remindString.split(",");
        StringBuilder key = new StringBuilder();
        // Key is year, month+1 and day padded to two digits, then field 4; fields "2024,4,9,_,1"
        // give "202405091".
        key.append(tempString[0]).append(String.format("%02d", Integer.parseInt(tempString[1]) + 1)).append(String.format("%02d", Integer.parseInt(tempString[2]))).append(tempString[4]);

        StringBuilder token = new StringBuilder();
        // With the same fields the token begins "2024-05-9-1-" followed by field 5; the day is not
        // padded here, unlike in the key.
        token.append(tempString[0]).append("-").append(String.format("%02d", Integer.parseInt(tempString[1]) + 1)).append("-").append(tempString[2]).append("-").append(tempString[4]).append("-").append(tempString[5]).append(",");
        token.append(tempString[13]).append(",");//Remind ID
        token.append(tempString[8]).append(",");
        // '#' separates key and token, so the push ID's colons travel as '@' and the task turns
        // them into '#' only after splitting.
        token.append(pushID.replaceAll(":", "@")).append(",");
        // The last token part joins fields 6, 7 and 8 with the constant 15.
        token.append(tempString[6]).append("-").append(tempString[7]).append("-").append(tempString[8]).append("-").append("15");
        Log.d(this.getClass().getSimpleName(), String.format("%s,%s", key, token));
        StringBuilder sb = new StringBuilder();
        sb.append(key).append("#").append(token);

        // Runs in the background and returns at once; a failed post is only logged, and the local
        // list and alarm are already saved by then.
        createRemoteNotification = new CreateRemoteNotification().execute(sb.toString());
    }

    /**
     * Replaces every entry equal to oldString; when old and new differ the scan repeats until a
     * pass changes nothing, and when they are equal it stops after one pass, since every pass
     * would match again.
     */
    public boolean remindListUpdate(String oldString, String newString) {
        boolean flagUpdate;
        do {
            flagUpdate = false;
            for (int i = 0; i < allremind.size(); i++) {
                if (!allremind.get(i).equals("null")) {
                    if (allremind.get(i).compareTo(oldString) == 0) {
                        allremind.set(i, newString);
                        flagUpdate = true;
                    }
                }
            }
        } while (flagUpdate && !oldString.equals(newString));
        // Cancelling before arming matters when old and new share request code field 9: alarms
        // match by request code, not by the text extra, so cancelling afterwards would clear the
        // new alarm too.
        localNotificationRemove(oldString);

        localNotificationCreate(newString);
        updateRemindListRemove(oldString, newString);
        remindListWriter();
        return true;
    }

    /**
     * Removing during a forward scan skips the element that slides into slot i, so the scan
     * repeats until a pass removes nothing; adjacent duplicates are all cleared this way.
     */
    public boolean remindListRemove(String removeString) {
        boolean flagUpdate;
        do {
            flagUpdate = false;
            for (int i = 0; i < allremind.size(); i++) {
                if (!allremind.get(i).equals("null")) {
                    if (allremind.get(i).compareTo(removeString) == 0) {
                        allremind.remove(i);
                        flagUpdate = true;
                    }
                }
            }
        } while (flagUpdate);
        // removeString needs at least 14 fields, because the remote step reads field 13 before the
        // list is saved.
        localNotificationRemove(removeString);
        remoteRemindListRemove(removeString);
        remindListWriter();
        return true;
    }

    /**
     * Builds the same key and token as remoteRemindListAdd; only the method sent by the task
     * differs.
     */
    public void remoteRemindListRemove(String remindString) {
        String[] tempString = remindString.split(",");
        StringBuilder key = new StringBuilder();
        key.append(tempString[0]).append(String.format("%02d", Integer.parseInt(tempString[1]) + 1)).append(String.format("%02d", Integer.parseInt(tempString[2]))).append(tempString[4]);

        StringBuilder token = new StringBuilder();
        token.append(tempString[0]).append("-").append(String.format("%02d", Integer.parseInt(tempString[1]) + 1)).append("-").append(tempString[2]).append("-").append(tempString[4]).append("-").append(tempString[5]).append(",");
        token.append(tempString[13]).append(",");//Remind ID
        token.append(tempString[8]).append(",");
        token.append(pushID.replaceAll(":", "@")).append(",");
        token.append(tempString[6]).append("-").append(tempString[7]).append("-").append(tempString[8]).append("-").append("15");

        nslog(String.format("%s,%s", key, token));
        StringBuilder sb = new StringBuilder();
        sb.append(key).append("#").append(token);

        cancalRemoteNotification = new cancalRemoteNotification().execute(sb.toString());
    }

    //Delete old and create new remote notification.
    public void updateRemindListRemove(String oldRemindString, String newRemindString) {
        // Builds "oldKey#oldToken#newKey#newToken"; the update task deletes with the first pair
        // and creates with the second.
        String[] tempString = oldRemindString.split(",");
        StringBuilder key = new StringBuilder();
        key.append(tempString[0]).append(String.format("%02d", Integer.parseInt(tempString[1]) + 1)).append(String.format("%02d", Integer.parseInt(tempString[2]))).append(tempString[4]);
        StringBuilder token = new StringBuilder();
        token.append(tempString[0]).append("-").append(String.format("%02d", Integer.parseInt(tempString[1]) + 1)).append("-").append(tempString[2]).append("-").append(tempString[4]).append("-").append(tempString[5]).append(",");
        token.append(tempString[13]).append(",");//Remind ID
        token.append(tempString[8]).append(",");
        token.append(pushID.replaceAll(":", "@")).append(",");
        token.append(tempString[6]).append("-").append(tempString[7]).append("-").append(tempString[8]).append("-").append("15");
        nslog(String.format("%s,%s", key, token));
        StringBuilder sb = new StringBuilder();
        sb.append(key).append("#").append(token);
        sb.append("#");
        String[] tempString2 = newRemindString.split(",");
        StringBuilder key2 = new StringBuilder();
        key2.append(tempString2[0]).append(String.format("%02d", Integer.parseInt(tempString2[1]) + 1)).append(String.format("%02d", Integer.parseInt(tempString2[2]))).append(tempString2[4]);

        StringBuilder token2 = new StringBuilder();
        token2.append(tempString2[0]).append("-").append(String.format("%02d", Integer.parseInt(tempString2[1]) + 1)).append("-").append(tempString2[2]).append("-").append(tempString2[4]).append("-").append(tempString2[5]).append(",");
        token2.append(tempString2[13]).append(",");//Remind ID
        token2.append(tempString2[8]).append(",");
        token2.append(pushID.replaceAll(":", "@")).append(",");
        token2.append(tempString2[6]).append("-").append(tempString2[7]).append("-").append(tempString2[8]).append("-").append("15");

        sb.append(key2);
        nslog(String.format("%s,%s", sb, token2));
        sb.append("#").append(token2);

        updatelRemoteNotification = new updatelRemoteNotification().execute(sb.toString());
    }

    /**
     * Posts method addRemind with the key and the token; any response other than 200 is ignored
     * and exceptions are only logged.
     */
    public class CreateRemoteNotification extends AsyncTask<String, Void, Void> {

        @Override
        public void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
            final String URL_POST_CREATE = "https://remind-service.example/clinic/getUserRemindList";
            // Only the first two '#'-separated parts are read here.
            String[] temp = params[0].split("#");
            TaskParams taskParams = new TaskParams();
            taskParams.setUrlString(URL_POST_CREATE);
            taskParams.setTag(101);
            taskParams.getParams().put("key", temp[0]);
            taskParams.getParams().put("method", "addRemind");
            // Turns the '@' placeholders back into '#' after splitting, so the sent token carries
            // the push ID's original separators as '#'.
            taskParams.getParams().put("token", temp[1].replaceAll("@", "#"));
            try {
                TaskReturn taskReturn = NetworkHelper.post(taskParams);
                if (taskReturn.getResponseCode() == 200) {
                    taskReturn.getResponseMessage();
                    nslog("Yes, add it");

                }
            } catch (Exception ex) {
                nslog(ex.getMessage());
            }
            return null;
        }
    }

    /**
     * Same request as the create task but with method deleteRemind.
     */
    public class cancalRemoteNotification extends AsyncTask<String, Void, Void> {

        @Override
        public void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
            final String URL_POST_CREATE = "https://remind-service.example/clinic/getUserRemindList";
            String[] temp = params[0].split("#");
            TaskParams taskParams = new TaskParams();
            taskParams.setUrlString(URL_POST_CREATE);
            taskParams.setTag(101);
            taskParams.getParams().put("key", temp[0]);
            taskParams.getParams().put("method", "deleteRemind");
            taskParams.getParams().put("token", temp[1].replaceAll("@", "#"));
            try {
                TaskReturn taskReturn = NetworkHelper.post(taskParams);
                if (taskReturn.getResponseCode() == 200) {
                    taskReturn.getResponseMessage();
                    nslog("Yes, delete it");


                }
            } catch (Exception ex) {
                nslog(ex.getMessage());
            }
            return null;
        }
    }

    /**
     * Deletes the old pair and, only on a 200 response, starts a create with the new pair, so the
     * create never runs before the delete; a failed delete creates nothing.
     */
    public class updatelRemoteNotification extends AsyncTask<String, Void, Void> {

        @Override
        public void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
            final String URL_POST_CREATE = "https://remind-service.example/clinic/getUserRemindList";
            String[] temp = params[0].split("#");
            TaskParams taskParams = new TaskParams();
            taskParams.setUrlString(URL_POST_CREATE);
            taskParams.setTag(101);
            taskParams.getParams().put("key", temp[0]);
            taskParams.getParams().put("method", "deleteRemind");
            taskParams.getParams().put("token", temp[1].replaceAll("@", "#"));
            try {
                TaskReturn taskReturn = NetworkHelper.post(taskParams);
                if (taskReturn.getResponseCode() == 200) {
                    nslog("Yes, delete old one will create new one");
                    StringBuilder sb = new StringBuilder(temp[2]);
                    sb.append("#").append(temp[3]);
                    // Overwrites the outer createRemoteNotification reference from within this
                    // task.
                    createRemoteNotification = new CreateRemoteNotification().execute(sb.toString());
                }
            } catch (Exception ex) {
                nslog(ex.getMessage());
            }
            return null;
        }
    }

    /**
     * Arms one alarm at a calendar time fixed in code, with request code 0 and no notification
     * text extra.
     */
    public void test() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2011);
        calendar.set(Calendar.MONTH, 5);
        calendar.set(Calendar.DATE, 28);
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 50);
        calendar.set(Calendar.SECOND, 0);
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT
                | PendingIntent.FLAG_MUTABLE);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

    }

    /**
     * Fires at minute 0 of the hour chosen by field 4: 0 gives 8, 1 gives 12, 2 gives 17, and any
     * other value throws. Request code field 9 identifies the alarm, and FLAG_UPDATE_CURRENT makes
     * an existing PendingIntent with that code take the new text. Always returns true.
     */
    public boolean localNotificationCreate(String remindString) {
        String[] tempString = remindString.split(",");

        int[] intervalTime = {8, 12, 17};
        /*
        FLAG_CANCEL_CURRENT    268435456
        FLAG_NO_CREATE         536870912
        FLAG_ONE_SHOT          1073741824
        FLAG_UPDATE_CURRENT    134217728
        */

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(tempString[0]));
            // Field 1 is used directly as Calendar's zero-based month, matching the +1 applied
            // when building remote keys.
            calendar.set(Calendar.MONTH, Integer.parseInt(tempString[1]));
            calendar.set(Calendar.DATE, Integer.parseInt(tempString[2]));
            calendar.set(Calendar.HOUR_OF_DAY, intervalTime[Integer.parseInt(tempString[4])]);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("notification content", tempString[10]);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(tempString[9]), intent, PendingIntent.FLAG_ONE_SHOT
                    | PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {//Android S (31) or above
            // From Android S a mutability flag must be given explicitly; this branch also leaves
            // out FLAG_ONE_SHOT.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(tempString[0]));
            calendar.set(Calendar.MONTH, Integer.parseInt(tempString[1]));
            calendar.set(Calendar.DATE, Integer.parseInt(tempString[2]));
            calendar.set(Calendar.HOUR_OF_DAY, intervalTime[Integer.parseInt(tempString[4])]);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("notification content", tempString[10]);
            android.app.PendingIntent pending = android.app.PendingIntent.getBroadcast(
                    context,
                    Integer.parseInt(tempString[9]),
                    intent,
                    android.app.PendingIntent.FLAG_MUTABLE | android.app.PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // set() gives an inexact alarm, so the system may delay or batch delivery.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
        }

        return true;
    }

    /**
     * Rebuilds a PendingIntent with the same receiver and request code as localNotificationCreate;
     * extras do not take part in matching, so cancel clears the alarm armed under field 9 whatever
     * text it carries. Only fields 9 and 10 are read.
     */
    public boolean localNotificationRemove(String removeString) {
        String[] tempString = removeString.split(",");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("notification content", tempString[10]);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(tempString[9]), intent, PendingIntent.FLAG_ONE_SHOT
                    | PendingIntent.FLAG_MUTABLE);
            AlarmManager amanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            amanager.cancel(pendingIntent);
        }
        else{
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("notification content", tempString[10]);
            android.app.PendingIntent pending = android.app.PendingIntent.getBroadcast(
                    context,
                    Integer.parseInt(tempString[9]),
                    intent,
                    android.app.PendingIntent.FLAG_MUTABLE);
            AlarmManager amanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            amanager.cancel(pending);
        }
        return true;
    }

    /**
     * Exception messages can be null, so a null message is logged as a fixed text.
     */
    public void nslog(String logString) {
        if (logString == null) {
            Log.d(this.getClass().getSimpleName(), "Get null string");
        } else {
            Log.d(this.getClass().getSimpleName(), logString);
        }

    }

    /**
     * Removes every stored reminder matching a booking's date, slot and department, cancels their
     * alarms, sends a remote delete and saves the list.
     */
    public boolean onLIneBookingRemove(String bookingInformation) {
        String[] tempString = bookingInformation.split(",");

        // Field 1 splits on '/' into year, month and day; "113/05/09" gives year "2024" (113 +
        // 1911), month "4" and day "9", leading zeros dropped by parsing.
        String[] tempString2 = bookingInformation.split(",")[1].split("/");

        String year = String.valueOf(Integer.parseInt(tempString2[0]) + 1911);
        String month = String.valueOf(Integer.parseInt(tempString2[1]) - 1);
        String day = String.valueOf(Integer.parseInt(tempString2[2]));
        // Slot stays "0" unless field 5 equals one of two specific values, which give "1" and "2".
        String timeSlot = "0";
        if (tempString[5].equals("午")) {
            timeSlot = "1";
        }
        if (tempString[5].equals("晚")) {
            timeSlot = "2";
        }
        // Department flag is "1" only for one specific field 3 value, otherwise "0".
        String deptFlag = "0";
        if (tempString[3].equals("小兒科")) {
            deptFlag = "1";
        }

        // Remains 0 when nothing matches; when several entries match, the last one's ID is used.
        int remindID = 0;
        for (int i = 0; i < allremind.size(); i++) {

            String currentRemindString = allremind.get(i);
            if (!currentRemindString.equals("null")) {
                String[] remindFields = currentRemindString.split(",");
                // Compares as strings, which works because the stored fields and the parsed values
                // both lack leading zeros.
                if (remindFields[0].equals(year) && remindFields[1].equals(month) && remindFields[2].equals(day) && remindFields[4].equals(timeSlot) && remindFields[5].equals(deptFlag)) {
                    localNotificationRemove(allremind.get(i));
                    remindID = Integer.parseInt(remindFields[13]);
                    allremind.remove(i--);//Remove from All remind list; the next entry moves into slot i
                }
            }
        }

        // Builds a reminder string in which only the fields read by remoteRemindListRemove (0–2,
        // 4–8 and 13) matter; field 12 carries the department text and the rest are fixed filler.
        String bookingRemindString = String.format("%d,%d,%d,0,%s,%s,0,0,0,11111,XxxX,xxx,%s,%d", Integer.parseInt(tempString2[0]) + 1911, Integer.parseInt(tempString2[1]) - 1, Integer.parseInt(tempString2[2]), timeSlot, deptFlag, tempString[3], remindID);
        nslog(bookingInformation);
        // The remote delete is sent even when no local entry matched, with remind ID 0.
        remoteRemindListRemove(bookingRemindString);
        remindListWriter();
        return true;
    }
}
