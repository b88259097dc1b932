/*
 * Renders the parts of one exam question, each an Exam.QuestionContents that is either text (type
 * 0) or an image URL. setQuestionInfo supplies the question number and kind, which only the first
 * row uses to build a highlighted label, so it should be called before rows are bound. Image rows
 * load through ImageLoader and resize to the bitmap's aspect ratio once loaded. They also record
 * the loaded URL in the view's tag, so the same image is not loaded again on rebind.
 */
package com.brarenex.clt.supplier.training;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.training.Exam;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

public class ExamQuestionAdapter extends BGARecyclerViewAdapter {

    /**
     * Set by setQuestionInfo. questionType 0 and 1 select the first two labels, and any other
     * value selects the third.
     */
    private int questionNumber = 0;
    private int questionType ;

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, Object model) {
        this.bindItem(viewHolderHelper, position, (Exam.QuestionContents) model);
    }

    public ExamQuestionAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_training_exam_question_item);
    }

    public void setQuestionInfo(int number, int type) {
        questionNumber = number;
        questionType = type;
    }
    @Override
    protected void setItemChildListener(BGAViewHolderHelper bgaViewHolderHelper, int i) {

        bgaViewHolderHelper.setItemChildClickListener(R.id.itemLayout);
    }

    protected void bindItem(BGAViewHolderHelper baseViewHolderHelper, int position, Exam.QuestionContents contents) {
        TextView tvQuestion = baseViewHolderHelper.getTextView(R.id.tvQuestion);
        ImageView ivQuestion = baseViewHolderHelper.getImageView(R.id.ivQuestion);

        String titleStr;
        // Any type other than 0 is treated as an image URL held in getContent.
        if (contents.type == 0) {
            tvQuestion.setVisibility(View.VISIBLE);
            ivQuestion.setVisibility(View.GONE);

            titleStr = contents.getContent();

            // Only the first text row carries the number and label; later rows show their content
            // as is.
            if (position == 0) {
                String examTitle;
                int idx;

                if (questionType == 0) {
                    examTitle = questionNumber + "、（单选题）" + titleStr;
                } else if (questionType == 1) {
                    examTitle = questionNumber + "、（多选题）" + titleStr;
                } else {
                    examTitle = questionNumber + "、（填空题）" + titleStr;
                }

                // idx is the index right after the enumeration comma. For number 3 the title
                // starts 3、（, indexOf gives 1, idx is 2, and the span covers 2 to 7, the five
                // label characters including both full-width brackets. For number 12, idx is 3.
                idx = examTitle.indexOf("、") + 1;

                SpannableString sstr = new SpannableString(examTitle);

                // highlight the five-character question type label after the number
                sstr.setSpan(new ForegroundColorSpan(Color.parseColor("#0075FF")), idx, idx + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                tvQuestion.setText(sstr);

            } else {
                tvQuestion.setText(titleStr);
            }
        } else {
            tvQuestion.setVisibility(View.GONE);
            ivQuestion.setVisibility(View.VISIBLE);

            // The tag holds the URL of the last completed load into this view. A match means the
            // image and height are already in place, so the load is skipped.
            String url = (String) ivQuestion.getTag();
            if (url == null || !url.equals(contents.getContent())) {
                // Cleared before loading, so a failed or cancelled load leaves no URL behind and
                // the next bind tries again.
                ivQuestion.setTag(null);
                ImageLoader.getInstance().displayImage(contents.getContent(), ivQuestion, ImageLoaderOptions.getDisplayImageOptionsoptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        scaleImageHeight(ivQuestion, loadedImage);
                        ivQuestion.setTag(contents.getContent());
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }



        }

    }

    /**
     * Sets the view height to the screen width less 40dp, times the bitmap's height-to-width
     * ratio. For an 800 by 400 bitmap the ratio is 0.5, so with a 1080 px width and 40dp at 120 px
     * the height is 480. The cast requires the view's parent to be a LinearLayout.
     */
    private void scaleImageHeight(ImageView ivQuestion, Bitmap loadedImage) {
        int screenHeight = ScreenUtil.getDisplayHeight();
        int screenWidth = ScreenUtil.getDisplayWidth();
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) ivQuestion.getLayoutParams();
        double heightValue =  (double)loadedImage.getHeight() / loadedImage.getWidth();
        linearParams.height = (int)((screenWidth - ScreenUtil.dip2px(40) ) * heightValue);
        ivQuestion.setLayoutParams(linearParams);

    }

}
