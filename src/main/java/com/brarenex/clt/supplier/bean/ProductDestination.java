/*
 * Links a product to a destination inside a two-level board hierarchy: a parent board, a child
 * board and the destination, each as an id and a name. The getters return the fields unchanged,
 * with no null handling.
 */
package com.brarenex.clt.supplier.bean;

public class ProductDestination {//mc_pdt_product_destination

    public long boardParentId;//目的地一级id
    public String boardParentName;//: //目的地一级name
    public long boardId;//: "1", // 答问版块id
    public String boardName;//: "国内游", // 答问版块名称
    public long destinationId;//: "1", // 目的地id
    public String destinationName;//: "北京", // 目的地名

    public long getBoardParentId() {
        return boardParentId;
    }

    public String getBoardParentName() {
        return boardParentName;
    }

    public long getBoardId() {
        return boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public long getDestinationId() {
        return destinationId;
    }

    public String getDestinationName() {
        return destinationName;
    }
}
