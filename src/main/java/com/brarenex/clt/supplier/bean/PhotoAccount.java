/*
 * Staff account entry with an id and a nickname, plus a public isOnline flag that starts false.
 */
package com.brarenex.clt.supplier.bean;

public class PhotoAccount {
    public long accountId;   //员工id
    public String nickName;  //名称


    public boolean isOnline = false; //是否在线
    public long getAccountId() {
        return accountId;
    }

    public String getNickName() {
        return nickName;
    }
}
