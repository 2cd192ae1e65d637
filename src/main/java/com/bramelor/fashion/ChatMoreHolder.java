/*
 * Finds the five option views of a chat "more" popup and sends every click on them to the one
 * listener set with setOnclickListener. The caller tells the options apart by comparing the
 * clicked view with the public fields. Clicks made before a listener is set are dropped.
 */
package com.bramelor.fashion;

import android.view.View;
import android.widget.TextView;

import com.bramelor.R;

public class ChatMoreHolder implements View.OnClickListener {
    public final TextView homeTv;
    public final TextView deleteTv;
    public final TextView clearTv;
    public final TextView reportTv;
    public final TextView cancleTv;
    /**
     * Null until setOnclickListener is called; it can be replaced at any time.
     */
    private View.OnClickListener mListener;

    public ChatMoreHolder(View popView) {
        cancleTv = (TextView) popView.findViewById(R.id.tv_cancel);
        homeTv = (TextView) popView.findViewById(R.id.tv_home);
        deleteTv = (TextView) popView.findViewById(R.id.tv_delete);
        clearTv = (TextView) popView.findViewById(R.id.tv_clear);
        reportTv = (TextView) popView.findViewById(R.id.tv_report);
        reportTv.setOnClickListener(this);
        homeTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        clearTv.setOnClickListener(this);
        cancleTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick(v);
        }
    }

    public void setOnclickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }
}
