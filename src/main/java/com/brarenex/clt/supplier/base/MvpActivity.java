package com.brarenex.clt.supplier.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Activity with one presenter. onCreate asks the factory hooks for it in this order and keeps the
 * first one that is not null: initPresenter(), createPresenter(), newPresenter(). The
 * presenter is created before the subclass calls setContentView, so it exists when initView runs,
 * and the activity becomes its mView. onDestroy only clears mView; stopping requests is left to
 * the subclass.
 */
public abstract class MvpActivity<P extends BasePresenter> extends BaseActivity {

    protected P presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BasePresenter created = initPresenter();
        if (created == null) {
            created = createPresenter();
        }
        if (created == null) {
            created = newPresenter();
        }
        presenter = (P) created;
        // A presenter whose constructor was given its view keeps it.
        if (presenter != null && presenter.mView == null) {
            presenter.mView = this;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.mView = null;
        }
    }

    /**
     * 创建presenter，子类重写
     */
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * 创建presenter，子类重写
     */
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * 创建presenter，子类重写
     */
    public BasePresenter newPresenter() {
        return null;
    }
}
