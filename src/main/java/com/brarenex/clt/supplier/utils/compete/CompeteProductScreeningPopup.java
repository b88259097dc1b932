/*
 * Builds and runs a drop-down filter popup for competing-product data. A fixed left column of
 * three categories (competing enterprises, collection time, own-company products) swaps the
 * right-hand area between a multi-select enterprise list, a start/end date pair and a multi-select
 * product list. show builds the popup on its first call and re-shows it afterwards, and it asks
 * the presenter to fetch either list while that list is empty; this object is the presenter's
 * delegate, so fetched items come back through setEnterpriseResult and setProductResult. Date
 * picking is handed to the host through FunDelegate with request codes, and the host returns the
 * chosen date through setOnActivityForResult. Confirm passes the comma-joined selected ids and the
 * trimmed date texts to the host, and reset clears every selection.
 */
package com.brarenex.clt.supplier.utils.compete;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.brarenex.clt.supplier.bean.compete.CompeteScreening;
import com.brarenex.clt.supplier.presenter.compete.CompeteProductScreeningPresenter;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.ToastManager;
import com.brarenex.clt.supplier.utils.ViewFindUtils;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

public class CompeteProductScreeningPopup implements CompeteProductScreeningPresenter.CompeteProductScreeningDelegate {

    /**
     * setOnActivityForResult compares the incoming request code with these two values to decide
     * whether the returned date goes to the start or the end text view.
     */
    private static final int RESULT_STARTDATE_CODE = 10001;//开始时间选择页面请求码
    private static final int RESULT_ENDDATE_CODE = 10002;//结束时间选择页面请求码

    private Context mContext;

    private EasyPopup mEasyPopup;

    /**
     * A non-null content view, together with mEasyPopup, tells show that the popup is already
     * built and only needs showing again.
     */
    private View mView = null;

    private BrandsAdapter mBrandAdapter = null;

    private EnterpriseAdapter mEnterpriseAdapter = null;

    private ProductAdapter mProductAdapter = null;

    /**
     * Only one right-hand view exists at a time, because every category switch removes all
     * children before it adds the new view.
     */
    private LinearLayout mContentLayout;//内容布局view-记录时间、本公司产品

    /**
     * These stay null until the collection-time category is first opened, and
     * getStartDate/getEndDate return "" until then; each visit to that category replaces them with
     * freshly inflated views.
     */
    private TextView mStartDateText;//开始日期
    private TextView mEndDateText;//结束日期

    /**
     * getData creates these lists and the presenter callbacks fill them. Selection flags live on
     * the items themselves, so choices survive category switches because each new adapter is
     * handed the same list object.
     */
    private List<RightBrand> mEnterpriseList;//竞争企业列表
    private List<RightBrand> mProductList;//本公司产品列表

    private CompeteProductScreeningPresenter mPresenter = null;

    private FunDelegate delegate;

    /**
     * No views are built here; the popup is created on the first call to show.
     */
    public CompeteProductScreeningPopup(Context context, FunDelegate fun) {
        this.mContext = context;
        this.delegate = fun;
    }

    /**
     * Data is fetched whenever either list is empty, including after a fetch that returned
     * nothing, and getData then requests only the list or lists that are still empty.
     */
    public void show(View anchorView, ViewGroup gView) {
        if (mView == null || mEasyPopup == null) {
            showViewDown(anchorView, gView);
        } else {
            mEasyPopup.showAsDropDown(anchorView);
        }
        //获取竞争企业和本公司产品数据
        if (mEnterpriseList == null || mEnterpriseList.size() == 0 || mProductList == null || mProductList.size() == 0) {
            this.getData();
        }
    }

    /**
     * The order matters. createPopup must run before getContentView. initBrandView must run before
     * initListener, which attaches to mBrandAdapter. The right-hand content is then chosen from
     * the category that initBrandsData marked selected.
     */
    public void showViewDown(View anchorView, ViewGroup gView) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popup_screening_b_product_manage);
        mEasyPopup.setWidth(ScreenUtil.getDisplayWidth());
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(true);
        mEasyPopup.setDimColor(Color.parseColor("#000000"));
        mEasyPopup.setDimValue(0.5f);
        mEasyPopup.setDimView(gView);
        mEasyPopup.createPopup();
        mEasyPopup.showAsDropDown(anchorView);

        mView = mEasyPopup.getContentView();

        //初始化左侧品牌列表
        initBrandView(mView);
        //初始化右侧内容
        initRightContentView(mView);
        //初始化监听事件
        initListener(mView);

        //默认选中品牌数据
        List<LeftBrand> brandList = mBrandAdapter.getData();
        // Only the first selected entry is used; initBrandsData marks only the enterprise entry
        // (10000), so the enterprise list is shown first.
        for (LeftBrand brand : brandList) {
            if (brand.isSelected) {
                onCheckContent(brand);
                break;
            }
        }
    }

    /**
     * Sets up the left category list, installs a new BrandsAdapter in mBrandAdapter and fills it
     * with the three fixed entries.
     */
    private void initBrandView(View contentView) {
        RecyclerView mRecyclerView = ViewFindUtils.find(contentView, R.id.recyclerView);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mBrandAdapter = new BrandsAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mBrandAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //初始化品牌列表数据
        initBrandsData();
    }

    private void initRightContentView(View contentView) {
        mContentLayout = ViewFindUtils.find(contentView, R.id.ll_content_layout);
    }

    /**
     * Each button gets its own listener instance, but all of them reach onMultiClick, which
     * branches on the clicked view's id.
     */
    private void initListener(View contentView) {
        ViewFindUtils.find(contentView, R.id.btn_cancel).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(contentView, R.id.btn_reset).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(contentView, R.id.btn_confirm).setOnClickListener(new onFunctionListener());
        mBrandAdapter.setOnItemChildClickListener(new onItemClickListener());
    }

    //获取竞争企业id
    private String getSelectedEnterpriseIds() {
        String ids = "";
        int length = mEnterpriseList.size();
        for (int i = 0; i < length; i++) {
            RightBrand rightBrand = mEnterpriseList.get(i);
            if (rightBrand.isSelected() && rightBrand.getId() != -1) {
                ids = ids + rightBrand.getId() + ",";
            }
        }
        // Removes the single trailing comma added by the last matching item; an empty string is
        // left unchanged.
        if (!ids.isEmpty()) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    //获取本公司产品id
    private String getSelectedProductIds() {
        String ids = "";
        int length = mProductList.size();
        for (int i = 0; i < length; i++) {
            RightBrand rightBrand = mProductList.get(i);
            if (rightBrand.isSelected()) {
                ids = ids + rightBrand.getId() + ",";
            }
        }
        if (!ids.isEmpty()) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Reads the "selectDate" and "selectPosition" extras, so data and its extras must not be null.
     * The position is only logged, and nothing is set when the matching text view has not been
     * created yet.
     */
    public void setOnActivityForResult(int requestCode, Intent data) {
        Bundle bundle = data.getExtras();
        String selectDate = bundle.getString("selectDate");
        int selectPosition = bundle.getInt("selectPosition");
        LogManager.w("TAG", "selectDate>>>>>>>" + selectDate + ">>>>>>>>>position>>>>>>>" + selectPosition);
        if (requestCode == RESULT_STARTDATE_CODE && mStartDateText != null) {
            mStartDateText.setText(selectDate);
        } else if (requestCode == RESULT_ENDDATE_CODE && mEndDateText != null) {
            mEndDateText.setText(selectDate);
        }
    }

    //获取开始日期
    private String getStartDate() {
        if (mStartDateText == null) {
            return "";
        }
        return mStartDateText.getText().toString().trim();
    }

    //获取结束日期
    private String getEndDate() {
        if (mEndDateText == null) {
            return "";
        }
        return mEndDateText.getText().toString().trim();
    }

    /**
     * Switches the right-hand content by category id: 10000 shows enterprises, 10001 shows the
     * date pair and 10002 shows products. A null brand, which reset passes, is treated as
     * enterprises, and any other id leaves the content unchanged.
     */
    private void onCheckContent(LeftBrand brand) {
        if (brand == null) {
            this.initEnterpriseView();
            return;
        }

        if (brand.mBrandId == 10000) {
            this.initEnterpriseView();
        } else if (brand.mBrandId == 10001) {
            this.initRecordTimeView();
        } else if (brand.mBrandId == 10002) {
            this.initProductView();
        }
    }

    //竞争企业选择
    private void initEnterpriseView() {
        mContentLayout.removeAllViews();

        RecyclerView enterpriseRecyclerView = new RecyclerView(mContext);
        enterpriseRecyclerView.setHasFixedSize(true);
        enterpriseRecyclerView.setNestedScrollingEnabled(false);
        enterpriseRecyclerView.setFocusableInTouchMode(false);
        enterpriseRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mEnterpriseAdapter = new EnterpriseAdapter(enterpriseRecyclerView);
        enterpriseRecyclerView.setAdapter(mEnterpriseAdapter);
        enterpriseRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mEnterpriseAdapter.setData(mEnterpriseList);
        mEnterpriseAdapter.setOnItemChildClickListener(new onEnterpriseItemClickListener());

        mContentLayout.addView(enterpriseRecyclerView);
    }

    //记录时间(收集时间)选择
    private void initRecordTimeView() {
        // The dates must be read before the old views are removed and the fields are reassigned;
        // writing them into the new views keeps a chosen date when the user leaves this category
        // and comes back.
        String startDate = getStartDate();
        String endDate = getEndDate();
        mContentLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View accountView = inflater.inflate(R.layout.popup_screening_search_date, null);

        mStartDateText = ViewFindUtils.find(accountView, R.id.tv_startDate);
        mStartDateText.setHint("开始日期");
        mStartDateText.setText(startDate);
        mStartDateText.setOnClickListener(new onStartDateClickListener());
        mEndDateText = ViewFindUtils.find(accountView, R.id.tv_endDate);
        mEndDateText.setHint("结束日期");
        mEndDateText.setText(endDate);
        mEndDateText.setOnClickListener(new onEndDateClickListener());

        mContentLayout.addView(accountView);
    }

    //本公司产品选择
    private void initProductView() {
        mContentLayout.removeAllViews();

        RecyclerView mProductRecyclerView = new RecyclerView(mContext);
        mProductRecyclerView.setHasFixedSize(true);
        mProductRecyclerView.setNestedScrollingEnabled(false);
        mProductRecyclerView.setFocusableInTouchMode(false);
        mProductRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mProductAdapter = new ProductAdapter(mProductRecyclerView);
        mProductRecyclerView.setAdapter(mProductAdapter);
        mProductRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mProductAdapter.setData(mProductList);
        mProductAdapter.setOnItemChildClickListener(new onRightAccountItemClickListener());

        mContentLayout.addView(mProductRecyclerView);
    }

    //初始化品牌列表(竞争企业、收集时间和本公司产品)
    public void initBrandsData() {
        List<LeftBrand> list = new ArrayList<>();
        list.add(new LeftBrand(10000, "竞争企业", true));
        list.add(new LeftBrand(10001, "收集时间", false));
        list.add(new LeftBrand(10002, "本公司产品", false));
        mBrandAdapter.setData(list);

    }

    //获取竞争企业和本公司产品的数据
    public void getData() {
        if (mEnterpriseList == null) {
            mEnterpriseList = new ArrayList<>();
        }
        if (mProductList == null) {
            mProductList = new ArrayList<>();
        }

        if (mPresenter == null) {
            mPresenter = new CompeteProductScreeningPresenter(this);
        }

        LoadDialog.show(this.getContext(), "加载中...", false, true);
        if (mEnterpriseList.size() == 0) {
            //获取竞争企业列表
            mPresenter.getEnterpriseList();
        }

        if (mProductList.size() == 0) {
            //获取本公司产品列表
            mPresenter.getProductList();
        }
    }

    //更新左侧品牌列表
    private void updateLeftBrands(LeftBrand brand) {
        List<LeftBrand> mBrandList = mBrandAdapter.getData();
        if (mBrandList == null) return;

        List<LeftBrand> tempList = new ArrayList<>();
        for (int i = 0; i < mBrandList.size(); i++) {
            LeftBrand rightBrand = mBrandList.get(i);
            rightBrand.setSelected(false);


            if (brand != null && rightBrand.mBrandId == brand.mBrandId) {
                rightBrand.setSelected(true);
            }
            if (brand == null && i == 0) {
                rightBrand.setSelected(true);
            }
            tempList.add(rightBrand);
        }
        mBrandAdapter.setData(tempList);
        onCheckContent(brand);
    }

    //更新竞争企业列表
    private void updateEnterprise(RightBrand rBrand) {
        if (mEnterpriseList == null) return;

        List<RightBrand> tempList = new ArrayList<>();
        for (int i = 0; i < mEnterpriseList.size(); i++) {
            RightBrand rightBrand = mEnterpriseList.get(i);
            if (rBrand == null) {
                rightBrand.setSelected(false);
            }

            if (rBrand != null && rightBrand.getId() == rBrand.getId()) {
                rightBrand.setSelected(!rightBrand.isSelected());
            }
            tempList.add(rightBrand);
        }
        // The list is refilled in place rather than replaced, so the list object that was handed
        // to the adapters stays the one in use.
        mEnterpriseList.clear();
        mEnterpriseList.addAll(tempList);

        if (mEnterpriseAdapter != null) {
            mEnterpriseAdapter.notifyDataSetChanged();
        }

    }

    //更新本公司产品列表(多选)
    private void updateProduct(RightBrand rBrand) {
        if (mProductList == null) return;

        List<RightBrand> tempList = new ArrayList<>();
        for (int i = 0; i < mProductList.size(); i++) {
            RightBrand rightBrand = mProductList.get(i);
            if (rBrand == null) {
                rightBrand.setSelected(false);
            }

            if (rBrand != null && rightBrand.getId() == rBrand.getId()) {
                rightBrand.setSelected(!rightBrand.isSelected());
            }
            tempList.add(rightBrand);
        }
        mProductList.clear();
        mProductList.addAll(tempList);

        if (mProductAdapter != null) {
            mProductAdapter.notifyDataSetChanged();
        }
    }

    //更新收集时间
    private void updateStartAndEndTime() {
        if (mStartDateText != null) {
            mStartDateText.setText("");
        }

        if (mEndDateText != null) {
            mEndDateText.setText("");
        }
    }

    //设置竞争企业列表
    @Override
    public void setEnterpriseResult(List<CompeteScreening> list) {
        if (list == null) return;

        for (CompeteScreening screening : list) {
            RightBrand brand = new RightBrand(screening.getId(), screening.getName());
            brand.setSelected(false);
            mEnterpriseList.add(brand);
        }

        if (mEnterpriseAdapter != null) {
            mEnterpriseAdapter.setData(mEnterpriseList);
        }
    }

    //设置本公司产品列表
    @Override
    public void setProductResult(List<CompeteScreening> list) {
        // Mirrors setEnterpriseResult: products are appended unselected, and the adapter is
        // refreshed only while it exists.
        if (list == null) return;

        for (CompeteScreening screening : list) {
            RightBrand brand = new RightBrand(screening.getId(), screening.getName());
            brand.setSelected(false);
            mProductList.add(brand);
        }

        if (mProductAdapter != null) {
            mProductAdapter.setData(mProductList);
        }
    }

    /**
     * The presenter uses this context through the delegate; the loading dialog and the toasts also
     * use it.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this.getContext());
    }

    @Override
    public void loadSuccess(String message) {
        ToastManager.showShortText(this.getContext(), message);
    }

    @Override
    public void loadError(String error) {
        ToastManager.showShortText(this.getContext(), error);
    }

    /**
     * Passes the currently chosen end date with each '-' replaced by '.', so a yyyy-MM-dd text
     * becomes yyyy.MM.dd. An empty end date is passed as "".
     */
    private class onStartDateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String currentDate = getEndDate();//获取用户当前选择的结束时间

            String current = currentDate;
            if (!current.isEmpty()) {
                current = current.replaceAll("-", ".");
            }

            delegate.onStartDate(RESULT_STARTDATE_CODE, current);
        }
    }

    /**
     * Passes the currently chosen start date, rewritten the same way, when the end-date view is
     * tapped.
     */
    private class onEndDateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String currentDate = getStartDate();//获取用户当前选择的开始时间

            String current = currentDate;
            if (!current.isEmpty()) {
                current = current.replaceAll("-", ".");
            }

            delegate.onEndDate(RESULT_ENDDATE_CODE, current);
        }
    }

    /**
     * The clicked category is looked up by position in the adapter's data before the selection and
     * content are updated.
     */
    class onItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            LeftBrand brand = mBrandAdapter.getData().get(position);
            updateLeftBrands(brand);
            onCheckContent(brand);
        }
    }

    /**
     * Toggles the tapped enterprise; the item is looked up in the current enterprise adapter's
     * data.
     */
    class onEnterpriseItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            RightBrand brand = mEnterpriseAdapter.getData().get(position);
            updateEnterprise(brand);
        }
    }

    /**
     * Toggles the tapped product; the item is looked up in the current product adapter's data.
     */
    class onRightAccountItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            RightBrand brand = mProductAdapter.getData().get(position);
            updateProduct(brand);
        }
    }

    /**
     * Callbacks to the host. setOnActivityForResult matches the request codes passed through
     * onStartDate and onEndDate.
     */
    public interface FunDelegate {
        void onCancel();

        void onReset();

        void onConfirm(String enterpriseIds, String startDate, String endDate, String productIds);

        void onStartDate(int requestCode, String startDate);

        void onEndDate(int requestCode, String endDate);
    }

    /**
     * Cancel dismisses the popup and then notifies the host. Reset notifies the host first, then
     * clears the category selection (rebuilding the enterprise view), enterprise choices, dates
     * and product choices, and the popup stays open. Confirm dismisses the popup and then reports
     * the ids and dates; the log lines compute them again.
     */
    public class onFunctionListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            if (v.getId() == R.id.btn_cancel) {
                mEasyPopup.dismiss();
                if (delegate != null) {
                    delegate.onCancel();
                }
            } else if (v.getId() == R.id.btn_reset) {
                if (delegate != null) {
                    delegate.onReset();
                }
                updateLeftBrands(null);
                updateEnterprise(null);
                updateStartAndEndTime();
                updateProduct(null);
            } else if (v.getId() == R.id.btn_confirm) {
                mEasyPopup.dismiss();
                if (delegate != null) {
                    delegate.onConfirm(getSelectedEnterpriseIds(), getStartDate(), getEndDate(), getSelectedProductIds());
                    LogManager.w("TAG", "竞争企业ids>>>>>>>>>>" + getSelectedEnterpriseIds());
                    LogManager.w("TAG", "收集开结束时间>>>>>>>>>>" + getStartDate() + " - " + getEndDate());
                    LogManager.w("TAG", "本公司产品ids>>>>>>>>>>" + getSelectedProductIds());
                }
            }
        }
    }

    /**
     * Only taps on the name text count as clicks. The selected category gets a white background
     * and the others a light grey one.
     */
    public class BrandsAdapter extends BGARecyclerViewAdapter<LeftBrand> {
        public BrandsAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_search_product_brand_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.tv_brand_name);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, LeftBrand model) {
            TextView text = helper.getTextView(R.id.tv_brand_name);
            text.setText(model.mBrandName);
            if (model.isSelected) {
                text.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                text.setBackgroundColor(Color.parseColor("#EDF0F5"));
            }
        }
    }

    /**
     * Uses the same item layout and styling as EnterpriseAdapter: selected rows show blue text and
     * the selected icon, and taps on the whole row (rl_item) count.
     */
    public class ProductAdapter extends BGARecyclerViewAdapter<RightBrand> {
        public ProductAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_search_product_supplier_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.rl_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, RightBrand model) {
            TextView textView = helper.getTextView(R.id.tv_supplier_name);
            textView.setText(model.getName());

            ImageView imageView = helper.getImageView(R.id.iv_supplier_status);
            if (model.isSelected) {
                textView.setTextColor(Color.parseColor("#0075FF"));
                imageView.setImageResource(R.drawable.screening_plate_item_selected_new);
            } else {
                textView.setTextColor(Color.parseColor("#333333"));
                imageView.setImageResource(R.drawable.screening_plate_item_normal);
            }
        }
    }

    /**
     * A selected row shows blue text and the selected icon, and an unselected row shows dark text
     * and the normal icon.
     */
    public class EnterpriseAdapter extends BGARecyclerViewAdapter<RightBrand> {
        public EnterpriseAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_search_product_supplier_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.rl_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, RightBrand model) {
            TextView textView = helper.getTextView(R.id.tv_supplier_name);
            textView.setText(model.getName());

            ImageView imageView = helper.getImageView(R.id.iv_supplier_status);
            if (model.isSelected) {
                textView.setTextColor(Color.parseColor("#0075FF"));
                imageView.setImageResource(R.drawable.screening_plate_item_selected_new);
            } else {
                textView.setTextColor(Color.parseColor("#333333"));
                imageView.setImageResource(R.drawable.screening_plate_item_normal);
            }
        }
    }

    /**
     * A left-column category entry. Its fields are public and are read directly by the adapter and
     * by onCheckContent.
     */
    public class LeftBrand {
        public int mBrandId;
        public String mBrandName;
        public boolean isSelected = false;

        public LeftBrand() {

        }

        public LeftBrand(int brandId, String name, boolean isSelected) {
            this.mBrandId = brandId;
            this.mBrandName = name;
            this.setSelected(isSelected);
        }

        public void setSelected(boolean isSelecteds) {
            isSelected = isSelecteds;
        }
    }

    /**
     * A right-hand choice that holds the id and name copied from a CompeteScreening, plus a
     * selection flag that the update methods toggle.
     */
    public class RightBrand {
        private long id;
        private String name;

        public boolean isSelected = false;

        public RightBrand(long mId, String mName) {
            this.id = mId;
            this.name = mName;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setSelected(boolean isSelecteds) {
            isSelected = isSelecteds;
        }

        public boolean isSelected() {
            return isSelected;
        }
    }

}
