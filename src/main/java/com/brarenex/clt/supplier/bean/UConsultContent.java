package com.brarenex.clt.supplier.bean;

/**
 * 描述 咨询留言
 */
public class UConsultContent {
    public String content;            //回复内容
}
