/*
 * Shows a three-page first-run guide that turns itself every two seconds and then leads to login.
 * initView fills the pager from the parallel TITLES, DESCS and COLORS arrays and starts the timer.
 * nextPage moves one page per tick and reposts itself until the last page, where the next tick
 * calls enterLogin. The skip and start buttons call enterLogin directly, which cancels the timer,
 * records that the guide has been seen, opens login and finishes this activity.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.ui.activity.user.UserLoginActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;

/**
 * @function: 第一次启动的引导页，看完（或跳过）后进入登录页
 * <p>
 * The pages turn by themselves every PAGE_TIME ms and the last one goes on to login.
 * Leaving the guide stores FIRST = false in the "FIRST_FLAG" settings that GWelcomeActivity
 * reads, so later starts go past it.
 */
public class GGuideActivity extends BaseActivity {

    /**
     * TITLES, DESCS and COLORS are read at the same position, and TITLES.length sets the page
     * count, so the other two arrays need at least as many entries.
     */
    private static final String[] TITLES = {"发布产品", "相册推文", "客商对接"};
    private static final String[] DESCS = {
            "一键发布旅游产品\n多站点同步展示",
            "产品图片、推文\n一键分享到微信好友和朋友圈",
            "消息、订单、数据统计\n随时随地掌握"};
    private static final int[] COLORS = {Color.parseColor("#1E88E5"), Color.parseColor("#26A69A"), Color.parseColor("#FB8C00")};

    private static final long PAGE_TIME = 2000;

    /**
     * Created with the activity, so nextPage runs on the main thread; it is cancelled in
     * enterLogin and onDestroy so that no tick fires after the guide is left.
     */
    private final Handler handler = new Handler();
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // Advances from whatever page is current, so a manual swipe is continued from. With
            // three pages, 2000 ms shows page 2 and 4000 ms shows page 3, and the tick at 6000 ms
            // finds next = 3, which is not below 3, and enters login.
            int next = viewPager.getCurrentItem() + 1;
            if (next < TITLES.length) {
                viewPager.setCurrentItem(next);
                handler.postDelayed(this, PAGE_TIME);
            } else {
                enterLogin();
            }
        }
    };

    private ViewPager viewPager;
    private TextView startView;
    private TextView indexView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_guide);
        ActivityManager.addActivity(this, "GGuideActivity");
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(nextPage);
        super.onDestroy();
        ActivityManager.removeActivity("GGuideActivity");
    }

    @Override
    protected void initView() {
        viewPager = findView(R.id.vp_guide);
        startView = findView(R.id.tv_guide_start);
        indexView = findView(R.id.tv_guide_index);
        viewPager.setAdapter(new GuidePagerAdapter());
        // The first page is set up by hand because onPageSelected is not reported for the page
        // shown at start.
        showPage(0);
        handler.postDelayed(nextPage, PAGE_TIME);
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        findView(R.id.tv_guide_skip).setOnClickListener(new EnterClickListener());
        startView.setOnClickListener(new EnterClickListener());
    }

    /**
     * "立即体验" shows on the last page only.
     */
    private void showPage(int position) {
        // With three titles, position 2 shows the start button and sets the index to 3/3, while
        // position 0 hides it and shows 1/3.
        startView.setVisibility(position == TITLES.length - 1 ? View.VISIBLE : View.GONE);
        indexView.setText((position + 1) + "/" + TITLES.length);
    }

    /**
     * 进入登录页
     */
    private void enterLogin() {
        // Removed first so that a pending tick cannot call enterLogin a second time after a button
        // tap.
        handler.removeCallbacks(nextPage);
        // Mode 0 keeps these settings private to the app, and apply saves them in the background.
        SharedPreferences.Editor editor = getSharedPreferences("FIRST_FLAG", 0).edit();
        editor.putBoolean("FIRST", false);
        editor.apply();
        navigateTo(this, UserLoginActivity.class);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
        finish();
    }

    public class EnterClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            enterLogin();
        }
    }

    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching so it can be coloured and filled first, then added to the
            // container by hand, which destroyItem undoes.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_g_guide_page, container, false);
            page.setBackgroundColor(COLORS[position]);
            ((TextView) page.findViewById(R.id.tv_guide_title)).setText(TITLES[position]);
            ((TextView) page.findViewById(R.id.tv_guide_desc)).setText(DESCS[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
