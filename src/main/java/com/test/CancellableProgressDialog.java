/*
 * A ProgressDialog that records whether cancel() was called, so callers can check isCancelled()
 * after the dialog is dismissed.
 */
package com.test;

import android.app.ProgressDialog;
import android.content.Context;

public class CancellableProgressDialog extends ProgressDialog {
	private boolean cancelled = false;

	public CancellableProgressDialog(Context context) {
		super(context);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void cancel() {
		cancelled = true;
		
		super.cancel();
	}
}
