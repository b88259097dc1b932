/*
 * Binds each BaseCard to one row of the card list layout, setting name, position, description,
 * company and phone text, plus an avatar that the shared ImageLoader loads asynchronously. The
 * base adapter calls setItemChildListener when a row's views are created, which registers the row
 * container so taps on it are reported as item-child clicks. It calls fillData for each bound
 * position, and fillData hands off to bindCard. Email and address lines are hidden when the model
 * holds the literal "无".
 */
package com.brarenex.clt.supplier.adapter.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.card.BaseCard;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

public class CardListAdapter extends BGARecyclerViewAdapter<BaseCard> {

    public CardListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_card_list_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {

        helper.setItemChildClickListener(R.id.itemLayout);//点击
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, BaseCard model) {
        bindCard(helper, position, model);
    }

    /**
     * Every field is set on each call because RecyclerView reuses rows, so any value left unset
     * would still show data from an earlier card.
     */
    protected void bindCard(BGAViewHolderHelper helper, int position, BaseCard model) {
        helper.setText(R.id.tvName,model.getName());
        helper.setText(R.id.tvUserType,model.getPositionStr());
        helper.setText(R.id.tvDescription,model.getDescription());
        helper.setText(R.id.tvCompany,model.getCompany());
        helper.setText(R.id.tvPhone,model.getPhone());

        TextView tvEmail=helper.getTextView(R.id.tvEmail);
        String email= model.getEmail();
        // Visibility is set in both branches because a row hidden for one card must show again
        // when it is reused for the next. Putting the literal first means a null email takes the
        // else branch instead of throwing.
        if("无".equals(email)){
            tvEmail.setVisibility(View.GONE);
        }else{
            tvEmail.setVisibility(View.VISIBLE);
            tvEmail.setText(email);
        }

        TextView tvAddress=helper.getTextView(R.id.tvAddress);
        String address= model.getAddress();
        if("无".equals(address)){
            tvAddress.setVisibility(View.GONE);
        }else{
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(address);
        }
        BGAImageView iv=helper.getView(R.id.ivIcon);
        // Loads the avatar URL asynchronously into the icon, using the app-wide display options.
        ImageLoader.getInstance().displayImage(model.getAvatar(),iv, ImageLoaderOptions.getDisplayImageOptionsoptions());
    }

}
