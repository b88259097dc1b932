/*
 * Binds chat message records, showing each message's formatted time and content. A long press on
 * the row and a tap on the details area go to the adapter's item-child listeners.
 */
package com.brarenex.clt.supplier.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brarenex.clt.supplier.R;

/**
 * 消息记录列表adapter
 */
public class MessageRecordAdapter extends BGARecyclerViewAdapter {

    public MessageRecordAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_g_msg_system_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindMessage(helper, position, (IMMessage) model);

    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Long press is registered on the whole row and a plain click only on the details area,
        // which bindMessage may hide.
        helper.setItemChildLongClickListener(R.id.ll_item);
        helper.setItemChildClickListener(R.id.details_layout);
    }

    protected void bindMessage(BGAViewHolderHelper helper, int position, IMMessage msg){
        helper.setText(R.id.tv_record_time, TimeUtil.getTimeShowString(msg.getTime(), false));
        helper.setText(R.id.tv_record_msg, msg.getContent());

        RelativeLayout relativeLayout = helper.getView(R.id.details_layout);

        // The details area appears only for messages carrying a remote extension; it is set to
        // GONE otherwise, so a recycled row does not keep a previous item's visibility.
        if(null != msg.getRemoteExtension()) {
            relativeLayout.setVisibility(View.VISIBLE);
        }else{
            relativeLayout.setVisibility(View.GONE);
        }


    }

}
