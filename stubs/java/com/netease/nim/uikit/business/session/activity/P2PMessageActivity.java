// Stand-in for NetEase NIM UIKit's P2PMessageActivity (the one-to-one chat screen), kept tiny: the
// conversation's messages from the in-memory NIM stand-in as plain lines, and a text box with a
// send button. No peer exists here, so only the signed-in user's own messages ever show. Must be
// registered in the manifest.
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike UIKit's chat screen, nothing here registers for incoming messages or calls
 * setChattingAccount on the MsgService, so the list refreshes only after a send from this screen
 * succeeds.
 */
public class P2PMessageActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "account";

    private String sessionId;
    private ArrayAdapter<String> adapter;

    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        // A team session shows "群聊 " followed by its id here, where UIKit's team chat shows the
        // team's name.
        title.setText(getSessionType() == SessionTypeEnum.P2P
                ? UserInfoHelper.getUserDisplayNameEx(sessionId, "我") : "群聊 " + sessionId);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(this);
        final EditText input = new EditText(this);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                IMMessage message = MessageBuilder.createTextMessage(sessionId, getSessionType(), text);
                NIMClient.getService(MsgService.class).sendMessage(message, false)
                        .setCallback(new RequestCallbackWrapper<Void>() {
                            @Override
                            public void onResult(int code, Void result, Throwable exception) {
                                if (code == 200) {
                                    input.setText("");
                                    loadMessages();
                                } else {
                                    Toast.makeText(P2PMessageActivity.this, "发送失败，code=" + code,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);
        setContentView(root);

        loadMessages();
    }

    private void loadMessages() {
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, getSessionType(), 0);
        // Only the latest 100 messages are loaded, and no paging back to older ones is offered as
        // UIKit's message list does on scroll.
        NIMClient.getService(MsgService.class).pullMessageHistory(anchor, 100, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (result == null || isFinishing()) {
                            return;
                        }
                        adapter.clear();
                        // The history comes newest first; the chat reads oldest first.
                        for (int i = result.size() - 1; i >= 0; i--) {
                            IMMessage message = result.get(i);
                            String content = message.getContent() != null ? message.getContent()
                                    : message.getAttachment() != null ? message.getAttachment().toJson(false) : "";
                            adapter.add(UserInfoHelper.getUserDisplayNameEx(message.getFromAccount(), "我")
                                    + "  " + TimeUtil.getTimeShowString(message.getTime(), false) + "\n" + content);
                        }
                    }
                });
    }
}
