package com.zenvolio.core.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.core.R;

/** The view a list shows when it has nothing: an image above a line of text. */
public class EmptyListLayoutUtils {

    public static View getEmptyView(LayoutInflater inflater, int imageRes, String text) {
        View view = inflater.inflate(R.layout.layout_empty_list, null);
        ((ImageView) view.findViewById(R.id.empty_image)).setImageResource(imageRes);
        ((TextView) view.findViewById(R.id.empty_text)).setText(text);
        return view;
    }
}
