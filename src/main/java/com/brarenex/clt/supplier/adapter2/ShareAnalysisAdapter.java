/*
 * Lists shared products with title, share time, brand, read count and a thumbnail loaded by
 * Universal Image Loader. Taps on the whole row and on the brand text are forwarded to a
 * ShareItemListener with the row's position; nothing happens when no listener is set. setShowBrand
 * only affects rows bound afterwards, so call it before data is set or follow it with a refresh.
 */
package com.brarenex.clt.supplier.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.ShareAnalysis;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

public class ShareAnalysisAdapter extends BGARecyclerViewAdapter {
    private ShareItemListener listener = null;
    /**
     * Defaults to true; false hides the brand text but keeps its space.
     */
    private boolean showBrand = true;

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        renderShareItem(helper, position, (ShareAnalysis) model);
    }

    public ShareAnalysisAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_share_analysis_item);
    }

    public void setListener(ShareItemListener listener) {
        this.listener = listener;
    }

    public void setShowBrand(boolean showBrand) {
        this.showBrand = showBrand;
    }

    /**
     * position is captured when the row is bound, so both click callbacks report the index from
     * that bind.
     */
    protected void renderShareItem(BGAViewHolderHelper helper, final int position, ShareAnalysis item) {

        /**
         * 标题
         */
        helper.setText(R.id.tv_title, item.productName);
        /**
         * 分享时间
         */
        helper.setText(R.id.tv_share_time, item.shareTime);
        /**
         * 品牌
         */
        TextView tvBrand = helper.getTextView(R.id.tv_supplier);
        tvBrand.setText(item.productBusinessBrand);
        /**
         * 浏览量
         */
        helper.setText(R.id.tv_acount, item.readCount);
        /**
         * 图片
         */
        ImageView ivProduct = helper.getImageView(R.id.iv_product);
        ImageLoader.getInstance().displayImage(item.getThumbImgUrl(), ivProduct, ImageLoaderOptions.getDisplayImageOptionsoptions());
        if (showBrand) {
            tvBrand.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row layout unchanged when brands are hidden.
            tvBrand.setVisibility(View.INVISIBLE);
        }

        helper.getView(R.id.ll_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick(position);
                }
            }
        });

        tvBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBrandClick(position);
                }
            }
        });

    }


    /**
     * Both callbacks receive only the bound position, not the ShareAnalysis item.
     */
    public interface ShareItemListener {
        void onContentClick(int position);

        void onBrandClick(int position);
    }
}
