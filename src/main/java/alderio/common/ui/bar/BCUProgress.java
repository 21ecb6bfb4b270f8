package alderio.common.ui.bar;

import android.app.Activity;

import com.test.ProgressController;

/**
 * The page framework's progress view (loading, failed with retry, hidden) under the name the vote
 * screen declares it with.
 */
public class BCUProgress extends ProgressController {

    /**
     * Everything but the name comes from ProgressController.
     */
    public BCUProgress(Activity activity) {
        super(activity);
    }
}
