/*
 * Lists meeting types as buttons and opens MainActivity for the one tapped, recording its id and
 * name in AppConfig. Each onResume sets the window flags, registers a receiver for background
 * changes, applies the requested orientation and the background, and rebuilds the buttons from
 * AppConfig.MEETING_TYPE_INFO, or shows a dialog if there are no meetings or no types. It then
 * fetches the type list on a worker thread, caches the JSON, replaces the shared AppConfig list on
 * success and posts a redraw to the main-thread Handler. setBackground must run before any
 * drawing, because it sets the orientation field that picks the portrait or landscape rows.
 */
package com.garvetro.meeting.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.Serializable;

import alderio.common.helper.FileManager;
import alderio.common.helper.HttpLoader;
import alderio.common.helper.LocalStorageHelper;
import alderio.common.helper.MyLog;

import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.dialog.SettingDialog;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.MeetingTypeInfo;
import com.garvetro.meeting.info.MeetingTypeInfo.MeetingType;

public class MeetingTypeSelectActivity extends Activity {

    String TAG="MeetingTypeSelectActivity";
    
    SettingDialog mSettingDialog=null;
    AlertDialog mNoMeetingDialog=null;
    /**
     * Portrait rows filled by showMeetingSelected.
     */
    LinearLayout mLinearLayout1=null;
    LinearLayout mLinearLayout2=null;

    //横屏线性布局
    LinearLayout mLinearLayout3=null;
    LinearLayout mLinearLayout4=null;
    
    MeetingTypeInfo mMeetingTypeInfo=null;
    
    /**
     * HandlerRunnable takes -1 as its exception case, which matches MSG_EXCEPTION and also its own
     * default for mType.
     */
    private static final int MSG_SHOW_MEETING_LIST=1;
    private static final int MSG_EXCEPTION=-1;
    
    HttpLoader mHttpLoader;
    /**
     * Cache file name for the fetched JSON, built in onCreate from AppConfig.DEVICE_ID, so each
     * device id gets its own file.
     */
    String  MAC_MeetingTypeInfo=null;
    FileManager mFileManger;
    Handler mHandler=null;

    //广播接收器
    MyBroadcastReceiver mMyBroadcastReceiver=null;

    //背景控件
    RelativeLayout mMainLayout=null;

    //背景制式
    private String style;
    /**
     * Set only in setBackground from the current configuration and unboxed by the list code, so it
     * must not be read before setBackground has run.
     */
    Integer orientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_type_select);
        mLinearLayout1=(LinearLayout) findViewById(R.id.meeting_select_layout1);
        mLinearLayout2=(LinearLayout) findViewById(R.id.meeting_select_layout2);
        //横屏控件
        mLinearLayout3=(LinearLayout) findViewById(R.id.meeting_select_layout3);
        mLinearLayout4=(LinearLayout) findViewById(R.id.meeting_select_layout4);

        mMainLayout=findViewById(R.id.main_layout);
        // Created on the main thread, so the worker thread's posts run there and can touch views.
        mHandler=new Handler();
        mHttpLoader= HttpLoader.getInstance(getBaseContext());
        MAC_MeetingTypeInfo=AppConfig.DEVICE_ID+"_MeetingTypeInfo";
        mFileManger=new FileManager(this,getString(R.string.json_cache));
        // Created once here, registered in onResume and unregistered in onPause.
        mMyBroadcastReceiver=new MyBroadcastReceiver();
        
    }


    @Override
    protected void onResume() {
        //锁屏时也显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); 
        //解除键盘锁
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The action string must match the one checked in MyBroadcastReceiver.onReceive.
        IntentFilter filter=new IntentFilter("com.garvetro.meeting.broadcast.backgound.meetingTypeSelect");
        registerReceiver(mMyBroadcastReceiver, filter);
        // Read before the buttons are built, because createButton picks their drawable from it.
        style=LocalStorageHelper.getBackgroundStyle(getBaseContext());
        setBackground();

        //清除所有View
        mLinearLayout1.removeAllViews();
        mLinearLayout2.removeAllViews();
        mLinearLayout3.removeAllViews();
        mLinearLayout4.removeAllViews();

        // The buttons are drawn only when both the meeting list and the meeting-type list exist
        // and are non-empty.
        if(AppConfig.MEETING_INFO==null||AppConfig.MEETING_INFO.items.size()<=0
                ||AppConfig.MEETING_TYPE_INFO==null||AppConfig.MEETING_TYPE_INFO.items.size()<=0){
            showNoMeetingAvailableDialog();
        }else{
            if(orientation==Configuration.ORIENTATION_LANDSCAPE){
                showMeetingHorizontalSelected();
            }else{
                showMeetingSelected();
            }

        }
        
        // The network call runs off the main thread, and its results come back only through
        // mHandler.
        Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				String jsonUsersInfo=mHttpLoader.loadAsString(AppConfig.getUrlMeetingType()+"?pageType=1&useMac="+AppConfig.MAC);
				// A null or empty response posts nothing, so the buttons drawn above stay as they
				// are.
				if(jsonUsersInfo!=null&&(!jsonUsersInfo.isEmpty())){
					try{
	                    BaseInfo<MeetingTypeInfo> baseInfo=new BaseInfo<MeetingTypeInfo>(jsonUsersInfo, MeetingTypeInfo.class);
	                    // Only a response code of "0" updates the cache file and the shared list;
	                    // any other code still posts a redraw of the current list.
	                    if(baseInfo.other.code.equals("0")){
	                    	mFileManger.saveAsString(jsonUsersInfo,MAC_MeetingTypeInfo);
	                    	AppConfig.MEETING_TYPE_INFO=baseInfo.data;
	                    }
	                }catch(Exception ex){
	                	ex.printStackTrace();
	                	mHandler.post(new HandlerRunnable(MSG_EXCEPTION));
	                }
					mHandler.post(new HandlerRunnable(MSG_SHOW_MEETING_LIST));
				}
			}
		});
        thread.start();
        super.onResume();
    }
    
    
    @Override
    protected void onPause() {
    	
    	// unregisterReceiver throws if the receiver is not registered, and that is caught here so
    	// onPause always reaches super.
    	try{
    		unregisterReceiver(mMyBroadcastReceiver);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
        super.onPause();
    }


    /**
     * 显示会议类型列表
     */
    private void showMeetingSelected(){
        mLinearLayout1.removeAllViews();
        mLinearLayout2.removeAllViews();
        mMeetingTypeInfo=AppConfig.MEETING_TYPE_INFO;
        // Trace: with 3 types row 1 is hidden and all go in row 2. With 4, row 1 stays visible but
        // the >4 test sends all four to row 2. With 6, even indexes 0, 2 and 4 go in row 1 and 1,
        // 3 and 5 go in row 2.
        if(mMeetingTypeInfo.items.size()< 4){
            mLinearLayout1.setVisibility(View.GONE);

        }else{
            mLinearLayout1.setVisibility(View.VISIBLE);
        }
        for(int i=0;i<mMeetingTypeInfo.items.size();i++){
            MeetingType meetingType=mMeetingTypeInfo.items.get(i);
            MyLog.i("会议类型列表",meetingType.typeName);
            LinearLayout 	layout=createButton(meetingType, meetingType.typeName);
            if(mMeetingTypeInfo.items.size()>4&&i%2==0){
                mLinearLayout1.addView(layout);
            }else{
                mLinearLayout2.addView(layout);
            }
        }
    }

    /**
     * 横屏显示会议类型列表
     */
    private void  showMeetingHorizontalSelected(){
        mLinearLayout3.removeAllViews();
        mLinearLayout4.removeAllViews();
        mMeetingTypeInfo=AppConfig.MEETING_TYPE_INFO;
        // Trace: with up to 4 types only row 3 shows and holds them all. With 6, indexes 0 to 3
        // fill row 3 and 4 to 5 fill row 4.
        if(mMeetingTypeInfo.items.size()<=4){
            mLinearLayout3.setVisibility(View.VISIBLE);
            mLinearLayout4.setVisibility(View.GONE);
        }else{
            mLinearLayout3.setVisibility(View.VISIBLE);
            mLinearLayout4.setVisibility(View.VISIBLE);
        }
        for(int i=0;i<mMeetingTypeInfo.items.size();i++){
            MeetingType meetingType=mMeetingTypeInfo.items.get(i);
            MyLog.i("会议类型列表",meetingType.typeName);
            LinearLayout 	layout=createButton(meetingType, meetingType.typeName);
            if(mMeetingTypeInfo.items.size()<=4){
                mLinearLayout3.addView(layout);
            }else if(mMeetingTypeInfo.items.size()>4&&i<4){
                mLinearLayout3.addView(layout);
            }else if(mMeetingTypeInfo.items.size()>4&&i>=4){
                mLinearLayout4.addView(layout);
            }
        }
    }


    
    private void showNoMeetingAvailableDialog(){
    	 // The list refresh after onResume finds the same empty lists: one dialog, and none once it
    	 // has finished the activity.
    	 if(isFinishing()||(mNoMeetingDialog!=null&&mNoMeetingDialog.isShowing())){
    		 return;
    	 }
    	 // The dialog's only way out is the button, which finishes the activity, because it is
    	 // made non-cancelable below.
    	 AlertDialog.Builder builder = new AlertDialog.Builder(this);  
    	 builder.setTitle("温馨提示");  
         builder.setMessage("当前没有可用会议列表，请在后台添加！");  
         builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {          
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
         });  
         builder.setCancelable(false);
         mNoMeetingDialog=builder.create();
         mNoMeetingDialog.show(); 
    }

    /**
     * The button's tag carries the MeetingType, and onMeetingSelectedListener reads it back on
     * click. A style of "1", in any case, gives the blue drawable.
     */
    private LinearLayout createButton(MeetingType meeting,String str){
        LinearLayout btnMeetingSelectLayout= (LinearLayout) getLayoutInflater().inflate(R.layout.btn_meeting_select, null);
        Button btnMeetingSelect=(Button) btnMeetingSelectLayout.findViewById(R.id.btn);
        if(style!=null&&style.equalsIgnoreCase("1")){
            btnMeetingSelect.setBackgroundResource(R.drawable.rounded_meetingtype_button_blue);
        }else{
            btnMeetingSelect.setBackgroundResource(R.drawable.rounded_meetingtype_button);
        }
        btnMeetingSelect.setTag(meeting);
        btnMeetingSelect.setText(str);
        btnMeetingSelect.setOnClickListener(onMeetingSelectedListener);
        return btnMeetingSelectLayout;
    }
    
    OnClickListener onMeetingSelectedListener =new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in createButton is the only source of the chosen type, which must be
            // Serializable for the cast used for the extra.
            MeetingType meetingType=(MeetingType) v.getTag();
            // These static fields are set before MainActivity starts, so code reading AppConfig
            // there sees the chosen type.
            AppConfig.MEETING_TYPE_ID=meetingType.typeId;
            AppConfig.MEETING_TYPE_NAME=meetingType.typeName;
            Intent intent=new Intent(MeetingTypeSelectActivity.this,MainActivity.class);
            intent.putExtra("extra_item_info", (Serializable)meetingType);
            startActivity(intent);
        }
    };


    /**
     * 设置背景图片
     */
    private void setBackground(){
        // A value of 0 follows the sensor, and any value other than 0, 1 or 2 leaves the requested
        // orientation unchanged.
        if(AppConfig.MAIN_PAGE_SCREEN_ORIENTATION==0){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }else if(1==AppConfig.MAIN_PAGE_SCREEN_ORIENTATION){//横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if(2==AppConfig.MAIN_PAGE_SCREEN_ORIENTATION){//竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        String bgStyle=LocalStorageHelper.getBackgroundStyle(getBaseContext());
        // The orientation is sampled from the current configuration and then drives both this
        // background choice and which rows the list uses.
        orientation=getResources().getConfiguration().orientation;
        FileManager fileManager=new FileManager(getBaseContext(),getString(R.string.background_cache));
        if(orientation==Configuration.ORIENTATION_LANDSCAPE){
            // A cached image, named by orientation, takes precedence. Without one, the red default
            // is used whatever the style.
            if(fileManager.isFileExist("MeetingTypeSelectBackground")){
                Bitmap bm = fileManager.readAsBitmap("MeetingTypeSelectBackground");
                Drawable backgroundDrawable = new BitmapDrawable(bm);
                mMainLayout.setBackgroundDrawable(backgroundDrawable);
            }else{
                if(bgStyle!=null&&bgStyle.equalsIgnoreCase("1")){
                    mMainLayout.setBackgroundResource(R.drawable.meeting_select_land_default_red);
                }else{
                    mMainLayout.setBackgroundResource(R.drawable.meeting_select_land_default_red);
                }

            }
        }else{
            if(fileManager.isFileExist("MeetingTypeSelectBackgroundVertical")){
                Bitmap bm = fileManager.readAsBitmap("MeetingTypeSelectBackgroundVertical");
                Drawable backgroundDrawable = new BitmapDrawable(bm);
                mMainLayout.setBackgroundDrawable(backgroundDrawable);
            }else{
                if(bgStyle!=null&&bgStyle.equalsIgnoreCase("1")){
                    mMainLayout.setBackgroundResource(R.drawable.meeting_select_default_red);
                }else{
                    mMainLayout.setBackgroundResource(R.drawable.meeting_select_default_red);
                }
            }
        }
    }

    /**
     * 广播接收器
     * */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the background-change action set up in onResume triggers a reload of the
            // orientation and background.
            if(intent.getAction().equals("com.garvetro.meeting.broadcast.backgound.meetingTypeSelect")) {
                MyLog.i(TAG, "页面背景发生改变！");
                setBackground();
            }
        }
    }
    
    /**
     * Posted from the worker thread and run on the main thread. MSG_SHOW_MEETING_LIST redraws the
     * list, -1 opens SplashActivity, and any other value does nothing.
     */
    class HandlerRunnable implements Runnable{

    	private int mType=-1;
    	public HandlerRunnable(int type){
    		this.mType=type;
    	}
		@Override
		public void run() {
			if(mType!=-1){
				
				if(mType==MSG_SHOW_MEETING_LIST){
					  // This is the same emptiness check as in onResume. When the lists are still
					  // empty, the guard in showNoMeetingAvailableDialog keeps a second dialog
					  // from opening.
					  if(AppConfig.MEETING_INFO==null||AppConfig.MEETING_INFO.items.size()<=0
			                    ||AppConfig.MEETING_TYPE_INFO==null||AppConfig.MEETING_TYPE_INFO.items.size()<=0){
			                showNoMeetingAvailableDialog();
			            }else{;
                            // The orientation used here is the one sampled at the last
                            // setBackground call.
                            if(orientation==Configuration.ORIENTATION_LANDSCAPE){
                                showMeetingHorizontalSelected();
                            }else{
                                showMeetingSelected();
                            }

			            }
				}
				
			}else{
				startActivity(new Intent(MeetingTypeSelectActivity.this, SplashActivity.class));
			}
		}
    	
    }
    
  
}
