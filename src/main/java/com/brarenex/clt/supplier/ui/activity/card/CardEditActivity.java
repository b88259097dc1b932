/*
 * Card-editing screen that shows a card both as read-only text and in editable fields, then saves
 * the edits. The card comes from a serialized "Card" intent extra when one is present; otherwise
 * MyCardPresenter fetches the user's own card and returns it through setCardData. Saving goes
 * through a lazily created SaveCardPresenter, whose delegate getters here return the trimmed form
 * values; it reports back through loadError, loadSuccess and onSaveResult. On success the screen
 * closes after a short delay.
 */
package com.brarenex.clt.supplier.ui.activity.card;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.card.BaseCard;
import com.brarenex.clt.supplier.presenter.card.MyCardPresenter;
import com.brarenex.clt.supplier.presenter.card.SaveCardPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.widget.CustomEditText;

/*
 *  名片编辑
 */
public class CardEditActivity extends BaseActivity implements MyCardPresenter.IGetMyCardDelegate, SaveCardPresenter.ISaveCardDelegate {

    private BGAImageView avatarView;
    private TextView nameView;
    private TextView typeView;
    private TextView descriptionView;
    private TextView companyView;
    private TextView emailView;
    private TextView phoneView;
    private TextView addressView;

    private CustomEditText nameEdit;
    /**
     * Company and address are plain TextViews, and the delegate getters cover only name, phone,
     * position, email and description.
     */
    private TextView companyEdit;
    private TextView addressEdit;
    private CustomEditText phoneEdit;
    private CustomEditText typeEdit;
    private CustomEditText emailEdit;
    private CustomEditText descriptionEdit;

    private MyCardPresenter myCardPresenter;
    private SaveCardPresenter saveCardPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_edit);
        ActivityManager.addActivity(this, "CardEditActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("CardEditActivity");
        // Either presenter can be null, for example when save was never pressed or the card came
        // from the intent, so each is released only if it was created.
        if (this.myCardPresenter != null) {
            this.myCardPresenter.onDestroy();
            this.myCardPresenter = null;
        }
        if (this.saveCardPresenter != null) {
            this.saveCardPresenter.onDestroy();
            this.saveCardPresenter = null;
        }
    }

    @Override
    protected void initView() {
        initViews();
    }

    private void initViews() {
        avatarView = findView(R.id.ivIcon);
        nameView = findView(R.id.tvName);
        typeView = findView(R.id.tvType);
        descriptionView = findView(R.id.tvDescription);
        companyView = findView(R.id.tvCompany);
        emailView = findView(R.id.tvEmail);
        phoneView = findView(R.id.tvPhone);
        addressView = findView(R.id.tvAddress);

        nameEdit = findView(R.id.etName);
        companyEdit = findView(R.id.etCompany);
        addressEdit = findView(R.id.etAddress);
        phoneEdit = findView(R.id.etPhone);
        typeEdit = findView(R.id.etType);
        emailEdit = findView(R.id.etEmail);
        descriptionEdit = findView(R.id.etDescription);
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.tvSave).setOnClickListener(new SaveClickListener());
    }

    public BaseCard getCard() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            // Null both when there are no extras and when no "Card" entry is stored; either case
            // sends initListener down the fetch path.
            return null;
        }
        return (BaseCard) bundle.getSerializable("Card");
    }

    @Override
    protected void initListener() {
        BaseCard card = getCard();
        // Without a passed-in card, the user's own card is fetched with the dialog shown. With
        // one, the views are filled at once and no presenter is created.
        if (card == null) {
            if (this.myCardPresenter == null) {
                this.myCardPresenter = new MyCardPresenter(this);
            }
            showLoading("加载中...");
            myCardPresenter.getMyCardAction();
        } else {
            setCardData(card);
        }
    }

    private void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String message) {
        showShortToast(message);
    }

    @Override
    public void loadError(String error) {
        // A save refused before any request (name or phone missing) gets no onFinish.
        hideLoading();
        showShortToast(error);
    }

    @Override
    public void setCardData(BaseCard card) {
        String avatar = card.getAvatar();
        // An empty avatar URL shows the default icon; otherwise ImageLoader loads the image into
        // the view asynchronously.
        if (avatar.isEmpty()) {
            avatarView.setImageResource(R.drawable.base_user_icon);
        } else {
            ImageLoader.getInstance().displayImage(avatar, avatarView);
        }
        nameView.setText(card.getName());
        typeView.setText(card.getPositionStr());
        descriptionView.setText(card.getDescription());
        companyView.setText(card.getCompany());
        emailView.setText(card.getEmail());
        phoneView.setText(card.getPhone());
        addressView.setText(card.getAddress());

        // The edit fields take the raw fields for name, phone, position, email and description,
        // while the display views above use getters; company and address use getters in both
        // places.
        nameEdit.setText(card.name);
        companyEdit.setText(card.getCompany());
        addressEdit.setText(card.getAddress());
        phoneEdit.setText(card.phone);
        typeEdit.setText(card.position);
        emailEdit.setText(card.email);
        descriptionEdit.setText(card.description);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 点击事件
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CardEditActivity.this.finish();
        }
    }

    /**
     * edit交互
     */
    @Override
    public String getName() {
        // Values are trimmed, so leading and trailing spaces never reach the save; the getters
        // below trim the same way.
        return nameEdit.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getType() {
        return typeEdit.getText().toString().trim();
    }

    @Override
    public String getEmail() {
        return emailEdit.getText().toString().trim();
    }

    @Override
    public String getDescription() {
        return descriptionEdit.getText().toString().trim();
    }

    /**
     * 保存
     */
    public class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Created on the first save and reused for later ones.
            if (saveCardPresenter == null) {
                saveCardPresenter = new SaveCardPresenter(CardEditActivity.this);
            }
            showLoading("加载中...");
            saveCardPresenter.onSaveCardAction();
        }
    }

    @Override
    public void onSaveResult(boolean success) {
        if (success) {
            loadSuccess("修改成功");
            // Finishing is delayed 1500 ms so the success toast is seen before the screen closes;
            // a failed save leaves the screen open for another try.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    CardEditActivity.this.finish();
                }
            }.sendEmptyMessageDelayed(0, 1500);
        }
    }
}
