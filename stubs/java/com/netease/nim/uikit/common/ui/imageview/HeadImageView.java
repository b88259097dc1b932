// Stand-in for NetEase NIM UIKit's HeadImageView: a user's avatar. No profile carries an avatar
// here (see NimUserInfoCache), so every account shows a plain grey placeholder.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HeadImageView extends ImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadBuddyAvatar(String account) {
        setImageDrawable(new ColorDrawable(Color.parseColor("#B0BEC5")));
    }
}
