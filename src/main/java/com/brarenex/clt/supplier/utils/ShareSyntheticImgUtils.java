/*
 * Turns a list of SyntheticImg entries into JPEG files one at a time. When an entry asks for it,
 * an info panel with a QR code, name, phone and address is rendered and stacked under the picture.
 * The constructor inflates that panel into the given layout and creates a TimingThread; each
 * onLoading tick stops the timer and fetches the entry at position from a local path, the disk
 * cache or the network. The fetch result goes to the IBitmapCallback, and the loop advances only
 * when setBitmapResult is called, because only it increments position and restarts the timer. Once
 * position passes the end, onFinish receives the collected files. Call setBitmapCallback and
 * setSyntheticImgs before startThread.
 */
package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.SyntheticImg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 异步生成 合成图片 (单一任务)
 */
public class ShareSyntheticImgUtils implements TimingThread.ITimingThreadListener {
    private List<SyntheticImg> mSyntheticImgs;
    private TimingThread shareImgsThread = null; //合成 线程
    /**
     * Index of the entry to fetch next. setBitmapResult increments it; setSyntheticImgs and the
     * end of a run reset it to 0. After onBitmapFailed nothing here advances it.
     */
    private int position = 0;
    private IBitmapCallback mBitmapCallback = null;
    /**
     * Output files in processing order. The same instance is passed to onFinish and later emptied
     * by setSyntheticImgs, so a caller holding it sees it cleared on the next run.
     */
    private List<File> mShareImgList;
    private Context mContext;
    /**
     * Panel views are reused for every image: each synthetic image overwrites their contents
     * before the panel is rendered.
     */
    private ImageView mScanImg;
    private RelativeLayout mMsgLayout;
    private TextView mNickNameText;
    private TextView mPhoneText;
    private TextView mAddressText;
    private TextView tvSupplierMsg;

    /**
     * 填充分享信息的 文本部分
     *
     * @param context 上下文
     * @param layout  填充控件
     */
    public ShareSyntheticImgUtils(Context context, LinearLayout layout) {
        this.mContext = context;
        if (mSyntheticImgs == null) {
            mSyntheticImgs = new ArrayList<>();
        }
        View includeView = LayoutInflater.from(mContext).inflate(R.layout.include_synthetic_share_msg, null);
        layout.addView(includeView);
        initIncludeMsgView(includeView);
        initSyntheticAction();
        if (mShareImgList == null) {
            mShareImgList = new ArrayList<>();
        }
        mShareImgList.clear();
    }

    private void initIncludeMsgView(View view) {
        mMsgLayout = ViewFindUtils.find(view, R.id.msg_layout);
        mScanImg = ViewFindUtils.find(view, R.id.scan_img);
        tvSupplierMsg = ViewFindUtils.find(view, R.id.tv_supplier_msg);
        LinearLayout llStoreMsg = ViewFindUtils.find(view,R.id.ll_store_msg);
        // Exactly one of the two text blocks is visible, chosen once at construction by isStore.
        if(isStore()){
            tvSupplierMsg.setVisibility(View.GONE);
            llStoreMsg.setVisibility(View.VISIBLE);
        }else{
            tvSupplierMsg.setVisibility(View.VISIBLE);
            llStoreMsg.setVisibility(View.GONE);
        }
        mNickNameText = ViewFindUtils.find(view, R.id.nickName);
        mPhoneText = ViewFindUtils.find(view, R.id.phone);
        mAddressText = ViewFindUtils.find(view, R.id.address);
    }

    /**
     * True unless the stored Contact.TYPE equals "2", so a missing value (default "") counts as
     * store mode.
     */
    private boolean isStore(){
        return !"2".equals(
                SPUtils.get(Contact.TYPE, ""));
    }

    public interface IBitmapCallback {
        void onLoading(Bitmap bitmap);

        void onFinish(List<File> mShareImgList);

        void onBitmapLoaded(Bitmap bitmap, File mFile, SyntheticImg syntheticImg);

        void onBitmapFailed();
    }

    public void setBitmapCallback(IBitmapCallback mInterface) {
        this.mBitmapCallback = mInterface;
    }

    /**
     * 创建异步线程
     */
    private void initSyntheticAction() {
        // One timer per instance; it is created once and reused across runs.
        if (shareImgsThread == null) {
            shareImgsThread = new TimingThread();
            shareImgsThread.setLoadListener(this);
        }
    }

    /**
     * 设置分享对象
     */
    public void setSyntheticImgs(List<SyntheticImg> list) {
        // Also discards files collected by the previous run. position is reset as well, so the
        // new list starts from its first image.
        position = 0;
        if (mSyntheticImgs.size() > 0) {
            mSyntheticImgs.clear();
        }
        if (mShareImgList.size() > 0) {
            mShareImgList.clear();
        }
        mSyntheticImgs.addAll(list);
    }

    /**
     * 开启 线程
     */
    public void startThread() {
        shareImgsThread.startThread();
    }
    /**
     * 停止 线程
     */
    public void stopThread() {
        shareImgsThread.stopThread();
    }

    @Override
    public void onLoading() { //轮询语句
        // Stopping first keeps further ticks from starting another fetch while this image is
        // loading; setBitmapResult restarts the timer.
        stopThread();
        // With 3 entries, positions 0, 1 and 2 are fetched; after the third result position is 3 >
        // 2, so it resets to 0 and onFinish fires. An empty list finishes on the first tick, since
        // 0 > -1.
        if (position > mSyntheticImgs.size() - 1) {
            position = 0;
            if (mBitmapCallback != null) {
                mBitmapCallback.onFinish(mShareImgList);
            }
            return;
        }
        // fetchBySync calls the callback without a null check, so setBitmapCallback must come
        // before startThread.
        fetchBySync(mSyntheticImgs.get(position), mBitmapCallback);
    }

    private void fetchBySync(final SyntheticImg syntheticImg, final IBitmapCallback callback) {
        // Sources are tried in order: a readable local file for task entries, then a copy of the
        // disk-cache image, then a network download. Each source that succeeds returns early, and
        // imgFilePath must be non-null for task entries.
        if (syntheticImg.isTask && !syntheticImg.imgFilePath.isEmpty()) {//红包任务且有本地路径
            final File file = new File(syntheticImg.imgFilePath);
            if (file != null && file.canRead()) {//本地地址有文件 在进行分享操作
                if (!syntheticImg.isSynthetic() && file != null) {
                    LogManager.w("TAG", "红包任务，不需要合成，本地地址：" + syntheticImg.imgFilePath);
                    // A null bitmap with a file tells setBitmapResult to use the file as-is,
                    // without composing.
                    callback.onBitmapLoaded(null, file, syntheticImg);
                } else {
                    // 直接读取本地文件，然后进行synthetic，
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null) {
                        LogManager.w("TAG", "红包任务，需要合成，本地地址：" + syntheticImg.imgFilePath);
                        callback.onBitmapLoaded(bitmap, null, syntheticImg);
                    } else {
                        callback.onBitmapFailed();
                    }
                }
                return;
            }
        }
        LogManager.w("TAG", "不是数据库本地缓存：" + syntheticImg.imgFilePath);
        //判断本地是否有缓存
        File cacheFile = ImageLoaderCacheUtils.getDiscCacheImage(syntheticImg.getImgUrl());
        // The cached image is copied to a fresh random name so the share directory holds its own
        // file. If the copy or the decode fails, the method falls through to the network.
        if (cacheFile != null) {
            Bitmap mBitmap = null;
            File dir = new File(Contact.CLT_SHARE_IMGS_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String fileName = BGAPhotoPickerUtil.md5("" + UUID.randomUUID()) + ".jpg";
            File destFile = new File(Contact.CLT_SHARE_IMGS_PATH + fileName);
            boolean copied = FileUtil.copyFile(cacheFile, destFile);
            if (copied) {
                mBitmap = BitmapFactory.decodeFile(destFile.getAbsolutePath());
            }
            if (!syntheticImg.isSynthetic() && copied) {
                callback.onBitmapLoaded(null, destFile, syntheticImg);
                return;
            } else {
                if (mBitmap != null) {
                    callback.onBitmapLoaded(mBitmap, null, syntheticImg);
                    return;
                }
            }
        }
        //网络请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = Picasso.with(mContext)
                            .load(syntheticImg.getImgUrl())
                            .priority(Picasso.Priority.HIGH)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    callback.onBitmapFailed();
                } else {
                    callback.onBitmapLoaded(bitmap, null, syntheticImg);
                }
            }
        }).start();
    }

    /**
     * A non-null bitmap is required unless a file is given, because the dimensions are logged
     * unconditionally. The result is written to a randomly named JPG in the share directory and
     * appended to mShareImgList, after which onLoading reports progress and the timer restarts for
     * the next entry.
     */
    public void setBitmapResult(Bitmap bitmap, File file, SyntheticImg syntheticImg) {
        // Incremented before any work, so the next tick fetches the following entry whichever
        // branch runs.
        position++;
        if (bitmap == null && file != null) { //bitmap 为 null 说明当前任务为 红包任务
            mShareImgList.add(file);
            startThread();
            onRecycleBitmap(bitmap);
            return;
        }
        Log.w("TAG", "getNickName>>>>>>>>>>>>>>" + syntheticImg.getNickName());
        Log.w("TAG", "getWidth>>>>>>>>>>>>>>" + bitmap.getWidth());
        Log.w("TAG", "getHeight>>>>>>>>>>>>>>" + bitmap.getHeight());
        Bitmap resultBitmap = bitmap;
        Bitmap scanBitmap = null;
        Bitmap msgBitmap = null;
        if (syntheticImg.isSynthetic()) {
            // The QR code is encoded at 67 dp converted to pixels. The texts are filled before the
            // panel is rendered to a bitmap and stacked under the picture.
            scanBitmap = createScanBitmap(syntheticImg.getScanUrl(), ScreenUtil.dip2px(67));
            mScanImg.setImageBitmap(scanBitmap);
            mNickNameText.setText(syntheticImg.getNickName());
            mPhoneText.setText(syntheticImg.getPhone());
            mAddressText.setText(syntheticImg.getAddress());
            tvSupplierMsg.setText(syntheticImg.getNickName());
            msgBitmap = FileUtil.createViewBitmap(mMsgLayout);
            resultBitmap = newBitmap(bitmap, msgBitmap);
        }
        String fileName = BGAPhotoPickerUtil.md5("" + UUID.randomUUID()) + ".jpg";
        File jpgFile = FileUtil.writeFileToJPG(Contact.CLT_SHARE_IMGS_PATH, fileName, resultBitmap);
        mShareImgList.add(jpgFile);
        if (mBitmapCallback != null) {
            mBitmapCallback.onLoading(resultBitmap);
        }
        // Clears the QR image so the reused panel holds no reference to it between images.
        mScanImg.setImageBitmap(null);
        onRecycleBitmap(resultBitmap);
        startThread();
        onRecycleBitmap(scanBitmap);
        onRecycleBitmap(msgBitmap);
        onRecycleBitmap(bitmap);
    }

    /**
     * 合成两张图片
     *
     * @param b1 bitmap
     * @param b2 bitmap
     */
    public Bitmap newBitmap(Bitmap b1, Bitmap b2) {
        ScreenUtil.dip2px(1200);
        int b1Width = b1.getWidth();
        int b1Height = b1.getHeight();
        int b2Height = b2.getHeight();
        Bitmap result = null;
        if (b2.getWidth() == b1Width) {
            result = Bitmap.createBitmap(b1Width, b1Height + b2Height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(b1, 0, 0, null);
            canvas.drawBitmap(b2, 0, b1Height, null);
        } else {
            int b2HeightScale = b2.getHeight() * b1Width / b2.getWidth();
            result = Bitmap.createBitmap(b1Width, b1Height + b2HeightScale, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Bitmap b2new = getNewSizeBitmap(b2, b1Width, b2HeightScale);
            canvas.drawBitmap(b1, 0, 0, null);
            canvas.drawBitmap(b2new, 0, b1Height, null);
        }
        return result;
    }

    /**
     * 压缩或者放大图片
     *
     * @param bitmap    原来的bitmap对象
     * @param newWidth  新的宽度
     * @param newHeight 新的高度
     * @return 新的bitmap对象
     */
    public Bitmap getNewSizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // 计算缩放比例
        float scaleWight = (float) newWidth / bitmap.getWidth();
        float scaleHeight = (float) newHeight / bitmap.getHeight();
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWight, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * 触发垃圾回收
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void onRecycleBitmap(Bitmap bitmap) {
        if (null != bitmap) {
            bitmap.isRecycled();
        }
        System.gc();
    }

    /**
     * 画黑色生成二维码
     */
    public static Bitmap createScanBitmap(String content, int widthAndHeight) {
        // Encodes synchronously on the calling thread into a square, black-on-transparent-or-white
        // QR bitmap of the given pixel size.
        return QRCodeEncoder.syncEncodeQRCode(content, widthAndHeight, Color.parseColor("#000000"));
    }
}
