package com.brarenex.clt.supplier.ui.activity.g;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Finds what the user sees in lists, popups and dialogs of the product, supplier and search screens. */
public final class A10Ui {
    private A10Ui() {
    }

    /** Puts a 1x1 PNG where the API stand-in answers host/path from (a test's own answer folder). */
    public static void png(java.io.File answers, String hostPath) throws java.io.IOException {
        java.io.File file = new java.io.File(answers, hostPath);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), android.util.Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0));
    }

    /** A finger pulling the content of a refresh layout up past its end (asks for the next page). */
    public static void pullUp(View refreshLayout) {
        long t = android.os.SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int y = 550; y >= 0; y -= 50) {
            refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600 - y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, 100, 0, 0));
    }

    /** Taps the child view childId of row position in a list. */
    public static void tapRow(RecyclerView list, int position, int childId) {
        row(list, position).findViewById(childId).performClick();
    }

    /** The view of row position, laying the whole list out when the row is off screen. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        if (row == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            list.layout(0, 0, 720, list.getMeasuredHeight());
            row = list.findViewHolderForAdapterPosition(position);
        }
        return row.itemView;
    }

    /** The content of the popup shown last. */
    public static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the TextViews under a view, in order. */
    public static List<String> texts(View root) {
        List<String> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    /** Taps the first view under root whose text is text. */
    public static void tapText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view with text " + text + " in " + texts(root));
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static void collect(View v, List<String> found) {
        if (v instanceof TextView) {
            found.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }
}
