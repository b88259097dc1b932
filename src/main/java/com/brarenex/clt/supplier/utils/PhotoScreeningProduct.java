package com.brarenex.clt.supplier.utils;

import com.brarenex.clt.supplier.bean.PhotoSelectProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择产品图片的选项
 * <p>
 * One selection shared app-wide through the singleton, in the order the products were picked.
 * Each entry keeps the product and the list position it was picked at.
 */
public class PhotoScreeningProduct {

    private List<Lable> mLables = new ArrayList<>();

    private static PhotoScreeningProduct instance;

    public static PhotoScreeningProduct getInstance() {
        if (instance == null) {
            instance = new PhotoScreeningProduct();
        }
        return instance;
    }

    /**
     * Adds the product picked at position unless max entries are held already; false when refused.
     */
    public boolean addLableToMax(int position, PhotoSelectProduct product, int max) {
        if (mLables.size() >= max) {
            return false;
        }
        mLables.add(new Lable(position, product));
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

    /**
     * 查询该产品是否已选
     */
    public boolean isSelected(long productId) {
        for (Lable lable : mLables) {
            if (lable.product.getId() == productId) {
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
     * The chosen products in selection order, as a new list.
     */
    public List<PhotoSelectProduct> getSelectProductList() {
        List<PhotoSelectProduct> list = new ArrayList<>();
        for (Lable lable : mLables) {
            list.add(lable.product);
        }
        return list;
    }

    private static class Lable {
        private int position;
        private PhotoSelectProduct product;

        private Lable(int position, PhotoSelectProduct product) {
            this.position = position;
            this.product = product;
        }
    }
}
