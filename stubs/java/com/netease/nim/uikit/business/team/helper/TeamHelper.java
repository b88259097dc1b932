// Stand-in for NetEase NIM UIKit's TeamHelper: the contact-selector option for choosing the
// members of a new team.
package com.netease.nim.uikit.business.team.helper;

import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;

import java.util.ArrayList;

public class TeamHelper {

    /**
     * memberAccounts (may be null) open ticked; at most teamCapacity accounts can be picked.
     */
    public static ContactSelectActivity.Option getCreateContactSelectOption(ArrayList<String> memberAccounts, int teamCapacity) {
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.title = "选择群成员";
        option.type = ContactSelectActivity.ContactSelectType.BUDDY;
        option.multi = true;
        option.maxSelectNum = teamCapacity;
        option.alreadySelectedAccounts = memberAccounts;
        return option;
    }
}
