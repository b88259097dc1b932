/*
 * Shows a paginated, pull-to-refresh list of all consults and lets the user open one, force-join
 * it, or expand its conversation details. Three presenters do the loading and call back into this
 * activity through the delegate interfaces it implements: the list presenter reads the page number
 * and size from getPage and getPageSize, and the details and join presenters read the selected
 * consult through getConsultId. The fields pageNumber and loadingMore are shared by the refresh
 * listeners and those callbacks, so a failed load-more can undo its page step. initView must run
 * before initData, which uses the views and adapter it creates.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.ConsultAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.BConsult;
import com.brarenex.clt.supplier.bean.BConsultDetails;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.presenter.b.BConsultGetDetailsPresenter;
import com.brarenex.clt.supplier.presenter.b.BConsultGetListPresenter;
import com.brarenex.clt.supplier.presenter.b.BConsultHandlePresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 描述：所有咨询列表
 */

public class BConsultAllListActivity extends BaseActivity implements
		BConsultGetDetailsPresenter.IConsultDetailsDelegate,
		BConsultGetListPresenter.IConsultListDelegate,
		BConsultHandlePresenter.IHandleConsultDelegate,
		CustomNestedScrollView.NestedScrollViewListener {

	private RefreshLayout refreshLayout;

	private int selectedPosition = -1;
	private int pageNumber = 1;
	// 是否正在上拉加载下一页
	private boolean loadingMore = false;

	// 滚动条
	private CustomNestedScrollView nestedScrollView;
	// 咨询列表管理器
	private BConsultGetListPresenter listPresenter;
	// 咨询列表适配器
	private ConsultAdapter consultAdapter;
	// 头部的标题
	private TextView topTitle;
	// 内容的标题
	private TextView contentTitle;
	// 内容的下划线
	private View contentLine;
	// 头部悬浮的下划线
	private View topLine;

	private BConsultHandlePresenter handlePresenter;
	private BConsultGetDetailsPresenter detailsPresenter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_b_consult_list);
		ActivityManager.addActivity(this,"BConsultAllListActivity");

	}

	/**
	 * Each presenter is released and nulled; the details and join presenters may still be null
	 * here, because they are only created on first use.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != listPresenter) {
			listPresenter.onDestroy();
			listPresenter = null;
		}
		if (null != handlePresenter) {
			handlePresenter.onDestroy();
			handlePresenter = null;
		}
		if (null != detailsPresenter) {
			detailsPresenter.onDestroy();
			detailsPresenter = null;
		}
		ActivityManager.removeActivity("BConsultAllListActivity");
	}

	@Override
	protected void initView() {

		initRefreshLayout();

		initHeader();
		initRecyclerView();
	}

	private void initRefreshLayout() {

		// 配置刷新控件
		refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
		// With auto load-more off, the next page is requested only when the user actually pulls up
		// the footer.
		refreshLayout.setEnableAutoLoadMore(false);
		refreshLayout.setEnableLoadMore(true);
		refreshLayout.setEnableRefresh(true);
		refreshLayout.setEnableOverScrollBounce(false);
		refreshLayout.setOnRefreshListener(new RefreshListener());
		refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
	}

	/**
	 * 设置头部的View
	 */
	private void initHeader() {

		TextView tv_consult_all = (TextView) findView(R.id.tv_consult_all);
		tv_consult_all.setVisibility(View.GONE);

		// 内容的标题
		contentTitle = (TextView) findView(R.id.tv_content_title);
		contentTitle.setText("所有咨询");
		contentLine = findView(R.id.v_content_line);

		// 头部的标题
		topTitle = (TextView) findView(R.id.tv_top_title);
		topTitle.setText("所有咨询");
		topTitle.setAlpha(0);
		topLine = findView(R.id.v_top_line);

		nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
		nestedScrollView.setScrollListener(this);
		View parentView = findView(R.id.ll_parent);
		// 这里需要在布局确立之后才能计算布局高度，所以使用如下的方式来进行监听并且取得数据
		parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 布局结束
				onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
			}
		});
	}

	private void initRecyclerView() {
		RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);
		// 初始是失去焦点的，不然会自动滚动到列表
		recyclerView.setFocusableInTouchMode(false);
		// The 50dp bottom padding keeps the last item from ending flush with the screen bottom.
		recyclerView.setPadding(0,0,0, ScreenUtil.dip2px(50f));
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		consultAdapter = new ConsultAdapter(recyclerView);
		recyclerView.setAdapter(consultAdapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
	}


	@Override
	protected void initData() {
		findView(R.id.ll_back).setOnClickListener(new BackClickListener());
		// Needs topTitle and consultAdapter, so initView must already have run.
		DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());
		consultAdapter.setOnItemChildClickListener(new ItemChildClickListener());
	}


	@Override
	public void onScrollChanged(CustomNestedScrollView scrollView, int l, int t) {
		// 头部的分割线跟随滚动，但不高于内容的下划线
		int topLineHeight = Math.max(t, contentLine.getTop());
		topLine.layout(0, topLineHeight, topLine.getWidth(), topLineHeight + topLine.getHeight());
		// 标题，当y小于 内容标题的底部，则隐藏头部的标题，否则显示
		if (t >= contentTitle.getBottom()) {
			topTitle.setAlpha(1);
		} else {
			topTitle.setAlpha(0);
		}
	}

	// 显示提示"加入"的弹窗
	private void showJoinConfirmDialog(final long consultId) {
		new AlertDialogNew(getContext())
				.builder()
				.setMsg("确定要强制介入吗？")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The join presenter is created lazily on the first confirmed join and
						// then reused for later joins.
						if (null == handlePresenter) {
							handlePresenter = new BConsultHandlePresenter(BConsultAllListActivity.this);
						}
						showLoadingDialog("强制介入中...");
						handlePresenter.onHandleConsultAction("joinConsult", consultId);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	@Override
	protected void initListener() {

		// This is the first load: page 1 is requested under a blocking loading dialog, which
		// hideLoading later dismisses.
		if (null == listPresenter) {
			listPresenter = new BConsultGetListPresenter(this,"allConsultList");
		}
		showLoadingDialog("加载中...");
		pageNumber = 1;
		listPresenter.onRefreshAction();
	}


	public boolean isNormalUser() {
		// Returns true for any stored account type other than "2", including when no type is
		// stored and the default "" is read.
		return !"2".equals(SPUtils.get(Contact.TYPE, ""));
	}

	private void showLoadingDialog(String content) {
		LoadDialog.show(getContext(), content, false, true);
	}

	@Override
	public void hideLoading() {
		// The same callback ends a pull-to-refresh, a load-more and the dialog, because the
		// presenter may call it after any of these.
		refreshLayout.finishRefresh();
		refreshLayout.finishLoadMore();
		LoadDialog.dismiss(BConsultAllListActivity.this);
	}

	@Override
	public void loadSuccess(String data) {
		showShortToast(data);
	}

	@Override
	public void loadError(String data) {
		// Only a failed load-more steps the page back, so the next pull requests the same page
		// again: if page 3 fails, pageNumber goes back to 2 and the next pull asks for 3 again.
		if (loadingMore) {
			loadingMore = false;
			pageNumber--;
		}
		showShortToast(data);
	}

	/**
	 * 提示语
	 *
	 * @param isEmpty 是否显示默认的提示语
	 */
	private void showEmptyView(boolean isEmpty) {
		LinearLayout llBaseEmpty = (LinearLayout) findView(R.id.ll_base_empty);
		if (isEmpty) {
			llBaseEmpty.setVisibility(View.VISIBLE);
		} else {
			llBaseEmpty.setVisibility(View.GONE);
		}
		TextView tvEmptyMsg = (TextView) findView(R.id.tv_empty_msg);
		// The message text is set on every call, even when the empty view is hidden.
		tvEmptyMsg.setText("暂无咨询~");
	}

	@Override
	public Context getContext() {
		return BConsultAllListActivity.this;
	}

	@Override
	public String getPageSize() {
		return "15";
	}

	@Override
	public String getPage() {
		// The list presenter reads the page number as a string; it is already incremented by
		// LoadMoreListener before onLoadAction runs.
		return "" + pageNumber;
	}

	@Override
	public void isLastPage(boolean flag) {
		loadingMore = false;
		// When the last page is reached, the footer shows its no-more-data state; any other page
		// clears that state so pulling up works again.
		if (flag) {
			refreshLayout.finishLoadMoreWithNoMoreData();
		} else {
			refreshLayout.setNoMoreData(false);
		}
	}

	@Override
	public void setConsultList(List<BConsult> mdata) {

		loadingMore = false;
		// The adapter's whole data set is replaced, so the presenter is expected to pass the
		// complete list so far, not just the newest page.
		consultAdapter.setData(mdata);
		if (null == consultAdapter.getData() || consultAdapter.getData().size() == 0) {
			showEmptyView(true);
		} else {
			showEmptyView(false);
		}
	}

	@Override
	public void setHandleConsultResule(String consultStatus) {
		// 成功之后刷新列表
		loadSuccess(consultStatus);
		// After a successful action the list goes back to page 1, and the selected consult is
		// opened in the details screen if one exists.
		pageNumber = 1;
		listPresenter.onRefreshAction();

		BConsult consult = listPresenter.getSelectedConsult();
		if (consult == null) {
			// With no selected consult, the refresh layout's own refresh is started, which goes
			// through RefreshListener and requests page 1 again.
			refreshLayout.autoRefresh();
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("Consult", consult);
		navigateTo(getContext(), BConsultDetailsActivity.class, bundle);
	}

	@Override
	public long getConsultId() {
		// Relies on an item having been clicked first, because the consult comes from the position
		// stored by ItemChildClickListener.
		BConsult consult = listPresenter.getSelectedConsult();
		return consult.consultId;
	}

	@Override
	public BConsult getConsult() {
		return null;
	}

	@Override
	public void setConsultDetailsList(List<BConsultDetails> data) {
		BConsult consult = listPresenter.getSelectedConsult();
		// Details are placed at the row that was clicked, then the same toggle call that the click
		// handler uses to collapse them is made for that consult.
		consultAdapter.showDetails(data, selectedPosition);
		listPresenter.isShowDetials(consult);
	}

	public class DoubleClickListener implements IOnDoubleClickListener {

		@Override
		public void OnSingleClick(View view) {
			LogManager.w("TAG", "点击");
		}

		@Override
		public void OnDoubleClick(View view) {
			// Double-tapping the header title scrolls the page back to the top; a single tap only
			// logs.
			scrollToTop(nestedScrollView);
		}
	}

	/**
	 * 下拉刷新
	 */
	public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

		@Override
		public void onRefresh(RefreshLayout refreshlayout) {
			// A pull-down always restarts from page 1, whatever page had been loaded before.
			pageNumber = 1;
			listPresenter.onRefreshAction();
		}
	}

	/**
	 * 上拉加载
	 */
	public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

		@Override
		public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
			// The page is advanced before the request so getPage returns the new value, and
			// loadingMore marks the step so loadError can undo it.
			pageNumber++;
			loadingMore = true;
			listPresenter.onLoadAction();
		}
	}

	public class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	class ItemChildClickListener implements BGAOnItemChildClickListener {

		@Override
		public void onItemChildClick(ViewGroup parent, View childView, int position) {
			// The position is stored both here and in the list presenter before branching, because
			// later delegate callbacks read it from both places.
			selectedPosition = position;
			listPresenter.setSelectedPosition(selectedPosition);
			BConsult consult = listPresenter.getSelectedConsult();

			if (childView.getId() == R.id.rl_status) {
				// 点击的是状态，那么直接跳转到咨询详情
				Bundle bundle = new Bundle();
				bundle.putSerializable("Consult", consult);
				navigateTo(getContext(), BConsultDetailsActivity.class, bundle);

			} else if (childView.getId() == R.id.tv_consult_action) {
				String uid = (String) SPUtils.get(Contact.UID, "");
				// 当接单人 等于当前用户则查看详情，不等于则弹窗提示点击造作
				if (uid.equals("" + consult.joinAccountId)) {
					// 查看详情
					Bundle bundle = new Bundle();
					bundle.putSerializable("Consult", consult);
					navigateTo(getContext(), BConsultDetailsActivity.class, bundle);
				} else {
					showJoinConfirmDialog(consult.consultId);
				}
			} else if (childView.getId() == R.id.ll_query_detail) {
				// 查询对话明细
				if (null == detailsPresenter) {
					detailsPresenter = new BConsultGetDetailsPresenter(BConsultAllListActivity.this);
				}
				// Details already shown are toggled without a request; otherwise they are fetched
				// and arrive later in setConsultDetailsList.
				if (consult.isShowDetails) {
					listPresenter.isShowDetials(consult);
				} else {
					showLoadingDialog("加载中...");
					detailsPresenter.onRefreshAction();
				}
			}
		}
	}

}
