/*
 * Holds the serializable fields of a name card and exposes them through getters that add display
 * fallbacks. Text getters return the placeholder "无" when a field is null or empty, the avatar and
 * image getters put a fixed host prefix in front of a stored path, and the id, count and time
 * getters return the raw field. Fields are public, so callers may also set or read them directly.
 */
package com.brarenex.clt.supplier.bean.card;

import java.io.Serializable;

/**
 * 名片基础属性
 */

public class BaseCard implements Serializable {
    public long accountId;//用户id
    public String accountType;//账户类型
    public String name;//用户名称
    public String position;//职务
    public String avatar;//用户头像
    public String company;//用户公司
    public String address;//公司位置
    public String phone;//联系手机号码
    public String email;//联系邮箱
    public String description;//描述
    /**
     * The four counts are plain ints returned unchanged, so a card built without them reports 0.
     */
    public int nameCardCount;//名片交换总数
    public int companyCount;//公司量
    public int positionCount;//职业量
    public int swapCount;//互换次数
    public String imageUrl;//图片地址
    public String createTime;//名片创建时间
    public String updateTime;//名片更新时间
    public String swapTime;//交换时间
    public long businessId;

    public long getAccountId() {
        return accountId;
    }

    public String getAccountType() {
        return accountType;
    }

    public long getBusinessId() {
        return businessId;
    }

    public String getName() {
        if (name == null || name.isEmpty()) {
            return "无";
        } else {
            return name;
        }
    }

    /**
     * Named getPositionStr, not getPosition; it returns position, or "无" when position is null or
     * empty.
     */
    public String getPositionStr() {
        if (position == null || position.isEmpty()) {
            return "无";
        } else {
            return position;
        }
    }

    public String getEmail() {
        if (email == null || email.isEmpty()) {
            return "无";
        } else {
            return email;
        }
    }

    public String getPhone() {
        if (phone == null || phone.isEmpty()) {
            return "无";
        } else {
            return phone;
        }
    }

    public String getDescription() {
        if (description == null || description.isEmpty()) {
            return "无";
        } else {
            return description;
        }
    }

    /**
     * Only null gives an empty string; an empty avatar still yields the bare host prefix. For
     * example, avatar "a/b.png" becomes the fixed host prefix followed by "a/b.png".
     */
    public String getAvatar() {
        if (avatar == null) {
            return "";
        }
        return "http://api.vendor-portal.example/" + avatar;
    }

    public String getCompany() {
        if (company == null || company.isEmpty()) {
            return "无";
        } else {
            return company;
        }
    }

    public String getAddress() {
        if (address == null || address.isEmpty()) {
            return "无";
        } else {
            return address;
        }
    }

    /**
     * Same rule as getAvatar: null gives "", and any other value, even empty, is appended to the
     * host prefix.
     */
    public String getImageUrl() {
        if (imageUrl == null) {
            return "";
        }
        return "http://api.vendor-portal.example/" + imageUrl;
    }

    public int getNameCardCount() {
        return nameCardCount;
    }

    public int getSwapCount() {
        return swapCount;
    }

    public int getCompanyCount() {
        return companyCount;
    }

    public int getPositionCount() {
        return positionCount;
    }

    /**
     * The three time getters return the stored string unchanged, possibly null, with no "无"
     * fallback.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getSwapTime() {
        return swapTime;
    }
}
