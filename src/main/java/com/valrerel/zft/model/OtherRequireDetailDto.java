/*
 * Adds the detail fields of a finishing, rewinding or inspection request to its list entry. All
 * five are Strings starting as "", so getters return empty text rather than null until a setter is
 * given null.
 */
package com.valrerel.zft.model;

/**
 * 整理/复卷/检验
 */
public class OtherRequireDetailDto extends OtherRequireListDto {
    private String userMobile = ""; //发布人手机号

    private String memo = "";   //发布内容

    private String expert = ""; //设备型号

    /**
     * Temperature and speed share one free-text string; nothing here splits or checks them.
     */
    private String treatMent = "";  //定型温度及车速

    private String equipImage = ""; //设备图片

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public String getTreatMent() {
        return treatMent;
    }

    public void setTreatMent(String treatMent) {
        this.treatMent = treatMent;
    }

    public String getEquipImage() {
        return equipImage;
    }

    public void setEquipImage(String equipImage) {
        this.equipImage = equipImage;
    }
}
