/*
 * Holds one row of a push-order list. Unlike most models here, no field has a default, so every
 * getter returns null until set.
 */
package com.valrerel.zft.model.update;

/**
 * 推送单列表
 *
 */
public class PushListDto {
	private String pushNo;    //推送单号

	/**
	 * Creation time is kept as text; nothing here parses or checks its format.
	 */
	private String createTime;    //创建日期

	private String name;    //产品名称

	private Long pushId;    //推送pushId

	public String getPushNo() {
		return pushNo;
	}

	public void setPushNo(String pushNo) {
		this.pushNo = pushNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getPushId() {
		return pushId;
	}

	public void setPushId(Long pushId) {
		this.pushId = pushId;
	}

	/**
	 * Null fields print as the word null, e.g. pushNo='null'.
	 */
	@Override
	public String toString() {
		return "PushListDto{" +
				"pushNo='" + pushNo + '\'' +
				", createTime='" + createTime + '\'' +
				", name='" + name + '\'' +
				", pushId=" + pushId +
				'}';
	}
}
