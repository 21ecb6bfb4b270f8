/*
 * Opens AlderioPDFActivity under Robolectric with the four file extras through open(), and checks
 * what it shows for a cached text file, a missing file, a generated three-page PDF and a file that
 * is not a PDF. Files are placed in the folder a FileManager gives for the doc_cache name plus 1.
 * The PDF is built with PDFBox, so the test knows where the black blocks lie and can check single
 * pixels of the first page's bitmap and the page counter after a next click.
 */
package cn.alderio.pdfviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetro.meeting.StandIn;
import com.test.FileManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The document viewer as FileChooserActivity opens it (extra_file_path, _name, _url, _md5). */
@RunWith(RobolectricTestRunner.class)
public class AlderioPDFActivityTest {

    @Test
    public void showsATextDocumentFromTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The fixture text under StandIn.DATA is copied into the cache under its display name, so
        // the activity reads the cached copy.
        File source = new File(StandIn.DATA, "files/notes.txt");
        File cached = new FileManager(app, app.getString(R.string.doc_cache) + 1).getFile("会务须知.txt");
        // Files.copy with no options throws FileAlreadyExistsException if the target already
        // exists.
        Files.copy(source.toPath(), cached.toPath());
        AlderioPDFActivity activity = open(cached.getPath(), "会务须知.txt");
        assertFalse(activity.isFinishing());
        assertEquals("会务须知.txt", ((TextView) activity.findViewById(R.id.pdf_file_name)).getText().toString());
        TextView text = activity.findViewById(R.id.pdf_text);
        assertEquals(View.VISIBLE, text.getVisibility());
        // The whole file, decoded as UTF-8, must appear as the text, unchanged.
        assertEquals(new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8), text.getText().toString());
        // no pages to turn: a text has no renderer behind the buttons
        assertFalse(activity.findViewById(R.id.pdf_prev).isEnabled());
        assertFalse(activity.findViewById(R.id.pdf_next).isEnabled());
    }

    @Test
    public void refusesAMissingFile() {
        Application app = RuntimeEnvironment.getApplication();
        File missing = new FileManager(app, app.getString(R.string.doc_cache) + 1).getFile("会议议程.pdf");
        // With no file at the path, the activity is finishing once setup returns.
        assertTrue(open(missing.getPath(), "会议议程.pdf").isFinishing());
    }

    @Test
    public void showsThePagesOfAPdfAndRefusesABrokenOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileManager cache = new FileManager(app, app.getString(R.string.doc_cache) + 1);
        // three A4 pages, each with a black block lower down than the last
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                PDPage page = new PDPage(PDRectangle.A4);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    // PDF coordinates start at the bottom left: block i spans y 600−200i to
                    // 750−200i on an 842-point page, so page one's block runs from about 11% to
                    // 29% down from the top, and x from 100 to 495 of 595.
                    content.addRect(100, 600 - 200 * i, 395, 150);
                    content.fill();
                }
            }
            document.save(cache.getFile("会议议程.pdf"));
        }
        AlderioPDFActivity activity = open(cache.getFile("会议议程.pdf").getPath(), "会议议程.pdf");
        TextView number = activity.findViewById(R.id.pdf_page_number);
        assertEquals("1 / 3", number.getText().toString());
        Bitmap page = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.pdf_page_image)).getDrawable()).getBitmap();
        // A4 is 595 by 842 points, so the bitmap keeps that ratio; for example, width 595 gives
        // height 842, and integer division rounds down.
        assertEquals(page.getWidth() * 842 / 595, page.getHeight());
        // The center column one fifth down (20%) falls inside page one's block; seven tenths down
        // (70%) lies below it, where the page is white.
        assertEquals(Color.BLACK, page.getPixel(page.getWidth() / 2, page.getHeight() / 5));
        assertEquals(Color.WHITE, page.getPixel(page.getWidth() / 2, page.getHeight() * 7 / 10));
        activity.findViewById(R.id.pdf_next).performClick();
        assertEquals("2 / 3", number.getText().toString());

        // Bytes that are not a PDF: instead of a page count, the counter shows the cannot-render
        // string.
        Files.write(cache.getFile("坏文件.pdf").toPath(), "not a PDF at all".getBytes(StandardCharsets.UTF_8));
        activity = open(cache.getFile("坏文件.pdf").getPath(), "坏文件.pdf");
        assertEquals(app.getString(R.string.pdf_cannot_render),
                ((TextView) activity.findViewById(R.id.pdf_page_number)).getText().toString());
    }

    private static AlderioPDFActivity open(String path, String name) {
        // The download URL points at loopback port 1; setup() runs create, start and resume, so
        // the checks see the activity after its first layout.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlderioPDFActivity.class)
                .putExtra("extra_file_path", path)
                .putExtra("extra_file_name", name)
                .putExtra("extra_file_url", "http://127.0.0.1:1/app/download?attachmentId=1")
                .putExtra("extra_file_md5", "");
        return Robolectric.buildActivity(AlderioPDFActivity.class, intent).setup().get();
    }
}
