package com.brarenex.clt.supplier.utils;

import com.brarenex.clt.supplier.bean.Site;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布时选择站点的选项
 * <p>
 * One selection shared app-wide through the singleton, in the order the sites were picked. Sites
 * are matched by Site.id.
 */
public class ScreeningReleaseSite {

    /**
     * 最多选取数量; -1 (until setMaxAmount) means no limit.
     */
    private int maxCount = -1;

    private List<Site> mLables = new ArrayList<>();

    private static ScreeningReleaseSite instance;

    public static ScreeningReleaseSite getInstance() {
        if (instance == null) {
            instance = new ScreeningReleaseSite();
        }
        return instance;
    }

    /**
     * Setting a new limit drops the current selection.
     */
    public void setMaxAmount(int max) {
        clearLables();
        maxCount = max;
    }

    /**
     * Adds the site picked at this grid position unless the limit is reached; false when refused.
     * The selection is kept by site id, so the position only tells which row was tapped.
     */
    public boolean addLableToMax(int position, Site site) {
        if (maxCount >= 0 && mLables.size() >= maxCount) {
            return false;
        }
        mLables.add(site);
        return true;
    }

    /**
     * Removes the site with this id.
     */
    public void removeLable(String siteId) {
        for (int i = 0; i < mLables.size(); i++) {
            if (mLables.get(i).id != null && mLables.get(i).id.equals(siteId)) {
                mLables.remove(i);
                return;
            }
        }
    }

    /**
     * 查询该站点是否已选
     */
    public boolean isSelectSite(String siteId) {
        for (Site site : mLables) {
            if (site.id != null && site.id.equals(siteId)) {
                return true;
            }
        }
        return false;
    }

    public void clearLables() {
        mLables.clear();
    }

    public int getLableSize() {
        return mLables.size();
    }

    /**
     * Names in selection order for the screen, e.g. "A,B"; no selection gives an empty string.
     */
    public String getLableStr() {
        String names = "";
        for (Site site : mLables) {
            names += site.name + ",";
        }
        if (!names.isEmpty()) {
            names = names.substring(0, names.length() - 1);
        }
        return names;
    }

    /**
     * Ids in selection order for the server, e.g. "3,8"; no selection gives an empty string.
     */
    public String getSiteIds() {
        String ids = "";
        for (Site site : mLables) {
            ids += site.id + ",";
        }
        if (!ids.isEmpty()) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }
}
