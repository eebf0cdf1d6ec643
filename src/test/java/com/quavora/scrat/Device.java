/*
 * Acts as a JUnit rule that stands in for the phone under Robolectric. The constructor starts the
 * stub server and rewrites static base URLs and singletons so the app talks only to it; after()
 * finishes every activity and stops the server. Activities live on a stack of controllers. settle
 * repeatedly idles the main looper, follows started and finished activities, and waits until
 * Volley's queue is empty. Helpers find views by id name, type, click, drag, read texts and
 * toasts, and dump or draw the screen.
 */
package com.quavora.scrat;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.quavora.common.file.FileUploaderThread;
import com.quavora.scrat.consts.NetworkConsts;
import com.quavora.scrat.manager.AppUpdateManager;
import com.quavora.scrat.manager.NetworkManager;

import org.junit.rules.ExternalResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device for the tests and the start: it runs the back-end replacement, points the
 * app's settings at it, starts the activities the app asks for, hands results back to the caller
 * and idles the main looper while the app waits for the server.
 */
public class Device extends ExternalResource {
    /**
     * The action that a permission request starts as an activity. followActivities records it
     * among the external intents, where answer looks for it.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    public final BackendServer server;
    /** Answers every permission prompt with allow, as the start's user does. */
    public boolean grantAll;
    /** Intents for other apps (dialer, browser...), in the order the app sent them. */
    public final List<Intent> external = new ArrayList<>();
    /**
     * The head of the deque, reached through push, peek and pop, is the top activity the helpers
     * act on.
     */
    private final Deque<Entry> stack = new ArrayDeque<>();
    /**
     * Download ids already handled by finishDownloads, so a later call fetches only new requests.
     */
    private final Set<Long> downloaded = new HashSet<>();

    private static class Entry {
        ActivityController<? extends Activity> controller;
        /**
         * -1 for activities not started for a result; only non-negative codes lead to
         * onActivityResult on the parent.
         */
        int requestCode = -1;
    }

    public Device() {
        server = BackendServer.start();
        String url = server.url();
        // Every base URL points at the same server, so the stub has to answer each path the app
        // calls.
        NetworkConsts.URL_CAS_BASE = url;
        NetworkConsts.URL_CBS_BASE = url;
        NetworkConsts.URL_OPS_BASE = url;
        NetworkConsts.URL_WWW_BASE = url;
        NetworkConsts.URL_CONTENT_BASE = url;
        FileUploaderThread.URL_UPLOAD_BASE = url + "/";
        // a new process: no singleton of an earlier run (its server, its application) survives
        ReflectionHelpers.setStaticField(FileUploaderThread.class, "sOSS", null);
        ReflectionHelpers.setStaticField(FileUploaderThread.class, "sInfo", null);
        ReflectionHelpers.setStaticField(AppUpdateManager.class, "instance", null);
        // Drops Glide's singleton so it is built again against the current application.
        Glide.tearDown();
    }

    @Override
    protected void after() {
        shutdown();
    }

    public void shutdown() {
        // Pops from the top down, so started activities finish before the ones that started them.
        while (!stack.isEmpty()) {
            finish(stack.pop());
        }
        server.stop();
    }

    /** Starts an activity as the launcher would and lets it settle. */
    public <T extends Activity> T start(Class<T> cls) {
        return start(new Intent(RuntimeEnvironment.getApplication(), cls), cls);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Intent intent, Class<T> cls) {
        // The previous top is paused and stopped, as when it goes to the background, only if it is
        // still alive; a finishing one is left for followActivities to pop.
        Entry top = stack.peek();
        if (top != null && !top.controller.get().isFinishing()) {
            top.controller.pause().stop();
        }
        Entry e = new Entry();
        // setup() drives the activity through create, start, resume and visible, so it is resumed
        // when pushed.
        e.controller = Robolectric.buildActivity(cls, intent).setup();
        stack.push(e);
        // settle also follows whatever the new activity starts, so the returned activity may no
        // longer be on top.
        settle();
        return (T) e.controller.get();
    }

    /** Logs in through the login screen, as a person would; returns the screen that opens. */
    public Activity loginAs(String mobile, String password) {
        start(com.quavora.scrat.ui.activity.LoginActivity.class);
        type("login_mobile", mobile);
        type("login_password", password);
        click("login_submit");
        // Whatever screen is on top after the tap is returned, which is still the login screen if
        // nothing new was started.
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /**
     * Runs the main looper with its clock moving on, follows activity starts and finishes, and
     * waits for pending calls.
     */
    public void settle() {
        // Capped at 30 seconds of wall time; on timeout settle just returns without failing.
        long deadline = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (System.currentTimeMillis() < deadline) {
            // Advances the paused looper clock by 20ms and runs whatever is due, so delayed posts
            // and timers fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean changed = followActivities();
            if (!changed && pendingRequests() == 0) {
                // Five quiet rounds in a row, at least 50ms of real time with the sleeps, let late
                // posts from network threads still run before returning.
                if (++quiet >= 5) {
                    break;
                }
            } else {
                quiet = 0;
            }
            // A real sleep gives Volley's network threads time to make progress between looper
            // runs.
            sleep(10);
        }
    }

    /** Settles until the condition holds or the time is up; returns the condition. */
    public boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        // Checked once more after the deadline, so the result reflects the final state.
        return condition.getAsBoolean();
    }

    private boolean followActivities() {
        // Only the top activity's started intents are read, one per call; settle keeps looping
        // until none remain.
        ShadowActivity.IntentForResult next = stack.isEmpty() ? null
                : shadowOf(stack.peek().controller.get()).getNextStartedActivityForResult();
        if (next != null) {
            Intent intent = next.intent;
            Class<? extends Activity> cls = activityClass(intent);
            // An intent with no component, or one whose class cannot be loaded, is treated as
            // going to another app and is recorded.
            if (cls == null) {
                external.add(intent);
                // With grantAll a permission prompt is answered at once, which also takes it out
                // of external again.
                if (grantAll && REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    answer(true);
                }
                // Returning true keeps settle looping.
                return true;
            }
            // CLEAR_TASK finishes every activity on the stack before the new one starts.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    finish(stack.pop());
                }
            }
            // start also pauses the previous top and calls settle, so followActivities is entered
            // again from here.
            start(intent, cls);
            stack.peek().requestCode = next.requestCode;
            return true;
        }
        Entry top = stack.peek();
        // A finishing top is popped, and its result is read before it is destroyed.
        if (top != null && top.controller.get().isFinishing()) {
            stack.pop();
            Activity done = top.controller.get();
            int resultCode = shadowOf(done).getResultCode();
            Intent data = shadowOf(done).getResultIntent();
            finish(top);
            Entry parent = stack.peek();
            if (parent != null) {
                if (top.requestCode >= 0) {
                    // Called through reflection because onActivityResult is protected.
                    ReflectionHelpers.callInstanceMethod(Activity.class, parent.controller.get(), "onActivityResult",
                            ReflectionHelpers.ClassParameter.from(int.class, top.requestCode),
                            ReflectionHelpers.ClassParameter.from(int.class, resultCode),
                            ReflectionHelpers.ClassParameter.from(Intent.class, data));
                }
                // The parent comes back through restart and resume, matching the pause and stop it
                // got in start.
                parent.controller.restart().resume();
            }
            return true;
        }
        return false;
    }

    /** Answers the latest permission prompt as the person at the device would. */
    public void answerPermissions(boolean grant) {
        answer(grant);
        settle();
    }

    private void answer(boolean grant) {
        Intent prompt = null;
        // The loop keeps overwriting, so the latest prompt in external is the one answered.
        for (Intent i : external) {
            if (REQUEST_PERMISSIONS.equals(i.getAction())) {
                prompt = i;
            }
        }
        external.remove(prompt);
        String[] names = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        // Every permission named in the prompt gets the same answer.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Only a grant changes the application's permission state for later checks; a denial
            // only reports denied results.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // Delivered as an activity result carrying the names and results extras, the form in which
        // the platform passes permission answers to an activity.
        shadowOf(top()).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Plays the download manager: fetches each new download to its file and reports it complete. */
    public void finishDownloads() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Ids are walked from 0 up to the request count.
        for (long id = 0; id < manager.getRequestCount(); id++) {
            // add returns false for an id handled in an earlier call, so that id is skipped.
            if (!downloaded.add(id)) {
                continue;
            }
            ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
            File file = new File(request.getDestination().getPath());
            file.getParentFile().mkdirs();
            // The file is really fetched from the request's URI and written over any existing file
            // at the destination.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // Marked successful before the broadcast, so a receiver that queries the status sees
            // it complete.
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        settle();
    }

    private void finish(Entry e) {
        Activity a = e.controller.get();
        // A destroyed activity is left alone; a live one is finished if needed and then driven
        // through pause, stop and destroy.
        if (!a.isDestroyed()) {
            if (!a.isFinishing()) {
                a.finish();
            }
            e.controller.pause().stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        // An intent with no component counts as external.
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private int pendingRequests() {
        // Reads private fields by name through reflection: the manager singleton, its queue and
        // Volley's set of current requests. Any missing link counts as nothing pending.
        NetworkManager manager = ReflectionHelpers.getStaticField(NetworkManager.class, "instance");
        if (manager == null) {
            return 0;
        }
        RequestQueue queue = ReflectionHelpers.getField(manager, "requestQueue");
        if (queue == null) {
            return 0;
        }
        Set<?> current = ReflectionHelpers.getField(queue, "mCurrentRequests");
        // Volley guards this set with its own lock, so it is read under the same lock.
        synchronized (current) {
            return current.size();
        }
    }

    /** The showing dialog, else null. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that has been dismissed gives null, as if none existed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The showing dialog's root view, else the top activity's. */
    public View root() {
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /** A view of the showing dialog or the top activity by id name; "android:button1" for the framework's. */
    public View find(String idName) {
        // "android:" is 8 characters, so substring(8) leaves the bare name, which is looked up in
        // the framework package; other names are looked up in the app package.
        boolean framework = idName.startsWith("android:");
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(framework ? idName.substring(8) : idName,
                "id", framework ? "android" : RuntimeEnvironment.getApplication().getPackageName());
        // An unknown name resolves to id 0, skips the lookup and ends in the exception below.
        View v = id == 0 ? null : root().findViewById(id);
        // Falls back to the activity when a showing dialog does not hold the view.
        if (v == null && id != 0) {
            v = top().findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
        }
        return v;
    }

    /** A finger put on the view at x and the first y, moved slowly (no fling) through the other ys, and lifted. */
    public void drag(View view, float x, float... ys) {
        long t = SystemClock.uptimeMillis();
        // All events share down time t, and each step comes 1000ms after the last, so the speed
        // stays tiny. For ys 100, 300: DOWN at 100 at t, MOVE to 300 at t+1000, UP at 300 at
        // t+2000.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + ys.length * 1000, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
        settle();
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        settle();
    }

    /** Taps the view, or the drawer's menu item, with this id name; a disabled view is not tapped. */
    public void click(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        // The drawer menu is searched first, so a menu item with the same id name wins over a
        // view.
        Menu menu = drawerMenu(top().getWindow().getDecorView());
        if (menu != null && menu.findItem(id) != null) {
            menu.performIdentifierAction(id, 0);
        } else {
            View v = find(idName);
            if (!v.isEnabled()) {
                // a person cannot tap a disabled view
                System.out.println("[device] " + idName + " is disabled: not tapped");
            } else if (!v.performClick()) {
                v.callOnClick();
            }
        }
        settle();
    }

    private static Menu drawerMenu(View v) {
        // Depth-first search; the first NavigationView in child order wins.
        if (v instanceof NavigationView) {
            return ((NavigationView) v).getMenu();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Menu menu = drawerMenu(((ViewGroup) v).getChildAt(i));
                if (menu != null) {
                    return menu;
                }
            }
        }
        return null;
    }

    /** Scrolls the list (a RecyclerView) to the position and returns that row, laid out. */
    public View row(String listId, int position) {
        RecyclerView list = (RecyclerView) find(listId);
        // Scrolling alone does not lay the rows out here, so the list is measured and laid out at
        // a fixed 480 by 800 before the holder is looked up.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public void back() {
        // Calls onBackPressed directly; settle then pops the activity if it finished.
        top().onBackPressed();
        settle();
    }

    public String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    public String toast() {
        // Null when no toast has been shown.
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** What the screen shows: each visible text with its view id, and the latest toast. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        // The first line names the top activity, for example "== LoginActivity".
        sb.append("== ").append(top().getClass().getSimpleName()).append('\n');
        dump(root(), sb);
        String t = toast();
        if (t != null) {
            sb.append("toast: ").append(t).append('\n');
        }
        return sb.toString();
    }

    private void dump(View v, StringBuilder sb) {
        // A view that is not visible hides its whole subtree, children included.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence s = tv.getText();
            // An empty EditText shows its hint in parentheses instead, as a person would see it.
            if ((s == null || s.length() == 0) && tv instanceof EditText && tv.getHint() != null) {
                s = "(" + tv.getHint() + ")";
            }
            if (s != null && s.length() > 0) {
                String id = "";
                if (v.getId() != View.NO_ID) {
                    try {
                        // A view id that is not a resource falls back to its number, and a view
                        // without an id prints "-".
                        id = v.getResources().getResourceEntryName(v.getId());
                    } catch (RuntimeException ignored) {
                        id = String.valueOf(v.getId());
                    }
                }
                sb.append(id.isEmpty() ? "-" : id).append(": ").append(s).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), sb);
            }
        }
    }

    /** Saves a PNG of the screen; needs Robolectric's native graphics. */
    public File shot(String name) throws Exception {
        View v = root();
        // A view not yet laid out has width or height 0, so 480 by 800 is used instead.
        int w = v.getWidth() > 0 ? v.getWidth() : 480;
        int h = v.getHeight() > 0 ? v.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        // Written under target/screens relative to the working directory, replacing any earlier
        // file of that name.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of throwing, so settle and waitFor simply carry
            // on.
            Thread.currentThread().interrupt();
        }
    }
}
