/*
 * Lists Account items with avatar, nickname, position, phone and description, plus a right-hand
 * function icon whose drawable the caller can replace. The whole item and the function icon are
 * registered as separate item-child click sources, so a click listener can tell which one was
 * tapped by view id.
 */
package com.brarenex.clt.supplier.adapter2;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Account;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

public class AccountListAdapter extends BGARecyclerViewAdapter<Account> {
    /**
     * The same resource id is applied to every row's function icon; the default is the chat icon.
     */
    private int funIconRes=R.drawable.account_chat_icon;
    public AccountListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_account_item);
    }

    /**
     * Only rows bound after this call use the new icon. Rows already on screen keep the old one
     * until the adapter rebinds them.
     */
    public void setFunIconRes(int funIconRes) {
        this.funIconRes = funIconRes;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);//item点击
        helper.setItemChildClickListener(R.id.ivFunIcon);//右边图标点击
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Account model) {
        bindAccount(helper, position, model);
    }

    protected void bindAccount(BGAViewHolderHelper helper, int position, Account model) {
        BGAImageView iv=helper.getView(R.id.ivIcon);
        ImageLoader.getInstance().displayImage(model.getAvatar(),iv, ImageLoaderOptions.getDisplayImageOptionsoptions());

        helper.getTextView(R.id.tvName).setText(model.getNickName());
        helper.getTextView(R.id.tvUserType).setText(model.getPositionStr());
        helper.getTextView(R.id.tvTel).setText(model.getPhone());
        helper.getTextView(R.id.tvBoard).setText(model.getDescription());
        helper.getImageView(R.id.ivFunIcon).setImageResource(funIconRes);

    }
}
