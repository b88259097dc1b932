/*
 * Shows itinerary pictures at full screen width. renderTripPic makes each image view match its
 * parent's width and loads the full image URL with Picasso. It passes squareTransform, which
 * rescales the bitmap to the display width while keeping its aspect ratio. An empty URL cancels
 * any pending Picasso request and shows the loading drawable.
 */
package com.brarenex.clt.supplier.adapter2;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.ProductPic;
import com.brarenex.clt.supplier.utils.LogManager;

/**
 * 行程图片
 *
 */
public class TripPicAdapter extends BGARecyclerViewAdapter<ProductPic> {
    // 按屏幕宽度等比缩放图片
    Transformation squareTransform = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {

            // Worked example: an 800x600 source on a 1080-pixel-wide display gives a ratio of 0.75
            // and a 1080x810 result.
            int targetWidth = ScreenUtil.getDisplayWidth();
            LogManager.i("TAG", "source.getHeight()=" + source.getHeight() + ",source.getWidth()=" + source.getWidth() + ",targetWidth=" + targetWidth);

            double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
            // A zero-width source is returned unchanged before any scaling.
            if (source.getWidth() == 0)
                return source;
            int targetHeight = (int) (targetWidth * aspectRatio);
            // A zero target also returns the source unscaled; for example, a very flat image whose
            // height rounds down to 0.
            if (targetHeight != 0 && targetWidth != 0) {
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                // Picasso expects a transformation that returns a new bitmap to recycle its input
                // itself.
                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }
                LogManager.w("TAG", "result>>>>>>>" + result.getWidth() + ">>>>>>>>" + result.getHeight());
                return result;
            } else {
                return source;
            }
        }

        @Override
        public String key() {
            // Picasso folds this key into its cache key, so it must stay constant for the same
            // transformation and differ from the keys of other transformations.
            return "square()";
        }
    };

    public TripPicAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_product_trip_pics_item);
    }

    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ProductPic model) {
        renderTripPic(helper, position, model);
    }

    protected void renderTripPic(BGAViewHolderHelper helper, int position, ProductPic model) {

        ImageView imageView = helper.getImageView(R.id.picItem);
        // New layout params on every bind set the width to MATCH_PARENT and the height to
        // WRAP_CONTENT, so the view's height follows the scaled bitmap.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        String path = model.getImgUrl();
        if (path.isEmpty()) {
            Picasso.with(mContext).cancelRequest(imageView);
            imageView.setImageResource(R.drawable.loading_img);
        } else {
            Picasso.with(mContext)
                    .load(path)
                    .placeholder(R.drawable.loading_img)
                    .transform(squareTransform)
                    .into(imageView);

        }
    }
}
