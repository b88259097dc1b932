package com.brarenex.clt.supplier.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量分享产品图片的选项
 * <p>
 * One selection shared app-wide through the singleton, in the order the products were picked.
 * Each entry keeps the product id and the list position it was picked at.
 */
public class ScreeningShareProductImgs {

    private List<Lable> mLables = new ArrayList<>();

    private static ScreeningShareProductImgs instance;

    public static ScreeningShareProductImgs getInstance() {
        if (instance == null) {
            instance = new ScreeningShareProductImgs();
        }
        return instance;
    }

    /**
     * Adds the product picked at position unless max entries are held already; false when refused.
     */
    public boolean addLableToMax(int position, Integer productId, int max) {
        if (mLables.size() >= max) {
            return false;
        }
        mLables.add(new Lable(position, productId));
        return true;
    }

    /**
     * Removes the entry picked at this list position (not the index in the selection).
     */
    public void removeLableByPosition(int position) {
        for (int i = 0; i < mLables.size(); i++) {
            if (mLables.get(i).position == position) {
                mLables.remove(i);
                return;
            }
        }
    }

    public boolean isSelected(int productId) {
        for (Lable lable : mLables) {
            if (lable.productId == productId) {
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
     * Joins the product ids in selection order, e.g. "3,8"; no selection gives an empty string.
     */
    public String getProductIds() {
        String ids = "";
        for (Lable lable : mLables) {
            ids += lable.productId + ",";
        }
        if (!ids.isEmpty()) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    private static class Lable {
        private int position;
        private int productId;

        private Lable(int position, int productId) {
            this.position = position;
            this.productId = productId;
        }
    }
}
