package com.garvetro.meeting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.garvetro.meeting.R;

/**
 * Asks before a ballot is sent: shows what was chosen (HTML, one "name:choice<br />" per line) and
 * hands the submit and cancel buttons to the vote screen's listeners, which tell them apart by id.
 */
public class VoteConfirmDialog extends Dialog {

    public interface OnClickListener {
        void onClick(View view);
    }

    private TextView mTxtSelected;
    /**
     * Starts empty so onCreate has text to apply even if setVoteSelected was never called.
     */
    private String mVoteSelected = "";
    private OnClickListener mSubmitListener;
    private OnClickListener mCancelListener;

    public VoteConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vote_confirm);
        mTxtSelected = findViewById(R.id.dialog_vote_confirm_selected);
        findViewById(R.id.dialog_vote_confirm_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the button does nothing. The dialog never dismisses itself.
                if (mSubmitListener != null)
                    mSubmitListener.onClick(v);
            }
        });
        findViewById(R.id.dialog_vote_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelListener != null)
                    mCancelListener.onClick(v);
            }
        });
        // Shows text that was set before the view existed.
        setVoteSelected(mVoteSelected);
    }

    /** May be called before the dialog is first shown; the text is applied once the view exists. */
    public void setVoteSelected(String voteSelected) {
        mVoteSelected = voteSelected;
        // Before onCreate the view is null, so the text is only stored.
        if (mTxtSelected != null)
            mTxtSelected.setText(Html.fromHtml(voteSelected));
    }

    public void setSubmitButtonListener(OnClickListener listener) {
        mSubmitListener = listener;
    }

    public void setCancelButtonListener(OnClickListener listener) {
        mCancelListener = listener;
    }
}
