package com.brarenex.clt.supplier.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.ToastManager;
import com.brarenex.clt.supplier.viewinterface.IRefreshMessageListener;

/**
 * Base of the fragments. The view is inflated from getLayoutId() once per fragment instance and
 * kept: when a pager detaches the fragment and attaches it again, the same view comes back and
 * the set-up hooks do not run a second time.
 * <p>
 * Set-up, once, when the view is first created, in this order:
 * <ol>
 * <li>arguments: initExtras, onInitExtras, handleArguments, initArguments, onExtrasReady, each
 * with getArguments() (null when none were set);</li>
 * <li>views: initView, init, initData, onInitData, each with the saved state (null on a first
 * start), then restoreState when there is a saved state;</li>
 * <li>initPresenter;</li>
 * <li>listeners: initListener, initListeners, setListeners, bindListeners;</li>
 * <li>initData(), onRegisterRefresh, onLoadTitle.</li>
 * </ol>
 * Visibility: the fragment counts as shown while its view exists, its user-visible hint is true
 * (a ViewPager sets it for the current page), it is not hidden and its parent fragment, if any,
 * is shown. The first time it is shown: onLazyLoad, autoRefresh, fetchData, finishRefresh. Every
 * time it becomes shown, the first time included and after those: loadData, onShow, onVisible,
 * onUserVisible, onFragmentVisible, onFragmentResume, onFragmentShow, initTabBar,
 * attachScrollView, initActivityLayout, syncWithSearchActivity. Child fragments follow their
 * parent. onStartCompat runs in every onStart.
 */
public abstract class BaseFragment extends Fragment implements IRefreshMessageListener {

    /**
     * The host activity, set in onAttach (several names for the same object).
     */
    protected Activity activity;
    protected Activity mActivity;
    protected Context context;
    protected Context baseContext;

    private View rootView;
    /**
     * True once the set-up hooks have run for rootView.
     */
    private boolean initialized = false;
    /**
     * True while rootView is this fragment's view (between onViewCreated and onDestroyView).
     */
    private boolean viewReady = false;
    /**
     * True once the first-shown hooks have run.
     */
    private boolean firstShown = false;
    /**
     * Whether the fragment was last reported as shown.
     */
    private boolean shown = false;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        this.mActivity = this.activity;
        this.context = this.activity;
        this.baseContext = this.activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        if (!initialized) {
            initialized = true;
            runSetUp(savedInstanceState);
        }
        dispatchShown();
    }

    private void runSetUp(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        initExtras(arguments);
        onInitExtras(arguments);
        handleArguments(arguments);
        initArguments(arguments);
        onExtrasReady(arguments);

        initView(savedInstanceState);
        init(savedInstanceState);
        initData(savedInstanceState);
        onInitData(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        initPresenter();

        initListener();
        initListeners();
        setListeners();
        bindListeners();

        initData();
        onRegisterRefresh();
        onLoadTitle();
    }

    @Override
    public void onStart() {
        super.onStart();
        onStartCompat();
    }

    @Override
    public void onDestroyView() {
        viewReady = false;
        shown = false;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchShown();
    }

    /**
     * Whether this fragment and all its parent fragments are visible to the user.
     */
    protected boolean isShownToUser() {
        if (!getUserVisibleHint() || isHidden()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof BaseFragment) {
            return ((BaseFragment) parent).isShownToUser();
        }
        return parent == null || (parent.getUserVisibleHint() && !parent.isHidden());
    }

    private void dispatchShown() {
        boolean now = viewReady && isShownToUser();
        if (now != shown) {
            shown = now;
            if (now) {
                if (!firstShown) {
                    firstShown = true;
                    onLazyLoad();
                    autoRefresh();
                    fetchData();
                    finishRefresh();
                }
                loadData();
                onShow();
                onVisible();
                onUserVisible();
                onFragmentVisible();
                onFragmentResume();
                onFragmentShow();
                initTabBar();
                attachScrollView();
                initActivityLayout();
                syncWithSearchActivity();
            }
        }
        // Child pages are shown only while this page is.
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof BaseFragment) {
                    ((BaseFragment) child).dispatchShown();
                }
            }
        }
    }

    /* ---------------- set-up hooks ---------------- */

    protected void initExtras(Bundle extras) {
    }

    protected void onInitExtras(Bundle extras) {
    }

    protected void handleArguments(Bundle bundle) {
    }

    protected void initArguments(Bundle bundle) {
    }

    protected void onExtrasReady(Bundle extras) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void init(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void onInitData(Bundle savedInstanceState) {
    }

    protected void restoreState(Bundle savedInstanceState) {
    }

    protected void initPresenter() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void setListeners() {
    }

    protected void bindListeners() {
    }

    protected void initData() {
    }

    protected void onRegisterRefresh() {
    }

    protected void onLoadTitle() {
    }

    protected void onStartCompat() {
    }

    /* ---------------- first shown ---------------- */

    protected void onLazyLoad() {
    }

    protected void autoRefresh() {
    }

    protected void fetchData() {
    }

    protected void finishRefresh() {
    }

    /* ---------------- every time shown ---------------- */

    protected void loadData() {
    }

    protected void onShow() {
    }

    protected void onVisible() {
    }

    protected void onUserVisible() {
    }

    protected void onFragmentVisible() {
    }

    protected void onFragmentResume() {
    }

    protected void onFragmentShow() {
    }

    protected void initTabBar() {
    }

    protected void attachScrollView() {
    }

    protected void initActivityLayout() {
    }

    protected void syncWithSearchActivity() {
    }

    /**
     * Asked for by the host (pull the list again); pages that can reload override it.
     */
    public void refreshData() {
    }

    /* ---------------- helpers ---------------- */

    /**
     * findViewById on this fragment's view, without the cast.
     */
    public <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * The result comes back to this fragment's onActivityResult.
     */
    public void openActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void navigateTo(Class<?> cls, Bundle bundle) {
        openActivity(cls, bundle);
    }

    public void navigateTo(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void showToast(CharSequence text) {
        ToastManager.showShortText(activity, text);
    }

    public void showMessage(String message) {
        ToastManager.showShortText(activity, message);
    }

    /**
     * Loading dialog that the user cannot cancel.
     */
    public void showLoading(String message) {
        LoadDialog.show(activity, message, false, true);
    }

    /**
     * The flags go straight to LoadDialog.show: cancelable, cancel on touch outside.
     */
    public void showLoading(String message, boolean cancelable, boolean cancelOnTouchOutside) {
        LoadDialog.show(activity, message, cancelable, cancelOnTouchOutside);
    }

    public void showLoadingDialog(String message, boolean cancelable, boolean cancelOnTouchOutside) {
        LoadDialog.show(activity, message, cancelable, cancelOnTouchOutside);
    }

    public void showLoadDialog(String message, boolean cancelable, boolean cancelOnTouchOutside) {
        LoadDialog.show(activity, message, cancelable, cancelOnTouchOutside);
    }

    public void showProgress(String message, boolean cancelable, boolean cancelOnTouchOutside) {
        LoadDialog.show(activity, message, cancelable, cancelOnTouchOutside);
    }

    public void dismissLoading() {
        LoadDialog.dismiss(activity);
    }

    public void dismissLoadingDialog() {
        LoadDialog.dismiss(activity);
    }

    public void dismissLoadDialog() {
        LoadDialog.dismiss(activity);
    }

    public void dismissProgress() {
        LoadDialog.dismiss(activity);
    }

    public void hideLoadingDialog() {
        LoadDialog.dismiss(activity);
    }

    /**
     * 回到顶部
     */
    public void scrollToTop(NestedScrollView scrollView) {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /* IRefreshMessageListener: nothing to show here, pages with badges override. */

    @Override
    public void refreshMessageunReader(int count) {
    }

    @Override
    public void refreshValidationMessageunReader(int count) {
    }

    @Override
    public void refreshSessionMessageunReader(int count) {
    }

    @Override
    public void refreshSystemMessageunReader(int count) {
    }
}
