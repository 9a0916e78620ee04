/*
 * Plain holder for per-article flags keyed by contentid: isRead, dealSuccess and isDing. The two
 * constructors fill different subsets, and the other int fields stay 0.
 */
package com.drabetro.model;

public class NewsDealInfo {
	private int contentid;
	private int isRead;
	private int dealSuccess;
	private int isDing;
	public NewsDealInfo(){
		
	}
	public NewsDealInfo(int contentid,int isRead,int dealSuccess){
		this.setContentid(contentid);
		this.setDealSuccess(dealSuccess);
		this.setIsRead(isRead); 
	}
	/**
	 * Only contentid and isDing are set; isRead and dealSuccess stay 0.
	 */
	public NewsDealInfo(int contentid,int isDing){
		this.setContentid(contentid);
		this.setIsDing(isDing);
	}
	public int getContentid() {
		return contentid;
	}
	public void setContentid(int contentid) {
		this.contentid = contentid;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	public int getDealSuccess() {
		return dealSuccess;
	}
	public void setDealSuccess(int dealSuccess) {
		this.dealSuccess = dealSuccess;
	}
	public int getIsDing() {
		return isDing;
	}
	public void setIsDing(int isDing) {
		this.isDing = isDing;
	}
}
