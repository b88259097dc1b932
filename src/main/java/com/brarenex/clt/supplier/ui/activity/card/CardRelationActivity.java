/*
 * Shows four counts taken from a business card: contacts, swaps, companies and positions. Each
 * count leads to a list screen. If the launching intent carries a serialized card under "Card", it
 * is shown directly. Otherwise an automatic pull refresh creates a MyCardPresenter, which fetches
 * the card and returns it through setCardData and hideLoading. The title bar goes from transparent
 * to opaque white as the page scrolls, switching its icon, text colours and divider once it is
 * mostly opaque.
 */
package com.brarenex.clt.supplier.ui.activity.card;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.card.BaseCard;
import com.brarenex.clt.supplier.presenter.card.MyCardPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

/**
 * 人脉关系界面
 */

public class CardRelationActivity extends BaseActivity implements MyCardPresenter.IGetMyCardDelegate {

    private RefreshLayout refreshLayout;
    private TextView backTitle;
    private ImageView backIcon;
    private ImageView titleBarIcon;
    private TextView titleBarText;
    private View titleBarLine;
    /**
     * The bar's base colour, plus the scroll range in pixels that alphaForScroll maps onto alpha 0
     * to 255.
     */
    private int titleBarColor = Color.WHITE;
    private int alphaStart = 50;
    private int alphaEnd = 300;

    private TextView relationTotal;
    private TextView swapTotal;
    private TextView companyTotal;
    private TextView positionTotal;

    private MyCardPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_relation);

        ActivityManager.addActivity(this,"CardRelationActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("CardRelationActivity");
        // The presenter only exists if a refresh has run, so it is null when the card came from
        // the intent.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initTitleViews();
    }

    @Override
    protected void initData() {
        findView(R.id.ic_title_back).setOnClickListener(new BackClickListener());
        relationTotal.setOnClickListener(new CardListClickListener());
        findView(R.id.swapLayout).setOnClickListener(new SwapClickListener());
        findView(R.id.companyLayout).setOnClickListener(new CompanyClickListener());
        findView(R.id.positionLayout).setOnClickListener(new PositionClickListener());

    }

    @Override
    protected void initListener() {
        // A card passed in by the caller is displayed without a network request; otherwise
        // autoRefresh runs RefreshListener, which creates the presenter and fetches the card.
        BaseCard data = getCard();
        if (data == null) {
            refreshLayout.autoRefresh();
        } else {
            setCardData(data);
        }

    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        // The final call wins, so load-more is off and only pull-to-refresh is active.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initTitleViews() {
        backIcon = findView(R.id.iv_base_title_back);
        backTitle = findView(R.id.tv_base_title_back);
        titleBarIcon = findView(R.id.iv_title_bar);
        titleBarText = findView(R.id.tv_title_bar);
        titleBarLine = findView(R.id.v_title_bar);
        // The divider stays hidden until the scroll handler finds the bar opaque enough.
        titleBarLine.setVisibility(View.INVISIBLE);

        //顶部渐变状态栏
        CustomNestedScrollView scrollView = findView(R.id.ns_u_product_details);
        scrollView.setScrollListener(new ScrollListener());

        //人脉关系信息-start
        relationTotal = findView(R.id.tvRelationTotal);
        swapTotal = findView(R.id.tvSwapTotal);
        companyTotal = findView(R.id.tvCompanyTotal);
        positionTotal = findView(R.id.tvPositionTotal);
        //人脉关系信息-end

    }

    public class ScrollListener implements CustomNestedScrollView.NestedScrollViewListener {

        @Override
        public void onScrollChanged(CustomNestedScrollView scrollView, int l, int t) {
            // Example: at scroll 150, alpha is (150 - 50) / 250 * 255 = 102.
            int titleBarAlpha = alphaForScroll(t);

            if (titleBarIcon != null) {
                int color = ColorUtils.setAlphaComponent(titleBarColor, titleBarAlpha);
                titleBarIcon.setBackgroundColor(color);
            }
            // At alpha 100 or more the bar counts as light, so the controls switch to dark colours
            // and the divider appears; with the current range this happens from about scroll 149
            // onward.
            if (titleBarAlpha >= 100) {
                backIcon.setImageResource(R.drawable.u_base_title_back_blue);
                backTitle.setTextColor(Color.parseColor("#0075FF"));
                titleBarText.setTextColor(Color.parseColor("#333333"));
                titleBarLine.setVisibility(View.VISIBLE);
            } else {
                backIcon.setImageResource(R.drawable.u_base_title_back_white);
                backTitle.setTextColor(Color.parseColor("#FFFFFF"));
                titleBarText.setTextColor(Color.parseColor("#FFFFFF"));
                titleBarLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 根据滚动距离获取透明度
     * @param scrollY 滚动距离
     */
    private int alphaForScroll(float scrollY) {
        // With a non-zero start, scroll at or below 50 gives 0, scroll at or above 300 gives 255,
        // and values between ramp linearly; scroll 175 gives 127.
        if (alphaStart != 0) {
            if (scrollY <= alphaStart) {
                return 0;
            } else if (scrollY >= alphaEnd) {
                return 255;
            } else {
                // scrollY is a float, so the division keeps its fraction; the result is truncated
                // to an int at the end.
                float alpha = (scrollY - alphaStart) / (alphaEnd - alphaStart) * 255;
                return (int) alpha;
            }
        } else {
            if (scrollY >= alphaEnd) {
                return 255;
            } else {
                // With alphaStart at 0, alpha is (alphaEnd - scrollY) / alphaEnd * 255, e.g. 127
                // at scroll 150 for an end of 300; the fields as initialised never reach this
                // branch.
                float alpha = (alphaEnd - scrollY) / alphaEnd * 255;
                return (int) alpha;
            }
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * 跳转到名片列表
     */
    public class CardListClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            navigateTo(getContext(), CardListActivity.class);
        }
    }

    /**
     * 跳转到交换名片记录
     */
    public class SwapClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each list screen gets a display title and a SwapType value: history here, company
            // and position in the next two listeners.
            Bundle bundle = new Bundle();
            bundle.putString("title", "名片交换次数");
            bundle.putString("SwapType", "history");
            navigateTo(getContext(), CardSwapListActivity.class, bundle);
        }
    }

    /**
     * 跳转到所在公司界面
     */
    public class CompanyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "所在公司");
            bundle.putString("SwapType", "company");
            navigateTo(getContext(), CardSwapListActivity.class, bundle);
        }
    }

    /**
     * 跳转到职位界面
     */
    public class PositionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "职位属性");
            bundle.putString("SwapType", "position");
            navigateTo(getContext(), CardSwapListActivity.class, bundle);
        }
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Created on the first refresh and reused by later pulls.
            if(presenter == null) {
                presenter = new MyCardPresenter(CardRelationActivity.this);
            }
            presenter.getMyCardAction();
        }
    }

    @Override
    public void hideLoading() {
        // No dialog is used on this page, so only the refresh header needs ending.
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadSuccess(String result) {
        showShortToast(result);
    }

    @Override
    public void loadError(String result) {
        showShortToast(result);
    }

    public BaseCard getCard() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return null;
        }
        // getSerializable returns null when the key is absent, which sends initListener down the
        // refresh path.
        return (BaseCard) bundle.getSerializable("Card");
    }

    @Override
    public void setCardData(BaseCard card) {
        // Counts are concatenated into strings so setText receives text; passing an int would be
        // read as a string resource id.
        relationTotal.setText(card.getNameCardCount() + "");
        swapTotal.setText(card.getSwapCount() + "");
        companyTotal.setText(card.getCompanyCount() + "");
        positionTotal.setText(card.getPositionCount() + "");
    }

    @Override
    public Context getContext() {
        return this;
    }
}
