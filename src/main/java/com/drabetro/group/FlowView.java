package com.drabetro.group;

import android.content.Context;
import android.widget.ImageView;

import com.drabetro.btgdt.R;
import com.drabetro.tool.Tool;

/**
 * The picture of a waterfall card. Its thumbnail is loaded while the card is near the screen and
 * dropped (recycle) when the card is scrolled far away, then loaded again on the way back.
 */
public class FlowView extends ImageView {
	private FlowTag flowTag;
	private int rowIndex;
	private int columnIndex;

	public FlowView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public FlowTag getFlowTag() {
		return flowTag;
	}

	public void setFlowTag(FlowTag flowTag) {
		this.flowTag = flowTag;
	}

	public void LoadImage() {
		Tool.showBitmap(Tool.getImageLoader(), flowTag.getFileName(), this, Tool.getOptions(R.drawable.loading_default_bg));
	}

	/** Loads the thumbnail again if it was recycled. */
	public void Reload() {
		if (getDrawable() == null) {
			LoadImage();
		}
	}

	public void recycle() {
		setImageDrawable(null);
	}
}
