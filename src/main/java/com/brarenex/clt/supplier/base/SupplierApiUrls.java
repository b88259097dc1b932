/*
 * Collects the app's endpoint addresses as static string constants and offers two helpers that
 * turn such an address into a request string. Web page addresses extend mobileUrl, four service
 * addresses are full literals, and the rest append path segments to RequestBuilder.baseUrl. They
 * do so directly or through chained prefixes such as baseApiUrl, productApiUrl, myUrl and
 * productUrl, so a constant's value is its prefixes joined in declaration order. No state changes
 * after class loading. buildQueryUrl adds a percent-encoded query string to an address, and
 * toSignedUrl swaps digits for letters, inserts a fixed marker after the third character and
 * passes the result to StringEncoder.encode.
 */
package com.brarenex.clt.supplier.base;

import android.content.ContentValues;
import android.net.Uri;

import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.request.StringEncoder;

import java.util.Map;

/**
 * Every member is static. Static initializers run in textual order, and the compiler rejects a
 * field initializer that names a later field of this class by its simple name, so each prefix such
 * as myUrl, productUrl or valueAddedUrl must stay above the constants built from it. Constants
 * made only from string literals, like the mobileUrl group, are compile-time constants that Java
 * copies into the classes using them, so editing one takes effect only where those classes are
 * recompiled. The baseUrl-based ones behave the same way only if RequestBuilder.baseUrl is itself
 * such a constant.
 */
public class SupplierApiUrls {

    /////////////////直接使用首页中的web页面，无API//////////////////

    public final static String mobileUrl = "http://www.portal.example/mobile/";
    /**
     * 产品详情
     */
    public static final String productDetailUrl = mobileUrl + "mobile/productdetail";
    /**
     * 公司详情
     */
    public static final String cDetailUrl = mobileUrl + "mobile/cdetail";
    /**
     * 招聘培训
     */
    public static final String trainingInfoUrl = mobileUrl + "mobile/traininfo";
    /**
     * 通用公告
     */
    public static final String noticeDetailUrl = mobileUrl + "mobile/noticedetail";
    /**
     * 钱包并提现须知
     */
    public static final String appreciationUrl = mobileUrl + "mobile/appreciation";
    /**
     * 我的权益具体页面
     */
    public static final String myEquityDetailUrl = mobileUrl + "mobile/myequitydetail";

    /**
     * 企来递用户协议
     */
    public static final String userAgreementUrl = mobileUrl + "mobile/useragreementapp";
    /**
     * 客户端服务协议
     */
    public static final String serverAgreementUrl = mobileUrl + "mobile/serveragreementapp";
    /**
     * 企来递详细权益
     */
    public static final String helpShareUrl = mobileUrl + "mobile/help/helpshareandroid";


    /////////////////S-API////////////////////////

    /**
     * 获取站点区域列表
     */
    public static final String loadSiteRegionListUrl = "http://api.portal.example/api/loadSiteRegionList";
    /**
     * latest version 获取最新版本号
     */
    public static final String appVersionUrl = "http://api.portal.example/api/appVersion";
    /**
     * API 当前服务器时间
     */
    public static final String currentTimeUrl = "http://api.portal.example/api/currentTime";
    /**
     * config 获取API配置
     */
    public static final String configUrl = "http://api.portal.example/api/getConfig";


    /////////////////B-API////////////////////////

    ////////////////B-BASE//////////////

    public final static String baseApiUrl = RequestBuilder.baseUrl + "/base";

    /**
     * Resolves to RequestBuilder.baseUrl + "/product" and roots productUrl, shareUrl,
     * dataAnalystUrl, albumUrl, tweetUrl, wordsUrl and productDestinationListUrl, so editing its
     * segment moves all of those trees at once. productUrl appends a second "/product", so
     * addProductUrl is baseUrl + "/product/product/add", whereas productDestinationListUrl, built
     * straight from this field, is baseUrl + "/product/site/loadDestinationList". The consult tree
     * does not use this field; it goes through consultProductRootUrl.
     */
    public final static String productApiUrl = RequestBuilder.baseUrl + "/product";

    /**
     * 注册
     */
    public static final String registerUrl = RequestBuilder.baseUrl + "/regist";
    /**
     * 提交注册
     */
    public static final String registerSubUrl = registerUrl + "/sub";
    /**
     * 注册时查询企业
     */
    public static final String queryBusinessUrl = registerUrl + "/queryBusiness";
    /**
     * 发送验证码
     */
    public static final String sendCaptchaUrl = RequestBuilder.baseUrl + "/sendCaptcha";
    /**
     * 校验验证码
     */
    public static final String validateCaptchaUrl = RequestBuilder.baseUrl + "/validateCaptcha";

    /**
     * Holds the same text as productApiUrl and consultProductRootUrl, baseUrl + "/product", yet is
     * a field of its own: no constant in this class is built from it, so editing it changes no
     * product, share, album, tweet, words or consult address, and editing productApiUrl leaves
     * this value as it is.
     */
    public static final String productModuleUrl = RequestBuilder.baseUrl + "/product";
    /**
     * 下载
     */
    public static final String downloadUrl = RequestBuilder.baseUrl + "/download";
    /**
     * 下载客户端
     */
    public static final String downloadAppUrl = RequestBuilder.baseUrl + "/download/app";
    /**
     * 获取广告地址
     */
    public static final String advertiseUrl = RequestBuilder.baseUrl + "/getAdvertiseUrl";

    /**
     * 获取菜单封面权限
     */
    public static final String menuUrl = baseApiUrl + "/appMenu/getMenu";

    /**
     * site 地址
     */
    public final static String siteUrl = baseApiUrl + "/site";
    /**
     * site 地址
     */
    public static final String siteQueryUrl = siteUrl + "/query";
    /**
     * site 地址
     */
    public static final String siteListUrl = siteUrl + "/list";

    /**
     * site 地址
     */
    public static final String siteAllListUrl = siteUrl + "/allList";
    /**
     * site 地址
     */
    public static final String siteContactListUrl = siteUrl + "/contactlist";
    /**
     * site 地址
     */
    public static final String siteAccountUrl = siteUrl + "/accountSite";
    /**
     * site 地址
     */
    public static final String siteDictGroupUrl = siteUrl + "/dictGroup";
    /**
     * site 地址
     */
    public static final String siteDictKeyUrl = siteUrl + "/dictKey";

    /**
     * 用户登录
     */
    public static final String loginUrl = RequestBuilder.baseUrl + "/login";

    /**
     * 用户退出
     */
    public static final String logoutUrl = RequestBuilder.baseUrl + "/logout";

    /**
     * 微信扫码登陆
     */
    public static final String loginQrcodeUrl = RequestBuilder.baseUrl + "/bis/login/loginQrcode";

    /**
     * 旧版选地区
     * （获取专题信息 和 区域信息）
     */
    public static final String boardDestinationTreeUrl = RequestBuilder.baseUrl + "/product/board/boardDestinationTree";

    /**
     * 专题 地址
     */
    public final static String boardUrl = baseApiUrl + "/board";

    /**
     * 根据专题ID获取专题信息
     */
    public static final String boardChildListUrl = boardUrl + "/loadChildList";
    /**
     * 根据类型获取专题信息
     */
    public static final String boardListUrl = boardUrl + "/loadBoardList";

    /**
     * productm目的地tree
     */
    public static final String productDestinationListUrl = productApiUrl + "/site/loadDestinationList";

    /**
     * 获取法宣国列表
     */
    public static final String loadRegionNormalUrl = RequestBuilder.baseUrl + "/loadRegionNormal";
    /**
     * 获取产品出发城市列表
     */
    public static final String startCityListUrl = RequestBuilder.baseUrl + "/product/site/startCityList";


    ////////////////B-MY//////////////
    public final static String myUrl = baseApiUrl + "/my";
    /**
     * 忘记密码
     */
    public static final String forgetPasswordUrl = myUrl + "/forgetPassword";
    /**
     * 企业修改密码
     */
    public static final String updatePasswordUrl = myUrl + "/updatePassword";
    /**
     * 企业修改信息
     */
    public static final String updateInfoUrl = myUrl + "/updateInfo";
    /**
     * 绑定企业手机
     */
    public static final String updatePhoneUrl = myUrl + "/updatePhone";
    /**
     * 0 企业信息
     */
    public static final String companyInfoUrl = myUrl + "/companyInfo";
    /**
     * 1 审核企业信息
     */
    public static final String doCompanyUrl = myUrl + "/doCompany";
    /**
     * 20 获取区域
     */
    public static final String loadRegionListUrl = myUrl + "/loadRegionList";
    /**
     * 21 获取二维码
     */
    public static final String myQrcodeUrl = myUrl + "/myQrcode";
    /**
     * 3 我的粉丝
     */
    public static final String myFansUrl = myUrl + "/myFans";
    /**
     * 4 我的收藏
     */
    public static final String myCollectUrl = myUrl + "/myCollect";
    /**
     * 5 添加收藏
     */
    public static final String addCollectUrl = myUrl + "/addCollect";
    /**
     * 6 取消收藏
     */
    public static final String delCollectUrl = myUrl + "/delCollect";
    /**
     * 7 我的通知
     */
    public static final String acceptNotifyUrl = myUrl + "/acceptNotify";
    /**
     * 8 获取我的Administrator个人信息
     */
    public static final String myInfoUrl = myUrl + "/getInfo";
    /**
     * 9 已订阅信息
     */
    public static final String loadSubscribeSiteUrl = myUrl + "/loadSubscibeSite";
    /**
     * 10 订阅信息
     */
    public static final String subscribeSiteUrl = myUrl + "/subscibeSite";


    ////////////////B-PRODUCT//////////////
    public final static String productUrl = productApiUrl + "/product";


    /**
     * 1 发布上线
     */
    public static final String publishLimitUrl = productUrl + "/publishLimit";
    /**
     * 2 添加产品
     */
    public static final String addProductUrl = productUrl + "/add";
    /**
     * 3 管理产品
     */
    public static final String manageProductListUrl = productUrl + "/manageList";
    /**
     * 4 获取账号列表
     */
    public static final String productAccountListUrl = productUrl + "/accountList";
    /**
     * 5 获取站点去向...
     */
    public static final String productDestinationsUrl = productUrl + "/destinationList";
    /**
     * 6 查看产品
     */
    public static final String loadProductUrl = productUrl + "/loadProduct";
    /**
     * 7 修改产品
     */
    public static final String updateProductUrl = productUrl + "/update";
    /**
     * 8 复制添加
     */
    public static final String copyAddProductUrl = productUrl + "/copyAdd";
    /**
     * 9 删除产品
     */
    public static final String deleteProductUrl = productUrl + "/del";
    /**
     * 10 启用产品
     */
    public static final String enableProductUrl = productUrl + "/enable";
    /**
     * 11 作废
     */
    public static final String disableProductUrl = productUrl + "/disable";
    /**
     * 12 刷新排序
     */
    public static final String refreshOrderByUrl = productUrl + "/refreshOrderBy";
    /**
     * 20 推荐产品类
     */
    public static final String recommendProductUrl = productUrl + "/recommend";
    /**
     * 21 取消推荐
     */
    public static final String cancelRecommendUrl = productUrl + "/cancelRecommend";

    /**
     * 操作员API
     */
    public static final String accountUrl = myUrl + "/account";
    /**
     * 1 维护限制
     */
    public static final String accountManageLimitUrl = accountUrl + "/manageLimit";
    /**
     * 2 管理操作员
     */
    public static final String accountManageListUrl = accountUrl + "/manageList";
    /**
     * 用户添加
     */
    public static final String addAccountUrl = accountUrl + "/add";
    /**
     * 用户编辑
     */
    public static final String updateAccountUrl = accountUrl + "/update";
    /**
     * 用户删除
     */
    public static final String deleteAccountUrl = accountUrl + "/del";
    /**
     * 用户启用
     */
    public static final String enableAccountUrl = accountUrl + "/enable";
    /**
     * 用户禁用
     */
    public static final String disableAccountUrl = accountUrl + "/disable";
    /**
     * 用户排序
     */
    public static final String toSortAccountUrl = accountUrl + "/toSort";
    /**
     * 用户排序保存
     */
    public static final String sortAccountUrl = accountUrl + "/sortAccount";
    /**
     * 获取关联目的地
     */
    public static final String loadAccountDestinationUrl = accountUrl + "/loadDestination";
    /**
     * 关联目的地
     */
    public static final String saveAccountDestinationUrl = accountUrl + "/saveDestination";
    /**
     * 获取关联区域
     */
    public static final String loadAccountRegionUrl = accountUrl + "/loadRegion";
    /**
     * 关联区域
     */
    public static final String saveAccountRegionUrl = accountUrl + "/saveRegion";

    ///////////////B-APP////////////////

    /**
     * 1 获取客户端秒杀产品
     */
    public static final String loadSeckillProductUrl = productUrl + "/loadListBySekill";
    /**
     * 8 客户端获取产品列表
     */
    public static final String loadProductListUrl = productUrl + "/loadList";
    /**
     * 9 加载所有产品
     */
    public static final String loadAllProductUrl = productUrl + "/loadAllList";
    /**
     * 10 产品详情
     */
    public static final String viewProductUrl = productUrl + "/view";
    /**
     * 1 收藏商品
     */
    public static final String collectProductUrl = productUrl + "/collect";
    /**
     * 2 判断是否收藏
     */
    public static final String isCollectUrl = productUrl + "/isCollect";
    /**
     * 3 判断多个是否收藏
     */
    public static final String isCollectsUrl = productUrl + "/isCollects";
    /**
     * 4 查看热销产品
     */
    public static final String topProductUrl = productUrl + "/top";
    /**
     * 5 我的收藏商品
     */
    public static final String myCollectProductUrl = productUrl + "/myCollect";
    /**
     * 6 查看同类
     */
    public static final String sameProductUrl = productUrl + "/same";
    /**
     * 7 加载客户端推荐产品
     * @api client
     */
    public static final String loadRecommendProductUrl = productUrl + "/loadProductListByRecommend";
    /**
     * 11 获取客户端所有产品 封面专题产品
     */
    public static final String loadAllProductListUrl = productUrl + "/loadAllProductList";


    ///////////////B-BUSINESS///////////////////////

    public static final String businessUrl = baseApiUrl + "/business";
    /**
     * 获取企业详情信息
     */
    public static final String businessInfoUrl = businessUrl + "/businessInfo";
    /**
     * 加载企业下属的操作员列表
     */
    public static final String loadBusinessAccountListUrl = businessUrl + "/loadAccountList";
    /**
     * 加载企业专题下的秒杀产品列表
     */
    public static final String loadSeckillListUrl = businessUrl + "/loadSeckillList";
    /**
     * 加载企业下的所有上线产品列表
     */
    public static final String loadBusinessProductListUrl = businessUrl + "/loadProductList";
    /**
     * 加载企业专题下的展厅列表
     */
    public static final String loadSalesroomListUrl = businessUrl + "/loadSalesroomList";
    /**
     * 加载企业专题下的供应商列表
     */
    public static final String loadSupplierListUrl = businessUrl + "/loadSupplierList";
    /**
     * 加载专题下所有上线的产品
     */
    public static final String findByBoardUrl = businessUrl + "/findByBoard";
    /**
     * 查询企业所在区域名称
     */
    public static final String loadBusinessRegionListUrl = businessUrl + "/loadRegionList";

    /**
     * 收藏
     */
    public static final String collectBusinessUrl = businessUrl + "/collect";
    /**
     * 根据UUID获取收藏企业列表
     */
    public static final String myCollectBusinessUrl = businessUrl + "/myCollect";
    /**
     * 根据UUID获取收藏企业的粉丝列表
     */
    public static final String myFansBusinessUrl = businessUrl + "/myFans";
    /**
     * 企业之间查看热销企业
     */
    public static final String topBusinessUrl = businessUrl + "/top";

    ///////////////B-MYLIMIT/////////////////////////////////
    public static final String myLimitUrl = baseApiUrl + "/myLimit";
    /**
     * 1 管理列表
     */
    public static final String myLimitListUrl = myLimitUrl + "/myLimitList";
    /**
     * 2 产品上下线
     */
    public static final String doMyLimitListUrl = myLimitUrl + "/doMyLimitList";
    /**
     * 3 更新我的产品
     */
    public static final String doMyProductUrl = myLimitUrl + "/doMyProduct";
    /**
     * 4 更新我的banner
     */
    public static final String doBannerUrl = myLimitUrl + "/doBanner";
    /**
     * 5 更新我的相册
     */
    public static final String doAlbumListUrl = myLimitUrl + "/doAlbumList";

    /**
     * 20 权限介绍
     */
    public static final String limitIntroduceUrl = myLimitUrl + "/limitIntroduce";
    /**
     * 21 用户基本信息
     */
    public static final String businessLimitInfoUrl = businessUrl + "/businessLimitInfo";
    /**
     * 22 获取限制的banner图
     */
    public static final String businessBannerUrl = myLimitUrl + "/businessBanner";
    /**
     * 24 Banner 统计
     */
    public static final String bannerDateNumUrl = myLimitUrl + "/bannerDateNum";

    /**
     * 25 获取限制的关键词
     */
    public static final String doKeywordUrl = myLimitUrl + "/doKeyword";


    ///////////////B-SEARCH/////////////////////////////////
    public static final String searchUrl = baseApiUrl + "/search";

    /**
     * 图片上传获取资源
     */
    public static final String productSearchUrl = RequestBuilder.baseUrl + "/product/search";


    /**
     * Resolves to baseUrl + "/base/search/image" through searchUrl, whereas productSearchUrl just
     * above skips baseApiUrl and resolves to baseUrl + "/product/search"; a change to baseApiUrl's
     * segment therefore moves this address but not that one.
     */
    public static final String searchImageUrl = searchUrl + "/image";

    /**
     * banner 查词
     */
    public static final String findKeywordUrl = searchUrl + "/findKeyword";

    /**
     * Resolves to baseUrl + "/base/search/keyword". The other searchUrl keyword endpoints share
     * that prefix, such as keywordClickUrl ending in "/keywordClick" and businessKeywordUrl ending
     * in "/businessKeyword". doKeywordUrl, by contrast, sits under myLimitUrl at baseUrl +
     * "/base/myLimit/doKeyword".
     */
    public static final String keywordUrl = searchUrl + "/keyword";
    /**
     * 查词
     */
    public static final String keywordClickUrl = searchUrl + "/keywordClick";

    /**
     * businessKeyword
     */
    public static final String businessKeywordUrl = searchUrl + "/businessKeyword";

    /**
     * 关键词获取统计
     */
    public static final String searchDateNumUrl = searchUrl + "/searchDateNum";


    /////////////////B-ROOT/////////////////////////////////

    /**
     * 主页封面
     */
    public final static String loadingPageUrl = RequestBuilder.baseUrl + "/loadingPage";


    ///////////////B-BANNER/////////////////////////////////
    public static final String bannerUrl = baseApiUrl + "/banner";
    /**
     *   -- 非登录获取指定的sitebanner
     */
    public static final String siteBannerListUrl = bannerUrl + "/siteBannerList";
    /**
     * banner点击量统计
     */
    public static final String bannerClickUrl = bannerUrl + "/bannerClick";

    ///////////////B-basicInfo////////////////
    /**
     * B账号对应URL
     */
    public final static String accountInfoUrl = RequestBuilder.baseUrl + "/account";

    /**
     * 企业联系人的基本信息
     */
    public static final String myBaseInfoUrl = myUrl + "/getInfo";
    /**
     * 操作员的基本信息
     */
    public static final String accountBaseInfoUrl = accountInfoUrl + "/getBaseInfo";
    /**
     * 名片API
     */
    public static final String myNameCardUrl = myUrl + "/myNameCard";
    /**
     * 互换名片列表
     */
    public static final String loadNameCardSwapListUrl = myUrl + "/loadNameCardSwapList";
    /**
     * 保存手机上的名片
     */
    public static final String saveNameCardUrl = myUrl + "/saveNameCard";
    /**
     * 更新名片图片地址
     */
    public static final String nameCardImageUrl = myUrl + "/nameCardImageUrl";

    /**
     * 获取名片EditText的内容
     */
    public static final String nameCardInfoUrl = myUrl + "/nameCardInfo";
    /**
     * 获取手机名片列表
     */
    public static final String loadNameCardListUrl = myUrl + "/loadNameCardList";

    ///////////////B-SHARE////////////////

    public final static String shareUrl = productApiUrl + "/share";
    //---------分享链接-------------
    /**
     * 获取分享的实体
     */
    public static final String doShareUrl = shareUrl + "/doShare";
    /**
     * 根据类型获取朋友圈文案
     */
    public static final String getFriendDescribeUrl = shareUrl + "/getFriendDescribe";

    //-------制作图片----------------
    /**
     * 朋友圈分享收集数据
     */
    public static final String shareMultiImgUrl = shareUrl + "/shareMultiImg";
    /**
     * 下载 zip
     */
    public static final String shareMultiUrl = shareUrl + "/shareMulti";
    /**
     * 预览图片
     */
    public static final String shareImgUrl = shareUrl + "/shareImg";
    /**
     * 商品信息
     */
    public static final String shareInfoUrl = shareUrl + "/shareInfo";


    ///////////////B-DATAANALYST////////////////
    public final static String dataAnalystUrl = productApiUrl + "/dataAnalyst";

    //-----------分享产品-----------------
    /**
     * 分享集合数据
     */
    public static final String analystShareUrl = dataAnalystUrl + "/analyst/share";
    /**
     * 获取统计数据
     */
    public static final String statShareUrl = dataAnalystUrl + "/stat/share";

    //---------访问人数统计----------------
    public final static String baseDataAnalystUrl = baseApiUrl + "/dataAnalyst";

    /**
     * Resolves to baseUrl + "/base/dataAnalyst/stat", built from baseDataAnalystUrl and not from
     * dataAnalystUrl, which sits under productApiUrl. The two statistics trees differ in their
     * second segment: totalVisitUrl is baseUrl + "/base/dataAnalyst/stat/totalVisit", while
     * statShareUrl above is baseUrl + "/product/dataAnalyst/stat/share". Changing baseApiUrl moves
     * the visit statistics below but not the share statistics.
     */
    public final static String statUrl = baseDataAnalystUrl + "/stat";

    /**
     * 获取子类账户
     */
    public static final String childrenAccountUrl = statUrl + "/childrenAccount";
    /**
     * -全部阅读累计
     */
    public static final String shareTotalReadUrl = statUrl + "/shareTotalRead";
    /**
     * -累计访客量
     */
    public static final String totalVisitUrl = statUrl + "/totalVisit";
    /**
     * -7日浏览趋势
     */
    public static final String visitTrendUrl = statUrl + "/visitTrend";
    //------------访问统计------
    /**
     * 查询访客信息
     */
    public static final String visitListUrl = statUrl + "/visitList";
    /**
     * 查询登录信息
     */
    public static final String loginListUrl = statUrl + "/loginList";
    /**
     * 查询电话信息
     */
    public static final String phoneCallUrl = statUrl + "/phoneCall";


    ///////////////B-VALUEADDED/////////////////

    public static final String valueAddedUrl = baseApiUrl + "/valueAdded";
    /**
     * 获取可购买的多账号套餐
     */
    public static final String canBuyMorePackagesUrl = valueAddedUrl + "/getCanBuyMorePackages";
    /**
     * 获取可购买的单账号套餐
     */
    public static final String canBuySinglePackagesUrl = valueAddedUrl + "/getCanBuySinglePackages";

    /**
     * 获取可订购的增值包
     */
    public static final String orderUrl = valueAddedUrl + "/order";
    /**
     * 价格计算
     */
    public static final String countPriceUrl = valueAddedUrl + "/countPrice";
    /**
     * 提交支付
     */
    public static final String submitPayUrl = valueAddedUrl + "/submitPay";
    /**
     * 实时查询支付结果
     */
    public static final String payStatusUrl = valueAddedUrl + "/payStatus";

    /**
     * 删除增值包
     */
    public static final String deleteValueAddedUrl = valueAddedUrl + "/del";

    /**
     * 创建订单
     */
    public static final String placeOrderUrl = valueAddedUrl + "/order";
    /**
     * 订单列表
     */
    public static final String orderListUrl = valueAddedUrl + "/orderList";

    /**
     * 查看订单详情
     */
    public static final String viewValueAddedUrl = valueAddedUrl + "/view";

    /**
     * 修改订单生效日期
     */
    public static final String modifyBeginDateUrl = placeOrderUrl + "/modifyBeginDate";

    ///////////////B-INVOICEMANAGE/////////////////////////////////

    public static final String invoiceManageUrl = baseApiUrl + "/invoiceManage";
    /**
     * 获取发票地址
     */
    public static final String invoiceAddressInfoUrl = invoiceManageUrl + "/invoiceAddressInfo";
    /**
     * 编辑发票地址
     */
    public static final String doInvoiceAddressUrl = invoiceManageUrl + "/doInvoiceAddress";
    /**
     * 获取月度发票列表
     */
    public static final String doInvoiceListUrl = invoiceManageUrl + "/doInvoiceList";
    /**
     * 申请发票
     */
    public static final String applyInvoiceUrl = invoiceManageUrl + "/applyInvoice";
    /**
     * 未开发票的订单
     */
    public static final String noInvoiceOrderListUrl = valueAddedUrl + "/noInvoiceOrderList";


    ///////////////B-REDPACKTASK////////////////

    public static final String redPackTaskUrl = baseApiUrl + "/redPackTask";
    /**
     * 获取所有红包任务
     */
    public static final String allRedPackTaskUrl = redPackTaskUrl + "/getAllRedPackTask";

    /**
     * 保存时判断缓存删除
     */
    public static final String isBCacheDelUrl = redPackTaskUrl + "/isBCacheDel";


    ///////////////B-ALBUM////////////////////

    public final static String albumUrl = productApiUrl + "/album";


    /////////////////////B-ALBUM-BUSINESS//////////////////
    public static final String albumBusinessUrl = albumUrl + "/business";

    //-----------------相册列表-----------------
    /**
     * 相册列表
     */
    public static final String albumAllListUrl = albumBusinessUrl + "/albumAllList";

    /**
     * 获取操作员列表
     */
    public static final String getAccountAllListUrl = albumBusinessUrl + "/getAcountAllList";

    /**
     * 拿回锁定中的内容
     */
    public static final String findAlbumRingAllUrl = albumBusinessUrl + "/findAlbumRingAll";

    /**
     * 获取第三方编号
     */
    public static final String syncAlbumRingUrl = albumBusinessUrl + "/syncAlbumRing";

    /**
     * 相册产品列表 按照相册产品顺序
     */
    public static final String albumListUrl = albumBusinessUrl + "/albumList";

    /**
     * 新增我的相册 -> 只带相册标题内容
     */
    public static final String addAlbumUrl = albumBusinessUrl + "/addAlbum";

    /**
     * 编辑我的相册 ->此处需要传文件和产品相关内容
     */
    public static final String updateAlbumUrl = albumBusinessUrl + "/updateAlbum";

    /**
     * 删除相册
     */
    public static final String delAlbumUrl = albumBusinessUrl + "/delAlbum";

    /**
     * 复制相册
     */
    public static final String getAlbumUrl = albumBusinessUrl + "/getAlbum";

    /**
     * 复制时刷新时间
     */
    public static final String refaceUpdateTimeUrl = albumBusinessUrl + "/refaceUpdateTime";

    /**
     * 把数据收集到存放的地点
     */
    public static final String shareMultiZipUrl = albumBusinessUrl + "/shareMultiZip";

    /**
     * 第三方分享链接
     */
    public static final String shareMultiAlbumUrl = albumBusinessUrl + "/shareMulti";


    /**
     * Resolves to baseUrl + "/product/album/business/shareDetails". Many album endpoints exist
     * twice with the same last segment, once under albumBusinessUrl and once under
     * albumAccountUrl, differing only in "/business" versus "/account"; shareAccountDetailsUrl is
     * the account twin of this one. getAcountAllList, findAlbumRingAll and syncAlbumRing exist
     * only in the business group and saveToAlbum only in the account group, so a change to one
     * group's paths does not carry over to the other.
     */
    public static final String shareAlbumDetailsUrl = albumBusinessUrl + "/shareDetails";

    ///////////////////////////////ALBUM-ACCOUNT

    public final static String albumAccountUrl = albumUrl + "/account";
    /**
     * 相册列表
     */
    public static final String albumAccountAllListUrl = albumAccountUrl + "/albumAllList";
    /**
     * 相册产品列表 按照相册产品顺序
     */
    public static final String albumAccountListUrl = albumAccountUrl + "/albumList";
    /**
     * 新增我的相册 -> 只带相册标题内容
     */
    public static final String addAccountAlbumUrl = albumAccountUrl + "/addAlbum";
    /**
     * 编辑我的相册 ->此处需要传文件和产品相关内容
     */
    public static final String updateAccountAlbumUrl = albumAccountUrl + "/updateAlbum";

    /**
     * 保存至相册
     */
    public static final String saveToAlbumUrl = albumAccountUrl + "/saveToAlbum";

    /**
     * 删除相册
     */
    public static final String delAccountAlbumUrl = albumAccountUrl + "/delAlbum";
    /**
     * 复制相册
     */
    public static final String getAccountAlbumUrl = albumAccountUrl + "/getAlbum";

    /**
     * 复制时刷新时间
     */
    public static final String refaceAccountUpdateTimeUrl = albumAccountUrl + "/refaceUpdateTime";
    /**
     * 把数据收集到存放的地点
     */
    public static final String shareMultiZipAccountUrl = albumAccountUrl + "/shareMultiZip";
    /**
     * 第三方分享链接
     */
    public static final String shareMultiAccountUrl = albumAccountUrl + "/shareMulti";

    /**
     * 第三方分享链接
     */
    public static final String shareAccountDetailsUrl = albumAccountUrl + "/shareDetails";



    ///////////////B-TWEET//////////////////////
    public final static String tweetUrl = productApiUrl + "/tweet";

    /**
     * 查看当前点评
     */
    public static final String tweetBusinessListUrl = tweetUrl + "/tweetBusinessList";
    /**
     * 切换点评人
     */
    public static final String tweetAccountListUrl = tweetUrl + "/tweeAccountList";
    /**
     * 新增我的点评 判断锁
     */
    public static final String addTweetUrl = tweetUrl + "/addTweet";

    /**
     * 修改我的点评 判断锁
     */
    public static final String updateTweetUrl = tweetUrl + "/updateTweet";

    /**
     * 保存点评
     */
    public static final String saveToTweetUrl = tweetUrl + "/saveToTweet";

    /**
     * 保存点评
     */
    public static final String saveToTweetByIdUrl = tweetUrl + "/saveToTweetById";

    /**
     * 删除点评
     */
    public static final String deleteTweetUrl = tweetUrl + "/delTweet";

    /**
     * 获取存储前部的数据 防锁定在同一页面中
     */
    public static final String getTweetUrl = tweetUrl + "/getTweet";

    /**
     * 更新点评时间
     */
    public static final String refaceTweetUpdateTimeUrl = tweetUrl + "/refaceUpdateTime";
    /**
     * 分享到第三方平台
     */
    public static final String shareTweetUrl = tweetUrl + "/share";
    /**
     * 分享到第三方平台
     */
    public static final String shareTweetDetailsUrl = tweetUrl + "/shareDetails";
    /**
     * 获取点评人列表
     */
    public static final String tweetAccountAllUrl = tweetUrl + "/getAcountList";


    ///////////////B-WORDS//////////////////////
    public final static String wordsUrl = productApiUrl + "/words";

    /**
     * 查询列表
     */
    public static final String wordsListUrl = wordsUrl + "/list";
    /**
     * 查看短语列表
     */
    public static final String wordsManageListUrl = wordsUrl + "/manageList";
    /**
     * 添加短语
     */
    public static final String addWordsUrl = wordsUrl + "/add";
    /**
     * 删除短语
     */
    public static final String deleteWordsUrl = wordsUrl + "/del";

    /**
     * 获取短语包含产品列表
     */
    public static final String wordsProductUrl = wordsUrl + "/getWordsProduct";

    /**
     * 短语上下线权限
     */
    public static final String wordsPublishLimitUrl = wordsUrl + "/publishLimit";


    ///////////////B-OTHERPRODUCT-EDIT//////////////////////
    public static final String addOtherProductUrl = productUrl + "/addOther";
    /**
     * Resolves to baseUrl + "/product/product/updateOther" and, with addOtherProductUrl, sits
     * beside addProductUrl and updateProductUrl under productUrl even though it is declared far
     * below them. Only the textual order against productUrl matters, and productUrl is already set
     * when this initializer runs.
     */
    public static final String updateOtherProductUrl = productUrl + "/updateOther";


    ///////////////B-CONSULT//////////////////////////////
    public final static String consultProductRootUrl = RequestBuilder.baseUrl + "/product";

    /**
     * Resolves to baseUrl + "/product/consult" through consultProductRootUrl rather than
     * productApiUrl, so it follows changes to that field only. The segments after it are appended
     * exactly as written; for example manageConsultListUrl is baseUrl +
     * "/product/consult/mangageList" and replyBusinessConsultListUrl ends in
     * "/replyBussinessList".
     */
    public final static String consultUrl = consultProductRootUrl + "/consult";

    /**
     * 新增咨讯
     */
    public static final String addConsultUrl = consultUrl + "/add";

    /**
     * 删除咨讯
     */
    public static final String deleteConsultUrl = consultUrl + "/delete";

    /**
     * 根据企业UUID查询发布中的咨讯列表
     */
    public static final String manageConsultListUrl = consultUrl + "/mangageList";

    /**
     * 根据企业查看参团的咨讯列表
     */
    public static final String replyBusinessConsultListUrl = consultUrl + "/replyBussinessList";

    /**
     * 订阅企业消息，排序置顶
     */
    public static final String urgeConsultUrl = consultUrl + "/urgeConsult";

    /**
     * B用户查看我的询价列表
     */
    public static final String myConsultListUrl = consultUrl + "/myConsultList";

    /**
     * B用户查看所有询价列表
     */
    public static final String allConsultListUrl = consultUrl + "/allConsultList";

    /**
     * 企业根据企业UUID和询价UUID参与咨讯
     */
    public static final String joinConsultUrl = consultUrl + "/joinConsult";

    /**
     * 企业结束咨讯
     */
    public static final String overConsultUrl = consultUrl + "/overConsult";

    /**
     * 根据企业UUID和询价UUID查看咨讯详情
     */
    public static final String joinConsultDetailsUrl = consultUrl + "/joinConsultDetails";

    /**
     * 常用语查询
     */
    public static final String phraseListUrl = consultUrl + "/phraseList";

    /**
     * 企业根据企业UUID和询价UUID查看公共咨讯详情
     */
    public static final String consultDetailsUrl = consultUrl + "/consultDetails";

    /**
     * 查看同目的地非同地区企业
     */
    public static final String consultProductListUrl = consultUrl + "/productList";


    ///////////////B-COMPETE//////////////////////////////
    public final static String competeUrl = RequestBuilder.baseUrl + "/compete";

    /**
     * Resolves to baseUrl + "/compete/enterprise"; the compete tree hangs straight off baseUrl,
     * not baseApiUrl. Similar names point at different paths: searchEnterpriseListUrl is baseUrl +
     * "/compete/enterprise/searchEnterpriseList", while searchEnterpriseUrl further down is
     * baseUrl + "/compete/product/searchEnterprise".
     */
    public final static String enterpriseUrl = competeUrl + "/enterprise";

    /**
     * 直接点进企业就看到企业名字 企业经理 企业客户
     */
    public static final String enterpriseListUrl = enterpriseUrl + "/enterpriseList";

    /**
     * 打开老板的名片
     */
    public static final String seeBossUrl = enterpriseUrl + "/seeBoss";

    /**
     * 查看企业经理
     * 针对添加企业
     */
    public static final String seeManagementUrl = enterpriseUrl + "/seeManagement";

    /**
     * 查看企业客户
     */
    public static final String seeCustomerUrl = enterpriseUrl + "/seeCustomer";

    /**
     * 搜索竞争企业信息
     */
    public static final String searchEnterpriseListUrl = enterpriseUrl + "/searchEnterpriseList";

    /**
     * 新市场企查
     */
    public static final String queryEnterpriseUrl = enterpriseUrl + "/queryEnterprise";



    /**
     * Resolves to baseUrl + "/compete/product". Field names here do not always equal their last
     * segment: screenProductsUrl ends in "/screenOurProducts" and competeProductListUrl in
     * "/productList". The latter is distinct from consultProductListUrl, which ends in the same
     * segment under "/product/consult", so a search by path text may find more than one field.
     */
    public final static String competeProductUrl = competeUrl + "/product";
    /**
     * 查看竞争企业产品
     */
    public static final String productDetailsListUrl = competeProductUrl + "/productDetailsList";

    /**
     * 查看去向信息
     */
    public static final String competeProductListUrl = competeProductUrl + "/productList";

    /**
     * 根据去向信息显示企业信息
     */
    public static final String searchEnterpriseUrl = competeProductUrl + "/searchEnterprise";

    /**
     * 模糊搜索产品
     */
    public static final String searchProductListUrl = competeProductUrl + "/searchProductList";

    /**
     * 询价企业
     */
    public static final String queryProductUrl = competeProductUrl + "/queryProduct";


    /**
     * 筛选企业
     */
    public static final String screenEnterpriseUrl = competeProductUrl + "/screenEnterprise";

    /**
     * 筛选我方产品
     */
    public static final String screenProductsUrl = competeProductUrl + "/screenOurProducts";


    ///////////////B-TRAINING//////////////////////////////
    public final static String trainingUrl = RequestBuilder.baseUrl + "/training";

    /**
     * training
     */
    public static final String trainingListUrl = trainingUrl + "/training/list";

    /**
     * view
     */
    public static final String trainingViewUrl = trainingUrl + "/training/view";

    /**
     * questionInit 考试初始化
     */
    public static final String questionInitUrl = trainingUrl + "/question/questionInit";

    /**
     * questionCount 获取题库总数
     */
    public static final String questionCountUrl = trainingUrl + "/question/questionCount";



    ///////////////B-EXAMMY//////////////////////////////
    public final static String examUrl = trainingUrl + "/examMy";

    /**
     * list 考试列表
     */
    public static final String examListUrl = examUrl + "/list";

    /**
     * view 获取可用的考试信息
     */
    public static final String examViewUrl = examUrl + "/view";

    /**
     * seeAnswer 查看答案
     */
    public static final String seeAnswerUrl = examUrl + "/seeAnswer";

    /**
     * checkScore 查询考试结果
     */
    public static final String checkScoreUrl = examUrl + "/checkScore";
    /**
     * checkStatus 企业是否参与同一场产品的考试
     */
    public static final String checkStatusUrl = examUrl + "/checkStatus";
    /**
     * doAnswer 回答问题
     */
    public static final String doAnswerUrl = examUrl + "/doAnswer";
    /**
     * submitExam 提交考试
     */
    public static final String submitExamUrl = examUrl + "/submitExam";

    /**
     * Resolves to baseUrl + "/training/examMy/loadExamTraining". The training tree repeats its
     * root segment for course addresses, so trainingListUrl is baseUrl +
     * "/training/training/list". Question addresses hang off "/training/question" and exam
     * addresses off examUrl's "/training/examMy". trainingUrl reaches baseUrl directly, not
     * through baseApiUrl.
     */
    public static final String loadExamTrainingUrl = examUrl + "/loadExamTraining";

    ///////////////B-NOTICE//////////////////////////////
    public final static String noticeUrl = RequestBuilder.baseUrl + "/notice";
    /**
     * loadList 获取待阅读的消息
     */
    public static final String noticeListUrl = noticeUrl + "/loadList";
    /**
     * 进入阅读界面 也可从通知列表进入
     */
    public static final String noticeViewUrl = noticeUrl + "/view";
    /**
     * 待阅读到已阅读
     */
    public static final String receiptUrl = noticeUrl + "/receipt";
    /**
     * 阅读后台显示数量
     */
    public static final String recordTotalUrl = noticeUrl + "/recordTotal";
    /**
     * 获取通知选择后的内容
     */
    public static final String receiptContentOptionViewUrl = noticeUrl + "/receiptContentOptionView";


    ///////////////B-FINANCE-UNION//////////////////////
    public final static String financeUrl = RequestBuilder.baseUrl + "/finance";
    /**
     * Resolves to baseUrl + "/finance/union" and is the only prefix built on financeUrl, so each
     * reconciliation address below is that string plus one segment; for example unionListUrl is
     * baseUrl + "/finance/union/loadList".
     */
    public final static String unionUrl = financeUrl + "/union";
    /**
     * 加载联合对账表单
     */
    public static final String loadConfirmListUrl = unionUrl + "/loadConfirmList";
    /**
     * 加载所有联合对账的清单
     */
    public static final String unionListUrl = unionUrl + "/loadList";
    /**
     * 核实或者修正具体内容
     */
    public static final String doConfirmUrl = unionUrl + "/doConfirm";

    ///////////////B-AUTH//////////////////////
    public final static String authUrl = RequestBuilder.baseUrl + "/auth";
    /**
     * 用户登录创建token:
     */
    public static final String createAuthUrl = authUrl + "/create";
    /**
     * 判断token是否过期:
     */
    public static final String validateAuthUrl = authUrl + "/validate";
    /**
     * 刷新token:
     */
    public static final String refreshAuthUrl = authUrl + "/refresh";


    /**
     * Appends params to host as a query string. A null or empty host returns "" whatever params
     * holds. A null params returns host with no "?". A non-null but empty ContentValues still gets
     * the "?", giving "host?". Example: host "h" with {a=1, b="x y&z"} gives "h?a=1&b=x%20y%26z",
     * though the pairs may come in another order.
     */
    public static String buildQueryUrl(String host, ContentValues params) {
        // The ContentValues is only read through valueSet and never modified, so the caller's map
        // is left as it was.
        ContentValues contentValues = params;
        // query is both the growing result text and the first-pair flag tested inside the loop.
        String query = "";
        // Host is checked before params, so nothing in params is read when host is null or empty.
        // A host of only spaces is not empty and goes on: host " " with null params ends as "%20"
        // after the space pass.
        if (host == null || host.isEmpty()) {
            return query;
        }
        // Skipping the loop here and the "?" further down for a null params leaves only the space
        // pass; host "h x" gives "h%20x".
        if (contentValues != null) {
            // Stored values may be any type ContentValues accepts; String.valueOf gives their text
            // form below, so Integer 5 becomes "5" and Boolean true becomes "true".
            for (Map.Entry<String, Object> e : contentValues.valueSet()) {
                // Keys are copied into the URL unencoded; only the final space pass touches them.
                // A key "a b" becomes "a%20b", while a key holding "&" or "=" is kept as is.
                String name = e.getKey();
                // String.valueOf(Object) turns a null value into the text "null", so that key
                // still appears as name=null and is not dropped. Other values use their toString
                // form, percent-encoded so that "&", "=", "#" and "+" stay inside the value.
                String value = Uri.encode(String.valueOf(e.getValue()));
                // After the first pair, query holds at least "=", so this test stays false from
                // then on even when a name and value are both empty. A pair with key "" and value
                // "v" yields "=v".
                if ("".equals(query)) {
                    // The first pair goes in without a leading "&", so the query never starts with
                    // a separator; with {a=1} and host "h" the result is "h?a=1".
                    query += name + "=" + value;
                } else {
                    // Each later pair gets a leading "&"; with {a=1, b=2} in that iteration order,
                    // query grows from "a=1" to "a=1&b=2".
                    query += "&" + name + "=" + value;
                }
            }
        }
        // The "?" is added once, after the loop, at the join of host and query, so pair building
        // never has to account for it.
        if (contentValues != null) host = host + "?";
        String result = host + query;
        // The pattern is a regex holding one literal space. It escapes the spaces left in host and
        // names; values are already encoded above.
        String regEx1 = " ";
        // replaceAll treats "%20" as a replacement string, taken literally because it holds no "$"
        // or "\". Example: host "h x" with {a="b c"} builds "h x?a=b%20c", and this pass gives
        // "h%20x?a=b%20c". The value's existing "%20" contains no space, so it is not changed
        // again.
        return result.replaceAll(regEx1, "%20");
    }

    /**
     * Input must be non-null and at least three characters long, otherwise
     * replaceDigitsWithLetters throws NullPointerException or StringIndexOutOfBoundsException
     * before the encoder runs. The return value is whatever StringEncoder.encode produces for the
     * rewritten string.
     */
    public static String toSignedUrl(String Url) {
        String signedUrl = replaceDigitsWithLetters(Url);
        // Encoding comes after the rewrite, so StringEncoder.encode sees letters and the marker
        // rather than digits. Swapping the two steps would apply the digit rewrite to the
        // encoder's output instead and give a different string.
        signedUrl = StringEncoder.encode(signedUrl);
        return signedUrl;
    }

    // 数字替换为字母，并在第3位后插入 "CLT"
    private static String replaceDigitsWithLetters(String query) {
        // Each pattern is a one-digit regex, so replaceAll changes every occurrence. No
        // replacement letter is a digit, so later passes never touch earlier output and the ten
        // passes give the same result in any order. Letters already in the input stay as they are,
        // so an "X" in the output may come from "X" or from "0". Each digit maps to one letter,
        // keeping the length unchanged: "a1b23" becomes "aYbZA".
        query = query.replaceAll( "0", "X");
        query = query.replaceAll( "1", "Y");
        query = query.replaceAll( "2", "Z");
        query = query.replaceAll( "3", "A");
        query = query.replaceAll( "4", "B");
        query = query.replaceAll( "5", "C");
        query = query.replaceAll( "6", "H");
        query = query.replaceAll( "7", "I");
        query = query.replaceAll("8", "J");
        query = query.replaceAll("9", "M");
        // Needs a length of at least 3: "abc" gives "abcCLT" because substring(3) is "", while a
        // two-character input throws StringIndexOutOfBoundsException. The marker is added after
        // substitution, so its letters are never rewritten; "aYbZA" becomes "aYbCLTZA".
        return query.substring(0, 3) + "CLT" + query.substring(3);
    }
}
