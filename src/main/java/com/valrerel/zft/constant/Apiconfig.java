package com.valrerel.zft.constant;

public class Apiconfig {
    /*********************用于接口********************************/
    public static final String SERVERADDR = "http://server.example";
    public static final String IMAGE_SERVER = "http://image.example/textile";// 用于上传图片
    public static final String UPDATE_VERSION = "http://update.example:9216/apps/getVersion";// 用于检测版本更新
    // 登录
    public static final String LOGIN = "/mobi/account/log";
    // 修改密码
    public static final String UPDATE_UPDATEPASSWORD = "/mobi/account/updatePassword";
    // 个人信息修改 POST /mobi/member/update
    public static final String MEMBER_UPDATE = "/mobi/member/update";
    // 注册审批 /mobi/member/registApply
    public static final String REGIST_APPLY = "/mobi/member/registApply";

    /*******************************招聘页面***************************/
    //招聘发布
    public static final String HR_HRDESC = "/mobi/hr/getHRDesc";

    // 简历投递
    public static final String HR_PUSHCV = "/mobi/hr/pushCV";
    // 招聘修改
    public static final String HR_UPDATE = "/mobi/hr/update";
    // 招聘列表
    public static final String GET_HRLIST = "/mobi/hr/getHRList";
    // 招聘edit
    public static final String GET_HRDETAIL = "/mobi/hr/getHRDetail";
    // 招聘简历列表
    public static final String HR_GETCVLIST = "/mobi/hr/getCVList";


    /*************************企业详情页面**********************/
    // 搜索企业
    public static final String SEARCH_ORG = "/mobi/cus/searchOrg";
    // 获取主页可用贸易企业客户
    public static final String DIS_DISCUST = "/mobi/dis/disCust";
    // 根据客户号获取主页可用面料类别
    public static final String DIS_DISFABRIC = "/mobi/dis/disFabric";
    // 根据企业名称获取员工列表
    public static final String DIS_GETSTAFFLIST = "/mobi/dis/getStaffList";
    // 获取自己的客户
    public static final String GET_CUSLIST = "/mobi/cus/cusList";
    // 申请贸易企业
    public static final String CUS_APPLY = "/mobi/cus/apply";
    // 同意/拒绝申请 agree/deny
    public static final String CUS_AGREE = "/mobi/cus/agree";
    // 获取机构详细信息
    public static final String CUS_GETORGDETAIL = "/mobi/cus/getOrgDetail";


    //设备
    public static final String ADD_EQUIPMENT = "/mobi/equipment/addEquipment";
    public static final String GET_LIST = "/mobi/equipment/getList";
    public static final String GET_DETAIL = "/mobi/equipment/getDetail";

    //进销存
    public static final String ADD_ACTUALS = "/mobi/fabric/addActuals";
    public static final String FABRIC_GETACTUALDETAIL = "/mobi/fabric/getActualDetail";
    public static final String FABRIC_GETACTUALS = "/mobi/fabric/getActuals";
    public static final String FABRIC_DELETEACTUALS = "/mobi/fabric/deleteActuals";

    // 添加到采购篮
    public static final String ADD_CART = "/mobi/purchase/addCart";
    /**
     * <p>
     * 面料单位 GET /mobi/fabric/getFabricUnit
     * </p>
     */
    public static final String GET_FABRICUNIT = "/mobi/fabric/getFabricUnit";
    /**
     * <p>
     * 添加收藏
     * </p>
     */
    public static final String ADD_FAVOURITE = "/mobi/fabric/addFavourite";
    /**
     * <p>
     * 面料列表 GET /mobi/fabric/getFabricList
     * </p>
     */
    public static final String GET_FABRICLIST = "/mobi/fabric/getFabricList";
    /**
     * <p>
     * 添加或编辑面料
     * </p>
     */
    public static final String UPDATE_FABRIC = "/mobi/fabric/updateFabric";
    /**
     * <p>
     * 面料详情 GET /mobi/fabric/getFabricDetail
     * </p>
     */
    public static final String GET_FABRIC_DETAIL = "/mobi/fabric/getFabricDetail";
    /**
     * <p>
     * 获取业务参数
     * </p>
     * <p>
     * GET /mobi/fabric/getCat
     */
    public static final String GET_CAT = "/mobi/fabric/getCat";

    /**
     * <p>
     * 搜索面料
     * </p>
     * <p>
     * POST /mobi/fabric/searchFabric
     */
    public static final String SEARCH_FABRIC = "/mobi/fabric/searchFabric";

    // 需求添加 /mobi/require/addFabricRequire
    public static final String ADD_FABRIC_REQUIRE = "/mobi/require/addFabricRequire";
    /**
     * <p>
     * 新增单个机器入参请求
     * </p>
     * <p>
     * POST /mobi/require/addMachineRequire
     */
    public static final String ADD_MACHINE_REQUIRE = "/mobi/require/addMachineRequire";

    // 需求申请列表
    public static final String GET_OTHERREQUIRES = "/mobi/require/getOtherRequires";
    // 投标申请列表
    public static final String GET_OFFERLIST = "/mobi/offer/getOfferList";


    // 工单列表 GET /mobi/order/getOrderList

    public static final String GET_ORDERLIST = "/mobi/order/getOrderList";
    // 内部订单列表
    public static final String GET_INSIDEORDERLIST = "/mobi/order/getInsideOrderList";
    // 内部订单添加
    public static final String INSIDEORDER = "/mobi/order/insideOrder";
    // 订单详情 GET /mobi/order/getOrderDetail
    public static final String GET_ORDERDETAIL = "/mobi/order/getOrderDetail";
    /**
     * <p>
     * （选新面料）获取需求详情
     * </p>
     * <p>
     * GET /mobi/require/getFabricRequireDetail
     */
    public static final String GET_FABRICREQUIREDETAIL = "/mobi/require/getFabricRequireDetail";
    /**
     * <p>
     * 新面料报价提交
     * </p>
     * <p>
     * POST /mobi/offer/offering
     */
    public static final String OFFER_OFFERING = "/mobi/offer/offering";
    // 需求报价 /mobi/require/offering
    public static final String OFFERING = "/mobi/require/offering";
    /**
     * <p>
     * 采购 列表 GET /mobi/purchase/purchaseList
     * </p>
     */
    public static final String PURCHASE_LIST = "/mobi/purchase/purchaseList";
    /**
     * <p>
     * 点击转正式订单 POST /mobi/purchase/purchaseToOrder
     * </p>
     */
    public static final String PURCHASE_PURCHASETOORDER = "/mobi/purchase/purchaseToOrder";
    /**
     * <p>
     * 采购列表到详情 GET /mobi/purchase/purchaseDetail
     * </p>
     */
    public static final String PURCHASE_DETAIL = "/mobi/purchase/purchaseDetail";
    /**
     * <p>
     * （未过期需求）新面料/改版面料提交报价
     */
    public static final String GET_REQUIREOFFERS = "/mobi/require/getRequireOffers";
    /**
     * <p>
     * 选新面料同意
     */
    public static final String REQUIRE_AGREE = "/mobi/require/agree";

    /**
     * <p>
     * 改版面料同意报价
     */
    public static final String OFFER_AGREE = "/mobi/offer/agree";
    /**
     * 选新面料拒绝
     */
    public static final String REQUIRE_DENY = "/mobi/require/deny";

    /**
     * <p>
     * （被投标）改版面料拒绝
     */
    public static final String OFFER_DENY = "/mobi/offer/deny";
    /**
     * <p>
     * 图片保存 POST /mobi/image/saveImage
     */
    public static final String SAVE_IMAGE = "/mobi/image/saveImage";
    /**
     * <p>
     * （选新面料）获取投标详情 GET /mobi/offer/getOfferDetail
     */
    public static final String GET_OFFERDETAIL = "/mobi/offer/getOfferDetail";

    /**
     * <p>
     * （选新面料）获取需求列表 GET /mobi/require/getFabricRequireList
     */
    public static final String GET_FABRICREQUIRELIST = "/mobi/require/getFabricRequireList";
    /**
     * <p>
     * 刷新
     */
    public static final String PUSH = "/mobi/push/push";
    /**
     * <p>
     * 新增其它需求 POST /mobi/require/addRequire
     */
    public static final String ADD_REQUIRE = "/mobi/require/addRequire";
    /**
     * <p>
     * 其它的需求详情 GET /mobi/require/getOtherRequireDetail
     */
    public static final String GET_OTHERREQUIRE_DETAIL = "/mobi/require/getOtherRequireDetail";
    /**
     * <p>
     * （选新面料）获取投标列表 GET /mobi/order/getExhibitionList
     */
    public static final String OFFER_GETEXHIBITIONLIST = "/mobi/order/getExhibitionList";
    /**
     * <p>
     * （选新面料）获取投标列表详情 GET /mobi/order/getExhibitionDetail
     */
    public static final String OFFER_GETEXHIBITIONDETAIL = "/mobi/order/getExhibitionDetail";

    /**
     * <p>
     * （取消、接管、终止）接单 POST /mobi/order/quickOrder
     * </p>
     */
    public static final String QUICK_ORDER = "/mobi/order/quickOrder";
    /**
     * <p>
     * 购物车页面 GET /mobi/purchase/getCart
     * </p>
     */
    public static final String GET_CART = "/mobi/purchase/getCart";
    /**
     * <p>
     * 移送订单 POST /mobi/purchase/deliverPurchase
     * </p>
     */
    public static final String DELIVER_PURCHASE = "/mobi/purchase/deliverPurchase";
    /**
     * <p>
     * 添加订单地址
     * </p>
     * <p>
     * POST /mobi/address/add
     */
    public static final String ADD_ADDRESS = "/mobi/address/add";

    /**
     * <p>
     * 搜索新面料--供应商
     * </p>
     */
    public static final String OFFER_GETFABPUSHLIST = "/mobi/push/getFabPushList";
    /**
     * <p>
     * 搜索新面料--供应商转正式订单
     * </p>
     */
    public static final String ADD_FABORDER_BYPUSH = "/mobi/push/addFabOrderByPush";
    /**
     * <p>
     * 搜索新面料--供应商 POST /mobi/purchase/addPurchase
     * </p>
     */
    public static final String ADD_PURCHASE = "/mobi/purchase/addPurchase";
    /**
     * <p>
     * 搜索新面料-研发提交需求接口 POST /mobi/require/addExpertRequire
     * </p>
     */
    public static final String ADD_EXPERT_REQUIRE = "/mobi/require/addExpertRequire";
    /**
     * 采购申请
     */
    public static final String PURCHASE_TO_REQUIRE = "/mobi/purchase/purchaseToRequire";
    /**
     * <p>
     * （确定按钮） GET /mobi/push/getFabPushDetail
     * </p>
     */
    public static final String OFFER_GETFABPUSHDETAIL = "/mobi/push/getFabPushDetail";
    /**
     * <p>
     * 学校需求发布android POST /mobi/require/addStudentRequire
     * </p>
     */
    public static final String ADD_STUDENT_REQUIRE = "/mobi/require/addStudentRequire";
    /**
     * <p>
     * 地址列表 /mobi/address/list
     * </p>
     */
    public static final String ADDRESS_LIST = "/mobi/address/list";
    // 消息推送 GET /mobi/push/getPushMessages
    public static final String GET_PUSHMESSAGES = "/mobi/push/getPushMessages";
    // 获取要约单详情 GET /mobi/push/getPushDetail
    public static final String GET_PUSHDETAIL = "/mobi/push/getPushDetail";

}
