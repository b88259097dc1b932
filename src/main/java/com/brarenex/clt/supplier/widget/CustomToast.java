/*
 * Builds a Toast whose default look is replaced by a padded, centred white-text TextView on the
 * custom_toast_bg drawable, and shows it in the middle of the screen. show and cancel act directly
 * on that one Toast.
 */
package com.brarenex.clt.supplier.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.brarenex.clt.supplier.R;

/**
 * 描述：自定义样式的Toast（深色圆角底、白字、屏幕居中），用法同 Toast：new CustomToast(..).show() / cancel()
 */
public class CustomToast {
    private Toast mToast;

    /**
     * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public CustomToast(Context context, String text, int duration) {
        // The application context is used so the toast keeps no Activity; the given context is the
        // fallback when none is returned.
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mToast = Toast.makeText(appContext, text, duration);
        float density = appContext.getResources().getDisplayMetrics().density;
        // Converts dp to px with rounding: at density 3, 16 dp gives (int) 48.5 = 48 px, and 10 dp
        // gives 30 px.
        int paddingH = (int) (16 * density + 0.5f);
        int paddingV = (int) (10 * density + 0.5f);
        TextView textView = new TextView(appContext);
        textView.setText(text);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);
        textView.setBackgroundResource(R.drawable.custom_toast_bg);
        mToast.setView(textView);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }

    public void show() {
        mToast.show();
    }

    public void cancel() {
        mToast.cancel();
    }
}
