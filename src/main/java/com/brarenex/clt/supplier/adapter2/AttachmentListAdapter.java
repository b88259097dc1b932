/*
 * Lists Attachment items as a file name with a type badge. The row's parent layout is registered
 * for both item-child clicks and item-child long clicks, so a listener can handle the two gestures
 * separately.
 */
package com.brarenex.clt.supplier.adapter2;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Attachment;

public class AttachmentListAdapter extends BGARecyclerViewAdapter<Attachment> {
    public AttachmentListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_attachment_list_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_parent);
        helper.setItemChildLongClickListener(R.id.ll_parent);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Attachment model) {
        bindAttachment(helper, position, model);
    }

    protected void bindAttachment(BGAViewHolderHelper helper, int position, Attachment model) {
        // Only the exact lowercase types "doc" and "docx" get the Word badge. Every other value,
        // including "DOCX" or null, gets the PDF badge.
        if ("docx".equals(model.fileType) || "doc".equals(model.fileType)) {
            helper.setImageResource(R.id.iv_lable, R.drawable.g_attachment_word);
        } else {
            helper.setImageResource(R.id.iv_lable, R.drawable.g_attachment_pdf);
        }

        helper.setText(R.id.tv_filename, model.fileName);
    }
}
