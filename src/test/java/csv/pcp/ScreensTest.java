/*
 * Checks the screens apart from messaging: the main screen's buttons and ad banner, and the
 * settings prompt when GPS or the network is off. It also checks that empty Give and Take forms
 * are refused, the feedback mail intent, and the banner size each screen uses. Screens are opened
 * through the main screen's buttons with AppTest.open, so each intent must resolve to the expected
 * activity.
 */
package csv.pcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTest {

    @Test
    public void mainScreenShowsItsButtonsAndBanner() {
        assertEquals("Give", ((Button) main.findViewById(R.id.btnPcpGive)).getText().toString());
        assertEquals("Take", ((Button) main.findViewById(R.id.btnPcpTake)).getText().toString());
        assertEquals("Stop", ((Button) main.findViewById(R.id.btnPcpStop)).getText().toString());
        assertEquals("Track service", ((Button) main.findViewById(R.id.btnStatus)).getText().toString());
        assertEquals("Feedback", ((Button) main.findViewById(R.id.btnFeedback)).getText().toString());
        assertTrue(((FrameLayout) main.findViewById(R.id.bannersizes_fl_adframe)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void withoutGpsOrNetworkAButtonAsksForSettingsAndOpensNoScreen() {
        // With the GPS provider off, Give shows the prompt and no form opens; the positive button
        // must lead to the location source settings.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        main.findViewById(R.id.btnPcpGive).performClick();
        assertSettingsAsked(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is back on but no network is active, so the prompt's button must now lead to the
        // general settings, a different action from the GPS case.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        main.findViewById(R.id.btnStatus).performClick();
        assertSettingsAsked(Settings.ACTION_SETTINGS);
    }

    private void assertSettingsAsked(String settings) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS & Internet need to be enabled.", shadowOf(dialog).getMessage().toString());
        // No screen may start before the user answers the dialog.
        assertNull(shadowOf(main).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // pump runs the main-thread work the click posted before the started activity is read.
        pump();
        assertEquals(settings, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void emptyGiveAndTakeFormsStartNothing() {
        for (Activity form : new Activity[] {open(R.id.btnPcpGive, GiveService.class), open(R.id.btnPcpTake, Take_Service.class)}) {
            // Each form's start button is pressed with every field left empty; the toast must
            // appear, the form must stay open, and Global.TH_STOP must keep the value 1.
            form.findViewById(form instanceof GiveService ? R.id.btnGpcpStart : R.id.btnTpcpStart).performClick();
            pump();
            assertEquals("Information not Filled", ShadowToast.getTextOfLatestToast());
            assertFalse(form.isFinishing());
            assertEquals(1, Global.TH_STOP);
        }
    }

    @Test
    public void feedbackMailCarriesTheTypedBody() {
        feedback screen = open(R.id.btnFeedback, feedback.class);
        ((TextView) screen.findViewById(R.id.txtMail)).setText("Seats were free");
        screen.findViewById(R.id.btnMail).performClick();
        // The button starts a chooser that wraps the actual send intent, read back from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail goes out as message/rfc822 with a fixed subject, and its body is the text typed
        // into txtMail.
        assertEquals("message/rfc822", mail.getType());
        assertEquals("PCP Delhi feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Seats were free", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void eachScreenHoldsABannerSizedByItsType() {
        // The main and feedback screens use LARGE_BANNER, while the Give and Take forms use
        // BANNER.
        assertBanner(main, R.id.bannersizes_fl_adframe, AdSize.LARGE_BANNER);
        assertBanner(open(R.id.btnPcpGive, GiveService.class), R.id.bannersizes_f2_adframe, AdSize.BANNER);
        // Stop is pressed on the main screen between opening Give and opening Take.
        mainController.get().findViewById(R.id.btnPcpStop).performClick();
        assertBanner(open(R.id.btnPcpTake, Take_Service.class), R.id.bannersizes_f3_adframe, AdSize.BANNER);
        assertBanner(open(R.id.btnFeedback, feedback.class), R.id.bannersizes_f4_adframe, AdSize.LARGE_BANNER);
    }

    private void assertBanner(Activity screen, int frame, AdSize size) {
        // assertSame needs the exact AdSize constant instance, not just an equal size, and the
        // AdView must be the frame's first child.
        assertSame(size, ((AdView) ((FrameLayout) screen.findViewById(frame)).getChildAt(0)).getAdSize());
    }
}
