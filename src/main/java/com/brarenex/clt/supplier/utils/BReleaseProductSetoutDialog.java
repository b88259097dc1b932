/*
 * Shows a bottom sheet for picking a province and some of its cities. The left list holds
 * provinces fetched through BReleaseProductGetSetOutPresenter. The right list holds the cities of
 * the selected province, led by a '全部' (all) row. builder() must run first, because it inflates
 * the view and creates the adapters and the dialog that the setters, setSetoutData and dismiss()
 * use. show() only sends a request; setSetoutData receives the provinces, fills the left list and
 * shows the dialog. Confirm passes the chosen province and cities to OnSheetItemClickListener.
 */
package com.brarenex.clt.supplier.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.presenter.b.BReleaseProductGetSetOutPresenter;

import java.util.ArrayList;
import java.util.List;

public class BReleaseProductSetoutDialog implements BReleaseProductGetSetOutPresenter.IGetSetoutDelegate {

    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView txt_cancel, txt_confirm;
    private RecyclerView rvProvince;
    private List<Province> mData;
    private BReleaseProductGetSetOutPresenter mPresenter;
    private ProvinceAdapter mProvinceAdapter;
    private CityAdapter mCityAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    // 记录目标项位置
    private boolean move = false;
    /**
     * Adapter position of the province row to bring to the top; RecyclerViewListener reads it only
     * while move is true.
     */
    private int mIndex = 0;
    private View mView;

    private OnSheetItemClickListener mListener = null;

    //城镇集合
    private Province mSelectProvince = null;
    /**
     * Cities from setSelectProvince; when non-null, ProvinceAdapter marks as selected only the
     * rows whose ids appear here each time it builds a city list.
     */
    private List<City> mSelectCityList = null;
    // id of the province whose cities mCityAdapter currently shows
    private String mCityProvinceId = null;

    /**
     * Only stores the context and the default display; nothing is inflated and no dialog exists
     * until builder() runs.
     */
    public BReleaseProductSetoutDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public BReleaseProductSetoutDialog builder() {
        // 获取Dialog布局
        mView = LayoutInflater.from(context).inflate(R.layout.release_product_setout, null);

        // 设置Dialog最小宽度为屏幕宽度
        mView.setMinimumWidth(display.getWidth());

        txt_confirm = (TextView) mView.findViewById(R.id.tv_confirm);
        txt_cancel = (TextView) mView.findViewById(R.id.tv_cancel);

        txt_confirm.setOnClickListener(new onConfirmListener());
        txt_cancel.setOnClickListener(new onCancelListener());

        rvProvince = (RecyclerView) mView.findViewById(R.id.rv_province);
        RecyclerView rvCity = (RecyclerView) mView.findViewById(R.id.rv_city);
        initProvinceView(rvProvince);
        initCityView(rvCity);

        //获取网络数据
        getData();

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(mView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Half the display height, together with the bottom gravity above, makes the sheet cover
        // the lower half of the screen.
        lp.height = ScreenUtil.getDisplayHeight() / 2;//定义高度
        dialogWindow.setAttributes(lp);

        return this;
    }

    public BReleaseProductSetoutDialog setTitle(String title) {
        return this;
    }

    public BReleaseProductSetoutDialog setPadding(int left, int top, int right, int bottom) {
        mView.setPadding(left, top, right, bottom);
        return this;
    }

    public BReleaseProductSetoutDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 点击空白处是否关闭UI
     *
     * @param cancel true:默认关闭，false:点击阴影部分UI不关闭
     * @return
     */
    public BReleaseProductSetoutDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The layout manager is kept in mLinearLayoutManager because the scroll listener needs its
     * findFirstVisibleItemPosition.
     */
    private void initProvinceView(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        mLinearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        mProvinceAdapter = new ProvinceAdapter(recyclerView);
        recyclerView.setAdapter(mProvinceAdapter);

        mProvinceAdapter.setOnItemChildClickListener(new onProvinceItemClickListener());
        recyclerView.addOnScrollListener(new RecyclerViewListener());
    }

    private void initCityView(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mCityAdapter = new CityAdapter(recyclerView);
        recyclerView.setAdapter(mCityAdapter);

        mCityAdapter.setOnItemChildClickListener(new onCityItemClickListener());
    }

    /**
     * This is the second stage of a scroll-to-top. Once move is set, the first scroll callback or
     * idle state turns mIndex into a child index and scrolls by that child's top offset so the row
     * sits at the list top. For example, mIndex 12 with first visible position 9 gives child 3; if
     * its top is 240 px, the list scrolls 240 px more. Clearing move first makes this run once per
     * request.
     */
    class RecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                move = false;

                //获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                int n = mIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                // A row outside the visible children has no view, so there is no offset to read
                // and nothing moves.
                if (0 <= n && n < rvProvince.getChildCount()) {
                    //获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = rvProvince.getChildAt(n).getTop();
                    //最后的移动
                    rvProvince.smoothScrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (move) {
                move = false;
                //获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                int n = mIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < rvProvince.getChildCount()) {
                    //获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = rvProvince.getChildAt(n).getTop();
                    //最后的移动
                    rvProvince.scrollBy(0, top);
                }
            }
        }
    }

    /**
     * Builds a fresh list of Province copies in which only rows whose id equals item.id are
     * selected, so the adapter gets new objects rather than changed ones. The children list
     * reference is shared, not copied. An empty mData gives an empty list.
     */
    private List<Province> onCheckProvinceSelected(Province item) {
        List<Province> mProvinceList = new ArrayList<>();
        for (Province province : mData) {
            Province other = new Province(province.id, province.name);
            other.setSelect(false);
            other.children = province.children;
            if (province.id.equals(item.id)) {
                other.setSelect(true);
            }
            mProvinceList.add(other);
        }

        return mProvinceList;
    }

    /**
     * 条件：
     * 1.点击'全部'，则只有'全部'选中
     * 2.除'全部'外，点击任意item，则'全部'不选中
     * @param city 被点击项
     */
    private void onCheckCitySelected(List<City> cities, City city) {
        // Works on copies and then replaces the adapter data. Trace with rows 全部 (selected), A and
        // B, and a tap on A: A flips to selected, 全部 is forced off and B keeps its flag. A later
        // tap on 全部 selects 全部 and clears A and B. Tapping 全部 while it is already selected leaves
        // it selected. Deselecting the last city leaves no row selected, because 全部 is not turned
        // back on.
        List<City> mCityData = new ArrayList<>();
        for (City data:cities){
            City other = new City(data.id,data.name);
            other.setSelect(data.getSelect());
            //被点击item与除‘全部’外的其他item，相等取反；反之则不变
            if (data.id.equals(city.id)){
                other.setSelect(!city.getSelect());
            }
            /**
             * 防止被点击项在全部未选中的情况下，让全部不选中
             */
            if (!data.id.equals(city.id)&&data.id.isEmpty()){
                other.setSelect(false);
            }
            //防止全部在选中状态下点击，其他item为选中状态
            if (city.id.isEmpty()) {
                if (data.id.isEmpty()) {
                    other.setSelect(true);
                } else {
                    other.setSelect(false);
                }
            }
            mCityData.add(other);
        }
        mCityAdapter.setData(mCityData);
    }

    public class onProvinceItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The position indexes mData, which has the same order as the adapter's list. The
            // selection is worked out from mData's objects, so after the tap only rows with the
            // tapped id are selected.
            List<Province> mDataResult = onCheckProvinceSelected(mData.get(position));
            /**
             * 点击左侧不发网络请求，直接动态适配
             */
            mProvinceAdapter.setData(mDataResult);
        }
    }

    public class onCityItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The clicked row comes from the adapter's current list, so its flag reflects earlier
            // taps.
            List<City> dataList = mCityAdapter.getData();
            onCheckCitySelected(dataList, dataList.get(position));
        }
    }

    public void setOnWheelItemClickListener(OnSheetItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Passing null clears both preselection fields. mSelectCityList takes effect the next time a
     * city list is built, which happens after setSetoutData or a tap on another province.
     */
    public void setSelectProvince(Province province) {
        mSelectProvince = null;
        mSelectCityList = null;
        if (province == null) {
            return;
        }

        mSelectCityList = province.children;
        mSelectProvince = province;
    }

    private class onConfirmListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Takes the first selected province, or null if none, and every selected city except
            // the 全部 row, which has an empty id. With only 全部 selected, the city list is empty.
            // The dialog closes whether or not a listener is set.
            Province province = null;
            List<Province> dataProvinceList = mProvinceAdapter.getData();
            for (Province data : dataProvinceList) {
                if (data.getSelect()) {
                    province = data;
                    break;
                }
            }
            List<City> mDataCityList = new ArrayList<>();
            List<City> dataCityList = mCityAdapter.getData();
            for (City data : dataCityList) {
                if (!data.id.isEmpty()&&data.getSelect()) {
                    mDataCityList.add(data);
                }
            }
            if (mListener != null) {
                mListener.onClick(province, mDataCityList);
            }
            dialog.dismiss();
        }
    }

    private class onCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /**
     * Rows react to taps on rl_parent and show the select or normal drawable according to
     * getSelect().
     */
    private class CityAdapter extends BGARecyclerViewAdapter<City> {
        public CityAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.release_product_setout_city_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.rl_parent);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, City city) {
            helper.getTextView(R.id.tv_city).setText(city.name);
            ImageView imgButton = helper.getImageView(R.id.tv_city_status);
            if (city.getSelect()) {
                imgButton.setImageResource(R.drawable.g_order_pay_protocol_select);
            } else {
                imgButton.setImageResource(R.drawable.g_order_pay_protocol_normal);
            }
        }
    }

    /**
     * Binding a selected row also drives the city list, so the cities shown follow the selected
     * province that was last bound with a new id.
     */
    private class ProvinceAdapter extends BGARecyclerViewAdapter<Province> {
        public ProvinceAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.release_product_setout_province_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.tv_province);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Province model) {
            TextView textView = helper.getTextView(R.id.tv_province);

            textView.setText(model.name);

            // The city list is rebuilt only when a different province becomes selected, so
            // binding the same selected row again keeps the current city choices.
            if (model.getSelect()) {
                textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                if (model.id.equals(mCityProvinceId)) {
                    return;
                }
                //为市集合添加'全部'
                List<City> mCityDataList = new ArrayList<>();
                // The 全部 row has an empty id; onCheckCitySelected and the confirm listener
                // recognise it by that empty id.
                City cityAll = new City("", "全部");
                cityAll.setSelect(true);
                mCityDataList.add(cityAll);
                List<City> mCityList = model.children;
                // model.children is added as it is, so it must be non-null for a selected
                // province.
                mCityDataList.addAll(mCityList);
                /**
                 * 将已选中的城市集合与网络获取集合对比，
                 * 一致则选中status为true
                 */
                List<City> mResultCityList = new ArrayList<>();
                // Without a preselection, 全部 stays selected and each city keeps its own flag.
                if (mSelectCityList == null) {
                    mResultCityList.addAll(mCityDataList);
                } else {
                    // These City objects are the province's own children, so the flags set here
                    // also change them in mData. For example, with mSelectCityList holding only
                    // A's id, 全部 and B end up unselected and A selected.
                    for (City city : mCityDataList) {
                        String temp = city.id;
                        city.setSelect(false);
                        for (City select : mSelectCityList) {
                            if (temp.equals(select.id)) {
                                city.setSelect(true);
                            }
                        }
                        mResultCityList.add(city);
                    }
                }
                mCityAdapter.setData(mResultCityList);
                mCityProvinceId = model.id;
            } else {
                textView.setBackgroundColor(Color.parseColor("#F2F2F2"));
            }
        }
    }

    //获取网络数据
    private void getData() {
        // mData is created on first use; later calls keep the same list, which setSetoutData
        // clears and refills.
        if (mData == null) {
            mData = new ArrayList<>();
        }

        if (mPresenter == null) {
            mPresenter = new BReleaseProductGetSetOutPresenter(this);
        }
        //加载框
        LoadDialog.show(getContext(), "加载中...", false, false);
        // The loading dialog shown before this call stays up until hideLoading is called.
        mPresenter.getSetoutAction();
    }

    //清除数据
    public void clearData() {
        // Empties only the backing list; the adapters keep what they show until the next
        // setSetoutData.
        if (mData != null) {
            mData.clear();
        }
    }

    /**
     * Fetches the provinces again on every call; the dialog becomes visible in setSetoutData, not
     * here.
     */
    public void show() {
        getData();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Refills mData in place and resets mCityProvinceId so the selected province's city list is
     * rebuilt from the new data, then shows the dialog. The province adapter receives mData
     * itself, not a copy.
     */
    @Override
    public void setSetoutData(List<Province> list) {
        if (mData.size() > 0) {
            mData.clear();
        }
        mData.addAll(list);
        mCityProvinceId = null;
        mProvinceAdapter.setData(mData);
        dialog.show();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    /**
     * Success and error messages are only shown as long toasts.
     */
    @Override
    public void loadSuccess(String result) {
        ToastManager.showLongText(getContext(), result);
    }

    @Override
    public void loadError(String error) {
        ToastManager.showLongText(getContext(), error);
    }

    /**
     * Receives the selected province, or null, and the chosen cities, which never include the 全部
     * row.
     */
    public interface OnSheetItemClickListener {
        void onClick(Province province, List<City> cities);
    }
}
