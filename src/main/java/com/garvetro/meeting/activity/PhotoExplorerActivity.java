/*
 * Shows a list of photos in a swipeable full-screen pager. The list and the starting position come
 * from the launching Intent. Each page is a GalleryFragment that shows its image from a
 * per-meeting local cache only when the cached file's MD5 matches the item's md5; otherwise it
 * shows a progress bar. At start and on every page change, the current photo and up to ten
 * neighbours on each side are queued to ImageCacheService. While resumed, a local broadcast
 * receiver reloads the current page when its file finishes caching. Tapping an image slides the
 * title bar, description and prev/next buttons out of view or back in.
 */
package com.garvetro.meeting.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import alderio.common.view.byakugallery.GalleryViewPager;
import alderio.common.view.byakugallery.TouchImageView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.TextUtils;
import com.garvetro.meeting.info.FileInfo;
import com.garvetro.meeting.service.ImageCacheService;
import com.test.FileManager;
import com.test.Logger;
import com.test.StreamImageLoader;

import java.io.FileInputStream;
import java.util.ArrayList;

public class PhotoExplorerActivity extends FragmentActivity {
    GalleryViewPager mGalleryViewPager;
    private TextView tvQuit;
    private static final String TAG = "PhotoExplorerActivity";
    /**
     * Duration in milliseconds shared by the hide and show animation sets in hideOrShowLayout.
     */
    private static final long HIDE_DURATION = 150l;

    /**
     * Every pager position, label and cache request indexes into this list's items.
     */
    FileInfo mPhotoList = null;

    /**
     * Static so the static hideOrShowLayout, called from the static GalleryFragment, can reach it;
     * it is assigned in initComponent, as are the other static views.
     */
    static TextView mTvImageFileDesc = null;

    int mFileCount = 0;
    TextView mTvImageFileName = null;
    TextView mTvImageFilePos = null;

    /**
     * mReceiver is registered in onResume and unregistered in onPause, so cache broadcasts are
     * handled only while this screen is in the foreground.
     */
    LocalBroadcastManager mLocalBroadcastManager = null;
    ImageViewActivityBroadcastReceiver mReceiver = null;
    GalleryAdapter mAdapter = null;

    static ImageView mBtnImagePrev = null;
    static ImageView mBtnImageNext = null;

    static RelativeLayout rlTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_explorer);

        // initData must run first because the adapter, the labels and cacheImage all read
        // mPhotoList and mFileCount.
        initData();
        initComponent();
    }

    @Override
    public void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConfig.BROADCAST_FILTER_PHOTO_CACHE_SERVER);
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
        super.onResume();
    }

    @Override
    public void onPause() {
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        System.gc();
        super.onPause();
    }

    private void initData() {
        // The photo list extra is required: without it mPhotoList is null and the size call on the
        // next line throws.
        mPhotoList = (FileInfo) getIntent().getSerializableExtra("activity_extra_photo_list");
        mFileCount = mPhotoList.items.size();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getBaseContext());
        mReceiver = new ImageViewActivityBroadcastReceiver();
    }

    private void initComponent() {
        mBtnImageNext = (ImageView)findViewById(R.id.image_next);
        mBtnImagePrev = (ImageView)findViewById(R.id.image_prev);

        tvQuit=(TextView)findViewById(R.id.title_back);
        rlTop = (RelativeLayout)findViewById(R.id.rl_top);
        mGalleryViewPager = (GalleryViewPager)findViewById(R.id.gallery_view_pager_sample_gallery);
        mTvImageFileName = (TextView) findViewById(R.id.image_viewer_file_name);
        mTvImageFilePos = (TextView) findViewById(R.id.image_viewer_file_pos);
        mTvImageFileDesc = (TextView) findViewById(R.id.image_viewer_file_desc);
        mAdapter = new GalleryAdapter();
        mGalleryViewPager.setAdapter(mAdapter);
        // Keeps one page on each side of the current one created, so neighbouring fragments
        // already exist when swiping.
        mGalleryViewPager.setOffscreenPageLimit(1);

        int currentPage = getIntent().getIntExtra("activity_extra_photo_current_position", 0);
        // The page-change listener is attached only after this call, so the starting page gets no
        // onPageSelected; its label, description and button states are set by hand below.
        mGalleryViewPager.setCurrentItem(currentPage);
        // Must follow setCurrentItem because cacheImage reads the pager's current item to centre
        // its request.
        cacheImage();
        mGalleryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // 当图片被选中时，显示图片相关内容，主要是序号、文件名和描述
                mTvImageFilePos.setText(String.format("%d / %d", i + 1, mFileCount));
                mTvImageFileName.setText(mPhotoList.items.get(i).name);
                mTvImageFileDesc.setText(mPhotoList.items.get(i).descriptions);
                // 当图片被选中时，将当前图片及前后各10张图片放入缓存
                cacheImage();

                int index = mGalleryViewPager.getCurrentItem();
                // Prev is hidden on the first page and next on the last. With a single photo the
                // first branch applies, so next stays visible, but setPrevNextButtonState below
                // disables it.
                if(index==0){
                    mBtnImageNext.setVisibility(View.VISIBLE);
                    mBtnImagePrev.setVisibility(View.GONE);
                }else if(index==mPhotoList.items.size()-1){
                    mBtnImagePrev.setVisibility(View.VISIBLE);
                    mBtnImageNext.setVisibility(View.GONE);
                }else{
                    mBtnImageNext.setVisibility(View.VISIBLE);
                    mBtnImagePrev.setVisibility(View.VISIBLE);
                }

                FileInfo.ItemInfo item = mPhotoList.items.get(index);
                // Reloads the selected page from the cache, since its fragment may have been
                // created before the file finished downloading.
                showImg(item);
                System.gc();

                setPrevNextButtonState(index);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Label for the starting page, which receives no onPageSelected callback.
        mTvImageFilePos.setText(String.format("%d / %d", currentPage + 1, mFileCount));
        final int pos = currentPage;
        // The name view's width is only known after layout, so the text size is adjusted in the
        // first global layout. The listener then removes itself, so this runs once.
        mTvImageFileName.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 在TextView第一渲染阶段获取TextView的宽高，然后根据文字尺寸调整字体大小
                        TextUtils.adjustTvTextSize(mTvImageFileName,
                                mTvImageFileName.getMeasuredWidth(), mPhotoList.items.get(pos).name);
                        mTvImageFileName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        mTvImageFileDesc.setText(mPhotoList.items.get(pos).descriptions);

        BtnOnClickListener listener = new BtnOnClickListener();
        mBtnImageNext.setOnClickListener(listener);
        mBtnImagePrev.setOnClickListener(listener);
        tvQuit.setOnClickListener(listener);

        // Applies the enabled rules for the starting position, e.g. position 0 disables prev.
        setPrevNextButtonState(pos);
    }

    /**
     * Static, and fed only through its arguments bundle, so the FragmentManager can recreate it
     * without a reference to the activity.
     */
    public static final class GalleryFragment extends Fragment {
        /**
         * 创建显示指定图片的Fragment，位置同时用作根View的id
         */
        public static GalleryFragment getInstance(FileInfo.ItemInfo f, int position) {
            final GalleryFragment galleryFragment = new GalleryFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("imgFile", f);
            bundle.putInt("imgPos", position);
            galleryFragment.setArguments(bundle);
            return galleryFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.item_gallery_view_pager, null);
            final TouchImageView imageView = (TouchImageView) rootView.findViewById(R.id.gallery_view_pager_sample_item_image);
            final ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.gallery_view_pager_sample_item_progress);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideOrShowLayout();
                }
            });

            FileInfo.ItemInfo f = (FileInfo.ItemInfo) getArguments().get("imgFile");
            int pos = getArguments().getInt("imgPos");
            // Using the position as the root view id lets showImg find the current page with
            // findViewById(getCurrentItem()).
            rootView.setId(pos);
            FileManager fm = new FileManager(getActivity().getBaseContext(), getString(R.string.doc_cache) + AppConfig.MEETING_ID);
            // Loads only if the cached file exists and its MD5 equals the item's md5, ignoring
            // case. Otherwise the progress bar stays until a cache broadcast or a page selection
            // calls showImg.
            if (fm.getFile(f.name) != null && fm.getFile(f.name).exists() && FileManager.getFileMd5(fm.getFile(f.name)).equalsIgnoreCase(f.md5)) {
                try {
                    StreamImageLoader.load(imageView, new FileInputStream(fm.getFile(f.name)), null, new StreamImageLoader.LoadListener2() {
                        @Override
                        public void onStartInitialization() {
                            progress.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onEndInitialization() {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception exception) {
                        }
                    });
                } catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                progress.setVisibility(View.VISIBLE);
            }
            return rootView;
        }
    }

    /**
     * An inner class so it can read mPhotoList. FragmentStatePagerAdapter creates fragments on
     * demand from getItem.
     */
    final class GalleryAdapter extends FragmentStatePagerAdapter {

        GalleryAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            return mPhotoList.items.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The position is passed along so the fragment's root view id matches its pager
            // position.
            return GalleryFragment.getInstance(mPhotoList.items.get(position), position);
        }
    }

    class ImageViewActivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppConfig.BROADCAST_FILTER_PHOTO_CACHE_SERVER.equals(action)) {
                FileInfo.ItemInfo f = (FileInfo.ItemInfo) intent.getSerializableExtra("broadcast_extra_photo_cache_file");
                // Only a finished file that is the currently shown photo, matched by path ignoring
                // case, triggers a reload. Neighbours pick up their cached files when their
                // fragments are created or selected.
                FileInfo.ItemInfo f1 = mPhotoList.items.get(mGalleryViewPager.getCurrentItem());
                if (f1.path.equalsIgnoreCase(f.path)){
                    Logger.log(TAG, "下载完成，重新载入图片");
                    showImg(f1);
                }
            }
        }
    }

    class BtnOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.image_prev:
                    // The buttons are disabled at the ends by setPrevNextButtonState, so a click
                    // moves by one within the range 0 to mFileCount - 1.
                    int pos = mGalleryViewPager.getCurrentItem() - 1;
                    mGalleryViewPager.setCurrentItem(pos);
                    setPrevNextButtonState(pos);
                    break;
                case R.id.image_next:
                    int pos2 = mGalleryViewPager.getCurrentItem() + 1;
                    mGalleryViewPager.setCurrentItem(pos2);
                    setPrevNextButtonState(pos2);
                    break;
                case R.id.title_back:
                    finish();
                    break;
            }
        }
    }

    /**
     * The top bar's translationY serves as the shown/hidden state: 0 or more means shown. Hiding
     * animates from 0 to off-screen offsets; for example, a 120-pixel top bar goes to -120 and the
     * description moves down by its own height. Showing animates every view from its current
     * offset back to 0.
     */
    private static void hideOrShowLayout(){
                if (rlTop.getTranslationY()>=0){
                    ObjectAnimator animRlTop = ObjectAnimator.ofFloat(rlTop, "translationY", 0, -rlTop.getMeasuredHeight());
                    ObjectAnimator animTvDesc = ObjectAnimator.ofFloat(mTvImageFileDesc, "translationY", 0, mTvImageFileDesc.getMeasuredHeight());

                    // Next slides right by its width plus end padding, and prev slides left by the
                    // same kind of amount.
                    ObjectAnimator animBtnNext = ObjectAnimator.ofFloat(mBtnImageNext, "translationX", 0, mBtnImageNext.getMeasuredWidth()+mBtnImageNext.getPaddingEnd());
                    ObjectAnimator animBtnPrev = ObjectAnimator.ofFloat(mBtnImagePrev, "translationX", 0, -mBtnImagePrev.getMeasuredWidth() - mBtnImageNext.getPaddingEnd());
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.playTogether(animTvDesc, animBtnPrev, animBtnNext, animRlTop);
                    animSet.setDuration(HIDE_DURATION);
                    animSet.start();
                }else {
                    ObjectAnimator animRlTop = ObjectAnimator.ofFloat(rlTop, "translationY", 0);
                    ObjectAnimator animTvDesc = ObjectAnimator.ofFloat(mTvImageFileDesc, "translationY", 0);
                    ObjectAnimator animBtnNext = ObjectAnimator.ofFloat(mBtnImageNext, "translationX", 0);
                    ObjectAnimator animBtnPrev = ObjectAnimator.ofFloat(mBtnImagePrev, "translationX", 0);
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.playTogether(animTvDesc, animBtnPrev, animBtnNext, animRlTop);
                    animSet.setDuration(HIDE_DURATION);
                    animSet.start();
                }
    }

    /**
     * 将当前图片及前后各10张图片交给缓存服务下载
     */
    private void cacheImage() {
        // A fresh FileInfo carries only this request's items, in download priority order.
        FileInfo emptyServerinfo = new FileInfo();
        emptyServerinfo.items = new ArrayList<FileInfo.ItemInfo>();
        int currentPage = mGalleryViewPager.getCurrentItem();
        // 首先将当前图片放入队列首，优先下载
        emptyServerinfo.items.add(mPhotoList.items.get(mGalleryViewPager.getCurrentItem()));

        // 将附近的图片前后交替放入队列，离当前图片越近越优先
        for (int i = 1; i < 11; i++) {
            if (currentPage + i < mPhotoList.items.size()) {
                emptyServerinfo.items.add(mPhotoList.items.get(currentPage + i));
            }
            if (currentPage - i >= 0){
                emptyServerinfo.items.add(mPhotoList.items.get(currentPage - i));
            }
        }

        Intent intent = new Intent(getBaseContext(), ImageCacheService.class);
        intent.putExtra("service_extra_cache_list", emptyServerinfo);
        // Sent again on every page change, so the service receives a new priority list centred on
        // the current photo each time.
        startService(intent);
    }

    /**
     * 显示指定FileInfo对应的图片，如果已经存在缓存中且校验通过，则直接显示，否则显示进度条
     */
    private void showImg(FileInfo.ItemInfo f) {
        Logger.log(TAG, mGalleryViewPager.getChildCount() + "");
        // Relies on the current page's fragment view already existing with the id set in
        // GalleryFragment.onCreateView.
        View v = mGalleryViewPager.findViewById(mGalleryViewPager.getCurrentItem());
        final TouchImageView mTiv = (TouchImageView) v.findViewById(R.id.gallery_view_pager_sample_item_image);
        final ProgressBar mProgress = (ProgressBar) v.findViewById(R.id.gallery_view_pager_sample_item_progress);
        FileManager fm = new FileManager(getBaseContext(), getString(R.string.doc_cache) + AppConfig.MEETING_ID);
        // Same cache and MD5 check as GalleryFragment, applied to the page that is already on
        // screen.
        if (fm.getFile(f.name) != null && fm.getFile(f.name).exists() && FileManager.getFileMd5(fm.getFile(f.name)).equalsIgnoreCase(f.md5)) {
            try {
                StreamImageLoader.load(mTiv, new FileInputStream(fm.getFile(f.name)), null, new StreamImageLoader.LoadListener2() {
                    @Override
                    public void onStartInitialization() {
                        mProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onEndInitialization() {
                        mProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception exception) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 图片显示时调用，检查前后按钮是否需要禁用
     */
    private void setPrevNextButtonState(int pos) {
        // With one photo, mFileCount - 1 is 0, so both prev and next are disabled.
        if (pos == 0){
            mBtnImagePrev.setEnabled(false);
        } else {
            mBtnImagePrev.setEnabled(true);
        }

        if (pos == mFileCount - 1){
            mBtnImageNext.setEnabled(false);
        } else {
            mBtnImageNext.setEnabled(true);
        }
    }
}
