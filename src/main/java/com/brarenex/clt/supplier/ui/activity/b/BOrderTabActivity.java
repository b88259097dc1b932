/*
 * Hosts three order-list fragments in a ViewPager tied to a TabLayout and opens on the tab index
 * given by the "selectIndex" extra. A collapsing app bar keeps the top title hidden until the bar
 * has scrolled by at least the height of the inline content title. That height is measured once,
 * after the first layout. setupViews must call initAppBar and initTabs together, since the offset
 * listener uses the title assigned in the second.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.ui.fragment.b.BOrderAllFragment;
import com.brarenex.clt.supplier.ui.fragment.b.BOrderPaidFragment;
import com.brarenex.clt.supplier.ui.fragment.b.BOrderPendingFragment;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.TabLayoutIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单
 */
public class BOrderTabActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The titles line up by position with the fragments the adapter adds, in the same order.
     */
    private static final String[] TAB_TITLES = {"全部", "待付款", "已生效"};
    private AppBarLayout appBarLayout;
    private TextView contentTitle, topTitle;
    /**
     * Stays 0 until the first layout measures the title; while it is 0 any offset makes the top
     * title visible.
     */
    private int scrollThreshold = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContext = this;
        setContentView(R.layout.activity_b_order_tab);
        ActivityManager.addActivity(this, "BOrderTabActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("BOrderTabActivity");
    }

    @Override
    protected void setupViews() {
        initAppBar();
        initTabs();
    }

    private void initAppBar() {

        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed after the first call, so the threshold is the title's first measured
                // height and later size changes are ignored.
                contentTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollThreshold = contentTitle.getHeight();
            }
        });

        appBarLayout = (AppBarLayout) findView(R.id.appBar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the bar is fully expanded and negative as it collapses.
                // With a threshold of 56, an offset of -40 keeps the title hidden and -56 shows
                // it.
                if (Math.abs(i) < scrollThreshold) {
                    topTitle.setAlpha(0);
                } else {
                    topTitle.setAlpha(1);
                }
            }
        });
    }

    private void initTabs() {
        // Assigned here but read by the offset listener registered in initAppBar, so setupViews
        // has to keep calling both.
        topTitle = (TextView) findView(R.id.tv_top_title);
        topTitle.setAlpha(0);

        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        OrderPagerAdapter adapter = new OrderPagerAdapter(getSupportFragmentManager(), TAB_TITLES);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posted so the indicator is adjusted only after the tab views exist and have been laid
        // out.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 20, 20);
            }
        });
    }

    @Override
    protected void setupListeners() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
    }

    @Override
    protected void loadData() {
        // Runs after the pager is wired, so selecting a tab here also switches the page.
        tabLayout.getTabAt(getSelectIndex()).select();
    }

    /**
     * Falls back to tab 0 when there are no extras, and getInt also gives 0 when the key is
     * missing.
     */
    private int getSelectIndex() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return 0;
        }
        return bundle.getInt("selectIndex");
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * FragmentPagerAdapter keeps the fragment at each position; getCount comes from the fragment
     * list, so titles needs an entry for each of the three fragments.
     */
    private class OrderPagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments = new ArrayList<>();
        private String[] titles;

        private BOrderAllFragment allFragment = new BOrderAllFragment();
        private BOrderPendingFragment pendingFragment = new BOrderPendingFragment();
        private BOrderPaidFragment paidFragment = new BOrderPaidFragment();

        public OrderPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            this.fragments.add(allFragment);
            this.fragments.add(pendingFragment);
            this.fragments.add(paidFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
