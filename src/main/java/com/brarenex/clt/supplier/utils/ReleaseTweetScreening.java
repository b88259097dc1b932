package com.brarenex.clt.supplier.utils;

import com.brarenex.clt.supplier.bean.ReleaseTweet;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态的选项
 */

public class ReleaseTweetScreening {

    /**
     * 最多选取数量
     */
    private int maxCount = -1;

    /**
     * One selection shared app-wide through the singleton. It keeps insertion order and allows
     * duplicates.
     */
    private List<ReleaseTweet> mLables = new ArrayList<>();


    private static ReleaseTweetScreening instance;

    public static ReleaseTweetScreening getInstance() {
        if (instance == null) {
            instance = new ReleaseTweetScreening();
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

    public void addLable(ReleaseTweet releaseTweet) {
        mLables.add(releaseTweet);
    }

    /**
     * maxCount starts at -1, so this returns false until setMaxAmount is called. With max 3 the
     * fourth add is refused. addLable ignores the limit.
     */
    public boolean addLableToMax(ReleaseTweet releaseTweet) {
        if (mLables.size() >= maxCount) {
            return false;
        } else {
            mLables.add(releaseTweet);
        }
        return true;
    }

    /**
     * Checks only the given max and leaves maxCount unchanged.
     */
    public boolean addLableToMax(ReleaseTweet releaseTweet, int max) {
        if (mLables.size() >= max) {
            return false;
        } else {
            mLables.add(releaseTweet);
        }
        return true;
    }


    public void clearLables() {
        mLables.clear();
    }

    /**
     * Walks a copy so removing from mLables does not break the loop. Each remove takes out the
     * first element equal to the match.
     */
    public void clearByType(int type) {
        List<ReleaseTweet> tempList = new ArrayList<>();
        tempList.addAll(mLables);
        for (ReleaseTweet releaseTweet : tempList) {
            if (releaseTweet.getType() == type) {
                mLables.remove(releaseTweet);
            }
        }
    }

    /**
     * Removes only the first entry with this type and id.
     */
    public void deleteByTypeAndId(int type, long id) {
        List<ReleaseTweet> tempList = new ArrayList<>();
        tempList.addAll(mLables);
        for (ReleaseTweet releaseTweet : tempList) {
            if (releaseTweet.getType() == type && releaseTweet.getId() == id) {
                mLables.remove(releaseTweet);
                break;
            }
        }
    }

    /**
     * Joins ids in selection order, e.g. ids 3 and 8 give "3,8". No match gives an empty string.
     */
    public String getSelectIdsByType(int type) {
        String ids = "";
        for (ReleaseTweet releaseTweet : mLables) {
            if (releaseTweet.getType() == type) {
                ids += releaseTweet.getId() + ",";
            }
        }
        if (!ids.isEmpty()) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * 查询type类型下 是否有选择的标签
     */
    public boolean isSelectByType(int type) {
        for (ReleaseTweet releaseTweet : mLables) {
            if (releaseTweet.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查询指定的标签是否已选
     */
    public boolean isSelectByTypeAndId(int type, long id) {
        for (ReleaseTweet releaseTweet : mLables) {
            if (releaseTweet.getType() == type && releaseTweet.getId() == id) {
                return true;
            }
        }
        return false;
    }
}
