/*
 * Checks that a ScanFaceView measures 200 by 400 both under an AT_MOST bound of 1000 and with no
 * bound at all, so it keeps its own size when the parent would allow more.
 */
package arcsoft.face.recognition.widget;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanFaceViewTest {

    @Test
    public void theViewIsAsLargeAsTheAreaItShades() {
        ScanFaceView view = new ScanFaceView(RuntimeEnvironment.getApplication());
        // wrap_content in a larger parent: at most 200x400
        view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(400, view.getMeasuredHeight());
        // no bound at all: 200x400
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(400, view.getMeasuredHeight());
    }
}
