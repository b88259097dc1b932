package com.brarenex.clt.supplier.ui.activity.b;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.R;
import java.time.Duration;
import org.robolectric.shadows.ShadowDialog;

/** What the user sees and taps in the order, service and invoice screens. */
final class A13Ui {
    private A13Ui() {
    }

    /** The view with this id in row position of a list. */
    static View inRow(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    /** The text of child index of a layout. */
    static String text(android.view.ViewGroup parent, int index) {
        return ((TextView) parent.getChildAt(index)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last (AlertDialogNew). */
    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : text(d.findViewById(R.id.txt_msg).getRootView(), R.id.txt_msg);
    }

    /** Taps a button (R.id.btn_pos / btn_neg) of the dialog shown last, then lets 1 s pass. */
    static void tapDialog(AppRun app, int button) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        app.run(Duration.ofSeconds(1));
    }

    /** Taps day of the month the calendar (CalendarView) shows. */
    static void tapDay(View calendar, int day) {
        for (View cell : calendar.getTouchables()) {
            String t = ((TextView) cell).getText().toString();
            if (t.equals(String.valueOf(day)) || t.startsWith(day + "\n")) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no day " + day);
    }

    /** The Monday and Sunday (y-M-d, unpadded) of the week holding day 15 of next month. */
    static String[] weekOfNextMonthsFifteenth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.MONTH, 1);
        c.set(java.util.Calendar.DAY_OF_MONTH, 15);
        int dow = c.get(java.util.Calendar.DAY_OF_WEEK);
        c.add(java.util.Calendar.DAY_OF_MONTH, dow == java.util.Calendar.SUNDAY ? -6 : java.util.Calendar.MONDAY - dow);
        String monday = c.get(java.util.Calendar.YEAR) + "-" + (c.get(java.util.Calendar.MONTH) + 1) + "-" + c.get(java.util.Calendar.DAY_OF_MONTH);
        c.add(java.util.Calendar.DAY_OF_MONTH, 6);
        String sunday = c.get(java.util.Calendar.YEAR) + "-" + (c.get(java.util.Calendar.MONTH) + 1) + "-" + c.get(java.util.Calendar.DAY_OF_MONTH);
        return new String[] {monday, sunday};
    }

    /** Taps the view with this text in the dialog shown last (sheets and pickers), then lets 1 s pass. */
    static void tapInDialog(AppRun app, String label) throws Exception {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label,
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        app.run(Duration.ofSeconds(1));
    }

    /** Lets an album app answer ACTION_PICK for images; returns a picked 1x1 PNG file to hand back. */
    static java.io.File galleryWithOnePicture(java.io.File dir) throws Exception {
        android.content.pm.PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        android.content.ComponentName gallery = new android.content.ComponentName("com.example.gallery", "com.example.gallery.Pick");
        org.robolectric.Shadows.shadowOf(pm).addActivityIfNotPresent(gallery);
        android.content.IntentFilter filter = new android.content.IntentFilter(android.content.Intent.ACTION_PICK);
        filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        org.robolectric.Shadows.shadowOf(pm).addIntentFilterForActivity(gallery, filter);
        java.io.File png = new java.io.File(dir, "picked.png");
        java.nio.file.Files.write(png.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        return png;
    }

    /** The album's answer: the picture the user chose (as LQRPhotoSelectUtils asked with request 10002). */
    static void pickFromAlbum(android.app.Activity screen, java.io.File picture) {
        android.content.Intent asked = new android.content.Intent(android.content.Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        org.robolectric.Shadows.shadowOf(screen).receiveResult(asked, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
    }

    /** Whether a request (as the stand-in lists it) carries each name=value, in its query or body. */
    static boolean has(String request, String... params) {
        java.util.List<String> sent = java.util.Arrays.asList(request.split("[?&]|  body(\\(multipart\\))?: "));
        for (String p : params) {
            if (!sent.contains(p)) {
                return false;
            }
        }
        return true;
    }
}
