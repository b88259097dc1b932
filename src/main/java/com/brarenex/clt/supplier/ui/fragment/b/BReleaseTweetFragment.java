/*
 * Builds a tweet release form. The title and text are set from results passed back by the
 * presenter, the linked product, album and tweet picks come from a bind screen, and the price is
 * typed in directly. User actions go to BReleaseTweetPresenter, which calls back through the view
 * interface to open screens, fill in results, show notices and report upload success. The selected
 * link ids live in the shared ReleaseTweetScreening singleton under types 1, 2 and 3, matching the
 * type extras sent to the bind screen. Each change to title, text or price restyles the parent tab
 * fragment's release button, and releaseTweet is that button's entry point.
 */
package com.brarenex.clt.supplier.ui.fragment.b;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.presenter.b.BReleaseTweetPresenter;
import com.brarenex.clt.supplier.ui.activity.b.BReleaseEditTextActivity;
import com.brarenex.clt.supplier.ui.activity.b.BReleaseSiteActivity;
import com.brarenex.clt.supplier.ui.activity.b.BReleaseTweetBindActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.ReleaseTweetScreening;
import com.brarenex.clt.supplier.utils.ViewFindUtils;
import com.brarenex.clt.supplier.viewinterface.b.IBReleaseTweetViewInfo;
import com.brarenex.clt.supplier.widget.CustomEditText;

import java.util.List;

public class BReleaseTweetFragment extends BaseFragment implements View.OnClickListener, IBReleaseTweetViewInfo {

    private RefreshLayout refreshLayout;
    private LinearLayout promptLayout;
    private ViewFlipper promptFlipper;
    private TextView titleView,msgView;
    private CustomEditText priceEdit;
    private TextView productView,photoView,tweetsView;

    /**
     * Created in loadData and cleared in onDestroy. The click handlers, releaseTweet and the
     * refresh listener call it without a null check, so they rely on loadData having run first.
     */
    private BReleaseTweetPresenter presenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is ignored entirely: neither the button state nor the presenter sees it.
        if (requestCode == 0) {
            return;
        }

        // 更新发布按钮状态
        updateReleaseState();

        //处理回调业务
        presenter.callBackActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        bindViews();
        initRefresh();
    }

    private void bindViews(){
        promptLayout = findView(R.id.filpperLayout);
        promptFlipper = findView(R.id.filpper);

        titleView = findView(R.id.btn_title);
        // Tag 0 means the text is not user content yet. setTitleResult and setMsgResult set it to
        // 1 and resetForm sets it back to 0. onTitleAction and onMsgAction pass the current text
        // on only when the tag is 1.
        titleView.setTag(0);
        msgView = findView(R.id.btn_msg);
        msgView.setTag(0);

        priceEdit = findView(R.id.et_price);
        productView = findView(R.id.btn_product);
        photoView = findView(R.id.btn_photo);
        tweetsView = findView(R.id.btn_tweets);
    }

    private void initRefresh(){
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableLoadMore(false);
        // Pull-to-refresh reloads the release limit. hideLoading is what calls finishRefresh to
        // end the spinner.
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    @Override
    protected void initListener() {
        titleView.setOnClickListener(this);
        msgView.setOnClickListener(this);
        productView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        tweetsView.setOnClickListener(this);

        //设置价格输入最多两位小数
        priceEdit.addTextChangedListener(new PriceTextWatcher());

        //状态监听
        titleView.addTextChangedListener(new StateTextWatcher());
        msgView.addTextChangedListener(new StateTextWatcher());
        // priceEdit carries both watchers, so when PriceTextWatcher truncates the price, the
        // release state is checked again as well.
        priceEdit.addTextChangedListener(new StateTextWatcher());
    }

    @Override
    protected void initExtras(Bundle extras) {
        //不需要
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_b_release_tweet;
    }

    @Override
    protected void loadData() {
        if(presenter == null){
            presenter = new BReleaseTweetPresenter(this);
        }
        //开始数据加载
        showLoading("加载中...");
        // The loading dialog shown here is dismissed by hideLoading, which also ends any
        // pull-to-refresh.
        presenter.getReleaseTweetLimit();
    }

    @Override
    protected void onShow() {
        // The page reports position 2 below, which the parent's releasePage maps to releaseTweet.
        // The cast requires this fragment to be hosted by BReleaseTabFragment.
        super.onShow();

        //设置当前页面是推文
        ((BReleaseTabFragment)getParentFragment()).setCurrentPage(2);
        // Re-syncs the shared release button with this page's fields, because another page may
        // have changed its background while this one was hidden.
        updateReleaseState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null){
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case only forwards to the presenter, and no view changes happen here.
        switch (v.getId()){
            case R.id.btn_msg: //文字内容
                presenter.setMsgAction();
                break;
            case R.id.btn_product: //产品
                presenter.setProductAction();
                break;
            case R.id.btn_photo: //相册
                presenter.setPhotoAction();
                break;
            case R.id.btn_tweets: //推文
                presenter.setTweetsAction();
                break;
            case R.id.btn_title: //标题
                presenter.setTitleAction();
                break;
        }
    }

    /**
     * The form counts as ready when title, text and price are all non-empty. The linked product,
     * album and tweet picks are not part of this check. Hint text is not part of getText, so
     * fields cleared by resetForm count as empty.
     */
    private void updateReleaseState(){
        if(!titleView.getText().toString().isEmpty()
                &&!msgView.getText().toString().isEmpty()
                &&!priceEdit.getText().toString().isEmpty()){
            ((BReleaseTabFragment)getParentFragment()).setReleaseButtonSelected(true);
        }else{
            ((BReleaseTabFragment)getParentFragment()).setReleaseButtonSelected(false);
        }
    }

    class PriceTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        /**
         * Example: typing "12.345" gives index 2+3=5, which is below the length 6, so the text
         * becomes "12.34" with the cursor at the end. setText re-enters this method with "12.34",
         * where 5 is not below 5, so it stops after one round. Text without a dot is never
         * limited.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s.toString();
            if (str.contains(".")) {
                int index = str.indexOf(".") + 3;
                if (index < str.length()) {
                    String data = str.substring(0, index);
                    BReleaseTweetFragment.this.priceEdit.setText(data);
                    BReleaseTweetFragment.this.priceEdit.setSelection(data.length());
                }
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Runs on every keystroke and every setText on title, text and price, including resetForm's
     * clears. After a reset the button therefore falls back to normal.
     */
    private class StateTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateReleaseState();
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    
    /**
     * Forwards straight to the presenter without checking the form. The getters below are what
     * report empty fields.
     */
    public void releaseTweet(){
        //发布...
        presenter.onReleaseTweetAction();
    }

    @Override
    public void showLoading(String hint) {
        LoadDialog.show(activity, hint, false, false);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(activity);

        // One call closes both the initial load's dialog and a pull-to-refresh.
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadSuccess(String hint) {
        showToast(hint);
    }

    @Override
    public void loadError(String hint) {
        showToast(hint);
    }

    @Override
    public void updatePrompt(List<String> noticeList) {
        // A null or empty list hides the banner. Otherwise the notices replace the flipper's
        // items and the form is cleared. With no notices the form is left as it is.
        if(noticeList == null
                ||noticeList.size() == 0){
            promptLayout.setVisibility(View.GONE);
        }else{
            promptLayout.setVisibility(View.VISIBLE);

            promptFlipper.removeAllViews();
            for(String str : noticeList){
                // Each notice gets its own inflated item view, and the flipper holds one child per
                // notice.
                View convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_b_release_flipper_item,null);
                TextView promptView = ViewFindUtils.find(convertView,R.id.tv_prompt);
                promptView.setText(str);
                promptFlipper.addView(convertView);
            }

            resetForm();
        }
    }

    @Override
    public void showPrompt(String msg) {
        AlertDialogNew dialog = new AlertDialogNew(activity).builder()
                    .setMsg(msg)
                    .setCancelable(true)
                    .setPositiveButton("确定", null);
            dialog.show();
        
    }

    public void showMessage(String msg) {
        AlertDialogNew dialog = new AlertDialogNew(activity).builder()
                .setMsg(msg)
                .setCancelable(true)

                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        dialog.show();
    }

    @Override
    public void setSiteLimit(int limit) {

    }

    public class RefreshListener implements OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Same request as the initial load in loadData, but without the loading dialog. The
            // refresh spinner is the only progress shown.
            presenter.getReleaseTweetLimit();
        }
    }

    @Override
    public void onTitleAction(int requestCode) {
        Intent intent = new Intent(activity, BReleaseEditTextActivity.class);
        Bundle b = new Bundle();
        b.putInt("type",1);
        b.putString("title","标题内容");
        b.putString("hint","请输入标题内容");
        // The current text is sent as msg only once a result has set the tag to 1. Before that the
        // editor receives an empty string. Apart from the labels, type 1 here and type 2 in
        // onMsgAction are the only difference between the two launches.
        b.putString("msg",Integer.valueOf(1).equals(titleView.getTag())?titleView.getText().toString():"");
        intent.putExtras(b);

        startActivityForResult(intent,requestCode);

        // Called right after starting the screen so that it slides in from the right.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onMsgAction(int requestCode) {
        Intent intent = new Intent(activity, BReleaseEditTextActivity.class);
        Bundle b = new Bundle();
        b.putInt("type",2);
        b.putString("title","文字内容");
        b.putString("hint","请输入文字内容");
        b.putString("msg",Integer.valueOf(1).equals(msgView.getTag())?msgView.getText().toString():"");
        intent.putExtras(b);

        startActivityForResult(intent,requestCode);

        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onSiteAction(int requestCode) {
        startActivityForResult(new Intent(activity, BReleaseSiteActivity.class),requestCode);

        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onProductAction(int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("backType","返回");//产品
        // The types 1, 2 and 3 in these three launches match the types that getBindProductIds,
        // getBindPhotoIds and getBindTweetsIds read from ReleaseTweetScreening.
        bundle.putInt("type",1);
        openActivityForResult(BReleaseTweetBindActivity.class,bundle,requestCode);
    }

    @Override
    public void onPhotoAction(int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("backType","返回");//相册
        bundle.putInt("type",2);
        openActivityForResult(BReleaseTweetBindActivity.class,bundle,requestCode);
    }

    @Override
    public void onTweetsAction(int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("backType","返回");//推文
        bundle.putInt("type",3);
        openActivityForResult(BReleaseTweetBindActivity.class,bundle,requestCode);
    }

    @Override
    public void setTitleResult(Bundle result) {
        // The title comes back under "title", but setMsgResult reads the text under "describe".
        // Setting the tag to 1 marks it as user content for the next edit.
        String title = result.getString("title");
        titleView.setText(title);
        titleView.setTag(1);
    }

    @Override
    public void setMsgResult(Bundle result) {
        String msg = result.getString("describe");
        msgView.setText(msg);
        msgView.setTag(1);
    }

    public void showPermissionDialog() {
        new AlertDialogNew(activity).builder()
                .setTitle("权限申请")
                .setMsg("在设置-应用-虎嗅-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this app's page in system settings. The package: URI built from
                        // the app's package name selects the app.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + activity.getPackageName());
                        intent.setData(uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }


    @Override
    public void setProductResult(boolean result) {
        // false clears the text and restores the hint, the same state resetForm leaves this view
        // in.
        if(result){
            productView.setText("已选择产品，需修改请点击");
        }else{
            productView.setText("");
            productView.setHint("选择关联产品");
        }
    }

    @Override
    public void setPhotoResult(boolean result) {
        if(result){
            photoView.setText("已选择相册，需修改请点击");
        }else{
            photoView.setText("");
            photoView.setHint("选择关联相册");
        }
    }

    @Override
    public void setTweetsResult(boolean result) {
        if(result){
            tweetsView.setText("已选择推文，需修改请点击");
        }else{
            tweetsView.setText("");
            tweetsView.setHint("选择关联推文");
        }
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public String getTitleMsg() {
        // Removes every space character, including inner ones, not only leading and trailing ones;
        // for example " a b " gives "ab". An empty result shows an error toast but is still
        // returned, so the caller receives "".
        String result = titleView.getText().toString().trim().replace(" ","");
        if("".equals(result)){
            loadError("标题内容不能为空");
        }
        return result;
    }

    @Override
    public String getMsg() {
        // Same stripping as the title: inner spaces are removed too, and an empty result triggers
        // a toast but is returned.
        String result = msgView.getText().toString().trim().replace(" ","");
        if("".equals(result)){
            loadError("文字内容不能为空");
        }
        return result;
    }

    @Override
    public String getStartPrice() {
        // Spaces are removed before the empty check. The two-decimal limit comes from
        // PriceTextWatcher, not from this getter.
        String result = priceEdit.getText().toString().trim().replace(" ","");
        if("".equals(result)){
            loadError("产品价格不能为空");
        }
        return result;
    }

    @Override
    public String getBindProductIds() {
        // The ids are read from the shared selection store under type 1, not from the view, and
        // resetForm clears the store.
        return ReleaseTweetScreening.getInstance().getSelectIdsByType(1);
    }

    @Override
    public String getBindPhotoIds() {
        return ReleaseTweetScreening.getInstance().getSelectIdsByType(2);
    }

    @Override
    public String getBindTweetsIds() {
        return ReleaseTweetScreening.getInstance().getSelectIdsByType(3);
    }

    @Override
    public void onUpLoadSuccess() {
        // autoRefresh starts the pull-to-refresh, whose listener reloads the release limit.
        // resetForm then clears the fields and the selection store.
        loadSuccess("发布成功");

        refreshLayout.autoRefresh();
        resetForm();
    }

    /**
     * Every display view gets empty text plus its hint, and the tags return to 0. The clears fire
     * the state watchers, so the parent button turns normal. updatePrompt also calls this when
     * notices arrive.
     */
    private void resetForm(){
        //需要重置一些属性
        titleView.setText("");
        titleView.setHint("请输入标题内容");
        titleView.setTag(0);

        msgView.setText("");
        msgView.setHint("请输入文字内容");
        msgView.setTag(0);

        priceEdit.setText("");
        priceEdit.setHint("请输入产品价格");

        productView.setText("");
        productView.setHint("选择关联产品");

        photoView.setText("");
        photoView.setHint("选择关联相册");

        tweetsView.setText("");
        tweetsView.setHint("选择关联推文");

        // The bind ids are read from this singleton, not from the views. Without this clear, the
        // next release would still carry the previous picks.
        ReleaseTweetScreening.getInstance().clearLables();
    }
}
