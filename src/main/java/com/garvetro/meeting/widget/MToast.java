/*
 * A Toast whose view is inflated from layout_mtoast; showText puts the text into that layout's
 * tv_title and shows it for the long duration set once in the constructor.
 */
package com.garvetro.meeting.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetro.meeting.R;

public class MToast extends Toast {
    private TextView title;

    public MToast(Context context) {
        super(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_mtoast, null, false);
        title = layout.findViewById(R.id.tv_title);
        setView(layout);
        setDuration(Toast.LENGTH_LONG);
    }

    public void showText(String text) {
        title.setText(text);
        show();
    }
}
