/*
 * Binds CompeteEnterprise items to rows that show the company, a labelled main route, a labelled
 * collection time and a logo. Taps on the row's parent layout are reported as item-child clicks.
 * fillData hands each bound position to bindEnterprise.
 */
package com.brarenex.clt.supplier.adapter.compete;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.compete.CompeteEnterprise;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

public class CompeteEnterpriseAdapter extends BGARecyclerViewAdapter<CompeteEnterprise> {

    public CompeteEnterpriseAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_compete_enterprise_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_parent);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, CompeteEnterprise model) {
        bindEnterprise(helper,position,model);
    }

    protected void bindEnterprise(BGAViewHolderHelper helper, int position, CompeteEnterprise model) {
        helper.setText(R.id.tvCompany,model.getCompany());
        // The labels are added in code, so a route "A-B" appears as "主营路线：A-B".
        helper.setText(R.id.tvDestinations,"主营路线："+model.getMainRoute());
        helper.setText(R.id.tvTime,"收集时间："+model.getUpdateTime());

        BGAImageView iv=helper.getView(R.id.ivLogo);
        String url=model.getLogo();
        // An empty logo URL shows the bundled placeholder drawable and starts no load. Setting the
        // drawable explicitly also replaces whatever image a reused row was still showing.
        if(url.isEmpty()){
            iv.setImageResource(R.drawable.loading_img);
        }else{
            ImageLoader.getInstance().displayImage(url,iv, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }

    }
}
