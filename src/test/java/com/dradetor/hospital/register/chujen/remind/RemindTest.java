/*
 * Drives the reminder screens through AppHost, which launches MainActivity, performs steps such as
 * the "1002" menu code, view ids, list rows and text entries, and reports the current activity and
 * visible text. Each test then checks up to four records of the outcome: the screen text, the
 * "remindList" string in the "HospitalPlst" preferences, the remind service's list read by
 * remote(), and the alarms seen through the AlarmManager shadow. Stored reminders are comma-field
 * records, each ending in ";", in the layout that record() builds. Tests that blank a data file
 * put it back in a finally block so later tests get the original schedule.
 */
package com.dradetor.hospital.register.chujen.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.hospital.register.chujen.AppHost;
import com.dradetor.hospital.register.chujen.MainActivity;
import com.dradetor.hospital.register.chujen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own host.
     */
    private final AppHost host = new AppHost();

    @Test
    public void reminderListShowsTheSavedRemindersAndTheAddRow() {
        // Two days ahead, so this reminder is still due and stays listed.
        String future = record(day(2), 1, 0, "12", "10", 2);
        // Yesterday's record comes first, so the list has to skip it and keep the later one.
        store(record(day(-1), 0, 0, "5", "3", 1) + ";" + future + ";");
        host.launch(MainActivity.class);
        host.step("1002");
        assertEquals(RemindDataList.class, host.current().getClass());
        String screen = host.screen();
        assertTrue(screen, screen.contains("提醒 1\n") && screen.contains("午診") && screen.contains("王大明 醫師")
                && screen.contains("看診號碼: 12") && screen.contains("提醒號: 10"));
        // the reminder dated yesterday is dropped from the list and from storage
        assertFalse(screen, screen.contains("提醒 2") || screen.contains("看診號碼: 5"));
        // Storage is rewritten with only the future record, and its trailing ";" is kept.
        assertEquals(future + ";", stored());
        // Two adapter rows for one reminder: the saved reminder plus the add row checked on the
        // next line.
        assertEquals(2, ((ListView) host.find("base", ListView.class)).getAdapter().getCount());
        assertTrue(host.find("addNewRemind", View.class).isShown());
    }

    @Test
    public void beforeTheScheduleIsFetchedTheListGivesAlert9003() throws Exception {
        // Passing null empties roster.txt, so the schedule fetch fails and the list cannot open
        // yet.
        AppHost.data("roster.txt", null);
        try {
            host.launch(MainActivity.class);
            host.step("1002");
            // The list did not open; the app stays on MainActivity and shows the alert.
            assertEquals(MainActivity.class, host.current().getClass());
            assertTrue(host.screen(), host.screen().contains("尚未取得門診資訊"));
            // 10042 also starts the fetch again: once the schedule is there, the list opens
            AppHost.restore("roster.txt");
            // After the restore, the test dismisses and retries twice before it expects the list.
            host.step("ok");
            host.step("1002");
            host.step("ok");
            host.step("1002");
            assertEquals(RemindDataList.class, host.current().getClass());
        } finally {
            // Restoring again here covers a failed assertion that skipped the restore inside the
            // try block.
            AppHost.restore("roster.txt");
        }
    }

    @Test
    public void aReminderIsAddedChangedAndDeleted() throws Exception {
        host.launch(MainActivity.class);
        host.step("1002");
        host.step("addNewRemind");
        assertEquals(RemindDataSetup.class, host.current().getClass());
        // Picks the first session row, then fills in both numbers, which are the fields setup
        // needs.
        host.step("row:0");
        host.step("text:registerNoInput=12");
        host.step("text:remindNoInput=10");
        host.step("save");
        assertEquals(RemindDataList.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("看診號碼: 12") && host.screen().contains("提醒號: 10"));
        // With one reminder stored, removing ";" leaves a single record; by record()'s layout,
        // f[0] is the year, f[1] the zero-based month, f[2] the date, f[4] the slot, f[7] the
        // register number and f[10] the notification text.
        String added = stored().replace(";", "");
        String[] f = added.split(",");
        assertEquals("12", f[7]);
        // The service key is year, two-digit one-based month, two-digit date, slot and "#"; for
        // example year 2030, f[1]=2, f[2]=8 and slot 1 give "203003081#".
        String key = String.format("%s%02d%02d%s#", f[0], Integer.parseInt(f[1]) + 1, Integer.parseInt(f[2]), f[4]);
        // The service entry carries the register and remind numbers in its token, so an edit can
        // be seen there.
        assertTrue(remote(), remote().contains(key) && remote().contains("-12-10-15"));
        // The alarm's broadcast carries the record's notification text as its extra.
        assertEquals(f[10], alarmText(alarms().get(0)));

        // Row 0 is now the saved reminder, so tapping it opens setup to edit it.
        host.step("row:0");
        assertEquals(RemindDataSetup.class, host.current().getClass());
        host.step("text:remindNoInput=11");
        host.step("save");
        assertTrue(host.screen(), host.screen().contains("提醒號: 11"));
        String changed = stored().replace(";", "");
        assertEquals("11", changed.split(",")[8]);
        assertTrue(remote(), remote().contains(key) && remote().contains("-12-11-15"));
        // Saving an edit replaces the alarm; it does not add a second one.
        assertEquals(1, alarms().size());
        assertEquals(changed.split(",")[10], alarmText(alarms().get(0)));

        host.step("row:0");
        host.step("delete");
        assertEquals(RemindDataList.class, host.current().getClass());
        assertFalse(host.screen(), host.screen().contains("看診號碼"));
        // An empty string, not the "null" default from stored(), shows the key is still written
        // after the last delete.
        assertEquals("", stored());
        assertFalse(remote(), remote().contains(key));
        assertEquals(0, alarms().size());
    }

    @Test
    public void setupNeedsASessionAndNumbersAndNumbersEachReminderApart() {
        // An existing reminder with request code and id 5 makes 6 the next value.
        store(record(day(3), 2, 0, "7", "4", 5) + ";");
        host.launch(MainActivity.class);
        host.step("1002");
        host.step("addNewRemind");
        // A register number alone, with no session chosen, is rejected with the "資料不足" alert.
        host.step("text:registerNoInput=12");
        host.step("save");
        assertEquals(RemindDataSetup.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("資料不足"));
        host.step("ok");
        // A session plus a register number, still with no remind number, is rejected as well.
        host.step("row:0");
        host.step("save");
        assertTrue(host.screen(), host.screen().contains("資料不足"));
        host.step("ok");
        host.step("text:remindNoInput=10");
        host.step("save");
        // String.split drops the trailing empty piece after the last ";", so two records give
        // length 2.
        String[] reminds = stored().split(";");
        assertEquals(2, reminds.length);
        // alarm request code and remind id follow the largest stored ones
        assertEquals("6", reminds[1].split(",")[9]);
        assertEquals("6", reminds[1].split(",")[13]);
        assertEquals(2, alarms().size());
        // Delete on a new reminder has nothing to remove
        host.step("addNewRemind");
        // Deleting a reminder that was never saved returns to the list and leaves both records in
        // place.
        host.step("delete");
        assertEquals(RemindDataList.class, host.current().getClass());
        assertEquals(2, stored().split(";").length);
    }

    @Test
    public void theAlarmShowsTheReminderNotificationThatOpensTheApp() throws Exception {
        Calendar day = day(2);
        store(record(day, 1, 0, "12", "10", 7) + ";");
        host.launch(MainActivity.class);
        host.step("1002");
        List<ScheduledAlarm> alarms = alarms();
        assertEquals(1, alarms.size());
        // The alarm is expected at 12:00:00 on the reminder day for this slot-1 record;
        // milliseconds are not cleared, so both times are compared in whole seconds.
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        assertEquals(day.getTimeInMillis() / 1000, alarms.get(0).triggerAtTime / 1000);

        // Firing the alarm delivers its broadcast, and settle() runs the resulting work on the
        // main looper.
        shadowOf(alarmManager()).fireAlarm(alarms.get(0));
        host.settle();
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted notification is looked up under id 10; its ticker is field 10 of the record,
        // "門診提醒 7".
        Notification n = shadowOf(nm).getNotification(10);
        assertEquals("門診提醒 7", n.tickerText.toString());
        assertNotNull("its channel exists, or a device drops it", nm.getNotificationChannel(String.valueOf(n.getChannelId())));
        // The custom RemoteViews layout is inflated so that its text view can be read.
        View shown = n.contentView.apply(host.app, new FrameLayout(host.app));
        assertEquals("門診提醒 7", ((TextView) shown.findViewById(R.id.text)).getText().toString());
        // Posting the notification leaves the activity unchanged; only sending its content intent
        // brings up MainActivity.
        assertEquals(RemindDataList.class, host.current().getClass());
        n.contentIntent.send();
        host.settle();
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void anOnlineBookingRemovesItsReminderOnly() throws Exception {
        host.launch(MainActivity.class);
        // The helper is built directly, with a device string, the current activity and the same
        // preference file the tests read.
        RemindHelper helper = new RemindHelper("device:1", host.current(), "HospitalPlst");
        Calendar day = day(4);
        // Both records fall on the same day, but at different slots and departments, so only one
        // should match the booking.
        String booked = record(day, 1, 1, "12", "10", 1);
        String other = record(day, 2, 0, "8", "6", 2);
        helper.remindListAdd(booked);
        helper.remindListAdd(other);
        host.settle();
        // Here the month is made one-based to match the service key; record() stores it
        // zero-based.
        String key = String.format("%d%02d%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
        assertTrue(remote(), remote().contains(key + "1#") && remote().contains(key + "2#"));
        // The booking text gives the year as the Gregorian year minus 1911, with a zero-padded
        // month and date.
        String date = String.format("%d/%02d/%02d", day.get(Calendar.YEAR) - 1911, day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));

        helper.onLIneBookingRemove("A1," + date + ",1,小兒科,陳美玲,午");
        host.settle();
        assertEquals(other + ";", stored());
        assertFalse(remote(), remote().contains(key + "1#"));
        assertTrue(remote(), remote().contains(key + "2#"));
        // Only the other reminder's alarm is left, as its text "門診提醒 2" shows.
        assertEquals(1, alarms().size());
        assertEquals("門診提醒 2", alarmText(alarms().get(0)));

        // the same day's evening booking at the other department matches nothing
        helper.onLIneBookingRemove("A1," + date + ",1,小兒科,陳美玲,晚");
        host.settle();
        assertEquals(other + ";", stored());
        assertEquals(1, alarms().size());
    }

    /** Today moved by the given number of days. */
    private static Calendar day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c;
    }

    /**
     * Fields in order: year, zero-based month, date, day of week, slot, dept, dept+1, register
     * number, remind number, code, "門診提醒 " plus code, doctor, department name and code again; the
     * code serves as the alarm request code and the remind id.
     */
    private static String record(Calendar c, int slot, int dept, String registerNo, String remindNo, int code) {
        return c.get(Calendar.YEAR) + "," + c.get(Calendar.MONTH) + "," + c.get(Calendar.DATE) + ","
                + c.get(Calendar.DAY_OF_WEEK) + "," + slot + "," + dept + "," + (dept + 1) + "," + registerNo + "," + remindNo + "," + code
                + ",門診提醒 " + code + ",王大明,家醫科," + code;
    }

    private void store(String list) {
        // commit() writes synchronously, so the list is stored before the activity launches and
        // reads it.
        host.app.getSharedPreferences("HospitalPlst", Context.MODE_PRIVATE).edit().putString("remindList", list).commit();
    }

    private String stored() {
        // The "null" default tells an absent key apart from an empty list.
        return host.app.getSharedPreferences("HospitalPlst", Context.MODE_PRIVATE).getString("remindList", "null");
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf(alarmManager()).getScheduledAlarms();
    }

    private static String alarmText(ScheduledAlarm alarm) {
        // Each alarm must be a broadcast PendingIntent addressed to AlarmReceiver; its
        // "notification content" extra is what the notification will show.
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("notification content");
    }

    /** The reminders that the remind service keeps, key#token a line. */
    private static String remote() throws Exception {
        // A new connection is opened on each call, so every assertion sees the service's list as
        // it stands at that moment.
        try (InputStream in = new URL("https://remind-service.example/clinic/getUserRemindList").openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
