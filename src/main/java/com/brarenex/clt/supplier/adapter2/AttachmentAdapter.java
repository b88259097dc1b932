/*
 * Binds Attachment items to rows of a RecyclerView through the BGA base adapter. The constructor
 * supplies the row layout, setItemChildListener registers the two clickable child views, and
 * fillData hands each row to renderAttachment.
 */
package com.brarenex.clt.supplier.adapter2;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Attachment;

/**
 * 产品详情-附件列表
 */
public class AttachmentAdapter extends BGARecyclerViewAdapter<Attachment> {

    public AttachmentAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_product_details_attachment_item);
    }

    /**
     * Registers the whole attachment row and the share icon as separate clickable children, so the
     * host can tell a tap on the row from a tap on share.
     */
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_attachment_layout);
        helper.setItemChildClickListener(R.id.iv_share_attachment);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Attachment model) {
       renderAttachment(helper, position, model);
    }

    protected void renderAttachment(BGAViewHolderHelper helper, int position, Attachment model) {
        helper.setText(R.id.tv_filename, model.fileName);
        helper.getImageView(R.id.iv_share_attachment).setImageResource(R.drawable.product_details_share_icon);
    }
}
