/*
 * Binds each NoticeOption to a row that shows the option text and a selected or normal icon taken
 * from the option's select flag. Only the row container is registered for child clicks.
 */
package com.brarenex.clt.supplier.notice;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.notice.NoticeOption;

public class NoticeOptionAdapter extends BGARecyclerViewAdapter {
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object item) {
        // The cast assumes that every item is a NoticeOption.
        fillOptionItem(helper, position, (NoticeOption) item);
    }

    public NoticeOptionAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_notice_details_option_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
    }


    protected void fillOptionItem(BGAViewHolderHelper helper, int position, NoticeOption item) {
        helper.setText(R.id.tvTitle, item.getOptionContent());
        ImageView imageView = helper.getImageView(R.id.ivStatus);
        // Both branches set the image, so a recycled row never keeps the icon of the option it
        // showed before.
        if(item.isSelect()){
            imageView.setImageResource(R.drawable.g_invoice_address_select);
        }else{
            imageView.setImageResource(R.drawable.g_invoice_address_normal);
        }
    }
}
