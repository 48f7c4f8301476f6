/*
 * Exercises the shared library: CommonFunction's text, image and alert helpers,
 * SharedPerferenceHelper, the doctor lists from ServiceCommonFunction, parcelling of the data
 * classes, NetworkHelper, and the AsyncTask fetchers GetRegisterTable, GetNewsList,
 * GetClassroomList, GetClinicHourTable and ADHelper. The fetchers report to a Listener, which
 * records the int codes and bundles they send. The test thread waits on each task through done(),
 * with a ten-second limit. Data files are replaced with AppHost.data and put back in finally
 * blocks, and AppHost.startStubs runs before each test.
 */
package com.dradetor.mobile.register.common.libary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.dradetor.hospital.register.chujen.AppHost;
import com.dradetor.mobile.register.common.libary.adhelper.ADHelper;
import com.dradetor.mobile.register.common.libary.adhelper.GetADDataCallBack;
import com.dradetor.mobile.register.common.libary.adhelper.data.ADItem;
import com.dradetor.mobile.register.common.libary.data.*;
import com.dradetor.mobile.register.common.libary.subfunction.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private static final String AD = "https://ad-storage.example/ads/chujen/";
    private final AppHost host = new AppHost();

    /** Counts the returns that tag 999 asks for. */
    public static class Probe extends CommonFunctionCallBackActivity {
        /**
         * Raised by callBackFunctionReturn, so a test can tell how many times a dialog called
         * back.
         */
        int returns;

        @Override
        public void callBackFunctionReturn() {
            returns++;
        }
    }

    /** Stands for HospitalServices to the fetch helpers and keeps what they report. */
    static class Listener extends ContextWrapper implements GetInternetDataCallBack, GetADDataCallBack {
        /**
         * Copy-on-write lists let callbacks from task threads append while the test thread reads.
         */
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        final List<Bundle> bundles = new CopyOnWriteArrayList<>();

        Listener(AppHost host) {
            // Wraps the real application context, so helpers that need a Context work through the
            // listener.
            super(host.app);
        }

        public void getMessageFromSubClass(int msg) {
            codes.add(msg);
        }

        public void getMessageFromSubClassByBundle(Bundle bundle) {
            bundles.add(bundle);
        }
    }

    @Before
    public void stubs() {
        AppHost.startStubs();
    }

    @Test
    public void libraryCallsTurnTextAndAdImagesIntoViews() {
        CommonFunction cf = new CommonFunction("test", host.app);
        // Numeric HTML entities such as "&#20013;" become their characters, and the plain text
        // around them is kept.
        assertEquals("中文 ok", CommonFunction.htmlUnicodeToJavaUnicode("&#20013;&#25991; ok"));
        // The two names are separated by "#": passing true picks the first one, the one-argument
        // form picks the second, and a single name comes back as it is.
        assertEquals("王大明", cf.getDocNameByWeekIndex("王大明#林小華", true));
        assertEquals("林小華", cf.getDocNameByWeekIndex("王大明#林小華"));   // this constructor keeps isSingleWeek false
        assertEquals("陳美玲", cf.getDocNameByWeekIndex("陳美玲", true));
        ImageView scaled = new ImageView(host.app);
        // The source image is 64x32; scaling to width 32 halves both sides, giving 32x16.
        cf.LoadImageFromWeb(AD + "ad01.png", scaled, 32);
        Bitmap b = ((BitmapDrawable) scaled.getDrawable()).getBitmap();
        assertEquals("64x32 scaled to width 32", "32 16", s(b.getWidth(), b.getHeight()));
        ImageView full = new ImageView(host.app);
        // downloadFile keeps the original size, so the width stays 64.
        cf.downloadFile(AD + "ad02.png", full);
        assertEquals(64, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void helpersLeaveBadTextAndMissingImagesAlone() throws IOException {
        // An entity with no closing ";" is left as literal text.
        assertEquals("a&#20013 b", CommonFunction.htmlUnicodeToJavaUnicode("a&#20013 b"));
        CommonFunction cf = new CommonFunction("test", host.app);
        // A file the server does not have and a port with no listener both leave the views without
        // a drawable.
        for (String url : new String[]{AD + "none.png", "https://localhost:" + closedPort() + "/ad01.png"}) {
            ImageView a = new ImageView(host.app);
            ImageView b = new ImageView(host.app);
            cf.LoadImageFromWeb(url, a, 32);
            cf.downloadFile(url, b);
            assertTrue(url, a.getDrawable() == null && b.getDrawable() == null);
        }
    }

    @Test
    public void alertsShowTheirCodeTextAnd999Returns() throws InterruptedException {
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        CommonFunction cf = new CommonFunction("test", probe, false, 0, 1100);
        // Each entry is code, title and message separated by spaces; split with limit -1 keeps
        // trailing empty strings, so "1234  " gives an empty title and an empty message.
        String[] texts = {"9002 網路問題 離開程式", "52013 網路問題 離開程式", "9004 網路延誤 就診資訊", "9006 讀取完成 沒有下一頁",
                "9005 錯誤 發生異常", "52014 錯誤 發生異常", "9001 網路延誤 門診相關資訊", "9003 網路問題 尚未取得門診資訊", "1234  "};
        for (String text : texts) {
            String[] want = text.split(" ", -1);
            cf.ShowAlertDialog(Integer.parseInt(want[0]), 0);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a missing title or message into "null", which is then cleared
            // to an empty string for comparison.
            String title = String.valueOf(shadowOf(d).getTitle()).replace("null", "");
            String message = String.valueOf(shadowOf(d).getMessage()).replace("null", "");
            assertEquals(text, want[1], title);
            assertTrue(text, want[2].isEmpty() ? message.isEmpty() : message.contains(want[2]));
            click(d);
        }
        // None of the listed codes calls back to the activity.
        assertEquals(0, probe.returns);
        // The dialog is requested from a background thread; join waits for that call, and settle()
        // runs whatever it posted to the main looper.
        Thread worker = new Thread(() -> cf.showAlertDialog(probe, "標題", "內容", 999));
        worker.start();
        worker.join();
        host.settle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("標題", shadowOf(d).getTitle());
        click(d);
        // Only the 999 dialog's button calls callBackFunctionReturn.
        assertEquals(1, probe.returns);
    }

    @Test
    public void sharedPreferenceHelperReadsFromItsSnapshot() {
        SharedPerferenceHelper h = new SharedPerferenceHelper(host.app, "test");
        // A missing key reads as null through the snapshot and as "nil" when read from a named
        // file.
        assertEquals("null nil", s(h.getData("count"), h.getData("test", "count")));
        h.saveItTo("count", "7");
        assertEquals(7, h.getIntData("count"));
        // Saving to "Other" moves the snapshot to that file, so "count" from "test" now reads as
        // null.
        h.saveItTo("Other", "name", "王大明");
        assertEquals("the snapshot follows the last file saved to", "王大明 null", s(h.getData("name"), h.getData("count")));
        // Clearing "Other" empties the file while the snapshot still holds "name".
        h.removeAllValue("Other");
        assertEquals("clearing leaves the snapshot", "王大明 nil", s(h.getData("name"), h.getData("Other", "name")));
        // A new helper on "test" reads 7 from the file, showing the first save was written.
        assertEquals("7", new SharedPerferenceHelper(host.app, "test").getData("count"));
    }

    @Test
    public void doctorListsComeFromCommandPool() {
        DoctorList[] all = ServiceCommonFunction.initDocList();
        DoctorList d = ServiceCommonFunction.initDocArrayList().get(1);
        ArrayList<ArrayList<DoctorList>> byDept = ServiceCommonFunction.initDocArrayListByDept();
        // Name, id, department, title and dept id of the second doctor in the list.
        assertEquals("林小華 D002 家醫科 2 0", s(d.getName(), d.getdID(), d.getDepartment(), d.getTitle(), d.getDeptID()));
        assertEquals("4 陳美玲 1", s(all.length, all[2].getName(), all[2].getDeptID()));
        // The outer list is grouped by department index, and each inner list keeps its doctors in
        // order.
        assertEquals("王大明 張志強", s(byDept.get(0).get(0).getName(), byDept.get(1).get(1).getName()));
    }

    @Test
    public void dataClassesSurviveTheServiceBundles() {
        NewsItem n = new NewsItem();
        n.setTitle("標題");
        n.setMessage("內文");
        Bundle bundle = new Bundle();
        // pares reads the comma fields; the item's toString gives back the first eight of them.
        bundle.putParcelableArrayList("r", new ArrayList<>(Arrays.asList(new RegisterItem().pares("12,5,3,1,2,0,d001,1,三診,王大明,院長"))));
        bundle.putParcelableArrayList("c", new ArrayList<>(Arrays.asList(new ClinicItem("2030,3,8,8,1,2,2,小兒科,陳美玲"))));
        bundle.putParcelableArrayList("a", new ArrayList<>(Arrays.asList(new ADItem("ad01.png,70,0,8", "chujen"))));
        bundle.putParcelableArrayList("n", new ArrayList<>(Arrays.asList(n)));
        // The Bundle is written to a Parcel and read back, as it is when it crosses to a service.
        Parcel p = Parcel.obtain();
        bundle.writeToParcel(p, 0);
        p.setDataPosition(0);
        Bundle back = Bundle.CREATOR.createFromParcel(p);
        // Without the test's class loader, the Bundle could not find the library's Parcelable
        // classes when unparcelling.
        back.setClassLoader(getClass().getClassLoader());
        RegisterItem r2 = back.<RegisterItem>getParcelableArrayList("r").get(0);
        assertEquals("12,5,3,1,2,0,d001,1 三診 王大明 院長", s(r2, r2.getRoomString(), r2.getDoctorName(), r2.getTitleString()));
        ClinicItem c2 = back.<ClinicItem>getParcelableArrayList("c").get(0);
        assertEquals("2030 3 8 8 1 2 2 小兒科 陳美玲", s(c2.getYear(), c2.getMonth(), c2.getDay(), c2.getDayIndex(), c2.getTime(),
                c2.getRoomID(), c2.getDeptID(), c2.getDeptName(), c2.getDocName()));
        ADItem a = back.<ADItem>getParcelableArrayList("a").get(0);
        assertEquals("ad01.png 70 0 8", s(a.getFileName(), a.getShowPercent(), a.getIndexOrder(), a.getFirstShow()));
        NewsItem n2 = back.<NewsItem>getParcelableArrayList("n").get(0);
        assertEquals("標題 內文 null", s(n2.getTitle(), n2.getMessage(), n2.getUrlString()));
        // The fields are comma-separated, and the memo is the ninth one, "請改掛".
        ClinichRestHourList rest = new ClinichRestHourList("2030/03/08,1,五,2,3,王大明,林小華,代診,請改掛,d001,家醫科");
        Parcel q = Parcel.obtain();
        rest.writeToParcel(q, 0);
        q.setDataPosition(0);
        ClinichRestHourList rest2 = ClinichRestHourList.CREATOR.createFromParcel(q);
        assertEquals("the memo is field 8", "請改掛 d001 家醫科", s(rest2.getMemo(), rest2.getDocIDString(), rest2.getDeptName()));
        // whatever an item's hash code, it holds no file descriptor, or a device refuses the Intent
        for (int i = 0; i < 20; i++) {
            // Each round builds a new set of items, one of every data class, and checks that the
            // Intent holds no file descriptors.
            Intent it = new Intent().putParcelableArrayListExtra("all", new ArrayList<Parcelable>(Arrays.asList(new RegisterItem(),
                    new ClinicItem("2030,3,8,8,1,2,2,小兒科,陳美玲"), new ADItem("ad01.png,70,0,8", "chujen"), new NewsItem(),
                    new QAItem(), new QAReplyItem(), new DailyClinicItem(), new ClinichHourList(), new ClinichRestHourList())));
            assertFalse(it.hasFileDescriptors());
        }
    }

    @Test
    public void networkHelperAnswersEveryCallWithATaskReturn() throws IOException {
        // Query parameters go into the params map, and the reply is a date;title;… line.
        TaskReturn ok = NetworkHelper.get(params("https://clinic-service.example/common/aboutNews", "method", "show", "clinicID", "00111"));
        assertTrue(ok.getResponseMessage(), s(ok.getResponseCode(), ok.getResponseMessage()).startsWith("200 2025/01/06;春節門診時間公告;"));
        // Without method and clinicID, the service answers 404 and NetworkHelper reports its code
        // and message.
        TaskReturn missing = NetworkHelper.get(params("https://clinic-service.example/common/aboutNews"));
        assertEquals("404 Not Found", s(missing.getResponseCode(), missing.getResponseMessage()));
        // When the connection cannot be made, the code is -1 instead of an exception.
        assertEquals(-1, NetworkHelper.get(params("https://localhost:" + closedPort() + "/")).getResponseCode());
    }

    @Test
    public void registerAndNewsParsersKeepOnlyWholeLines() throws Exception {
        Listener l = new Listener(host);
        try {
            // The header line is skipped; each later row has ten ";" fields, and the parsed rows
            // are reported with code 10033.
            AppHost.data("register.txt", "head\n5;3;二診;-;王大明;d001;院長;-;1;0\n6;4;九診;-;陳美玲;d003;副院長;-;2;1\n7;0;五診;-;林小華;d002;主治醫師;-;1;2");
            GetRegisterTable table = new GetRegisterTable(l);
            done(table.getRegisterTable);
            ArrayList<RegisterItem> rows = table.getRegisterInfoLst();
            assertEquals(Arrays.asList(10033), l.codes);
            assertEquals("room status, row by row", "2 2 1 3 5 1", s(rows.get(0).getRoom(),
                    rows.get(0).getStatus(), rows.get(1).getRoom(), rows.get(1).getStatus(), rows.get(2).getRoom(), rows.get(2).getStatus()));
            // The second row has only three fields, so the whole fetch is dropped: the old list
            // object is kept and no code is sent.
            AppHost.data("register.txt", "head\n5;3;二診;-;王大明;d001;院長;-;1;0\n8;1;一診");
            table.startToGetRegisterData();
            done(table.getRegisterTable);
            assertTrue("a short row drops the whole fetch", table.getRegisterInfoLst() == rows && l.codes.size() == 1);

            // Only lines with at least three ";" fields are kept, extra fields are ignored, and
            // "x", the title-only line and the empty line are dropped, leaving 2 items.
            AppHost.data("news.txt", "2030/01/02;標題一;內文;多的\nx\n2030/01/03;只有標題\n\n2030/01/04;標題二;內文二");
            GetNewsList news = new GetNewsList(l);
            done(news.startGetNewsList);
            // The fetch itself sends one bundle, and asking afterwards sends a second; both carry
            // flag 10083 and the same two items.
            news.getNewsListBack();
            assertEquals(2, l.bundles.size());
            for (Bundle b : l.bundles) {
                ArrayList<NewsItem> items = b.getParcelableArrayList("new News list");
                assertEquals("10083 2 標題一 內文 標題二", s(b.getInt("Intent.Flag"), items.size(), items.get(0).getTitle(),
                        items.get(0).getMessage(), items.get(1).getTitle()));
            }
            // Asking before the task has run still ends with the full list once the task
            // completes.
            GetNewsList early = new GetNewsList(l);
            early.getNewsListBack();
            done(early.startGetNewsList);
            assertEquals("asked again before the first fetch ended", 2, early.getNewsList().size());
        } finally {
            AppHost.restore("register.txt", "news.txt");
        }
    }

    @Test
    public void classroomAndClinicHourParsersFollowTheirLines() throws Exception {
        Listener l = new Listener(host);
        try {
            // With no classroom file, the fetch reports 100921.
            AppHost.data("classroom.txt", null);
            done(new GetClassroomList(l).startGetClassroomList);
            assertEquals(Arrays.asList(100921), l.codes);
            AppHost.restore("classroom.txt");
            GetClassroomList rooms = new GetClassroomList(l);
            rooms.getClassroomListBack();
            done(rooms.startGetClassroomList);
            assertEquals("asked again before the first fetch ended", 3, rooms.getClassroomList().size());

            // Each line is weekday, slot, room, dept id, department and doctor; for each weekday,
            // slot 1 room 1 appears twice and slot 3 room 2 once.
            StringBuilder roster = new StringBuilder();
            for (int w = 1; w <= 7; w++) {
                roster.append(w).append(",1,1,2,小兒科,陳美玲\n").append(w).append(",3,2,1,家醫科,王大明\n").append(w).append(",1,1,1,家醫科,林小華\n");
            }
            AppHost.data("roster.txt", roster.toString());
            GetClinicHourTable hours = new GetClinicHourTable(l);
            done(hours.getClinicTable);
            LocalDate today = LocalDate.now();
            LocalDate last = today.withDayOfMonth(today.lengthOfMonth());
            // The earlier 100921 stays in the list, and a good roster adds 10043.
            assertEquals(Arrays.asList(100921, 10043), l.codes);
            // Dept id 1 (家醫科) sorts before dept id 2 (小兒科), whatever the order in the file.
            assertEquals("ordered by deptID", "[家醫科, 小兒科]", hours.getDeptList().toString());
            assertEquals("the first label stays first", "[小兒科 陳美玲 醫師, 家醫科 林小華 醫師, 家醫科 王大明 醫師]", hours.getDoctorList().toString());
            Map<String, ClinicItem> now = hours.getTodayClinicHourList();
            // Today's map is keyed by slot-room, so the two "1-1" lines share a key and the later
            // line replaces the earlier one, leaving 2 entries.
            assertEquals("the later 1-1 session wins", "2 林小華", s(now.size(), now.get("1-1").getDocName()));
            // The maximum date is the last day of the current month as year:month:day without
            // padding, for example 2030:3:31.
            assertEquals(s(last.getYear(), last.getMonthValue(), last.getDayOfMonth()).replace(' ', ':'), hours.getMaxDateString());
            int sessions = hours.getBookingList().size();
            // Fetching the same roster again must give the same counts, not doubled ones.
            hours.startToGetClinicHourTable();
            done(hours.getClinicTable);
            assertEquals("a refetch replaces", s(sessions, "[家醫科, 小兒科]", 3), s(hours.getBookingList().size(), hours.getDeptList(), hours.getDoctorList().size()));
            // "1,1" lines have too few fields, so this fetch fails with 10042 and the "got data"
            // flag stays false.
            AppHost.data("roster.txt", roster + "1,1\n2,1\n3,1\n4,1\n5,1\n6,1\n7,1\n");
            GetClinicHourTable shortLine = new GetClinicHourTable(l);
            done(shortLine.getClinicTable);
            assertEquals("a short line fails the fetch", Arrays.asList(100921, 10043, 10043, 10042), l.codes);
            assertFalse(shortLine.isGetInternetData());
            // A header with no sessions still counts as fetched.
            AppHost.data("roster.txt", "星期,時段,診間,科別代號,科別,醫師\n");
            GetClinicHourTable none = new GetClinicHourTable(l);
            done(none.getClinicTable);
            assertTrue("a month without sessions is fetched", none.isGetInternetData());
        } finally {
            AppHost.restore("classroom.txt", "roster.txt");
        }
    }

    @Test
    public void adHelperKeepsTheListedImagesAndBuildsTheShowTable() throws Exception {
        Listener l = new Listener(host);
        File dir = host.app.getDir("adTemp", 0);
        // A copy of ad01.png already in the cache holds the text "cached", which shows whether a
        // fetch overwrote it.
        Files.write(new File(dir, "ad01.png").toPath(), "cached".getBytes());
        try {
            ADHelper ad = fetchAds(l);
            assertEquals(Arrays.asList(99013), l.codes);
            // A listed file that is already cached is not downloaded again.
            assertEquals("cached", new String(Files.readAllBytes(new File(dir, "ad01.png").toPath())));
            assertTrue(ad.isReady() && new File(dir, "ad02.png").length() > 0);
            // Percent slots are filled by each ad's share: 70 for the first ad gives indexes 0–69
            // as 0, and the rest, from 70, go to the second ad.
            assertEquals("70 zeros then 30 ones", "100 69 70", s(ad.getPercentArray().size(),
                    ad.getPercentArray().lastIndexOf(0), ad.getPercentArray().indexOf(1)));
            assertEquals("0 8 5", s(ad.getFirstShowIndex(), ad.getFirstShowTime(), ad.getNormalShowTime()));
            AppHost.data("ads.txt", "ads,4\nad02.png,100,1,5");
            ad = fetchAds(l);
            // No ad is marked to show first, so the index is -1 and the first show time falls back
            // to the header's 4.
            assertEquals("no first ad: normal time", "-1 4", s(ad.getFirstShowIndex(), ad.getFirstShowTime()));
            // An ad missing from the new list is deleted from the cache.
            assertFalse(new File(dir, "ad01.png").exists());
            // A missing list and a header with no show time each fail with 99012.
            AppHost.data("ads.txt", null);
            fetchAds(l);
            AppHost.data("ads.txt", "ads\nad02.png,100,1,5");
            fetchAds(l);
            assertEquals("a missing list, then one without a show time", Arrays.asList(99013, 99013, 99012, 99012), l.codes);
        } finally {
            AppHost.restore("ads.txt");
        }
    }

    private static ADHelper fetchAds(Listener l) throws Exception {
        ADHelper ad = new ADHelper(l, "chujen");
        ad.startToGetAD();
        done(ad.getADList);
        return ad;
    }

    private void click(AlertDialog d) {
        // The alert dialogs here are closed with their neutral button, and settle() then runs the
        // click's follow-up work.
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        host.settle();
    }

    /**
     * Joins the parts with single spaces, so several values can be checked in one assertEquals; a
     * null part shows as "null".
     */
    private static String s(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object o : parts) sb.append(sb.length() > 0 ? " " : "").append(o);
        return sb.toString();
    }

    /**
     * keyValues is read in pairs, key then value, into the request parameters.
     */
    private static TaskParams params(String url, String... keyValues) {
        TaskParams p = new TaskParams();
        p.setUrlString(url);
        for (int i = 0; i < keyValues.length; i += 2) p.getParams().put(keyValues[i], keyValues[i + 1]);
        return p;
    }

    private static int closedPort() throws IOException {
        // The socket binds a free loopback port and closes at once, so a later connection to that
        // port is expected to be refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    private static void done(AsyncTask<?, ?, ?> task) throws Exception {
        // Blocks until the task finishes; a task exception comes back wrapped in
        // ExecutionException, and a task running over ten seconds throws TimeoutException.
        task.get(10, TimeUnit.SECONDS);
    }
}
