/*
 * Runs the search screen: a search box above two panels, a hot-keyword list loaded by
 * GSearchHotPresenter and a tabbed result pager whose fragments show per-category results. Tapping
 * search with a trimmed word of at least two characters swaps the hot panel for the result panel
 * and calls loadSearchResult. That method pushes the word to the registered
 * IGSearchTextChangeListener, clears its list and asks GSearchPresenter to search. The presenter
 * reads its request parameters back through the IGSearchViewInfo getters and delivers results
 * through the setters, which forward them to the listener. A stored user type of "2" adds a store
 * tab and changes the hint.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.SearchHotAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.Search;
import com.brarenex.clt.supplier.bean.SearchHot;
import com.brarenex.clt.supplier.presenter.g.GSearchHotPresenter;
import com.brarenex.clt.supplier.presenter.g.GSearchPresenter;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.ui.fragment.g.GSearchAllFragment;
import com.brarenex.clt.supplier.ui.fragment.g.GSearchProductFragment;
import com.brarenex.clt.supplier.ui.fragment.g.GSearchStoreFragment;
import com.brarenex.clt.supplier.ui.fragment.g.GSearchSupplierFragment;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.ScreeningSearchProductPopup;
import com.brarenex.clt.supplier.utils.TabLayoutIndicator;
import com.brarenex.clt.supplier.viewinterface.g.IGSearchTextChangeListener;
import com.brarenex.clt.supplier.viewinterface.g.IGSearchViewInfo;
import com.brarenex.clt.supplier.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;

public class GSearchActivity extends MvpActivity implements GSearchHotPresenter.ISearchHotDelegate, IGSearchViewInfo
{
    /**
     * Titles used when the stored user type is "2"; their order must match the fragments built in
     * SearchPagerAdapter, so index 2 is the store tab and index 3 is the all tab.
     */
    private static final String[] tabTitlesWithStore = new String[] {"产品", "供应商", "门店", "全部"};
    /**
     * Titles for every other user type; without the store fragment the all tab sits at index 2.
     */
    private static final String[] tabTitles = new String[] {"产品", "供应商", "全部"};

    // 热门搜索
    private LinearLayout hotView;// 热搜选项
    private TextView emptyView;
    private SearchHotAdapter hotAdapter;
    private GSearchHotPresenter hotPresenter;

    // 搜索结果
    private LinearLayout resultView;// 搜索结果
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView searchView;
    private CustomEditText searchEditText;

    /**
     * Built in initResultView with the title set chosen by user type; setProductSupplierList also
     * routes supplier lists through it.
     */
    private SearchPagerAdapter pagerAdapter = null;
    /**
     * Returned by getType and passed with each result batch, so the listener can tell which
     * category the data belongs to.
     */
    private int type = 0; // 搜索类型
    /**
     * Sent to the presenter as text by getPageNumber; loadSearchResult overwrites it, for example
     * with 1 on a new search.
     */
    private int pageNumber = 0; // 当前页码
    /**
     * Receives word, clear, result, refresh-finished and last-page calls; until it is set,
     * loadSearchResult returns without searching.
     */
    private IGSearchTextChangeListener searchTextListener = null;
    /** 排序参数 */
    private String sort = "";
    private String order = "";
    /** 筛选参数 */
    private String businessId = "";
    /**
     * Empty strings are the values the getters return until setFilterParams supplies a filter.
     */
    private String startPrice = "";
    private String endPrice = "";
    private String startDate = "";
    private String endDate = "";
    private String provinceId = "";
    private String cityIds = "";

    /**
     * createPresenter returns this object, and loadSearchResult casts the base presenter back to
     * GSearchPresenter, so the two must agree.
     */
    public GSearchPresenter createSearchPresenter()
    {
        return new GSearchPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_search);
        // Registered under a name key; onDestroy removes the same key, so both strings must match.
        ActivityManager.addActivity(this, "GSearchActivity");
    }

    @Override
    protected void initView()
    {
        bindViews();
    }

    private void bindViews()
    {
        // Must be bound before initResultView runs, because that step sets this field's hint by
        // user type.
        searchEditText = (CustomEditText) findView(R.id.et_search);
        searchView = (TextView) findView(R.id.tvSearch);

        initHotView();

        initResultView();
    }

    private void initHotView()
    {
        hotView = (LinearLayout) findView(R.id.ll_hotView);
        emptyView = (TextView) findView(R.id.tv_empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The hot panel starts visible and the result panel hidden; the search and text listeners
        // swap them later.
        hotView.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        hotAdapter = new SearchHotAdapter(recyclerView);
        recyclerView.setAdapter(hotAdapter);
    }

    private void initResultView()
    {
        resultView = (LinearLayout) findView(R.id.ll_resultView);
        resultView.setVisibility(View.GONE);
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        // The user type comes from shared preferences with "" as default, so a missing value falls
        // to the three-tab layout.
        if ("2".equals(getUserType()))
        {
            pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), tabTitlesWithStore);
            searchEditText.setHint("搜索产品/供应商/门店");
        }
        else
        {
            pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), tabTitles);
            searchEditText.setHint("搜索目的地/产品/供应商等");
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Deferred with post so the indicator is adjusted once the tabs have been laid out.
        tabLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                TabLayoutIndicator.setIndicator(tabLayout, 20, 20);
            }
        });
    }

    @Override
    protected void initListener()
    {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());

        searchEditText.addTextChangedListener(new SearchTextWatcher());
        searchView.setOnClickListener(new SearchClickListener());
        hotAdapter.setOnItemChildClickListener(new HotItemClickListener());

        findView(R.id.ll_moreHot).setOnClickListener(new MoreHotClickListener());
    }

    @Override
    protected void initData()
    {
        // Created lazily and reused if initData runs again; onDestroy checks for null for the same
        // reason.
        if (hotPresenter == null)
        {
            hotPresenter = new GSearchHotPresenter(this);
        }
        // The dialog is dismissed in setSearchHotList once the hot list arrives; after this
        // request the tab named by the intent's selectIndex extra is selected.
        showLoading("加载中...");
        hotPresenter.onRefreshAction();
        
        // 设置选择项
        tabLayout.getTabAt(getSelectIndex()).select();
    }

    private String getUserType()
    {
        // SPUtils.get returns the stored value or the "" default, cast to String.
        return (String) SPUtils.get(Contact.TYPE, "");
    }

    @Override
    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    /** 当前显示的标签页告知搜索类型：0 全部，1 产品，2 供应商，3 门店 */
    public void setCurrentTab(int type)
    {
        // Only records the type; it does not switch the pager page.
        setType(type);
    }

    public void setPageNumber(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    public void setSearchTextListener(IGSearchTextChangeListener searchTextListener)
    {
        this.searchTextListener = searchTextListener;
    }
    
    /**
     * Needs sort and filter values set beforehand, because the presenter reads them through the
     * getters during the search. The search button calls it with (1, false) for a fresh first
     * page.
     */
    public void loadSearchResult(int page, boolean isRelease)
    {
        if (searchTextListener == null)
        {
            return;
        }
        // Stored before the search starts so getPageNumber reports the requested page.
        this.pageNumber = page;
        
        // The word is pushed before the list is cleared and the request is sent, so the listener
        // already knows which term the results belong to.
        searchTextListener.setSearchWord(getWord());
        
        // 清空列表
        searchTextListener.clearList(isRelease);
        
        // 搜索
        ((GSearchPresenter) presenter).onSearchAction();
    }
    
    @Override
    public void setFinishRefresh()
    {
        // Presenter callbacks from here down are forwarded to the current listener.
        searchTextListener.setFinishRefresh();
    }
    
    @Override
    public void setSearchResult(List<Search> list)
    {
        // The current type goes with the list, so one listener can place results for any category.
        searchTextListener.setSearchResult(list, getType());
    }
    
    @Override
    public void setProductSupplierList(List<ScreeningSearchProductPopup.RightSupplier> list)
    {
        // Supplier lists go only to the product fragment, through the pager adapter.
        pagerAdapter.setSupplierList(list);
    }
    
    @Override
    public void isLastPage(boolean lastPage)
    {
        searchTextListener.isLasePage(lastPage);
    }
    
    /** 获取默认选中的标签 */
    private int getSelectIndex()
    {
        // No extras gives tab 0, and extras without the key also give 0, because getInt defaults
        // to 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
        {
            return 0;
        }
        return bundle.getInt("selectIndex");
    }

    @Override
    public Context getContext()
    {
        return this;
    }

    private void showLoading(String message)
    {
        LoadDialog.show(this.getContext(), message, false, true);
    }

    @Override
    public void hideLoading()
    {
        LoadDialog.dismiss(this.getContext());
    }

    @Override
    public void loadSuccess(String msg)
    {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg)
    {
        showShortToast(msg);
    }

    /** 获取站点id */
    @Override
    public String getSiteIds()
    {
        // Site id from shared preferences, or "" if none is stored.
        return (String) SPUtils.get(Contact.SITE_ID, "");
    }

    /** 设置排序 */
    public void setSortOrder(String sort, String order)
    {
        this.sort = sort;
        this.order = order;
    }

    /** 设置筛选 */
    public void setFilterParams(String businessId, String startPrice, String endPrice, String startDate,
        String endDate, String provinceId, String cityIds)
    {
        this.businessId = businessId;
        this.startPrice = startPrice;
        this.endPrice = endPrice;
        this.startDate = startDate;
        this.endDate = endDate;
        this.provinceId = provinceId;
        this.cityIds = cityIds;
    }

    @Override
    public String getWord()
    {
        // Trimmed, so "  ab " becomes "ab", whose length of 2 passes the minimum length checks.
        return searchEditText.getText().toString().trim();
    }

    @Override
    public String getPageNumber()
    {
        // Converted to text for the request, for example 1 becomes "1".
        return pageNumber + "";
    }

    @Override
    public String getPageSize()
    {
        // Each request asks for a fixed 15 items per page.
        return "15";
    }

    @Override
    public String getSort()
    {
        return sort;
    }

    @Override
    public String getOrder()
    {
        return order;
    }

    @Override
    public String getBusinessId()
    {
        return businessId;
    }

    @Override
    public String getStartPrice()
    {
        return startPrice;
    }

    @Override
    public String getEndPrice()
    {
        return endPrice;
    }

    @Override
    public String getStartDate()
    {
        return startDate;
    }

    @Override
    public String getEndDate()
    {
        return endDate;
    }

    @Override
    public String getProvinceId()
    {
        return provinceId;
    }

    @Override
    public String getCityIds()
    {
        return cityIds;
    }

    @Override
    public void setSearchHotList(List<SearchHot> list)
    {
        hideLoading();
        // On a null or empty list only the empty text is shown and the adapter keeps its earlier
        // data; the loading dialog is already hidden at this point.
        if (list == null || list.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        hotAdapter.setData(list);
    }

    /** 网络请求Presenter */
    @Override
    public BasePresenter createPresenter()
    {
        return this.createSearchPresenter();
    }

    private class SearchPagerAdapter extends FragmentPagerAdapter
    {

        /**
         * Filled in the order product, supplier, optional store, all; positions must line up with
         * the titles array passed in.
         */
        private List<BaseFragment> fragments = new ArrayList<>();
        private String[] titles;
        /**
         * Created eagerly so setSupplierList has a target even before the pager builds any page.
         */
        private GSearchProductFragment productFragment = new GSearchProductFragment();
        private GSearchSupplierFragment supplierFragment = new GSearchSupplierFragment();
        private GSearchStoreFragment storeFragment = new GSearchStoreFragment();
        private GSearchAllFragment allFragment = new GSearchAllFragment();

        public SearchPagerAdapter(FragmentManager fm, String[] titles)
        {
            super(fm);
            this.titles = titles;
            fragments.add(productFragment);
            fragments.add(supplierFragment);
            if ("2".equals(getUserType()))
            {
                fragments.add(storeFragment);
            }
            fragments.add(allFragment);
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // After a restore FragmentPagerAdapter can hand back an existing fragment instead of
            // calling getItem, so position 0 rebinds productFragment to the fragment actually
            // shown and keeps setSupplierList reaching it.
            Object item = super.instantiateItem(container, position);
            if (position == 0)
            {
                productFragment = (GSearchProductFragment) item;
            }
            return item;
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Safe only while titles and fragments have the same length; both depend on the same
            // user-type check.
            return titles[position];
        }
        
        /** 设置搜索产品供应商列表 */
        public void setSupplierList(List<ScreeningSearchProductPopup.RightSupplier> list)
        {
            // Only the product fragment receives the list; other tabs ignore it.
            productFragment.setSupplierList(list);
        }
    }

    class HotItemClickListener implements BGAOnItemChildClickListener
    {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position)
        {
            // The clicked position indexes straight into the adapter's current data.
            List<SearchHot> hots = hotAdapter.getData();
            SearchHot hot = hots.get(position);
            if (hotPresenter != null)
            {
                // The keyword click is reported by id before any navigation, even when the link
                // type leads nowhere.
                hotPresenter.onClickKeywordCallback(hot.id);
            }
            // The target screen depends on the hot item's link type; null means the click opens
            // nothing.
            Class<?> goalActivity = hot.getIntentClassByLinkType();
            if (goalActivity == null)
            {
                return;
            }
            navigateTo(getContext(), goalActivity, hot.getIntentBundleByLinkType());
        }

    }

    private class MoreHotClickListener extends OnMultiClickListener
    {

        @Override
        public void onMultiClick(View v)
        {
            // Opens the full hot-keyword list screen.
            navigateTo(GSearchActivity.this.getContext(), GHotListActivity.class);
        }

    }

    public class SearchTextWatcher implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Dropping below two trimmed characters shows the hot panel again; the result lists
            // are not cleared here.
            if (getWord().length() < 2)
            {
                // Guards against text changes that arrive before bindViews has set the panels.
                if (hotView != null && resultView != null)
                {
                    hotView.setVisibility(View.VISIBLE);
                    resultView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    }

    public class SearchClickListener extends OnMultiClickListener
    {
        @Override
        public void onMultiClick(View v)
        {
            // The same two-character minimum as the text watcher, applied to the trimmed word.
            if (getWord().length() < 2)
            {
                showShortToast("搜索内容长度必须大于等于2");
                return;
            }
            if (hotView != null && resultView != null)
            {
                hotView.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
            }
            // A new search always restarts at page 1 with isRelease false.
            loadSearchResult(1, false);
        }
    }

    public class BackClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            GSearchActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // hotPresenter stays null if initData never ran.
        if (hotPresenter != null)
        {
            hotPresenter.onDestroy();
        }
        // Same key as the registration in onCreate.
        ActivityManager.removeActivity("GSearchActivity");
    }

}
