/*
 * Lets the user pick a quantity and a monthly duration for one BuyService and place an order for
 * it. The service arrives in the "selectService" extra; initListener passes it to
 * BServiceDetailsPresenter and requests pricing. The presenter answers through setDetails,
 * updatePrice, confirmSuccess and the loading callbacks. The presenter's getBuyService is the
 * shared state: the counters and the discount section read it and do nothing while it is null.
 * Each counter change clamps the value, updates the icons, rebuilds the discounts and requests a
 * new price, which the presenter reads through getNum and getDuration.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.BuyService;
import com.brarenex.clt.supplier.bean.BuyServiceDiscount;
import com.brarenex.clt.supplier.presenter.b.BServiceDetailsPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;

public class BServiceBuyActivity extends BaseActivity implements BServiceDetailsPresenter.ServiceDetailsDelegate {
    /**
     * Pull-to-refresh reloads nothing here; the layout is only ended again by its own listener and
     * by hideLoading.
     */
    private RefreshLayout refreshLayout;

    private TextView titleView;// 标题
    private TextView priceView; // 单价
    /**
     * Shown only when serviceCountType is 2 or 3.
     */
    private RelativeLayout numLayout; // 总条数布局
    private ImageView totalMinusButton;       //减按钮
    private TextView totalNumberView;//服务总数 数字
    private ImageView totalPlusButton;        //加按钮
    /**
     * Shown only when serviceCountType is 1 or 3.
     */
    private RelativeLayout durationLayout; // 包月时长布局
    private ImageView durationMinusButton; // 减
    private TextView durationNumberView; // 时间数字
    private ImageView durationPlusButton;  // 加
    private LinearLayout discountLayout;// 优惠布局
    private LinearLayout discountListLayout; // 优惠列表
    private TextView discountView;// 优惠 左侧优惠标题
    private TextView lessView;//优惠 右侧节省价格
    /**
     * Filled only by updatePrice, with the total price from the presenter.
     */
    private TextView combinedPriceView; // 组合价格

    // 参数
    private int totalCount = 1, durationCount = 1;//总条数、包月时长

    //逻辑
    private BServiceDetailsPresenter detailsPresenter = null; // 详情 presenter

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_service_buy);
        // The name must match the one passed to ActivityManager.removeActivity in onDestroy.
        ActivityManager.addActivity(this, "BServiceBuyActivity");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityManager.removeActivity("BServiceBuyActivity");

        // detailsPresenter is null if initListener never ran.
        if (detailsPresenter != null)
        {
            detailsPresenter.onDestroy();
            detailsPresenter = null;
        }
    }

    @Override
    protected void initView()
    {
        titleView = (TextView) findView(R.id.tv_title);
        priceView = (TextView) findView(R.id.tv_price);
        combinedPriceView = (TextView) findView(R.id.tv_combined);

        initRefreshLayout();
        initTotalControls();
        initDurationControls();
        initDiscountViews();
    }

    private void initRefreshLayout()
    {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);

        // 下拉刷新时直接结束刷新
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshlayout)
            {
                // Pull-to-refresh reloads nothing here. The listener only calls finishRefresh() on the layout
                // it is given.
                refreshlayout.finishRefresh();
            }
        });
    }

    /**
     * 初始化 总量 相关布局
     */
    private void initTotalControls()
    {
        numLayout = (RelativeLayout) findView(R.id.numLayout);
        totalMinusButton = (ImageView) findView(R.id.iv_total_jian);
        // Both buttons share one listener class, which tells minus from plus by view id.
        totalMinusButton.setOnClickListener(new TotalClickListener());
        totalNumberView = (TextView) findView(R.id.tv_total_number);
        totalPlusButton = (ImageView) findView(R.id.iv_total_jia);
        totalPlusButton.setOnClickListener(new TotalClickListener());
    }

    /**
     * 初始化 购买时长 相关布局
     */
    private void initDurationControls()
    {
        durationLayout = (RelativeLayout) findView(R.id.durationLayout);
        durationMinusButton = (ImageView) findView(R.id.iv_duration_jian);
        durationMinusButton.setOnClickListener(new DurationClickListener());
        durationNumberView = (TextView) findView(R.id.tv_duration_number);
        durationPlusButton = (ImageView) findView(R.id.iv_duration_jia);
        durationPlusButton.setOnClickListener(new DurationClickListener());
    }

    /**
     * 初始化 折扣 相关布局
     */
    private void initDiscountViews()
    {
        discountLayout = (LinearLayout) findView(R.id.discountLayout);
        discountListLayout = (LinearLayout) findView(R.id.discountListLayout);
        discountView = (TextView) findView(R.id.tvDiscount);
        lessView = (TextView) findView(R.id.tvLess);
    }

    /**
     * 展示服务
     */
    public void showService(BuyService service)
    {
        // Resets both counters, so every service shown, including a reload, starts from 1.
        totalCount = 1;  //总条数 重置
        durationCount = 1; // 时长 重置

        titleView.setText(service.getName()); // 标题
        priceView.setText("\u00a5" + service.getUnitPrice()); // 价格

        // Each of these calls ends in refreshDiscount, so one showService rebuilds the discount
        // rows and requests the price twice.
        refreshTotalNumber();  //刷新总条数
        refreshDurationNumber();   // 更新时间数

        // Type 3 shows both counters, 1 only duration, 2 only quantity, and any other value hides
        // both. Hidden counters still hold 1, and that value is still read by getNum and
        // getDuration.
        if (service.serviceCountType == 3)
        {
            numLayout.setVisibility(View.VISIBLE);
            durationLayout.setVisibility(View.VISIBLE);
        }
        else if (service.serviceCountType == 1)
        {
            numLayout.setVisibility(View.GONE);
            durationLayout.setVisibility(View.VISIBLE);
        }
        else if (service.serviceCountType == 2)
        {
            numLayout.setVisibility(View.VISIBLE);
            durationLayout.setVisibility(View.GONE);
        }
        else// 默认
        {
            numLayout.setVisibility(View.GONE);
            durationLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initData()
    {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.btn_buy).setOnClickListener(new ConfirmClickListener());
    }

    @Override
    protected void initListener()
    {
        showLoading("\u52a0\u8f7d\u4e2d...");

        if (detailsPresenter == null)
        {
            detailsPresenter = new BServiceDetailsPresenter(this);
        }
        // getSelectService returns null when the intent has no extras, and that null is passed on
        // to the presenter.
        detailsPresenter.setSelectService(getSelectService());
        detailsPresenter.getServerPriceAction();
    }

    //获取 选中的服务
    public BuyService getSelectService()
    {
        Bundle bundle = getIntent().getExtras();
        if (null == bundle)
        {
            return null;
        }
        // Reads the key under which BServiceActivity stores the tapped item.
        return (BuyService) bundle.getSerializable("selectService");
    }


    // 总条数 计算
    private void refreshTotalNumber()
    {
        // Returns before touching the view or the count while the presenter has no service yet.
        BuyService service = detailsPresenter.getBuyService();
        if (service == null)
        {
            return;
        }

        int maxNum = service.maxNumAdd; // 总条数最大值
        // Clamps to the range 1 to maxNumAdd. For example, with a maximum of 5, plus from 5 gives
        // 6 and is clamped back to 5, and minus from 1 gives 0 and is raised to 1.
        if (totalCount <= 1) // 总条数小于等于1
        {
            totalCount = 1;
        }
        else if (totalCount >= maxNum) // 总条数 大于等于当前最大值
        {
            totalCount = maxNum;
        }

        // Only the icons change at a limit. Both buttons keep their listeners, so a click past a
        // limit is undone by the clamp above. The normal drawable marks a button at its limit, and
        // the select drawable marks one that is usable.
        if (totalCount <= 1)
        {
            totalCount = 1;
            // 减号不可用
            totalMinusButton.setImageResource(R.drawable.buy_service_dialog_jian_normal);
            // 加号可用
            totalPlusButton.setImageResource(R.drawable.buy_service_dialog_jia_select);
        }
        else if (1 < totalCount && totalCount < maxNum)
        {

            // 减号可用
            totalMinusButton.setImageResource(R.drawable.buy_service_dialog_jian_select);
            // 加号可用
            totalPlusButton.setImageResource(R.drawable.buy_service_dialog_jia_select);
        }
        else if (totalCount > maxNum)
        {
            totalCount = maxNum;

            // 减号可用
            totalMinusButton.setImageResource(R.drawable.buy_service_dialog_jian_select);
            // 加号不可用
            totalPlusButton.setImageResource(R.drawable.buy_service_dialog_jia_normal);
        }

        // 数量等于 最大
        if (totalCount == maxNum)
        {
            // 如果 最大值只有 1
            if (maxNum == 1)
            {
                // 减号不可用
                totalMinusButton.setImageResource(R.drawable.buy_service_dialog_jian_normal);
                // 加号不可用
                totalPlusButton.setImageResource(R.drawable.buy_service_dialog_jia_normal);
            }
            else
            {
                // 减号可用
                totalMinusButton.setImageResource(R.drawable.buy_service_dialog_jian_select);
                // 加号不可用
                totalPlusButton.setImageResource(R.drawable.buy_service_dialog_jia_normal);
            }
        }

        // getNum parses this text back, so the number shown is the quantity sent to the presenter.
        totalNumberView.setText(totalCount + "");

        // Every quantity change recomputes the discounts and, through refreshDiscount, requests a
        // new price.
        refreshDiscount();
    }

    // 时长 计算
    private void refreshDurationNumber()
    {
        BuyService service = detailsPresenter.getBuyService();
        if (service == null)
        {
            return;
        }

        // Same clamping and icon rules as refreshTotalNumber, but for durationCount and bounded by
        // maxDateNumAdd. For example, a maximum of 1 leaves both icons in the normal drawable.
        int maxNum = service.maxDateNumAdd; // 时长最大值
        if (durationCount <= 1) // 时长小于等于1
        {
            durationCount = 1;
        }
        else if (durationCount >= maxNum) // 时长 大于等于当前最大值
        {
            durationCount = maxNum;
        }

        if (durationCount <= 1)
        {
            durationCount = 1;
            // 减号不可用
            durationMinusButton.setImageResource(R.drawable.buy_service_dialog_jian_normal);
            // 加号可用
            durationPlusButton.setImageResource(R.drawable.buy_service_dialog_jia_select);
        }
        else if (1 < durationCount && durationCount < maxNum)
        {

            // 减号可用
            durationMinusButton.setImageResource(R.drawable.buy_service_dialog_jian_select);
            // 加号可用
            durationPlusButton.setImageResource(R.drawable.buy_service_dialog_jia_select);
        }
        else if (durationCount > maxNum)
        {
            durationCount = maxNum;
            // 减号可用
            durationMinusButton.setImageResource(R.drawable.buy_service_dialog_jian_select);
            // 加号不可用
            durationPlusButton.setImageResource(R.drawable.buy_service_dialog_jia_normal);
        }


        // 数量等于 最大
        if (durationCount == maxNum)
        {
            // 如果 最大值只有 1
            if (maxNum == 1)
            {
                // 减号不可用
                durationMinusButton.setImageResource(R.drawable.buy_service_dialog_jian_normal);
                // 加号不可用
                durationPlusButton.setImageResource(R.drawable.buy_service_dialog_jia_normal);
            }
            else
            {
                // 减号可用
                durationMinusButton.setImageResource(R.drawable.buy_service_dialog_jian_select);
                // 加号不可用
                durationPlusButton.setImageResource(R.drawable.buy_service_dialog_jia_normal);
            }
        }
        // getDuration parses this text back, so the number shown is the duration sent to the
        // presenter.
        durationNumberView.setText(durationCount + "");

        refreshDiscount();
    }

    //刷新优惠
    private void refreshDiscount()
    {
        BuyService service = detailsPresenter.getBuyService();
        if (service == null)
        {
            return;
        }

        // Updates the presenter's shared BuyService with the current counts; rebateName and
        // rebates are read only after this call.
        service.updateDiscount(totalCount, durationCount);
        discountView.setText(service.rebateName);//总标题

        if (service.isDiscount())
        {
            discountLayout.setVisibility(View.VISIBLE);

            // Clears the old rows first, so repeated calls do not stack duplicate discount
            // entries.
            discountListLayout.removeAllViews();
            TextView textView;
            for (BuyServiceDiscount serverDiscount : service.rebates)
            {

                textView = new TextView(getContext());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // dip2px converts density-independent sizes to pixels: a 10 dp gap below each row,
                // 12 dp left padding, 30 dp right padding and 6 dp top and bottom padding.
                params.setMargins(0, 0, 0, ScreenUtil.dip2px(10));
                textView.setLayoutParams(params);
                int padding_horizontal = ScreenUtil.dip2px(12);
                int padding_vertical = ScreenUtil.dip2px(6);
                textView.setPadding(padding_horizontal, padding_vertical, ScreenUtil.dip2px(30), padding_vertical);

                textView.setBackgroundResource(R.drawable.b_service_basis_sale_bg);

                textView.setTextColor(Color.parseColor("#666666"));
                // The single-argument setTextSize takes scaled pixels, so this is 12 sp.
                textView.setTextSize(12);

                //子标题
                textView.setText(serverDiscount.rebateName);
                discountListLayout.addView(textView);
            }
        }
        else
        {
            discountLayout.setVisibility(View.GONE);
        }

        // Every counter change opens a dialog with an empty message and asks for a new price;
        // hideLoading closes it when the presenter reports back.
        showLoading("");
        detailsPresenter.getServerPriceAction();
    }


    /**
     * showService 回调
     */
    @Override
    public void setDetails(BuyService service)
    {
        // The presenter delivers its service here, and showService then resets both counters and
        // rebuilds the whole screen.
        showService(service);
    }

    /**
     * 刷新价格 回调
     */
    @Override
    public void updatePrice(double totalPrice, double lessPrice)
    {
        // The total is shown as the plain double text. A saving of exactly 0 shows one fixed
        // message, and any other value is appended to a prefix.
        combinedPriceView.setText("" + totalPrice);
        String less = lessPrice == 0 ? "\u65e0\u4f18\u60e0\u4fe1\u606f" : "\u7701\uff1a \u00a5" + lessPrice;
        lessView.setText(less);
    }

    /**
     * confirmOrderAction 回调
     */
    @Override
    public void confirmSuccess(long orderId)
    {
        Bundle bundle = new Bundle();
        // The order id is passed on as a String under "orderId".
        bundle.putString("orderId", orderId + "");
        navigateTo(getContext(), BOrderPayActivity.class, bundle);
    }

    @Override
    public void showLoading(String message)
    {
        LoadDialog.show(getContext(), message, false, true);
    }

    @Override
    public void hideLoading()
    {
        // Also ends any pull-to-refresh that is still running.
        LoadDialog.dismiss(getContext());
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadSuccess(String message)
    {
        showShortToast(message);
    }

    @Override
    public void loadError(String message)
    {
        showShortToast(message);
    }

    @Override
    public Context getContext()
    {
        return this;
    }


    @Override
    public long getServerId()
    {
        // Returns -1 when the intent carried no service, otherwise that service's packageId.
        BuyService service = getSelectService();
        if (service == null)
        {
            return -1;
        }
        return service.packageId;
    }


    /**
     * 传参
     */
    @Override
    public int getNum()
    {
        // Reads the displayed quantity rather than totalCount and returns -1 for empty text. In
        // this class the text is only set from totalCount, so it parses as an int.
        String num = totalNumberView.getText().toString();
        if (num.isEmpty())
        {
            return -1;
        }
        else
        {
            return Integer.valueOf(num);
        }
    }

    /**
     * 传参 时间
     */
    @Override
    public int getDuration()
    {
        // Reads the displayed duration and returns -1 for empty text, the same way getNum does for
        // the quantity.
        String dateNo = durationNumberView.getText().toString();
        if (dateNo.isEmpty())
        {
            return -1;
        }
        else
        {
            return Integer.valueOf(dateNo);
        }
    }

    @Override
    public int getServerType()
    {
        // Returns 0 in every case.
        return 0;
    }


    /** ===============================================点击事件===========================================*/
    public class BackClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    }

    /**
     * 确认购买
     */
    public class ConfirmClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The dialog stays open until the presenter calls hideLoading; a successful order
            // arrives at confirmSuccess.
            showLoading("\u52a0\u8f7d\u4e2d...");
            detailsPresenter.onConfirmOrderAction();// 确认订单
        }
    }

    /**
     * 点击 总条数加减
     */
    public class TotalClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // A view with any other id leaves the count unchanged but still refreshes the display.
            int id = v.getId();
            if (id == R.id.iv_total_jian) // 减
            {
                // The count can briefly leave its range, for example 0 after minus at 1;
                // refreshTotalNumber clamps it back.
                totalCount--;
            }
            else if (id == R.id.iv_total_jia) // 加
            {
                totalCount++;
            }


            refreshTotalNumber();
        }

    }

    /**
     * 点击 时长 加减
     */
    public class DurationClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Same pattern as TotalClickListener, for the duration buttons.
            int id = v.getId();
            if (id == R.id.iv_duration_jian)
            {
                // The count can briefly reach 0 or exceed the maximum; refreshDurationNumber
                // clamps it.
                durationCount--;
            }
            else if (id == R.id.iv_duration_jia)
            {
                durationCount++;
            }

            refreshDurationNumber();
        }

    }

}
