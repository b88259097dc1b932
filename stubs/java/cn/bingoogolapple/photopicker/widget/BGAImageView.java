// Stand-in for BGAPhotoPicker 1.2.8's widget.BGAImageView: the ImageView the photo picker's layouts
// use (the screens only set images on it).
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class BGAImageView extends AppCompatImageView {

    public BGAImageView(Context context) {
        this(context, null);
    }

    public BGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
