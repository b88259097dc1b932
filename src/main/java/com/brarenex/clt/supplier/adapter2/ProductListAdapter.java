/*
 * Binds product list rows and keeps the countdown on seckill items current without rebinding.
 * bindProduct fills each row and records its holder in helpers. refreshEndTimes walks those
 * holders, looks up the item at each holder's current position and rewrites the countdown text
 * with colored spans. clearHelpers empties the record, and refreshEndTimes cannot reach a holder
 * again until it is bound once more.
 */
package com.brarenex.clt.supplier.adapter2;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.RadiusBackgroundSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表的adapter
 */
public class ProductListAdapter extends BGARecyclerViewAdapter {

    /**
     * Read on each bind only; changing it does not notify the adapter, so rows already on screen
     * keep their mark until rebound.
     */
    private boolean recommendEnabled = false;
    /**
     * Distinct holders in first-bind order. refreshEndTimes pairs each entry with the data item at its current position.
     */
    private List<BGAViewHolderHelper> helpers = new ArrayList<>();


    public ProductListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_base_product_list_item);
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
     * Rewrites the countdown on every recorded holder without a full rebind. Holders whose current
     * position lies outside the data are skipped.
     */
    public void refreshEndTimes(){
        // Position is read from the holder at call time, so the countdown goes to whichever item
        // the holder now shows; values below 0 or at or beyond the data size are skipped.
        for(int i=0;i < helpers.size();++i){
            BGAViewHolderHelper helper = helpers.get(i);
            int position = helper.getPosition();
            if (position < 0 || position >= getData().size()){
                continue;
            }
            BaseProduct product = (BaseProduct)getData().get(position);
            String endTime = product.getTime();
            TextView endTimeView = helper.getTextView(R.id.tvEndTime);
            if (product.getIsSeckill()){
                endTimeView.setVisibility(View.VISIBLE);
                // This is the only place the countdown text is written; bindProduct only toggles
                // visibility, so after a bind the countdown shows whatever the view last held
                // until the next refreshEndTimes call.
                setEndTimeSpan(endTimeView,"倒计时："+endTime);

            }else{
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


    protected void bindProduct(BGAViewHolderHelper helper, int position, BaseProduct product){
        ImageView iconView = helper.getImageView(R.id.ivProduct);
        String imageUrl = product.getThumbImgUrl();
        if (imageUrl.isEmpty()){
            iconView.setImageResource(R.drawable.loading_img);
        }else{
            ImageLoader.getInstance().displayImage(imageUrl,iconView, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        TextView titleView = helper.getTextView(R.id.tvTitle);
        if(product.getIsSeckill()){
            // With tag " 尾单 " of length 4, the badge covers content indices 0 to 2, exactly the
            // two prefix characters prepended here.
            titleView.setText(buildSeckillTitle(" 尾单 ", "尾单"+product.getTitle()));
        }else {
            titleView.setText(product.getTitle());
        }

        TextView priceView = helper.getTextView(R.id.tvPrice);
        priceView.setText(BaseProduct.doubleToString(Double.valueOf(product.startPrice)));

        LinearLayout priceTextLayout = helper.getView(R.id.priceLayout);
        // Only type 1 shows the price layout; any other value hides it.
        if (product.type == 1){
            priceTextLayout.setVisibility(View.VISIBLE);
        }else{
            priceTextLayout.setVisibility(View.GONE);
        }


        TextView updateTimeView = helper.getTextView(R.id.tvUpdateTime);
        String time = com.github.common.time.format.TimeFormatter.format(product.getUpdateTime());
        updateTimeView.setText(time);
        // contains keeps each holder once, since the same holder is bound again whenever it is
        // recycled.
        if (!helpers.contains(helper)){
            helpers.add(helper);
        }
        TextView endTimeView = helper.getTextView(R.id.tvEndTime);
        if (product.getIsSeckill()){
            endTimeView.setVisibility(View.VISIBLE);
        }else{
            endTimeView.setVisibility(View.GONE);
        }

        ImageView iconMark = helper.getImageView(R.id.ivLable);
        // The mark needs both the adapter flag and the product's own recommend flag.
        if (recommendEnabled && product.isRecommend()){
            iconMark.setVisibility(View.VISIBLE);
        }else{
            iconMark.setVisibility(View.GONE);
        }
    }

    /**
     * Colors three fixed character ranges (5 to 9, 12 to 16, and 19 to the end), each with a
     * background and a foreground span. Offsets count from the start of text, whose prefix "倒计时："
     * takes indices 0 to 3, so index 5 is the second character of the end time. Text shorter than
     * 19 characters makes setSpan throw IndexOutOfBoundsException.
     */
    private void setEndTimeSpan(TextView textView ,String text){
        SpannableStringBuilder builder=new SpannableStringBuilder(text);
        BackgroundColorSpan backgroundColorSpanHour =new BackgroundColorSpan(Color.parseColor("#0075FF"));
        ForegroundColorSpan foregroundColorSpanHour =new ForegroundColorSpan(Color.parseColor("#FFFFFF"));

        BackgroundColorSpan backgroundColorSpanMinute =new BackgroundColorSpan(Color.parseColor("#0075FF"));
        ForegroundColorSpan foregroundColorSpanMinute =new ForegroundColorSpan(Color.parseColor("#FFFFFF"));

        BackgroundColorSpan backgroundColorSpanSecond =new BackgroundColorSpan(Color.parseColor("#0075FF"));
        ForegroundColorSpan foregroundColorSpanSecond =new ForegroundColorSpan(Color.parseColor("#FFFFFF"));

        // The hour, minute and second pairs use the same colors, but each range needs its own span
        // objects because setting one span instance again only moves it to the new range.
        builder.setSpan(backgroundColorSpanHour,5,9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(foregroundColorSpanHour,5,9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        builder.setSpan(backgroundColorSpanMinute,12,16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(foregroundColorSpanMinute,12,16,Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        builder.setSpan(backgroundColorSpanSecond,19,text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(foregroundColorSpanSecond,19,text.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Marks the head of content with an 11dp text size and a rounded background span. The span end
     * is tag.length() - 2, so content must be at least that long.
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
