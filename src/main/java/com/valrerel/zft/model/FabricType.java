package com.valrerel.zft.model;

/**
 * 面料类型
 */
public class FabricType {

    /**
     * 面料分类
     */
    public static final Integer TYPE_FABRIC_CAT = 0;
    /**
     * 面料结构
     */
    public static final Integer TYPE_STRUCTURE_CAT = 1;
    /**
     * 面料组分
     */
    public static final Integer TYPE_CONSTITUENT_CAT = 2;
    /**
     * 克重单位
     */
    public static final Integer TYPE_GMS_UNIT = 3;
    /**
     * 幅宽单位
     */
    public static final Integer TYPE_BREADTH_UNIT = 4;
    /**
     * 密度单位
     */
    public static final Integer TYPE_DENSITY_UNIT = 5;
    /**
     * 货物状态
     */
    public static final Integer TYPE_SUPPLY_MODE = 6;
    /**
     * 测试单位
     */
    public static final Integer TYPE_MEASURE_UNIT = 7;
    /**
     * 用途分类
     */
    public static final Integer TYPE_USER = 8;
    /**
     * 整理方式
     */
    public static final Integer TYPE_TIDY_WAY = 9;
    /**
     * 工艺风格
     */
    public static final Integer TYPE_CRAFT_STYLES = 10;
    /**
     * 流行风格
     */
    public static final Integer TYPE_POPULAR_STYLES = 11;
    /**
     * 手感
     */
    public static final Integer TYPE_HAND_FEELING = 12;
    /**
     * 面料花型
     */
    public static final Integer TYPE_FLOWER = 13;
    /**
     * 自定义属性
     */
    public static final Integer TYPE_SELF = 14;
}
