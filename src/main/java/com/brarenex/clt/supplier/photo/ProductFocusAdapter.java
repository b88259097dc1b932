/*
 * Shows BaseProduct items as cards with image, title, price, supplier name and logo, a
 * share-selection icon and, for seckill items, an end-time line. The adapter keeps the product
 * list and every holder it has bound. updateShareIcons and updateEndTimes use each holder's stored
 * position to repaint cards in place without a full rebind. Share state is read from the
 * PhotoScreeningProduct singleton, and row taps go to an optional ItemClickListener with the bound
 * position. setProducts forgets the old holders, so the refresh methods only touch holders bound
 * after that call.
 */
package com.brarenex.clt.supplier.photo;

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
import com.brarenex.clt.supplier.utils.PhotoScreeningProduct;
import com.brarenex.clt.supplier.utils.RadiusBackgroundSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductFocusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    // holders bound so far, refreshed in place by updateShareIcons and updateEndTimes
    public List<ProductViewHolder> holders = new ArrayList<>();

    /**
     * Null until setItemClickListener is called; taps are ignored while it is null.
     */
    private ItemClickListener listener = null;


    /**
     * Read by position in onBindViewHolder and by each holder's stored position in the refresh
     * methods, so it must still have an entry at every stored position.
     */
    private List<BaseProduct> products = new ArrayList<>();



    public void setItemClickListener(ItemClickListener listener){
        this.listener=listener;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show up here.
     * Holders are dropped before notifyDataSetChanged so the refresh methods never index the new
     * list with positions from the old one. The rebind that follows adds them back.
     */
    public void setProducts(List<BaseProduct> products ) {
        this.products = products;
        if (holders.size() > 0) {
            holders.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Repaints share icons from the current PhotoScreeningProduct selection. Each holder finds its
     * product through the position stored at bind time.
     */
    public void updateShareIcons() {
        for (ProductViewHolder holder : holders) {
            BaseProduct product =  products.get(holder.position);
            if (PhotoScreeningProduct.getInstance().isSelected(product.getId())) {
                holder.shareCheckView.setImageResource(R.drawable.u_focus_go_share_selected);
            } else {
                holder.shareCheckView.setImageResource(R.drawable.u_focus_go_share_normal);
            }
        }
    }

    /**
     * Returns at once on an empty list. For each bound holder it skips products whose getTime is
     * null. Otherwise it writes that time and hides the line for non-seckill items. For seckill
     * items it shows the line and swaps in the expired label when isSeckillExpired, given the
     * product's currentTime and end time, returns true.
     */
    public void updateEndTimes() {
        if (products.size() == 0) {
            return;
        }

        for (ProductViewHolder holder : holders) {
            BaseProduct product = products.get(holder.position);

            String time = product.getTime();

            if (time == null) {
                continue;
            }

            holder.endTimeView.setText(time);

            if (!product.getIsSeckill()) {
                holder.endTimeView.setVisibility(View.GONE);
            } else {
                holder.endTimeView.setVisibility(View.VISIBLE);

                if (isSeckillExpired(product.currentTime, product.getSeckillEndTime())) {
                    holder.endTimeView.setText("尾单已过期");
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without attaching to the parent; RecyclerView attaches the view itself.
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_photo_u_product_focus_item,viewGroup,false);


        return new ProductViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final BaseProduct product = products.get(position);

        ProductViewHolder holder = (ProductViewHolder) viewHolder;


        // Seckill items get a tagged title from buildTagSpan, with the label prefixed to the
        // title, and show the end-time line. Other items show the plain title and hide the line.
        // Both branches set visibility, so a recycled card never keeps the other state.
        if (product.getIsSeckill()) {
            holder.titleView.setText(buildTagSpan(" 尾单 ", "尾单" + product.title));
            holder.endTimeView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setText(product.title);
            holder.endTimeView.setVisibility(View.GONE);
        }

        holder.priceView.setText(product.startPrice);
        holder.supplierName.setText(product.businessBrand);

        
        ImageLoader.getInstance().displayImage(product.getBusinessLogo(),holder.supplierLogo, ImageLoaderOptions.getDisplayImageOptionsoptions());
        ImageLoader.getInstance().displayImage(product.getThumbImgUrl(),holder.productImage, ImageLoaderOptions.getDisplayImageOptionsoptions());

        // Same selection check as updateShareIcons, so a fresh bind and an in-place refresh show
        // the same icon.
        if (PhotoScreeningProduct.getInstance().isSelected(product.id)) {
            holder.shareCheckView.setImageResource(R.drawable.u_focus_go_share_selected);
        } else {
            holder.shareCheckView.setImageResource(R.drawable.u_focus_go_share_normal);
        }

        // A new listener is set on every bind and captures this bind's position, so the value
        // reported is where the item sat when it was bound.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onClick(position);
                }
            }
        });


        // The position is stored for the refresh methods, and each holder is added only once. A
        // recycled holder already in the list just gets its new position.
        holder.setPosition(position);
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
    }

    @Override
    public int getItemCount() {
        // A null list passed to setProducts counts as empty.
        return this.products == null ? 0 : this.products.size();
    }

    /**
     * Caches the card's child views once at creation; position is written only from
     * onBindViewHolder.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder{
        private int position;

        public ImageView productImage;
        public TextView endTimeView;
        public TextView titleView;
        public TextView priceView;
        public ImageView shareCheckView;
        public LinearLayout parentLayout;

        public TextView supplierName;
        public ImageView supplierLogo;

        private void setPosition(int position) {
            this.position = position;
        }


        public ProductViewHolder(View view){
            super(view);
            productImage = view.findViewById(R.id.iv_product);
            endTimeView = view.findViewById(R.id.tv_end_time);
            titleView = view.findViewById(R.id.tv_title);
            priceView = view.findViewById(R.id.tv_price);
            shareCheckView = view.findViewById(R.id.iv_share_check);
            parentLayout = view.findViewById(R.id.rl_parent);

            supplierName = view.findViewById(R.id.tv_supplier_title);
            supplierLogo = view.findViewById(R.id.iv_supplier_logo);
        }

    }

    public interface ItemClickListener{
        public void onClick(int i);
    }

    // expired unless the end time lies at least one second after the start time
    public boolean isSeckillExpired(String startTime, String endTime) {
        // Both strings are read at minute precision, so the difference is a multiple of 60
        // seconds. An end one minute after the start gives l = 60000 and s = 60, so the item is
        // not expired. Equal times give s = 0 and return true. Empty strings or a parse failure
        // also return true.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        if ("".equals(startTime) || "".equals(endTime)) {
            return true;
        }

        Date now = null;
        Date end = null;
        try {
            now = sdf.parse(startTime);
            end = sdf.parse(endTime);
            long l = end.getTime() - now.getTime();
            long s = l / 1000;

            if (s > 0) {
                return false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Applies an 11dip size span and a RadiusBackgroundSpan to the first tag.length() - 2
     * characters of text. The RadiusBackgroundSpan is built from the white text colour, the
     * orange-red background colour and 10. With the tag passed from onBindViewHolder (space, two
     * characters, space, length 4), the spans cover positions 0 to 2, the two label characters
     * placed before the title.
     */
    private SpannableString buildTagSpan(String tag, String text) {

        int bgColor = Color.parseColor("#FF4317");
        int textColor = Color.parseColor("#FFFFFF");

        SpannableString textSpannableString = new SpannableString(text);

        AbsoluteSizeSpan textSpan = new AbsoluteSizeSpan(11, true);

        textSpannableString.setSpan(textSpan, 0, tag.length() - 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        RadiusBackgroundSpan backgroundSpan = new RadiusBackgroundSpan(textColor, bgColor, 10);


        textSpannableString.setSpan(backgroundSpan, 0, tag.length() - 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return textSpannableString;
    }


}
