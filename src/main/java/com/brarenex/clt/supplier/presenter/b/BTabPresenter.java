/*
 * Turns tab-bar clicks into pager positions and restyles the tab icons and labels when the page
 * changes. onTabChecked maps a clicked view id to a page index and hands it to the view.
 * onChangePageTabChecked resets every tab through initTabNormal, gives the tab at the given index
 * its selector icon and highlight color, then animates that icon with an animator that is created
 * once and reused. The view's image and text lists are read by index, in the page order home 0,
 * photo 1, release 2, message 3, user 4.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.utils.UTab_Scale2Animater;
import com.brarenex.clt.supplier.viewinterface.b.IBTabInterface;

public class BTabPresenter extends BasePresenter<IBTabInterface> {
    private UTab_Scale2Animater mAnimater = null;

    /**
     * The page order differs from the order of the cases: the message tab opens page 3 and the
     * photo tab opens page 1. Any id not listed leaves the current page unchanged.
     */
    public void onTabChecked(int checkId){
        switch (checkId){
            case R.id.ll_home:
                mView.setCurrentItem(0);
                break;
            case R.id.ll_msg:
                mView.setCurrentItem(3);
                break;
            case R.id.ll_photo:
                mView.setCurrentItem(1);
                break;
            case R.id.ll_release:
                mView.setCurrentItem(2);
                break;
            case R.id.ll_user:
                mView.setCurrentItem(4);
                break;
        }
    }

    public void setTabCheckedByIndex(int index){
        mView.setCurrentItem(index);
    }

    public void onChangePageTabChecked(int index){
        // Resetting first ensures the previously selected tab loses its highlight, so only the tab
        // at index ends up styled as selected.
        initTabNormal();
        int color = mView.getContext().getResources().getColor(R.color.u_tab_text_selector);
        // Only indices 0 to 4 get a selector drawable, e.g. index 2 picks tab_release_selector.
        int id = 0;
        if(index == 0){
            id = R.drawable.tab_home_selector;
        }else if(index == 1){
            id = R.drawable.tab_photo_selector;
        }else if(index == 2){
            id = R.drawable.tab_release_selector;
        }else if(index ==3 ){
            id = R.drawable.tab_msg_selector;
        }else if(index ==4 ){
            id = R.drawable.tab_user_selector;
        }
        ((ImageView)mView.getTabImgList().get(index)).setImageResource(id);
        ((TextView)mView.getTabTextList().get(index)).setTextColor(color);

        // The animator is created lazily on the first page change and then kept for the
        // presenter's lifetime.
        if(mAnimater == null){
            mAnimater = new UTab_Scale2Animater();
        }

        // Only the newly selected icon is animated with the selected flag true; the other icons
        // were just reset without animation.
        mAnimater.onSelectChanged(mView.getTabImgList().get(index),true);
    }

    public void initTabNormal(){
        // The loop runs over the full image list, but only positions 0 to 4 have a normal
        // drawable; any later icon keeps its current image.
        for(int i=0;i<mView.getTabImgList().size();i++){
            ImageView imageView = (ImageView) mView.getTabImgList().get(i);
            if(i==0)
                imageView.setImageResource(R.drawable.tab_home_normal);
            else if(i==1)
                imageView.setImageResource(R.drawable.tab_photo_normal);
            else if(i==2)
                imageView.setImageResource(R.drawable.tab_release_normal);
            else if(i==3)
                imageView.setImageResource(R.drawable.tab_msg_normal);
            else if(i==4)
                imageView.setImageResource(R.drawable.tab_user_normal);
        }
        // Every label is reset to the normal color, however many labels the view supplies.
        for(View view : mView.getTabTextList())
            ((TextView)view).setTextColor(mView.getContext().getResources().getColor(R.color.u_tab_text_normal));
    }
}
