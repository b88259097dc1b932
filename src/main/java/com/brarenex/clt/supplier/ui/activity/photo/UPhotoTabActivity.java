/*
 * Profile screen with a collapsing app bar, a blurred avatar header and three tabs (album,
 * following, fans), each backed by a fragment in a ViewPager. The header title turns visible once
 * the app bar has collapsed by at least the measured height of the content block. The release
 * button opens a popup that launches the photo or tweet release screen with request code 10004.
 * onActivityResult then refreshes the album fragment, or the current tab when the request code is
 * 10000. setCurrentTab and setScrollView are public entry points that supply the tab index and
 * scroll view the pager adapter acts on. Double-tapping the top title scrolls the current tab's
 * list to the top.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.presenter.photo.ImageLoaderGlassBlur;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.ui.fragment.photo.UPhotoFansFragment;
import com.brarenex.clt.supplier.ui.fragment.photo.UPhotoFocusFragment;
import com.brarenex.clt.supplier.ui.fragment.photo.UPhotoFragment;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.Fglass;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.PhotoReleasePopup;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.TabLayoutIndicator;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class UPhotoTabActivity extends BaseActivity {

    /**
     * The index order matches the fragments added in TabPagerAdapter: 0 album, 1 following, 2
     * fans. currentTab and selectIndex use the same indices.
     */
    private static final String[] titles = {"相册", "关注", "粉丝"};
    /* 标题栏 */
    private AppBarLayout appBar;
    private RelativeLayout contentLayout;
    /**
     * Stays 0 until the first layout pass. While it is 0, abs(offset) < 0 is never true, so any
     * offset callback before measurement shows the title.
     */
    private int contentHeight = 0;
    /* 内容 */
    private ImageView avatarBg, avatar;
    private TextView nickName, fglassButton, topTitle, releaseButton;
    /* ViewPager */
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /* 当前tab */
    private int currentTab = 0;
    /**
     * Created lazily on the first release click and reused after that.
     */
    private PhotoReleasePopup releasePopup = null;
    private NestedScrollView scrollView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // navigateTo in CardClickListener uses baseContext, so it must be set before any click.
        baseContext = this;
        setContentView(R.layout.activity_photo_user_tab);
        ActivityManager.addActivity(this, "UPhotoTabActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("UPhotoTabActivity");
    }

    @Override
    protected void initView() {
        initAppBar();
        initContentViews();
    }

    private void initAppBar() {
        contentLayout = findView(R.id.rl_content_layout);
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener is removed on its first call, so contentHeight is measured
                        // once.
                        contentLayout.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        contentHeight = contentLayout.getHeight();
                    }
                });

        appBar = findView(R.id.appBar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // For example, with contentHeight 300, an offset of -150 keeps the title hidden
                // and an offset of -300 shows it.
                if (Math.abs(verticalOffset) < contentHeight) {
                    topTitle.setAlpha(0.0f);
                } else {
                    topTitle.setAlpha(1.0f);
                }
            }
        });
    }

    private void initContentViews() {

        topTitle = findView(R.id.tv_top_title);
        topTitle.setAlpha(0.0f);

        fglassButton = findView(R.id.tv_to_fglass);
        avatarBg = findView(R.id.iv_avatar_bg);
        avatar = findView(R.id.iv_avatar);
        nickName = findView(R.id.tv_nickName);
        //加载ViewPager标签
        tabLayout = findView(R.id.tabLayout);
        viewPager = findView(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posted so the indicator is applied after the tab layout has been laid out.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 20, 20);
            }
        });
        //加载头像
        if (getAvatarUrl().isEmpty()) {
            avatar.setImageResource(R.drawable.base_user_icon);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.base_user_icon_big,
                    avatarBg, new AvatarGlassBlurLoader());
        } else {
            ImageLoader.getInstance().displayImage(getAvatarUrl(),
                    avatar, ImageLoaderOptions.getDisplayImageOptionsoptions());
            ImageLoader.getInstance().displayImage(getAvatarUrl(), avatarBg,
                    ImageLoaderOptions.getDisplayImageOptionsoptions(),
                    new AvatarGlassBlurLoader());
        }
        //加载昵称
        nickName.setText(getNickName());
        //查找发布按钮
        releaseButton = findView(R.id.tv_release);
    }

    @Override
    protected void initData() {
        // The back area and the go-company text both just close this screen.
        findView(R.id.ll_back).setOnClickListener(new BackMultiClickListener());
        findView(R.id.tv_go_company).setOnClickListener(new BackMultiClickListener());
        releaseButton.setOnClickListener(new ReleaseClickListener());
        findView(R.id.ll_card).setOnClickListener(new CardClickListener());
        DoubleClick.registerDoubleClickListener(
                findView(R.id.tv_top_title), new TitleDoubleClickListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is checked first, so 10004 refreshes the album whatever the request code.
        // Otherwise, request code 10000 refreshes the current tab, which does anything only on
        // tabs 1 and 2.
        if (resultCode == 10004) {
            pagerAdapter.refreshPhotoFragment();
        } else if (requestCode == 10000) {
            pagerAdapter.refreshCurrentTab();
        }
    }

    private void showReleasePopup() {
        // The listener is attached after show(). Each choice passes a releaseType extra ("1" for
        // photo, "2" for tweets) and expects a result for request 10004.
        releasePopup = new PhotoReleasePopup(this);
        releasePopup.show(releaseButton);
        releasePopup.setOnFunctionBtnListener(new PhotoReleasePopup.IFunctionBtnListener() {
            @Override
            public void releasePhoto() {
                Bundle bundle = new Bundle();
                bundle.putString("releaseType", "1");
                navigateForResult(UPhotoTabActivity.this,
                        GPhotoReleaseActivity.class, bundle, 10004);
            }

            @Override
            public void releaseTweets() {
                Bundle bundle = new Bundle();
                bundle.putString("releaseType", "2");
                navigateForResult(UPhotoTabActivity.this,
                        GTweetsReleaseActivity.class, bundle, 10004);
            }
        });
    }

    @Override
    protected void initListener() {
        // A missing extras bundle or a missing key both give index 0, the album tab.
        tabLayout.getTabAt(getSelectIndex()).select();
    }

    private String getAvatarUrl() {
        // SPUtils returns Object, so the "" default keeps the cast and the isEmpty check working
        // when nothing is stored.
        return (String) SPUtils.get(Contact.AVATAR_URL, "");
    }

    private String getNickName() {
        return (String) SPUtils.get(Contact.NICK_NAME, "");
    }

    /**
     * Fragments are created up front, but instantiateItem swaps in whatever instances
     * FragmentPagerAdapter actually returns. These can be instances the FragmentManager kept, so
     * refresh and scroll calls reach the attached fragments.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private String[] titles;

        private List<BaseFragment> fragments = new ArrayList<>();
        private UPhotoFragment photoFragment = new UPhotoFragment();
        private UPhotoFocusFragment focusFragment = new UPhotoFocusFragment();
        private UPhotoFansFragment fansFragment = new UPhotoFansFragment();

        public TabPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            fragments.add(photoFragment);
            fragments.add(focusFragment);
            fragments.add(fansFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // The position-to-field mapping must follow the order in which the constructor adds
            // fragments.
            if (position == 0) photoFragment = (UPhotoFragment) item;
            else if (position == 1) focusFragment = (UPhotoFocusFragment) item;
            else if (position == 2) fansFragment = (UPhotoFansFragment) item;
            return item;
        }

        public void refreshPhotoFragment() {
            photoFragment.refreshData();
        }

        public void refreshCurrentTab() {
            // Tab 0 is not handled here; the album is refreshed only through refreshPhotoFragment.
            if (currentTab == 1) {
                focusFragment.refreshData();//刷新关注页面
            } else if (currentTab == 2) {
                fansFragment.refreshData();//刷新粉丝页面
            }
        }

        public void scrollCurrentList() {
            // Passes the scroll view last set through setScrollView to the current tab's fragment.
            switch (currentTab) {
                case 0:
                    photoFragment.scrollToTop(scrollView);
                    break;
                case 1:
                    focusFragment.scrollToTop(scrollView);
                    break;
                case 2:
                    fansFragment.scrollToTop(scrollView);
                    break;
            }
        }
    }

    private int getSelectIndex() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) return 0;
        // getInt without a default returns 0 when the key is absent.
        return extras.getInt("selectIndex");
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        // The release button is visible only on the album tab.
        if (this.currentTab == 0) releaseButton.setVisibility(View.VISIBLE);
        else releaseButton.setVisibility(View.GONE);
    }

    public void setScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public class CardClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            navigateTo(baseContext, UPhotoCardActivity.class);
        }
    }

    public class TitleDoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            // A single tap only logs; only a double tap acts.
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            pagerAdapter.scrollCurrentList();
        }
    }

    public class ReleaseClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            // Reuses the existing popup, so its release listener stays attached.
            if (releasePopup != null) {
                releasePopup.show(releaseButton);
            } else {
                showReleasePopup();
            }
        }
    }

    public class BackMultiClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            finish();
        }
    }

    public class AvatarGlassBlurLoader extends ImageLoaderGlassBlur {
        @Override
        public void onLoadingComplete(String imageUri, final View view, Bitmap loadedImage) {
            // Posted to fglassButton's queue so the blur runs on the UI thread after the current
            // work. It hands avatarBg, fglassButton, 25f and 10f to Fglass.blur.
            fglassButton.post(new Runnable() {
                @Override
                public void run() {
                    Fglass.blur(avatarBg, fglassButton, 25f, 10f);
                }
            });
        }
    }
}
