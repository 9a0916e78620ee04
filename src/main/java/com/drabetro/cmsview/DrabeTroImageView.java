/*
 * A labelled image slot for one sign-up form field. It exposes the picture and delete ImageViews
 * to callers and keeps the chosen image path both in a field and in the FiledsParam stored as the
 * view's tag with view flag 2. setActionSignUpField fills the label and copies the field
 * definition, including any file size limit, into that FiledsParam. The hasImage flag is only
 * stored here and is set by callers.
 */
package com.drabetro.cmsview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.ActionSignUpField;
import com.drabetro.model.FiledsParam;

public class DrabeTroImageView extends LinearLayout {
	private ImageView drabetro_upimage;
	private ImageView drabetro_upimage_delete;
	private TextView drabetro_imageview_name;
	private ActionSignUpField actionSignUpField;
	private boolean hasImage;
	private FiledsParam filedsParam;
	private String imagePath;

	Context context;

	public DrabeTroImageView(Context context) {
		this(context, null);
	}

	@SuppressLint("NewApi")
	public DrabeTroImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		filedsParam = new FiledsParam();
		// Flag 2 sets this view's FiledsParam apart from those of the text view (1) and the list
		// view (3).
		filedsParam.setViewFlag(2);
		setOrientation(LinearLayout.VERTICAL);
		final View findView = LayoutInflater.from(context).inflate(
				R.layout.drabetro_imageview, null, true);
		drabetro_imageview_name = (TextView) findView
				.findViewById(R.id.drabetro_imageview_name);
		drabetro_upimage = (ImageView) findView.findViewById(R.id.drabetro_upimage);
		drabetro_upimage_delete = (ImageView) findView
				.findViewById(R.id.drabetro_upimage_delete);
		findView.setLayoutParams((new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT)));

		addView(findView);
		setTag(filedsParam);
	}

	public ActionSignUpField getActionSignUpField() {
		return actionSignUpField;
	}

	public void setActionSignUpField(ActionSignUpField actionSignUpField) {
		this.actionSignUpField = actionSignUpField;
		// Same labelling rule as the text field: a required field's appended marker is colored red
		// from its last "(" to its last ")", so the MustWrite string must contain both brackets.
		if(actionSignUpField.getNeed()==1)
		{
			String yeString = actionSignUpField.getText()+context.getString(R.string.MustWrite);
			SpannableStringBuilder style=new SpannableStringBuilder(yeString);
			style.setSpan(new ForegroundColorSpan(Color.RED),yeString.lastIndexOf("("),yeString.lastIndexOf(")")+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			drabetro_imageview_name.setText(style);

		}else
		{
			drabetro_imageview_name.setText(actionSignUpField.getText()+context.getString(R.string.ChooseWrite));
		}
		filedsParam.setKey(actionSignUpField.getName());
		filedsParam.setType(actionSignUpField.getType());
		filedsParam.setIsNeed(actionSignUpField.getNeed());
		filedsParam.setLimit(actionSignUpField.getLimit());
        filedsParam.setShowName(actionSignUpField.getText());
        // A size limit of zero is not copied, which leaves the value FiledsParam already holds for
        // it.
        if(actionSignUpField.getSizelimit()!=0)
		{
			filedsParam.setFileSizelimit(actionSignUpField.getSizelimit());
			
		}
        filedsParam.setShowName(actionSignUpField.getText());
	}

	/**
	 * Callers attach their own images and listeners to these two views; this class handles no
	 * clicks itself.
	 */
	public ImageView getImageView() {
		return drabetro_upimage;
	}

	public ImageView getImageViewDel() {
		return drabetro_upimage_delete;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		// The FiledsParam value and the local path are set together, so the tag reports the same
		// path that getImagePath returns; passing null stores null in both.
		filedsParam.setValue(imagePath);
		this.imagePath = imagePath;
	}

	public boolean isHasImage() {
		return hasImage;
	}

	public void setHasImage(boolean hasImage) {
		this.hasImage = hasImage;
	}

}
