/*
 * Opens the path from the intent as a stream, shows the file's name in the title and hands the
 * stream to StreamImageLoader, which draws it into a zoomable TouchImageView. Any failure, when
 * the file is opened or when the loader reports it later, goes through refuse.
 */
package com.garvetro.meeting.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import alderio.common.view.byakugallery.TouchImageView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.helper.TipHelper;
import com.test.StreamImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 单张图片查看：显示FileChooserActivity传入的图片文件（extra "FILE"为本地路径），可缩放拖动；
 * 文件不存在或不是图片时提示并关闭。
 */
public class ImageViewerActivity extends Activity {
    /** 图片的本地路径，同FileChooserActivity.EXTRA_FILE_NAME */
    public static final String EXTRA_FILE = "FILE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        String path = getIntent().getStringExtra(EXTRA_FILE);
        FileInputStream in;
        // A missing extra gives a null path, which makes the FileInputStream constructor throw
        // NullPointerException, and a missing file throws an IOException; both refuse before any
        // view is filled.
        try {
            in = new FileInputStream(path);
        } catch (IOException | NullPointerException e) {
            refuse();
            return;
        }
        ((TextView) findViewById(R.id.image_viewer_file_name)).setText(new File(path).getName());
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StreamImageLoader.load((TouchImageView) findViewById(R.id.image_viewer_image), in, null, new StreamImageLoader.LoadListener2() {
            @Override
            public void onStartInitialization() {
            }

            @Override
            public void onEndInitialization() {
            }

            @Override
            public void onError(Exception exception) {
                // Runs when the loader cannot read or decode the stream, so a file that is not an
                // image is refused here rather than when it is opened.
                refuse();
            }
        });
    }

    private void refuse() {
        TipHelper.showToast(getString(R.string.image_viewer_open_failed));
        finish();
    }
}
