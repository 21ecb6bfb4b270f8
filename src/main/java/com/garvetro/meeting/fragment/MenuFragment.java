/*
 * Shows the meeting menu as a list with a header row that carries the user's name, avatar and an
 * optional seat label, and reports item taps to the host activity. doLoadData fetches the menu on
 * a new background thread and hands the result back through mHandler. A broadcast receiver can
 * also push a ready menu. Both paths end in showData, which builds the adapter on first use and
 * then, on every call, replaces the items, resets the selection to the first row and starts
 * loadHead. loadHead fetches the avatar through RxJava on an io thread and sets it on the main
 * thread. The receiver is registered in onAttach and removed in onDetach.
 */
package com.garvetro.meeting.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import alderio.common.ui.widget.pulltorefresh.PullToRefreshBase;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvetro.meeting.R;
import com.garvetro.meeting.activity.MainActivity;
import com.garvetro.meeting.adapter.MenuAdapter;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.MeetingInfo;
import com.garvetro.meeting.info.MenuInfo;
import com.garvetro.meeting.runnable.MenuRunnable;
import de.hdodenhof.circleimageview.CircleImageView;
import com.test.FileManager;
import com.test.HttpLoader;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

public class MenuFragment extends Fragment {

    private static final int LOAD_HEAD_SUCCESS = 1000;

    /**
     * Bundle key under which onSaveInstanceState stores mActivatedPosition and from which
     * onCreateView restores it.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    /**
     * Joined with AppConfig.MEETING_FOLDER_ID as MenuRunnable's last argument; for a folder id of
     * 7 the string is "main_menu7".
     */
    public static final String currFolder = "main_menu";

    /**
     * Assigned in getHeaderView; loadHead's onComplete writes into it, so the header must be built
     * before loadHead runs, as showData does.
     */
    private CircleImageView circleImageView;

    /**
     * Shown only when signCode equals FOLDER_TYPE_SEAT_ARRANGEMENT at the moment the header is
     * built.
     */
    private TextView tvSeat;

    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    private Callbacks mCallbacks = sDummyCallbacks;
    /**
     * Created lazily by the first showData call and reused by every later call, so the header,
     * click listener and empty view are attached only once.
     */
    MenuAdapter mAdapter;

    private RecyclerView menuList;


    /**
     * The current activated item position.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;

    /**
     * Null until the first menu arrives and replaced on each showData; the handler checks it to
     * decide whether a failed refresh deserves a toast.
     */
    public MenuInfo mMenuInfo = null;

    /**
     * Passed to MenuRunnable with each request started by doLoadData.
     */
    public static final int MSG_MENU = 100000;


    /**
     * Of these folder types, only FOLDER_TYPE_SEAT_ARRANGEMENT is compared here, against signCode
     * in getHeaderView.
     */
    public static final int FOLDER_TYPE_FILE_EXPLORER = 0;
    
    public static final int FOLDER_TYPE_PARTICIPANTS = 1;

    public static final int FOLDER_TYPE_SEAT_ARRANGEMENT = 2;
    
    public static final int FOLDER_TYPE_OPINION_SUBMISSION = 3;
    
    MyBroadcastReceiver mReceiver = new MyBroadcastReceiver();

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        public void onItemSelected(MenuInfo.ItemInfo item);
    }

    /**
     * A dummy implementation of the {@link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(MenuInfo.ItemInfo item) {
        }
    };
    /**
     * Read only when the header is inflated, so a value set after the first showData does not
     * change the seat label.
     */
    private int signCode;

    View.OnClickListener onRetryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            doLoadData();
        }
    };

    PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            doLoadData();
        }
    };


    public void setSignCode(int signCode) {
		this.signCode = signCode;
	}

	@Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;

        IntentFilter intentFilter = new IntentFilter();
        // The action string must match the one checked in MyBroadcastReceiver.onReceive.
        intentFilter.addAction("com.garvetro.meeting.broadcast.update_folder");

        // Passing AppConfig.PERMISSION_UPDATE_FOLDER means Android delivers only broadcasts from
        // senders holding that permission.
        activity.registerReceiver(mReceiver, intentFilter, AppConfig.PERMISSION_UPDATE_FOLDER, null);

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Pairs with the registration in onAttach, so a detached fragment receives no menu
        // updates.
        getActivity().unregisterReceiver(mReceiver);
        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout params come from the container that
        // attaches it later.
        View rootView = inflater
                .inflate(R.layout.fragment_menu, null);
        Log.d("test menu", "onCreateView");

        ViewStub progressLayout = (ViewStub) rootView
                .findViewById(R.id.progress_layout);
        srlMenu = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_menu);
        // A pull gesture reloads the menu; mHandler turns off the spinner when a result or failure
        // message arrives.
        srlMenu.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                doLoadData();
            }
        });


        menuList = (RecyclerView) rootView.findViewById(R.id.rv_menu);
        //这里设置的是 LinearLayout Manager
        menuList.setLayoutManager(new LinearLayoutManager(
                getActivity()));

        // Restore the previously serialized activated item position.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState
                    .getInt(STATE_ACTIVATED_POSITION));
        }

        // A load starts every time the view is created, including after a configuration change.
        doLoadData();

        return rootView;
    }

    private void setActivatedPosition(int position) {
        mActivatedPosition = position;
    }

    /**
     * Each call starts an independent thread with no cancellation, so overlapping refreshes each
     * deliver a message to mHandler.
     */
    public void doLoadData() {

        // 调用网络请求
        String url = AppConfig.getUrlMenu() + "&useMac=" + AppConfig.MAC;

        MenuRunnable menuRunnable = new MenuRunnable(url, getActivity(), mHandler, MenuInfo.class,
                MSG_MENU, currFolder + AppConfig.MEETING_FOLDER_ID);
        new Thread(menuRunnable).start();
    }

	private SwipeRefreshLayout srlMenu;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * messages from MenuRunnable are handled there.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            // The fragment may be detached before the worker thread answers; with no activity,
            // showData's MainActivity cast and adapter setup cannot run.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                // Only this code carries a BaseInfo<MenuInfo> in msg.obj; the other handled codes
                // just stop the spinner.
                case 101011:
                    if (srlMenu.isRefreshing()) {
                        srlMenu.setRefreshing(false);
                    }
                    showData((BaseInfo<MenuInfo>) msg.obj);
                    break;
                case 101021:
                case 120003:
                    if (srlMenu.isRefreshing()) {
                        srlMenu.setRefreshing(false);
                    }
                    // A failed first load stays silent, but a failed refresh warns while the old
                    // list stays visible.
                    if(mMenuInfo != null){
                        TipHelper.showToast("刷新失败，请确保网络正常后再重试一遍！");
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Caches the avatar as "head_" plus AppConfig.MY_NAME in the image_cache directory, so it is
     * downloaded at most once per cached file.
     */
    private void loadHead() {
        final FileManager manager = new FileManager(getContext(), getString(R.string.image_cache));
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) {
                // A cached file completes at once, and onComplete reads the bitmap from disk.
                if (manager.fileExists("head_" + AppConfig.MY_NAME)) {
                    emitter.onComplete();
                    return;
                }
                HttpLoader httpLoader = HttpLoader.getInstance(getContext());
                String path = manager.getDirectory() + "head_" + AppConfig.MY_NAME;
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                // A failure here is only printed; the download still runs and saveBitmap writes
                // the file.
                try {
                    file.createNewFile();
                } catch (final IOException e) {
                    e.printStackTrace();
                }

                Bitmap bitmap = httpLoader.loadAsBitmap(AppConfig.getWebUrl() + AppConfig.CURRENT_JOINED_MEETING.photoInfo);
                if (bitmap != null) {
                    manager.saveBitmap(bitmap, "head_" + AppConfig.MY_NAME);
                    emitter.onComplete();
                } else {
                    file.delete();
                    emitter.onError(new IOException("head image load failed"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    // Errors are swallowed, so a failed download just leaves the header image
                    // unchanged.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        Bitmap bitmap = manager.readBitmap("head_" + AppConfig.MY_NAME);
                        if (bitmap != null) {
                            circleImageView.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    /**
     * 加载数据
     *
     * @param baseInfo
     */
    private void showData(BaseInfo<MenuInfo> baseInfo) {
        mMenuInfo = baseInfo.data;
        // Setup that must happen once per adapter; later calls only swap in new items.
        if (mAdapter == null) {
        	/*设置adapter*/
            mAdapter = new MenuAdapter(getActivity(), mMenuInfo);
            mAdapter.bindToRecyclerView(menuList);
            // With this flag, BaseQuickAdapter keeps the header visible even when the empty view
            // is shown for an empty list.
            mAdapter.setHeaderAndEmpty(true);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    mActivatedPosition = position;
                    mAdapter.setActivitedPosition(mActivatedPosition);
                    mAdapter.notifyDataSetChanged();
                    // Reads the field mMenuInfo, not a captured copy, so taps after a refresh map
                    // to the newest item list.
                    mCallbacks.onItemSelected(mMenuInfo.items.get(position));
                }
            });
            mAdapter.addHeaderView(getHeaderView());
            mAdapter.setEmptyView(R.layout.layout_menu_no_data);
        }
        ((MainActivity) getActivity()).updateFragmentList(mMenuInfo.items);

        // Each load reselects the first row, which overwrites any position restored from saved
        // state.
        mActivatedPosition = 0;
        mAdapter.setActivitedPosition(mActivatedPosition);
        mAdapter.setNewData(mMenuInfo.items);
        mAdapter.notifyDataSetChanged();
        // Called after the header exists, so circleImageView is set by the time onComplete runs.
        loadHead();
    }

    private View getHeaderView() {
        // Built once per adapter; the name comes from AppConfig.CURRENT_JOINED_MEETING, so a later
        // change does not update it.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_top_head, null, false);
        TextView tvName = (TextView) headerView.findViewById(R.id.tv_name);
        tvName.setText(AppConfig.CURRENT_JOINED_MEETING.userName);
        circleImageView = (CircleImageView) headerView.findViewById(R.id.iv_head);
        tvSeat = (TextView) headerView.findViewById(R.id.tv_seat);
        if (signCode == MenuFragment.FOLDER_TYPE_SEAT_ARRANGEMENT) {
            tvSeat.setVisibility(View.VISIBLE);
        } else {
            tvSeat.setVisibility(View.GONE);
        }
        return headerView;
    }


    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.garvetro.meeting.broadcast.update_folder".equals(intent.getAction())) {
                BaseInfo<MenuInfo> baseInfo = (BaseInfo<MenuInfo>) intent.getSerializableExtra("broadcast_extra_menu_info");
                // The default of -1 marks a missing id, which the check below treats as invalid.
                int meetingId = intent.getIntExtra("broadcast_extra_meeting_id", -1);
                if (baseInfo != null && meetingId >= 0) {
                    // only refresh when the update belongs to the current meeting folder
                    for (MeetingInfo.ItemInfo item : AppConfig.CURRENT_JOINED_MEETING.items) {
                        if (item.meetingId == meetingId && item.baseFolderId == AppConfig.MEETING_FOLDER_ID) {
                            showData(baseInfo);
                            Log.e("更新目录", "自动更新目录完成");
                            return;
                        }
                    }
                } else {
                    // Reached when the extra menu is missing or the meeting id is negative.
                    Log.e("更新目录", "自动更新目录失败！无内容或ID错误");
                }
            }
        }
    }

}
