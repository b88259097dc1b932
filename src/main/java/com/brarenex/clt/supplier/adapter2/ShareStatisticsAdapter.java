/*
 * Shows ShareAnalysis records with product name, share and read counts, share time and a
 * thumbnail. A share type set by the caller picks the layout: "2" shows the share-count block and
 * hides the supplier. Any other value adds the sharer's nickname to the time and shows the
 * supplier brand. It does not use item-child listeners. Each bind attaches new click listeners to
 * the row and to the supplier text, and they pass the bound position to an optional
 * ShareActionListener.
 */
package com.brarenex.clt.supplier.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.ShareAnalysis;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

public class ShareStatisticsAdapter extends BGARecyclerViewAdapter<ShareAnalysis> {
    /**
     * The empty default selects the layout used for any type other than "2".
     */
    private String shareType = "";
    /**
     * May stay null, in which case both click handlers do nothing. It is read when the click
     * happens, so setting it after binding still takes effect.
     */
    private ShareActionListener actionListener = null;

    public ShareStatisticsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_share_statistics_item);
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setActionListener(ShareActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ShareAnalysis model) {
        bindShareAnalysis(helper, position, model);
    }

    protected void bindShareAnalysis(BGAViewHolderHelper helper, final int position, ShareAnalysis item) {
        helper.setText(R.id.tv_title, item.productName);
        TextView tv_share_time = helper.getTextView(R.id.tv_share_time);
        TextView tv_suppliers = helper.getTextView(R.id.tv_supplier);
        LinearLayout llShareAccount = (LinearLayout) helper.getView(R.id.ll_share_account);
        helper.setText(R.id.tv_share_account, item.shareCount);
        helper.setText(R.id.tv_read_acount, item.readCount);

        if ("2".equals(shareType)) {
            tv_share_time.setText(item.shareTime);
            tv_suppliers.setVisibility(View.GONE);
            llShareAccount.setVisibility(View.VISIBLE);
        } else {
            // Example: time "10:00" with nickname "user1" gives "10:00 | user1".
            tv_share_time.setText(item.shareTime + " | " + item.accountNickName);
            tv_suppliers.setVisibility(View.VISIBLE);
            tv_suppliers.setText(item.productBusinessBrand);
            llShareAccount.setVisibility(View.GONE);
        }

        ImageView iv_product = helper.getImageView(R.id.iv_product);
        ImageLoader.getInstance().displayImage(item.getThumbImgUrl(), iv_product, ImageLoaderOptions.getDisplayImageOptionsoptions());

        // A new listener replaces the old one on every bind. It captures this bind's position, so
        // a reused row reports the item it now shows.
        helper.getView(R.id.ll_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onShareClick(position);
                }
            }
        });

        // The supplier view is GONE in type "2" and cannot be tapped there, so this callback only
        // fires in the other layout.
        tv_suppliers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onSupplierClick(position);
                }
            }
        });
    }

    /**
     * Both callbacks receive the position from bind time, not the model, so the owner looks up the
     * item itself.
     */
    public interface ShareActionListener {
        void onShareClick(int position);

        void onSupplierClick(int position);
    }
}
