/*
 * Shows one local file. onCreate checks that the path from the intent names a readable file. It
 * then either fills a text view with the file's contents when the name ends in .txt, or opens the
 * file with the platform PdfRenderer and draws page 0. showPage renders one page into a
 * screen-wide bitmap and updates the page counter and the enabled state of the previous and next
 * buttons, which keeps onClick within range. The renderer is held for the activity's life and
 * closed in onDestroy.
 */
package cn.alderio.pdfviewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetro.meeting.helper.TipHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 文档查看：PDF由系统的PdfRenderer逐页显示（上一页/下一页），txt显示为文本。
 * extra_file_path为本地缓存路径，extra_file_name为文件名（另有extra_file_url、extra_file_md5）；文件不存在时不打开。
 */
public class AlderioPDFActivity extends Activity implements View.OnClickListener {
    public static final String EXTRA_FILE_PATH = "extra_file_path";
    public static final String EXTRA_FILE_NAME = "extra_file_name";

    /**
     * Null for text files and after a failed open. The buttons are disabled in both cases, so
     * showPage is reached only while it is set.
     */
    private PdfRenderer mRenderer;
    /**
     * Zero-based index of the page on screen; the counter shows it plus one.
     */
    private int mPageIndex;
    private ImageView mIvPage;
    private TextView mTvPage;
    private TextView mTvPrev;
    private TextView mTvNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alderio_pdf);
        mIvPage = (ImageView) findViewById(R.id.pdf_page_image);
        mTvPage = (TextView) findViewById(R.id.pdf_page_number);
        mTvPrev = (TextView) findViewById(R.id.pdf_prev);
        mTvNext = (TextView) findViewById(R.id.pdf_next);
        TextView tvText = (TextView) findViewById(R.id.pdf_text);
        mTvPrev.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);

        String path = getIntent().getStringExtra(EXTRA_FILE_PATH);
        String name = getIntent().getStringExtra(EXTRA_FILE_NAME);
        File file = path == null ? null : new File(path);
        // A missing path, a directory or an unreadable file ends the activity with a toast before
        // any view is filled.
        if (file == null || !file.isFile() || !file.canRead()) {
            TipHelper.showToast(getString(R.string.pdf_file_missing));
            finish();
            return;
        }
        // The display name falls back to the file name. The name also decides the format, so a
        // .txt name given in the extra wins over the path's extension.
        if (name == null) {
            name = file.getName();
        }
        ((TextView) findViewById(R.id.pdf_file_name)).setText(name);

        // Locale.US keeps the lower-casing independent of the device language, which matters for
        // locales with special case rules such as Turkish.
        if (name.toLowerCase(Locale.US).endsWith(".txt")) {
            tvText.setText(readText(file));
            tvText.setVisibility(View.VISIBLE);
            mIvPage.setVisibility(View.GONE);
            mTvPrev.setEnabled(false);
            mTvNext.setEnabled(false);
            return;
        }
        try {
            // The descriptor passes to the renderer, whose close in onDestroy also closes it.
            mRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            showPage(0);
        } catch (Exception | LinkageError e) {
            // 文件损坏、加密，或本机没有可用的渲染器
            mRenderer = null;
            mTvPage.setText(R.string.pdf_cannot_render);
            mTvPrev.setEnabled(false);
            mTvNext.setEnabled(false);
        }
    }

    /**
     * Reads the whole file into memory in 4 KB chunks and decodes it with the platform default
     * charset. A read error keeps what was read so far instead of failing.
     */
    private static String readText(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try (FileInputStream in = new FileInputStream(file)) {
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toString();
    }

    /**
     * Renders the page at the screen width, with the height scaled by the page's aspect ratio.
     * Multiplying before dividing keeps integer precision: a 612x792 page on a 1080-px screen
     * gives 1080 * 792 / 612 = 1397.
     */
    private void showPage(int index) {
        PdfRenderer.Page page = mRenderer.openPage(index);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = width * page.getHeight() / page.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The bitmap is filled white first because rendering draws only the page content onto it.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // Each page is closed before the next is opened, since the renderer allows one open page
        // at a time.
        page.close();
        mIvPage.setImageBitmap(bitmap);
        mPageIndex = index;
        mTvPage.setText(String.format(Locale.US, "%d / %d", index + 1, mRenderer.getPageCount()));
        // These enabled states keep onClick's index within 0 to pageCount - 1.
        mTvPrev.setEnabled(index > 0);
        mTvNext.setEnabled(index < mRenderer.getPageCount() - 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pdf_prev) {
            showPage(mPageIndex - 1);
        } else if (id == R.id.pdf_next) {
            showPage(mPageIndex + 1);
        } else if (id == R.id.title_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the file was text or could not be opened.
        if (mRenderer != null) {
            mRenderer.close();
        }
        super.onDestroy();
    }
}
