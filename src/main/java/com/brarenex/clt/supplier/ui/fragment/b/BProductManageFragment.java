/*
 * Shows a supplier's products as a paged list, with pull-to-refresh, manual load-more, and an
 * empty view when there are no items. It works with BProductManagePresenter: the fragment passes
 * itself as the view, and the presenter reads the page number and page size through getPageNumber
 * and getPageSize. Results come back through setProducts, isLastPage, hideLoading and the success
 * and error callbacks. Each product action goes through a confirmation dialog, shows a blocking
 * loader, then calls onOperationProduct with an integer code. After a success the list reloads
 * from page 1, except a single-product refresh, which only moves that item to the top of the local
 * list.
 */
package com.brarenex.clt.supplier.ui.fragment.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.ProductManageAdapter;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.presenter.b.BProductManagePresenter;
import com.brarenex.clt.supplier.ui.activity.b.BEditProductActivity;
import com.brarenex.clt.supplier.ui.activity.b.BEditProductOtherActivity;
import com.brarenex.clt.supplier.ui.activity.g.GProductDetailsActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.ActionSheetDialog;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.ITimeView;

import java.util.ArrayList;
import java.util.List;

public class BProductManageFragment extends BaseFragment implements BProductManagePresenter.IManageProductDelegate, ITimeView {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProductManageAdapter productAdapter;
    //空视图
    private LinearLayout emptyLayout;
    private TextView emptyMsgView;
    private BProductManagePresenter presenter;
    /**
     * One-based page counter for the presenter. Every full reload sets it back to 1 before asking
     * the presenter, and load-more adds one before requesting the next page.
     */
    private int pageNumber = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_b_product_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initRefreshLayout();
        initEmptyView();
        initRecyclerView();
    }

    /**
     * The presenter is created only on the first load and reused afterwards. onActivityResult, the
     * refresh listeners and the dialogs call it without a null check, so they need this method to
     * have run first.
     */
    @Override
    protected void loadData() {
        super.loadData();
        if (presenter == null) {
            presenter = new BProductManagePresenter(this, this);
        }
        showLoading("加载中...", false, true);
        pageNumber = 1;
        presenter.onRefreshAction();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 is handled, which is the code editProduct uses for both editors.
        // The list reloads from page 1 whatever the result code, so returning from an editor
        // without saving still refreshes.
        switch (requestCode) {
            case 1000:
                LogManager.w("TAG", "刷新列表");
                pageNumber = 1;
                presenter.onRefreshAction();
                break;
            default:
                break;
        }
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Auto load-more is off, so the next page is fetched only when the user drags up at the
        // bottom and LoadMoreListener fires.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());

    }

    private void initEmptyView() {
        emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        emptyMsgView = (TextView) findView(R.id.tv_empty_msg);
        emptyMsgView.setText("暂无产品发布信息~");
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.rv_p_manage);
        // Nested scrolling is turned off, so the RecyclerView does not pass nested scroll events
        // up to its parents during drags.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        productAdapter = new ProductManageAdapter();
        recyclerView.setAdapter(productAdapter);
        productAdapter.setListener(new ProductManageAdapter.ProductActionListener() {
            @Override
            public void onItemClick(final BaseProduct product) {
                //跳转详情
                Bundle bundle = new Bundle();
                // The detail screen receives the numeric id as a string under "pId", while the
                // second editor in editProduct receives it as a long under the same key.
                bundle.putString("pId", product.id + "");
                bundle.putBoolean("isShowFun", false);
                openActivity(GProductDetailsActivity.class, bundle);
            }

            @Override
            public void onUpdateClick(final BaseProduct product) {
                //刷新产品
                refreshProduct(product.id + "");
            }

            @Override
            public void onEditorClick(final BaseProduct product) {
                //编辑产品
                editProduct(product);
            }

            @Override
            public void onMoreClick(final BaseProduct product) {
                // The fifth sheet item is picked from the recommend flag when the sheet opens. For
                // example, a recommended product gets the cancel-recommend label here.
                String recommendStr = product.isRecommend() ? "取消推荐" : "推荐产品";
                ActionSheetDialog dialogMenu = new ActionSheetDialog(getContext()).builder()
                        .addSheetItem("刷新产品", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                refreshProduct(product.id + "");
                            }
                        }).addSheetItem("编辑产品", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                editProduct(product);
                            }
                        }).addSheetItem("禁用产品", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                showDisableDialog(product.id + "");
                            }
                        }).addSheetItem("删除产品", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                showDeleteDialog(product.id + "");
                            }
                        });
                // The fifth item is added after the chained builder, so it always appears below
                // the four fixed entries.
                dialogMenu.addSheetItem(recommendStr, ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The flag is read again at click time, so the chosen dialog follows the
                        // product's current state rather than the label that was shown.
                        if (product.isRecommend()) {
                            showCancelRecommendDialog(product.id + "");
                        } else {
                            showRecommendDialog(product.id + "");
                        }
                    }
                });
                dialogMenu.show();
            }

            @Override
            public void onRestoreClick(final BaseProduct product) {
                // This sheet offers enable instead of disable and has no edit entry. The
                // cancel-recommend item is added only when the product is recommended, so the
                // sheet has four items in that case and three otherwise.
                if (product.isRecommend()) {
                    //显示取消推荐
                    new ActionSheetDialog(getContext()).builder()
                            .addSheetItem("刷新产品", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    refreshProduct(product.id + "");
                                }
                            }).addSheetItem("启用产品", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    showEnableDialog(product.id + "");
                                }
                            }).addSheetItem("删除产品", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    showDeleteDialog(product.id + "");
                                }
                            }).addSheetItem("取消推荐", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    showCancelRecommendDialog(product.id + "");
                                }
                            }).show();
                } else {
                    new ActionSheetDialog(getContext()).builder()
                            .addSheetItem("刷新产品", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    refreshProduct(product.id + "");
                                }
                            }).addSheetItem("启用产品", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    showEnableDialog(product.id + "");
                                }
                            }).addSheetItem("删除产品", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    showDeleteDialog(product.id + "");
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * 显示推荐产品框
     */
    private void showRecommendDialog(final String id) {
        new AlertDialogNew(getContext()).builder().setMsg("确定要将该产品设为推荐吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading("正在设置...", false, true);
                        // Code 3 is the operation sent from the recommend confirmation. The reload
                        // after success comes through setFunSuccess.
                        presenter.onOperationProduct(3, id);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 显示取消推荐
     */
    private void showCancelRecommendDialog(final String id) {
        new AlertDialogNew(getContext()).builder().setMsg("确定要将该产品取消推荐吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading("正在取消...", false, true);
                        // Code 4 is sent from the cancel-recommend confirmation and is the
                        // counterpart of code 3.
                        presenter.onOperationProduct(4, id);
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    public void setFunSuccess(String msg) {
        loadSuccess(msg);
        pageNumber = 1;
        presenter.onRefreshAction();
    }

    @Override
    public void notifyData() {
        // Forwards to the adapter without touching the list data or the page counter.
        productAdapter.updateSeckillLabels();
    }

    /**
     * 筛选方法
     */
    public void setScreening(String key, String status, String selectStr) {
        showLoading("加载中...", false, true);
        pageNumber = 1;
        presenter.setScreeningAction(key, status, selectStr);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void loadSuccess(String msg) {
        showToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast(msg);
    }

    @Override
    public void showNullLayout() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNullLayout() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public String getPageNumber() {
        return pageNumber + "";
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public void isLastPage(boolean isLast) {
        // At the end, further load-more is blocked. Otherwise the flag is cleared, which
        // re-enables load-more after a reload that follows an earlier last page.
        if (isLast) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setProducts(List<BaseProduct> products) {
        productAdapter.setProducts(products);
        if (products == null || products.size() == 0) {
            showNullLayout();
        } else {
            hideNullLayout();
        }
    }

    /**
     * 显示删除产品框
     */
    private void showDeleteDialog(final String id) {
        new AlertDialogNew(getContext()).builder().setMsg("确定要删除该产品？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading("正在删除...", false, true);
                        // Code 0 is sent from the delete confirmation.
                        presenter.onOperationProduct(0, id);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 显示启用产品框
     */
    private void showEnableDialog(final String id) {
        new AlertDialogNew(getContext()).builder().setMsg("确定要启用该产品？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading("正在启用...", false, true);
                        // Code 1 is sent from the enable confirmation, which is offered only in
                        // the sheet from onRestoreClick.
                        presenter.onOperationProduct(1, id);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 显示禁用产品框
     */
    private void showDisableDialog(final String id) {
        new AlertDialogNew(getContext()).builder().setMsg("确定要禁用该产品？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading("正在禁用...", false, true);
                        // Code -1 is sent from the disable confirmation, which is offered only in
                        // the sheet from onMoreClick.
                        presenter.onOperationProduct(-1, id);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 编辑产品
     */
    private void editProduct(BaseProduct product) {
        long id = product.id;        //产品id
        // The type chooses the editor: 1 opens BEditProductActivity with the id as a string extra,
        // and 2 opens BEditProductOtherActivity with the id as a long. Any other type opens
        // nothing. Both use request code 1000 so onActivityResult reloads on return.
        if (product.type == 1) {
            Intent intent = new Intent(getContext(), BEditProductActivity.class);
            intent.putExtra("id", id + "");
            startActivityForResult(intent, 1000);
        } else if (product.type == 2) {
            Bundle bundle = new Bundle();
            bundle.putLong("pId", id);
            openActivityForResult(BEditProductOtherActivity.class, bundle, 1000);
        }
    }

    @Override
    public void setUpdateSuccess(String id) {
        loadSuccess("刷新成功！");
        //移动最新 本地刷新
        List<BaseProduct> sourceList = new ArrayList<>();
        sourceList.addAll(presenter.getProductList());
        for (BaseProduct product : sourceList) {
            if (id.equals(product.id + "")) {
                // Breaking right after the remove and insert is required. Continuing the for-each
                // over the modified list would throw ConcurrentModificationException.
                sourceList.remove(product);
                sourceList.add(0, product);
                break;
            }
        }
        presenter.setProductList(sourceList);
    }

    /**
     * 刷新产品
     */
    private void refreshProduct(String id) {
        showLoading("正在刷新...", false, true);
        // Code 2 is sent for a single-product refresh. Success is reported through
        // setUpdateSuccess with the id.
        presenter.onOperationProduct(2, id);
    }

    /**
     * 刷新数据
     */
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Pull-to-refresh restarts paging. Without the reset, the presenter would fetch
            // whatever page load-more last reached.
            pageNumber = 1;
            presenter.onRefreshAction();
        }
    }

    /**
     * 加载更多
     */
    public class LoadMoreListener implements OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // The counter goes up before the request, so the presenter's getPageNumber call sees
            // the new page. For example, after pages 1 and 2 are loaded, it asks for "3" with page
            // size "10".
            pageNumber++;
            presenter.onLoadMoreAction();
        }
    }

}
