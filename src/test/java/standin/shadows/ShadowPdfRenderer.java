/*
 * A stand-in for the platform's native PDF renderer (android.graphics.pdf.PdfRenderer, which has no
 * native code in the Robolectric host), backed by PDFBox: it opens the document from the file
 * descriptor and draws the asked page scaled to the whole bitmap (the clip and matrix are not used).
 * Only the members AlderioPDFActivity calls. Registered for every test and the start in
 * src/test/resources/robolectric.properties.
 */
package standin.shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer realRenderer;
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // a broken or encrypted file throws IOException here, as the platform's renderer does
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(input)) {
            // PDFBox copies the stream while loading, so closing the descriptor here leaves the
            // document usable.
            document = PDDocument.load(in);
        }
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Out-of-range indices fail with IllegalArgumentException, as in the platform, before the
        // document is touched.
        if (index < 0 || index >= getPageCount()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        // The page is built through its (renderer, index) constructor so that ShadowPage's
        // constructor runs and can reach this document.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
        try {
            // The platform's close declares no checked exception, so the failure is printed and
            // not thrown.
            document.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A page: its size in points (as the page is shown, rotation applied) and its drawing. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private PDDocument document;
        private int index;
        private int width;
        private int height;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            // The page shares the renderer's document, so it stops working once the renderer is
            // closed.
            this.document = ((ShadowPdfRenderer) Shadow.extract(renderer)).document;
            this.index = index;
            PDPage page = document.getPage(index);
            PDRectangle box = page.getCropBox();
            // Rotations of 90 or 270 swap the sides. A 612 x 792 crop box rotated by 90 reports
            // 792 wide and 612 high.
            boolean turned = page.getRotation() % 180 != 0;
            width = Math.round(turned ? box.getHeight() : box.getWidth());
            height = Math.round(turned ? box.getWidth() : box.getHeight());
        }

        @Implementation
        protected int getWidth() {
            return width;
        }

        @Implementation
        protected int getHeight() {
            return height;
        }

        /** Draws the page over the bitmap's pixels, scaled to the bitmap's size. */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            int w = destination.getWidth();
            int h = destination.getHeight();
            // PDFBox clears its drawing to the background first: a transparent page, laid over the pixels
            BufferedImage drawn = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = drawn.createGraphics();
            // A fully transparent background makes PDFBox's clear leave alpha 0 instead of
            // painting white.
            g.setBackground(new Color(0, true));
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            try {
                // Each axis scales on its own, bitmap size over page size. A 792-point width drawn
                // into 1584 pixels scales by 2.0, and a bitmap of another aspect stretches the
                // page.
                new PDFRenderer(document).renderPageToGraphics(index, g, (float) w / width, (float) h / height);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            } finally {
                g.dispose();
            }
            // The drawn page is laid over the bitmap's existing pixels with source-over, so
            // transparent areas keep what the bitmap held.
            int[] pixels = new int[w * h];
            destination.getPixels(pixels, 0, w, 0, 0, w, h);
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, w, h, pixels, 0, w);
            g = image.createGraphics();
            g.drawImage(drawn, 0, 0, null);
            g.dispose();
            image.getRGB(0, 0, w, h, pixels, 0, w);
            // setPixels needs a mutable bitmap, and an immutable one throws here.
            destination.setPixels(pixels, 0, w, 0, 0, w, h);
        }

        @Implementation
        protected void close() {
        }
    }
}
