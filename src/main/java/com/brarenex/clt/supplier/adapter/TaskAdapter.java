/*
 * Binds red-packet task cards showing title, dates, a sent/total progress, a type tag, a status
 * button, the cover image and the supplier brand. Each card holds a nested RecyclerView of the
 * task's products, filled only when isShowPList is set and cleared otherwise. Taps on a product
 * open GProductDetailsActivity with its product id, unless the product has no title. Clicks on the
 * card's function button, product area, supplier area and list toggle go to the item-child
 * listener set on TaskAdapter.
 */
package com.brarenex.clt.supplier.adapter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.UTask;
import com.brarenex.clt.supplier.bean.UTaskChild;
import com.brarenex.clt.supplier.ui.activity.g.GProductDetailsActivity;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.widget.CustomUserIconView;

public class TaskAdapter extends BGARecyclerViewAdapter {

    public TaskAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_b_task_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.tv_fun);
        helper.setItemChildClickListener(R.id.ll_product);
        helper.setItemChildClickListener(R.id.ll_supplier);
        helper.setItemChildClickListener(R.id.ll_child_list);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        // The model must be a UTask instance.
        bindTask(helper, position, (UTask) model);
    }

    protected void bindTask(BGAViewHolderHelper helper, final int position, UTask task) {
        helper.setText(R.id.tv_title, task.actName);
        helper.setText(R.id.tv_details, task.remark);
        helper.setText(R.id.tv_start_time, "开始时间：" + task.startTime);
        helper.setText(R.id.tv_end_time, "结束时间：" + task.endTime);
        // Shows the sent count over the total, for example sendNum 3 and redpackNum 10 give
        // "3/10".
        helper.setText(R.id.tv_progress, task.sendNum + "/" + task.redpackNum);
        helper.setText(R.id.tv_total, "红包金额：¥ " + task.redpackMoney);
        TextView tv_share_count = helper.getTextView(R.id.tv_share_count);
        TextView tv_task_tag = helper.getTextView(R.id.tv_task_tag);
        // The view's own tag slot stores the layout's original text colors once, the first time
        // the view is bound, before any branch recolors it.
        if (tv_task_tag.getTag() == null) {
            tv_task_tag.setTag(tv_task_tag.getTextColors());
        }
        if (task.type == 3) {
            tv_share_count.setText("每推荐1人即可获得一个红包");
            tv_task_tag.setVisibility(View.VISIBLE);
            tv_task_tag.setText("邀请任务");
            // Type 3 restores that stored color, so a recycled view that earlier got the blue used
            // for types 1 and 2 returns to the layout's color.
            tv_task_tag.setTextColor((ColorStateList) tv_task_tag.getTag());
        } else if (task.type == 1) {
            tv_share_count.setText("分享即可获得红包");
            tv_task_tag.setVisibility(View.VISIBLE);
            tv_task_tag.setText("普通任务");
            tv_task_tag.setTextColor(Color.parseColor("#0075ff"));
        } else if (task.type == 2) {
            tv_share_count.setText("提交客户信息审核通过即可获得红包");
            tv_task_tag.setVisibility(View.VISIBLE);
            tv_task_tag.setText("交客任务");
            tv_task_tag.setTextColor(Color.parseColor("#0075ff"));
        }
        ProgressBar progressBar = helper.getView(R.id.progressbar);
        // The bar uses the same numbers as the text: max 10 and progress 3 fill 30 percent.
        progressBar.setMax(task.redpackNum);
        progressBar.setProgress(task.sendNum);
        TextView tv_fun = helper.getTextView(R.id.tv_fun);
        // Status 5 and status 2 are checked explicitly; every other status value falls through to
        // the not-started label with the grey normal background.
        if (task.status == 5) {
            //已结束
            tv_fun.setText("已结束");
            tv_fun.setTextColor(Color.parseColor("#999999"));
            tv_fun.setBackgroundResource(R.drawable.u_task_fun_btn_normal_or);
        } else if (task.status == 2) {
            // Under status 2, isSendOver equal to 1 picks the sent-out label, and any other value
            // shows the in-progress label with white text on the selected background.
            if (task.isSendOver == 1) {
                //已发完
                tv_fun.setText("已发完");
                tv_fun.setTextColor(Color.parseColor("#333333"));
                tv_fun.setBackgroundResource(R.drawable.u_task_fun_btn_normal_or);
            } else {
                //进行中
                tv_fun.setText("进行中");
                tv_fun.setTextColor(Color.parseColor("#FFFFFF"));
                tv_fun.setBackgroundResource(R.drawable.u_task_fun_btn_select_or);
            }
        } else {
            //未开始
            tv_fun.setText("未开始");
            tv_fun.setTextColor(Color.parseColor("#999999"));
            tv_fun.setBackgroundResource(R.drawable.u_task_fun_btn_normal_or);
        }
        ImageView img_cover = helper.getImageView(R.id.iv_icon);
        // Unlike the other adapters, no empty-URL check is made here; the URL goes straight to
        // ImageLoader.
        ImageLoader.getInstance().displayImage(task.getImgUrl(), img_cover, ImageLoaderOptions.getDisplayImageOptionsoptions());
        helper.setText(R.id.tv_supplier_brand, task.businessBrand);
        CustomUserIconView iv_supplier_logo = (CustomUserIconView) helper.getView(R.id.iv_supplier_logo);
        ImageLoader.getInstance().displayImage(task.getBusinessLogo(), iv_supplier_logo, ImageLoaderOptions.getDisplayImageOptionsoptions());
        RecyclerView rv_child = (RecyclerView) helper.getView(R.id.rv_child);
        // Each bind gives the nested list a new layout manager and a new TaskChildAdapter, so no
        // product data carries over from the row this view showed before.
        rv_child.setLayoutManager(new LinearLayoutManager(mContext));
        TaskChildAdapter childAdapter = new TaskChildAdapter(rv_child);
        rv_child.setAdapter(childAdapter);
        TextView tv_menu_text = (TextView) helper.getView(R.id.tv_menu_text);
        ImageView iv_menu_status = (ImageView) helper.getView(R.id.iv_menu_status);

        // isShowPList decides whether the nested list gets the task's productList or stays empty,
        // and the label and arrow icon are switched to match.
        if (task.isShowPList) {
            childAdapter.setData(task.productList);
            tv_menu_text.setText("收起任务");
            iv_menu_status.setImageResource(R.drawable.u_task_completed_up);
        } else {
            childAdapter.clear();
            tv_menu_text.setText("查看任务");
            iv_menu_status.setImageResource(R.drawable.u_task_completed_down);
        }

        // The click handler is attached to the new child adapter on every bind.
        childAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int childPosition) {
                //跳过去
                UTaskChild taskChild = ((UTask) mData.get(position)).productList.get(childPosition);
                // A null title is the same condition for which the child row shows its
                // deleted-product text, and it opens nothing.
                if (taskChild.title == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The product id is passed under the key "pId" as a string, built by concatenating
                // it with an empty string.
                bundle.putString("pId", taskChild.productId + "");
                Intent intent = new Intent(mContext, GProductDetailsActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Lists a task's products, each row showing its title, thumbnail and target share count;
     * clicks on a product row go to the item-child listener that bindTask sets.
     */
    public class TaskChildAdapter extends BGARecyclerViewAdapter {

        public TaskChildAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.fragment_g_task_get_child_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.ll_child_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
            // The model must be a UTaskChild instance.
            bindTaskChild(helper, position, (UTaskChild) model);
        }

        protected void bindTaskChild(BGAViewHolderHelper helper, int position, UTaskChild taskChild) {
            TextView tv_title = helper.getTextView(R.id.tv_title);
            String title = taskChild.title;
            // A null title shows a fixed deleted-product text instead of the title.
            if (title == null) {
                tv_title.setText("产品已删除！");
            } else {
                tv_title.setText(title);
            }
            ImageView imageView = helper.getImageView(R.id.iv_icon);
            ImageLoader.getInstance().displayImage(taskChild.getThumbImgUrl(), imageView, ImageLoaderOptions.getDisplayImageOptionsoptions());
            // Shows the product's targetNum inside a fixed share-count sentence.
            helper.setText(R.id.tv_details, "需分享" + taskChild.targetNum + "次");
            TextView onGoingTask = helper.getTextView(R.id.tv_on_going);
            // The ongoing marker is hidden on every bind.
            onGoingTask.setVisibility(View.GONE);
        }
    }

}
