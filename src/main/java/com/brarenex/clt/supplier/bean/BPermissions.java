/*
 * Describes one purchased service entitlement of a business, with fields filled from server data.
 * The date getters parse endDate with "yyyy-MM-dd HH:mm:ss" and reformat it as a date-only string.
 * getIntentClassByType maps serviceId to the activity class that presents that service, or to null
 * when it has none.
 */
package com.brarenex.clt.supplier.bean;

import android.text.format.DateFormat;

import com.brarenex.clt.supplier.ui.activity.b.BPermissionsBannerActivity;
import com.brarenex.clt.supplier.ui.activity.b.BPermissionsHotActivity;
import com.brarenex.clt.supplier.ui.activity.b.BPermissionsLaunchActivity;
import com.brarenex.clt.supplier.ui.activity.compete.CompeteTabActivity;
import com.brarenex.clt.supplier.ui.activity.g.GShareAnalysisActivity;
import com.brarenex.clt.supplier.ui.activity.g.GShareStatisticsActivity;
import com.brarenex.clt.supplier.ui.activity.g.GStoreActivity;
import com.brarenex.clt.supplier.ui.activity.g.GVisitStatisticsActivity;
import com.brarenex.clt.supplier.ui.activity.notice.NoticeListActivity;
import com.brarenex.clt.supplier.ui.activity.training.TrainingTabActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class BPermissions {
    public long collectCount;
    public long visitCount;
    public long serviceId;

    public int vipLevel;
    public long type;

    public String createTime;
    public String endDate;
    public String updateTime;

    public long businessId;
    public String typeName;
    public String tel;
    public String linkman;
    public String linkmanPhone;
    public String detail;
    public int status;
    public String serviceName;
    public int serverType;
    public int num;   //次数
    public String caseNum;   //案例数
    public int useNum;  //已使用次数
    public int totalUseNum;  //总使用次数
    public int addType;
    public int buttonType;  //按钮类型 1:续费

    public String getShowEndDate() {
        Date date = getEndDate();
        // If parsing fails, the raw endDate string is returned, so a value already in a date-only
        // form is shown unchanged.
        return date != null ? DateFormat.format("yyyy-MM-dd", date).toString() : endDate;
    }

    public Date getEndDate() {
        Date date = null;
        try {
            // Parsing uses the default time zone and reads from the start of the string, so text
            // after the seconds is ignored. A ParseException is logged and leaves the result null.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public String getServiceName() {
        return serviceName != null && !serviceName.isEmpty() ? serviceName : "";
    }

    public String getCaseNum() {
        // Only null maps to the placeholder, so an empty caseNum comes back as "".
        return caseNum == null ? "无" : caseNum;
    }

    public String getTotalNum() {
        // Appends a count suffix to num: for example, 3 gives "3个".
        return num + "个";
    }

    public Class getIntentClassByType() {
        // serviceId values 9 to 12 all open the banner screen, and 18 and 19 open the hot screen.
        // Ids 2, 6 to 8, 13 to 17, 20 to 22, and any id outside 1 to 26 leave this null, so
        // callers must check the result before starting an activity.
        Class targetClass = null;
        if (serviceId == 1) {
            targetClass = GVisitStatisticsActivity.class;
        } else if (serviceId == 2) {

        } else if (serviceId == 3) {
            targetClass = GShareStatisticsActivity.class;
        } else if (serviceId == 4) {
            targetClass = GShareAnalysisActivity.class;
        } else if (serviceId == 5) {
            targetClass = GStoreActivity.class;
        } else if (serviceId == 6) {

        } else if (serviceId == 7) {

        } else if (serviceId == 8) {

        } else if (serviceId == 9) {
            targetClass = BPermissionsBannerActivity.class;
        } else if (serviceId == 10) {
            targetClass = BPermissionsBannerActivity.class;
        } else if (serviceId == 11) {
            targetClass = BPermissionsBannerActivity.class;
        } else if (serviceId == 12) {
            targetClass = BPermissionsBannerActivity.class;
        } else if (serviceId == 13) {

        } else if (serviceId == 14) {

        } else if (serviceId == 15) {

        } else if (serviceId == 16) {

        } else if (serviceId == 17) {

        } else if (serviceId == 18) {
            targetClass = BPermissionsHotActivity.class;
        } else if (serviceId == 19) {
            targetClass = BPermissionsHotActivity.class;
        } else if (serviceId == 20) {

        } else if (serviceId == 21) {

        } else if (serviceId == 22) {

        } else if (serviceId == 23) {
            targetClass = NoticeListActivity.class;
        } else if (serviceId == 24) {
            targetClass = CompeteTabActivity.class;
        } else if (serviceId == 25) {
            targetClass = TrainingTabActivity.class;
        } else if (serviceId == 26) {
            targetClass = BPermissionsLaunchActivity.class;
        }
        return targetClass;
    }
}
