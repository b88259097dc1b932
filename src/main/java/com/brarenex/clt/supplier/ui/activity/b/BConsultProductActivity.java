/*
 * Shows the products linked to one consultation as a paged list with pull-to-refresh, pull-up
 * load-more and keyword search. A product can be opened in a detail screen or shared as a custom
 * IM message to one chosen contact. The presenter reads its request inputs through the delegate
 * getters (page, page size, consultId, keyword) and hands results back through setProductList,
 * isLastPage, hideLoading and the toast callbacks. The shared currentPage is reset to 1 before
 * every refresh and incremented before every load-more. selectedPosition is saved on an item click
 * and read again when the contact picker returns, to build the shared product.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.ProductAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.presenter.b.BConsultProductPresenter;
import com.brarenex.clt.supplier.ui.activity.g.GProductDetailsActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.WYManager;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;
import com.brarenex.clt.supplier.wy.session.extension.ProductAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询关联产品
 */
public class BConsultProductActivity extends BaseActivity implements BConsultProductPresenter.IConsultProductListDelegate, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * hideLoading finishes both its refresh and its load-more state, whichever request the
     * presenter just completed.
     */
    private RefreshLayout refreshLayout;

    private BConsultProductPresenter presenter;
    private ProductAdapter adapter;

    /**
     * Stays -1 until an item child is clicked; sendProductMessage indexes the adapter with it, and
     * the contact picker is only started from an item click.
     */
    private int selectedPosition = -1;
    /**
     * One-based page number, sent to the presenter as a string by getPage.
     */
    private int currentPage = 1;

    private TextView tvTopTitle;
    private TextView tvContentTitle;
    private View vContentLine;
    private View vTopLine;
    private CustomNestedScrollView scrollView;


    private EditText etSearch;
    private ImageView ivSearchIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_consult_product);
        // Registered under a fixed name that onDestroy removes again.
        ActivityManager.addActivity(this, "BConsultProductActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is created only in initListener, so it may still be null here; it is
        // cleared after release.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity("BConsultProductActivity");
    }

    @Override
    protected void initView() {
        // initData uses the adapter, tvTopTitle and ivSearchIcon, which are assigned in these
        // calls, so this must run first.
        initRefreshLayout();
        initHeader();
        initRecyclerView();
        initSearch();
    }

    private void initSearch() {
        etSearch = (EditText) findView(R.id.et_search);
        ivSearchIcon = (ImageView) findView(R.id.iv_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the text is emptied, the icon goes back to the search state, so the next
                // tap runs a search instead of clearing.
                if (s.length() == 0) {
                    searchIconDefault = true;
                    ivSearchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * True while the icon shows the search image; false while it shows the close image, when the
     * next tap clears the keyword.
     */
    private boolean searchIconDefault = true;
    public class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Trace: the keyword is "abc" and the icon is in search state, so the icon becomes
            // close and page 1 is fetched for "abc". The next tap clears the text and restores the
            // icon, and the refresh then runs with an empty keyword. A blank or spaces-only
            // keyword only shows the error toast.
            if (getKeyword().isEmpty()) {
                loadError("请输入产品关键字");
            } else {
                if (searchIconDefault) {
                    ivSearchIcon.setImageResource(R.drawable.u_supplier_search_close);
                    searchIconDefault = false;
                } else {
                    etSearch.setText("");
                    ivSearchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                    searchIconDefault = true;
                }
                // Searching always starts again from the first page.
                currentPage = 1;
                showLoading("努力搜索中...");
                presenter.onRefreshAction();
            }
        }
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Load-more runs only on an explicit pull-up, not on its own at the list bottom.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);

        refreshLayout.setOnRefreshListener(new RefreshListener());  //下拉刷新监听
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener()); //上拉加载监听
    }

    private void initHeader() {
        TextView tvBack = (TextView) findView(R.id.tv_base_title_back);
        tvBack.setText("返回");

        tvContentTitle = (TextView) findView(R.id.tv_content_title);
        tvContentTitle.setText("相关产品");
        vContentLine = findView(R.id.v_content_line);

        tvTopTitle = (TextView) findView(R.id.tv_top_title);
        tvTopTitle.setText("相关产品");
        tvTopTitle.setAlpha(0);
        vTopLine = findView(R.id.v_top_line);

        scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        View parentView = findView(R.id.ll_parent);
        // Runs after every layout pass, so the top line and title alpha match the current scroll
        // offset even before the user scrolls.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setPadding(0, 0, 0, ScreenUtil.dip2px(50));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ProductAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        // A double tap on the top title scrolls the page back to the top; a single tap only logs.
        DoubleClick.registerDoubleClickListener(tvTopTitle, new DoubleClickListener());
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        ivSearchIcon.setOnClickListener(new SearchClickListener());
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {  //上拉加载
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // Incremented before the request so getPage reports the next page; after page 1, a
            // pull-up asks for page 2.
            currentPage++;
            presenter.onLoadAction();
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener { //下拉刷新
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A pull-down refresh always reloads from page 1.
            currentPage = 1;
            presenter.onRefreshAction();
        }
    }

    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View view, int position) {
            // Kept so onActivityResult can find which product to share once the contact picker
            // returns.
            selectedPosition = position;
            BaseProduct product = (BaseProduct) adapter.getData().get(selectedPosition);
            if (view.getId() == R.id.ll_item) {
                Bundle bundle = new Bundle();
                // The product id is passed as a string under "pId".
                bundle.putString("pId", "" + product.id);
                navigateTo(getContext(), GProductDetailsActivity.class, bundle);
            } else if (view.getId() == R.id.iv_share) {
                // not logged in to IM yet: log in first, then pick the contact
                if (NIMClient.getStatus().getValue() != StatusCode.LOGINED.getValue()) {
                    // Logs in with the stored UUID and IM token; on success it opens the picker,
                    // and on failure it shows a share-failed toast.
                    WYManager wyManager = new WYManager();
                    wyManager.onLoginJMessage((String) SPUtils.get(Contact.UUID, ""), (String) SPUtils.get(Contact.IM_TOKEN, ""));
                    wyManager.setOnLoginJMessageListener(new WYManager.LoginWYListener() {
                        @Override
                        public void onLoginSuccess() {
                            startContactSelector();
                        }

                        @Override
                        public void onLoginFail(String info) {
                            loadError("分享失败，请稍后重试！");
                        }
                    });
                } else {
                    startContactSelector();
                }
            }
        }
    }

    private void startContactSelector() {
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.title = "选择转发的人";
        option.type = ContactSelectActivity.ContactSelectType.BUDDY;
        // Only a single buddy can be picked, so onActivityResult uses just the first entry of the
        // result list.
        option.multi = false;
        option.maxSelectNum = 1;
        // The request code decides which session type onActivityResult uses for the message.
        NimUIKit.startContactSelector(getContext(), option, REQUEST_CODE_P2P);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No data means no contacts were chosen, so nothing is sent.
        if (data == null) {
            return;
        }

        // 联系人选择器
        final ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
        if (selected == null || selected.isEmpty()) {
            return;
        }

        // The request code maps to the session type: P2P for a single chat, Team for a group.
        switch (requestCode) {
            case REQUEST_CODE_P2P:
                sendProductMessage(selected.get(0), SessionTypeEnum.P2P);
                break;
            case REQUEST_CODE_TEAM:
                sendProductMessage(selected.get(0), SessionTypeEnum.Team);
                break;
            default:
                break;
        }
    }

    private void sendProductMessage(String sessionId, SessionTypeEnum sessionType) {
        // Builds the attachment from the product at the saved position: its id as a string, its
        // title, a fixed description text and its thumbnail URL.
        BaseProduct product = (BaseProduct) adapter.getData().get(selectedPosition);

        ProductAttachment productAttachment = new ProductAttachment();
        productAttachment.setId("" + product.getId());
        productAttachment.setTitle(product.getTitle());
        productAttachment.setDetails("产品描述");
        productAttachment.setImgUrl(product.getThumbImgUrl());

        // 自定义消息
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, productAttachment);
        // The false flag marks this as a new send rather than a resend.
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }
    private static final int REQUEST_CODE_P2P = 0x01;
    private static final int REQUEST_CODE_TEAM = 0x02;

    @Override
    protected void initListener() {
        // Created once with this activity as its delegate; later calls reuse it.
        if (presenter == null) {
            presenter = new BConsultProductPresenter(this);
        }

        // The first load is a page-1 refresh behind a loading dialog.
        showLoading("加载中...");
        currentPage = 1;
        presenter.onRefreshAction();
    }

    public boolean isNormalUser() {
        // True unless the stored type is "2"; a missing value defaults to "" and so counts as a
        // normal user.
        return !"2".equals(SPUtils.get(Contact.TYPE, ""));
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // Trace: if the content line's top is 200 and y is 50, the top line stays at 200; at y =
        // 300 it moves to 300, following the scroll offset so it stays at the visible top edge.
        int contentLineY = (Math.max(y, vContentLine.getTop()));//当前需要移动的距离，y=scrollY，top = 离顶部距离

        vTopLine.layout(0, contentLineY, vTopLine.getWidth(), contentLineY + vTopLine.getHeight());
        // The top title switches straight from hidden to fully visible once the content title's
        // bottom has scrolled past, with no gradual fade.
        if (y >= tvContentTitle.getBottom()) {
            tvTopTitle.setAlpha(1);
        } else {
            tvTopTitle.setAlpha(0);
        }
    }

    private void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }

    @Override
    public void hideLoading() {
        // Both are finished no matter which request ran, so one callback covers refresh, load-more
        // and search.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void loadSuccess(String info) {
        showShortToast(info);
    }

    @Override
    public void loadError(String info) {
        showShortToast(info);
    }

    private void showEmptyView(boolean isShow) {
        TextView tvMsg = (TextView) findView(R.id.tv_empty_msg);
        // The message text is set on every call, whether the view is being shown or hidden.
        tvMsg.setText("暂无相关产品~");
        if (isShow) {
            tvMsg.setVisibility(View.VISIBLE);
        } else {
            tvMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPage() {
        // The page number as a decimal string, for example "2".
        return "" + currentPage;
    }

    @Override
    public String getPageSize() {
        // Every request asks for 15 products per page.
        return "15";
    }

    @Override
    public String getConsultId() {
        // Without extras this gives ""; with extras but no "consultId" key, Bundle.getString
        // returns null.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return "";
        }
        return bundle.getString("consultId");
    }

    @Override
    public String getKeyword() {
        // Trimmed, so a keyword of only spaces counts as empty.
        return etSearch.getText().toString().trim();
    }

    @Override
    public void isLastPage(boolean lastPage) {
        // On the last page, further load-more is blocked and the no-more-data state is shown;
        // otherwise it is switched back on, which is needed after a refresh that follows an
        // earlier last page.
        if (lastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setProductList(List<BaseProduct> list) {
        // The empty message is shown when the list is null or has no items, and hidden otherwise.
        adapter.setData(list);
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(scrollView);
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
