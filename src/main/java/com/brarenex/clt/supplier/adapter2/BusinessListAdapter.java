/*
 * Lists Business suppliers with brand, phone, product board, logo and a focus icon that only user
 * type "3", read through SPUtils under Contact.TYPE, can see. Rows are reused, so each focus
 * ImageView that gets bound is kept in focusIcons and tagged with its position. refreshFocusIcons
 * later re-reads collect flags from a model list and redraws those icons in place without
 * rebinding. Taps on the row and on the focus icon are reported as separate item-child clicks.
 */
package com.brarenex.clt.supplier.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class BusinessListAdapter extends BGARecyclerViewAdapter<Business> {
    /**
     * Holds one entry per distinct focus view; each view carries its last bound position as a tag
     * keyed by R.id.iv_focus.
     */
    private List<ImageView> focusIcons;

    public BusinessListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_supplierlist_item);
        focusIcons = new ArrayList<>();
    }

    public void clearFocusIcons() {
        // Only the collection is emptied; icons keep whatever they currently show.
        if (focusIcons != null)
            focusIcons.clear();
    }

    /**
     * Pairs each collected icon with the model at the position it was last bound to; icons whose
     * position is outside models are skipped. Uses the same drawable mapping as bindBusiness.
     */
    public void refreshFocusIcons(List<Business> models){
        for (int i = 0; i < focusIcons.size(); i++) {
            ImageView view = focusIcons.get(i);
            Object tag = view.getTag(R.id.iv_focus);
            // Icons with no Integer tag are skipped too. Example: with a 3-item list, an icon
            // tagged 4 is skipped because 4 >= 3, while an icon tagged 1 takes models.get(1).
            if (!(tag instanceof Integer) || (Integer) tag >= models.size())
                continue;
            Business business = models.get((Integer) tag);
            if (business.getIsCollect()) {
                view.setImageResource(R.drawable.g_supplier_list_focus_normal);
            } else {
                view.setImageResource(R.drawable.g_supplier_list_focus_select);
            }
        }
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);//item点击
        helper.setItemChildClickListener(R.id.iv_focus);//关注点击
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Business model) {
        bindBusiness(helper, position, model);
    }

    protected void bindBusiness(BGAViewHolderHelper helper, int position, Business model) {
        helper.setText(R.id.tv_title, model.brand);
        helper.setText(R.id.tv_tel, model.tel);
        helper.setText(R.id.tv_plate, model.productBoardName);
        ImageView iv = helper.getImageView(R.id.iv_icon);
        String url = model.getLogo();
        // An empty logo URL shows the placeholder drawable and starts no load.
        if (url.isEmpty()) {
            iv.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(model.getLogo(), iv, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        ImageView focus = helper.getImageView(R.id.iv_focus);
        // The type is read on every bind, so a changed type shows the next time each row is bound.
        // The default "" never equals "3", so when no type is stored the icon is hidden.
        Object type = SPUtils.get(Contact.TYPE, "");
        // Only user type "3" sees the focus icon. A collected business shows focus_normal,
        // otherwise focus_select. Each icon is collected once and tagged with its bound position.
        if (type.equals("3")) {
            if (!focusIcons.contains(focus))
                focusIcons.add(focus);
            // The tag is overwritten on each bind so a reused icon points at its current position,
            // which refreshFocusIcons depends on.
            focus.setTag(R.id.iv_focus, position);
            focus.setVisibility(View.VISIBLE);
            if (model.getIsCollect()) {
                focus.setImageResource(R.drawable.g_supplier_list_focus_normal);
            } else {
                focus.setImageResource(R.drawable.g_supplier_list_focus_select);
            }
        } else {
            focus.setVisibility(View.GONE);
        }


    }

}
