/*
 * Runs the pages that fetch data (room progress, clinic hours, news, the classroom, the report
 * page and the ads) and checks how each behaves with good, empty or missing replies. AppHost.data
 * sets what a named file yields, null meaning nothing, and AppHost.restore sets it back. Each test
 * restores in a finally block, so a failed assertion cannot leave changed data for later tests.
 * The last two tests pause and resume pages through Instrumentation and follow when
 * HospitalServices stops and when it starts again.
 */
package com.dradetor.hospital.register.chujen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dradetor.hospital.register.chujen.function.Classroom;
import com.dradetor.hospital.register.chujen.function.GGAWebView;
import com.dradetor.hospital.register.chujen.function.NewsDetail;
import com.dradetor.hospital.register.chujen.function.NewsList;
import com.dradetor.hospital.register.chujen.function.OnLineClinicHourList;
import com.dradetor.hospital.register.chujen.function.Teenager;
import com.dradetor.hospital.register.chujen.register.DepartmentRegisterReader;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.Chujen.HospitalServices;
import com.dradetor.mobile.register.common.libary.adhelper.ADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;

/** The pages that fetch from the web-service stand-in, the ads and the service's stop rules, driven through AppHost. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    private final AppHost host = new AppHost();
    /**
     * Runs pause and resume on the current page directly, so the service's stop countdown can be
     * started and cancelled.
     */
    private final Instrumentation lifecycle = InstrumentationRegistry.getInstrumentation();

    /**
     * Checks each text in turn; a failure prints the whole screen.
     */
    private void has(String... texts) {
        String screen = host.screen();
        for (String text : texts) assertTrue(text + " not in\n" + screen, screen.contains(text));
    }

    private void on(Class<?> page) {
        // The screen text is the failure message, so landing on the wrong page shows what that
        // page held.
        assertEquals(host.screen(), page, host.current().getClass());
    }

    // ---------------------------------------------------------------- room progress (1001)

    @Test
    public void roomProgressShowsTheServiceRows() {
        host.launch(MainActivity.class);
        host.step("1001");
        on(DepartmentRegisterReader.class);
        has("王大明", "一診", "陳美玲", "就診號以實際醫師看診為準");
    }

    @Test
    public void roomProgressAlertsBeforeDataAndRefreshesEvery90Ticks() throws Exception {
        try {
            AppHost.data("register.txt", null);
            // With no register data, 1001 stays on the menu and shows an alert instead of opening
            // an empty page.
            host.launch(MainActivity.class);
            host.step("1001");
            on(MainActivity.class);
            has("尚未取得就診資訊");
            host.step("ok");
            AppHost.restore("register.txt");
            // 90 ticks give the service time to fetch the restored data before 1001 is tried
            // again.
            host.advance(90);
            host.step("1001");
            on(DepartmentRegisterReader.class);
            has("王大明");
            AppHost.data("register.txt", "號碼;狀態;診間\n");
            // Trace: the reply now holds only a header line. After 60 ticks the old rows still
            // show; after 100 the page has read the new reply and shows its empty message. The two
            // checks bracket the 90-tick refresh.
            host.advance(60);
            has("王大明");
            host.advance(40);
            has("目前沒有就診號碼");
        } finally {
            AppHost.restore("register.txt");
        }
    }

    // ---------------------------------------------------------------- clinic hours (1004)

    @Test
    public void clinicHoursShowThisMonthFromToday() {
        host.launch(MainActivity.class);
        host.step("1004");
        on(OnLineClinicHourList.class);
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. DAY_OF_WEEK runs from 1 (Sunday) to 7 and
        // indexes CommandPool.weekday directly; for example, MONTH 3 prints 4 and a Monday reads
        // weekday[2].
        has("家醫科\n" + String.format("%d月%d%s 早診 診間1 ", c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), CommandPool.weekday[c.get(Calendar.DAY_OF_WEEK)]));
    }

    @Test
    public void clinicHoursAlertUntilTheScheduleIsFetched() throws Exception {
        try {
            AppHost.data("roster.txt", null);
            host.launch(MainActivity.class);
            host.step("1004");
            on(MainActivity.class);
            has("目前尚未取得門診相關資訊");
            host.step("ok");
            AppHost.restore("roster.txt");
            // Restoring the file is not enough on its own: this 1004 still alerts, and only the
            // next try opens the page.
            host.step("1004");
            has("目前尚未取得門診相關資訊");
            host.step("ok");
            host.step("1004");
            on(OnLineClinicHourList.class);
            has("家醫科");
        } finally {
            AppHost.restore("roster.txt");
        }
    }

    // ---------------------------------------------------------------- news (1006)

    @Test
    public void newsListOpensItsDetailAndBackReturnsToTheList() {
        host.launch(MainActivity.class);
        host.step("1006");
        on(NewsList.class);
        has("2025/01/06", "春節門診時間公告", "流感疫苗開打");
        host.step("row:1");
        on(NewsDetail.class);
        has("公費流感疫苗開始施打");
        // Back from the detail returns to the list, not to the menu.
        host.step("back");
        on(NewsList.class);
        has("網路掛號系統維護");
    }

    @Test
    public void newsFailuresAlertAndReturnToTheMenu() throws Exception {
        try {
            AppHost.data("news.txt", null);
            host.launch(MainActivity.class);
            host.step("1006");
            // With no news reply, 1006 alerts and ok brings the user back to the menu.
            has("請檢查網路連線是否可以使用");
            host.step("ok");
            on(MainActivity.class);
            AppHost.restore("news.txt");
            host.step("1006");
            has("春節門診時間公告");
            // 100822 is what GetNewsList reports when reading a reply throws; the stand-in's data cannot make that happen.
            host.service.get().getMessageFromSubClass(100822);
            // settle lets the posted error reach the page before the screen is read.
            host.settle();
            has("發生異常");
            host.step("ok");
            // The error alert's ok also leaves the list for the menu.
            on(MainActivity.class);
        } finally {
            AppHost.restore("news.txt");
        }
    }

    // ---------------------------------------------------------------- classroom

    @Test
    public void classroomShowsCoursesAndCallsToBook() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        try {
            // a block with too few fields is no course; the courses after it keep their own buttons
            String courses = new String(Files.readAllBytes(Paths.get("stubs/data/classroom.txt")), "UTF-8");
            // replaceFirst reads "\n" as a regex for the first line break, so the short block
            // lands right after the file's first line.
            AppHost.data("classroom.txt", courses.replaceFirst("\n", "\n2030/01/01;短\n"));
            // Classroom is launched directly, without going through the menu.
            host.launch(Classroom.class);
            has("2030年", "新生兒照護入門", "陳美玲 副院長", "請攜帶媽媽手冊");
            // Inside Classroom, 1001 brings up another course, whose texts are checked next.
            host.step("1001");
            has("幼兒發燒處理", "張志強 醫師", "4月12日");
            host.step("callThePhone");
            // The booking call first asks for confirmation; yes then places the call.
            has("是否要撥打電話到媽媽教室預約上課?");
            host.step("yes");
            Intent call = host.external.get(host.external.size() - 1);
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:0200000000", call.getDataString());
        } finally {
            AppHost.restore("classroom.txt");
        }
    }

    @Test
    public void classroomWithoutCoursesAlertsAndGoesBack() throws Exception {
        try {
            AppHost.data("classroom.txt", null);
            host.launch(Classroom.class);
            has("網路問題");
            host.step("ok");
            // The dialog count after closing the alert; callThePhone with no course loaded must
            // not add a dialog.
            int shown = host.dialogs().size();
            host.step("callThePhone");
            assertEquals("nothing to dial", shown, host.dialogs().size());
            host.step("ret");
            // A reply that holds one text line and no course block.
            AppHost.data("classroom.txt", "媽媽教室課程需電話預約，名額有限，額滿為止。\n");
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from the
            // application context rather than from an activity.
            host.app.startActivity(new Intent(host.app, Classroom.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            host.settle();
            has("目前沒有可以顯示的媽媽教室資訊");
            host.step("ok");
            // Closing this alert also ends the page and returns to the menu.
            on(MainActivity.class);
        } finally {
            AppHost.restore("classroom.txt");
        }
    }

    // ---------------------------------------------------------------- report page

    @Test
    public void reportPageLoadsTheReturnedUrl() {
        host.launch(GGAWebView.class);
        WebView web = (WebView) host.find("base", WebView.class);
        // The loaded address carries the HOSID value and an empty ID parameter.
        assertEquals("https://register-service.example/report?HOSID=1981&ID=", shadowOf(web).getLastLoadedUrl());
        // the page's WebView client closes 載入中... once the report has loaded
        assertTrue(host.screen(), host.dialogs().isEmpty());
    }

    @Test
    public void reportPageFailureAlertsAndEndsItsTaskHoweverTheAlertCloses() throws Exception {
        try {
            AppHost.data("report.html", null);
            host.launch(MainActivity.class);
            // Closing the alert by its ok button or by cancel, as back would, must end the report
            // page and return to the menu in both cases.
            for (String close : new String[]{"button", "back"}) {
                host.app.startActivity(new Intent(host.app, GGAWebView.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                host.settle();
                on(GGAWebView.class);
                has("請檢查網路連線是否可以使用");
                if (close.equals("button")) host.find("ok", View.class).performClick();
                else host.dialogs().get(0).cancel();
                host.settle();
                on(MainActivity.class);
            }
            // After both failures the menu still works: news opens and shows its rows.
            host.step("1006");
            has("春節門診時間公告");
        } finally {
            AppHost.restore("report.html");
        }
    }

    // ---------------------------------------------------------------- ads

    private static final String ADS = "ads,5\nad01.png,0,0,8\nad02.png,100,1,5\n";

    /** The file name of the ad image on the page (legacy graphics name a decoded file's bitmap by its path). */
    private String shownAd() {
        ImageView image = (ImageView) ((ADView) host.find(null, ADView.class)).getChildAt(0);
        String shown = shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getDescription();
        // When the description has no '/', lastIndexOf gives -1 and the whole description is kept.
        return shown.substring(shown.lastIndexOf('/') + 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void newsListShowsTheServedAdsByTheirTable() throws Exception {
        File temp = host.app.getDir("adTemp", Context.MODE_PRIVATE);
        // A leftover file is placed in adTemp first, to check that the folder ends up holding only
        // the served images.
        Files.write(new File(temp, "old.png").toPath(), new byte[]{1});
        try {
            AppHost.data("ads.txt", ADS);
            host.launch(MainActivity.class);
            host.step("1006");
            host.advance(3);
            assertEquals("ad01.png", shownAd());
            String[] files = temp.list();
            // File.list returns names in no fixed order, so they are sorted before comparing.
            Arrays.sort(files);
            assertArrayEquals(new String[]{"ad01.png", "ad02.png"}, files);
            // Ten ticks later the view has moved on to the second image.
            host.advance(10);
            assertEquals("ad02.png", shownAd());
        } finally {
            AppHost.restore("ads.txt");
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void adStopsWhileThePageIsPausedAndGoesOnAfter() throws Exception {
        try {
            AppHost.data("ads.txt", ADS);
            host.launch(MainActivity.class);
            host.step("1006");
            host.advance(3);
            ADView ad = (ADView) host.find(null, ADView.class);
            // Pausing the news page stops its ad: isStop becomes true, and 8 ticks later the first
            // image is still shown.
            lifecycle.callActivityOnPause(host.current());
            assertTrue(ad.isStop());
            host.advance(8);
            assertEquals("ad01.png", shownAd());
            // Resuming starts the ad again, and once settled it shows the second image.
            lifecycle.callActivityOnResume(host.current());
            host.settle();
            assertFalse(ad.isStop());
            assertEquals("ad02.png", shownAd());
        } finally {
            AppHost.restore("ads.txt");
        }
    }

    // ---------------------------------------------------------------- HospitalServices

    @Test
    public void serviceStopsTenTicksAfter1001AndThePageGoesHome() {
        host.launch(MainActivity.class);
        host.step("1007");
        Activity page = host.current();
        HospitalServices service = host.service.get();
        // Pausing starts the countdown. After 9 ticks the page and the service are unchanged; at
        // tick 10 the page is finishing, the menu is shown and host.service holds a new instance.
        lifecycle.callActivityOnPause(page);
        host.advance(9);
        assertSame(page, host.current());
        assertSame(service, host.service.get());
        host.advance(1);
        assertTrue(page.isFinishing());
        on(MainActivity.class);
        assertNotSame(service, host.service.get());
        for (ShadowApplication.Wrapper w : shadowOf(host.app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof HospitalServices.GetMessageFromUserInterface) {
                // The service's command receiver must be registered as not exported, so that only
                // the app's own broadcasts reach it.
                assertEquals("only this app drives the service", Context.RECEIVER_NOT_EXPORTED, w.flags);
            }
        }
        for (Intent sent : shadowOf(host.app).getBroadcastIntents()) {
            // Every broadcast sent has the app's package set, which keeps delivery inside the app.
            assertEquals("replies stay in the app", host.app.getPackageName(), sent.getPackage());
        }
    }

    @Test
    public void service1002KeepsItAndAPageStartedWhileItIsDownRestarts() {
        host.launch(MainActivity.class);
        host.step("1007");
        Activity page = host.current();
        lifecycle.callActivityOnPause(page);
        host.advance(5);
        // Trace: the page is paused for 5 ticks and then resumed; after 15 more ticks, 20 in all,
        // it is still current, so resuming before tick 10 cancels the stop.
        lifecycle.callActivityOnResume(page);
        host.advance(15);
        assertSame(page, host.current());
        host.step("ret");
        Activity main = host.current();
        lifecycle.callActivityOnPause(main);
        // Pausing the menu itself for 10 ticks stops the service, and host.service becomes null.
        host.advance(10);
        assertNull(host.service);
        // A page started while the service is down starts the service again and sends the user to
        // a new menu instead of that page.
        host.app.startActivity(new Intent(host.app, Teenager.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();
        on(MainActivity.class);
        assertNotSame(main, host.current());
        assertNotNull(host.service);
    }
}
