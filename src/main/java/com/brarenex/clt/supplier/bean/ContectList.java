package com.brarenex.clt.supplier.bean;

import com.brarenex.clt.supplier.R;

/**
 * 描述 联系方式 (关于我们: site contacts and the default contacts)
 * <p>
 * type 1 电话 and 2 手机 can be called; 3 QQ, 4 微信, 5 邮箱 are only shown.
 */
public class ContectList {
    public int type;            //联系方式类型
    public String content;      //联系方式内容(号码、账号、地址)

    public String getContent() {
        return content == null ? "" : content;
    }

    /**
     * The label shown before the content; an unknown type gives "联系方式".
     */
    public String getShowType() {
        switch (type) {
            case 1:
                return "电话";
            case 2:
                return "手机";
            case 3:
                return "QQ";
            case 4:
                return "微信";
            case 5:
                return "邮箱";
            default:
                return "联系方式";
        }
    }

    /**
     * The call icon for the types that can be called, the plain contact icon for the others.
     */
    public int getShowDrawableIcon() {
        if (type == 1 || type == 2) {
            return R.drawable.card_details_call;
        }
        return R.drawable.g_about_us_contact;
    }
}
