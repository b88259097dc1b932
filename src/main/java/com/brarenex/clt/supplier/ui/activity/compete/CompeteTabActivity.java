/*
 * Hosts two tabbed pages, one for competing products and one for competing enterprises, and routes
 * the shared header controls to whichever page is current. tabIndex and scrollView are set through
 * onTabChanged. They decide which fragment receives double-tap scrolling and filter values, which
 * header title is shown and which screening popup opens. Each popup is created on first use and
 * then kept. The popup asks this activity, as its FunDelegate, to open the calendar picker with a
 * request code. The picked date returns through onActivityResult to the popup of the current tab,
 * and onConfirm hands the chosen filter to the current fragment through the pager adapter.
 */
package com.brarenex.clt.supplier.ui.activity.compete;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.ui.activity.g.GSearchProductCalendarActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.ui.fragment.compete.CompeteEnterpriseFragment;
import com.brarenex.clt.supplier.ui.fragment.compete.CompeteProductFragment;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.TabLayoutIndicator;
import com.brarenex.clt.supplier.utils.compete.CompeteProductScreeningPopup;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class CompeteTabActivity extends BaseActivity implements CompeteProductScreeningPopup.FunDelegate {

    /**
     * Serves both as the tab labels and as the header title text; index 0 is the product page and
     * index 1 the enterprise page.
     */
    private static final String[] tabTitles = new String[]{"竞争产品列表","竞争企业列表"};

    private LinearLayout contentLayout;
    private RelativeLayout titleLayout;
    private TextView titleView;
    private TextView screeningView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NestedScrollView scrollView;
    private TabPagerAdapter pagerAdapter;
    /**
     * Each popup stays null until the screening button is first clicked while its tab is current.
     */
    private CompeteProductScreeningPopup productPopup = null;
    private CompeteProductScreeningPopup enterprisePopup = null;

    /**
     * Index of the current page, where 0 means the product page. Most routing below treats any
     * other value as the enterprise page.
     */
    private int tabIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compete_tab);
        ActivityManager.addActivity(this,"CompeteTabActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pagerAdapter.destroyPages();
        ActivityManager.removeActivity("CompeteTabActivity");
    }

    @Override
    protected void initView() {

        initTabs();
    }

    private void initTabs() {
        TextView backText = (TextView) findView(R.id.tv_base_title_back);
        backText.setText(getBackTitle());
        titleView = (TextView) findView(R.id.tvTitle);
        screeningView = (TextView) findView(R.id.tv_screening);
        titleLayout = (RelativeLayout) findView(R.id.rl_title_layout);
        contentLayout = (LinearLayout) findView(R.id.ll_Layout);

        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The indicator is set in a posted task, so it runs after the current layout pass rather
        // than while the tabs are still being set up.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 40, 40);
            }
        });

        // Child 0 of a TabLayout is its internal strip holding the tab views. A vertical divider
        // is drawn between tabs, with 15 dp of padding at each end, converted to pixels.
        LinearLayout linearLayout = (LinearLayout)tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(CompeteTabActivity.this,R.drawable.tab_layout_divider_vertical));
        linearLayout.setDividerPadding(ScreenUtil.dip2px(15));
    }

    @Override
    protected void initData() {

        findView(R.id.ll_back).setOnClickListener(new CompeteBackClickListener());

        DoubleClick.registerDoubleClickListener(titleView, new CompeteDoubleClickListener());

        tabLayout.addOnTabSelectedListener(new TabSelectedListener());

        screeningView.setOnClickListener(new ScreeningClickListener());
    }

    @Override
    protected void initListener() {

    }

    public String getBackTitle(){
        Bundle args = getIntent().getExtras();
        if(args == null){
            return "返回";
        }else{
            String title = args.getString("backType");
            // Falls back to the default label when there are no extras, or when backType is
            // missing or empty.
            if(title == null || "".equals(title)){
                return "返回";
            }
            return title;
        }
    }

    private class ScreeningClickListener extends OnMultiClickListener{
        @Override
        public void onMultiClick(View v) {
            // Later clicks show the same popup instance again, so each tab keeps its own popup
            // even though both popups are the same class.
            if(tabIndex == 0) {
                if (productPopup != null) {
                    productPopup.show(titleLayout, contentLayout);
                } else {
                    showProductPopup();
                }
            }else {
                if (enterprisePopup != null) {
                    enterprisePopup.show(titleLayout, contentLayout);
                } else {
                    showEnterprisePopup();
                }
            }
        }
    }

    private void showProductPopup(){
        productPopup = new CompeteProductScreeningPopup(this,this);
        productPopup.show(titleLayout,contentLayout);
    }

    private void showEnterprisePopup(){
        enterprisePopup = new CompeteProductScreeningPopup(this,this);
        enterprisePopup.show(titleLayout,contentLayout);
    }

    public void onTabChanged(int currentIndex,NestedScrollView scrollView){
        // scrollView is kept for double-tap scrolling. It stays null until this method is first
        // called, and each call replaces it.
        tabIndex = currentIndex;
        this.scrollView = scrollView;

        if(tabIndex == 0){
            titleView.setText(tabTitles[0]);
        }else{
            titleView.setText(tabTitles[1]);
        }
    }

    public void showLoading(String msg) {
        LoadDialog.show(this,msg,true,true);
    }

    public void dismissLoading(){
        LoadDialog.dismiss(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are forwarded to the PermissionGen library for this activity.
        kr.co.namee.permissiongen.PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 回调
     * @param requestCode 标记
     * @param resultCode 结果码
     * @param data 要回调的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Results go only to the popup of the current tab. They are dropped when that popup was
        // never created or no data came back. The request code given to onStartDate or onEndDate
        // comes back here unchanged and is passed on.
        if(tabIndex == 0) {
            if (productPopup != null && data != null) {
                productPopup.setOnActivityForResult(requestCode, data);
            }
        }else{
            if (enterprisePopup != null && data != null) {
                enterprisePopup.setOnActivityForResult(requestCode, data);
            }
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onReset() {

    }

    /**
     * 选择开始时间
     */
    @Override
    public void onStartDate(int requestCode,String time) {
        Intent intent = new Intent(CompeteTabActivity.this, GSearchProductCalendarActivity.class);
        intent.putExtra("selectable",true);
        // With an empty time, a fixed far-later date becomes the calendar's endTime; otherwise the
        // given time does. time must not be null.
        if(time.isEmpty()){
            intent.putExtra("endTime","5000.12.31");
        }else{
            intent.putExtra("endTime",time);
        }
        intent.putExtra("title","开始日期");
        startActivityForResult(intent,requestCode);
    }

    /**
     * 选择结束时间
     */
    @Override
    public void onEndDate(int requestCode,String time) {
        Intent intent = new Intent(CompeteTabActivity.this, GSearchProductCalendarActivity.class);
        intent.putExtra("selectable",true);
        // A non-empty time becomes the calendar's startTime, while endTime is always the same
        // fixed far-later date used by onStartDate.
        if(!time.isEmpty()){
            intent.putExtra("startTime",time);
        }
        intent.putExtra("endTime","5000.12.31");
        intent.putExtra("title","结束日期");
        startActivityForResult(intent,requestCode);
    }

    /**
     * 确认选项
     */
    @Override
    public void onConfirm(String startDate, String endDate, String sorts, String Order) {
        pagerAdapter.applyFilter(startDate,endDate,sorts,Order);
    }

    public class CompeteDoubleClickListener implements IOnDoubleClickListener{
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG","点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // Double-tapping the header title scrolls the current page to the top, using the
            // scroll view stored by onTabChanged.
            pagerAdapter.scrollCurrentTab();
        }
    }

    public class CompeteBackClickListener extends OnMultiClickListener{
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    /**
     * Holds the two page fragments in a fixed order, with the product page at position 0 and the
     * enterprise page at position 1.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments = new ArrayList<>();
        private String[] mTitles;

        /**
         * Created eagerly so the fields and the fragments list are never null; instantiateItem may
         * later replace both fields.
         */
        private CompeteProductFragment productFragment = new CompeteProductFragment();
        private CompeteEnterpriseFragment enterpriseFragment = new CompeteEnterpriseFragment();

        public TabPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            mTitles = titles;

            fragments.add(productFragment);
            fragments.add(enterpriseFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment the FragmentManager already holds, such
            // as after the activity is recreated, instead of the one from getItem. The fields are
            // therefore updated to the instance actually shown. Any position other than 0 is
            // treated as the enterprise page.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                productFragment = (CompeteProductFragment) item;
            } else {
                enterpriseFragment = (CompeteEnterpriseFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        public void scrollCurrentTab(){
            // Any tabIndex other than 0 or 1 does nothing here.
            switch (tabIndex){
                case 0:
                    productFragment.scrollToTop(scrollView);
                    break;
                case 1:
                    enterpriseFragment.scrollToTop(scrollView);
                    break;
                default:break;
            }
        }

        public void applyFilter(String startDate, String endDate, String sorts, String Order){
            // Unlike scrollCurrentTab, this sends the filter to the enterprise page for any
            // nonzero tabIndex.
            if(tabIndex == 0){
                productFragment.filter(startDate, endDate, sorts, Order);
            }else{
                enterpriseFragment.filter(startDate, endDate, sorts, Order);
            }
        }

        public void destroyPages(){
            // Calls onDestroy directly on whichever instances the fields hold, either the eager
            // defaults or those last set by instantiateItem.
            productFragment.onDestroy();
            enterpriseFragment.onDestroy();
        }
    }

    public class TabSelectedListener implements TabLayout.OnTabSelectedListener{

        @Override
        public void onTabSelected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }
}
