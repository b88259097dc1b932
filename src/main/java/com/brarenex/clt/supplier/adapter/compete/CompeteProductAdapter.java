/*
 * Binds CompeteProduct items to rows that show the enterprise name, a labelled collector name, the
 * product title, a labelled update time and a product image. Taps on the parent layout are
 * reported as item-child clicks. fillData hands each row to bindProduct.
 */
package com.brarenex.clt.supplier.adapter.compete;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.compete.CompeteProduct;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

public class CompeteProductAdapter extends BGARecyclerViewAdapter<CompeteProduct> {

    public CompeteProductAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_compete_product_item);
    }
    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_parent);//点击
    }
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, CompeteProduct model) {
        bindProduct(helper,position,model);
    }

    protected void bindProduct(BGAViewHolderHelper helper, int position, CompeteProduct model) {
        helper.setText(R.id.tvCompany,model.getEnterpriseName());
        // The label is added in front of the account name, so "Ann" appears as "收集人：Ann".
        helper.setText(R.id.tvCollect,"收集人："+model.getRecordAccountName());
        helper.setText(R.id.tvTitle,model.getProductTitle());
        helper.setText(R.id.tvTime,"收集时间："+model.getUpdateTime());
        ImageView iv=helper.getImageView(R.id.img);
        String url=model.getProductImgUrl();
        // With no image URL, the placeholder drawable is set directly. Because the drawable is set
        // in this branch too, a reused row never keeps the previous product's picture.
        if(url.isEmpty()){
            iv.setImageResource(R.drawable.loading_img);
        }else{
            ImageLoader.getInstance().displayImage(url,iv, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
    }
}
