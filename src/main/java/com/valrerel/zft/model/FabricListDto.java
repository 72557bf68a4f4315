/*
 * Describes one fabric in a list and is Serializable, so it can be passed whole. Most fields are
 * read-only. Id, name, price, image and buy count have setters, so they can be changed after the
 * object is built. The select flag marks the item as chosen in a list.
 */
package com.valrerel.zft.model;

import java.io.Serializable;

/**
 * 面料列表项
 */
public class FabricListDto implements Serializable {
	/**
	 * Fixed serialization version; changing it makes copies serialized under the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;	//面料ID
	private String type;	//面料类型
	private String name;	//面料名称
	private String price;	//价格
	private String unit;	//单位
	private String stock;	//库存
	private String image;	//面料图片
	private String priceArea;	//价格区间
	private String companyid;	//所属机构ID
	private String viewCount;	//浏览次数
	private String createTime;	//发布时间
	/**
	 * Quantity to buy; setBuyCount sets it apart from the listing fields.
	 */
	private String buyCount;	//购买数量
	/**
	 * Selection state for list screens; as a primitive it starts false.
	 */
	private boolean select;	//是否选中

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public String getStock() {
		return stock;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPriceArea() {
		return priceArea;
	}

	public String getCompanyid() {
		return companyid;
	}

	public String getViewCount() {
		return viewCount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(String buyCount) {
		this.buyCount = buyCount;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
