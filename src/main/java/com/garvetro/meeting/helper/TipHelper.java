/*
 * Shows user feedback: a shared toast, an About dialog, an overlay-permission prompt and a
 * blocking progress dialog. The toast is a static MToast that initToast must create first, and
 * showToast silently does nothing until it exists. Dialogs opened from a non-Activity context are
 * themed explicitly and raised as system alert windows.
 */
package com.garvetro.meeting.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;

import com.garvetro.meeting.R;
import com.garvetro.meeting.activity.DebugActivity;
import com.garvetro.meeting.widget.MToast;

public class TipHelper {

    /**
     * Shared by every caller, and replaced each time initToast runs.
     */
    private static MToast toast;

    public static void initToast(Context context) {
        toast = new MToast(context);
    }

    public static void showToast(String text) {
        if (toast != null) {
            toast.showText(text);
        }
    }

    public static void showAboutSoftDialog(final Context context) {
        // the push commands (CommandHelper) pass the application context: the app's theme, over other windows
        boolean fromService = !(context instanceof Activity);
        AlertDialog.Builder mDialog = new AlertDialog.Builder(fromService ? new ContextThemeWrapper(context, R.style.AppTheme) : context);
        AlertDialog dialog = mDialog.create();
        if (fromService) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
        // Called after show so the custom layout replaces the content the builder would otherwise
        // install.
        dialog.setContentView(R.layout.layout_about_soft);
        dialog.findViewById(R.id.iv_logo).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(context, DebugActivity.class);
                // Starting an activity from a non-Activity context needs a new task flag.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    public static void showOpenAlertSystemDialogPermission(final Context context) {
        // The check runs only on API 24 and above; on older versions no prompt is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            /* 检查是否开启了悬浮窗口权限 */
            if (!Settings.canDrawOverlays(context)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        TipHelper.showToast("不开通此权限将无法显示部分界面！强烈建议开通");
                    }
                }).setCancelable(false).setMessage("为正常显示部分界面，需要开通允许弹出悬浮框权限，点击确定前往本地权限管理设置为允许！").show();
            }
        }
    }

    /**
     * Not cancelable by the user, so the caller must keep the returned dialog and dismiss it.
     */
    public static ProgressDialog showWaitingDialog(String text, Context context) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(text);
        progress.setCancelable(false);
        progress.show();
        return progress;
    }
}
