/*
 * Filter option pairing an id and a nickname with a destination id and name.
 */
package com.brarenex.clt.supplier.bean;

public class ProductManageScreening {

    public long id;
    public String nickName;
    public long destinationId;

    public String destinationName;

}
