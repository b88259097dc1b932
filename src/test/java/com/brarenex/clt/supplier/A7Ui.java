package com.brarenex.clt.supplier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.ByteArrayInputStream;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the user sees and taps on the start, login, registration, home and scan screens (issues 7, 26). */
public final class A7Ui {
    private A7Ui() {
    }

    /** JSON written with ' for ". */
    public static String json(String text) {
        return text.replace('\'', '"');
    }

    /** Lets time pass like AppRun.run, without following the started screens (so they can be read). */
    public static void idle(long millis) throws InterruptedException {
        for (long ms = 0; ms < millis; ms += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The view of row i of a list, laid out as on screen. */
    public static View row(android.support.v7.widget.RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The first shown view under root whose text is text, or null. */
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

    /** Taps the entry of the dialog shown last that reads label. */
    public static void tapDialog(String label) {
        find(dialog().getWindow().getDecorView(), label).performClick();
    }

    /** The next screen a has started (taken off the list). */
    public static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** An album app is there to pick pictures from. */
    public static void albumInstalled() {
        android.content.pm.ResolveInfo album = new android.content.pm.ResolveInfo();
        album.activityInfo = new android.content.pm.ActivityInfo();
        album.activityInfo.packageName = "com.example.gallery";
        album.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), album);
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
}
