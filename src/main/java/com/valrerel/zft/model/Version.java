/*
 * Plain bean describing an app release: seven fields are held as strings, including the date and
 * file size, plus a Long app id. Nothing is parsed or validated here, so callers compare or
 * convert the strings themselves.
 */
package com.valrerel.zft.model;

/**
 * app版本信息
 * 
 */
public class Version {
	
	private String flagString;
	
	private String versionString;
	
	private String dateString;
	
	private String filePathString;
	
	private String fileNameString;
	
	private String fileSizeString;
	
	private String typeString;
	
	/**
	 * Boxed Long, so it can be null, e.g. after the no-arg constructor; unboxing it then throws.
	 */
	private Long appIdLong;

	/**
	 * Leaves every field null; setters fill them in one by one.
	 */
	public Version() {
		super();
	}

	/**
	 * Arguments map to fields in declaration order; since the first seven are all Strings,
	 * swapping two compiles without error and stores values in the wrong fields.
	 */
	public Version(String flagString, String versionString, String dateString,
			String filePathString, String fileNameString,
			String fileSizeString, String typeString, Long appIdLong) {
		super();
		this.flagString = flagString;
		this.versionString = versionString;
		this.dateString = dateString;
		this.filePathString = filePathString;
		this.fileNameString = fileNameString;
		this.fileSizeString = fileSizeString;
		this.typeString = typeString;
		this.appIdLong = appIdLong;
	}

	public String getFlagString() {
		return flagString;
	}

	public void setFlagString(String flagString) {
		this.flagString = flagString;
	}

	public String getVersionString() {
		return versionString;
	}

	public void setVersionString(String versionString) {
		this.versionString = versionString;
	}

	public String getDateString() {
		return dateString;
	}

	public void setDateString(String dateString) {
		this.dateString = dateString;
	}

	public String getFilePathString() {
		return filePathString;
	}

	public void setFilePathString(String filePathString) {
		this.filePathString = filePathString;
	}

	public String getFileNameString() {
		return fileNameString;
	}

	public void setFileNameString(String fileNameString) {
		this.fileNameString = fileNameString;
	}

	public String getFileSizeString() {
		return fileSizeString;
	}

	public void setFileSizeString(String fileSizeString) {
		this.fileSizeString = fileSizeString;
	}

	public String getTypeString() {
		return typeString;
	}

	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}

	public Long getAppIdLong() {
		return appIdLong;
	}

	public void setAppIdLong(Long appIdLong) {
		this.appIdLong = appIdLong;
	}


}
