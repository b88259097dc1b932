package com.brarenex.clt.supplier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;

/** What the user sees and taps on the release and management screens (issues 8, 9). */
public final class A8Ui {
    private A8Ui() {
    }

    /** JSON written with ' for ". */
    public static String json(String text) {
        return text.replace('\'', '"');
    }

    /** A request line with its query decoded. */
    public static String decoded(String request) throws Exception {
        return java.net.URLDecoder.decode(request, "UTF-8");
    }

    /** Lets time pass like AppRun.run, without following the started screens. */
    public static void idle(long millis) throws InterruptedException {
        for (long ms = 0; ms < millis; ms += 100) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The first shown TextView under root whose text is text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.getVisibility() == View.VISIBLE) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the entry of the dialog shown last that reads label. */
    public static void tapDialog(String label) {
        find(dialog().getWindow().getDecorView(), label).performClick();
    }

    /** Taps the view of id rowId that holds the shown text under root (a list row). */
    public static void tapRow(View root, String text, int rowId) {
        View v = find(root, text);
        while (v.getId() != rowId) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The view of row i of a list, laid out as on screen. */
    public static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The shown view of the fragment of class cls in a (child fragments included). */
    public static View page(Activity a, Class<?> cls) {
        Fragment f = fragment(((FragmentActivity) a).getSupportFragmentManager().getFragments(), cls);
        return f == null ? null : f.getView();
    }

    private static Fragment fragment(List<Fragment> list, Class<?> cls) {
        for (Fragment f : list) {
            if (cls.isInstance(f)) {
                return f;
            }
            Fragment child = f.isAdded() ? fragment(f.getChildFragmentManager().getFragments(), cls) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The next screen a has started (taken off the list). */
    public static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Opens the screen a has started last and lets it load. */
    public static AppRun next(Activity a) throws Exception {
        return AppRun.start(started(a)).run(Duration.ofSeconds(1));
    }

    /** Hands the result the finished screen set back to caller, as the system does. */
    public static void back(Activity screen, Activity caller) throws InterruptedException {
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        idle(300);
    }
}
