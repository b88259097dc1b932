// Stand-in for the NetEase IM (NIM) SDK's Team model.
package com.netease.nimlib.sdk.team.model;

public interface Team {
    String getId();

    String getName();
}
