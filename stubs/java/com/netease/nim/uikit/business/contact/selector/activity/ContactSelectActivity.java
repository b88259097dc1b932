// Stand-in for NetEase NIM UIKit's ContactSelectActivity, kept tiny: a plain list of the friend
// accounts (FriendService), one tap picks in single mode, ticks and "确定" in multi mode. The
// picked accounts go back to the caller under RESULT_DATA. Must be registered in the manifest.
package com.netease.nim.uikit.business.contact.selector.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactSelectActivity extends Activity {
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String RESULT_DATA = "RESULT_DATA";

    /**
     * Only BUDDY exists here, and onCreate always lists friend accounts whatever type is set. The
     * UIKit enum also has TEAM_MEMBER and TEAM.
     */
    public enum ContactSelectType {
        BUDDY
    }

    public static class Option implements Serializable {
        public String title = "选择联系人";
        public ContactSelectType type = ContactSelectType.BUDDY;
        public boolean multi = true;
        public int maxSelectNum = Integer.MAX_VALUE;
        /**
         * Shown ticked when the list opens.
         */
        public ArrayList<String> alreadySelectedAccounts;
    }

    private Option option;
    private List<String> accounts;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        option = (Option) getIntent().getSerializableExtra(EXTRA_DATA);
        if (option == null) {
            option = new Option();
        }
        accounts = NIMClient.getService(FriendService.class).getFriendAccounts();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(option.title);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);

        TextView empty = new TextView(this);
        empty.setText("暂无联系人");
        empty.setPadding(24, 24, 24, 24);
        root.addView(empty);

        List<String> names = new ArrayList<>();
        for (String account : accounts) {
            names.add(UserInfoHelper.getUserDisplayNameEx(account, "我"));
        }
        listView = new ListView(this);
        listView.setChoiceMode(option.multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        listView.setAdapter(new ArrayAdapter<>(this, option.multi
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, names));
        listView.setEmptyView(empty);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (option.multi && option.alreadySelectedAccounts != null) {
            for (int i = 0; i < accounts.size(); i++) {
                listView.setItemChecked(i, option.alreadySelectedAccounts.contains(accounts.get(i)));
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!option.multi) {
                    ArrayList<String> picked = new ArrayList<>();
                    picked.add(accounts.get(position));
                    finishWith(picked);
                } else if (listView.getCheckedItemCount() > option.maxSelectNum) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(ContactSelectActivity.this, "最多选择" + option.maxSelectNum + "人",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (option.multi) {
            Button confirm = new Button(this);
            confirm.setText("确定");
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> picked = new ArrayList<>();
                    SparseBooleanArray checked = listView.getCheckedItemPositions();
                    for (int i = 0; i < accounts.size(); i++) {
                        if (checked.get(i)) {
                            picked.add(accounts.get(i));
                        }
                    }
                    finishWith(picked);
                }
            });
            root.addView(confirm);
        }
        setContentView(root);
    }

    private void finishWith(ArrayList<String> picked) {
        Intent data = new Intent();
        data.putStringArrayListExtra(RESULT_DATA, picked);
        setResult(RESULT_OK, data);
        finish();
    }
}
