/*
 * Binds login statistics rows: account name, last login time and login count go straight into
 * their text views, and the avatar comes from ImageLoader or a default drawable.
 */
package com.brarenex.clt.supplier.adapter2;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.LoginStatistics;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.widget.CustomUserIconView;

/**
 * 登录统计列表adapter
 */
public class LoginStatisticsAdapter extends BGARecyclerViewAdapter{

    public LoginStatisticsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_login_statistics_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindStatistics(helper, position, (LoginStatistics) model);
    }

    protected void bindStatistics(BGAViewHolderHelper helper, int position, LoginStatistics user){

        // Each bind rewrites all three texts, so a recycled row shows no values from its previous
        // item.
        helper.setText(R.id.tv_account_name, user.accountName);//账户名称
        helper.setText(R.id.tv_last_loginTime, user.lastLoginTime);//最后登录时间
        helper.setText(R.id.tv_login_count, user.loginCount);//登录次数

        //头像
        CustomUserIconView userIcon = helper.getView(R.id.iv_icon);

            // Only an exactly empty avatar string gets the default icon; any other value, null
            // included, is handed to ImageLoader with the shared display options.
            if("".equals(user.getAccountAvatar())){
                userIcon.setImageResource(R.drawable.base_user_icon);
            } else {
               ImageLoader.getInstance().displayImage(
                        user.getAccountAvatar(), userIcon,
                        ImageLoaderOptions.getDisplayImageOptionsoptions());
            }


    }
}
