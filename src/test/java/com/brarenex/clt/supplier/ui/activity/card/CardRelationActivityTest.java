/*
 * Tests the card network screens. The relation screen shows four counts. Tapping the total opens
 * the card list, and the position block opens a swap list filtered by position. A row in either
 * list opens card details, where call and copy act on the loaded card. The last test answers the
 * detail and list requests with failure or empty data, and checks the empty hint and the toasts
 * shown when a card, phone or e-mail is missing.
 */
package com.brarenex.clt.supplier.ui.activity.card;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.R;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Me tab → my card network: counts → card list / swap lists → card details (call, copy e-mail). */
public class CardRelationActivityTest extends CardScreens {

    @Test
    public void cardListRowOpensTheDetailsToCallAndCopyTheEmail() throws Exception {
        AppRun app = fromMeTab(R.id.relationLayout);
        Activity relation = app.activity();
        assertEquals(CardRelationActivity.class, relation.getClass());
        assertEquals("12", text(relation, R.id.tvRelationTotal));
        assertEquals("5", text(relation, R.id.tvSwapTotal));
        assertEquals("3", text(relation, R.id.tvCompanyTotal));
        assertEquals("4", text(relation, R.id.tvPositionTotal));

        click(app, R.id.tvRelationTotal);
        Activity list = app.activity();
        assertEquals(CardListActivity.class, list.getClass());
        // Opening the list must send exactly one request for the first page with 20 rows.
        assertEquals(1, sent(requests("base/my/loadNameCardList?"), "page=1", "limit=20"));
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("王五", text(row(list, 0, R.id.tvName)));
        // The second card has no e-mail, so its e-mail view is hidden rather than left blank.
        assertEquals(View.GONE, row(list, 1, R.id.tvEmail).getVisibility());

        row(list, 0, R.id.itemLayout).performClick();
        // The details screen loads its card after starting, so the clock runs two seconds before
        // its fields are read.
        app.run(Duration.ofSeconds(2));
        Activity details = app.activity();
        assertEquals(CardDetailsActivity.class, details.getClass());
        // The tapped row's account, id 31 of type 3, is what the details request asks for.
        assertEquals(1, sent(requests("base/my/nameCardInfo?"), "accountId=31", "accountType=3"));
        assertEquals("王五", text(details, R.id.tvName));
        assertEquals("ww@example.com", text(details, R.id.tvEmail));
        assertEquals("欢迎合作", text(details, R.id.tvDescription));

        details.findViewById(R.id.callLayout).performClick();
        Intent call = started(details);
        // Calling starts ACTION_CALL with a tel: URI made from the card's phone.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000001", call.getDataString());

        details.findViewById(R.id.copyLayout).performClick();
        // The copied text is read back from the application's clipboard service; its first item
        // must be the card's e-mail.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ww@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邮箱已复制到粘贴板。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCountOpensItsSwapListAndACardThere() throws Exception {
        Activity relation = fromMeTab(R.id.relationLayout).activity();
        // Here the swap list is started from the intent the relation screen launched and is run in
        // its own AppRun.
        relation.findViewById(R.id.positionLayout).performClick();
        AppRun list = AppRun.start(started(relation)).run(Duration.ofSeconds(2));
        Activity swap = list.activity();
        assertEquals(CardSwapListActivity.class, swap.getClass());
        assertEquals("职位属性", text(swap, R.id.tv_content_title));
        // The position block sends swapType=position along with the first page of 20.
        assertEquals(1, sent(requests("loadNameCardSwapList?"), "page=1", "limit=20", "swapType=position"));
        assertEquals("计调", text(row(swap, 0, R.id.tvSwapType)));
        row(swap, 0, R.id.itemLayout).performClick();
        list.run(Duration.ofSeconds(2));
        assertEquals(CardDetailsActivity.class, list.activity().getClass());
        // A swap list row opens details for its own account, id 41.
        assertEquals(1, sent(requests("nameCardInfo?"), "accountId=41", "accountType=3"));
    }

    @Test
    public void detailsWithoutCardOrEmailSayWhyAndEmptyListsShowTheHint() throws Exception {
        // Card info is refused and the card list answer is an empty page, so the list shows its
        // empty hint and the details screen loads no card.
        answer("http://api.portal.example/api/base/my/nameCardInfo", "{\"state\":\"fail\",\"msg\":\"名片不存在\"}");
        answer("http://api.portal.example/api/base/my/loadNameCardList",
                "{\"state\":\"success\",\"data\":{\"lastPage\":true,\"totalRow\":\"0\",\"list\":[]}}");
        AppRun app = open(CardListActivity.class, null);
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.ll_base_empty).getVisibility());

        // The account id and type travel as string extras, as the list rows send them.
        Bundle extras = new Bundle();
        extras.putString("accountId", "31");
        extras.putString("accountType", "3");
        Activity details = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CardDetailsActivity.class)
                .putExtras(extras)).run(Duration.ofSeconds(2)).activity();
        assertEquals("名片不存在", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.callLayout).performClick();
        // With no card loaded, calling shows an error toast and starts nothing.
        assertEquals("名片信息有误！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(details));

        // This answer replaces the refusal, and a second details screen is started so it loads the
        // new card, whose e-mail and phone are empty.
        answer("http://api.portal.example/api/base/my/nameCardInfo",
                "{\"state\":\"success\",\"data\":{\"nameCard\":{\"accountId\":32,\"name\":\"赵六\",\"email\":\"\",\"phone\":\"\"}}}");
        AppRun second = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CardDetailsActivity.class)
                .putExtras(extras)).run(Duration.ofSeconds(2));
        details = second.activity();
        // An empty e-mail is displayed as "无". Copying then warns that there is no e-mail, and
        // calling warns that the phone number is invalid.
        assertEquals("无", text(details, R.id.tvEmail));
        details.findViewById(R.id.copyLayout).performClick();
        assertEquals("该名片没有邮箱！", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.callLayout).performClick();
        assertEquals("电话号码有误！", ShadowToast.getTextOfLatestToast());
    }
}
