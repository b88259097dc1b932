/*
 * Switches between three release pages with a tab strip and a swipeable pager, and sends the
 * shared release button to whichever page is current. Tab clicks move the pager, and the pager's
 * page-change callback restyles the tabs and records currentPage. Child pages can also set
 * currentPage and the button background from their own visible callback. The release button reads
 * currentPage only at the moment it is tapped.
 */
package com.brarenex.clt.supplier.ui.fragment.b;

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

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the three release pages in a ViewPager and one shared release button that acts on
 * whichever page is current. Page positions are fixed as 0 product, 1 other and 2 tweet. The
 * adapter list, selectTab, TabClickListener and releasePage all rely on this same mapping.
 */
public class BReleaseTabFragment extends BaseFragment {

    
    
    private RelativeLayout productTabLayout;
    private TextView productTab;
    private ImageView productCursor;

    private RelativeLayout tweetTabLayout;
    private TextView tweetTab;
    private ImageView tweetCursor;
    
    private RelativeLayout otherTabLayout;
    private TextView otherTab;
    private ImageView otherCursor;
    
    private TextView releaseButton;
    
    private ViewPager viewPager;
    private ReleasePagerAdapter pagerAdapter;
    
    /**
     * Starts at 0 to match the pager's first item. selectTab and child pages (through
     * setCurrentPage) write it, and only the release button listener reads it.
     */
    private int currentPage = 0;

    
    /**
     * Only swaps the background drawable. The release click listener does not look at it, so a tap
     * calls releasePage either way.
     */
    public void setReleaseButtonSelected(boolean selected){
        if(selected){
            releaseButton.setBackgroundResource(R.drawable.b_release_selected);
        }else{
            releaseButton.setBackgroundResource(R.drawable.b_release_normal);
        }
    }
    
    /**
     * Lets a child page mark itself current when it becomes visible. Unlike selectTab, it leaves
     * tab colours and cursors untouched.
     */
    public void setCurrentPage(int page){
        currentPage = page;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initExtras(Bundle extras) {
        //不需要
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_b_release_tab;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initPager();
    }
    
    private void initPager() {
        bindTabViews();
        releaseButton=(TextView)findView(R.id.tv_release);

        viewPager = findView(R.id.viewPager);

        pagerAdapter = new ReleasePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // All three tabs are cleared first, so only the first tab ends up highlighted below.
        resetTabColors();

        viewPager.setCurrentItem(0);

        // The page-change listener is attached only after this, so the initial selection raises no
        // onPageSelected. The first tab is therefore styled by hand, the same way selectTab(0)
        // would style it.
        productTab.setTextColor(getResources().getColor(R.color.u_tab_text_selector));
        productCursor.setVisibility(View.VISIBLE);

        viewPager.addOnPageChangeListener(new TabPageChangeListener());
    }

    
    
    private void bindTabViews() {
        productTabLayout = findView(R.id.ll_product);
        productTab = findView(R.id.tv_product);
        productCursor = findView(R.id.iv_product_cursor);

        tweetTabLayout = findView(R.id.ll_tweet);
        tweetTab = findView(R.id.tv_tweet);
        tweetCursor = findView(R.id.iv_tweet_cursor);
        
        otherTabLayout = findView(R.id.llProductOther);
        otherTab = findView(R.id.tvProductOther);
        otherCursor = findView(R.id.ivProductOther);
    }

    @Override
    protected void initListener() {
        productTabLayout.setOnClickListener(new TabClickListener());
        tweetTabLayout.setOnClickListener(new TabClickListener());
        otherTabLayout.setOnClickListener(new TabClickListener());
        releaseButton.setOnClickListener(new ReleaseButtonClickListener());
    }

    @Override
    protected void loadData() {
        
    }

    @Override
    protected void onShow() {
    }

    
    
    /**
     * Reads currentPage at tap time, so the page that last set it, through selectTab or a child's
     * setCurrentPage, receives the release call.
     */
    private class ReleaseButtonClickListener extends OnMultiClickListener{

        @Override
        public void onMultiClick(View v) {
            pagerAdapter.releasePage(currentPage);
        }
        
    }
    
    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override public void onPageScrollStateChanged(int state) {/* not need*/}

        @Override 
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {/* not need*/}
    }
    
    
    /**
     * Example: swiping to the middle page calls this with 1, which stores 1 and highlights the
     * other tab. A position outside 0 to 2 is still stored and still clears every tab, but
     * highlights none.
     */
    public void selectTab(int position){
        currentPage = position;
        
        resetTabColors();
        int color = getResources().getColor(R.color.u_tab_text_selector);
        if (position == 0) {
            productTab.setTextColor(color);
            productCursor.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            tweetTab.setTextColor(color);
            tweetCursor.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            otherTab.setTextColor(color);
            otherCursor.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Gives each tab the unselected colour and hides its cursor. INVISIBLE keeps each cursor's
     * space in the layout, so the tabs keep their size when one cursor is shown.
     */
    private void resetTabColors() {
        productTab.setTextColor(getResources().getColor(R.color.color3333));
        productCursor.setVisibility(View.INVISIBLE);

        tweetTab.setTextColor(getResources().getColor(R.color.color3333));
        tweetCursor.setVisibility(View.INVISIBLE);

        otherTab.setTextColor(getResources().getColor(R.color.color3333));
        otherCursor.setVisibility(View.INVISIBLE);
    }

    
    /**
     * Tweet maps to 2 and other to 1 to match the adapter's list order, not the order the views
     * are declared. Moving the pager then fires onPageSelected, which restyles the tabs.
     */
    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_product)
                viewPager.setCurrentItem(0);
            else if (v.getId() == R.id.ll_tweet)
                viewPager.setCurrentItem(2);
            else if (v.getId() == R.id.llProductOther)
                viewPager.setCurrentItem(1);
        }
    }
    
    
    private class ReleasePagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();
        
        private BReleaseProductFragment productFragment;
        private BReleaseOtherFragment otherFragment;
        private BReleaseTweetFragment tweetFragment;
        
        /**
         * All three pages are created up front and kept as fields so releasePage can call them
         * directly. Their order in the list sets their page positions.
         */
        public ReleasePagerAdapter(FragmentManager fm) {
            super(fm);
            
            productFragment = new BReleaseProductFragment();
            otherFragment = new BReleaseOtherFragment();
            tweetFragment = new BReleaseTweetFragment();
            
            fragments.add(productFragment);
            fragments.add(otherFragment);
            fragments.add(tweetFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * FragmentPagerAdapter can return a fragment the FragmentManager already holds, for
         * example after the host is recreated, instead of the one built in the constructor.
         * Storing whatever comes back keeps releasePage calling the attached instance. The casts
         * rely on the fixed position-to-type mapping.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0)
                productFragment = (BReleaseProductFragment) item;
            else if (position == 2)
                tweetFragment = (BReleaseTweetFragment) item;
            else if (position == 1)
                otherFragment = (BReleaseOtherFragment) item;
            return item;
        }
        
        /**
         * Position 1 goes to the other page and 2 to the tweet page. Any other value does nothing.
         */
        public void releasePage(int position){
            if (position == 0) 
                productFragment.upload();
            else if (position == 2) 
                tweetFragment.releaseTweet();
            else if (position == 1) 
                otherFragment.release();
                
        }
    }
}
