/*
 * Single text-entry screen configured by the extras title, hint, type and msg: type 1 allows 100
 * characters, and types 2 and 3 allow 500. On completion the trimmed text goes back in the
 * launching intent, under "title" with code 2000 for type 1, or under "describe" with code 3000
 * for type 2 and 9000 for type 3. A text watcher keeps the character counter and the completion
 * button in step with the input.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;

public class BReleaseEditTextActivity extends BaseActivity {

    private TextView titleView, completeView, countView;

    private EditText editText;

    /**
     * With any type other than 1, 2 or 3, maxLength stays 0, and the LengthFilter set in initData
     * then blocks all typing.
     */
    private int inputType = -1, maxLength = 0;// 输入类型及最大字数

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_release_edittext);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findView(R.id.tv_title);
        completeView = (TextView) findView(R.id.tv_complete);
        editText = (EditText) findView(R.id.et_msg);
        countView = (TextView) findView(R.id.tv_number);
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        completeView.setOnClickListener(new CompleteClickListener());

        editText.addTextChangedListener(new InputTextWatcher());
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        titleView.setText(bundle.getString("title"));
        String hint = bundle.getString("hint");

        editText.setHint(hint);

        // Bundle.getInt returns 0 for a missing key, and 0 matches none of the branches below.
        inputType = bundle.getInt("type");

        // msg must be present: isEmpty and length are called on it without a null check.
        String msg = bundle.getString("msg");

        // The completion button starts hidden when there is no preset text and visible when there
        // is.
        if (inputType == 1) {
            maxLength = 100;
            if (msg.isEmpty()) {//判断是否有默认显示文字，有则显示
                completeView.setVisibility(View.GONE);
            } else {
                editText.setText(msg);
                completeView.setVisibility(View.VISIBLE);
            }
        } else if (inputType == 2) {
            maxLength = 500;
            if (msg.isEmpty()) {
                completeView.setVisibility(View.GONE);
            } else {
                editText.setText(msg);
                completeView.setVisibility(View.VISIBLE);
            }
        } else if (inputType == 3) {
            maxLength = 500;
            if (msg.isEmpty()) {
                completeView.setVisibility(View.GONE);
            } else {
                editText.setText(msg);
                completeView.setVisibility(View.VISIBLE);
            }
        }

        // The filter caps typed input at maxLength, so the text cannot grow past the limit shown
        // in the counter.
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)});

        // The counter starts from the preset text; for example, a 12-character msg with type 2
        // shows "12/500字".
        countView.setText(msg.length() + "/" + maxLength + "字");
    }

    private void showToast(String msg) {
        showShortToast(msg);
    }

    public class CompleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            Bundle bundle = new Bundle();
            Intent intent = getIntent();
            String text = editText.getText().toString().trim();

            // For any unknown type this stays -1, the value of Activity.RESULT_OK, and the
            // returned bundle is empty.
            int resultCode = -1;
            if (inputType == 1) {
                if (text.length() > 100) {
                    showToast(editText.getHint() + "长度不能大于100");
                    return;
                }
                bundle.putString("title", text);
                resultCode = 2000;
            } else if (inputType == 2) {
                if (text.length() > 500) {
                    showToast(editText.getHint() + "不能大于500");
                    return;
                }
                bundle.putString("describe", text);
                resultCode = 3000;
            } else if (inputType == 3) {
                if (text.length() > 500) {
                    showToast(editText.getHint() + "不能大于500");
                    return;
                }
                bundle.putString("describe", text);
                resultCode = 9000;
            }
            // The launching intent is reused, so its original extras come back too; for type 1,
            // the entered text replaces the incoming title extra under the same "title" key.
            intent.putExtras(bundle);
            BReleaseEditTextActivity.this.setResult(resultCode, intent);
            BReleaseEditTextActivity.this.finish();
        }
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            finish();
        }
    }

    /**
     * 输入框监听
     */
    public class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            countView.setText(s.length() + "/" + maxLength + "字");
            // The button is visible only while there is text, except for type 3, where it is
            // forced visible so an empty description can still be submitted.
            if (s.length() > 0) {
                completeView.setVisibility(View.VISIBLE);
            } else {
                completeView.setVisibility(View.GONE);
            }
            if(inputType == 3){
                completeView.setVisibility(View.VISIBLE);
            }
            // Because of the length filter, the length can only equal maxLength here, so the toast
            // fires on reaching the limit, for example on the 100th character for type 1.
            if (s.length() >= maxLength) {
                showShortToast("最多输入" + maxLength + "字");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
