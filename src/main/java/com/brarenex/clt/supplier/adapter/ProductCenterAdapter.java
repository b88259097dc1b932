/*
 * Shows BaseProduct rows in a RecyclerView with title, price, update time and thumbnail. Each row
 * also has a share check icon that reflects ReleaseTweetScreening selection under type 1. Each
 * bound holder is recorded in viewHolders with the position it last showed. This lets
 * refreshSelection and updateEndTimes repaint on-screen rows in place instead of rebinding them.
 * setProducts drops those records because their positions describe the old list. A row tap reports
 * its position to the click listener.
 */
package com.brarenex.clt.supplier.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.brarenex.clt.supplier.utils.RadiusBackgroundSpan;
import com.brarenex.clt.supplier.utils.ReleaseTweetScreening;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * A holder is added once, on its first bind, and its stored position is updated on every later
     * bind; entries are removed only by setProducts.
     */
    public List<ProductCenterViewHolder> viewHolders = new ArrayList<ProductCenterViewHolder>();

    private ProductCenterClickListener clickListener = null;
    private List<BaseProduct> products = new ArrayList<BaseProduct>();

    public void setOnItemClickListener(ProductCenterClickListener listener) { this.clickListener = listener;}

    /**
     * The records are cleared because a stale position could point past the new list: a holder at
     * position 9 with a new list of 5 would make products.get throw in refreshSelection.
     */
    public void setProducts(List<BaseProduct> products) {
        this.products = products;
        if(viewHolders.size() > 0) {
            viewHolders.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Re-reads the type 1 selection for every tracked holder, so it reflects selection changes
     * made after the rows were bound.
     */
    public void refreshSelection() {
        for (ProductCenterViewHolder viewHolder : viewHolders) {
            BaseProduct product = products.get(viewHolder.position);
            if (ReleaseTweetScreening.getInstance().isSelectByTypeAndId(1, product.getId())) {
                viewHolder.shareCheckView.setImageResource(R.drawable.u_focus_go_share_selected);
            } else {
                viewHolder.shareCheckView.setImageResource(R.drawable.u_focus_go_share_normal);
            }
        }
    }

    /**
     * Updates the end-time text of tracked rows. A product with a null time is skipped and its
     * holder keeps its old text; the other holders are still updated.
     */
    public void updateEndTimes() {
        // An empty product list returns at once, before any tracked holder is read.
        if(products.size() == 0 ) {
            return;
        }
        for (ProductCenterViewHolder viewHolder : viewHolders) {
            BaseProduct product = products.get(viewHolder.position);
            String time = product.getTime();
            if(time == null) {
                continue;
            }
            viewHolder.endTimeView.setText(time);
            // The time text is written first; non-seckill rows then hide it, and seckill rows
            // overwrite it with the expired label when isSeckillExpired reports true.
            if(!product.getIsSeckill()) {
                viewHolder.endTimeView.setVisibility(View.GONE);
            } else{
                viewHolder.endTimeView.setVisibility(View.VISIBLE);
                //秒杀是否结束
                if(isSeckillExpired(product.currentTime, product.getSeckillEndTime())) {
                    viewHolder.endTimeView.setText("尾单已过期");
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_photo_b_product_center_item, parent, false);
        return new ProductCenterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // position is final so the click handler below reports the position this row was bound at.
        final BaseProduct product = products.get(position);
        ProductCenterViewHolder viewHolder = (ProductCenterViewHolder)holder;

        if (product.getIsSeckill()) {
            // The tag string " 尾单 " has length 4, so the span covers indices 0 to 2 of the title,
            // which is the 尾单 prefix.
            viewHolder.titleView.setText(buildTagSpan(" 尾单 ", "尾单" + product.title));
            viewHolder.endTimeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleView.setText(product.title);
            viewHolder.endTimeView.setVisibility(View.GONE);
        }

        viewHolder.priceView.setText(product.startPrice);
        viewHolder.createTimeView.setText("发布于" + product.updateTime);
        ImageLoader.getInstance().displayImage(product.getThumbImgUrl(), viewHolder.productImage,
                ImageLoaderOptions.getDisplayImageOptionsoptions());

        // The same type 1 check as refreshSelection, so a fresh bind and an in-place refresh show
        // the same icon.
        if(ReleaseTweetScreening.getInstance().isSelectByTypeAndId(1, product.getId())) {
            viewHolder.shareCheckView.setImageResource(R.drawable.u_focus_go_share_selected);
        } else {
            viewHolder.shareCheckView.setImageResource(R.drawable.u_focus_go_share_normal);
        }

        viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null) {
                    clickListener.onClick(position);
                }
            }
        });
        // The position is recorded on every bind, so a recycled holder reports its latest row to
        // refreshSelection and updateEndTimes.
        viewHolder.setPosition(position);
        if(!viewHolders.contains(holder)) {
            viewHolders.add(viewHolder);
        }
    }

    @Override
    public int getItemCount() {
        // A null product list counts as zero rows.
        return products == null ? 0 : products.size();
    }

    /**
     * Both times use minute precision. The result is false only when the end is at least one
     * minute after the start: a 60000 ms gap gives 60 seconds and false, while equal times give 0
     * and true. An empty string or a ParseException also yields true.
     */
    public boolean isSeckillExpired(String startTime, String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if("".equals(startTime) || "".equals(endTime)) {
            return true;
        }
        try{
            Date strartD = sdf.parse(startTime);
            Date endD = sdf.parse(endTime);
            long diff = endD.getTime() - strartD.getTime();//开始-结束剩余的时间
            long l = diff / 1000;
            if(l > 0) {
                return false;
            }
        }catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Only the length of tagStr is read; both spans cover [0, length - 2) of pushStr. The text
     * there is sized 11dp (the true flag means dip) and drawn on the rounded background.
     */
    private SpannableString buildTagSpan(String tagStr, String pushStr) {
        int backgroundColor = Color.parseColor("#FF4317");//标签背景色
        int contentColor = Color.parseColor("#FFFFFF");//标签内容字体色

        SpannableString spanStr = new SpannableString(pushStr);
        spanStr.setSpan(new AbsoluteSizeSpan(11, true), 0, tagStr.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(
                new RadiusBackgroundSpan(contentColor, backgroundColor, 10),
                0,
                tagStr.length() - 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    public interface ProductCenterClickListener {
        void onClick(int position);
    }

    /**
     * Caches the row's views once per holder; position is set only from onBindViewHolder.
     */
    public class ProductCenterViewHolder  extends RecyclerView.ViewHolder {
        public ImageView productImage;
        public TextView endTimeView;
        public TextView titleView;
        public TextView priceView;
        public TextView createTimeView;
        public ImageView shareCheckView;
        public LinearLayout parentLayout;
        private int position;

        private void setPosition(int position) { this.position = position;}
        public ProductCenterViewHolder(View itemView) {
            super(itemView);
            productImage = (ImageView)itemView.findViewById(R.id.iv_product);
            endTimeView = (TextView)itemView.findViewById(R.id.tv_end_time);
            titleView = (TextView)itemView.findViewById(R.id.tv_title);
            priceView = (TextView)itemView.findViewById(R.id.tv_price);
            createTimeView = (TextView)itemView.findViewById(R.id.tv_create_time);
            shareCheckView = (ImageView)itemView.findViewById(R.id.iv_share_check);
            parentLayout = (LinearLayout)itemView.findViewById(R.id.rl_parent);
        }
    }
}
