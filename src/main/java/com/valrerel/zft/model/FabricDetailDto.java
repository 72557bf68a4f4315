/*
 * Carries the full detail of one fabric product on top of the summary fields inherited from
 * FabricListDto. Every String field starts as "" and every list starts empty, so a fresh instance
 * returns no null except org. Setters assign the given reference directly, so passing null brings
 * a null back, and a caller who later changes its list changes what this object holds.
 */
package com.valrerel.zft.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 产品详细明细
 *
 */
public class FabricDetailDto extends FabricListDto implements Serializable {
	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String fabricNo = "";    //产品货号

	private String cat = "";

	private OrgDto org;    //机构信息

	private String width = "";    //幅宽

	private String faw = "";    //面料克重

	private String desc = "";    //面料介绍

	private String mobile = "";    //联系手机号

	/**
	 * Each entry is a KVDto key-value pair, and the list keeps the order in which entries were
	 * added.
	 */
	private List<KVDto> specifications = new ArrayList<KVDto>();    //各种规格

	private List<KVDto> designerAttributes = new ArrayList<KVDto>();    //设计师属性

	private List<DealListDto> deals = new ArrayList<DealListDto>();    //交易

	/**
	 * Has no access modifier, so classes in this package can read or replace it without the
	 * getter.
	 */
	List<String> testReport = new ArrayList<String>();
	private List<TextileShellFabricImage> images = new ArrayList<TextileShellFabricImage>();    //面料图片

	/**
	 * Primitive, so it defaults to false and cannot hold an unknown state.
	 */
	private boolean fav;    //是否收藏

	public List<String> getTestReport() {
		return testReport;
	}

	public void setTestReport(List<String> testReport) {
		this.testReport = testReport;
	}

	public String getFabricNo() {
		return fabricNo;
	}

	public void setFabricNo(String fabricNo) {
		this.fabricNo = fabricNo;
	}

	public String getCat() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	public OrgDto getOrg() {
		return org;
	}

	public void setOrg(OrgDto org) {
		this.org = org;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public List<KVDto> getSpecifications() {
		return specifications;
	}

	public void setSpecifications(List<KVDto> specifications) {
		this.specifications = specifications;
	}

	public List<KVDto> getDesignerAttributes() {
		return designerAttributes;
	}

	public void setDesignerAttributes(List<KVDto> designerAttributes) {
		this.designerAttributes = designerAttributes;
	}

	public List<DealListDto> getDeals() {
		return deals;
	}

	public void setDeals(List<DealListDto> deals) {
		this.deals = deals;
	}

	public List<TextileShellFabricImage> getImages() {
		return images;
	}

	public void setImages(List<TextileShellFabricImage> images) {
		this.images = images;
	}

	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}

	public String getFaw() {
		return faw;
	}

	public void setFaw(String faw) {
		this.faw = faw;
	}

	/**
	 * Prints only the fields declared here, not the inherited summary fields; org and the lists
	 * print through their own toString.
	 */
	@Override
	public String toString() {
		return "FabricDetailDto{" +
				"fabricNo='" + fabricNo + '\'' +
				", cat='" + cat + '\'' +
				", org=" + org +
				", width='" + width + '\'' +
				", faw='" + faw + '\'' +
				", desc='" + desc + '\'' +
				", mobile='" + mobile + '\'' +
				", specifications=" + specifications +
				", designerAttributes=" + designerAttributes +
				", deals=" + deals +
				", testReport=" + testReport +
				", images=" + images +
				", fav=" + fav +
				'}';
	}
}
