package com.dradetor.hospital.register.chujen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;


import com.dradetor.mobile.register.common.libary.Chujen.HospitalServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

/**
 * The app's host under Robolectric: it starts the stand-in web services (stubs/), launches the app as the launcher
 * does, builds the service and every activity the app starts, and clicks through the steps given in -Dsteps.
 * Run it with: mvn -q test -Dtest=AppHost -Dsteps="1011 about02 back" [-Dactivity=Classroom] [-Dstubs.data=dir]
 * The tests drive the app through the same host.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    public static final Path STUB_DIR = Paths.get("target", "stubs");

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Intent> external = new ArrayList<>();
    public ServiceController<HospitalServices> service;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> resumed = new ArrayList<>();
    /** The address each WebView was last told it has loaded. */
    private final Map<WebView, String> loaded = new HashMap<>();
    /** The user is in another app: the app's pages stay in the background. */
    private boolean away;
    /** What the system did for the app since the last screen, which prints it first. */
    private final StringBuilder said = new StringBuilder();
    /**
     * The app's AsyncTasks not yet ended. The pool's own counts miss a task whose worker has not yet taken it, so
     * without this a page could be read before a download it started has begun.
     */
    private static final AtomicInteger tasks = new AtomicInteger();

    /** Every AsyncTask the app starts while this host runs it goes through the count above, in the usual order. */
    public AppHost() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasks.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    tasks.decrementAndGet();
                }
            });
        });
    }

    @Test
    public void run() throws Exception {
        PrintStream out = System.out;
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        String activity = System.getProperty("activity", "");
        launch(activity.isEmpty() ? MainActivity.class : Class.forName(activityClass(activity)));
        out.println(screen());
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            if (step.isEmpty()) continue;
            out.println("> " + step);
            step(step);
            out.println(screen());
        }
        System.setOut(out);
    }

    private static String activityClass(String name) {
        for (String pkg : new String[]{"", ".function", ".register", ".remind"}) {
            String cls = "com.dradetor.hospital.register.chujen" + pkg + "." + name;
            try {
                Class.forName(cls);
                return cls;
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        return name;
    }

    /** Starts the web-service stand-in once per JVM, on a fresh copy of the data folder. */
    public static synchronized void startStubs() {
        if (System.getProperty("apphost.stubs") != null) return;
        // Robolectric prints every broadcast it delivers; the host keeps that off the console.
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true) {
            @Override
            public PrintStream format(String format, Object... args) {
                return format.startsWith("Intent = ") ? this : super.format(format, args);
            }
        });
        try {
            Path data = STUB_DIR.resolve("data");
            copyFolder(Paths.get(System.getProperty("stubs.data", "stubs/data")), data);
            Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "stubs/ClinicServer.java", data.toString(), STUB_DIR.toString())
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            for (String line; (line = out.readLine()) != null; ) {
                if (line.contains("READY")) break;
                System.err.println("stubs: " + line);
            }
            new Thread(() -> out.lines().forEach(l -> { })).start();
            System.setProperty("apphost.stubs", "up");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copyFolder(Path from, Path to) throws IOException {
        Files.createDirectories(to);
        try (Stream<Path> old = Files.list(to)) {
            for (Path p : (Iterable<Path>) old::iterator) Files.delete(p);
        }
        try (Stream<Path> files = Files.list(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, to.resolve(p.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Writes (or, with null, removes) one file of the stand-in's data folder; it is read on each request. The stand-in
     * is started first, so that its start does not copy the data folder over the change.
     */
    public static void data(String file, String text) throws IOException {
        startStubs();
        File f = STUB_DIR.resolve("data").resolve(file).toFile();
        if (text == null) f.delete();
        else Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    /** Puts files of the stand-in's data folder back as the folder the run started from holds them. */
    public static void restore(String... files) throws IOException {
        for (String file : files) {
            Files.copy(Paths.get(System.getProperty("stubs.data", "stubs/data"), file), STUB_DIR.resolve("data").resolve(file),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---------------------------------------------------------------- the host

    /** Launches the app from the launcher, then the named activity over it as the system would start it by its class. */
    public Activity launch(Class<?> first) {
        startStubs();
        open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, MainActivity.class)));
        advance(2);
        if (first != MainActivity.class) {
            app.startActivity(new Intent(app, first).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            settle();
            advance(1);
        }
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Moves the clock on, a second at a time, letting the app and its background work run. */
    public void advance(int seconds) {
        settle();
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            frame();
            settle();
        }
    }

    /** Runs the main looper and follows the app until nothing is left to do and no background task runs. */
    public void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        for (int i = 0; i < 1500 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = tasks.get() > 0 || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            if (follow()) {
                quiet = 0;
            } else if (busy) {
                quiet = 0;
                sleep();
            } else {
                quiet++;
            }
        }
    }

    /** Robolectric draws no frames; the host draws the top page, so views that scroll in computeScroll move on. */
    private void frame() {
        View root = current() == null ? null : current().getWindow().getDecorView();
        if (root == null || root.getWidth() == 0) return;
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Builds the service and the activities the app started, and ends the ones it finished. */
    private boolean follow() {
        boolean changed = false;
        for (Intent it; (it = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null && HospitalServices.class.getName().equals(it.getComponent().getClassName())) {
                service = Robolectric.buildService(HospitalServices.class, it).create().startCommand(0, 1);
                running(true);
                said.append("(the system starts HospitalServices)\n");
                changed = true;
            }
        }
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
            running(false);
            said.append("(HospitalServices stops itself)\n");
            changed = true;
        }
        for (Intent it; !away && (it = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (it.getComponent() != null && it.getComponent().getPackageName().equals(app.getPackageName())) {
                open(it);
            } else {
                external.add(it);
                said.append("(the app asks the system for: " + it.getAction() + " "
                        + (it.getData() != null ? it.getData() : it.getComponent()) + ")\n");
            }
            changed = true;
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                end(c);
                changed = true;
            }
        }
        if (!away && !stack.isEmpty() && !resumed.contains(stack.get(stack.size() - 1))) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            top.restart().resume();
            resumed.add(top);
            changed = true;
        }
        return pageLoaded() || changed;
    }

    /** A device's WebView tells the page's client that the last address it was given started and finished loading. */
    private boolean pageLoaded() {
        WebView web = current() == null ? null : (WebView) search(current().getWindow().getDecorView(), null, WebView.class);
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        WebViewClient client = web == null ? null : shadowOf(web).getWebViewClient();
        if (url == null || url.equals(loaded.get(web)) || client == null) return false;
        loaded.put(web, url);
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        return true;
    }

    private void running(boolean on) {
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        if (on) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, HospitalServices.class);
            list.add(info);
        }
        shadowOf(am).setServices(list);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        Activity below = current();
        if (below != null && resumed.remove(stack.get(stack.size() - 1))) {
            stack.get(stack.size() - 1).pause();
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            stack.add(c);
            resumed.add(c);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below != null && !below.isFinishing()) {
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get() == below) c.stop();
            }
        }
    }

    private void end(ActivityController<? extends Activity> c) {
        if (resumed.remove(c)) c.pause();
        stack.remove(c);
        c.stop().destroy();
    }

    // ---------------------------------------------------------------- steps

    /**
     * One step: a view's tag or id name, "row:N", "ok"/"yes"/"no", "back", "home", "wait:N", "alarm", "text:id=value",
     * or a device action: "allow", "offline"/"online", "install:PACKAGE", "leave"/"return".
     */
    public void step(String step) {
        settle();
        if (step.equals("back") || step.equals("home")) {
            int key = step.equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_HOME;
            // a device delivers Back to the focused window: the top dialog while one shows
            List<Dialog> shown = dialogs();
            Window.Callback target = key == KeyEvent.KEYCODE_BACK && !shown.isEmpty() ? shown.get(shown.size() - 1) : current();
            target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        } else if (step.equals("allow")) {
            ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
            if (asked != null) {
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
        } else if (step.equals("offline") || step.equals("online")) {
            boolean on = step.equals("online");
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
                shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, type, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
            }
        } else if (step.startsWith("install:")) {
            String pkg = step.substring(8);
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            ShadowPackageManager pm = shadowOf(app.getPackageManager());
            pm.addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, launcher);
        } else if (step.equals("leave")) {
            away = true;
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            if (resumed.remove(top)) top.pause();
            top.stop();
        } else if (step.equals("return")) {
            away = false;
        } else if (step.startsWith("wait:")) {
            advance(Integer.parseInt(step.substring(5)));
            return;
        } else if (step.startsWith("row:")) {
            AbsListView list = (AbsListView) find(null, AbsListView.class);
            int row = Integer.parseInt(step.substring(4));
            list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        } else if (step.equals("alarm")) {
            AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm());
        } else if (step.startsWith("text:")) {
            String[] kv = step.substring(5).split("=", 2);
            ((TextView) find(kv[0], View.class)).setText(kv[1]);
        } else {
            View v = find(step, View.class);
            if (v instanceof AdapterView) throw new IllegalArgumentException("use row:N for " + step);
            v.performClick();
        }
        settle();
        advance(1);
    }

    /** The view named by tag or id name (or the first of a type), in the top dialog first, then the activity. */
    public View find(String name, Class<?> type) {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = dialogs();
        Collections.reverse(dialogs);
        for (Dialog d : dialogs) roots.add(d.getWindow().getDecorView());
        roots.add(current().getWindow().getDecorView());
        for (View root : roots) {
            if (name != null && roots.indexOf(root) < dialogs.size()) {
                int button = name.equals("yes") ? android.R.id.button1 : name.equals("no") ? android.R.id.button2 : 0;
                if (name.equals("ok")) {
                    View b = root.findViewById(android.R.id.button1);
                    button = b != null && b.isShown() ? android.R.id.button1 : android.R.id.button3;
                }
                if (button != 0 && root.findViewById(button) != null) return root.findViewById(button);
            }
            View v = search(root, name, type);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view '" + name + "' on " + current().getClass().getSimpleName() + ":\n" + screen());
    }

    private View search(View v, String name, Class<?> type) {
        if (!v.isShown()) return null;
        if (type.isInstance(v) && (name == null || name.equals(String.valueOf(v.getTag())) || name.equals(idName(v)))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = search(g.getChildAt(i), name, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() >>> 24 == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // a device drops the windows of a destroyed activity
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && !(c instanceof Activity && ((Activity) c).isDestroyed())) showing.add(d);
        }
        return showing;
    }

    // ---------------------------------------------------------------- what is on screen

    /** The current activity, then each showing dialog's texts, then the visible texts of the page, one a line. */
    public String screen() {
        StringBuilder sb = new StringBuilder(said).append("== ").append(current() == null ? "(no activity)" : current().getClass().getSimpleName()).append('\n');
        for (Dialog d : dialogs()) {
            sb.append("[dialog]\n");
            texts(d.getWindow().getDecorView(), sb);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // a device (Android 8 and later) drops a notification whose channel the app has not created
            if (n.getChannelId() == null || nm.getNotificationChannel(n.getChannelId()) == null) continue;
            sb.append("[notification] ").append(n.tickerText).append('\n');
        }
        if (current() != null) texts(current().getWindow().getDecorView(), sb);
        said.setLength(0);
        return sb.toString();
    }

    private void texts(View v, StringBuilder sb) {
        if (!v.isShown() || !(v instanceof WebView) && !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
            sb.append("[web] ").append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }
}
