/*
 * Builds each row from the custom_row layout: the inherited ArrayAdapter puts the string into
 * row_text, and getView then sets row_icon from the drawable id at the same position.
 */
package com.seltaria.informatique_1_i3dadi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

/**
 * Category list adapter: each item is its text, shown beside the row's icon.
 */
public class CustomAdapter extends ArrayAdapter<String> {

    Integer[] image_id;

    public CustomAdapter(Context context, String[] text_id, Integer[] image_id) {
        super(context, R.layout.custom_row, R.id.row_text, text_id);
        this.image_id = image_id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageView icon = view.findViewById(R.id.row_icon);
        // image_id needs an entry for every string, or this throws ArrayIndexOutOfBoundsException.
        icon.setImageResource(image_id[position]);
        return view;
    }
}
