/*
 * A cancelable confirmation dialog shown over a given activity. Cancel just dismisses it, while
 * confirm calls EditMyInfoAcitivity.startForNameChange with the stored activity and 7, then
 * dismisses.
 */
package com.ixsatro.dashen.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ixsatro.auth.activity.EditMyInfoAcitivity;
import com.ixsatro.gameshow.R;

public class ChangeNameCardDialog extends Dialog implements View.OnClickListener{


    private Activity activity;
    private View cancelButton;
    private View sureButton;

    public ChangeNameCardDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
        initView();
    }

    private void initView(){
        setCancelable(true);
        setContentView(R.layout.chage_name_card_dialog);
        cancelButton = findViewById(R.id.cancle);
        sureButton = findViewById(R.id.sure);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == cancelButton){
            this.dismiss();
        }else if(v == sureButton){
            // The edit screen is started before the dismiss, using the activity kept from the
            // constructor rather than the dialog's own context.
            EditMyInfoAcitivity.startForNameChange(activity,7);
            this.dismiss();
        }
    }
}
