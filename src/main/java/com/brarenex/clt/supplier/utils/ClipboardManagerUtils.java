/*
 * Copies text to the system clipboard through the application context, so no Activity is needed.
 * copyToClipboard first writes an empty plain-text clip and then the given string, both labelled
 * "Label"; clearClipboard on its own leaves an empty clip.
 */
package com.brarenex.clt.supplier.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.brarenex.clt.supplier.app.YXApplication;

public class ClipboardManagerUtils {
    public static void copyToClipboard(String str){
        clearClipboard();
        ClipboardManager cmb = (ClipboardManager)YXApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label",str);
        cmb.setPrimaryClip(clip);
    }

    public static void clearClipboard(){
        ClipboardManager cmb = (ClipboardManager)YXApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label","");
        cmb.setPrimaryClip(clip);
    }
}
