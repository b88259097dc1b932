package com.brarenex.clt.supplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the tests see and do on the screens: texts, lists, pages, dialogs, popups, pickers, and the requests sent. */
public final class Ui {
    private Ui() {
    }

    /** JSON written with ' for ". */
    public static String json(String text) {
        return text.replace('\'', '"');
    }

    /** Lets time pass like AppRun.run, without following the started screens (so they can be read). */
    public static void idle(long millis) throws InterruptedException {
        for (long ms = 0; ms < millis; ms += 100) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The next screen a has started (taken off the list). */
    public static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Lets time pass as AppRun does, up to max, until screen starts an activity, and returns that
     * intent without starting it (for screens of other apps); null if none.
     */
    public static Intent nextStarted(Activity screen, Duration max) throws InterruptedException {
        for (long ms = 0; ms < max.toMillis(); ms += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = started(screen);
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** Opens the screen a has started last and lets it load. */
    public static AppRun next(Activity a) throws Exception {
        return AppRun.start(started(a)).run(Duration.ofSeconds(1));
    }

    /** Hands the result the finished screen set back to caller, which started it for a result, as the system does. */
    public static void back(Activity screen, Activity caller) throws InterruptedException {
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        idle(300);
    }

    /** The text of a TextView. */
    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of the TextView id under root. */
    public static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    /** The text of the TextView id of a screen. */
    public static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** The text of the TextView id of a dialog. */
    public static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }

    /** Types text into the field id under root. */
    public static void type(View root, int id, CharSequence text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Types text into the field id of a screen. */
    public static void type(Activity a, int id, CharSequence text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The first shown TextView under root whose text is text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of class type under root (root included), or null. */
    public static <V extends View> V findView(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = findView(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the TextViews under root, in order. */
    public static List<String> texts(View root) {
        List<String> found = new ArrayList<>();
        if (root instanceof TextView) {
            found.add(text(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** Taps the first shown view under root that reads label. */
    public static void tap(View root, String label) {
        TextView v = find(root, label);
        if (v == null) {
            throw new AssertionError("no \"" + label + "\" in " + texts(root));
        }
        v.performClick();
    }

    /** Taps a view and lets 1 s pass. */
    public static void tap(AppRun app, View v) throws Exception {
        v.performClick();
        app.run(Duration.ofSeconds(1));
    }

    /** The fragment of class type in a, child fragments included. */
    public static <T> T fragment(Activity a, Class<T> type) {
        T f = fragment(((FragmentActivity) a).getSupportFragmentManager().getFragments(), type);
        if (f == null) {
            throw new AssertionError("no " + type.getSimpleName() + " in " + a);
        }
        return f;
    }

    private static <T> T fragment(List<Fragment> list, Class<T> type) {
        for (Fragment f : list) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = f.isAdded() ? fragment(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The shown view of the fragment of class type in a. */
    public static View page(Activity a, Class<?> type) {
        return ((Fragment) fragment(a, type)).getView();
    }

    /** The view of page index of the screen's pager (R.id.viewPager). */
    public static View page(Activity a, int index) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The view of row i of a list, laid out as on a phone-wide screen. */
    public static View row(RecyclerView list, int i) {
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The view id in row i of a list (0: the row itself). */
    public static View row(RecyclerView list, int i, int id) {
        return id == 0 ? row(list, i) : row(list, i).findViewById(id);
    }

    /** The view id in row i of the screen's list R.id.recyclerView. */
    public static View row(Activity screen, int i, int id) {
        return row((RecyclerView) screen.findViewById(R.id.recyclerView), i, id);
    }

    /** Taps the view id in row i of a list. */
    public static void tapRow(RecyclerView list, int i, int id) {
        row(list, i, id).performClick();
    }

    /** Taps the view of id rowId that holds the shown label under root (a list row). */
    public static void tapRow(View root, String label, int rowId) {
        View v = find(root, label);
        while (v.getId() != rowId) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Taps the "add" cell of a nine-photo grid (the cell after the photos). */
    public static void tapAdd(AppRun app, RecyclerView grid) throws Exception {
        app.run(Duration.ofMillis(500));
        ((ViewGroup) row(grid, grid.getAdapter().getItemCount() - 1)).getChildAt(0).performClick();
        app.run(Duration.ofSeconds(1));
    }

    /** A finger pulling the content of a refresh layout up past its end (asks for the next page). */
    public static void pullUp(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int y = 550; y >= 0; y -= 50) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 600 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The message of the AlertDialogNew shown last, or null. */
    public static String dialogMessage() {
        Dialog d = dialog();
        return d == null || d.findViewById(R.id.txt_msg) == null ? null : text(d, R.id.txt_msg);
    }

    /** Taps the entry of the dialog shown last that reads label. */
    public static void tapDialog(String label) {
        tap(dialog().getWindow().getDecorView(), label);
    }

    /** Taps the entry of the dialog shown last that reads label (a sheet item, a menu entry), then lets 2 s pass. */
    public static void tapDialog(AppRun app, String label) throws Exception {
        tapDialog(label);
        app.run(Duration.ofSeconds(2));
    }

    /** Taps a button (R.id.btn_pos / btn_neg) of the dialog shown last, then lets 2 s pass. */
    public static void tapDialog(AppRun app, int button) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        app.run(Duration.ofSeconds(2));
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** An album app is there to pick pictures from (ACTION_PICK of images). */
    public static void albumInstalled() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName album = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        shadowOf(pm).addActivityIfNotPresent(album);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(pm).addIntentFilterForActivity(album, filter);
    }

    /**
     * Picks a photo "从相册选取" in the choice sheet the screen has shown: the album answers with a
     * picture of a few bytes, handed back to a as the album would.
     */
    public static void pickFromAlbum(Activity a, String name) {
        tapDialog("从相册选取");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(("jpeg " + name).getBytes()));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Types text into the long-text editor the field button of form opens from screen, and hands it back to screen. */
    public static void editText(Activity screen, View form, int button, String text) throws Exception {
        form.findViewById(button).performClick();
        Activity editor = next(screen).activity();
        type(editor, R.id.et_msg, text);
        editor.findViewById(R.id.tv_complete).performClick();
        back(editor, screen);
    }

    /** Answers the photo picker caller started, as if the user picked these files. */
    public static void pickPhotos(Activity caller, String... paths) {
        Intent picker = shadowOf(caller).getNextStartedActivityForResult().intent;
        Intent picked = new Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(paths)));
        shadowOf(caller).receiveResult(picker, Activity.RESULT_OK, picked);
    }

    /** Answers the file chooser caller started for a result with f, then lets 300 ms pass. */
    public static void pickFile(Activity caller, File f) throws InterruptedException {
        Intent chooser = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        idle(300);
    }

    /** A file named name in dir holding "data" (4 bytes). */
    public static File file(File dir, String name) throws IOException {
        File f = new File(dir, name);
        Files.write(f.toPath(), "data".getBytes());
        return f;
    }

    /** Puts a 1x1 PNG where the API stand-in answers host/path from (a test's own answer folder). */
    public static void png(File answers, String hostPath) throws IOException {
        File file = new File(answers, hostPath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), android.util.Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0));
    }

    /** The last of the requests listed. */
    public static String last(List<String> requests) {
        return requests.get(requests.size() - 1);
    }

    /** A request line with its query decoded. */
    public static String decoded(String request) throws Exception {
        return URLDecoder.decode(request, "UTF-8");
    }

    /** The query of a request line ("GET url?a=1&b=2 ..."), decoded, as a map. */
    public static Map<String, String> query(String request) {
        Map<String, String> map = new HashMap<>();
        String url = request.split(" ")[1];
        if (url.contains("?")) {
            for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
                int eq = pair.indexOf('=');
                map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    /** Whether a request (as the stand-in lists it) carries each name=value, in its query or body. */
    public static boolean has(String request, String... params) {
        return Arrays.asList(request.split("[?&]|  body(\\(multipart\\))?: ")).containsAll(Arrays.asList(params));
    }

    /** How many of the requests have all these name=value in their URL's query (decoded, any order). */
    public static int sent(List<String> requests, String... params) throws Exception {
        int n = 0;
        for (String r : requests) {
            String url = URLDecoder.decode(r.split(" ")[1], "UTF-8");
            n += Arrays.asList(url.substring(url.indexOf('?') + 1).split("&")).containsAll(Arrays.asList(params)) ? 1 : 0;
        }
        return n;
    }

    /** Asserts that body holds each of parts. */
    public static void assertHas(String body, String... parts) {
        for (String part : parts) {
            assertTrue(part + " in " + body, body.contains(part));
        }
    }
}
