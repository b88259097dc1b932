/*
 * Hosts two date pickers in a ViewPager under a fixed TabLayout, a single-date fragment and a
 * date-range fragment, and returns to the caller with result code 8000. The chosen schedule lives
 * in the ScreeningReleaseStage singleton rather than in Intent extras. On confirm, selectedTab
 * picks the path. On the first tab, confirm only checks that the singleton already holds entries.
 * On the second, it clears the singleton and refills it from the range fragment's dates. onDestroy
 * tears down both fragments through the pager adapter.
 */
package com.brarenex.clt.supplier.ui.activity.b;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.ProductStage;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.ui.fragment.b.BReleaseProductStageRangeFragment;
import com.brarenex.clt.supplier.ui.fragment.b.BReleaseProductStageSingleFragment;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.ScreeningReleaseStage;
import com.brarenex.clt.supplier.utils.TabLayoutIndicator;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

public class BReleaseProductStageTabActivity extends BaseActivity {
    /**
     * Titles in tab order: index 0 is the single-date page and index 1 the range page. This
     * matches StagePagerAdapter's fragment order and the selectedTab checks.
     */
    private static final String[] tabTitles = new String[]{"单日期选择", "时间段选择"};
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private StagePagerAdapter pagerAdapter;
    /**
     * Starts at 0 to match the first page, because the listener added in initData is not told
     * about the selection that already exists.
     */
    private int selectedTab = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_release_product_stage_tab);
        ActivityManager.addActivity(this, "BReleaseProductStageTabActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Has the adapter call onDestroy on both page fragments before the activity is removed
        // from ActivityManager.
        pagerAdapter.destroyFragments();
        ActivityManager.removeActivity("BReleaseProductStageTabActivity");
    }

    @Override
    protected void initView() {
        initTabLayout();
    }

    /**
     * 初始化顶部tab
     */
    private void initTabLayout() {
        TextView title = (TextView) findView(R.id.tv_base_title_back);
        title.setText(getBackTitle());
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        pagerAdapter = new StagePagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //设置tab指示器
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 50, 50);
            }
        });
        // Child 0 of a TabLayout is the LinearLayout strip that holds the tab views. A middle
        // divider on it draws one vertical separator between the two tabs, inset 15dp at both
        // ends.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.tab_layout_divider_vertical));
        linearLayout.setDividerPadding(ScreenUtil.dip2px(15));
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        //tab选择监听
        tabLayout.addOnTabSelectedListener(new StageTabSelectedListener());
        //确认完成
        findView(R.id.tv_commit).setOnClickListener(new ConfirmClickListener());
    }

    @Override
    protected void initListener() {

    }

    /**
     * 返回键监听
     */
    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    public String getBackTitle() {
        // Falls back to "返回" when the caller passes no backType or an empty one.
        String msg = getIntent().getExtras().getString("backType");
        if (msg == null || "".equals(msg)) {
            msg = "返回";
        }
        return msg;
    }

    public void showLoading(String msg) {
        LoadDialog.show(this, msg, true, true);
    }

    public void dismissLoading() {
        LoadDialog.dismiss(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 阶段页面切换监听
     */
    public class StageTabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Keeps selectedTab in step with the pager so ConfirmClickListener reads the right
            // page's data.
            selectedTab = tab.getPosition();
            if (tab.getPosition() == 0) {
                //产品榜
                LogManager.w("TAG", ">>>>>产品榜>>>>");
            } else {
                //供应商榜
                LogManager.w("TAG", ">>>>>供应商榜>>>>");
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
     * tab页面适配器
     */
    private class StagePagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();
        private String[] titles;
        /**
         * Both fragments are created with the adapter and kept in fragments, so getItem and
         * getCount see exactly two pages.
         */
        private BReleaseProductStageSingleFragment singleFragment = new BReleaseProductStageSingleFragment();
        private BReleaseProductStageRangeFragment rangeFragment = new BReleaseProductStageRangeFragment();

        public StagePagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            fragments.add(singleFragment);
            fragments.add(rangeFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentManager can return an already attached or restored fragment instead of
            // calling getItem. The fields are therefore replaced with the instance actually in
            // use, and getSelectedDates and destroyFragments act on the live pages.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                singleFragment = (BReleaseProductStageSingleFragment) item;
            } else {
                rangeFragment = (BReleaseProductStageRangeFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
        //得到选中的范围日期
        public List<Calendar> getSelectedDates() {
            // Returns the range page's current selection; the confirm handler treats null and
            // empty the same way.
            return rangeFragment.getSelectedRange();
        }
        //当前加载的页面销毁时一同销毁fragment
        public void destroyFragments() {
            singleFragment.onDestroy();
            rangeFragment.onDestroy();
        }
    }

    /**
     * 确认选择
     */
    public class ConfirmClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // On the single-date tab nothing is rebuilt. Confirm only refuses with a toast when
            // the singleton list is null or empty.
            if (selectedTab == 0) {
                List<ProductStage> list = ScreeningReleaseStage.getInstance().getList();
                if (list == null || list.size() == 0) {
                    showShortToast("请选择团期！");
                    return;
                }
                LogManager.w("TAG", "点选团期>>>" + selectedTab + ">>>>>>>>>" + "result>>>>>>>>>" + ScreeningReleaseStage.getInstance().getShowLableStr());
            } else {
                List<Calendar> list = pagerAdapter.getSelectedDates();
                if (list == null || list.size() == 0) {
                    showShortToast("请选择团期开结束日期！");
                    return;
                }
                //每次确定团期时需要重置筛选团期工具类
                ScreeningReleaseStage.getInstance().clearLables();
                for (int i = 0; i < list.size(); i++) {
                    Calendar day = list.get(i);
                    ProductStage stage = new ProductStage();
                    // Each date becomes its own stage holding only a start date, built as
                    // year-month-day. Numbers are not padded, so a single-digit month or day stays
                    // one digit.
                    stage.setStartDate(day.getYear() + "-" + day.getMonth() + "-" + day.getDay());
                    ScreeningReleaseStage.getInstance().addLable(stage);
                }
                LogManager.w("TAG", "团期范围>>>>>>>>>" + selectedTab + ">>>>>>>>>" + "result>>>>>>>>>" + ScreeningReleaseStage.getInstance().getShowLableStr());
            }
            // Result 8000 reuses the launching Intent without adding extras; the caller must read
            // the selection from ScreeningReleaseStage.
            Intent intent = getIntent();
            setResult(8000, intent);
            finish();
        }
    }
}
