/*
 * Shared constants: integer role numbers and string key names. The home fragment compares the role
 * numbers against AppContext.roleTypeRoot for its permission checks, so each value must equal the
 * number stored there for that role. Changing a number moves every check that refers to it. The
 * key constants are plain string literals, so changing a value changes the text used wherever the
 * constant is referenced.
 */
package com.valrerel.zft.constant;

/**
 * 配置信息
 */
public interface AppConst {

    // 提供给学院的角色编号
    //校级管理员
    int SchoolGeneralManager = 16;
     // 部门负责人
    int SchoolExpert = 17;
     // 研发员
    int SchoolStudent = 18;
    //实验室管理员
    int SchoolTeacher = 28;
    //创意部主管 贸易-老板
    int SupplierBoss = 5;
     // 创意部负责人
    int SupplierGeneralManager = 9;
    //创意部专员
    int SupplierSampleManager = 8;
     // 印花
    int SupplierSalesman = 7;
     //创意部经理
    int SupplierManager = 19;

    // 品牌 - 总经理——老板
    int BrandClothingBoss = 10;
    // 采购/跟单 --采购总经理--/商品打样跟单
    int BrandClothingGeneralManager = 15;
    // 跟单-回头客
    int BrandClothingDesignerHASBUY = 22;
    // 研发-可到上架流程
    int BrandClothingManager = 12;
    // 品牌 - 采购--产品--商品总监 留样
    int BrandClothingSampleManager = 14;
    // 品牌 - 产品--产品经理--设计
    int BrandClothingDesigner = 13;
    // 品牌 - 采购 -采购专员 -起订量计划的制定
    int BrandClothingBuyer = 20;

    String KEY_USERID = "user_id";
    String KEY_BARGAINDATE = "bargain_date";
    String KEY_REMARK = "remark";
    String KEY_GETCAT = "getcat";
    String KEY_FABRICS = "fabrics";
    // 打样size 颜色
    String KEY_NAME = "name";
    String KEY_FABRICLISTDTOS = "FabricListDtos";
    String KEY_ADDRESS = "address";
    String KEY_ISME = "is_me";
    String KEY_ISMYCUSTOMER = "is_mycustomer";
    // 采购订单Id
    String KEY_PURCHASEID = "purchase_id";
    // 获取企业参数
    String KEY_PAGERTYPE = "pager_type";
    String KEY_KEYWORD = "keyword";
    String KEY_ID = "id";
    String KEY_TITLE = "title";
    String KEY_PUSHID = "push_id";

    //addressid
    String KEY_ADDRESSID = "addressid";
    String KEY_IMAGES = "images";
    String KEY_TIME = "time";
  //研发资金
    String KEY_PATTYPE = "payType";
    String KEY_IDS = "ids";
    String KEY_IMAGE = "image";
    //可清样
    String KET_PRICE = "price";
    String KEY_NAMES = "names";
//需求id
    String KEY_REQUIREID = "requireId";
    String KEY_CANMONTHPAY = "canMonthPay";
    String KEY_OFFERID = "offerid";
    String KEY_ORGID = "orgid";

}
