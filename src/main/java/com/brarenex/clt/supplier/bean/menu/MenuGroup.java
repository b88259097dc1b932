/*
 * Groups menu entries under a name. The getters return "无" for a null name and a new empty list
 * for a null menuList, so items added to that returned list are not kept in the group.
 */
package com.brarenex.clt.supplier.bean.menu;

import java.util.ArrayList;
import java.util.List;

public class MenuGroup {

    public long id;
    public String groupName;
    public List<MenuChild> menuList;

    public long getId() {
        return id;
    }

    public String getGroupName() {
        if (groupName == null)
            return "无";

        return groupName;
    }

    public List<MenuChild> getMenuList() {
        if (menuList == null) {
            return new ArrayList<>();
        }
        return menuList;
    }

}
