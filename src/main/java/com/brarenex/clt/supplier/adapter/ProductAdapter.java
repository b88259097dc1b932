/*
 * Binds product records into rows with a thumbnail, two-line title, starting price and product
 * date, and forwards clicks on the whole item and its share icon. A destination line built from
 * the board parent and board name is filled but kept hidden.
 */
package com.brarenex.clt.supplier.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

public class ProductAdapter extends BGARecyclerViewAdapter {

  public ProductAdapter(RecyclerView recyclerView) {
    super(recyclerView, R.layout.activity_b_consult_product_item);
  }

  @Override
  protected void fillData(BGAViewHolderHelper helper, int position, Object item) {
    bindItem(helper, position, (BaseProduct) item);
  }

  @Override
  protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
    helper.setItemChildClickListener(R.id.ll_item);
    helper.setItemChildClickListener(R.id.iv_share);
  }

  /**
   * 绑定条目
   */
  protected void bindItem(BGAViewHolderHelper helper, int position, BaseProduct model) {
    ImageView imageView = helper.getImageView(R.id.iv_image);
    TextView tvTitle = helper.getTextView(R.id.tv_title);
    TextView tvDest = helper.getTextView(R.id.tv_destinations);
    LinearLayout llPrice = (LinearLayout) helper.getView(R.id.ll_price);
    TextView tvPrice = helper.getTextView(R.id.tv_price);
    TextView tvProDate = helper.getTextView(R.id.tv_productDate);

    // Fixing the title at two lines keeps every row the same height whatever the title length.
    tvTitle.setLines(2);
    tvTitle.setText(model.title);

    // Hidden on every bind; its text is still set in the form parent:name.
    tvDest.setVisibility(View.GONE);
    tvDest.setText(model.boardParentName + ":" + model.boardName);

    // The price block is made visible on every bind, so recycled rows never keep it hidden.
    llPrice.setVisibility(View.VISIBLE);
    tvPrice.setText(model.startPrice);

    tvProDate.setText(model.getShowProductDate());

    // getThumbImgUrl must return non-null; an empty URL shows the placeholder drawable instead of
    // loading.
    if (model.getThumbImgUrl().isEmpty()) {
      imageView.setImageResource(R.drawable.loading_img);
    } else {
      ImageLoader.getInstance().displayImage(model.getThumbImgUrl(), imageView,
          ImageLoaderOptions.getDisplayImageOptionsoptions());
    }
  }
}
