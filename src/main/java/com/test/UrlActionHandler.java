/*
 * Routes a clicked action string to an Android action by its scheme prefix. onClick compares a
 * lowercased copy against each prefix in turn and hands the original string to one open method.
 * That method builds an Intent, Toast or dialog from the activity given to the constructor. Each
 * open method catches its own exceptions and only logs them, so a malformed action or a missing
 * target does nothing visible.
 */
package com.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import alderio.common.helper.AssetsHelper;
import alderio.common.ui.BCUActivity;
import alderio.common.ui.BCUEntry;

import java.util.Locale;

/**
 * url分发处理机制
 */
public class UrlActionHandler {

	/**
	 * Serves as the Context for intents, toasts and dialogs, and starts every activity.
	 */
	private Activity activity;
	
	public UrlActionHandler(Activity activity){
		this.activity = activity;
	}

	public void onClick(String url) {
		if(!TextUtils.isEmpty(url)){
			String lowerUrl = url.toLowerCase(Locale.getDefault());
				// Only the prefix test ignores case; the untouched url is passed on, so parameters
				// keep their case.
				if (lowerUrl.startsWith("http://")) {
					openHttp(url);
				}else if (lowerUrl.startsWith("assets://")) {
					openJsonData(url);
				}else if (lowerUrl.startsWith("toast:")) {
					openToast(url);
				}else if (lowerUrl.startsWith("msg:")) {
					openDialog(url);
				}else if (lowerUrl.startsWith("ui:")) {
					openUi(url);
				}else if(lowerUrl.startsWith("tel:")){
					openTel(url);
				}else if(lowerUrl.startsWith("web:")){
					openWeb(url);
				}else if(lowerUrl.startsWith("smsto:")){
					openSms(url);
				}else if(lowerUrl.startsWith("geo:")){
					openGeo(url);
				}
		}
	}

	/**
	 * @Description作用:地图
	 * @param url
	 * @return void
	 */
	private void openGeo(String url) {
		try {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(url));
			activity.startActivity(it);
		} catch (Exception e) {
			Logger.debug("BCUOnClickListener", "Exception:doGeo:("+url+")");
		}
		
	}

	/**
	 * @Description作用:http协议
	 * @param url
	 * @return void
	 */
	private void openHttp(String url) {
		try {
			if(activity instanceof BCUActivity){
				// Only logs; the intent below is started whatever the activity type.
				Logger.debug("BCUOnClickListener", "MA DK EI DSFLSA DFKA SDFLAS DKF ASKF ");
			}
			
			// Opens the URL inside the app by handing it to BCUEntry rather than to a viewer
			// intent.
			Intent intent = new Intent(activity,BCUEntry.class);
			intent.putExtra("extra_json_url", url);
			activity.startActivity(intent);
			
		} catch (Exception e) {
			Logger.debug("BCUOnClickListener", "Exception:doHTTP:("+url+")");
		}
	}

	/**
	 * @Description作用:打电话
	 * @param url
	 * @return void
	 */
	private void openTel(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse(url.replace(" ", "")));
			activity.startActivity(intent);
			
		} catch (Exception e) {
			Logger.debug("BCUOnClickListener", "Exception:doTEL:("+url+")");
		}
	}

	/**
	 * @Description作用:发短消息
	 * @param url
	 * @return void
	 */
	private void openSms(String url) {
		try {
			String to = "";
			String body = "";
			// The search for a second colon starts after the prefix. smsto:123:hello gives
			// recipient smsto:123 and body hello, while smsto:123 keeps the whole string as the
			// recipient with an empty body.
			int partBegin = "smsto:".length();
			int pos = url.indexOf(':', partBegin);
			if (pos == -1) {
				to = url;
			} else {
				to = url.substring(0, pos);
				body = url.substring(pos + 1);
			}
			Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse(to));
			it.putExtra("sms_body", body);
			activity.startActivity(it);
		} catch (Exception e) {
			Logger.debug("BCUOnClickListener", "Exception:doSMSTO:("+url+")");
		}
	}

	/**
	 * @Description作用:网页
	 * @param url
	 * @return void
	 */
	private void openWeb(String url) {
		try {
			// Removes the prefix by its length, so it works in any case: both web:x and WEB:x open
			// x.
			String webUrl = url.substring("web:".length());
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
			activity.startActivity(intent);
		} catch (Exception e) {
			Logger.debug("BCUOnClickListener", "Exception:doWEB:("+url+")");
		}
	}

	/**
	 * @Description作用:Toast提示
	 * @param url
	 * @return void
	 */
	private void openToast(String url) {
		try {
			String s[] = url.split(":");
			// Needs at least three colon-separated fields. For toast:5:a:b the text toast:5: is
			// removed and a:b is shown.
			if (s.length >= 3) {
				// the second field must be a number, otherwise nothing is shown
				Integer.valueOf(s[1]);
				String msg = url.replace(s[0] + ":" + s[1] + ":", "");
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Logger.debug("BCUOnClickListener", "Exception:doToast:("+url+")");
		}
	}

	/**
	 * @Description作用: 弹出Dialog
	 * @param url
	 * @return void
	 */
	private void openDialog(String url) {
		try {
			String s[] = url.split(":");
			// For msg:Title:Body:more the title is Title and the message is Body:more. With fewer
			// than three fields it throws, which reaches the log.
			if (s.length >= 3) {
				String title = s[1];
				String msg = url.replace(s[0] + ":" + s[1] + ":", "");
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				builder.setMessage(msg);
				builder.setPositiveButton("OK", null);
				Dialog dialog = builder.create();
				dialog.show();
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			Logger.debug("BCUOnClickListener", "Exception:doToast:("+url+")");
		}
	}

	/**
	 * Assets协议
	 * @param url
	 */
	private void openJsonData(String url){
		try {
			int startPos = url.indexOf("://");
			String fileName = url.substring(startPos + "://".length());
			Logger.debug("", "这就是文件名了：你看到了没有啊！" + fileName);
			AssetsHelper lDataLoader = new AssetsHelper(activity, true);
			String data = lDataLoader.readAsString(fileName);
			Intent intent = new Intent(activity,BCUEntry.class);
			intent.putExtra("extra_json_data", data);
			activity.startActivity(intent);
		} catch (Exception e) {
			Logger.debug("BCUOnClickListener", "Exception:doJson:("+url+")");
		}
	}
	
	/**
	 * @Description作用: 其它UI激活
	 * @param url
	 * @return void
	 */
	private void openUi(String url) {
		try {
			// For ui:pkg:cls:x the component is pkg/cls and extra_params is x; with only pkg:cls
			// the extra is null. FLAG_ACTIVITY_NEW_TASK starts the target in a task of its own.
			String s[] = url.replace("ui:", "").split(":");
			if (s.length > 1) {
				String packageName = s[0];
				String activityName = s[1];
				String param = null;
				if(s.length > 2){
					param = url.replace("ui:"+packageName+":"+activityName+":", "");
				}
				Logger.debug("BCUOnClickListener", "package:"+packageName);
				Logger.debug("BCUOnClickListener", "activity:"+activityName);
				Logger.debug("BCUOnClickListener", "param:"+param);
				ComponentName component = new ComponentName(packageName, activityName);
			    Intent intent = new Intent();
			    intent.setComponent(component); 
			    intent.putExtra("extra_params", param);
			    intent.setAction(Intent.ACTION_MAIN);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    activity.startActivity(intent); 
			} else {
				Logger.debug("BCUOnClickListener", "required more than two parameters");
			}
		} catch (Exception e) {
			Logger.debug("BCUOnClickListener", "Exception:doUI:("+url+")");
		}
	}
}
