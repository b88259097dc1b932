/*
 * Business-card detail screen that loads one card through CardInfoPresenter and fills the detail
 * views in setCardData; the presenter reads the account id and type from this activity's intent
 * extras. Scrolling the CustomNestedScrollView moves the title bar from transparent with white
 * icons to opaque with blue icons and a divider. Pull-to-refresh reloads the card. Calling and
 * copying the email both use the card held by the presenter, and calling goes through a CALL_PHONE
 * permission request whose grant lands in callPhone.
 */
package com.brarenex.clt.supplier.ui.activity.card;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.card.BaseCard;
import com.brarenex.clt.supplier.presenter.card.CardInfoPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.ClipboardManagerUtils;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

/*
 *  名片详情
 */
public class CardDetailsActivity extends BaseActivity implements CardInfoPresenter.IGetCardInfoDelegate {

    private RefreshLayout refreshLayout;
    private CardInfoPresenter presenter;
    private ImageView backIcon;
    private TextView backTitleView;
    private ImageView titleBarIcon;
    private TextView titleBarTitleView;
    private View titleBarDivider;
    private int titleBarColor = Color.WHITE;
    /**
     * The title bar stays fully transparent up to scrollY 50 and is opaque from 300;
     * calcTitleAlpha ramps between the two.
     */
    private int alphaStart = 50;
    private int alphaEnd = 300;

    //数据信息
    private TextView phoneView;
    private TextView companyView;
    private TextView typeView;
    private TextView nameView;
    private TextView companyMsgView;
    private TextView phoneMsgView;
    private TextView emailView;
    private TextView addressView;
    private TextView typeMsgView;
    private TextView descriptionView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_details);
        ActivityManager.addActivity(this, "CardDetailsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("CardDetailsActivity");
        if (this.presenter != null) {
            this.presenter.onDestroy();
            this.presenter = null;
        }
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initViews();
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        // This later setEnableLoadMore(false) overrides the earlier true, so only pull-to-refresh
        // is active on this screen.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initViews() {
        //返回
        backIcon = findView(R.id.iv_base_title_back);
        backTitleView = findView(R.id.tv_base_title_back);
        titleBarIcon = findView(R.id.iv_title_bar);
        titleBarTitleView = findView(R.id.tv_title_bar);
        titleBarDivider = findView(R.id.v_title_bar);
        // The divider starts hidden to match the transparent bar at scroll 0; ScrollListener shows
        // it once alpha reaches 100.
        titleBarDivider.setVisibility(View.INVISIBLE);
        //顶部区域
        CustomNestedScrollView scrollView = findView(R.id.ns_u_product_details);
        scrollView.setScrollListener(new ScrollListener());

        //数据信息
        phoneView = findView(R.id.tvPhone);
        companyView = findView(R.id.tvCompany);
        typeView = findView(R.id.tvType);
        nameView = findView(R.id.tvName);
        companyMsgView = findView(R.id.tvCompanyMsg);
        phoneMsgView = findView(R.id.tvPhoneMsg);
        emailView = findView(R.id.tvEmail);
        addressView = findView(R.id.tvAddress);
        typeMsgView = findView(R.id.tvTypeMsg);
        descriptionView = findView(R.id.tvDescription);
    }

    @Override
    protected void initData() {
        findView(R.id.ic_title_back).setOnClickListener(new BackClickListener());//返回
        findView(R.id.callLayout).setOnClickListener(new CallClickListener());//电话
        findView(R.id.copyLayout).setOnClickListener(new CopyEmailClickListener());//复制邮箱
    }

    @Override
    protected void initListener() {
        if (this.presenter == null) {
            this.presenter = new CardInfoPresenter(this);
        }
        // The dialog is shown only for the first load; RefreshListener starts no dialog, and
        // hideLoading closes the dialog and the refresh header alike.
        LoadDialog.show(getContext(), "加载中...", false, true);
        presenter.getCardInfoAction();
    }

    /**
     * 名片滑动监听事件
     */
    public class ScrollListener implements CustomNestedScrollView.NestedScrollViewListener {
        @Override
        public void onScrollChanged(CustomNestedScrollView nestedScrollView, int scrollX, int scrollY) {
            // The bar's background is white with this alpha (0 to 255). Below 100 the bar is still
            // mostly see-through, so white icons are used; from 100 on, dark ones. With the
            // current bounds the switch falls between scrollY 148 (alpha 99) and 149 (alpha 100).
            int alpha = calcTitleAlpha(scrollY);
            if (titleBarIcon != null) {
                titleBarIcon.setBackgroundColor(ColorUtils.setAlphaComponent(titleBarColor, alpha));
            }
            if (alpha < 100) {
                backIcon.setImageResource(R.drawable.u_base_title_back_white);
                backTitleView.setTextColor(Color.parseColor("#FFFFFF"));
                titleBarTitleView.setTextColor(Color.parseColor("#FFFFFF"));
                titleBarDivider.setVisibility(View.INVISIBLE);
            } else {
                backIcon.setImageResource(R.drawable.u_base_title_back_blue);
                backTitleView.setTextColor(Color.parseColor("#0075FF"));
                titleBarTitleView.setTextColor(Color.parseColor("#333333"));
                titleBarDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 计算titleBar的透明度
     */
    private int calcTitleAlpha(float scrollY) {
        // A linear ramp between alphaStart and alphaEnd, clamped to 0 and 255. Because scrollY is
        // a float the division keeps its fraction: scrollY 175 gives (125 / 250) * 255 = 127.5,
        // which is truncated to 127.
        if (alphaStart != 0) {
            if (scrollY <= alphaStart) {
                return 0;
            } else if (scrollY >= alphaEnd) {
                return 255;
            } else {
                return (int) (((scrollY - alphaStart) / (alphaEnd - alphaStart)) * 255);
            }
        } else {
            if (scrollY >= alphaEnd) {
                return 255;
            } else {
                return (int) (((alphaEnd - scrollY) / alphaEnd) * 255);
            }
        }
    }

    /**
     * 点击事件
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CardDetailsActivity.this.finish();
        }
    }

    /**
     * 下拉刷新
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Refetches the card; hideLoading is where the refresh header is finished.
            presenter.getCardInfoAction();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Dismisses the dialog and finishes the refresh header together, so the same callback serves
     * both the first load and later refreshes.
     */
    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadSuccess(String message) {
        showShortToast(message);
    }

    @Override
    public void loadError(String error) {
        showShortToast(error);
    }

    private Bundle getIntentBundle() {
        return getIntent().getExtras();
    }

    @Override
    public String getAccountId() {
        // Bundle.getString returns null for a missing key, so "" comes back only when the intent
        // carries no extras at all.
        Bundle bundle = getIntentBundle();
        if (bundle == null) {
            return "";
        }
        return bundle.getString("accountId");
    }

    @Override
    public String getAccountType() {
        Bundle bundle = getIntentBundle();
        if (bundle == null) {
            return "";
        }
        return bundle.getString("accountType");
    }

    @Override
    public void setCardData(BaseCard card) {
        // Phone, company and position each appear twice, once in the header block and once in the
        // detail rows.
        phoneView.setText(card.getPhone());
        companyView.setText(card.getCompany());
        typeView.setText(card.getPositionStr());
        nameView.setText(card.getName());
        companyMsgView.setText(card.getCompany());
        phoneMsgView.setText(card.getPhone());
        emailView.setText(card.getEmail());
        addressView.setText(card.getAddress());
        typeMsgView.setText(card.getPositionStr());
        descriptionView.setText(card.getDescription());
    }

    /**
     * 打电话
     */
    public class CallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The card has to be loaded before a call. The permission request is asynchronous, and
            // its grant reaches callPhone through onRequestPermissionsResult.
            if (presenter.getCard() == null) {
                loadError("名片信息有误！");
                return;
            }

            // Request code 1001 ties this request to the PermissionSuccess annotation on
            // callPhone.
            kr.co.namee.permissiongen.PermissionGen.with(CardDetailsActivity.this)
                    .addRequestCode(1001)
                    .permissions(new String[]{Manifest.permission.CALL_PHONE})
                    .request();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result to PermissionGen is what lets it invoke the method annotated with
        // the matching request code.
        kr.co.namee.permissiongen.PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Runs after CALL_PHONE is granted for request 1001. It reads the raw phone field, refuses an
     * empty number, and checks the permission again before starting ACTION_CALL, which places the
     * call directly instead of opening the dialer.
     */
    @kr.co.namee.permissiongen.PermissionSuccess(requestCode = 1001)
    private void callPhone() {
        String phone = presenter.getCard().phone;
        if (phone.isEmpty()) {
            loadError("电话号码有误！");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    /**
     * 复制邮箱
     */
    public class CopyEmailClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Uses the same loaded-card guard as calling, copies the raw email field, and reports
            // the result through loadSuccess, which only shows a toast.
            BaseCard card = presenter.getCard();
            if (card == null) {
                loadError("名片信息有误！");
                return;
            }
            String email = card.email;
            if (email.isEmpty()) {
                loadError("该名片没有邮箱！");
                return;
            }
            ClipboardManagerUtils.copyToClipboard(email);
            loadSuccess("邮箱已复制到粘贴板。");
        }
    }
}
