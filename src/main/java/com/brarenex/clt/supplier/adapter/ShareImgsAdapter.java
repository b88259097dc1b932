/*
 * Shows BaseProduct rows in a RecyclerView with title, price, update time and thumbnail. Each row
 * also has a share check icon that reflects whether ScreeningShareProductImgs has the product's id
 * selected. Every bound holder is kept in viewHolders along with the position it last displayed.
 * refreshSelection and updateEndTimes walk that list to repaint visible rows without a full
 * rebind. setProducts clears the list because the stored positions refer to the old data. A row
 * tap sends its position to ShareImgClickListener.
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
import com.brarenex.clt.supplier.utils.ScreeningShareProductImgs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareImgsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each holder enters once, on its first bind, and only its stored position changes on later
     * binds; setProducts is the only place entries are removed.
     */
    public List<ShareImgViewHolder> viewHolders = new ArrayList<ShareImgViewHolder>();

    private ShareImgClickListener clickListener = null;

    private List<BaseProduct> products = new ArrayList<BaseProduct>();

    public void setOnItemClickListener(ShareImgClickListener listener) {
        clickListener = listener;
    }

    /**
     * Checks each tracked holder's product by getId against ScreeningShareProductImgs, so
     * selection changes show up without rebinding.
     */
    public void refreshSelection() {
        for (ShareImgViewHolder viewHolder : viewHolders) {
            BaseProduct product = products.get(viewHolder.position);
            if (ScreeningShareProductImgs.getInstance().isSelected(product.getId())) {
                viewHolder.shareCheckView.setImageResource(R.drawable.u_focus_go_share_selected);
            } else {
                viewHolder.shareCheckView.setImageResource(R.drawable.u_focus_go_share_normal);
            }
        }
    }

    public void setProducts(List<BaseProduct> products) {
        this.products = products;
        // Dropping the records keeps old positions from indexing the new list; a holder left at
        // position 7 with a 3-item list would make products.get throw.
        if(viewHolders.size() > 0){
            viewHolders.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Refreshes the end-time text of tracked rows. A product with a null time is skipped and its
     * holder keeps its previous text; the other holders are still refreshed.
     */
    public void updateEndTimes() {
        // With no products there is nothing to index, so the loop is skipped.
        if(products.size() == 0 ) {
            return;
        }
        for (ShareImgViewHolder viewHolder : viewHolders) {
            BaseProduct product = products.get(viewHolder.position);
            String time = product.getTime();
            if(time == null) {
                continue;
            }
            viewHolder.endTimeView.setText(time);
            // The time text is set first; a seckill row may then replace it with the expired
            // label, and a non-seckill row hides the view.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_b_product_share_imgs_item, parent, false);
        return new ShareImgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // position is final because the click handler below captures it and reports the row as it
        // was at bind time.
        final BaseProduct product = products.get(position);
        ShareImgViewHolder viewHolder = (ShareImgViewHolder) holder;

        if (product.getIsSeckill()) {
            // " 尾单 " is 4 characters, so the tag span covers indices 0 to 2, which is the 尾单
            // prefix of the title.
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

        // Bind checks product.id directly, while refreshSelection goes through getId.
        if (ScreeningShareProductImgs.getInstance().isSelected(product.id)) {
            viewHolder.shareCheckView.setImageResource(R.drawable.u_focus_go_share_selected);
        } else {
            viewHolder.shareCheckView.setImageResource(R.drawable.u_focus_go_share_normal);
        }

        viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(position);
                }
            }
        });
        // Updating the position on each bind keeps a recycled holder pointing at the row it now
        // shows.
        viewHolder.setPosition(position);
        if (!viewHolders.contains(holder)) {
            viewHolders.add(viewHolder);
        }
    }

    @Override
    public int getItemCount() {
        // A null product list counts as zero rows.
        return products == null ? 0 : products.size();
    }



    /**
     * Parsed at minute precision, so the gap is a multiple of 60 seconds. One minute gives 60 and
     * returns false; a zero or negative gap, an empty string or a ParseException returns true.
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
     * Only the length of tagStr is used: over [0, length - 2) of pushStr the text is set to 11dp
     * and drawn on a rounded background, white text on the tag color.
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

    public interface ShareImgClickListener {
        void onClick(int position);
    }

    /**
     * Holds the row's views so binds and in-place refreshes skip repeated findViewById calls;
     * position is written only by onBindViewHolder.
     */
    public class ShareImgViewHolder extends RecyclerView.ViewHolder {
        public ImageView productImage;
        public TextView endTimeView;
        public TextView titleView;
        public TextView priceView;
        public TextView createTimeView;
        public ImageView shareCheckView;
        public LinearLayout parentLayout;
        private int position;

        private void setPosition(int position) {
            this.position = position;
        }

        public ShareImgViewHolder(View itemView) {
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
