package com.brarenex.clt.supplier;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import org.robolectric.shadows.ShadowDialog;

/** What the user sees and taps in the consult, album and tweet screens. */
public final class A16Ui {
    private A16Ui() {
    }

    /** The view with this id in row position of the list R.id.recyclerView (0: the row itself). */
    public static View row(Activity screen, int position, int id) {
        return row((RecyclerView) screen.findViewById(R.id.recyclerView), position, id);
    }

    public static View row(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    /** The view of the fragment of this class in the screen. */
    public static View fragment(Activity screen, Class<?> cls) {
        for (android.support.v4.app.Fragment f
                : ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " in " + screen);
    }

    /** The last request whose line contains part, URL-decoded. */
    public static String last(java.util.List<String> sent) throws Exception {
        return java.net.URLDecoder.decode(sent.get(sent.size() - 1), "UTF-8");
    }

    /** Hands what callee finished with back to caller, which started it for a result. */
    public static void returnResult(Activity caller, Activity callee) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request =
                org.robolectric.Shadows.shadowOf(caller).getNextStartedActivityForResult();
        org.robolectric.Shadows.shadowOf(caller).receiveResult(request.intent,
                org.robolectric.Shadows.shadowOf(callee).getResultCode(),
                org.robolectric.Shadows.shadowOf(callee).getResultIntent());
    }

    /** Answers the photo picker caller started, as if the user picked these files. */
    public static void pickPhotos(Activity caller, String... paths) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request =
                org.robolectric.Shadows.shadowOf(caller).getNextStartedActivityForResult();
        android.content.Intent picked = new android.content.Intent().putStringArrayListExtra(
                "EXTRA_SELECTED_PHOTOS", new java.util.ArrayList<>(java.util.Arrays.asList(paths)));
        org.robolectric.Shadows.shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, picked);
    }

    /** Taps the "add" cell of a nine-photo grid (the cell after the photos). */
    public static void tapAdd(AppRun app, RecyclerView grid) throws Exception {
        app.run(Duration.ofMillis(500));
        ((ViewGroup) row(grid, grid.getAdapter().getItemCount() - 1, 0)).getChildAt(0).performClick();
        app.run(Duration.ofSeconds(1));
    }

    /**
     * Lets time pass as AppRun does, up to max, until screen starts an activity, and returns that
     * intent without starting it (for screens of other apps).
     */
    public static android.content.Intent nextStarted(Activity screen, Duration max) throws Exception {
        for (long ms = 0; ms < max.toMillis(); ms += 100) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            android.content.Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** The content of the popup window shown last, laid out on a phone-wide screen. */
    public static View popup() {
        View v = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return v;
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static int count(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** The message of the AlertDialogNew shown last, or null. */
    public static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() || d.findViewById(R.id.txt_msg) == null ? null
                : text(d.findViewById(R.id.txt_msg));
    }

    /** Taps the text (a sheet item, a menu entry) in the dialog shown last, then lets 2 s pass. */
    public static void tapText(AppRun app, String label) throws Exception {
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (found == null) {
            throw new AssertionError("no \"" + label + "\" in the dialog");
        }
        found.performClick();
        app.run(Duration.ofSeconds(2));
    }

    /** The view showing this text under root, or null. */
    public static View find(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), label);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps a button (R.id.btn_pos / btn_neg) of the dialog shown last, then lets 2 s pass. */
    public static void tapDialog(AppRun app, int button) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        app.run(Duration.ofSeconds(2));
    }
}
