package com.valrerel.frame;

/**
 * Callback for HttpTool.HttpPost; onFailure covers no network, transport errors and parse errors.
 */
public interface HttpResponseInterface {
	
	/**
	 * 获取网络数据
	 * @param code 请求码
	 * @param success 是否成功
	 * @param result 对象
	 */
	public void onResponse(int code, boolean success, Object result);
	
	
	// 请求失败
	public void onFailure();


}
