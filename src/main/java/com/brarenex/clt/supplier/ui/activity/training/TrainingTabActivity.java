/*
 * Hosts two training tabs, content and my exams, in a ViewPager, with a shared search box and a
 * title bar. The fragments report their tab number and scroll view through setCurrentTab. Search,
 * double-tap-to-top and the title text all follow that recorded tab. Search runs through the pager
 * adapter, which forwards the keyword to the content or exam fragment. The search icon toggles
 * between starting a search and clearing it, and emptying the text box also reruns the search with
 * an empty keyword. The adapter's fragments are destroyed along with the activity.
 */
package com.brarenex.clt.supplier.ui.activity.training;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.ui.fragment.training.TrainingContentFragment;
import com.brarenex.clt.supplier.ui.fragment.training.TrainingExamFragment;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.TabLayoutIndicator;
import com.brarenex.clt.supplier.utils.ToastManager;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * 培训Tab
 */
public class TrainingTabActivity extends BaseActivity {

    /**
     * Tab labels, indexed by tab position; they also serve as the title text in setCurrentTab.
     */
    private static final String[] TITLES = {"培训内容", "我的考试"};

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TrainingPagerAdapter pagerAdapter;
    /**
     * True while the icon offers a search; false after a search has run, when the icon offers
     * clearing.
     */
    private boolean searchMode = true;
    /**
     * Index of the tab last reported through setCurrentTab; searchFragments and scrollCurrentToTop
     * use it to choose a fragment.
     */
    private int currentTab = 0;

    private EditText searchEditText;
    private ImageView searchIcon;
    private TextView titleView;
    /**
     * Scroll view of the current tab, passed to the fragment's scrollToTop on a title double-tap.
     */
    private NestedScrollView scrollView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_tab);
        ActivityManager.addActivity(this, TrainingTabActivity.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys both fragments held by the adapter before the activity is unregistered.
        pagerAdapter.releaseFragments();
        ActivityManager.removeActivity(TrainingTabActivity.class.getSimpleName());
    }

    @Override
    protected void initView() {
        initTabs();
        initSearch();
    }

    private void initTabs() {
        TextView textView = (TextView) findView(R.id.tv_base_title_back);
        // Back label comes from the "backType" extra, or the default text when the extra is absent
        // or empty.
        textView.setText(getTitleText());

        titleView = (TextView) findView(R.id.tvTitle);
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        pagerAdapter = new TrainingPagerAdapter(getSupportFragmentManager(), TITLES);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // 设置指示器
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 40, 40);
            }
        });
        // 设置分隔线
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        // The cast relies on the TabLayout's first child being its LinearLayout tab strip;
        // dividers go only between tabs, inset by 15dp converted to pixels.
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.tab_layout_divider_vertical));
        linearLayout.setDividerPadding(ScreenUtil.dip2px(15));
    }

    private void initSearch() {
        searchEditText = (EditText) findView(R.id.etSearch);
        searchIcon = (ImageView) findView(R.id.ivSearch);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box, whether by the user or by setText(""), resets to search mode
                // and reruns the search with an empty keyword.
                if (s.length() == 0) {
                    searchMode = true;
                    searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                    pagerAdapter.searchFragments(getSearchText());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {
        //返回
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        //双击标题
        DoubleClick.registerDoubleClickListener(titleView, new DoubleClickListener());
        //Tab切换
        tabLayout.addOnTabSelectedListener(new TabSelectedListener());
        //搜索
        searchIcon.setOnClickListener(new SearchClickListener());
    }

    @Override
    protected void initListener() {
    }

    /**
     * 搜索关键字
     */
    public String getSearchText() {
        // Trimmed, so whitespace-only input counts as empty.
        return searchEditText.getText().toString().trim();
    }

    public String getTitleText() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            return "返回";
        }
        // Both null and the empty string fall back to the default label.
        String text = bundle.getString("backType");
        if (text == null || "".equals(text)) {
            return "返回";
        }
        return text;
    }

    /**
     * 记录当前Tab及其滚动视图
     */
    public void setCurrentTab(int tabNo, NestedScrollView view) {
        // currentTab changes only here; selecting a tab in the TabLayout does not update it by
        // itself.
        currentTab = tabNo;
        scrollView = view;
        if (currentTab == 0) {
            // 0 shows the first title, and any other value shows the second.
            titleView.setText(TITLES[0]);
        } else {
            titleView.setText(TITLES[1]);
        }
    }

    /**
     * 培训适配器
     */
    private class TrainingPagerAdapter extends FragmentPagerAdapter {

        /**
         * Both fragments are created with the adapter and kept as fields. instantiateItem replaces
         * them with any instances the FragmentManager restores, so search, scroll and release
         * calls reach the fragments the pager shows.
         */
        private List<BaseFragment> fragments = new ArrayList<>();
        private TrainingContentFragment contentFragment = new TrainingContentFragment();
        private TrainingExamFragment examFragment = new TrainingExamFragment();
        private String[] titles;

        public TrainingPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            fragments.add(contentFragment);
            fragments.add(examFragment);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 map to the content and exam fragments in the order the constructor
            // added them.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                contentFragment = (TrainingContentFragment) item;
            } else {
                examFragment = (TrainingExamFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            // Always 2, the two fragments added in the constructor.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * 执行搜索
         */
        public void searchFragments(String keyword) {
            if (currentTab == 0) {
                // A tab value of 0 goes to the content fragment, and any other value goes to the
                // exam fragment.
                contentFragment.search(keyword);
            } else {
                examFragment.search(keyword);
            }
        }

        /**
         * 滚动到顶部
         */
        public void scrollCurrentToTop() {
            // Only tabs 0 and 1 scroll; any other value does nothing.
            switch (currentTab) {
                case 0:
                    contentFragment.scrollToTop(scrollView);
                    break;
                case 1:
                    examFragment.scrollToTop(scrollView);
                    break;
            }
        }

        /**
         * 释放Fragment
         */
        public void releaseFragments() {
            contentFragment.onDestroy();
            examFragment.onDestroy();
        }
    }

    /**
     * 返回
     */
    public class BackClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    /**
     * 双击监听
     */
    public class DoubleClickListener implements IOnDoubleClickListener {

        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // A double-tap on the title scrolls the tab recorded by setCurrentTab back to the top.
            pagerAdapter.scrollCurrentToTop();
        }
    }

    /**
     * 搜索
     */
    public class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // An empty trimmed keyword shows a toast and leaves searchMode and the icon unchanged.
            if (getSearchText().isEmpty()) {
                ToastManager.showShortText(TrainingTabActivity.this, "请输入关键字搜索");
                return;
            }
            // In search mode the icon switches to close and the typed keyword is searched;
            // otherwise the box is cleared, which also fires the text watcher, and the now-empty
            // keyword is searched.
            if (searchMode) {
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                searchMode = false;
            } else {
                searchEditText.setText("");
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                searchMode = true;
            }
            pagerAdapter.searchFragments(getSearchText());
        }
    }

    /**
     * Tab切换
     */
    public class TabSelectedListener implements TabLayout.OnTabSelectedListener {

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

    /**
     * 显示加载框
     */
    public void showLoading(String msg) {
        LoadDialog.show(this, msg, true, true);
    }

    /**
     * 隐藏加载框
     */
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are forwarded to PermissionGen so it can dispatch them.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
