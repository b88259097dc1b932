/*
 * Renders product search results in a RecyclerView. fillData hands each Search item to
 * renderSearchProduct, which fills title, destinations, start price, thumbnail, formatted update
 * time and product date for product items. It then wires the row click to
 * OnSearchProductClickListener. The keyword field and the highlight helper are a separate path
 * that colors regex matches in a string.
 */
package com.brarenex.clt.supplier.adapter2;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Search;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索结果列表
 *
 */
public class SearchProductAdapter extends BGARecyclerViewAdapter<Search> {

    private String keyword = "";

    public SearchProductAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_g_search_product_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, final int position, final Search model) {
        renderSearchProduct(helper, position, model);
    }

    protected void renderSearchProduct(BGAViewHolderHelper helper, final int position, final Search model) {
        ImageView imageView = helper.getImageView(R.id.iv_image);

        TextView tv_title = helper.getTextView(R.id.tv_title);
        TextView tv_destinations = helper.getTextView(R.id.tv_destinations);
        LinearLayout ll_price = (LinearLayout) helper.getView(R.id.ll_price);
        TextView tv_price = helper.getTextView(R.id.tv_price);

        TextView tv_update_time = helper.getTextView(R.id.tv_update_time);
        TextView tv_productDate = helper.getTextView(R.id.tv_productDate);

        // Only type 1 items are filled; for any other type this method changes no text, image or
        // visibility, and only the click listener below is replaced.
        if (model.type == 1) {//产品
            tv_title.setLines(2);
            tv_title.setText(model.productName);
            tv_destinations.setVisibility(View.VISIBLE);
            tv_destinations.setText(model.productDestinations);
            //ll_price
            ll_price.setVisibility(View.VISIBLE);
            tv_price.setText(model.productStartPrice);
            //imageView
            if (model.productThumbImgUrl.isEmpty()) {
                imageView.setImageResource(R.drawable.loading_img);
            } else {
                ImageLoader.getInstance().displayImage(model.getProductThumbImgUrl(), imageView, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }
            // The raw update time from the model goes through TimeFormatter before display, while
            // the product date is shown exactly as getShowProductDate returns it.
            tv_update_time.setText(com.github.common.time.format.TimeFormatter.format(model.getProductUpdateTime()));
            tv_productDate.setText(model.getShowProductDate());

        }
        View v = helper.getView(R.id.ll_item);
        // Rebinding replaces the previous listener, so a recycled row always reports the model it
        // currently shows; the null check runs at click time.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onProductClicked(model.id, model.type);
            }
        });
    }

    private OnSearchProductClickListener listener = null;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setListener(OnSearchProductClickListener listener) {
        this.listener = listener;
    }

    /**
     * 文字高亮显示
     */
    private SpannableString highlight(String find, String orgin) {
        if (orgin == null) return null;

        SpannableString spannable = new SpannableString(orgin);
        CharacterStyle span = null;

        // The search text is treated as a regex pattern, not as a literal string, and every
        // non-overlapping match is colored.
        Pattern p = Pattern.compile(find);
        Matcher m = p.matcher(spannable);

        while (m.find()) {
            // Each match gets a fresh span, because setting one span instance again moves it
            // instead of adding a second copy.
            span = new ForegroundColorSpan(Color.parseColor("#0075FF"));// 需要重复！
            spannable.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public interface OnSearchProductClickListener {
        void onProductClicked(String id, int type);
    }

}
