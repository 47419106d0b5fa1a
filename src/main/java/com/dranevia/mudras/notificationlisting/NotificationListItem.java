/*
 * Holds one notification entry's fields in memory. The constructor sets every string to "" and
 * every int to 0, so an entry whose setters were never called returns no nulls. The activity fills
 * the text, date, thumbnail URL, cType, refId and promoData from the server JSON. It also stores
 * the entry's whole JSON text through setNotificationListContent. Besides those, the class carries
 * favourite, update and version fields that are exposed through setters and getters. itemDetails
 * has a setter but no getter.
 */
package com.dranevia.mudras.notificationlisting;

public class NotificationListItem {
	private String desc;
	private String title;
	private String strDate;
	private String thumbImg;
	/**
	 * Raw promoData string; the list activity parses it as JSON on tap.
	 */
	private String notificationData;
	private String CType;
	private int refId;
	private String itemDetails;
	private int versionCode;
	/**
	 * Full JSON text of the entry as received.
	 */
	private String notificationContent;
	private String canShowFav;
	private String canUpdateData;
	private String isFav;


	public NotificationListItem() {
		desc = "";
		title = "";
		strDate = "";
		thumbImg = "";
		notificationData = "";
		CType = "";
		refId = 0;
		itemDetails = "";
		versionCode = 0;
		notificationContent = "";
		canShowFav = "";
		canUpdateData = "";
		isFav = "";
	}

	public String getCType() {
		return CType;
	}

	public String getCanShowFav() {
		return canShowFav;
	}

	public String getCanUpdateData() {
		return canUpdateData;
	}

	public String getDesc() {
		return desc;
	}

	public String getIsFav() {
		return isFav;
	}

	public String getNotificationData() {
		return notificationData;
	}

	public String getNotificationListContent() {
		return notificationContent;
	}

	public int getRefId() {
		return refId;
	}

	public String getStrDate() {
		return strDate;
	}

	public String getThumbImg() {
		return thumbImg;
	}

	public String getTitle() {
		return title;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setCType(String CType) {
		this.CType = CType;
	}

	public void setCanShowFav(String canShowFav) {
		this.canShowFav = canShowFav;
	}

	public void setCanUpdateData(String canUpdateData) {
		this.canUpdateData = canUpdateData;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setIsFav(String isFav) {
		this.isFav = isFav;
	}

	public void setItemDetails(String itemDetails) {
		this.itemDetails = itemDetails;
	}

	public void setNotificationData(String notificationData) {
		this.notificationData = notificationData;
	}

	public void setNotificationListContent(String notificationContent) {
		this.notificationContent = notificationContent;
	}

	public void setRefId(int refId) {
		this.refId = refId;
	}

	public void setStrDate(String strDate) {
		this.strDate = strDate;
	}

	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

}
