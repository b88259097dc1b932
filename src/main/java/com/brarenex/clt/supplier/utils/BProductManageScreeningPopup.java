/*
 * Implements a drop-down filter popup: a left list with two fixed categories switches the right
 * panel between a three-column grid of destinations and a single-column list of accounts, and both
 * support multi-select. show builds the EasyPopup on first use, reuses it afterwards, and asks the
 * presenter for any list that is still empty. The presenter's callbacks append results to
 * mDestinationList and mAccountList, which the adapters share, so selections survive switching
 * panels. The cancel, reset and confirm buttons report to the FunDelegate, and confirm passes the
 * selected ids as strings.
 */
package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.ProductManageScreening;
import com.brarenex.clt.supplier.presenter.b.BProductManageScreeningPresenter;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

public class BProductManageScreeningPopup implements BProductManageScreeningPresenter.ProductManageScreeningDelegate {

    private Context mContext;
    private View mView = null;
    /**
     * Stays null until the first show; show checks it together with mView to decide whether to
     * reuse the popup or build it.
     */
    private EasyPopup mEasyPopup;
    /**
     * Container for the right panel; each panel switch removes its child and adds a newly built
     * RecyclerView.
     */
    private LinearLayout mContentLayout;
    private BrandsAdapter mBrandAdapter = null;
    private DestinationAdapter mDestinationAdapter;
    private AccountAdapter mAccountAdapter;
    private List<LeftBrand> mBrandList = null;
    /**
     * Filled only by setDestinationResult; the entry with id -1 is the optional extra item, which
     * is reported apart from the numeric destination ids.
     */
    private List<RightBrand> mDestinationList;
    private List<RightBrand> mAccountList;
    /**
     * May be null; every delegate call is guarded.
     */
    private FunDelegate delegate;
    private BProductManageScreeningPresenter mPresenter = null;


    public BProductManageScreeningPopup(Context context, FunDelegate fd) {
        mContext = context;
        delegate = fd;
    }

    /**
     * Calls getData if either list is empty, so an empty or failed response is requested again on
     * the next show.
     */
    public void show(View anchorView, ViewGroup container) {
        if (mView != null && mEasyPopup != null) {
            mEasyPopup.showAsDropDown(anchorView);
        } else {
            showViewDown(anchorView, container);
        }

        if (mDestinationList == null || mDestinationList.size() == 0
                || mAccountList == null || mAccountList.size() == 0) {
            getData();
        }
    }

    /**
     * Builds the popup at full display width and dims the given container at half opacity behind
     * it. The order matters: initBrandView creates mBrandAdapter, which initListener and the loop
     * below use, and initRightContentView sets mContentLayout before onCheckContent fills it. The
     * loop shows the panel of the first selected left entry, which is id 10000 right after
     * initBrandsData.
     */
    public void showViewDown(View anchorView, ViewGroup container) {
        mEasyPopup = new EasyPopup(getContext());
        mEasyPopup.setContentView(R.layout.popup_screening_b_product_manage);
        mEasyPopup.setWidth(ScreenUtil.getDisplayWidth());
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(true);
        mEasyPopup.setDimColor(Color.parseColor("#000000"));
        mEasyPopup.setDimValue(0.5f);
        mEasyPopup.setDimView(container);
        mEasyPopup.createPopup();
        mEasyPopup.showAsDropDown(anchorView);
        mView = mEasyPopup.getContentView();
        initBrandView(mView);
        initRightContentView(mView);
        initListener(mView);

        for(LeftBrand bp:mBrandAdapter.getData()) {
            if (bp.isSelected) {
                onCheckContent(bp);
                break;
            }
        }
    }

    /**
     * Rebuilds the two left entries before binding, so each new popup starts with the first entry
     * selected.
     */
    private void initBrandView(View contentView) {
        initBrandsData();
        RecyclerView recyclerView = ViewFindUtils.find(contentView, R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBrandAdapter = new BrandsAdapter(recyclerView);
        recyclerView.setAdapter(mBrandAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mBrandAdapter.setData(mBrandList);
    }

    private void initRightContentView(View contentView) {
        mContentLayout = ViewFindUtils.find(contentView, R.id.ll_content_layout);
    }

    private void initListener(View contentView) {
        ViewFindUtils.find(mView, R.id.btn_cancel).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(mView, R.id.btn_reset).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(mView, R.id.btn_confirm).setOnClickListener(new onFunctionListener());
        mBrandAdapter.setOnItemChildClickListener(new onItemClickListener());
    }

    /**
     * Returns "1" when the entry with id -1 is selected and "" otherwise; that entry never appears
     * in getSelectedDestinationIds.
     */
    private String getSelectedZhouBianIds() {
        String zhouBianIds = "";
        for(RightBrand brand : mDestinationList) {
            if (brand.isSelected() && brand.getId() == -1) {
                zhouBianIds = "1";
            }
        }
        return zhouBianIds;
    }

    /**
     * Joins the selected ids with commas and then drops the trailing comma; for example, selected
     * ids 5 and 8 give "5,8," and then "5,8". Returns "" when nothing except the -1 entry is
     * selected.
     */
    private String getSelectedDestinationIds() {
        String destinationIds = "";
        for(RightBrand brand : mDestinationList) {
            if (brand.isSelected() && brand.getId() != -1) {
                destinationIds += (brand.getId() + ",");
            }
        }
        if (!destinationIds.isEmpty()) {
            destinationIds = destinationIds.substring(0, destinationIds.length() - 1);
        }
        return destinationIds;
    }

    /**
     * Same joining as getSelectedDestinationIds over mAccountList, with no id excluded; for
     * example, ids 3 and 12 give "3,12".
     */
    private String getSelectedAccountIds() {
        String idStr = "";
        for(RightBrand p : mAccountList) {
            if (p.isSelected()) {
                idStr += (p.getId() + ",");
            }
        }
        if (!idStr.isEmpty()) {
            idStr = idStr.substring(0, idStr.length() - 1);
        }
        return idStr;
    }

    /**
     * A null entry (from reset) falls back to the destination panel. Ids other than 10000 and
     * 10001 leave the current panel unchanged.
     */
    private void onCheckContent(LeftBrand brand) {
        if (brand == null) {
            initDestinationView();
            return;
        }
        if (brand.mBrandId == 10000) {
            initDestinationView();
        }
        else if (brand.mBrandId == 10001) {
            initAccountView();
        }
    }

    /**
     * Creates a new RecyclerView on every switch but binds it to the shared mDestinationList, so
     * earlier selections are redrawn. The padding and item spacing are converted from dp to
     * pixels.
     */
    private void initDestinationView() {
        mContentLayout.removeAllViews();

        // Guards against a switch happening before getData has created the list.
        if (mDestinationList == null) {
            mDestinationList = new ArrayList<>();
        }

        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mDestinationAdapter = new DestinationAdapter(recyclerView);
        recyclerView.setAdapter(mDestinationAdapter);

        int paddingLeft = ScreenUtil.dip2px(11);
        int paddingTopBottom = ScreenUtil.dip2px(7);
        recyclerView.setPadding(paddingLeft, paddingTopBottom, 0, paddingTopBottom);

        int spaceLeftRight = ScreenUtil.dip2px(3);
        int spaceTopBottom = ScreenUtil.dip2px(6);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spaceLeftRight, spaceLeftRight, spaceTopBottom, spaceTopBottom, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        mDestinationAdapter.setData(mDestinationList);
        mDestinationAdapter.setOnItemChildClickListener(new onRightDestinationItemClickListener());

        mContentLayout.addView(recyclerView);
    }

    /**
     * Account counterpart of initDestinationView: a single-column list bound to the shared
     * mAccountList.
     */
    private void initAccountView() {
        mContentLayout.removeAllViews();

        if (mAccountList == null) {
            mAccountList = new ArrayList<>();
        }

        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAccountAdapter = new AccountAdapter(recyclerView);
        recyclerView.setAdapter(mAccountAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        mAccountAdapter.setData(mAccountList);
        mAccountAdapter.setOnItemChildClickListener(new onRightAccountItemClickListener());

        mContentLayout.addView(recyclerView);
    }

    /**
     * Clears the list in place rather than replacing it, because the brand adapter holds this same
     * list.
     */
    public void initBrandsData() {
        if (mBrandList == null) {
            mBrandList = new ArrayList<>();
        }
        if (mBrandList.size() > 0) {
            mBrandList.clear();
        }
        // Ids 10000 and 10001 are the values onCheckContent matches to pick the right panel.
        LeftBrand brand1 = new LeftBrand(10000, "目的地", true);
        mBrandList.add(brand1);
        LeftBrand brand2 = new LeftBrand(10001, "发布人", false);
        mBrandList.add(brand2);
    }

    /**
     * Lists are created before any request so the presenter callbacks have a list to append to.
     * The loading dialog is shown even when no request is made, and only hideLoading dismisses it.
     * Only lists that are still empty are requested again, which keeps a second call from
     * appending duplicate entries.
     */
    public void getData() {
        if (mDestinationList == null) {
            mDestinationList = new ArrayList<>();
        }
        if (mAccountList == null) {
            mAccountList = new ArrayList<>();
        }

        if (mPresenter == null) {
            mPresenter = new BProductManageScreeningPresenter(this);
        }
        LoadDialog.show(getContext(), "加载中...", false, true);
        if (mDestinationList.size() == 0) {
            mPresenter.getDestinationList();
        }
        if (mAccountList.size() == 0) {
            mPresenter.getAccountList();
        }
    }

    /**
     * Clears every flag, then selects the entry whose id matches, or the first entry when brand is
     * null, so exactly one entry ends up selected for the two fixed ids. It then rebuilds the
     * right panel through onCheckContent. Copying into res and adding back keeps the same objects
     * and the same list instance that the adapter holds.
     */
    private void updateLeftBrands(LeftBrand brand) {
        if (mBrandList == null) {
            return ;
        }
        List<LeftBrand> res = new ArrayList<>();
        for(int i = 0; i < mBrandList.size(); i++) {
            LeftBrand p = mBrandList.get(i);
            p.setSelected(false);
            if (brand != null && p.mBrandId == brand.mBrandId) {
                p.setSelected(true);
            }
            if (brand == null && i == 0) {
                p.setSelected(true);
            }
            res.add(p);
        }
        mBrandList.clear();
        mBrandList.addAll(res);
        mBrandAdapter.notifyDataSetChanged();

        onCheckContent(brand);
    }

    /**
     * With null, every destination is deselected; otherwise each entry with the clicked id has its
     * flag flipped, so clicking once selects it and clicking again deselects it. The adapter may
     * not exist yet if the destination panel was never shown.
     */
    private void updateDestination(RightBrand brand) {
        if (mDestinationList == null) {
            return;
        }

        List<RightBrand> res = new ArrayList<>();
        for(RightBrand p : mDestinationList) {
            if (brand == null) {
                p.setSelected(false);
            }
            if (brand != null && p.getId() == brand.getId()) {
                p.setSelected(!p.isSelected());
            }
            res.add(p);
        }
        mDestinationList.clear();
        mDestinationList.addAll(res);
        if (mDestinationAdapter != null) {
            mDestinationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same toggle and clear rules as updateDestination, applied to the account list and its
     * adapter.
     */
    private void updateAccount(RightBrand brand) {
        if (mAccountList == null) {
            return;
        }
        List<RightBrand> res = new ArrayList<>();
        for(RightBrand p : mAccountList) {
            if (brand == null) {
                p.setSelected(false);
            }
            if (brand != null && p.getId() == brand.getId()) {
                p.setSelected(!p.isSelected());
            }
            res.add(p);
        }
        mAccountList.clear();
        mAccountList.addAll(res);
        if (mAccountAdapter != null) {
            mAccountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Callbacks for the three buttons. onConfirm receives the getSelectedZhouBianIds value ("1" or
     * ""), then the comma-separated destination ids and account ids, each "" when nothing is
     * selected.
     */
    public interface FunDelegate {
        void onCancel();
        void onReset();
        void onConfirm(String zhoubianIds, String destinationIds, String idStr);
    }

    /**
     * Inner class, so instances can only be created through a popup instance; the selection flag
     * is read directly by BrandsAdapter and showViewDown.
     */
    public class LeftBrand {
        public int mBrandId;
        public String mBrandName;
        public boolean isSelected = false;

        public LeftBrand() {

        }

        public LeftBrand(int brandId, String brandName, boolean selected) {
            mBrandId = brandId;
            mBrandName = brandName;
            setSelected(selected);
        }

        public void setSelected(boolean select) {
            isSelected = select;
        }
    }

    /**
     * Shared row model for both right panels; id is a destination id or an account id, and -1
     * marks the extra destination entry.
     */
    public class RightBrand {
        private long id;
        private String name;
        public boolean isSelected = false;

        public RightBrand(long id, String name) {
            this.id = id;
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setSelected(boolean select) {
            isSelected = select;
        }

        public boolean isSelected() {
            return isSelected;
        }
    }

    /**
     * Left category list; the selected row gets a white background and the others a grey one.
     */
    public class BrandsAdapter extends BGARecyclerViewAdapter<LeftBrand> {

        public BrandsAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_search_product_brand_item);
        }

        /**
         * Registers the name text view so its clicks reach the listener set in initListener.
         */
        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int position) {
            helper.setItemChildClickListener(R.id.tv_brand_name);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, LeftBrand model) {
            TextView textView = helper.getTextView(R.id.tv_brand_name);
            textView.setText(model.mBrandName);
            if (model.isSelected) {
                textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                textView.setBackgroundColor(Color.parseColor("#EDF0F5"));
            }
        }
    }

    /**
     * Grid cell for one destination; the selection flag chooses between the selected and normal
     * backgrounds.
     */
    public class DestinationAdapter extends BGARecyclerViewAdapter<RightBrand> {
        public DestinationAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_b_product_manage_destination_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper holder, int position) {
            holder.setItemChildClickListener(R.id.tv_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, RightBrand model) {
            TextView tv = helper.getTextView(R.id.tv_item);
            tv.setText(model.getName());
            if (model.isSelected) {
                tv.setBackgroundResource(R.drawable.popup_screening_brand_child_plate_select);
            } else {
                tv.setBackgroundResource(R.drawable.popup_screening_brand_child_plate_normal);
            }
        }
    }

    /**
     * Account row; clicks are taken on the whole row layout, while the name and status icon show
     * the selection.
     */
    public class AccountAdapter extends BGARecyclerViewAdapter<RightBrand> {
        public AccountAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_search_product_supplier_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper holder, int position) {
            holder.setItemChildClickListener(R.id.rl_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, RightBrand model) {
            TextView tv = helper.getTextView(R.id.tv_supplier_name);
            tv.setText(model.getName());
            ImageView iv = helper.getImageView(R.id.iv_supplier_status);
            if (model.isSelected) {
                tv.setTextColor(Color.parseColor("#0075FF"));
                iv.setImageResource(R.drawable.screening_plate_item_selected_new);
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
                iv.setImageResource(R.drawable.screening_plate_item_normal);
            }
        }
    }

    /**
     * Looks up the clicked entry by adapter position and selects it. updateLeftBrands already
     * rebuilds the panel, and the onCheckContent call after it builds the same panel again.
     */
    class onItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View v, int position) {
            LeftBrand model = mBrandAdapter.getData().get(position);
            updateLeftBrands(model);
            onCheckContent(model);
        }
    }

    /**
     * The position comes from the destination adapter that is current when the click happens,
     * which is always the one built by the latest initDestinationView.
     */
    class onRightDestinationItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View v, int position) {
            RightBrand model = mDestinationAdapter.getData().get(position);
            updateDestination(model);
        }
    }

    class onRightAccountItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View v, int position) {
            RightBrand model = mAccountAdapter.getData().get(position);
            updateAccount(model);
        }
    }

    /**
     * Uses the view id to tell the three buttons apart, since the same listener type is attached
     * to each of them.
     */
    public class onFunctionListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {
            if (view.getId() == R.id.btn_cancel) {
                // Cancel dismisses the popup but keeps all selections, so they are still shown on
                // the next show.
                mEasyPopup.dismiss();
                if (delegate != null)
                    delegate.onCancel();
            } else if (view.getId() == R.id.btn_reset) {
                // Reset notifies the delegate first, then clears all selections, reselects the
                // first category and shows the destination panel, while the popup stays open.
                if (delegate != null)
                    delegate.onReset();

                updateLeftBrands(null);
                updateDestination(null);
                updateAccount(null);

            } else if (view.getId() == R.id.btn_confirm) {
                // Dismisses the popup before handing the three id strings to the delegate. The
                // strings are computed again for the log lines that follow.
                mEasyPopup.dismiss();
                //确定-筛选结果
                if (delegate != null) {
                    delegate.onConfirm(getSelectedZhouBianIds(), getSelectedDestinationIds(), getSelectedAccountIds());

                    LogManager.w("TAG", "周边游ids>>>>>>>>>>" + getSelectedZhouBianIds());
                    LogManager.w("TAG", "选中的目的地ids>>>>>>>>>>" + getSelectedDestinationIds());
                    LogManager.w("TAG", "选中的发布人ids>>>>>>>>>>" + getSelectedAccountIds());
                }
            }
        }
    }

    @Override
    public void setDestinationResult(List<ProductManageScreening> res, boolean isHaveZhouBian) {
        if (res == null) {
            return;
        }

        if (isHaveZhouBian) {
            RightBrand m = new RightBrand(-1,"周边游");
            m.setSelected(false);
            mDestinationList.add(m);
        }

        for(ProductManageScreening item : res) {
            RightBrand m = new RightBrand(item.destinationId,item.destinationName);
            m.setSelected(false);
            mDestinationList.add(m);
        }
        // The adapter exists only if the destination panel has been built; otherwise
        // initDestinationView binds the filled list later.
        if (mDestinationAdapter != null) {
            mDestinationAdapter.setData(mDestinationList);
        }
    }

    @Override
    public void setAccountResult(List<ProductManageScreening> res) {
        if (res == null) {
            return;
        }
        for (ProductManageScreening item : res) {
            RightBrand m = new RightBrand(item.id, item.nickName);
            m.setSelected(false);
            mAccountList.add(m);
        }
        if (mAccountAdapter != null) {
            mAccountAdapter.setData(mAccountList);
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String msg) {
        ToastManager.showShortText(getContext(), msg);
    }

    @Override
    public void loadError(String msg) {
        ToastManager.showShortText(getContext(), msg);
    }
}
