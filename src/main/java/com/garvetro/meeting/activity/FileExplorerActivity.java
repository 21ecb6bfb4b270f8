/*
 * Shows the layout's FileExplorerFragment for one menu item, given as a bundle under EXTRA_MEETING
 * in the launching intent. The bundle reaches the fragment twice: as its arguments when it
 * attaches, then through refreshView once onCreate has found it. Back presses, from the key or
 * from the toolbar's navigation icon, go to the fragment first, and the activity closes only when
 * the fragment does not consume them.
 */
package com.garvetro.meeting.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import android.support.v7.widget.Toolbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.garvetro.meeting.R;
import com.garvetro.meeting.fragment.FileExplorerFragment;
import com.garvetro.meeting.info.MenuInfo;

public class FileExplorerActivity extends FragmentActivity {

    /**
     * Intent extra key for the bundle that holds the serialized "itemInfo".
     */
    public static final String EXTRA_MEETING = "EXTRA_MEETING";

    private FileExplorerFragment fileExplorerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_explore);
        Bundle bundle = getIntent().getBundleExtra(EXTRA_MEETING);
        // The fragment comes from the layout, so this lookup needs the setContentView call above.
        fileExplorerFragment = (FileExplorerFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        fileExplorerFragment.refreshView(bundle);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The instanceof test fails only when the field is null, so a missing fragment
                // just closes the activity.
                if(fileExplorerFragment instanceof FileExplorerFragment){
                    if(!fileExplorerFragment.onKeyDown(KeyEvent.KEYCODE_BACK,null)){
                        finish();
                    }
                }else{
                    finish();
                }
            }
        });
        // The bundle must hold a MenuInfo.ItemInfo under "itemInfo", and its folderName becomes
        // the toolbar title.
        toolbar.setTitle(((MenuInfo.ItemInfo)bundle.getSerializable("itemInfo")).folderName);
    }

    /**
     * The layout's fragment reads its menu item from its arguments as it creates its view, so the
     * activity's bundle is handed on to it here, before that.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        fragment.setArguments(getIntent().getBundleExtra(EXTRA_MEETING));
        super.onAttachFragment(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press the fragment consumes returns true here, and the default handling that
        // would finish the activity is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && fileExplorerFragment instanceof FileExplorerFragment
                && fileExplorerFragment.onKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
