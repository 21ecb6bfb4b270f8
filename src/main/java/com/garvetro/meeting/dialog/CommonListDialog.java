/*
 * Dialog that displays the common list layout with either the default or a given theme. onCreate
 * sets that layout and then runs initComponent.
 */
package com.garvetro.meeting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.adapter.FileExplorerAdapter;

public class CommonListDialog extends Dialog {
	Context mContext;
	ListView mListView;
	FileExplorerAdapter mAdapter;
	TextView mTxtState;
	/**
	 * Dismisses the dialog only when the clicked view has the setting_close id; clicks on other
	 * views are ignored.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.setting_close) {
				CommonListDialog.this.dismiss();
			}
		}
	};

	public CommonListDialog(Context context) {
		super(context);
		mContext = context;
	}

	public CommonListDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list_common);
		initComponent();
	}

	private void initComponent() {
	}
}
