/*
 * Shows two pages, a union audit page and a my-union page, in a ViewPager and keeps two text tabs
 * in step with them. initView builds the pager, and initData then wires the tab clicks and the
 * back button. A page change from a swipe reaches highlightTab through TabPageChangeListener. A
 * tab click only moves the pager, and the highlight then follows through that same listener. Tab
 * index 0 is always audit and index 1 is always mine, in the adapter, the click switch and
 * highlightTab alike.
 */
package com.brarenex.clt.supplier.ui.activity.union;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.ui.fragment.union.UnionAuditFragment;
import com.brarenex.clt.supplier.ui.fragment.union.UnionMineFragment;

import java.util.ArrayList;
import java.util.List;

public class UnionTabActivity extends BaseActivity
{

    private ViewPager viewPager;
    private TextView auditTab, mineTab;
    private TabPagerAdapter pagerAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_tab);
    }

    @Override
    protected void initView()
    {
        initViewPager();
        bindTabViews();
    }

    /**
     * Builds the pager and sets the audit tab colour directly. The page listener is added only
     * after that, so the starting highlight cannot come from it. A nonzero start index then moves
     * the highlight through onPageSelected.
     */
    private void initViewPager()
    {
        bindTabViews();

        viewPager = (ViewPager) findView(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        resetTabColors();
        auditTab.setTextColor(getResources().getColor(R.color.u_tab_text_selector));
        viewPager.addOnPageChangeListener(new TabPageChangeListener());
        viewPager.setCurrentItem(getInitialTab());
    }



    /**
     * 绑定标签视图
     */
    private void bindTabViews()
    {
        auditTab = (TextView) findView(R.id.tvAudit);
        mineTab = (TextView) findView(R.id.tvMine);
    }

    /**
     * The start page comes from the launching intent's "index" extra. With no extras, or no such
     * key, this gives 0, because Bundle.getInt falls back to 0.
     */
    private int getInitialTab()
    {
        Bundle bundle = getIntent().getExtras();
        if (null == bundle)
        {
            return 0;
        } else
        {
            return bundle.getInt("index");
        }
    }

    /**
     * The tab fields must already be bound by initView before this runs, or setOnClickListener is
     * called on null.
     */
    @Override
    protected void initData()
    {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        auditTab.setOnClickListener(new TabClickListener());
        mineTab.setOnClickListener(new TabClickListener());
    }

    @Override
    protected void initListener()
    {

    }


    /**
     * Greys out both tabs, then colours the chosen one. A page other than 0 or 1, such as 2,
     * leaves both tabs grey.
     */
    public void highlightTab(int page)
    {
        resetTabColors();
        int textColor = getResources().getColor(R.color.u_tab_text_selector);
        if (0 == page)
        {
            auditTab.setTextColor(textColor);
        } else if (1 == page)
        {
            mineTab.setTextColor(textColor);
        }
    }


    private void resetTabColors()
    {
        auditTab.setTextColor(getResources().getColor(R.color.color6666));
        mineTab.setTextColor(getResources().getColor(R.color.color6666));
    }

    private class TabPageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageSelected(int position)
        {
            highlightTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    }

    private class TabClickListener implements View.OnClickListener
    {


        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.tvAudit:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.tvMine:
                    viewPager.setCurrentItem(1);
                    break;
            }
        }
    }

    /**
     * Both fragments are created once, when the adapter is built, and getItem hands back those
     * same instances. The order they are added fixes position 0 as audit and 1 as mine, and
     * getCount is 2.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter
    {
        private List<BaseFragment> fragments = new ArrayList<>();

        private UnionAuditFragment auditFragment;   //联盟审核
        private UnionMineFragment mineFragment;    //我的联盟


        public TabPagerAdapter(FragmentManager fm)
        {
            super(fm);
            auditFragment = new UnionAuditFragment();
            mineFragment = new UnionMineFragment();

            fragments.add(auditFragment);
            fragments.add(mineFragment);

        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }
    }


    public class BackClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            finish();
        }
    }


}
