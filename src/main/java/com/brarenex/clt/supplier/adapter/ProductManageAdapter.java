/*
 * Drives a product-management list on a plain RecyclerView.Adapter with its own ProductViewHolder.
 * setProducts swaps the list and rebinds, and onBindViewHolder fills each row, loads its thumbnail
 * and wires click targets to an optional ProductActionListener. Each bound holder is remembered in
 * viewHolders with its position, which lets updateSeckillLabels refresh the end-time labels of
 * those rows without a full rebind. Call setProducts before updateSeckillLabels, because the
 * refresh indexes the current list by positions recorded at bind time.
 */
package com.brarenex.clt.supplier.adapter;

import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.RadiusBackgroundSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ProductViewHolder>viewHolders=new ArrayList<>();
    /**
     * Null until setListener is called; each click handler checks it at click time, so a listener
     * set after binding still receives events.
     */
    private ProductActionListener listener=null;

    private List<BaseProduct> products = new ArrayList<>();
    public void setListener(ProductActionListener listener){
        this.listener=listener;
    }

    /**
     * Keeps the given list reference itself, then drops remembered holders because their stored
     * positions point into the old list; they are added again as rows rebind after
     * notifyDataSetChanged.
     */
    public void setProducts(List<BaseProduct> products) {
        this.products = products;
        if (viewHolders.size()>0){
            viewHolders.clear();
        }
        notifyDataSetChanged();
    }

    //尾单label刷新
    public void updateSeckillLabels(){
        // With an empty list, positions recorded from earlier data would have no product to fetch.
        if (products.size() ==0){
            return;
        }

        // For each remembered holder, the product at its recorded position drives the label: a
        // null time leaves the label untouched, a non-seckill product hides it, and a seckill
        // product shows its time or, once isExpired says so, the expired text.
        for (ProductViewHolder viewHolder : viewHolders) {
            BaseProduct product = products.get(viewHolder.position);
            String endTime=product.getTime();
            if (endTime==null){
                continue;
            }
            viewHolder.endTimeView.setText(endTime);
            if (!product.getIsSeckill()){
                viewHolder.endTimeView.setVisibility(View.GONE);
            }
            else {
                viewHolder.endTimeView.setVisibility(View.VISIBLE);
                if (isExpired(product.currentTime, product.getSeckillEndTime())){
                    // Overwrites the time set above, so an expired seckill shows this text instead
                    // of its end time.
                    viewHolder.endTimeView.setText("尾单已过期");
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_b_product_manage_item, parent, false);

        return new ProductViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        //设置产品信息
        final BaseProduct product = products.get(position);
        final ProductViewHolder holder = (ProductViewHolder) viewHolder;
        // This text is replaced below by the tagged or plain title, depending on getIsSeckill.
        holder.titleView.setText(product.title);
        //类型2不显示价格
        if(product.type==2){
            // INVISIBLE rather than GONE keeps the price area's space, so type-2 rows keep the
            // same layout as priced ones.
            holder.priceLayout.setVisibility(View.INVISIBLE);
        }
        else {
            holder.priceLayout.setVisibility(View.VISIBLE);
            holder.priceView.setText(product.startPrice);
        }
        holder.updaterView.setText(product.recordAccountName);
        holder.createTimeView.setText(product.updateTime);
        if (product.getIsSeckill()){
            // The title becomes "尾单" plus the product title, and buildSeckillTag styles the first
            // two characters as a tag.
            holder.titleView.setText(buildSeckillTag(" 尾单 ","尾单"+product.title));

            holder.endTimeView.setVisibility(View.VISIBLE);
        }else {
            holder.titleView.setText(product.title);
            holder.endTimeView.setVisibility(View.GONE);
        }
        //推荐

        if (product.isRecommend()) {
            holder.labelImage.setVisibility(View.VISIBLE);
        } else {
            holder.labelImage.setVisibility(View.GONE);
        }
        //已下架
        if (product.status == -1) {
            // Status -1 shows the alpha overlay and hides update and edit; any other status
            // reverses all three, which recycled rows need.
            holder.alphaImage.setVisibility(View.VISIBLE);
            holder.updateView.setVisibility(View.GONE);
            holder.editorView.setVisibility(View.GONE);
        } else {
            holder.alphaImage.setVisibility(View.GONE);
            holder.updateView.setVisibility(View.VISIBLE);
            holder.editorView.setVisibility(View.VISIBLE);
        }
        //缓存实现
        String tag = (String) holder.productImage.getTag();
        // The tag holds the URL of the view's last finished load, and a matching tag skips the
        // load. It is set only in onLoadingComplete, so a failed or cancelled load leaves the old
        // tag and the next bind tries again.
        if (tag == null || !tag.equals(product.thumbImgUrl)) {
            ImageLoader.getInstance().displayImage("http://api.supplier.example/" + product.thumbImgUrl, holder.productImage, ImageLoaderOptions.getDisplayImageOptionsoptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.productImage.setTag("http://api.supplier.example/" + product.thumbImgUrl);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

        //设置事件
        holder.parentLayout.setOnClickListener(new OnMultiClickListener() {
            // These handlers are created on each bind and capture this bind's product, so a
            // recycled row reports the product it currently shows.
            @Override
            public void onMultiClick(View v) {
                if (listener!=null){
                    listener.onItemClick(product);
                }
            }
        });

        holder.updateView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (listener!=null){
                    listener.onUpdateClick(product);
                }
            }
        });

        holder.editorView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (listener!=null){
                    listener.onEditorClick(product);
                }
            }
        });

        holder.moreView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (listener!=null){
                    // The more button routes by status at click time: -1 calls onRestoreClick,
                    // anything else calls onMoreClick.
                    if (product.status==-1){
                        listener.onRestoreClick(product);
                    }else {
                        listener.onMoreClick(product);
                    }
                }
            }
        });


        // The position is recorded on every bind because recycling moves a holder between
        // positions; contains() keeps one entry per holder however often it is rebound.
        holder.setPosition(position);
        if (!viewHolders.contains(holder)) {
            viewHolders.add(holder);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return products == null ? 0 : products.size();
    }

    /**
     * Looks up each row view once at creation and keeps it in a public field for binding and label
     * refresh.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout parentLayout;
        public ImageView productImage;
        public TextView endTimeView;
        public TextView titleView;
        public LinearLayout priceLayout;
        public TextView priceView;
        public TextView updaterView;
        public TextView createTimeView;
        public TextView updateView;
        public TextView editorView;
        public TextView moreView;
        public ImageView alphaImage;
        //推荐
        public ImageView labelImage;

        //下标
        private int position;

        /**
         * Set on every bind; updateSeckillLabels reads it to find this row's product.
         */
        private void setPosition(int position) {
            this.position = position;
        }

        public ProductViewHolder(View view) {
            super(view);
            productImage = view.findViewById(R.id.iv_product);
            endTimeView = view.findViewById(R.id.tv_end_time);
            titleView = view.findViewById(R.id.tv_title);
            priceLayout = view.findViewById(R.id.ll_price);
            priceView = view.findViewById(R.id.tv_price);
            updaterView = view.findViewById(R.id.tv_update_name);
            createTimeView = view.findViewById(R.id.tv_create_time);
            parentLayout = view.findViewById(R.id.ll_parent);
            updateView = view.findViewById(R.id.tv_update);
            editorView = view.findViewById(R.id.tv_editor);
            moreView = view.findViewById(R.id.tv_more);
            alphaImage = view.findViewById(R.id.iv_alpha);
            labelImage=view.findViewById(R.id.ivLable);
        }
    }

    /**
     * Returns true when endTime is not strictly after currentTime, or when either value is empty
     * or cannot be parsed. Null is not covered by the empty check and must not be passed.
     */
    public boolean isExpired(String currentTime,String endTime) {
         // A new formatter per call shares no parsing state between calls; parsing needs
         // year-month-day hour:minute text at the start of each string and ignores anything after
         // the minutes.
         SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");

        if("".equals(currentTime)||"".equals(endTime)){
            return true;
        }
        try {
            Date date1=sdf.parse(currentTime);
            Date date2=sdf.parse(endTime);
            // Example: an end time one minute after the current time gives dif 60000 ms and
            // secondDif 60, so not expired; the same minute gives 0 and a minute earlier gives
            // -60, both expired.
            long  dif=date2.getTime()-date1.getTime();
            long secondDif=dif/1000;
            if(secondDif>0){
                return false;
            }
        } catch (ParseException e) {
            // A parse failure is logged and falls through to return true, so unreadable times
            // count as expired.
            e.printStackTrace();
        }
        return true;
    }

    //秒杀商品标记
    private SpannableString buildSeckillTag(String colorText, String currentText) {
        int textColor = Color.parseColor("#FF4317");
        int backgroundColor=Color.parseColor("#FFFFFF");
        SpannableString returnText = new SpannableString(currentText);
        // Only the length of colorText is used: " 尾单 " has length 4, so both spans cover
        // characters 0 to 2 of currentText, the "尾单" prefix, and the size span sets that prefix to
        // 11 dip.
        returnText.setSpan(new AbsoluteSizeSpan(11, true), 0, colorText.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        returnText.setSpan(new RadiusBackgroundSpan(backgroundColor,textColor, 10), 0, colorText.length() - 2,  Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return returnText;
    }



    /**
     * Callbacks for row actions; onRestoreClick is reached only through the more button on a
     * status -1 product, and onMoreClick through it otherwise.
     */
    public interface  ProductActionListener{
        void onItemClick(BaseProduct product);
        void onUpdateClick(BaseProduct product);
        void onEditorClick(BaseProduct product);
        void onMoreClick(BaseProduct product);
        void onRestoreClick(BaseProduct product);
    }


}
