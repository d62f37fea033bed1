/*
 * Shows a dialog that collects three text entries under a title, with a left button and an
 * optional right button, sized to 80% of the screen width. The constructor inflates the layout and
 * binds every view, so the title and button setters work before show(). When shown, onCreate sizes
 * the window, asks for the soft keyboard and selects the first field's text. Callers read the
 * entries back through the getters, each of which trims whitespace.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.core.R;

public class CollectUserInfoDialog extends Dialog {

    /**
     * Fraction of the display width given to the window; on a 1080 px wide screen the dialog is
     * 864 px wide.
     */
    private float widthScale = 0.8f;

    private View contentView;
    private TextView titleView;
    private EditText inputViewOne, inputViewTwo, inputViewThree;
    private Button leftBtn, rightBtn;
    private View btnDivider;

    public CollectUserInfoDialog(Context context) {
        super(context, R.style.MyDialog);
        // Views exist from here on, before onCreate runs, which is why callers may configure the
        // dialog before showing it.
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lp;
        lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The int cast truncates: 1081 * 0.8 = 864.8 becomes 864.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        getWindow().setAttributes(lp);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Selecting all text in the first field means the first keystroke replaces any preset
        // value.
        inputViewOne.selectAll();
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_collect_user_info, null);
        titleView = (TextView) contentView.findViewById(R.id.title);
        inputViewOne = (EditText) contentView.findViewById(R.id.inputOne);
        inputViewTwo = (EditText) contentView.findViewById(R.id.inputTwo);
        inputViewThree = (EditText) contentView.findViewById(R.id.inputThree);
        leftBtn = (Button) contentView.findViewById(R.id.button);
        rightBtn = (Button) contentView.findViewById(R.id.button2);
        btnDivider = contentView.findViewById(R.id.btnDivider);
        setContentView(contentView);
        // Taps outside the window do not cancel it, so the user must leave through a button or the
        // back key.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Takes a String, so a String argument resolves here and fills the layout's title view rather
     * than the window title.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftBtn(String text, View.OnClickListener listener) {
        leftBtn.setText(text);
        leftBtn.setOnClickListener(listener);
    }

    /**
     * Unlike the left button, no text is set here, so the right button keeps its layout text.
     */
    public void setRightBtn(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(View.VISIBLE);
        btnDivider.setVisibility(View.VISIBLE);
    }

    /**
     * An empty or whitespace-only field yields an empty string.
     */
    public String getInputName() {
        return inputViewOne.getText().toString().trim();
    }

    public String getInputMoblie() {
        return inputViewTwo.getText().toString().trim();
    }

    public String getInputWechat() {
        return inputViewThree.getText().toString().trim();
    }
}
