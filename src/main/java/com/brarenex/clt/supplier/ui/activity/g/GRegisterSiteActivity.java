/*
 * Shows the sites to choose from at registration as a three-column grid. initData creates
 * GRegisterSitePresenter, shows a loading dialog and passes the incoming extras to getSiteList.
 * The presenter then calls back setAddressList, setNowSite, loadSuccess or loadError, and
 * hideLoading. Tapping a site sends it back to the caller and closes the screen. Any pending
 * presenter requests are stopped in onDestroy.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.SiteAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.Site;
import com.brarenex.clt.supplier.presenter.g.GRegisterSitePresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.SpacesItemDecoration;

import java.util.List;

/**
 * @function: 注册时选择站点
 * <p>
 * Started for a result with the current site as extras "id"/"name"; tapping a site returns it
 * under the same two keys.
 */
public class GRegisterSiteActivity extends BaseActivity implements GRegisterSitePresenter.ISiteDelegate {

    private GRegisterSitePresenter sitePresenter;
    private SiteAdapter siteAdapter;
    private TextView nowSiteText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_register_site);
        ActivityManager.addActivity(this, "GRegisterSiteActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is only created in initData, so it can still be null here.
        if (sitePresenter != null) {
            sitePresenter.stopOkGoRequest();
        }
        ActivityManager.removeActivity("GRegisterSiteActivity");
    }

    @Override
    protected void initView() {
        nowSiteText = findView(R.id.tv_now_site);
        RecyclerView siteRecyclerView = findView(R.id.rv_sitelist);
        // These values are raw pixels, not dp.
        siteRecyclerView.setPadding(40, 40, 40, 40);
        siteRecyclerView.addItemDecoration(new SpacesItemDecoration(10));
        siteRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        siteAdapter = new SiteAdapter(siteRecyclerView);
        siteAdapter.setListener(new SiteSelectListener());
        siteRecyclerView.setAdapter(siteAdapter);
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        sitePresenter = new GRegisterSitePresenter(this);
        // The dialog stays up until the presenter calls hideLoading.
        LoadDialog.show(this, "加载中...", false, true);
        sitePresenter.getSiteList(getIntent().getExtras());
    }

    @Override
    public void setAddressList(List<Site> addressList) {
        siteAdapter.setData(addressList);
    }

    @Override
    public void setNowSite(Site site) {
        // site itself must not be null; a site with no name shows "未选择".
        nowSiteText.setText("当前站点：" + (site.name == null ? "未选择" : site.name));
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 选中站点，返回注册页
     */
    public class SiteSelectListener implements SiteAdapter.OnSiteClickListener {
        @Override
        public void onSiteSelected(Site site) {
            Intent data = new Intent();
            // The result uses the same "id" and "name" keys as the extras this screen receives.
            data.putExtra("id", site.id);
            data.putExtra("name", site.name);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Finishing without setResult returns RESULT_CANCELED with no data, so the caller
            // keeps its current site.
            finish();
        }
    }
}
