/*
 * Shows a dialog at 85% of the screen width with an equipment number label and bind and cancel
 * buttons. The constructor builds the views, so the number and listeners can be set before show().
 * The dialog never dismisses itself: the listeners passed in decide what each button does, and a
 * tap outside does nothing.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvolio.core.R;

public class MedicalBindEquipmentDialog extends Dialog {

    private float widthScale = 0.85f;

    private View contentView;
    private Button bindBtn, cancelBtn;
    private TextView equipmentNoTv;

    public MedicalBindEquipmentDialog(Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lp;
        lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // On a 1080 px wide screen this gives 918 px.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        getWindow().setAttributes(lp);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.medical_bind_equipment, null);
        bindBtn = (Button) contentView.findViewById(R.id.bind_btn);
        cancelBtn = (Button) contentView.findViewById(R.id.cancel_btn);
        equipmentNoTv = (TextView) contentView.findViewById(R.id.equipment_no_tv);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }


    public void setEquipmentNoString(String no) {
        // A fixed label precedes the number; a null argument is concatenated as the text "null".
        equipmentNoTv.setText("设备编码：" + no);
    }

    public void setBindBtn(View.OnClickListener listener) {
        // Only the listener runs on a tap, so it must call dismiss() itself if the dialog should
        // close.
        bindBtn.setOnClickListener(listener);
    }

    public void setCancelBtn(View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener);
    }
}
