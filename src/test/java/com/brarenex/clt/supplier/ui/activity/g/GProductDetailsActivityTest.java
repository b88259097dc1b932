/*
 * Opens the details of product 101. It checks how the screen fills from the product view reply,
 * what it hides when parts are empty, and where its share, download, contact and supplier actions
 * lead. openProduct is the common entry, and the screen asks for the product view and the share
 * info as it opens. Share attempts are checked only up to the 分享失败 toast. The IM checks go through
 * NIMClient's friend and message services.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** View a product: its photos, dates, cities, destinations and itinerary; share, download, contact. */
public class GProductDetailsActivityTest extends AppTest {

    /**
     * Any answer that replaces the product view must be set before this call, since the view is
     * requested as the screen opens.
     */
    private AppRun openProduct() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("pId", "101");
        return open(GProductDetailsActivity.class, extras);
    }

    @Test
    public void productShowsPhotosDatesCitiesDestinationsAndItinerary() throws Exception {
        AppRun app = openProduct();
        Activity a = app.activity();
        // Opening asks for the product view and its share info once each.
        assertEquals(1, requests("/product/product/view?productId=101").size());
        assertEquals(1, requests("/product/share/shareInfo?ids=101").size());

        assertEquals("日本东京五日游", text(a, R.id.tv_p_title));
        // The price is shown as a double's text, 3999.0, not as a whole number.
        assertEquals("3999.0", text(a, R.id.tv_p_price));
        // Destinations and start cities are joined with " - " and keep a trailing space.
        assertEquals("东京 - 国内游 ", text(a, R.id.tvDestination));
        assertEquals("上海市 - 浙江 ", text(a, R.id.tvStartCity));
        assertEquals("樱花季限定，含往返机票", text(a, R.id.tvDetails));
        // Nine date rows and a "more" link are shown, while the dialog below lists all twelve
        // dates.
        assertEquals(9, ((RecyclerView) a.findViewById(R.id.rv_stage)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvMoreStage).getVisibility());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rvImgs)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rvTripPics)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rvOtherFile)).getAdapter().getItemCount());
        // the moments text is copied for the user at once
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text combines a short title and the starting price in yuan.
        assertEquals("东京五日游 3999元起", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // all twelve dates in the "more" dialog
        a.findViewById(R.id.tvMoreStage).performClick();
        RecyclerView dates = dialog().findViewById(R.id.recyclerView);
        assertEquals(12, dates.getAdapter().getItemCount());
        dialog().dismiss();

        // a photo of the album opens the preview of all of them at that photo
        tapRow((RecyclerView) a.findViewById(R.id.rvImgs), 1, R.id.itemLayout);
        Intent preview = started(a);
        assertEquals(BGAPhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the whole album of two photos, not only the tapped one.
        assertEquals(2, preview.getStringArrayListExtra("EXTRA_PREVIEW_PHOTOS").size());

        // the main picture opens the poster preview
        a.findViewById(R.id.iv_p_image).performClick();
        Intent poster = started(a);
        assertEquals(GPreviewImageSaveActivity.class.getName(), poster.getComponent().getClassName());
        // The poster preview gets the main image URL and the product id under the key PId, the
        // same key GPreviewImageSaveActivityTest passes.
        assertEquals("http://img.demo-service.example/p/101.jpg", poster.getStringExtra("path"));
        assertEquals("101", poster.getStringExtra("PId"));
    }

    @Test
    public void aTailOrderWithoutPriceDatesOrFilesHidesThoseParts() throws Exception {
        // This reply is a type 2 product with isSeckill 1 and one date. It has no start cities,
        // atlas, trip pictures, attachments or video link.
        answer("http://api.portal.example/api/product/product/view", "{\"state\":\"success\",\"data\":{"
                + "\"product\":{\"id\":101,\"title\":\"三亚尾单\",\"detail\":\"\",\"videoLink\":\"\",\"type\":2,\"isSeckill\":1,"
                + "\"updateTime\":\"2024-05-01 10:00:00\",\"businessLogo\":\"\"},"
                + "\"startCityList\":[],\"productDate\":[{\"startDate\":\"2024-06-01\"}],\"pic\":{\"id\":1,\"imgUrl\":\"p/1.jpg\"},"
                + "\"atlas\":[],\"tripPics\":[],\"attachmentList\":[],\"business\":{\"id\":\"21\"}}}");
        Activity a = openProduct().activity();
        assertEquals("三亚尾单", text(a, R.id.tv_p_title));
        // The price row is hidden and the tail-order icon is shown.
        assertEquals(View.GONE, a.findViewById(R.id.priceLayout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_p_weidan_icon).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.destinationLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.startCityLayout).getVisibility());
        // With a single date the "more" link is hidden, and one date row remains.
        assertEquals(View.GONE, a.findViewById(R.id.tvMoreStage).getVisibility());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_stage)).getAdapter().getItemCount());
        // The pictures, attachments, other files and video parts are hidden when their lists or
        // their link are empty.
        assertEquals(View.GONE, a.findViewById(R.id.picsLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.attachmentLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.otherFileLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.webVideo).getVisibility());
    }

    @Test
    public void attachmentAndPosterAreDownloaded() throws Exception {
        // These are the reply bodies for the PDF and the poster. Their content is not checked,
        // only that each download was requested.
        answer("http://api.supplier.example/f/trip.pdf", "%PDF-1.4 trip");
        answer("http://api.portal.example/api/product/share/shareImg", "{\"poster\":1}");
        AppRun app = openProduct();
        // Tapping the file row downloads the attachment with a GET and names attachment management
        // in the success toast.
        tapRow((RecyclerView) app.activity().findViewById(R.id.rvOtherFile), 0, R.id.ll_attachment_layout);
        app.run(Duration.ofSeconds(2));
        assertEquals(1, requests("GET http://api.supplier.example/f/trip.pdf").size());
        assertEquals("下载成功，可在附件管理中查看", ShadowToast.getTextOfLatestToast());
        // the attachment's link is shared through the share board; no share app is here
        tapRow((RecyclerView) app.activity().findViewById(R.id.rvOtherFile), 0, R.id.iv_share_attachment);
        // clickOnItem picks the fourth entry of the board's list dialog by position.
        shadowOf((android.app.AlertDialog) dialog()).clickOnItem(3);
        app.run(Duration.ofSeconds(1));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // Downloading the poster asks first, and the positive button sends a POST for the poster
        // of product 101.
        click(app, R.id.downPicLayout);
        Dialog ask = dialog();
        assertEquals("是否下载海报？", text(ask, R.id.txt_msg));
        ask.findViewById(R.id.btn_pos).performClick();
        app.run(Duration.ofSeconds(2));
        assertEquals(1, requests("POST http://api.portal.example/api/product/share/shareImg?productId=101").size());
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareToWeChatIsRefusedByTheMissingShareApp() throws Exception {
        AppRun app = openProduct();
        click(app, R.id.shareLayout);
        // Opening the share sheet copies the moments description first, as its toast says, and
        // then shows the targets.
        assertEquals("朋友圈描述已复制到粘贴板！", ShadowToast.getTextOfLatestToast());
        Dialog sheet = dialog();
        assertTrue(texts(sheet.getWindow().getDecorView()).contains("微信朋友圈（链接）"));
        tapDialog("微信好友（链接）");
        app.run(Duration.ofSeconds(1));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // The failed share does not report itself to doShare.
        assertEquals(0, requests("/product/share/doShare").size());
    }

    @Test
    public void posterImagesAreComposedForWeChatAndRefusedByTheMissingShareApp() throws Exception {
        // The main image is written under the answers folder so that the picture poster can be
        // composed before the share fails.
        png(answers.getRoot(), "img.demo-service.example/p/101.jpg");
        AppRun app = openProduct();
        click(app, R.id.shareLayout);
        tapDialog("微信朋友圈（图片）");
        app.run(Duration.ofSeconds(3));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productIsForwardedToAnImContact() throws Exception {
        AppRun app = openProduct();
        // sup_9 is added as a friend directly, with no verification, so the contact picker lists
        // it.
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData("sup_9", VerifyType.DIRECT_ADD, ""));
        Activity details = app.activity();
        click(app, R.id.shareLayout);
        tapDialog("转发给联系人");

        // the contact picker of the IM kit, one contact picked
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(ContactSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        ActivityController<ContactSelectActivity> picker = Robolectric.buildActivity(ContactSelectActivity.class, pick.intent).setup();
        ListView contacts = findView(picker.get().getWindow().getDecorView(), ListView.class);
        // (the IM stand-in keeps friends of earlier tests in the same run)
        int position = NIMClient.getService(FriendService.class).getFriendAccounts().indexOf("sup_9");
        contacts.performItemClick(null, position, 0);
        // Once back returns the pick to the details screen, a recent contact for sup_9 should hold
        // the forwarded product.
        back(picker.get(), details);

        final List<RecentContact> recents = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> param) {
                recents.addAll(param);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        // Idling the main looper lets the recent-contacts callback fill the list before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        // sent stays null if no recent contact is sup_9.
        RecentContact sent = null;
        for (RecentContact r : recents) {
            if ("sup_9".equals(r.getContactId())) {
                sent = r;
            }
        }
        // The forwarded message content includes the product title.
        assertTrue(sent.getContent(), sent.getContent().contains("日本东京五日游"));
    }

    @Test
    public void supplierIsContactedAndOpened() throws Exception {
        AppRun app = openProduct();
        Activity a = app.activity();
        // Chat opens the contact list with loadType 1 for business 21, and the call button opens
        // it with loadType 2.
        a.findViewById(R.id.chatLayout).performClick();
        Intent chat = started(a);
        assertEquals(GContactListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(1, chat.getIntExtra("loadType", 0));
        assertEquals("21", chat.getStringExtra("businessId"));
        a.findViewById(R.id.ll_call).performClick();
        assertEquals(2, started(a).getIntExtra("loadType", 0));

        a.findViewById(R.id.ll_supplier_layout).performClick();
        app.run(Duration.ofSeconds(2));
        // The supplier row opens the supplier page for business 21.
        assertEquals(GSupplierActivity.class, app.activity().getClass());
        assertEquals("21", app.activity().getIntent().getStringExtra("businessId"));
    }

    @Test
    public void withoutTheProductTheServersMessageShowsAndNothingIsShared() throws Exception {
        // A fail state carries the server's msg, and that msg is shown as a toast.
        answer("http://api.portal.example/api/product/product/view", "{\"state\":\"fail\",\"msg\":\"产品已下架\"}");
        AppRun app = openProduct();
        assertEquals("产品已下架", ShadowToast.getTextOfLatestToast());

        click(app, R.id.shareLayout);
        // Without product data the share is refused with this toast.
        assertEquals("亲，没有拿到商品信息，不能分享哦。", ShadowToast.getTextOfLatestToast());
        // without the supplier the details are asked for again
        click(app, R.id.chatLayout);
        assertEquals(GProductDetailsActivity.class, app.activity().getClass());
        // The chat tap caused the second view request, and the screen stays on the details and
        // shows the same msg again.
        assertEquals(2, requests("/product/product/view?productId=101").size());
        app.run(Duration.ofSeconds(1));
        assertEquals("产品已下架", ShadowToast.getTextOfLatestToast());
    }
}
