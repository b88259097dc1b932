/*
 * Product center screen: an app bar with a content title above a TabLayout that is bound to a
 * ViewPager of five category fragments. The top title stays transparent until the app bar has
 * scrolled past the content title's measured height, then becomes opaque. setCurrentScroll stores
 * the active tab index and its scroll view, and a double tap on the top title uses them to scroll
 * that tab's fragment to the top through ProductPagerAdapter.scrollCurrentTab. initData selects
 * the tab from the "selectIndex" extra, or the first tab if there are no extras.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.ui.fragment.g.GPCChuJingFragment;
import com.brarenex.clt.supplier.ui.fragment.g.GPCGuoNeiFragment;
import com.brarenex.clt.supplier.ui.fragment.g.GPCOtherFragment;
import com.brarenex.clt.supplier.ui.fragment.g.GPCWeiDanFragment;
import com.brarenex.clt.supplier.ui.fragment.g.GPCZhouBianFragment;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.TabLayoutIndicator;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 产品中心页面
 */

public class GProductCenterActivity extends BaseActivity {

    private AppBarLayout appBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView titleView;
    private TextView contentTitleView;
    /**
     * Stays 0 until the content title's first global layout records its real height.
     */
    private int contentTitleHeight = 0;
    private ProductPagerAdapter pagerAdapter;
    /**
     * The order matches the fragment order in ProductPagerAdapter: position 4 is GPCOtherFragment.
     */
    private static final String[] tabTitlesWithOther = {"出境", "国内", "周边", "尾单", "其他"};
    private static final String[] tabTitlesWithFollow = {"出境", "国内", "周边", "尾单", "关注"};
    private NestedScrollView scrollView;
    /**
     * Stays 0, and scrollView stays null, until setCurrentScroll is called.
     */
    private int currentTabIndex = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContext = this;
        setContentView(R.layout.activity_g_product_center);
        // Registered under "UProductCenterActivity"; onDestroy must remove the same key.
        ActivityManager.addActivity(this, "UProductCenterActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("UProductCenterActivity");
    }

    @Override
    protected void initView() {
        initAppBar();
        initTabLayout();
    }

    /**
     * 描述: 初始化顶部标题、Tab与ViewPager
     */
    private void initTabLayout() {
        titleView = (TextView) findView(R.id.tv_top_title);
        // Starts hidden; the app bar offset listener switches it between 0 and 1.
        titleView.setAlpha(0);
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        pagerAdapter = new ProductPagerAdapter(getSupportFragmentManager(), tabTitlesWithOther);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posting defers the indicator change until the queued work runs, after the tabs have been
        // added to the TabLayout.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 15, 15);
            }
        });
    }

    /**
     * 描述: 根据AppBar滚动偏移显示或隐藏顶部标题
     */
    private void initAppBar() {
        contentTitleView = (TextView) findView(R.id.tv_content_title);

        ViewTreeObserver vto = contentTitleView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means the height is read once, on the first layout
                // pass.
                contentTitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                contentTitleHeight = contentTitleView.getHeight();
            }
        });
        appBar = (AppBarLayout) findView(R.id.appBar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Example: with a title height of 120, an offset of -80 keeps the top title
                // hidden, and -150 shows it.
                if (Math.abs(verticalOffset) < contentTitleHeight) {
                    titleView.setAlpha(0);
                } else {
                    titleView.setAlpha(1);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.iv_pc_search).setOnClickListener(new SearchClickListener());
        // A single tap only logs; a double tap scrolls the current tab back to the top.
        DoubleClick.registerDoubleClickListener(titleView, new DoubleClickListener());
    }

    public class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            navigateTo(baseContext, GSearchActivity.class);
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    public class DoubleClickListener implements IOnDoubleClickListener {

        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // Uses the index and scroll view last given to setCurrentScroll.
            pagerAdapter.scrollCurrentTab();
        }
    }

    /**
     * 描述: 适配器
     */
    private class ProductPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        /**
         * The four category fragments are created with the adapter; instantiateItem may replace
         * them with instances the FragmentManager already holds.
         */
        private GPCChuJingFragment chuJingFragment = new GPCChuJingFragment();
        private GPCGuoNeiFragment guoNeiFragment = new GPCGuoNeiFragment();
        private GPCZhouBianFragment zhouBianFragment = new GPCZhouBianFragment();
        private GPCWeiDanFragment weiDanFragment = new GPCWeiDanFragment();
        private GPCOtherFragment otherFragment;
        private List<BaseFragment> fragments = new ArrayList<>();

        public ProductPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            fragments.add(chuJingFragment);
            fragments.add(guoNeiFragment);
            fragments.add(zhouBianFragment);
            fragments.add(weiDanFragment);
            if (otherFragment == null) {
                otherFragment = new GPCOtherFragment();
            }
            fragments.add(otherFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment restored by the FragmentManager instead
            // of calling getItem, so the fields are reassigned to keep scrollCurrentTab aimed at
            // the attached instance.
            Object item = super.instantiateItem(container, position);
            if (position == 0) chuJingFragment = (GPCChuJingFragment) item;
            else if (position == 1) guoNeiFragment = (GPCGuoNeiFragment) item;
            else if (position == 2) zhouBianFragment = (GPCZhouBianFragment) item;
            else if (position == 3) weiDanFragment = (GPCWeiDanFragment) item;
            else if (position == 4) otherFragment = (GPCOtherFragment) item;
            return item;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // titles must have at least as many entries as fragments.
            return titles[position];
        }
        //根据当前选中Tab 进行回到顶部
        public void scrollCurrentTab() {
            // An index outside 0–4 does nothing; each case passes the stored scroll view to the
            // matching fragment.
            switch (currentTabIndex){
                case 0:
                    chuJingFragment.scrollToTop(scrollView);
                    break;
                case 1:
                    guoNeiFragment.scrollToTop(scrollView);
                    break;
                case 2:
                    zhouBianFragment.scrollToTop(scrollView);
                    break;
                case 3:
                    weiDanFragment.scrollToTop(scrollView);
                    break;
                case 4:
                    otherFragment.scrollToTop(scrollView);
                    break;
            }
        }
    }
    //用户切换Tab 改变当前值
    public void setCurrentScroll(int currentIndex, NestedScrollView scrollView) {
        // Called with the selected tab's index and its scroll view; the double-tap handler later
        // reads both.
        this.currentTabIndex = currentIndex;
        this.scrollView = scrollView;
    }

    @Override
    protected void initData() {
        // The index must be 0–4, because the adapter has exactly five tabs.
        tabLayout.getTabAt(getSelectIndex()).select();
    }

    private int getSelectIndex() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return 0;
        }
        // Returns 0 when the key is missing, so the first tab is selected.
        return bundle.getInt("selectIndex");
    }


}
