/*
 * Hosts child Activities inside one container view and keeps a stack so the user can step back
 * through them. pushActivity records the currently shown child (its class, id and extras) on the
 * stack, starts the new one through the LocalActivityManager and swaps its window's decor view
 * into container. popActivity destroys the current child and restarts the recorded one. The static
 * current field lets other screens reach the most recently created group. container must be set
 * before either call; while it is null, both calls only log code 715.
 */
package alderio.common.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.test.BcuException;
import com.test.Logger;

import java.util.Stack;

public class BCUActivityGroup extends ActivityGroup
{

    /**
     * Set in onCreate, so it points at the most recently created group.
     */
    public static BCUActivityGroup current = null;
    /**
     * Shared by all groups and only ever incremented, so generated child ids stay distinct.
     */
    public static int              sequence = 0;
    protected ViewGroup            container;
    // 已被覆盖的子Activity，用于返回上一页
    private Stack<BackStackEntry>  backStack = new Stack<BackStackEntry>();

    /**
     * One covered page, holding enough to restart it with the same id and extras.
     */
    class BackStackEntry
    {
        public Class<?> activityClass;
        public String   activityId;
        public Bundle   extras;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        current = this;
        super.onCreate( savedInstanceState );
    }

    public void pushActivity( String activityId, Class<?> activityClass, Bundle extras )
    {
        // CLEAR_TOP is the default flag; callers that need other flags use pushActivityWithFlags.
        pushActivityWithFlags( activityId, activityClass, Intent.FLAG_ACTIVITY_CLEAR_TOP, extras );
    }

    public void pushActivityWithFlags( String activityId, Class<?> activityClass, int flags,
            Bundle extras )
    {
        if ( container == null ) {
            Logger.debug( "BCUActivityGroup",
                    BcuException.getStatusMessageByCode( 715 ) );
        }
        else {
            BackStackEntry entry = new BackStackEntry();

            // On the first push there is no child yet, so nothing goes on the stack and the page
            // started here is the deepest one popActivity can return to.
            if ( getCurrentActivity() != null ) {
                entry.activityClass = getCurrentActivity().getClass();
                entry.activityId = getLocalActivityManager().getCurrentId();
                // The stored extras are the extras of the page being covered. Popping restarts
                // the covered class with these.
                entry.extras = getCurrentActivity().getIntent().getExtras();

                backStack.push( entry );
            }

            Intent i = new Intent();
            i.setClass( this, activityClass );
            // NO_ANIMATION is always added to the caller's flags, because the swap happens inside
            // the container.
            i.setFlags( flags | Intent.FLAG_ACTIVITY_NO_ANIMATION );
            if ( extras != null )
                i.putExtras( extras );
            // Null ids are generated from the counter: sequence 3 gives "312droid" and leaves
            // sequence at 4.
            if ( activityId == null ) {
                activityId = sequence++ + "12droid";
            }
            Window window = getLocalActivityManager().startActivity( activityId, i );
            View view = window.getDecorView();
            view.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT ) );
            // Clearing first keeps exactly one child view in the container.
            container.removeAllViews();
            container.addView( view );
        }
    }

    public void popActivity()
    {
        // With an empty stack the call does nothing, so the first page cannot be popped.
        if ( !backStack.isEmpty() ) {
            if ( container == null ) {
                Logger.debug(
                        "BCUActivityGroup",
                        BcuException.getStatusMessageByCode( 715 ) );
            }
            else {
                BackStackEntry entry = backStack.pop();

                Class<?> activityClass = entry.activityClass;
                String activityId = entry.activityId;
                Bundle extras = entry.extras;

                Intent i = new Intent();
                i.setClass( this, activityClass );
                i.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION );
                if ( extras != null )
                    i.putExtras( extras );

                // The current child is destroyed with finish set to true before the covered page
                // is restarted under its saved id.
                getLocalActivityManager().destroyActivity(
                        getLocalActivityManager().getCurrentId(), true );

                Window window = getLocalActivityManager().startActivity( activityId, i );
                View view = window.getDecorView();
                view.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT ) );
                container.removeAllViews();
                container.addView( view );
            }
        }
    }
}
