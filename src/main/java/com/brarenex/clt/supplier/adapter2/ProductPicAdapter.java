/*
 * Shows product thumbnail images in a RecyclerView, with fillData handing each row to renderPic.
 * renderPic loads the URL with Universal Image Loader or falls back to a placeholder. Taps on the
 * row layout are reported through the base adapter's item-child click callback.
 */
package com.brarenex.clt.supplier.adapter2;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.ProductPic;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

/**
 * 产品图片
 */
public class ProductPicAdapter extends BGARecyclerViewAdapter<ProductPic> {

    public ProductPicAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_product_pics_item);
    }

    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ProductPic model) {
        renderPic(helper, position, model);
    }

    protected void renderPic(BGAViewHolderHelper helper, int position, ProductPic model) {
        ImageView imageView = helper.getImageView(R.id.picItem);
        String path = model.getThumbImgUrl();
        // Cancelling first stops a load started for an earlier item in this recycled row from
        // finishing later and replacing the placeholder.
        if (path.isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(path, imageView, ImageLoaderOptions.getDisplayImageOptionsoptions());

        }
    }

}
