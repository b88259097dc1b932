/*
 * Creates an advanced NIM team through the SDK's TeamService, with a fixed name and the selected
 * members, then handles the asynchronous result. On success it shows a toast and opens the new
 * team's chat session through NimUIKit. On failure it logs a warning and shows a toast with the
 * failure code, and on an exception it logs the exception and shows a toast without detail. The
 * method returns before any callback runs, so the passed context is used only later, when the
 * callback fires.
 */
package com.brarenex.clt.supplier.wy.team;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.ToastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 创建群
 */
public class TeamCreateHelper {
    /**
     * Every team created here gets this same name, stored under TeamFieldEnum.Name.
     */
    private static final String TEAM_NAME = "高级群";

    /**
     * 创建高级群，成功后打开群聊
     *
     * @param memberAccounts 选中的联系人，可为null
     */
    public static void createAdvancedTeam(final Context context, ArrayList<String> memberAccounts) {
        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, TEAM_NAME);
        // A null selection becomes an empty list, so createTeam always gets a member list; a
        // non-null list is handed over as it is.
        ArrayList<String> members = memberAccounts == null ? new ArrayList<String>() : memberAccounts;

        NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Advanced, "", members)
                .setCallback(new RequestCallback<CreateTeamResult>() {
                    @Override
                    public void onSuccess(CreateTeamResult result) {
                        ToastManager.showShortText(context, "创建群成功");
                        // Only the ID of the returned team is used, to open its chat session.
                        NimUIKit.startTeamSession(context, result.getTeam().getId());
                    }

                    @Override
                    public void onFailed(int code) {
                        LogManager.w("TAG", "创建群失败>>>>>>>>>>>>>" + code);
                        // The code reaches the user as well as the log; for example, code 500
                        // shows "创建群失败，code=500".
                        ToastManager.showShortText(context, "创建群失败，code=" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogManager.w("TAG", "创建群异常>>>>>>>>>>>>>" + exception);
                        // The exception's details go only to the log; the user sees the plain
                        // failure text.
                        ToastManager.showShortText(context, "创建群失败");
                    }
                });
    }
}
