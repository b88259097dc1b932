/*
 * Renders mixed search results in a RecyclerView, where each Search item's type picks one of three
 * layouts of the same row: product, supplier or store. fillData delegates to renderSearch, which
 * sets every optional view's text and visibility for that type and loads the image with Universal
 * Image Loader. It also wires a click on the row to the OnSearchItemClickListener set through
 * setListener. The keyword field and the highlight helper form a separate path that turns matches
 * of a pattern into colored spans.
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
public class SearchAdapter extends BGARecyclerViewAdapter<Search> {

    /**
     * Starts empty rather than null; only setKeyword changes it.
     */
    private String keyword = "";

    public SearchAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_g_search_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, final int position, final Search model) {
        renderSearch(helper, position, model);
    }

    protected void renderSearch(BGAViewHolderHelper helper, final int position, final Search model) {
        ImageView imageView = helper.getImageView(R.id.iv_image);

        TextView tv_title = helper.getTextView(R.id.tv_title);
        TextView tv_go_company = helper.getTextView(R.id.tv_go_company);
        TextView tv_destinations = helper.getTextView(R.id.tv_destinations);
        LinearLayout ll_price = (LinearLayout) helper.getView(R.id.ll_price);
        TextView tv_price = helper.getTextView(R.id.tv_price);
        TextView tv_type = helper.getTextView(R.id.iv_type);

        // Each branch sets the visibility of every optional view, because a recycled row may last
        // have shown another type; for example, a supplier row reused for a product must hide the
        // type label and show the price again.
        if (model.type == 1) {//产品
            tv_title.setLines(2);
            tv_title.setText(model.productName);
            //goCompany
            tv_go_company.setVisibility(View.GONE);
                tv_destinations.setVisibility(View.VISIBLE);
                tv_destinations.setText(model.productDestinations);

            ll_price.setVisibility(View.VISIBLE);
            tv_price.setText(model.productStartPrice);
            //tv_type
            tv_type.setVisibility(View.GONE);
            //imageView
            if (model.productThumbImgUrl.isEmpty()) {
                imageView.setImageResource(R.drawable.loading_img);
            } else {
                ImageLoader.getInstance().displayImage(model.getProductThumbImgUrl(), imageView, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }

        } else if (model.type == 2) {//供应商
            tv_title.setLines(1);
            tv_title.setText(model.businessBrand);

            //goCompany
            tv_go_company.setVisibility(View.VISIBLE);
            tv_go_company.setText(model.businessCompany);
            tv_destinations.setVisibility(View.VISIBLE);
            tv_destinations.setText(model.businessProductBoardName);
            //ll_price
            ll_price.setVisibility(View.GONE);
            //tv_type
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setText("供应商");
            //imageView
            if (model.businessLogo.isEmpty()) {
                imageView.setImageResource(R.drawable.loading_img);
            } else {
                ImageLoader.getInstance().displayImage(model.getBusinessLogo(), imageView, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }
        } else {//门店
            tv_title.setLines(1);
            tv_title.setText(model.businessBrand);
            //goCompany
            tv_go_company.setVisibility(View.VISIBLE);
            tv_go_company.setText(model.businessCompany);
            tv_destinations.setVisibility(View.GONE);
            //ll_price
            ll_price.setVisibility(View.GONE);
            //tv_type
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setText("门店");
            //imageView
            if (model.businessLogo.isEmpty()) {
                imageView.setImageResource(R.drawable.loading_img);
            } else {
                ImageLoader.getInstance().displayImage(model.getBusinessLogo(), imageView, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }
        }
        View v = helper.getView(R.id.ll_item);
        // A new listener is attached on each bind so the click carries this row's model. The
        // listener field is read at click time, so a listener set after binding is still used.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClicked(model.id, model.type);
            }
        });
    }

    private OnSearchItemClickListener listener = null;

    /**
     * Only stores the value; rows already on screen are not rebound by this call.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setListener(OnSearchItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 文字高亮显示
     */
    private SpannableString highlight(String find, String orgin) {
        if (orgin == null) return null;

        SpannableString spannable = new SpannableString(orgin);
        CharacterStyle span = null;

        // find is compiled as a regular expression, so characters such as '.' or '(' act as
        // pattern syntax rather than literal text, and a new Pattern is compiled on every call.
        Pattern p = Pattern.compile(find);
        Matcher m = p.matcher(spannable);

        while (m.find()) {
            // A span object set twice on the same text is moved rather than copied, so each match
            // needs its own instance or only the last match would be colored.
            span = new ForegroundColorSpan(Color.parseColor("#0075FF"));// 需要重复！
            spannable.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Receives the tapped result's id together with its type, so the caller can tell product,
     * supplier and store results apart.
     */
    public interface OnSearchItemClickListener {
        void onItemClicked(String id, int type);
    }

}
