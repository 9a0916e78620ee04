package com.drabetro.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.drabetro.android.cy.CommentPopMenu;
import com.drabetro.model.Comment;

/**
 * The action menu over a CMS comment row: the Cyan comments' CommentPopMenu, holding a CMS Comment
 * instead of a Cyan one.
 */
public class PopMenu {
	private final CommentPopMenu menu;
	private Comment comment;

	public PopMenu(Context context, int width) {
		menu = new CommentPopMenu(context, width);
	}

	public void addItems(String[] items) {
		menu.addItems(items);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		menu.setOnItemClickListener(listener);
	}

	public void setViewBg(View btn, int popType) {
		menu.setViewBg(btn, popType);
	}

	public void dismiss() {
		menu.dismiss();
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}
}
