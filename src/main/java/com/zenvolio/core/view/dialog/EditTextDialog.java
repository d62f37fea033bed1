/*
 * Is a Dialog in the app's MyDialog style built from dialog_edit_text. The constructor finds the
 * title, input and both buttons before setting the content view. The setters then work at any
 * time, before or after show. The buttons have no behaviour of their own, so a caller's listener
 * must read getInputText and dismiss the dialog itself.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.core.R;

/**
 * A dialog asking for one line of text: title, input with its hint, and 取消 / 确定 buttons
 * whose clicks the caller handles.
 */
public class EditTextDialog extends Dialog {

    private TextView title;
    private EditText input;
    private Button leftBtn, rightBtn;

    public EditTextDialog(Context context) {
        super(context, R.style.MyDialog);
        // Inflated without a parent because setContentView below gives the view its place in the
        // dialog's window.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null);
        title = (TextView) view.findViewById(R.id.edit_dialog_title);
        input = (EditText) view.findViewById(R.id.edit_dialog_input);
        leftBtn = (Button) view.findViewById(R.id.edit_dialog_left);
        rightBtn = (Button) view.findViewById(R.id.edit_dialog_right);
        setContentView(view);
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    public void setInput(String text) {
        input.setText(text);
    }

    public String getInputText() {
        // Reads the text as typed at call time; an empty input gives "", never null.
        return input.getText().toString();
    }

    /**
     * Replaces any earlier listener. Without one, the button does nothing and the dialog stays
     * open.
     */
    public void setLeftBtn(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setRightBtn(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }
}
