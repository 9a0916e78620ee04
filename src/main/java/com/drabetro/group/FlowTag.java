package com.drabetro.group;

import com.drabetro.model.GroupPic;

/**
 * What a waterfall card shows: its picture group, the thumbnail address and the column width.
 */
public class FlowTag {
	private int flowId;
	private String fileName;
	private GroupPic bean;
	private int itemWidth;

	public int getFlowId() {
		return flowId;
	}

	public void setFlowId(int flowId) {
		this.flowId = flowId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public GroupPic getBean() {
		return bean;
	}

	public void setBean(GroupPic bean) {
		this.bean = bean;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
}
