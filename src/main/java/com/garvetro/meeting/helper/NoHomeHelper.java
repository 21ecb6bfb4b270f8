/*
 * Places views directly in the window manager as full-screen system-error windows that keep the
 * screen on, and later updates or removes them. Each call fetches the WindowManager from the
 * stored context and ignores a null view. Each call also catches and prints any exception, so a
 * failed add or update never reaches the caller. Adding this window type needs the system alert
 * window permission.
 */
package com.garvetro.meeting.helper;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class NoHomeHelper {
	private Context mContext;

	public NoHomeHelper(Context context) {
		mContext = context;
	}

	public void attachToWinodw(View view) {
		if (view == null) {
			return;
		}
		try {
			final WindowManager windowManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);

			// A fresh LayoutParams defaults to match-parent width and height, so the view covers
			// the whole screen.
			final WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
			localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			// Every method here sets the same window type, so an added view and its updates
			// keep one type.
			localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			// Adding a view that is already attached throws; the catch below turns that into a
			// printed stack trace.
			windowManager.addView(view, localLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void attachToWinodw(View view, int screen_orientation) {
		if (view == null) {
			return;
		}
		try {
			final WindowManager windowManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);

			final WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
			localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			// Takes an ActivityInfo screen orientation constant, which fixes the window's
			// rotation.
			localLayoutParams.screenOrientation = screen_orientation;
			windowManager.addView(view, localLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void disattachToWinodw(View view) {
		if (view == null) {
			return;
		}
		try {
			final WindowManager windowManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			// Removes the view synchronously, before this call returns, unlike removeView.
			windowManager.removeViewImmediate(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the caller's params as given, so the window type and flags are whatever the caller
	 * set.
	 */
	public void updateViewLayout(View view, WindowManager.LayoutParams view_params) {
		if (view == null) {
			return;
		}
		try {
			final WindowManager windowManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			// The view must already have been added through this window manager; otherwise the
			// update throws and is only logged.
			windowManager.updateViewLayout(view, view_params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateViewLayout(View view) {
		if (view == null) {
			return;
		}
		try {
			final WindowManager windowManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);

			final WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
			localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			// Replaces the whole parameter set, so any position or size changed since the view was
			// added is reset.
			windowManager.updateViewLayout(view, localLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateViewLayout(View view, int screen_orientation) {
		if (view == null) {
			return;
		}
		try {
			final WindowManager windowManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);

			final WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
			localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			// Unlike the other builders, this one leaves out FLAG_KEEP_SCREEN_ON, so after this
			// update the window no longer keeps the screen on.
			localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			localLayoutParams.screenOrientation = screen_orientation;
			windowManager.updateViewLayout(view, localLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
