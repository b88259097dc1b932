/*
 * Binds search results to product rows showing a title (badged for seckill products), price,
 * destinations, formatted update time, thumbnail and a share icon whose state comes from the
 * PhotoScreeningProduct singleton. Each share icon view that gets bound is tracked once in
 * shareCheckViews and tagged with its current position. This lets refreshSelectionIcons repaint
 * icons in place after the selection changes. clearShareViews empties that list, as the field's
 * comment requires whenever the data is reloaded.
 */
package com.brarenex.clt.supplier.photo;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.github.common.time.format.TimeFormatter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Search;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.PhotoScreeningProduct;
import com.brarenex.clt.supplier.utils.RadiusBackgroundSpan;

import java.util.ArrayList;
import java.util.List;

public class PhotoSearchAdapter extends BGARecyclerViewAdapter {

    /**
     * refreshSelectionIcons pairs each view with the mData item at the position it was last bound
     * to. That pairing holds only while the list is cleared whenever the data is reloaded.
     */
    private List<ImageView> shareCheckViews = new ArrayList<>();

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object item) {
        // The cast assumes that every item is a Search.
        fillSearchItem(helper, position, (Search) item);
    }

    public PhotoSearchAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_photo_g_product_search_item);
    }

    public void clearShareViews()
    {
        if(shareCheckViews != null)
        {
            shareCheckViews.clear();
        }
    }

    public void refreshSelectionIcons()
    {
        // For each tracked view, the position tag set in fillSearchItem selects the mData item,
        // and that item's id decides the icon.
        for (int i = 0; i < shareCheckViews.size(); i++) {
            ImageView shareCheck = shareCheckViews.get(i);
            int productId = Integer.valueOf(((Search) mData.get((Integer) shareCheck.getTag(R.id.iv_share_check))).id);
            if(PhotoScreeningProduct.getInstance().isSelected(productId)) {
                shareCheck.setImageResource(R.drawable.u_focus_go_share_selected);
            } else {
                shareCheck.setImageResource(R.drawable.u_focus_go_share_normal);
            }
        }
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.rl_parent);
    }

    protected void fillSearchItem(BGAViewHolderHelper helper, int position, Search item) {
        ImageView productImg =(ImageView) helper.getView(R.id.iv_product);
        TextView titleText = (TextView) helper.getView(R.id.tv_title);
        TextView priceText = (TextView) helper.getView(R.id.tv_price);
        ImageView shareCheck = (ImageView) helper.getView(R.id.iv_share_check);
        TextView brandText = (TextView) helper.getView(R.id.tv_brand);
        TextView lastUpdateTimeText = (TextView)helper.getView(R.id.tv_last_update_time);
        if (item.getProductIsSeckill() == true) {
            // For a seckill product the title is 尾单 followed by the product name, and only its
            // first two characters receive the badge span.
            titleText.setText(buildBadgeSpan(" 尾单 ", "尾单" + item.productName));
        } else {
            titleText.setText(item.productName);
        }
        priceText.setText(item.productStartPrice);
        brandText.setText(item.productDestinations);
        // The update time is shown through TimeFormatter rather than as the raw value.
        lastUpdateTimeText.setText(TimeFormatter.format(item.getProductUpdateTime()));
        ImageLoader.getInstance().displayImage(item.getProductThumbImgUrl(), productImg, ImageLoaderOptions.getDisplayImageOptionsoptions());
        // The item's id is converted to an Integer before the selection lookup, the same way
        // refreshSelectionIcons does it.
        if(PhotoScreeningProduct.getInstance().isSelected(Integer.valueOf(item.id))) {
            shareCheck.setImageResource(R.drawable.u_focus_go_share_selected);
        } else {
            shareCheck.setImageResource(R.drawable.u_focus_go_share_normal);
        }

        // Each view is kept once and remembers the position it is currently bound to.
        shareCheck.setTag(R.id.iv_share_check, position);
        // Recycled views are already in the list, so only their position tag changes.
        if (!shareCheckViews.contains(shareCheck)) {
            shareCheckViews.add(shareCheck);
        }
    }

    /**
     * Badges the range 0 to whiteSpaceText.length() - 2 of originText. With " 尾单 " that is indices
     * 0 to 2, drawn at 11dp with a RadiusBackgroundSpan built from the two colors and 10.
     */
    private SpannableString buildBadgeSpan(String whiteSpaceText, String originText) {
        int backgroundColor = Color.parseColor("#FF4317");
        int textColor = Color.parseColor("#FFFFFF");
        SpannableString spannableString = new SpannableString(originText);
        AbsoluteSizeSpan textSpan = new AbsoluteSizeSpan(11, true);
        spannableString.setSpan(textSpan, 0, whiteSpaceText.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        RadiusBackgroundSpan backgroundSpan = new RadiusBackgroundSpan(textColor, backgroundColor,
                10);
        spannableString.setSpan(backgroundSpan, 0, whiteSpaceText.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
