package com.fenvolin.weidian.buyer.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.login.WdLogin;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the program under Robolectric as a user would: starts the launcher or the screen a route URL opens,
 * lets the loads finish, follows started activities, and prints what the screen shows. The tests also use it
 * to sign in, to serve changed gateway answers, to read the gateway calls and to find views.
 */
public final class Run {

    /** The gateway's sample answers, served unless the property thor.data names another folder. */
    public static final String SAMPLE = "stubs/thor-data";

    /**
     * Static and shared, but reset() swaps in a fresh buffer before each test.
     */
    private static ByteArrayOutputStream log = new ByteArrayOutputStream();
    private static PrintStream out;

    private Run() {
    }

    /** Starts the launcher activity, or the activity that handles the route URL. */
    public static Activity start(String url) {
        Intent intent;
        // A null or empty url opens the launcher.
        if (url == null || url.isEmpty()) {
            intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        } else {
            // setPackage limits resolution to this app's own intent filters.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        }
        return open(intent);
    }

    /** Opens the activity an Intent resolves to in this module (explicit or through the manifest's filters). */
    public static Activity open(Intent intent) {
        // An implicit Intent is resolved through the package manager. If it is still unresolved,
        // an IllegalArgumentException follows.
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        }
        if (intent.getComponent() == null) {
            throw new IllegalArgumentException("no screen of this module handles " + intent);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs the activity through create, start, resume and visible. settle() then
            // lets the first loads finish.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and waits for background work until nothing is left to do for a while. */
    public static void settle() {
        // Gives up after 10 s in all. It returns earlier once 300 ms pass with the main looper
        // idle and no Rx worker busy, polling every 20 ms. Any looper work resets the quiet
        // window.
        long end = System.currentTimeMillis() + 10000;
        long quiet = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = System.currentTimeMillis();
            } else if (backgroundBusy()) {
                quiet = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quiet > 300) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /** Whether an RxJava worker thread is running a task (idle workers wait in their pool). */
    private static boolean backgroundBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Thread.State state = thread.getState();
            // Only RUNNABLE or BLOCKED counts as busy. Rx threads in WAITING or TIMED_WAITING
            // count as idle, even mid-task.
            if (thread.getName().startsWith("Rx") && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    /** Each shown view: class, id name and text, indented by depth. */
    public static String dump(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, 0, out);
        return out.toString();
    }

    private static void dump(View view, int depth, StringBuilder out) {
        // A hidden view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids without a resource entry, such as generated ones, throw here and are printed
                // as the raw number.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each view stays on one line.
            out.append(" \"").append(((TextView) view).getText().toString().replace('\n', ' ')).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    /**
     * A test class's rule: each test starts signed out, with System.out captured so that it can read the gateway's
     * {@code thor <scope>/<name> <json>} lines; after it, System.out is back, the captured output printed on it,
     * and the gateway serves the sample again.
     */
    public static TestRule reset() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                // Clears the WdLogin singleton by reflection so every test starts signed out. This
                // depends on the field being named "instance".
                Field instance = WdLogin.class.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
                log = new ByteArrayOutputStream();
                out = System.out;
                // Autoflush with UTF-8, so log() decodes the Chinese text correctly at any point.
                System.setOut(new PrintStream(log, true, "UTF-8"));
            }

            @Override
            protected void after() {
                // Restored before printing, so the captured output reaches the real stream.
                System.setOut(out);
                System.out.print(log());
                // The gateway goes back to the sample. Temp folders made by serve() stay on disk.
                System.clearProperty("thor.data");
            }
        };
    }

    /** What the test printed on System.out so far: the gateway calls and the tracking lines among others. */
    public static String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Forgets what the test printed so far. */
    public static void clearLog() {
        log.reset();
    }

    /** The gateway calls so far, {@code thor <scope>/<name> <json>} each. */
    public static List<String> calls() {
        List<String> calls = new ArrayList<>();
        for (String line : log().split("\n")) {
            if (line.startsWith("thor ")) {
                calls.add(line);
            }
        }
        return calls;
    }

    /** The calls so far of one API, such as "index.getTabFeed". */
    public static List<String> calls(String api) {
        List<String> calls = calls();
        // The leading slash and trailing space keep "index.getTabFeed" from matching a longer name
        // that starts the same way.
        calls.removeIf(call -> !call.contains("/" + api + " "));
        return calls;
    }

    /** The latest gateway call. */
    public static String last() {
        List<String> calls = calls();
        // Throws IndexOutOfBoundsException when there are no calls.
        return calls.get(calls.size() - 1);
    }

    /** Signs the user in, as the login page does on success, and lets the screens react. */
    public static void signIn(String userId, String nickName) {
        WdLogin.getInstance().completeLogin(RuntimeEnvironment.getApplication(), userId, nickName, null);
        settle();
    }

    /** Makes the gateway answer from a new copy of the sample, which the test may change; returns its folder. */
    public static File serve() throws IOException {
        File dir = Files.createTempDirectory("thor").toFile();
        // SAMPLE is relative to the working directory.
        copy(new File(SAMPLE), dir);
        System.setProperty("thor.data", dir.getPath());
        return dir;
    }

    /** Serves a copy of the sample with one answer, such as "ares/index.getTabFeed.json", replaced (removed if json is null). */
    public static void serve(String file, String json) throws IOException {
        // Each call makes a fresh copy. Two calls do not add up: only the second change survives.
        // To change two answers, write into the folder that thor.data names.
        File answer = new File(serve(), file);
        if (json == null) {
            // Fails the test when the named answer does not exist.
            assertTrue(answer.delete());
        } else {
            Files.write(answer.toPath(), json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        // from must be an existing folder, because listFiles returns null otherwise.
        for (File f : from.listFiles()) {
            if (f.isDirectory()) {
                copy(f, new File(to, f.getName()));
            } else {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath());
            }
        }
    }

    /** The Intent of the next screen that was started, or null. */
    public static Intent nextStarted() {
        // Each call takes one Intent off the queue, so a second call returns the next one or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id on the screen. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The first TextView under root (root included) with exactly this text, shown or not; null if none. */
    public static View find(View root, String text) {
        // Compares exact text, hidden views included, unlike firstText.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on the view: the nearest view that listens to clicks (a list row, a menu item) gets it. */
    public static void tap(View view) {
        // Climbs parents until one has a click listener. The view itself counts if it has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The card at a list position, scrolled into view. */
    public static View card(RecyclerView list, int position) {
        // Settling after the scroll lets layout bind the holder. A position still not laid out
        // fails the assertion.
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("card " + position, holder);
        return holder.itemView;
    }

    /** The first shown, non-empty text in the view or its children. */
    public static String firstText(View view) {
        // Only a TextView's own visibility is checked. The children of a hidden group are still
        // searched.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
