/*
 * Opens ImageViewerActivity with a picture path in extra "FILE" and checks both outcomes. When the
 * file exists, its name is shown and the decoded bitmap appears; when the file is missing, the
 * screen finishes at once. open builds and sets up the activity for a given path.
 */
package com.garvetro.meeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.StandIn;
import com.test.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** The single-picture viewer as FileChooserActivity opens it: extra "FILE", the cached picture's path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerActivityTest {

    @Test
    public void showsTheCachedPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileManager is built on the doc_cache string with 1 appended, and getFile gives the path
        // of the named file under it.
        File picture = new FileManager(app, app.getString(R.string.doc_cache) + 1).getFile("会场.jpg");
        // The sample picture is copied from the server data under the cached name. Files.copy
        // throws if the target already exists.
        Files.copy(new File(StandIn.DATA, "files/hall.jpg").toPath(), picture.toPath());
        ImageViewerActivity activity = open(picture.getPath());
        assertFalse(activity.isFinishing());
        assertEquals("会场.jpg", ((TextView) activity.findViewById(R.id.image_viewer_file_name)).getText().toString());
        final ImageView image = activity.findViewById(R.id.image_viewer_image);
        // The picture is set asynchronously, so waitFor runs looper tasks until a drawable is
        // present.
        StandIn.waitFor(() -> image.getDrawable() != null);
        // The bitmap width must match the copied sample's width of 96 pixels.
        assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void refusesAMissingFile() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing was written under this name, so the viewer finishes during setup.
        assertTrue(open(new FileManager(app, app.getString(R.string.doc_cache) + 1).getFile("无此图片.jpg").getPath()).isFinishing());
    }

    private static ImageViewerActivity open(String path) {
        // Extra "FILE" carries the absolute path of the picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class).putExtra("FILE", path);
        return Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
    }
}
