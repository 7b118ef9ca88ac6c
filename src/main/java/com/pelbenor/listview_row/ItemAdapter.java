package com.pelbenor.listview_row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Adapts the server items to ItemView rows. Rows are inflated from the list itself, so they take
 * the activity as their context.
 */
public final class ItemAdapter extends ArrayAdapter<Item> {

	public ItemAdapter(Context context, ArrayList<Item> items) {
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null or non-ItemView convertView gets a freshly inflated row; a recycled ItemView is
		// refilled with this position's item.
		ItemView item_view = (convertView instanceof ItemView) ? (ItemView) convertView : ItemView.inflate(parent);
		item_view.setItem(getItem(position));
		return item_view;
	}
}
