/*
 * Holds the newest app version number and the address for downloading its install package.
 */
package com.valrerel.zft.model;

/**
 * 版本更新信息
 */
public class UpdateInfo {
	private String version;	//最新版本号
	private String filePath;	//安装包下载地址

	public String getVersion() {
		return version;
	}

	public String getFilePath() {
		return filePath;
	}
}
