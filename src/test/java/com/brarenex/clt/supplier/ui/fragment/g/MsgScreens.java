package com.brarenex.clt.supplier.ui.fragment.g;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import java.util.List;

/** What the message tests share: the Messages tab, the list of its pages, the IM stand-in's sessions. */
public abstract class MsgScreens extends AppTest {

    /** Logs in and goes to the Messages tab; the IM stand-in starts with no sessions. */
    AppRun messagesTab() throws Exception {
        AppRun app = logIn();
        final MsgService msg = NIMClient.getService(MsgService.class);
        msg.queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                for (RecentContact contact : result) {
                    msg.deleteRecentContact(contact);
                }
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        click(app, R.id.ll_msg);
        return app;
    }

    /** A message the user sent in a chat, as the app's chat screens send it. */
    static void chatWith(String account, String text) {
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text), false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recyclerView);
    }
}
