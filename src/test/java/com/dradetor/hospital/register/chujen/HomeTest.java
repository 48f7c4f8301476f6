/*
 * Drives the main menu under Robolectric and checks what the user sees: which menu screen is
 * shown, the timing of its ad, the offline alert, the daily permission prompt, a stored
 * notification, and the buttons that call, pay or open a page. Each test launches MainActivity
 * through AppHost and feeds step either view tags or key names such as back and ok. It moves time
 * with advance, then reads host.screen(), host.dialogs() or host.external, the intents the app
 * sent out. JUnit builds a new HomeTest for every test method, so host and what it recorded never
 * carry over between tests.
 */
package com.dradetor.hospital.register.chujen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.dradetor.hospital.register.chujen.function.About;
import com.dradetor.hospital.register.chujen.function.Teenager;
import com.dradetor.hospital.register.chujen.function.info;
import com.dradetor.mobile.register.common.libary.subfunction.SharedPerferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final AppHost host = new AppHost();

    /**
     * Titles of the four menu screens in the order the arrows reach them; onScreen takes an index
     * into this array as the screen number.
     */
    private static final String[] SCREENS = {"看診進度", "門診時間", "青少年專區", "交通地圖"};

    @Test
    public void startShowsTheMenuAndPagesReturnToIt() {
        host.launch(MainActivity.class);
        // Passing the whole screen text as the message makes a failed check print what was
        // actually shown.
        assertTrue(host.screen(), host.screen().contains("看診進度"));
        host.step("1011");
        assertEquals(About.class, host.current().getClass());
        host.step("back");
        assertEquals(MainActivity.class, host.current().getClass());
    }

    /**
     * Asserts that the title at index appears and the other three do not, so a screen showing two
     * titles at once also fails.
     */
    private void onScreen(int index) {
        String screen = host.screen();
        for (int i = 0; i < SCREENS.length; i++) {
            assertEquals(screen, i == index, screen.contains(SCREENS[i]));
        }
    }

    @Test
    public void arrowsWalkTheFourMenuScreensAndTheServiceRuns() {
        host.launch(MainActivity.class);
        // Launching the menu must also start HospitalServices, which host.service exposes.
        assertNotNull("HospitalServices started", host.service);
        onScreen(0);
        // Going back from screen 0 stays on 0, and later going forward from screen 3 stays on 3,
        // so the menu stops at both ends rather than wrapping round.
        host.step("2001");
        onScreen(0);
        for (int i = 1; i <= 3; i++) {
            host.step("2002");
            onScreen(i);
        }
        // Screen 3 also carries both of these entries.
        assertTrue(host.screen().contains("關於我們") && host.screen().contains("App資訊"));
        host.step("2002");
        onScreen(3);
        host.step("2001");
        onScreen(2);
    }

    @Test
    public void theAdChangesItsTwoImagesEveryFiveSeconds() {
        host.launch(MainActivity.class);
        View second = host.current().findViewById(R.id.adImage2);
        // Timing trace: after 7 ticks the second image is still hidden and has no background; at
        // tick 8 it is shown with one, it is still shown at tick 12, and it is hidden again at
        // tick 13.
        host.advance(7);
        assertEquals(View.INVISIBLE, second.getVisibility());
        assertNull(second.getBackground());
        host.advance(1);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertNotNull(second.getBackground());
        host.advance(4);
        assertEquals(View.VISIBLE, second.getVisibility());
        host.advance(1);
        assertEquals(View.INVISIBLE, second.getVisibility());
        // After 1006 leaves the menu, five more ticks would bring the second image back if the ad
        // were still running.
        host.step("1006");
        host.advance(5);
        assertEquals("a menu that was left stops its ad", View.INVISIBLE, second.getVisibility());
    }

    @Test
    public void offlineTheMenuAlerts() {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Wi-Fi and mobile are both reported disconnected and unavailable, so no network type
            // is left for the app to find.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        host.launch(MainActivity.class);
        assertTrue(host.screen(), host.screen().contains("[dialog]\n網路問題"));
        host.step("ok");
        // While offline, 1006 does not leave the menu and shows the alert again instead.
        host.step("1006");
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("網路問題"));
        host.step("ok");
        // Removing the mobile entry leaves only the disconnected Wi-Fi, the case of a device
        // without a cellular radio.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        host.step("1006");
        assertTrue("Wi-Fi off on a device without cellular", host.screen().contains("網路問題"));
    }

    @Test
    public void theMenuComesBackOnTheScreenItWasLeftOn() {
        host.launch(MainActivity.class);
        // Two forward steps put the menu on screen 2 before 1007 opens the teenager page.
        host.step("2002");
        host.step("2002");
        host.step("1007");
        assertEquals(Teenager.class, host.current().getClass());
        host.step("back");
        assertEquals(MainActivity.class, host.current().getClass());
        // Back from that page must land on screen 2 again, not on screen 0.
        onScreen(2);
        // Restored once: the service now holds -1, so the menu opened again from the launcher starts on screen 0.
        host.step("back");
        host.launch(MainActivity.class);
        onScreen(0);
    }

    /**
     * Collects the permission names of every permission request intent in the order it was sent,
     * so each entry stands for one prompt.
     */
    private List<List<String>> permissionRequests() {
        List<List<String>> asked = new ArrayList<>();
        for (Intent it : host.external) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(it.getAction())) {
                asked.add(Arrays.asList(it.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
            }
        }
        return asked;
    }

    private void relaunchAfter(long hours) {
        host.step("back");
        // The app's clock has moved only seconds since the last check; the stored time is moved back instead.
        SharedPreferences timer = host.app.getSharedPreferences("Timer", Context.MODE_PRIVATE);
        // Example: 25 hours is 25 × 3600000 = 90,000,000 ms, more than a day of 86,400,000 ms,
        // while 23 hours gives 82,800,000 ms, which is less. commit writes synchronously, so the
        // relaunch reads the moved time.
        timer.edit().putLong("CheckPermission", timer.getLong("CheckPermission", 0) - hours * 3600000).commit();
        host.launch(MainActivity.class);
    }

    @Test
    public void permissionsAreAskedAtMostOnceADayAndOnlyWhatIsMissing() {
        host.launch(MainActivity.class);
        List<String> both = Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS);
        // The first launch asks for both permissions in a single prompt.
        assertEquals(Arrays.asList(both), permissionRequests());
        relaunchAfter(23);
        // 23 hours is under a day, so no second prompt is sent.
        assertEquals(1, permissionRequests().size());
        relaunchAfter(25);
        // After more than a day both permissions are asked for again, because neither was granted.
        assertEquals(Arrays.asList(both, both), permissionRequests());
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        relaunchAfter(25);
        // With notifications granted only the phone permission is missing, so the third prompt
        // lists only that one.
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), permissionRequests().get(2));
        shadowOf(host.app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        relaunchAfter(25);
        // When the grants are swapped, the prompt asks for the other permission.
        assertEquals(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS), permissionRequests().get(3));
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        relaunchAfter(25);
        // Once both are granted, no prompt is sent even after a day has passed.
        assertEquals(4, permissionRequests().size());
    }

    private String notification() {
        // Reads the entry as stored; a cleared entry is expected to be the four-letter string
        // "null", not a Java null.
        return new SharedPerferenceHelper(host.app, "UserInfo.ini").getData("notification");
    }

    @Test
    public void theStoredNotificationShowsOnceAndDismissClearsIt() {
        // The value has three parts joined by '#': a date, a title and a body. The dialog puts
        // "發佈日期:" before the date.
        new SharedPerferenceHelper(host.app, "UserInfo.ini").saveItTo("notification", "2025/01/02#門診異動#公告");
        host.launch(MainActivity.class);
        String screen = host.screen();
        assertTrue(screen, screen.contains("[dialog]") && screen.contains("發佈日期:2025/01/02")
                && screen.contains("門診異動") && screen.contains("公告"));
        host.step("dissmiss");
        assertTrue(host.dialogs().isEmpty());
        // Closing the dialog clears the entry, so the notice is shown only once.
        assertEquals("null", notification());
    }

    @Test
    public void notificationBackClearsItAndOtherPartCountsStay() {
        new SharedPerferenceHelper(host.app, "UserInfo.ini").saveItTo("notification", "2025/01/02#門診異動#公告");
        host.launch(MainActivity.class);
        // Pressing back on the dialog instead of its button also clears the entry; settle lets
        // that handling finish before the check.
        host.dialogs().get(0).onBackPressed();
        host.settle();
        assertEquals("null", notification());
        // Back leaves the menu, so the next launch reads the entry again.
        host.step("back");
        // split drops the trailing empty part: two parts, not shown, kept.
        new SharedPerferenceHelper(host.app, "UserInfo.ini").saveItTo("notification", "2025/01/02#門診異動#");
        host.launch(MainActivity.class);
        assertTrue(host.dialogs().isEmpty());
        assertEquals("2025/01/02#門診異動#", notification());
    }

    /**
     * The most recent intent sent out of the app; callers use it right after the step that should
     * have sent one.
     */
    private Intent lastExternal() {
        return host.external.get(host.external.size() - 1);
    }

    @Test
    public void callingTheClinicConfirmsThenDials() {
        // With CALL_PHONE granted first, 1003 goes straight to the confirm dialog rather than the
        // "權限不足" alert.
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        host.launch(MainActivity.class);
        host.step("1003");
        assertTrue(host.screen(), host.screen().contains("是否要撥打電話到範例醫院??"));
        host.step("yes");
        // yes must place the call with ACTION_CALL, not just open the dialer.
        assertEquals(Intent.ACTION_CALL, lastExternal().getAction());
        assertEquals("tel:0200000000", lastExternal().getDataString());
    }

    @Test
    public void callingTheClinicCancelledOrWithoutPermissionDialsNothing() {
        host.launch(MainActivity.class);
        // Launching the menu already sends a permission request intent, so the count is taken
        // after launch; any call intent would raise it.
        int asked = host.external.size();
        host.step("1003");
        assertTrue(host.screen(), host.screen().contains("權限不足"));
        host.step("ok");
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        host.step("1003");
        // With permission granted, no on the confirm dialog closes it without dialing.
        host.step("no");
        assertTrue(host.dialogs().isEmpty());
        assertEquals(asked, host.external.size());
    }

    @Test
    public void ePaymentLaunchesTheAppOrSaysItIsNotInstalled() {
        host.launch(MainActivity.class);
        host.step("1008");
        assertTrue(host.screen(), host.screen().contains("沒有安裝醫指付App"));
        host.step("ok");
        // The payment app's launch activity, which 1008 looks for.
        ComponentName pay = new ComponentName("com.cphealthcare.EHealthpay", "com.cphealthcare.EHealthpay.Main");
        ShadowPackageManager pm = shadowOf(host.app.getPackageManager());
        // The activity is added together with a main/launcher filter, so a launch entry can be
        // resolved for its package.
        pm.addActivityIfNotPresent(pay);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(pay, launcher);
        host.step("1008");
        // 1008 now starts that component directly and leaves no alert open.
        assertEquals(pay, lastExternal().getComponent());
        assertTrue(host.dialogs().isEmpty());
    }

    @Test
    public void infoShowsTheVersionAndOpensTheExternalPage() {
        host.launch(MainActivity.class);
        host.step("1012");
        assertEquals(info.class, host.current().getClass());
        assertTrue(host.screen(), host.screen().contains("Ver:1.0"));
        // infoBtm opens the page with ACTION_VIEW, so it is handed to whatever app handles the
        // link.
        host.step("infoBtm");
        assertEquals(Intent.ACTION_VIEW, lastExternal().getAction());
        assertEquals("http://www.social.example/appmaker", lastExternal().getDataString());
    }
}
