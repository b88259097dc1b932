/*
 * Plain RecyclerView adapter for product rows. Each row shows a title, badged for seckill
 * products, along with the price, publish time, thumbnail, and a share icon whose state is read
 * from the PhotoScreeningProduct singleton. Every bound ProductViewHolder is kept in holders along
 * with the position it last showed, so refreshShareIcons and refreshSeckillTimes can repaint
 * visible rows in place without a rebind. setProducts replaces the list, empties holders and
 * requests a full rebind, which fills holders again. Row taps go to the optional
 * ProductClickListener with the bound position.
 */
package com.brarenex.clt.supplier.photo;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.PhotoScreeningProduct;
import com.brarenex.clt.supplier.utils.RadiusBackgroundSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two refresh methods walk this list. Each holder is added once, and its stored position
     * is overwritten on every bind.
     */
    public List<ProductViewHolder> holders = new ArrayList<ProductViewHolder>();

    /**
     * It is checked at click time, so a listener set after binding still receives clicks.
     */
    private ProductClickListener clickListener = null;

   //处理数据源
    private List<BaseProduct> products = new ArrayList<BaseProduct>();

    public void setClickListener(ProductClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The given list is stored as it is, not copied. The holder cache is emptied because its
     * positions refer to the old data; until RecyclerView rebinds, the refresh methods find no
     * rows.
     */
    public void setProducts(List<BaseProduct> productList) {
        this.products = productList;
        if (holders.size() > 0) {
            holders.clear();
        }
        notifyDataSetChanged();
    }

    public void refreshShareIcons() {
        // only bound holders exist; each one knows the product position it shows
        for (ProductViewHolder holder : holders) {
            // The holder's saved position indexes the current list, which relies on setProducts
            // having cleared holders when the data was replaced.
            BaseProduct product = products.get(holder.position);
            if (PhotoScreeningProduct.getInstance().isSelected(product.getId())) {
                holder.shareCheck.setImageResource(R.drawable.u_focus_go_share_selected);
            } else {
                holder.shareCheck.setImageResource(R.drawable.u_focus_go_share_normal);
            }
        }
    }

    /**
     * Rewrites the end-time label of every bound holder. A product with a null time is skipped and
     * its holder keeps its current text.
     */
    public void refreshSeckillTimes() {
        String endTime = null;
        // An empty product list returns at once, before any holder is touched.
        if (products.size() == 0) {
            return;
        }

        for (ProductViewHolder holder : holders) {
            BaseProduct product = products.get(holder.position);
            endTime = product.getTime();
            if (endTime == null) {
                continue;
            }
            // The time text is written first. For a seckill product whose end time is not after
            // the current time, it is then overwritten with 尾单已过期; for a non-seckill product, the
            // label is hidden.
            holder.endTimeText.setText(endTime);
            if (product.getIsSeckill() == false) {
                holder.endTimeText.setVisibility(View.GONE);
            } else {
                holder.endTimeText.setVisibility(View.VISIBLE);
                // The product's currentTime is the start of the comparison and the seckill end
                // time is its end; see isTimeExpired for how ties and bad input count.
                boolean expired = isTimeExpired(product.currentTime, product.getSeckillEndTime());
                if (expired) {
                    holder.endTimeText.setText("尾单已过期");
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_photo_b_product_center_item, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The adapter position indexes products directly.
        BaseProduct product = products.get(position);
        ProductViewHolder productViewHolder = (ProductViewHolder) holder;
        if (product.getIsSeckill() == true) {
            // The title becomes 尾单 plus the product title, and buildBadgeSpan badges only the
            // first two characters of it.
            productViewHolder.titleText.setText(buildBadgeSpan(" 尾单 ", "尾单" + product.title));
            productViewHolder.endTimeText.setVisibility(View.VISIBLE);
        } else {
            productViewHolder.titleText.setText(product.title);
            productViewHolder.endTimeText.setVisibility(View.GONE);
        }
        productViewHolder.priceText.setText(product.startPrice);

        productViewHolder.createTimeText.setText("发布于" + product.updateTime);
        ImageLoader.getInstance().displayImage(product.getThumbImgUrl(), productViewHolder.productImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
        if (PhotoScreeningProduct.getInstance().isSelected(product.id)) {
            productViewHolder.shareCheck.setImageResource(R.drawable.u_focus_go_share_selected);
        } else {
            productViewHolder.shareCheck.setImageResource(R.drawable.u_focus_go_share_normal);
        }
        //为ItemView设置监听器
        productViewHolder.parentLayout.setOnClickListener(   new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onClick(position);
            }
        });
        // The position is recorded for the refresh methods. The contains check keeps each recycled
        // holder in the list only once.
        productViewHolder.setPosition( position);
        if(!holders.contains(holder))
        {
            holders.add(productViewHolder);
        }
    }

    @Override
    public int getItemCount() {
        // A null product list counts as zero items.
        return products == null ? 0 : products.size();
    }

    //按钮点击自定义监听器
    public interface ProductClickListener {
        void onClick(int position);
    }

    /**
     * 判断是否过期
     */
    public boolean isTimeExpired(String startTime, String endTime) {
        // Minute-precision pattern. The flag starts as true, so an empty string or a
        // ParseException both count as expired.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        boolean flag = true;
        if (!"".equals(startTime) && !"".equals(endTime)) {
            try {
                Date d1 = sdf.parse(startTime);
                Date d2 = sdf.parse(endTime);
                long diff = d2.getTime() - d1.getTime();
                // Dividing by 1000 turns milliseconds into seconds. For example, 60000 becomes 60.
                diff = diff / 1000;
                // A positive difference means the end is after the start, so the item is not
                // expired. Equal times give 0 and count as expired, as does a one-minute-earlier
                // end, which gives -60.
                flag = diff > 0 ? false : true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 创建ViewHolder
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public ImageView productImage;
        public TextView endTimeText;
        public TextView titleText;
        public TextView priceText;
        public TextView createTimeText;
        public ImageView shareCheck;
        public LinearLayout parentLayout;
        /**
         * The position from the most recent bind, written through setPosition and read by the
         * refresh methods.
         */
        private int position;

        private void setPosition(int position)
        {
            this.position=position;
        }

        public ProductViewHolder(View view) {
            super(view);
            // The row views are looked up once here and reused on every bind.
            productImage = view.findViewById(R.id.iv_product);
            endTimeText = view.findViewById(R.id.tv_end_time);
            titleText = view.findViewById(R.id.tv_title);
            priceText = view.findViewById(R.id.tv_price);
            createTimeText = view.findViewById(R.id.tv_create_time);
            shareCheck = view.findViewById(R.id.iv_share_check);
            parentLayout = view.findViewById(R.id.rl_parent);
        }
    }

    /**
     * Styles only the range from 0 to whiteSpaceText.length() - 2 of originText. For " 尾单 "
     * (length 4) that is indices 0 to 2, the two-character prefix, drawn at 11dp with a
     * RadiusBackgroundSpan built from the two colors and 10.
     */
    private SpannableString buildBadgeSpan(String whiteSpaceText, String originText) {
        int backgroundColor = Color.parseColor("#FF4317");
        int textColor = Color.parseColor("#FFFFFF");
        SpannableString spannableString = new SpannableString(originText);
        AbsoluteSizeSpan textSpan = new AbsoluteSizeSpan(11, true);
        spannableString.setSpan(textSpan, 0, whiteSpaceText.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        RadiusBackgroundSpan backgroundSpan = new RadiusBackgroundSpan(textColor, backgroundColor,
                10);
        spannableString.setSpan(backgroundSpan, 0, whiteSpaceText.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
