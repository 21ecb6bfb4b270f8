/*
 * Opens FileExplorerActivity on a folder menu item, with the app pointed at the local server for
 * meeting 1, and checks the listing, entry into a sub-folder and back navigation. row finds a
 * listed row by the start of its name, and navigation finds the toolbar's up button.
 * StandIn.waitFor runs main looper tasks one at a time until the list reaches each expected state.
 */
package com.garvetro.meeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.StandIn;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.info.MenuInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other version's file screen: the main version's file fragment on the menu item its starter hands it. */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerActivityTest {

    /** The row whose name begins with name, or null. */
    private static View row(RecyclerView list, String name) {
        // Only rows currently laid out as children are searched, so a row scrolled out of view
        // counts as absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_common_name);
            if (text != null && text.getText().toString().startsWith(name)) return list.getChildAt(i);
        }
        return null;
    }

    private static View navigation(Toolbar toolbar) {
        // The first ImageButton child of the toolbar is taken as its navigation button.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    @Test
    public void folderOfTheMenuItemIsListedAndBackLeavesSubFoldersFirst() throws Exception {
        StandIn.pointApp(RuntimeEnvironment.getApplication());
        // The meeting id is used, along with the folder id, in the listing request.
        AppConfig.MEETING_ID = 1;
        // The item is built through MenuInfo's own JSON parser, on folder 101, which the server
        // lists with a sub-folder and four files.
        MenuInfo.ItemInfo item = new MenuInfo("{\"items\":[{\"folderName\":\"会议文件\",\"folderId\":\"101\",\"folderType\":0}]}").items.get(0);
        Bundle extra = new Bundle();
        // The item is passed as a Serializable under "itemInfo", inside the EXTRA_MEETING bundle.
        extra.putSerializable("itemInfo", item);

        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent().putExtra(FileExplorerActivity.EXTRA_MEETING, extra)).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("会议文件", toolbar.getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.fragment_detail_listview);
        // folder 101: the sub-folder 参考资料 and four files
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 5 && row(list, "参考资料") != null);

        // Clicking the sub-folder loads its contents. The wait needs the sub-folder's row gone and
        // at least one row listed.
        row(list, "参考资料").performClick();
        StandIn.waitFor(() -> row(list, "参考资料") == null && list.getAdapter().getItemCount() > 0);

        // back from the sub-folder returns to the menu item's folder; from there it closes the screen
        navigation(toolbar).performClick();
        StandIn.waitFor(() -> row(list, "参考资料") != null);
        // The first back goes up one level without finishing; a second back at the menu item's
        // folder finishes the screen.
        assertFalse(activity.isFinishing());
        navigation(toolbar).performClick();
        assertTrue(activity.isFinishing());
    }
}
