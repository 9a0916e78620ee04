/*
 * A waterfall card that inflates a title and a picture slot and starts the DrabeTroGroupPicsDetail
 * activity for its item when tapped. The FlowTag must be set before the card can be clicked,
 * because onClick reads the content id from the tag's bean; without a connection a tap only shows
 * a short toast.
 */
package com.drabetro.group;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.android.DrabeTroGroupPicsDetail;
import com.drabetro.btgdt.R;
import com.drabetro.tool.Tool;

public class FlowNum extends LinearLayout implements View.OnClickListener  {
	private TextView company_name;
	private LinearLayout mLinLogo;
	private FlowTag flowTag;

	public FlowNum(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.waterfall_item, this, true);
		company_name = (TextView) findViewById(R.id.company_name);
		mLinLogo = (LinearLayout) findViewById(R.id.item_linLogo);

		setOnClickListener(this);
	}

	public void setText_company(String company) {
		company_name.setText(company);
		onMeasure(getWidth(), getHeight());
	}

	public void setLogo(FlowView logo) {

		mLinLogo.addView(logo);
	}

	@Override
	public void onClick(View v) {
		Log.d("FlowView","Click");
		// The content id reaches the started activity as the "contentid" extra.
		if(Tool.isInternet(getContext())){
			Intent intent = new Intent();
			intent.putExtra("contentid", flowTag.getBean().getContentid());
			intent.setClass(getContext(),DrabeTroGroupPicsDetail.class);
			getContext().startActivity(intent);
		}else{
			Toast.makeText(getContext(), getContext().getString(R.string.net_isnot_response),Toast.LENGTH_SHORT).show();
		}
	}

	public FlowTag getFlowTag() {
		return flowTag;
	}

	public void setFlowTag(FlowTag flowTag) {
		this.flowTag = flowTag;
	}
	

}
