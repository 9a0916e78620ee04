/*
 * Lists column names as selectable rows, drawing the selected row's text red and the others black.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.Column;

import java.util.List;

public class ColumnListAdapter extends DrabeTroListAdapter {
    private List<Column> columns;
    Activity activity;
    private int selectItem = 0;
    /**
     * Both colour lists are read once in the constructor and shared by all rows.
     */
    private ColorStateList red, black;


    public ColumnListAdapter(Activity activity, List<Column> list) {
        this.activity = activity;
        this.columns = list;
        Resources res = activity.getBaseContext().getResources();
        red = res.getColorStateList(R.color.home_text_red);
        black = res.getColorStateList(R.color.black);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return columns.size();
    }


    @Override
    public Column getItem(int position) {
        return columns.get(position);
    }


    private class Holder {
        TextView column_button;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        final Column column = columns.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.activity_home_column_listitem, null);
            holder.column_button = (TextView) convertView.findViewById(R.id.column_button);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }
        // Appending an empty string turns the name into text, so a null name shows as the word
        // null.
        holder.column_button.setText(column.getCatname() + "");
        if (position == selectItem) {
            holder.column_button.setTextColor(red);
        } else {
            holder.column_button.setTextColor(black);
        }
        return convertView;
    }

    /**
     * Only stores the index. Colours change on the next getView, so the caller must refresh the
     * list for the new selection to show.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
