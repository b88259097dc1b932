/*
 * Describes one menu entry and maps its numeric linkType to the activity class to open for it;
 * MenuGroup holds lists of these. getIntentClassByLinkType stores the given delegate and uses a
 * switch to pick a class and an optional Bundle of extras. It then reports the class, the bundle
 * and the link type to the delegate and returns the class. Cases 1019 and 1023 read their extras
 * from SPUtils rather than from this object's fields. The text getters supply display fallbacks,
 * and logo paths get a fixed host prefix.
 */
package com.brarenex.clt.supplier.bean.menu;

import android.os.Bundle;

import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.ui.activity.b.BCallStatisticsActivity;
import com.brarenex.clt.supplier.ui.activity.b.BConsultListActivity;
import com.brarenex.clt.supplier.ui.activity.b.BFansActivity;
import com.brarenex.clt.supplier.ui.activity.b.BInvoiceListActivity;
import com.brarenex.clt.supplier.ui.activity.b.BInvoiceManageActivity;
import com.brarenex.clt.supplier.ui.activity.b.BInvoiceNoGetOrderActivity;
import com.brarenex.clt.supplier.ui.activity.b.BOrderTabActivity;
import com.brarenex.clt.supplier.ui.activity.b.BProductManageTabActivity;
import com.brarenex.clt.supplier.ui.activity.b.BProductShareImgsActivity;
import com.brarenex.clt.supplier.ui.activity.b.BServiceActivity;
import com.brarenex.clt.supplier.ui.activity.b.BStoreListActivity;
import com.brarenex.clt.supplier.ui.activity.b.BTaskActivity;
import com.brarenex.clt.supplier.ui.activity.compete.CompeteTabActivity;
import com.brarenex.clt.supplier.ui.activity.g.GAboutUsActivity;
import com.brarenex.clt.supplier.ui.activity.g.GAccountManagementActivity;
import com.brarenex.clt.supplier.ui.activity.g.GAttachmentListActivity;
import com.brarenex.clt.supplier.ui.activity.g.GCompanyMsgActivity;
import com.brarenex.clt.supplier.ui.activity.g.GLoginStatisticsActivity;
import com.brarenex.clt.supplier.ui.activity.g.GProductCenterActivity;
import com.brarenex.clt.supplier.ui.activity.g.GRankActivity;
import com.brarenex.clt.supplier.ui.activity.g.GShareAnalysisActivity;
import com.brarenex.clt.supplier.ui.activity.g.GShareStatisticsActivity;
import com.brarenex.clt.supplier.ui.activity.g.GSupplierActivity;
import com.brarenex.clt.supplier.ui.activity.g.GSupplierListActivity;
import com.brarenex.clt.supplier.ui.activity.g.GVisitStatisticsActivity;
import com.brarenex.clt.supplier.ui.activity.notice.NoticeListActivity;
import com.brarenex.clt.supplier.ui.activity.training.TrainingTabActivity;
import com.brarenex.clt.supplier.ui.activity.union.UnionTabActivity;
import com.brarenex.clt.supplier.ui.activity.user.UserSettingActivity;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.viewinterface.menu.IMenuCallBackDelegate;

public class MenuChild {

    public String logoUrl;//图标
    public String title;//标题
    public String description;//描述
    public String sort;//排序
    public int limitType;
    public int linkType;
    public String linkValue; //外链
    /**
     * Returned only by getLinkUrl; the external-link case 9999 opens getLinkValue, not this field.
     */
    public String linkUrl;

    /**
     * Overwritten by every call of getIntentClassByLinkType, including with null.
     */
    private IMenuCallBackDelegate delegate;

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Only null maps to "无"; an empty description is returned as is, unlike the card beans, which
     * also treat an empty value as missing.
     */
    public String getDescription() {
        if (description == null)
            return "无";
        return description;
    }

    public int getLinkType() {
        return linkType;
    }

    /**
     * Never returns null, so case 9999 always puts a non-null url extra.
     */
    public String getLinkValue() {
        if (linkValue == null)
            return "";
        return linkValue;
    }

    public String getTitle() {
        if (title == null) {
            return "无";
        }
        return title;
    }

    /**
     * Null gives ""; any other value, even empty, is appended to the fixed host prefix.
     */
    public String getLogoUrl() {
        if (logoUrl == null) {
            return "";
        }
        return "http://api.vendor-portal.example/" + logoUrl;
    }

    /**
     * 获取linkType所对应的activity
     */
    public Class getIntentClassByLinkType(IMenuCallBackDelegate delegate) {
        // The delegate is stored first. The result depends only on linkType and, for cases 1019
        // and 1023, on values read from SPUtils.
        this.delegate = delegate;//设置实现类
        // Both start as null. A linkType with no matching case, such as 1030, leaves them null, so
        // the delegate receives a null class and a null bundle and the method returns null.
        Class mSelectedClass = null;
        int linkType = getLinkType();
        Bundle bundle = null;
        // Cases without extras leave bundle null rather than empty. Only 1002, 1005, 1011, 1019,
        // 1023 and 9999 build a bundle.
        switch (linkType) {
            case 1001://产品集合馆
                mSelectedClass = GProductCenterActivity.class;
                break;
            case 1002://分销产品(首页-产品管理)
                mSelectedClass = BProductManageTabActivity.class;
                bundle = new Bundle();
                bundle.putString("backType", "首页");//点击返回，返回到首页
                break;
            case 1003://粉丝排行榜
                mSelectedClass = GRankActivity.class;
                break;
            case 1004://客商对接
                mSelectedClass = BConsultListActivity.class;
                break;
            case 1005://营销文案
                mSelectedClass = BProductShareImgsActivity.class;
                bundle = new Bundle();
                bundle.putString("backType", "首页");
                break;
            case 1006://业务对比
                mSelectedClass = CompeteTabActivity.class;
                break;
            case 1007://培训资料
                mSelectedClass = TrainingTabActivity.class;
                break;
            case 1008://资讯&活动
                mSelectedClass = NoticeListActivity.class;
                break;
            case 1009://供应商列表
                mSelectedClass = GSupplierListActivity.class;
                break;
            case 1010://店铺管理
                mSelectedClass = BStoreListActivity.class;
                break;
            case 1011://分销员管理
                bundle = new Bundle();
                mSelectedClass = GAccountManagementActivity.class;
                bundle.putString("backType", "返回");
                break;
            case 1012://在线服务
                mSelectedClass = BServiceActivity.class;
                break;
            case 1013://分享统计
                mSelectedClass = GShareAnalysisActivity.class;
                break;
            case 1014://分享记录
                mSelectedClass = GShareStatisticsActivity.class;
                break;
            case 1015://访问记录
                mSelectedClass = GVisitStatisticsActivity.class;
                break;
            case 1016://登录记录
                mSelectedClass = GLoginStatisticsActivity.class;
                break;
            case 1017://通话记录
                mSelectedClass = BCallStatisticsActivity.class;
                break;
            case 1018://任务管理
                mSelectedClass = BTaskActivity.class;
                break;
            case 1019://合作商列表
                mSelectedClass = GSupplierActivity.class;
                bundle = new Bundle();
                // The value comes from SPUtils with an empty-string default and is cast to String,
                // so a stored value of another type would throw ClassCastException here.
                String businessId = (String) SPUtils.get(Contact.BUSSINESS_ID, "");
                bundle.putString("businessId", businessId);
                break;
            case 1020://账号信息修改
                mSelectedClass = GCompanyMsgActivity.class;
                break;
            case 1021://订单处理
                mSelectedClass = BOrderTabActivity.class;
                break;
            case 1022://附件
                mSelectedClass = GAttachmentListActivity.class;
                break;
            case 1023://帮助中心
                // An unset help URL falls back to "", which then opens the web view with an empty
                // url extra.
                String url = (String) SPUtils.get(Contact.HELP_URL, "");
                mSelectedClass = X5WebViewActivity.class;
                bundle = new Bundle();
                bundle.putString("title", "帮助中心");
                bundle.putString("url", url);
                // Only the help center case sets isShowShare; the 9999 external-link case leaves
                // that key out of its bundle.
                bundle.putBoolean("isShowShare", true);//是否显示分享按钮
                break;
            case 1024:
                mSelectedClass = BInvoiceNoGetOrderActivity.class;
                break;
            case 1025:
                mSelectedClass = BInvoiceListActivity.class;
                break;
            case 1026:
                mSelectedClass = BInvoiceManageActivity.class;
                break;
            case 1027://关于我们
                mSelectedClass = GAboutUsActivity.class;
                break;
            case 1028://个人设置
                mSelectedClass = UserSettingActivity.class;
                break;
            case 1035://粉丝列表
                mSelectedClass = BFansActivity.class;
                break;
            case 1041:
                mSelectedClass = UnionTabActivity.class;
                break;
            case 9999://外链，设置标题和要访问的链接
                mSelectedClass = X5WebViewActivity.class;
                bundle = new Bundle();
                // The title goes through getTitle, so a null title becomes "无". For example, if
                // both title and linkValue are null, the bundle holds title "无" and url "".
                bundle.putString("title", getTitle());
                bundle.putString("url", getLinkValue());
                break;

        }
        // The delegate gets the same class and bundle that this call computed, plus the raw link
        // type. The returned class by itself carries no extras, so callers that need the bundle
        // must use the delegate.
        if (delegate != null) {
            delegate.setMenuCallBackDelegate(mSelectedClass, bundle, getLinkType());
        }

        return mSelectedClass;
    }
}
