package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;
import cn.bingoogolapple.badgeview.BGABadgeable;
import cn.bingoogolapple.badgeview.BGADragDismissDelegate;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.presenter.b.BTabPresenter;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.ui.fragment.b.BHomeFragment;
import com.brarenex.clt.supplier.ui.fragment.b.BReleaseTabFragment;
import com.brarenex.clt.supplier.ui.fragment.g.GMsgFragment;
import com.brarenex.clt.supplier.ui.fragment.photo.BPhotoFragment;
import com.brarenex.clt.supplier.ui.fragment.user.UserFragment;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.RefreshMessageManager;
import com.brarenex.clt.supplier.viewinterface.IRefreshMessageListener;
import com.brarenex.clt.supplier.viewinterface.b.IBTabInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Five-tab host. Index order home, photo, release, msg, user must agree across tabImgViews,
 * tabTextViews and the pager's fragment list.
 */
public class BTabActivity extends MvpActivity implements IRefreshMessageListener, IBTabInterface {

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private List<View> tabImgViews;
    private List<View> tabTextViews;
    private BGABadgeLinearLayout msgBadgeLayout;

    /**
     * Null until the first back press; it then holds the start of the double-press window.
     */
    protected Calendar lastBackTime = null;// 上一次点击返回键的时间，判断是否在间隔时间内点击返回键

    public BTabPresenter newPresenter() {
        return new BTabPresenter();
    }

    @Override
    public BasePresenter initPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_tab);
        ActivityManager.addActivity(this, "BTabActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both calls undo onCreate's addActivity and initListener's registerListtener; the keys
        // and the listener must match.
        ActivityManager.removeActivity("BTabActivity");
        RefreshMessageManager.getInstance().unRegisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The literal "all" is set while this screen is visible and notifications are off. onPause
        // reverses both, so every resume needs a matching pause.
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
        NIMClient.toggleNotification(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        NIMClient.toggleNotification(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its requestCode, goes to index 3, the message fragment by
        // constructor order. Reordering the fragments changes who receives it.
        Fragment msgFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + 3);
        if (msgFragment == null) {
            msgFragment = pagerAdapter.getItem(3);
        }
        msgFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView() {
        initTabIcons();
        initViewPager();
        initBadgeView();
    }

    @Override
    protected void initData() {
        findView(R.id.ll_home).setOnClickListener(new TabClickListener());
        findView(R.id.ll_photo).setOnClickListener(new TabClickListener());
        findView(R.id.ll_release).setOnClickListener(new TabClickListener());
        findView(R.id.ll_msg).setOnClickListener(new TabClickListener());
        findView(R.id.ll_user).setOnClickListener(new TabClickListener());

        msgBadgeLayout.getBadgeViewHelper().setDragDismissDelegage(new DragDismissListener());
    }

    @Override
    protected void initListener() {
        RefreshMessageManager.getInstance().registerListtener(this);
    }

    private void initTabIcons() {
        tabImgViews = new ArrayList<>();
        tabImgViews.add(findView(R.id.iv_home));
        tabImgViews.add(findView(R.id.iv_photo));
        tabImgViews.add(findView(R.id.iv_release));
        tabImgViews.add(findView(R.id.iv_msg));
        tabImgViews.add(findView(R.id.iv_user));

        tabTextViews = new ArrayList<>();
        tabTextViews.add(findView(R.id.tv_home));
        tabTextViews.add(findView(R.id.tv_photo));
        tabTextViews.add(findView(R.id.tv_release));
        tabTextViews.add(findView(R.id.tv_msg));
        tabTextViews.add(findView(R.id.tv_user));
    }

    private void initViewPager() {
        viewPager = (ViewPager) findView(R.id.vp_content);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The page-change listener is added after this, so no onPageSelected fires for page 0, and
        // its tab is styled by hand.
        viewPager.setCurrentItem(0);
        ((ImageView) getTabImgList().get(0)).setImageResource(R.drawable.tab_home_selector);
        ((TextView) getTabTextList().get(0)).setTextColor(getResources().getColor(R.color.u_tab_text_selector));
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    private void initBadgeView() {
        // This is the same ll_msg view that gets a tab click listener. It must be assigned before
        // initData sets the drag-dismiss delegate.
        msgBadgeLayout = (BGABadgeLinearLayout) findView(R.id.ll_msg);
    }

    @Override
    public void refreshMessageunReader(int unReadCount) {
        if (unReadCount > 0) {
            msgBadgeLayout.showCirclePointBadge();
            // Counts above 99 show "99+"; zero or negative hides the badge.
            msgBadgeLayout.showTextBadge(unReadCount > 99 ? "99+" : (unReadCount + ""));
        } else {
            msgBadgeLayout.hiddenBadge();
        }
    }

    @Override
    public void loadSuccess(String msg) {

    }

    @Override
    public void loadError(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    public void setTabCheckedByIndex(int index) {
        ((BTabPresenter) presenter).setTabCheckedByIndex(index);
    }

    @Override
    public List<View> getTabImgList() {
        return tabImgViews;
    }

    @Override
    public List<View> getTabTextList() {
        return tabTextViews;
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogManager.d("TAG", ">>>BseActivity--activitySize=" + ActivityManager.getActivitys().size());

            // Double-press to exit. A second press within 1500 ms clears all activities, opens the
            // launcher and finishes. Slower presses restart the window: presses at 0 and 1200 ms
            // exit, but 0 and 1600 ms toast again and time from 1600.
            if (lastBackTime == null) {
                showShortToast("再按一次退出程序");
                lastBackTime = Calendar.getInstance();
            } else {
                Calendar currentBackTime = Calendar.getInstance();
                long timeInterval = currentBackTime.getTime().getTime() - lastBackTime.getTime().getTime();
                // A negative interval, as when the clock moves backwards, counts as too slow
                // rather than exiting.
                if (0 <= timeInterval && timeInterval < 1500) {
                    ActivityManager.removeAllActivity();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    this.finish();
                } else {
                    showShortToast("再按一次退出程序");
                    lastBackTime = currentBackTime;
                }
            }
            // Consuming the key stops the base class from finishing on every press.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) { // 监控/拦截/屏蔽home键
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The five fragments are created once with the adapter, and getItem returns the same instances
     * each time.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();
        private BHomeFragment homeFragment = new BHomeFragment();
        private BPhotoFragment photoFragment = new BPhotoFragment();
        private BReleaseTabFragment releaseFragment = new BReleaseTabFragment();
        private GMsgFragment msgFragment = new GMsgFragment();
        private UserFragment userFragment = new UserFragment();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(homeFragment);
            fragments.add(photoFragment);
            fragments.add(releaseFragment);
            fragments.add(msgFragment);
            fragments.add(userFragment);
        }

        @Override
        public Fragment getItem(int position) {
            // Valid positions are 0 to 4; anything else throws IndexOutOfBoundsException.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((BTabPresenter) presenter).onTabChecked(v.getId());
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            ((BTabPresenter) presenter).onChangePageTabChecked(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class DragDismissListener implements BGADragDismissDelegate {
        @Override
        public void onDismiss(BGABadgeable badgeable) {
            ((BaseActivity) getContext()).clearAllUnread(true);
        }
    }
}
