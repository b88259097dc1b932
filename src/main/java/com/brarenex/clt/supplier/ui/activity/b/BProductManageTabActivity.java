/*
 * Shows a two-tab product management screen: a TabLayout bound to a ViewPager whose adapter keeps
 * one product fragment and one tweet fragment. A filter button in the title bar is visible only on
 * the first tab. It opens a screening popup that is built on first use and shown again on later
 * taps. The popup reports back through FunDelegate, and onConfirm hands the three filter strings
 * to the adapter, which passes them to the product fragment; initViews creates the adapter and tab
 * views that initData and onDestroy rely on.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.ui.fragment.b.BProductManageFragment;
import com.brarenex.clt.supplier.ui.fragment.b.BTweetManageFragment;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.BProductManageScreeningPopup;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.TabLayoutIndicator;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

public class BProductManageTabActivity extends BaseActivity
          implements BProductManageScreeningPopup.FunDelegate {

    /**
     * The order must match the fragments added in ProductPagerAdapter, since getPageTitle indexes
     * this array by page position.
     */
    private final static String[] TAB_TITLES = {"产品","今日特推"};
    private TextView screeningButton;
    private RelativeLayout titleLayout;
    private LinearLayout contentLayout;
    //筛选弹出框
    private BProductManageScreeningPopup screeningPopup=null;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Created in initViews; onConfirm and onDestroy reach the fragments only through it.
     */
    private ProductPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_product_manage_tab);
        //添加活动到活动管理器
        ActivityManager.addActivity(BProductManageTabActivity.this, "BProductManageTabActivity");
    }

    //销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Needs initViews to have run, because pagerAdapter is assigned there.
        pagerAdapter.destroyFragments();
        //从活动管理器中移除活动
        ActivityManager.removeActivity("BProductManageTabActivity");
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    protected void initListener() {}

    private void initViews() {
        TextView title = (TextView) findView(R.id.tv_base_title_back);
        title.setText(getBackTitle());
        screeningButton = (TextView) findView(R.id.tv_screening);
        titleLayout = (RelativeLayout) findView(R.id.rl_title_layout);
        contentLayout = (LinearLayout) findView(R.id.ll_Layout);

        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        pagerAdapter = new ProductPagerAdapter(getSupportFragmentManager(),TAB_TITLES);
        viewPager.setAdapter(pagerAdapter);
        // Creates one tab per adapter page, each titled from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        //固定tabs
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posted so that it runs after the current layout work, once the tab views exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 60, 60);
            }
        });

        // A TabLayout's first child is the strip that holds the tab views, so the divider drawable
        // appears between the two tabs; 15 dp is converted to pixels for its padding.
        LinearLayout layout = ((LinearLayout)tabLayout.getChildAt(0));
        layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        layout.setDividerDrawable(ContextCompat.getDrawable(this,R.drawable.tab_layout_divider_vertical));
        layout.setDividerPadding(ScreenUtil.dip2px(15));
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        // Only later tab changes move the filter button; its visibility at start comes from the
        // layout.
        tabLayout.addOnTabSelectedListener(new TabSelectedListener());
        screeningButton.setOnClickListener(new ScreeningClickListener());
    }

    public String getBackTitle(){
        // The back label comes from the "backType" extra, and a missing or empty value falls back
        // to 首页.
        String backType = getIntent().getExtras().getString("backType");
        if(backType==null || "".equals(backType)){
            backType = "首页";
        }
        return backType;
    }

    /**
     * 点击返回键
     */
    public class BackClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    /**
     * Tab切换事件
     */
    public class TabSelectedListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Position 0 is the 产品 page, the only page the filter applies to.
            if(tab.getPosition()==0){
                //展示按钮
                screeningButton.setVisibility(View.VISIBLE);
            }else{
                //隐藏按钮
                screeningButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    /**
     * 点击筛选
     */
    private class ScreeningClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {

            // The popup is built on the first tap and reused after that instead of being created
            // again.
            if(screeningPopup!=null){
                screeningPopup.show(titleLayout,contentLayout);
            } else {
                showScreeningPopup();
            }
        }
    }

    /**
     * 初始化筛选弹框
     * */
    private void showScreeningPopup() {
        //弹框类(传入当前类的代理当前类需实现@:BProductManageScreeningPopup.FunDelegate)
        screeningPopup = new BProductManageScreeningPopup(this,this);
        // The popup is shown against the title bar and the content area.
        screeningPopup.show(titleLayout,contentLayout);
    }

    /**
     * 显示进度
     * */
    public void showLoading(String message){
        LoadDialog.show(this, message, true, true);
    }

    /**
     * 隐藏进度
     * */
    public void dismissLoading(){
        LoadDialog.dismiss(this);
    }

    /**
     * 获取请求权限回调（用戶通过点击allow（允许）还是deny（拒绝）授予权限）
     * @param requestCode  请求码
     * @param permissions  请求权限字符串数组
     * @param grantResults 请求结果标识的int数组。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //调用PermissionGen工具类的onRequestPermissionsResult()方法，解决授权许可
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    /**
     * The popup's cancel and reset callbacks change nothing here; only onConfirm reaches the
     * fragments.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onConfirm(String priceCondition,String conditionQuantity,String productCondition) {
        // Filter values go only to the product page; the tweet page is not filtered.
        pagerAdapter.applyFilter(priceCondition,conditionQuantity,productCondition);
    }

    private class ProductPagerAdapter extends FragmentPagerAdapter {
        /**
         * Both fragments are created once with the adapter, and getItem hands back these same
         * instances. instantiateItem swaps in any instances restored by the fragment manager.
         */
        private List<BaseFragment> fragments = new ArrayList<>();
        /**
         * Kept beside the list so applyFilter can reach the product page by its type.
         */
        private BProductManageFragment productFragment = new BProductManageFragment();
        private BTweetManageFragment tweetFragment = new BTweetManageFragment();
        private String[] titles;

        public ProductPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            fragments.add(productFragment);
            fragments.add(tweetFragment);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the adapter's own instances. FragmentPagerAdapter calls this only when the
            // fragment manager has no fragment for the position yet.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore, super returns the fragment the manager recreated rather than one
            // from getItem; storing it keeps applyFilter pointed at the page on screen.
            Object item = super.instantiateItem(container, position);
            if (item instanceof BProductManageFragment) {
                productFragment = (BProductManageFragment) item;
            } else if (item instanceof BTweetManageFragment) {
                tweetFragment = (BTweetManageFragment) item;
            }
            if (item instanceof BaseFragment) {
                fragments.set(position, (BaseFragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            // Always 2, matching the two entries of TAB_TITLES.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        public void applyFilter(String priceCondition,String conditionQuantity,String productCondition) {
            // productFragment is never null, because it starts with an instance and
            // instantiateItem only replaces it with another.
            productFragment.setScreening(priceCondition,conditionQuantity,productCondition);
        }

        public void destroyFragments() {
            // Called from the activity's onDestroy. The fragment manager destroys the attached
            // fragments itself, so nothing is invoked on them here.
        }

        public void onPageSelected(int position) {

        }
    }
}
