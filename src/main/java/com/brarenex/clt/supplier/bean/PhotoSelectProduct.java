/*
 * Stores an id, a path and a type for a selected entry, read back through getId, getPath and
 * getType.
 */
package com.brarenex.clt.supplier.bean;

public class PhotoSelectProduct {
    public long pId;
    public String pPath;
    public int pType;

    /**
     * The int id widens to long, and pType keeps its default 0 because this constructor does not
     * set it.
     */
    public PhotoSelectProduct(int pId, String pPath) {
        this.pId = pId;
        this.pPath = pPath;
    }
    public PhotoSelectProduct(long pId, String pPath, int pType) {
        this.pId = pId;
        this.pPath = pPath;
        this.pType = pType;
    }
    public long getId() {
        return this.pId;
    }

    public String getPath() {
        return this.pPath;
    }

    public int getType() {
        return this.pType;
    }
}
