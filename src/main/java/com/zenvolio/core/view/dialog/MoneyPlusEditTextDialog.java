/*
 * Shows a single-input dialog with a title, a description view, a toggle icon and two buttons,
 * sized to 80% of the screen width. The toggle flips the noPayForPassword flag and swaps its icon
 * on every tap, and callers read the flag with getNoPayForPassword alongside the entered text.
 * Views are built in the constructor, so title, hint, preset text and listeners can be set before
 * show(); onCreate then sizes the window, asks for the keyboard and selects the input's text. The
 * TextWatcher methods have empty bodies.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvolio.core.R;

public class MoneyPlusEditTextDialog extends Dialog implements TextWatcher {

    /**
     * Width fraction of the display; 1080 px gives an 864 px wide window.
     */
    private float widthScale = 0.8f;

    private View contentView;
    private TextView titleView, descView;
    private EditText inputView;
    private Button leftBtn, rightBtn;
    private ImageButton setupBtn;
    private View btnDivider;
    /**
     * Boxed flag that initView sets to false before any tap can happen, so the toggle's unboxing
     * never meets null.
     */
    Boolean noPayForPassword;

    public MoneyPlusEditTextDialog(Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lp;
        lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        getWindow().setAttributes(lp);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Selects whatever setInput placed in the field so typing replaces it.
        inputView.selectAll();
    }

    private void initView(Context context) {
        // Must run before the click listener can fire, since testing a null Boolean in the if
        // would throw a NullPointerException.
        noPayForPassword=false;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input_money_plus, null);
        titleView = (TextView) contentView.findViewById(R.id.title);
        descView = (TextView) contentView.findViewById(R.id.desc);
        setupBtn = (ImageButton) contentView.findViewById(R.id.setup);
        setupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inverts the flag and shows the matching checked or unchecked drawable,
                // keeping icon and state in step.
                if(noPayForPassword){
                    noPayForPassword=false;
                    setupBtn.setImageResource(R.drawable.live_recorder_btn_nopay_unchecked);
                }else{
                    noPayForPassword=true;
                    setupBtn.setImageResource(R.drawable.live_recorder_btn_nopay_checked);
                }
            }
        });
        inputView = (EditText) contentView.findViewById(R.id.input);
        leftBtn = (Button) contentView.findViewById(R.id.button);
        rightBtn = (Button) contentView.findViewById(R.id.button2);
        btnDivider = contentView.findViewById(R.id.btnDivider);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The left button's text comes from the layout, since this setter only attaches the listener.
     */
    public void setLeftBtn(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    /**
     * Attaching a right listener also reveals the right button and its divider.
     */
    public void setRightBtn(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(View.VISIBLE);
        btnDivider.setVisibility(View.VISIBLE);
    }

    /**
     * The text is returned untrimmed, so leading and trailing spaces reach the caller.
     */
    public String getInputText() {
        return inputView.getText().toString();
    }
    public Boolean getNoPayForPassword(){
        return noPayForPassword;
    }

    /**
     * Exposes the field itself for callers that need to configure it beyond hint and text.
     */
    public EditText getInputEditText() {
        return inputView;
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }


    /**
     * Called before show(), the preset text is then fully selected by onCreate.
     */
    public void setInput(String input) {
        inputView.setText(input);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
