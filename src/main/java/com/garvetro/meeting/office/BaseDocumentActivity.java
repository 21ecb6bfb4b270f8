/*
 * Hosts a single office document (Word, Excel, PowerPoint or PDF) in an activity: onCreate
 * registers the license read from an asset, reads the file path from the launching intent and
 * hands off to onCreate(File). That overload runs a fixed sequence: initDocument creates the view
 * and controller, initViews finds the layout widgets, bindViewToContainer attaches the document
 * view, and then the file is loaded, after a password prompt if it is encrypted. Load progress
 * drives the window progress bar, and subclasses react to a finished load through the
 * onDocumentLoaded hook.
 */
package com.garvetro.meeting.office;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.TextUtils;
import com.garvetro.meeting.helper.TipHelper;
import com.lanrobex.sdk.DocumentView;
import com.lanrobex.sdk.DocumentViewController;
import com.lanrobex.sdk.DocumentViewFactory;
import com.lanrobex.sdk.LicenseData;
import com.lanrobex.sdk.LoadListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public abstract class BaseDocumentActivity extends Activity {
    
    /**
     * Created in initDocument by file suffix; subclasses cast its controller to a type-specific
     * controller.
     */
    protected DocumentView docView;
    protected DocumentViewController docViewController;
    protected LinearLayout contentContainer;
    private TextView tvBack;
    private TextView tvFileName;
    private String fileName;

    // 从assets读取授权文件内容并设置授权
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InputStream is = null;
        try {
            is = getAssets().open("com.garvetro.meeting");
            // A single read fills at most 1024 bytes, and only the count actually read is passed
            // to setLicense.
            byte[] buffer = new byte[1024];
            LicenseData.setLicense(buffer, 0, is.read(buffer));
            is.close();
        } catch (IOException e) {
        }
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The path comes from the EXTRA_FILE_NAME extra, which FileChooserActivity.open puts on
        // the intent.
        File file = new File(bundle.getString(FileChooserActivity.EXTRA_FILE_NAME));
        // Subclasses override this File overload rather than the Bundle one, so they all get the
        // license setup and intent parsing first.
        onCreate(file);
    }

    protected void onCreate(File file) {
        // A window feature has to be requested before setContentView, so this call must stay
        // first; it enables the progress bar that setProgress drives during loading.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_office);
        // 初始化DocumentView和Controller
        initDocument(file);
        // 初始化界面
        initViews();
        // 把DocumentView放入到容器中
        bindViewToContainer();
        // 加载文档
        try {
            // An encrypted file waits for the password dialog; any other file loads at once with a
            // null password.
            if (docViewController.checkEncrypted(file)) {
                requestPasswordAndLoadFile();
            } else {
                loadDocument(null);
            }
        } catch (IOException e) {
            // If the encryption check fails, the error is logged and the activity closes, since
            // there is nothing to display.
            Log.e(getPackageName(), "检查文件加密出错", e);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // A setting of 0 forces landscape and 1 forces portrait; any other value leaves the
        // orientation alone. Comparing with the current request first avoids asking for the
        // orientation the activity already has.
        if (AppConfig.DOC_PAGE_SCREEN_ORIENTATION == 0 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (AppConfig.DOC_PAGE_SCREEN_ORIENTATION == 1 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the document view before the activity itself is torn down.
        docView.destroy();
        super.onDestroy();
    }
    
    /**
     * 初始化DocumentView和Controller
     */
    protected void initDocument(File file) {
        // The name is lowercased with a fixed locale, so for example "Report.DOCX" matches ".docx"
        // and gets the Word view.
        fileName = file.getName().toLowerCase(Locale.US);
        if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
            docView = DocumentViewFactory.newWordView(this);
        } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
            docView = DocumentViewFactory.newExcelView(this);
        } else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
            docView = DocumentViewFactory.newPPTView(this);
        } else if (fileName.endsWith(".pdf")) {
            docView = DocumentViewFactory.newPDFView(this);
        }
        docViewController = docView.getController();
    }
    
    /**
     * 初始化界面
     */
    protected void initViews() {
        contentContainer = (LinearLayout) findViewById(R.id.content_container);
        tvBack = (TextView) findViewById(R.id.btn_back);
        
        tvFileName = (TextView)findViewById(R.id.tv_file_name);
        // fileName is filled in by initDocument, which is why initDocument has to run before
        // initViews.
        if (null != fileName && !fileName.isEmpty()) {
            ViewTreeObserver vto2 = tvFileName.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // The measured width is only known after layout, so the title is refitted to
                    // the view's width from the global layout callback.
                    TextUtils.adjustTvTextSize(tvFileName, tvFileName.getMeasuredWidth(), fileName);
                }

            });
        }
        
        tvBack.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 把DocumentView放入容器中，此处是直接放入Activity的contentView中，子类可以重写此方法自定义布局
     */
    protected void bindViewToContainer() {
        // By default the document fills contentContainer; ExcelActivity overrides this to place it
        // in its own sheet area instead.
        View docContentView = docView.asView();
        contentContainer.addView(docContentView);
    }

    /**
     * 要求输对密码并加载文件
     */
    private void requestPasswordAndLoadFile() {
        // The dialog's edit field masks its input; Open passes the typed text to loadDocument, and
        // Cancel closes the activity.
        final EditText passwordEdit = new EditText(this);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        new AlertDialog.Builder(this).setTitle("Please input the password:").setView(passwordEdit).setPositiveButton("Open", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadDocument(passwordEdit.getText().toString());
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    /**
     * 加载文档
     */
    protected void loadDocument(String password) {
        // Each callback switches to the UI thread with runOnUiThread before it touches views or
        // calls finish, so it works whichever thread the loader reports from.
        docViewController.loadFile(password, new LoadListener() {

            @Override
            public void onWrongPassword() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A wrong password closes the viewer instead of prompting again, so the
                        // user has to reopen the file to retry.
                        TipHelper.showToast("文档密码输入错误！请重试！");
                        finish();
                    }
                });
            }

            @Override
            public void onProgressChanged(final int progress) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setProgress(progress);
                    }
                });
            }

            @Override
            public void onError(String msg, Throwable e) {
                Log.e(getPackageName(), msg, e);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        TipHelper.showToast("文档加载失败！！");
                        finish();
                    }
                });
            }

            @Override
            public void onDocumentLoaded() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // 10000 is the window progress end value, so the bar is marked complete
                        // before the subclass hook runs.
                        setProgress(10000);
                        BaseDocumentActivity.this.onDocumentLoaded();
                    }
                });
            }
        });
    }
    
    /**
     * 文档已经加载完成调用此方法
     */
    protected void onDocumentLoaded() {
    }
}
