// Stand-in for zxing-lite's CaptureActivity (com.king.zxing), which is not served. There is no
// camera here: the picture to scan is the Uri the activity is started with (Intent data, a file
// or content Uri). Its CaptureHelper decodes it with the zxing core and hands the text to
// onResultCallback; a screen that does not take it (false) ends with RESULT_OK and the text as
// Intent.EXTRA_TEXT.
package com.king.zxing;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class CaptureActivity extends AppCompatActivity {

    private CaptureHelper captureHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initUI();
        initCaptureHelper();
    }

    /** The screen's layout; 0 sets none. */
    public int getLayoutId() {
        // Returns 0 here, so no layout is set; zxing-lite's returns its own capture layout.
        return 0;
    }

    public void initUI() {
    }

    public void initCaptureHelper() {
        captureHelper = new CaptureHelper(this, getIntent().getData());
    }

    public CaptureHelper getCaptureHelper() {
        return captureHelper;
    }

    /** Gets each decoded text; true when the screen has taken it. */
    public boolean onResultCallback(String result) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureHelper.onResume();
    }

    @Override
    protected void onPause() {
        captureHelper.onPause();
        super.onPause();
    }
}
