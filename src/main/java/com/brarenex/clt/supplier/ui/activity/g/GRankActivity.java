/*
 * Shows a ranking screen with two tabs in a ViewPager, a product list and a supplier list, plus a
 * top-right label that opens a popup to pick day, week or month. The chosen type is kept in
 * topType. Confirming in the popup updates the label and passes the type to both fragments through
 * changeTopType, and choosing the supplier tab passes it again. RankPagerAdapter keeps references
 * to the fragment instances the FragmentManager really attaches, so those calls reach the lists on
 * screen. The listeners read the views and adapter made in initView, so they need initView to have
 * run first.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.ui.fragment.g.GRankProductFragment;
import com.brarenex.clt.supplier.ui.fragment.g.GRankSupplierFragment;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.ProductTopTypePopup;
import com.brarenex.clt.supplier.utils.TabLayoutIndicator;

/**
 * 描述: 排行榜：产品排行、供应商排行两个标签，右上角切换日榜 / 周榜 / 月榜，两个榜单一起切换
 */
public class GRankActivity extends BaseActivity {

    /**
     * getCount takes its size from this array, so the order must match getItem: index 0 is the
     * product list and index 1 is the supplier list.
     */
    private static final String[] tabTitles = {"产品排行", "供应商排行"};

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView topTypeText;
    private RankPagerAdapter pagerAdapter;
    private ProductTopTypePopup topTypePopup = null;
    // 榜单类型 day / week / month，两个列表默认都是 week
    private String topType = "week";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_rank);
        // Registered under a fixed key, and onDestroy removes that same key, so the two strings
        // must stay equal.
        ActivityManager.addActivity(this, "GRankActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GRankActivity");
    }

    @Override
    protected void initView() {
        topTypeText = findView(R.id.tv_top_type);
        tabLayout = findView(R.id.tabLayout);
        viewPager = findView(R.id.viewPager);
        pagerAdapter = new RankPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The tab labels come from getPageTitle, so the adapter must be set before this call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posted so it runs after the pending layout pass, when TabLayoutIndicator can work on
        // tabs that have been laid out.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 30, 30);
            }
        });
        // topType starts as "week", so the label first reads "周榜 ▾".
        setTopTypeText();
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topTypeText.setOnClickListener(new TopTypeClickListener());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The product list reloads itself whenever it is shown; the supplier list has no
                // load of its own, so it is loaded here each time its tab is chosen.
                if (position == 1) {
                    pagerAdapter.supplierFragment.changeTopType(topType);
                }
            }
        });
    }

    /**
     * Any value other than "day" or "month", null included, falls through to the week label.
     */
    private void setTopTypeText() {
        if ("day".equals(topType)) {
            topTypeText.setText("日榜 ▾");
        } else if ("month".equals(topType)) {
            topTypeText.setText("月榜 ▾");
        } else {
            topTypeText.setText("周榜 ▾");
        }
    }

    public class TopTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Built once; later taps show the same popup with its mark.
            if (topTypePopup == null) {
                topTypePopup = new ProductTopTypePopup(GRankActivity.this);
                topTypePopup.show(topTypeText);
                topTypePopup.setOnFunctionBtnListener(new ProductTopTypePopup.IFunctionBtnListener() {
                    @Override
                    public void onConfirm(String type) {
                        // Stored first, so later supplier-tab selections and the popup's mark both
                        // use the new type.
                        topType = type;
                        setTopTypeText();
                        pagerAdapter.productFragment.changeTopType(type);
                        pagerAdapter.supplierFragment.changeTopType(type);
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            } else {
                topTypePopup.show(topTypeText);
            }
            // Runs on the first tap and on every later tap, so the popup always marks the type now
            // in use.
            topTypePopup.setSelectedItem(topType);
        }
    }

    private class RankPagerAdapter extends FragmentPagerAdapter {
        private GRankProductFragment productFragment = new GRankProductFragment();
        private GRankSupplierFragment supplierFragment = new GRankSupplierFragment();

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The FragmentManager only calls this when it holds no fragment for the position, for
            // example after a restore it reuses the fragments it already has.
            return position == 0 ? productFragment : supplierFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The returned object is the fragment the manager really shows, new or restored. The
            // fields are reassigned to it so that changeTopType reaches the visible list and not
            // an unattached instance. Any position other than 0 is cast to the supplier type,
            // which holds because getCount is 2.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                productFragment = (GRankProductFragment) item;
            } else {
                supplierFragment = (GRankSupplierFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
