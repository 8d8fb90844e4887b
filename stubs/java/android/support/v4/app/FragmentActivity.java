package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Stand-in for the support library's FragmentActivity: its fragment manager is the platform one.
 */
public class FragmentActivity extends Activity {
    /**
     * Gives the platform FragmentManager, not the support library's own FragmentManager.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
