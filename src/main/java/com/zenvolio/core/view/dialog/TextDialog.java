/*
 * Wraps a Dialog that exists only after create, so every other method needs create first or fails
 * on a null field. create builds the view from dialog_text and shows it at once. The head, message
 * and buttons are filled in afterwards, while it is already on screen. No button dismisses the
 * dialog by itself; a listener has to call dismiss.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.R;

/**
 * A message dialog: an optional head, the message and a row of buttons added one by one.
 * create(context) shows it at once; the buttons may be added afterwards.
 */
public class TextDialog {

    private Dialog dialog;
    private TextView head, title;
    private LinearLayout buttons;

    /**
     * Returns this so a call chain can follow. Calling it again builds and shows a second dialog,
     * and this object then points only at the new one.
     */
    public TextDialog create(Context context) {
        dialog = new Dialog(context, R.style.MyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_text, null);
        head = (TextView) view.findViewById(R.id.text_dialog_head);
        title = (TextView) view.findViewById(R.id.text_dialog_title);
        buttons = (LinearLayout) view.findViewById(R.id.text_dialog_buttons);
        dialog.setContentView(view);
        dialog.show();
        return this;
    }

    public void setHead(String text) {
        // setHead is the only place that makes the head visible; without a call the layout's own
        // visibility stays.
        head.setText(text);
        head.setVisibility(View.VISIBLE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void addButton(String text, View.OnClickListener listener) {
        // Each button is built on the dialog's context so it picks up the dialog's theme.
        Button button = new Button(dialog.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 splits the row evenly among all buttons added so far: with two
        // buttons each takes half, with three each a third.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
