package csv.pcp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app for a person to look at, not a test: MainActivity under Robolectric with the GCM
 * stand-in service on loopback; prints what the main screen shows once registration is done.
 * Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    /**
     * Its only check is that registration ends within waitFor's 15 s.
     */
    @Test
    public void start() {
        waitForRegistration();
        System.out.println("GCM stand-in service: " + server.url());
        // Starts at the content root, below the window decor.
        print(main.findViewById(android.R.id.content), "");
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Registration id: " + Global.REG_ID);
    }

    private static void print(View view, String indent) {
        // Buttons are TextViews, so their labels print too.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
