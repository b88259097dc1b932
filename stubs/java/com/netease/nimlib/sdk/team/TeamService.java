// Stand-in for the NetEase IM (NIM) SDK's TeamService: teams kept in memory (see NIMClient). An
// unknown team id fails with code 803, as the real service does.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface TeamService {
    InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                                  String postscript, List<String> members);

    Team queryTeamBlock(String teamId);

    InvocationFuture<Void> acceptInvite(String teamId, String inviter);

    InvocationFuture<Void> declineInvite(String teamId, String inviter, String reason);

    InvocationFuture<Void> passApply(String teamId, String account);

    InvocationFuture<Void> rejectApply(String teamId, String account, String reason);
}
