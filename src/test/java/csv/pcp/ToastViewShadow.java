package csv.pcp;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part: Android gives a text toast the platform's transient_notification view below
 * target 30, which Robolectric's toast leaves out; Global.showToast styles that view.
 */
@Implements(Toast.class)
public class ToastViewShadow extends ShadowToast {
    @Implementation
    @Override
    protected View getView() {
        // Only a toast without a view gets one, so a view set by the app is kept.
        if (super.getView() == null) {
            // getIdentifier gives 0 when the layout is missing, and inflate then throws.
            int layout = Resources.getSystem().getIdentifier("transient_notification", "layout", "android");
            setView(LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null));
        }
        return super.getView();
    }
}
