package com.brarenex.clt.supplier.ui.fragment.g;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;
import cn.bingoogolapple.badgeview.BGABadgeable;
import cn.bingoogolapple.badgeview.BGADragDismissDelegate;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.recent.RecordRecentContact;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.RefreshMessageManager;
import com.brarenex.clt.supplier.utils.message.MessagePopup;
import com.brarenex.clt.supplier.viewinterface.IRefreshMessageListener;
import com.brarenex.clt.supplier.wy.team.TeamCreateHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商消息tab界面
 */
public class GMsgFragment extends BaseFragment implements IRefreshMessageListener {
    private RelativeLayout systemTab, sessionTab, validationTab;
    private BGABadgeTextView systemMsgText, sessionMsgText, validationMsgText;
    private ImageView systemCursor, sessionCursor, validationCursor;

    private ViewPager viewPager;
    private MessagePopup messagePopup;
    private TextView manageButton;
    /**
     * Mirrors the session page's manage mode. ManageClickListener reads the button label, not this
     * flag, so the label and this flag must always change together.
     */
    private boolean managing = false;// 是否处于管理消息状态

    private MessagePagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_msg_tab;
    }

    @Override
    protected void onInitExtras(Bundle extras) {

    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        initTabs();
    }

    @Override
    protected void bindListeners() {
        // Tab clicks are mapped to pager indexes in TabClickListener. The order 0 system, 1
        // session, 2 validation must match MessagePagerAdapter and selectTab.
        systemTab.setOnClickListener(new TabClickListener());
        sessionTab.setOnClickListener(new TabClickListener());
        validationTab.setOnClickListener(new TabClickListener());
        // Dragging the system badge away does nothing. Dragging the session badge away clears all
        // unread through the host activity. The validation badge gets no delegate.
        systemMsgText.getBadgeViewHelper().setDragDismissDelegage(new NoOpDismissDelegate());
        sessionMsgText.getBadgeViewHelper().setDragDismissDelegage(new DragDismissActivityDelegate());
        manageButton.setOnClickListener(new ManageClickListener());
    }

    private void initTabs() {
        // Views must be bound before resetTabColors and the page listener use them.
        bindViews();
        manageButton = findView(R.id.tv_delete_session);
        manageButton.setText("管理");
        manageButton.setVisibility(View.GONE);

        viewPager = findView(R.id.viewPager);
        pagerAdapter = new MessagePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        resetTabColors();
        // The page listener is attached only after this call, so the first tab's highlight is
        // applied by hand below rather than through selectTab.
        viewPager.setCurrentItem(0);
        systemMsgText.setTextColor(getResources().getColor(R.color.u_tab_text_selector));
        systemCursor.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 管理消息弹窗
     */
    private void showManagePopup() {
        // Built on first use only. Later taps on the manage label reuse this popup through
        // ManageClickListener.
        messagePopup = new MessagePopup(getContext());
        messagePopup.show(manageButton);
        messagePopup.setOnFunctionBtnListener(new MessagePopup.IFunctionBtnListener() {
            @Override
            public void manageMsg() {
                // Labels are cleared on every toggle, both when entering and when leaving manage
                // mode.
                RecordRecentContact.getInstance().clearLables();
                if (managing) {
                    manageButton.setText("管理");
                    pagerAdapter.setManageMode(false);
                } else {
                    manageButton.setText("取消");
                    pagerAdapter.setManageMode(true);
                }
                managing = !managing;
            }

            @Override
            public void createGroup() {
                startCreateGroup();
            }

        });
    }

    /**
     * 选择tab
     *
     * @param position int
     */
    public void selectTab(int position) {
        // Clears all three tabs first so exactly one stays highlighted. The manage button is shown
        // only on the session page, the only page setManageMode affects.
        resetTabColors();
        int color = getResources().getColor(R.color.u_tab_text_selector);
        if (position == 0) {// 系统消息
            systemMsgText.setTextColor(color);
            systemCursor.setVisibility(View.VISIBLE);
            manageButton.setVisibility(View.GONE);
        } else if (position == 1) {// 会话消息
            sessionMsgText.setTextColor(color);
            sessionCursor.setVisibility(View.VISIBLE);
            manageButton.setVisibility(View.VISIBLE);
        } else {// 验证消息
            validationMsgText.setTextColor(color);
            validationCursor.setVisibility(View.VISIBLE);
            manageButton.setVisibility(View.GONE);
        }
    }

    /**
     * Forces manage mode off whatever its current state, keeping flag, label and session page in
     * step.
     */
    public void resetManageState() {
        RecordRecentContact.getInstance().clearLables();

        managing = false;
        manageButton.setText("管理");
        pagerAdapter.setManageMode(false);
    }

    private void bindViews() {
        systemTab = findView(R.id.ll_system);
        systemMsgText = findView(R.id.tv_system_msg);
        systemCursor = findView(R.id.iv_system_cursor);

        sessionTab = findView(R.id.ll_session);
        sessionMsgText = findView(R.id.tv_session_msg);
        sessionCursor = findView(R.id.iv_session_cursor);

        validationTab = findView(R.id.validationLayout);
        validationMsgText = findView(R.id.tvValidationMsg);
        validationCursor = findView(R.id.ivValidationCursor);
    }

    private void resetTabColors() {
        systemMsgText.setTextColor(getResources().getColor(R.color.color3333));
        systemCursor.setVisibility(View.INVISIBLE);

        sessionMsgText.setTextColor(getResources().getColor(R.color.color3333));
        sessionCursor.setVisibility(View.INVISIBLE);

        validationMsgText.setTextColor(getResources().getColor(R.color.color3333));
        validationCursor.setVisibility(View.INVISIBLE);
    }

    /**
     * 选择联系人创建群
     */
    private void startCreateGroup() {
        // Request code 2 must match the check in onActivityResult.
        ContactSelectActivity.Option contactSelectOption = TeamHelper.getCreateContactSelectOption(null, 50);
        NimUIKit.startContactSelector(getContext(), contactSelectOption, 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onRegisterRefresh.
        RefreshMessageManager.getInstance().unRegisterListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data no group is created.
        if (requestCode == 2 && data != null) { // 选择联系人返回
            ArrayList<String> selected = data.getStringArrayListExtra(ContactSelectActivity.RESULT_DATA);
            // 创建群
            TeamCreateHelper.createAdvancedTeam(getContext(), selected);
        }
    }

    @Override
    protected void onRegisterRefresh() {
        RefreshMessageManager.getInstance().registerListtener(this);
    }

    /**
     * The host activity must be a BaseActivity, or this cast throws ClassCastException.
     */
    @Override
    protected void onLoadTitle() {
        ((BaseActivity) activity).refreshUnreadCount();
    }

    /**
     * 实时更新系统消息未读消息
     *
     * @param count
     */
    @Override
    public void refreshSystemMessageunReader(int count) {
        super.refreshSystemMessageunReader(count);
        // Counts above 99 are capped: 150 shows "99+", 7 shows "7". Zero or a negative count hides
        // the badge.
        if (count > 0) {
            systemMsgText.showCirclePointBadge();
            systemMsgText.showTextBadge(count > 99 ? "99+" : count + "");
        } else {
            systemMsgText.hiddenBadge();
        }
    }

    @Override
    public void refreshSessionMessageunReader(int count) {
        super.refreshSessionMessageunReader(count);
        // Same capping rule as the system badge.
        if (count > 0) {
            sessionMsgText.showCirclePointBadge();
            sessionMsgText.showTextBadge(count > 99 ? "99+" : count + "");
        } else {
            sessionMsgText.hiddenBadge();
        }
    }

    @Override
    public void refreshValidationMessageunReader(int count) {
        super.refreshValidationMessageunReader(count);
        // Same capping rule as the system badge.
        if (count > 0) {
            validationMsgText.showCirclePointBadge();
            validationMsgText.showTextBadge(count > 99 ? "99+" : count + "");
        } else {
            validationMsgText.hiddenBadge();
        }
    }

    /**
     * 消息分页管理器
     */
    private class MessagePagerAdapter extends FragmentPagerAdapter {
        /**
         * List order is the tab order used by selectTab and TabClickListener.
         */
        private List<BaseFragment> fragments = new ArrayList<>();
        private GMsgSystemFragment systemFragment;// 系统消息
        private GMsgSessionFragment sessionFragment;// 会话消息
        private GMsgValidationFragment validationFragment;// 验证消息

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
            systemFragment = new GMsgSystemFragment();
            sessionFragment = new GMsgSessionFragment();
            validationFragment = new GMsgValidationFragment();
            fragments.add(systemFragment);
            fragments.add(sessionFragment);
            fragments.add(validationFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                systemFragment = (GMsgSystemFragment) item;
            } else if (position == 1) {
                sessionFragment = (GMsgSessionFragment) item;
            } else if (position == 2) {
                validationFragment = (GMsgValidationFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Only the session page takes a manage mode; the other pages are untouched.
         */
        public void setManageMode(boolean manageMode) {
            sessionFragment.setManageMode(manageMode);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Any view other than the system and session tabs selects page 2.
            if (v.getId() == R.id.ll_system) {
                viewPager.setCurrentItem(0);
            } else if (v.getId() == R.id.ll_session) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(2);
            }
        }
    }

    private class ManageClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // The label is the state here: "管理" opens the popup, any other label leaves manage
            // mode directly. Changing the label text must keep this comparison and every setText
            // call in step.
            if ("管理".equals(manageButton.getText().toString())) {
                if (messagePopup != null) {
                    messagePopup.show(manageButton);
                } else {
                    showManagePopup();
                }
            } else {
                manageButton.setText("管理");
                pagerAdapter.setManageMode(false);
                managing = false;
            }
        }
    }

    private class DragDismissActivityDelegate implements BGADragDismissDelegate {

        /**
         * getContext() must be a BaseActivity for this cast to succeed.
         */
        @Override
        public void onDismiss(BGABadgeable badgeable) {
            ((BaseActivity) getContext()).clearAllUnread(true);
        }
    }

    private class NoOpDismissDelegate implements BGADragDismissDelegate {
        @Override
        public void onDismiss(BGABadgeable badgeable) {
        }
    }

}
