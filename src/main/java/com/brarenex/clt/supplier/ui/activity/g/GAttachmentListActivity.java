/*
 * Lists the files stored in the app's attachment directory. Rows can be tapped to open a file or
 * long-pressed to delete one. Data loads only after PermissionGen reports that storage access was
 * granted under request code 1002, which calls refreshAttachments. queryAttachments rescans the
 * directory on each call, and initStatusBar runs its own scan to choose between the list and the
 * empty placeholder, so each refresh lists the directory twice. The header uses the same
 * scroll-linked title and divider behaviour as the account list screen.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGAOnItemChildLongClickListener;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.AttachmentListAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.Attachment;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.FileUtil;
import com.brarenex.clt.supplier.utils.Intents;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 附件（下载）列表页面
 */
public class GAttachmentListActivity extends BaseActivity implements CustomNestedScrollView.NestedScrollViewListener
{
    private TextView         topTitle;              // 附件列表——顶部标题
    private TextView         contentTitle;          // 附件列表——内容标题
    private View             contentLine;           // 附件列表——内容标题分割线
    private View             topLine;               // 顶部标题的分割线

    private AttachmentListAdapter adapter;            // 附件列表适配器
    /**
     * Kept as a field so initStatusBar can hide or show the list.
     */
    private RecyclerView recyclerView;
    /*************************************************************************
                                        活动生命周期
     *************************************************************************/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_attachment_list);
        ActivityManager.addActivity(this, "GAttachmentListActivity");
    }

    /**
     * 移除活动
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityManager.removeActivity("GAttachmentListActivity");
    }

    /*************************************************************************
                                        视图初始化
    *************************************************************************/

    @Override
    protected void initView()
    {
        initTitleViews();
        initRecyclerView();
        // This runs before storage permission is requested, so visibility is set from a scan now
        // and again in refreshAttachments once access is granted.
        initStatusBar();
    }

    /**
     * 顶部视图与滚动监听
     */
    private void initTitleViews()
    {
        contentTitle = (TextView)  findView(R.id.tv_content_title);
        contentLine  = findView(R.id.v_content_line);
        topTitle     = (TextView)  findView(R.id.tv_top_title);
        topTitle.setAlpha(0.0f);
        topLine = findView(R.id.v_top_line);

        final CustomNestedScrollView nestedScrollView = (CustomNestedScrollView) findView(R.id.ns_g_attachment);
        nestedScrollView.setScrollListener(this);
        // Reapplies onScrollChanged after each layout pass, because the divider position set by
        // the direct layout() call would otherwise be replaced.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    /**
     * 附件列表
     */
    private void initRecyclerView()
    {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AttachmentListAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * CustomNestedScrollView 滚动监听
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView v, int l, int t)
    {
        // With contentLine top 120: scroll t=50 keeps the divider at 120, and t=200 moves it to
        // 200. The title is fully shown once t reaches contentTitle's bottom.
        int topLineTop = Math.max(t, contentLine.getTop());
        topLine.layout(0, topLineTop, topLine.getWidth(), topLineTop + topLine.getHeight());
        if (t >= contentTitle.getBottom())
            topTitle.setAlpha(1.0f);
        else
            topTitle.setAlpha(0.0f);
    }

    /*************************************************************************
     *                               数据初始化
     *************************************************************************/
    @Override
    protected void initListener()
    {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        adapter.setOnItemChildClickListener(new AttachmentItemClickListener());
        adapter.setOnItemChildLongClickListener(new DeleteAttachmentLongClickListener());
    }

    @Override
    protected void initData()
    {
        //获取整个应用文件列表读取，写入权限
        PermissionGen.with(this).addRequestCode(1002)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // PermissionGen receives the result and calls the method annotated for code 1002 when
        // access is granted.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 1002)
    private void refreshAttachments()
    {
        // Visibility and adapter data each come from their own fresh scan of the directory.
        initStatusBar();
        adapter.setData(queryAttachments());
    }

    /**
     * 查询本地附件列表
     */
    private List<Attachment> queryAttachments()
    {
        List<Attachment> attachments = new ArrayList<>();
        // mkdir creates only the last folder in the path and returns false, with no exception, if
        // a parent folder is absent.
        File file = new File(Contact.CLT_ATTACH_PATH);
        if (!file.exists())
            file.mkdir();
        try
        {
            // listFiles returns null when the path is not a readable directory. The resulting
            // exception is caught, so the method then returns the entries gathered so far, or an
            // empty list. File order follows listFiles, which does not guarantee any order.
            for (File f : file.listFiles())
            {
                Attachment attachment = new Attachment();
                attachment.fileName = f.getName();
                attachment.fileUrl = f.getPath();
                // The stored type is the file name's extension as worked out by FileUtil.
                attachment.fileType = FileUtil.getExtensionName(f.getName());
                attachments.add(attachment);
            }
        }
        catch (Exception e)
        { }
        return attachments;
    }

    /**
     * 根据附件数量切换列表与空视图
     */
    public void initStatusBar()
    {
        // The choice comes from a new directory scan, not from the adapter's current data.
        if (queryAttachments().size() == 0)
        {
            recyclerView.setVisibility(View.GONE);
            showEmptyView(true);
        }
        else
        {
            recyclerView.setVisibility(View.VISIBLE);
            showEmptyView(false);
        }
    }
    /**
     * 当附件列表为空时
     */
    private void showEmptyView(boolean isEmpty)
    {
        // The placeholder text is set on every call, whether the list is empty or not.
        LinearLayout ll_base_empty  = (LinearLayout)findView(R.id.ll_base_empty);
        if (isEmpty)
            ll_base_empty.setVisibility(View.VISIBLE);
        else
            ll_base_empty.setVisibility(View.GONE);
        ((TextView) findView(R.id.tv_empty_msg)).setText("暂无附件下载记录~");
    }

    /**
     * 返回监听
     */
    public class BackClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    }
    private Context getContext()
    {
        return this;
    }
    /**
     * 点击查看附件
     */
    class AttachmentItemClickListener implements BGAOnItemChildClickListener
    {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position)     // 点击哪个孩子的哪个条目
        {
            Bundle bundle = new Bundle();
            // The tapped file's full path goes to the viewer under the key "filePath".
            bundle.putString("filePath", adapter.getItem(position).fileUrl);
            Intents.getIntents().startActivity(getContext(), GOpenAttachmentActivity.class, bundle);
        }
    }

    /**
     * 删除附件
     */
    class DeleteAttachmentLongClickListener implements BGAOnItemChildLongClickListener
    {
        @Override
        public boolean onItemChildLongClick(ViewGroup parent, View childView, final int position)
        {
            new AlertDialogNew(getContext()).builder().setMsg("是否删除该附件？")
                    .setPositiveButton("确定", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // After the file is deleted, the directory is rescanned so the rows
                            // and the empty view match what is left on disk.
                            FileUtil.delFile(adapter.getItem(position).fileUrl);
                            adapter.setData(queryAttachments());
                            initStatusBar();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        }
                    }).show();
            // Returning true marks the long press as handled.
            return true;
        }
    }
}
