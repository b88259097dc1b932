/*
 * Android screen that lists a supplier's fans, with pull-to-refresh, page-by-page loading, search
 * by text, a province/city/zone filter, a tap that opens a fan's store and a long-press sheet to
 * chat with or phone the fan. The activity is the view half of BFansPresenter: the presenter reads
 * request parameters back through getSiteId, getPage, getPageSize and getSearchWord, and delivers
 * results through setFansList, updateTitle, isLastPage and hideLoading. The list page lives in
 * pageIndex, which refresh resets and load-more advances. initView must run before initData,
 * because initData attaches listeners to the adapter and views that initView assigns.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGAOnItemChildLongClickListener;

import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.FansAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.Fans;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.bean.Zone;
import com.brarenex.clt.supplier.presenter.b.BFansPresenter;
import com.brarenex.clt.supplier.ui.activity.g.GStoreActivity;
import com.brarenex.clt.supplier.utils.ActionSheetDialog;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.ScreeningStorePopupWindow;
import com.brarenex.clt.supplier.viewinterface.b.IBFansViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;
import com.brarenex.clt.supplier.wy.session.SessionHelper;

import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * B端-粉丝列表页面
 */
public class BFansActivity extends MvpActivity implements IBFansViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private TextView topTitleView;//顶部标题控件
    private TextView contentTitleView;//主体标题控件(用于非透明时高度)
    private TextView supplierTotalView;//粉丝数量
    private EditText searchEditText;//搜索控件
    private ImageView searchIconView;//搜索图标
    private TextView searchScreeningView;//筛选门店控件
    private View topLineView; //顶部标题下面的分割线
    private View contentLineView; //可滚动部分标题下面的分割线
    private FrameLayout groupLayout;//Fl_group
    private RefreshLayout refreshLayout;//SmartRefreshLayout-Api
    private FansAdapter adapter;//门店列表适配器
    /**
     * Set to 1 by the first load and by every refresh, raised by one on each load-more, and read
     * by the presenter as a string through getPage.
     */
    private int pageIndex = 1; //门店列表分页的页码
    /**
     * Flipped by SearchClickListener and set back to true by the text watcher whenever the box
     * becomes empty; it decides whether the next icon tap starts a search or clears it.
     */
    private boolean isSearchIconDefault = true;//false:'叉叉'图标， true:'搜索'图标

    //筛选省市区弹窗
    private ScreeningStorePopupWindow screeningPopup = null;

    /**
     * 获得拨打电话权限后,呼叫选中的粉丝
     */
    @PermissionSuccess(requestCode = 1001)
    private void callFans() {
        //第一步，获取到选择的粉丝信息
        Fans selectedFans = ((BFansPresenter) presenter).getSelectedFans();

        // The presenter holds the fan chosen for calling; with none chosen there is no number to
        // dial, so nothing happens.
        if (selectedFans == null) {
            return;
        }
        //第二步，提取联系电话
        String contactPerson = selectedFans.phone;
        //第三步，进行相关的权限判断
        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                .parse("tel:" + contactPerson));
        // ACTION_CALL dials directly and needs CALL_PHONE; starting it without the grant raises a
        // SecurityException, so the grant is checked again even though this method normally runs
        // only after one.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    /**
     * Pending requests are stopped so that their callbacks do not touch views of a destroyed
     * screen; the key passed to removeActivity must match the one registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //第一步，停止网络请求
        ((BFansPresenter) presenter).stopOkGoRequest();
        //第二步，从队列中移除
        ActivityManager.removeActivity("BFansActivity");
    }

    //提供本页面的Presenter
    @Override
    public BasePresenter initPresenter() {
        // Every presenter cast in this class to BFansPresenter relies on createPresenter returning
        // that type.
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_fans_list);
        ActivityManager.addActivity(this, "BFansActivity");
    }

    @Override
    protected void initView() {
        //第10步，初始化"刷新控件"
        initRefreshLayout();
        //第20步，初始化"顶部和内容静态控件"
        initHeaderViews();
        //第30步，初始化"搜索区域"
        initSearchView();
        //第40步，初始化"粉丝列表"
        initRecyclerView();
    }

    /**
     * 第10步，
     * 初始化"刷新控件"
     */
    private void initRefreshLayout() {
        //10.1,获取到SmartRefreshLayout控件
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        //10.2,配置刷新控件的各项开关
        refreshLayout.setEnableAutoLoadMore(false);
        // Automatic load-more is off, so the next page is fetched only when the user drags past
        // the bottom; over-scroll bounce is off as well.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        //10.5,设置下拉刷新事件
        refreshLayout.setOnRefreshListener(new RefreshListener());
        //10.6,设置上拉加载事件
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /**
     * 第20步，
     * 初始化"顶部和内容静态控件"
     */
    private void initHeaderViews() {
        //对筛选区域的样式进行设置
        groupLayout = (FrameLayout) findView(R.id.fl_group);//省份为筛选浮动布局
        searchScreeningView = (TextView) findView(R.id.ll_search_screening);//筛选省份

        supplierTotalView = (TextView) findView(R.id.tv_supplier_total);//粉丝总数
        contentTitleView = (TextView) findView(R.id.tv_content_title);//主标题
        contentLineView = findView(R.id.v_content_line);//主标题下面的分割线控件
        topTitleView = (TextView) findView(R.id.tv_top_title);//顶部
        // The top title stays invisible until the content title has scrolled away; onScrollChanged
        // switches it on and off.
        topTitleView.setAlpha(0f);//初始设为完全透明
        topLineView = findView(R.id.v_top_line);//顶部分割线控件
        // The scroll view reports its offsets back to this activity through onScrollChanged.
        final CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.ns_u_supplierlist);//滑动控件
        //10.10,对"滚动控件"添加滑动监听
        scrollView.setScrollListener(this);
        //10.11,对"滚动控件"添加绘制监听
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The first call positions the top divider and title before any scroll happens; the
            // listener is never removed, so this resync repeats on each global layout pass.
            @Override
            public void onGlobalLayout() {
                //界面布局完成后,回调滚动监听方法,初始化布局参数
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    /**
     * 第40步，
     * 初始化"粉丝列表"
     */
    private void initRecyclerView() {
        // Nested scrolling is off so the outer CustomNestedScrollView does all the scrolling; with
        // focus in touch mode disabled, the list cannot take focus and jump the outer view.
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_storelist);
        //设置固定大小
        recyclerView.setHasFixedSize(true);
        //设置不能嵌套滑动
        recyclerView.setNestedScrollingEnabled(false);
        //禁止在触摸模式下获取焦点
        recyclerView.setFocusableInTouchMode(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FansAdapter(recyclerView);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 第30步，
     * 初始化"搜索区域"
     */
    private void initSearchView() {
        //(1)获取搜索控件
        searchEditText = (EditText) findView(R.id.et_search_supplier);
        //(2)获取搜索区域图标控件
        searchIconView = (ImageView) findView(R.id.iv_search);
        //(3)对搜索控件添加文本改变时的监听
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty box changes state: typing leaves the icon alone, while clearing
                // the text, by hand or by SearchClickListener, restores the search icon and the
                // default flag.
                if (s.length() == 0) {
                    isSearchIconDefault = true;
                    searchIconView.setImageResource(R.drawable.u_home_title_search_icon);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        //第一步，对返回功能设置
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        //第二步，对"筛选门店"功能设置
        searchScreeningView.setOnClickListener(new ScreeningClickListener());

        //10.10,对"门店名称列表项"设置子控件点击
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        //10.11,对"门店名称列表项"设置子控件长按
        adapter.setOnItemChildLongClickListener(new ItemChildLongClickListener());

        //5.2.3,对"搜索功能"进行设置
        searchIconView.setOnClickListener(new SearchClickListener());
    }

    @Override
    protected void initListener() {
        //第一步，启动数据加载等待框
        LoadDialog.show(getContext(), "加载中...", false, true);
        //第二步，置列表分页请求的起始页面
        pageIndex = 1;
        //第三步，获取"粉丝列表"
        ((BFansPresenter) presenter).getFansListAction(false);
    }


    /**
     * 滚动控件滚动时的回调方法
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int scrollX, int scrollY) {
        //第一步，移动顶部分割线的位置
        int lastPoint = Math.max(scrollY, contentLineView.getTop());
        // The divider sits at the content divider's top until the scroll offset passes it, then
        // follows the offset; with that top at 300, scrollY 100 gives 300 and scrollY 450 gives
        // 450, keeping the divider's width and height.
        topLineView.layout(0, lastPoint, topLineView.getWidth(), topLineView.getHeight() + lastPoint);
        //第二步，设置标题文字的透明度
        if (scrollY < contentTitleView.getBottom()) {
            topTitleView.setAlpha(0f);
        } else {
            topTitleView.setAlpha(1f);
        }
    }

    /**
     * 处理权限请求
     *
     * @param requestCode  请求码
     * @param grantResults 权限回调结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen routes the result to the method annotated with the matching request code,
        // so a granted code 1001 runs callFans.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //初始化筛选门店的弹窗
    private void showScreeningPopup() {

        // The popup is built on the first filter tap and reused afterwards, so the presenter's
        // province list is handed to it only at that moment.
        screeningPopup = new ScreeningStorePopupWindow(getContext());
        screeningPopup.setProvinceList(((BFansPresenter) presenter).getProvinceList());
        screeningPopup.show(searchScreeningView, groupLayout);
        screeningPopup.setOnFunctionBtnListener(new ScreeningStorePopupWindow.IFunctionBtnListener() {
            @Override
            public void onReset() {

            }

            @Override
            public void onCancel() {
                //第一步，重置请求参数
                ((BFansPresenter) presenter).setScreeningResult(null, null, null);
                //第二步，执行下拉刷新请求
                refreshLayout.autoRefresh();
            }

            @Override
            public void onConfirm(Province province, City city, Zone zone) {
                //第一步，设置请求参数
                ((BFansPresenter) presenter).setScreeningResult(province, city, zone);
                //第二步，执行下拉刷新请求
                refreshLayout.autoRefresh();
            }

            @Override
            public void onDismiss() {

            }
        });

    }

    //"筛选门店"功能设置
    public class ScreeningClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //(2)使弹窗可见
            if (screeningPopup != null) {
                screeningPopup.show(searchScreeningView, groupLayout);
            } else {
                showScreeningPopup();
            }
        }
    }

    class ItemChildLongClickListener implements BGAOnItemChildLongClickListener {

        @Override
        public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
            // The position is mapped to a fan by the presenter, which owns the list data; both
            // sheet actions use this fan.
            final Fans fans = ((BFansPresenter) presenter).getFansByPosition(position);
            ActionSheetDialog dialog = new ActionSheetDialog(getContext())
                    .builder();
            dialog.setCancelable(true);
            dialog.addSheetItem("在线联系", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The fan's profile is fetched remotely by uuid before the
                            // peer-to-peer chat opens on the same uuid.
                            NimUserInfoCache.getInstance().getUserInfoFromRemote(fans.uuid, null);
                            SessionHelper.startP2PSession(getContext(), fans.uuid);
                        }
                    })
                    .addSheetItem("拨打电话", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            // Requests CALL_PHONE with code 1001; once granted, PermissionGen
                            // calls callFans, which dials the presenter's selected fan.
                            PermissionGen.with(BFansActivity.this)
                                    .addRequestCode(1001)
                                    .permissions(new String[]{Manifest.permission.CALL_PHONE})
                                    .request();
                        }
                    })
                    .show();
            // Returning true consumes the long-press so no ordinary click follows it.
            return true;
        }
    }

    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            Fans fans = ((BFansPresenter) presenter).getFansByPosition(position);
            Bundle bundle = new Bundle();
            // The store screen receives only the fan's business id, under the key "businessId".
            bundle.putString("businessId", fans.businessId);
            navigateTo(getContext(), GStoreActivity.class, bundle);
        }
    }

    //"返回按钮"点击监听
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    //"搜索按钮"点击监听
    public class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //(1)如果输入框文字为空
            if (getSearchWord().isEmpty()) {
                // The search word is trimmed, so a box holding only spaces also gets this message
                // and no request.
                loadError("请输入门店名称搜索");
            } else {
                // The icon toggles between search and clear: typing "abc" and tapping shows the
                // clear icon and refreshes with "abc"; tapping again empties the box, which
                // already fires the text watcher's reset, and refreshes with no search word.
                if (isSearchIconDefault) {
                    isSearchIconDefault = false;
                    searchIconView.setImageResource(R.drawable.u_supplier_search_close);
                } else {
                    //(3)清空'搜索框'文字
                    searchEditText.setText("");
                    //(4)更换'搜索框'图标
                    searchIconView.setImageResource(R.drawable.u_home_title_search_icon);
                    isSearchIconDefault = true;
                }
                //(5)执行'下拉刷新'请求
                refreshLayout.autoRefresh();
            }
        }
    }

    /**
     * 下拉刷新回调监听
     */
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout smartLayout) {
            //10.01,重置页码
            pageIndex = 1;
            //10.02,获取"粉丝列表"
            ((BFansPresenter) presenter).getFansListAction(false);
        }
    }

    /**
     * 上拉加载回调监听
     */
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout smartLayout) {
            //10.01,增加页码
            pageIndex++;
            //10.02,获取"粉丝列表"
            ((BFansPresenter) presenter).getFansListAction(true);
        }
    }


    @Override
    public void hideLoading() {
        //第一步，隐藏刷新控件
        refreshLayout.finishRefresh();
        // Both refresh and load-more are finished, whichever started the request, and the loading
        // dialog from the first load is closed.
        refreshLayout.finishLoadMore();
        //第二步，关闭数据加载等待框
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String message) {
        showShortToast(message);
    }

    /**
     * 返回错误信息
     *
     * @param message 错误信息
     */
    @Override
    public void loadError(String message) {
        //10.2,弹窗提示相关信息
        showShortToast(message);
    }

    public BFansPresenter createPresenter() {
        return new BFansPresenter();
    }

    /**
     * 设置"粉丝列表"
     */
    @Override
    public void setFansList(List<Fans> dataList) {
        // The adapter's data is replaced with the list delivered by the presenter, and an empty
        // list switches to the placeholder.
        adapter.setData(dataList);
        //10.2,无数据时的占位图显示
        if (dataList.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    private void showEmptyView(boolean visible) {
        //第一步，获取"占位图"控件
        LinearLayout mEmptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        //第二步，执行"占位图"显示/隐藏逻辑
        if (visible) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
        //第三步，设置"占位图"提示文字
        TextView emptyTextView = (TextView) findView(R.id.tv_empty_msg);
        // The placeholder text is set on every call, whether the placeholder is shown or hidden.
        emptyTextView.setText("暂无粉丝~");
    }

    @Override
    public String getSiteId() {
        // The site id comes from shared preferences, with an empty string when none is stored.
        return (String) SPUtils.get(Contact.SITE_ID, "");
    }

    /**
     * 门店分页的当前页码
     */
    @Override
    public String getPage() {
        // For example, after two load-mores following a refresh, pageIndex is 3 and the presenter
        // gets "3".
        return pageIndex + "";
    }

    /**
     * 门店列表每页的数量
     */
    @Override
    public String getPageSize() {
        // The page size is fixed at twenty items per request.
        return "20";
    }

    @Override
    public void updateTitle(String fansTotal) {
        // The presenter supplies the total as text, and it is shown in the count label.
        supplierTotalView.setText("粉丝数量：" + fansTotal + "个");
    }

    /**
     * 获取搜索词
     */
    @Override
    public String getSearchWord() {
        //第一步，获取搜索框内的文字
        return searchEditText.getText().toString().trim();
    }

    /**
     * On the last page the footer shows no more data and load-more stops; otherwise the flag is
     * cleared, so load-more works again after a refresh that follows a last page.
     */
    @Override
    public void isLastPage(boolean isLastPage) {
        //判断是否是最后一页
        if (isLastPage) {
            //如果是最后一页
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            //如果不是最后一页
            refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * 获取上下文对象
     */
    @Override
    public Context getContext() {
        // The activity is its own context, for dialogs, permissions and navigation.
        return this;
    }
}
