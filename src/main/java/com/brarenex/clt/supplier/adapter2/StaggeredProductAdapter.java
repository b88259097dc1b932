/*
 * Binds product cards for a staggered grid and sizes each card's image container to the loaded
 * bitmap's aspect ratio. It also keeps seckill countdowns current without rebinding. bindProduct
 * fills a card, starts an image load only when the container's tag does not already hold the URL,
 * and records the holder in helpers. A finished load resizes the container and stores the URL in
 * its tag, which later binds use to skip repeated loads and resizes. refreshEndTimes walks the
 * recorded holders and rewrites each countdown with colored spans; clearHelpers empties that
 * record.
 */
package com.brarenex.clt.supplier.adapter2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.RadiusBackgroundSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表的adapter
 */
public class StaggeredProductAdapter extends BGARecyclerViewAdapter {

    /**
     * Read on each bind only, without notifying the adapter, so rows already shown keep their
     * previous mark until rebound.
     */
    private boolean recommendEnabled = false;
    /**
     * Distinct holders in first-bind order. refreshEndTimes pairs each with the item it now shows.
     */
    private List<BGAViewHolderHelper> helpers = new ArrayList<>();

    public StaggeredProductAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_base_product_staggered_item);
    }

    public void setRecommendEnabled(boolean enabled){
        this.recommendEnabled = enabled;
    }

    public void clearHelpers(){
        if (helpers.size() > 0){
            helpers.clear();
        }
    }

    /**
     * Rewrites the countdown on recorded holders without a full rebind. It skips holders without a
     * valid position, and returns at once when nothing has been bound yet.
     */
    public void refreshEndTimes(){
        if (helpers.size() == 0){
            return;
        }
        for(int i=0;i < helpers.size();++i){
            BGAViewHolderHelper helper = helpers.get(i);
            // The holder's current position decides which item's time it shows, so a recycled
            // holder follows its new row; out-of-range values are skipped.
            int position = helper.getPosition();
            if (position < 0 || position >= getData().size()){
                continue;
            }
            BaseProduct product = (BaseProduct)getData().get(position);
            String endTime = product.getTime();
            TextView endTimeView = helper.getTextView(R.id.tvEndTime);
            View endTimeBg = helper.getView(R.id.vEndTimeBg);
            if (product.getIsSeckill()){
                endTimeBg.setVisibility(View.VISIBLE);
                endTimeView.setVisibility(View.VISIBLE);
                // The only write of countdown text; bindProduct toggles the view and its
                // background but leaves the text as it was.
                setEndTimeSpan(endTimeView,"倒计时："+endTime);
            }else{
                endTimeBg.setVisibility(View.GONE);
                endTimeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindProduct(helper, position, (BaseProduct) model);
    }


    protected void bindProduct(BGAViewHolderHelper helper, int position, BaseProduct product) {
        final RelativeLayout layout = helper.getView(R.id.layout);
        ImageView iconView = helper.getImageView(R.id.ivProduct);
        final String imageUrl = product.getThumbImgUrl();
        // An empty URL shows the placeholder and leaves the container's tag and height untouched.
        if (imageUrl.isEmpty()) {
            iconView.setImageResource(R.drawable.loading_img);
        } else {
            // The tag holds the URL whose bitmap last sized this container, or null. A match means
            // the image and height are already in place, so no load runs and the card keeps what
            // it shows.
            String markUrl = (String) layout.getTag();
            if (markUrl == null || !markUrl.equals(imageUrl)){
                // Cleared before loading so the tag never names a URL whose load has not finished;
                // a failed or cancelled load leaves it null and the next bind tries again.
                layout.setTag(null);
                ImageLoader.getInstance().displayImage(imageUrl, iconView, ImageLoaderOptions.getDisplayImageOptionsoptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    // Resizes before tagging, so the tag only marks containers whose height
                    // already matches a loaded bitmap.
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        adjustLayoutHeight(layout, bitmap);
                        layout.setTag(imageUrl);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        }
        TextView titleView = helper.getTextView(R.id.tvTitle);
        if (product.getIsSeckill()) {
            titleView.setText(buildSeckillTitle(" 尾单 ", "尾单" + product.getTitle()));
        } else {
            titleView.setText(product.getTitle());
        }

        TextView priceView = helper.getTextView(R.id.tvPrice);
        priceView.setText(BaseProduct.doubleToString(Double.valueOf(product.startPrice)));

        LinearLayout priceTextLayout = helper.getView(R.id.priceLayout);
        // Only type 1 shows the price layout.
        if (product.type == 1) {
            priceTextLayout.setVisibility(View.VISIBLE);
        } else {
            priceTextLayout.setVisibility(View.GONE);
        }


        TextView updateTimeView = helper.getTextView(R.id.tvUpdateTime);
        String time = com.github.common.time.format.TimeFormatter.format(product.getUpdateTime());
        updateTimeView.setText(time);
        // contains keeps each holder once, even though recycled holders are bound many times.
        if (!helpers.contains(helper)) {
            helpers.add(helper);
        }
        TextView endTimeView = helper.getTextView(R.id.tvEndTime);
        View endTimeBg = helper.getView(R.id.vEndTimeBg);
        // The background view and the countdown text are toggled together here and in
        // refreshEndTimes, so both stay in step.
        if (product.getIsSeckill()) {
            endTimeBg.setVisibility(View.VISIBLE);
            endTimeView.setVisibility(View.VISIBLE);
        } else {
            endTimeBg.setVisibility(View.GONE);
            endTimeView.setVisibility(View.GONE);
        }

        ImageView iconMark = helper.getImageView(R.id.ivLable);
        // The mark requires both the adapter flag and the product's own recommend flag.
        if (recommendEnabled && product.isRecommend()) {
            iconMark.setVisibility(View.VISIBLE);
        } else {
            iconMark.setVisibility(View.GONE);
        }
    }

    // 按图片宽高比设置容器高度，容器宽度为屏幕宽度的一半
    private void adjustLayoutHeight(ViewGroup container, Bitmap bitmap){
        ScreenUtil.getDisplayHeight();
        int screenWidth = ScreenUtil.getDisplayWidth();
        // The cast requires the container's layout params to be LinearLayout.LayoutParams, so its
        // parent must be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)container.getLayoutParams();
        // screenWidth / 2 is integer division done before the ratio is applied: a 1080-pixel
        // screen and a 400 by 600 bitmap give 540 * 1.5 = 810 pixels.
        params.height = (int) (screenWidth / 2 * ((double) bitmap.getHeight() / bitmap.getWidth()));
        container.setLayoutParams(params);
    }

    /**
     * Colors the ranges 5 to 9, 12 to 16 and 19 to the end of text, counted from the start of the
     * "倒计时：" prefix, which fills indices 0 to 3. Each range gets its own background and foreground
     * span because one span object can hold only one range. Text shorter than 19 characters makes
     * setSpan throw IndexOutOfBoundsException.
     */
    private void setEndTimeSpan(TextView textView ,String text){
        SpannableStringBuilder builder=new SpannableStringBuilder(text);
        BackgroundColorSpan backgroundColorSpanHour =new BackgroundColorSpan(Color.parseColor("#FFFFFF"));
        ForegroundColorSpan foregroundColorSpanHour =new ForegroundColorSpan(Color.parseColor("#FE7E00"));

        // 设置背景色
        BackgroundColorSpan backgroundColorSpanMinute
                =new BackgroundColorSpan(Color.parseColor("#FFFFFF"));
        // 设置前景色
        ForegroundColorSpan foregroundColorSpanMinute
                =new ForegroundColorSpan(Color.parseColor("#FE7E00"));

        BackgroundColorSpan backgroundColorSpanSecond =new BackgroundColorSpan(Color.parseColor("#FFFFFF"));
        ForegroundColorSpan foregroundColorSpanSecond =new ForegroundColorSpan(Color.parseColor("#FE7E00"));

        builder.setSpan(backgroundColorSpanHour,5,9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(foregroundColorSpanHour,5,9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        builder.setSpan(backgroundColorSpanMinute,12,16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(foregroundColorSpanMinute,12,16,Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        builder.setSpan(backgroundColorSpanSecond,19,text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(foregroundColorSpanSecond,19,text.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Only tag's length is used: " 尾单 " gives 4 - 2 = 2, so the first 2 characters of
     * content get the badge.
     */
    private SpannableString buildSeckillTitle(String tag, String content) {
        int backgroundColor = Color.parseColor("#FF4317");
        int textColor = Color.parseColor("#FFFFFF");
        SpannableString spannableString = new SpannableString(content);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(11, true);
        spannableString.setSpan(absoluteSizeSpan, 0, tag.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RadiusBackgroundSpan(textColor, backgroundColor, 10), 0, tag.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
