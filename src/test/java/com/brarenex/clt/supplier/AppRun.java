package com.brarenex.clt.supplier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app under Robolectric as a device would: the main looper's clock moves on while the
 * network threads answer, and every activity the current screen starts is created in turn.
 */
public final class AppRun {
    private ActivityController<? extends Activity> current;

    /** Starts the manifest's launcher activity. */
    public static AppRun launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        String name = context.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        return start(main.setClassName(context, name));
    }

    /** Starts the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static AppRun start(Intent intent) throws ClassNotFoundException {
        AppRun run = new AppRun();
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        run.current = Robolectric.buildActivity(cls, intent).setup();
        return run;
    }

    public Activity activity() {
        return current.get();
    }

    /**
     * Lets time pass in steps of 100 ms of the main looper's clock, waiting a little real time at
     * each step for network answers, and follows the activities the current one starts.
     */
    public AppRun run(Duration time) throws ClassNotFoundException, InterruptedException {
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                AppRun started = start(next);
                current = started.current;
            }
        }
        return this;
    }

    /** Prints the view tree (class, id, text) of the current screen. */
    public void dump() {
        System.out.println("Screen: " + activity().getClass().getName());
        dump(activity().getWindow().getDecorView(), "  ");
    }

    private static void dump(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String shown = v.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + shown
                + " [" + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    /** Draws the current screen into a PNG (needs @GraphicsMode(NATIVE)). */
    public File screenshot(File file) throws IOException {
        View root = activity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
