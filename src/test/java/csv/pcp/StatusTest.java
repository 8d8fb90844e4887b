/*
 * Tests the Status screen and the map screen that draw PCPMap's peers. The tests cover marker
 * colours by command, the circle and camera, the Request and Confirm lists paged five rows at a
 * time, and a row's send button. Peers come in through the loopback GCM service after startTake or
 * startGive, or from the sample-data producer. Drawing is read back from the map object's markers,
 * circles and cameraTarget after pump has run the map callbacks.
 */
package csv.pcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StatusTest extends AppTest {

    /** A passenger with a driver at command 0, a rider at 1 and a confirmed peer at 3. */
    private void peersOfEachCommand() {
        waitForRegistration();
        startTake(2);
        // driver arrives on the topic at command 0, and rider arrives directly at command 1.
        send("/topics/PCPMumbai", "0~driver~28.51~77.25~3~Airport");
        send(Global.REG_ID, "1~rider~28.49~77.25~Bob~1~Fort");
        // confirmed first joins from the topic at command 0, then a direct command 3 raises it.
        send("/topics/PCPMumbai", "0~confirmed~28.5~77.26~2~Fort");
        send(Global.REG_ID, "3~confirmed~28.5~77.27");
        // Deliveries finish in the background, so the wait needs all three peers and confirmed at
        // command 3.
        waitFor(() -> PCPMap.pcpData.size() == 3 && ((PCPData) PCPMap.pcpData.get("confirmed")).CMD == 3);
    }

    private static void assertDrawing(GoogleMap map) {
        // Marker 0 is always this device: titled ME, blue, at AppTest's latitude.
        MarkerOptions me = map.markers.get(0);
        assertEquals("ME", me.title);
        assertEquals(BitmapDescriptorFactory.HUE_BLUE, me.icon.hue, 0);
        assertEquals(LATITUDE, me.position.latitude, 0);
        // Every peer in the map has exactly one marker after this device's marker.
        assertEquals(1 + PCPMap.pcpData.size(), map.markers.size());
        for (MarkerOptions marker : map.markers.subList(1, map.markers.size())) {
            for (Object value : PCPMap.pcpData.values()) {
                PCPData peer = (PCPData) value;
                // Markers are matched to peers by exact coordinates because their order is not
                // checked; command 0 is rose, 3 is green, and any other command (here 1) is
                // yellow.
                if (peer.latitude == marker.position.latitude && peer.longitude == marker.position.longitude) {
                    float hue = peer.CMD == 0 ? BitmapDescriptorFactory.HUE_ROSE
                            : peer.CMD == 3 ? BitmapDescriptorFactory.HUE_GREEN : BitmapDescriptorFactory.HUE_YELLOW;
                    assertEquals(hue, marker.icon.hue, 0);
                }
            }
        }
        // The first circle has a 1000 radius and is centred on this device, where the camera also
        // points.
        assertEquals(1000, map.circles.get(0).radius, 0);
        assertEquals(LONGITUDE, map.circles.get(0).center.longitude, 0);
        assertEquals(LATITUDE, map.cameraTarget.latitude, 0);
    }

    @Test
    public void statusMapPaneDrawsMeThePeersAndTheCircle() {
        peersOfEachCommand();
        Status status = open(R.id.btnStatus, Status.class);
        pump();
        // The Status screen's frag1_id pane must draw the same as the standalone map screen below.
        assertDrawing(((Status_frag1) status.getFragmentManager().findFragmentById(R.id.frag1_id)).map);
    }

    @Test
    public void mapScreenDrawsTheSame() {
        peersOfEachCommand();
        // GMap also runs as its own activity, drawing into a support map fragment.
        GMap screen = Robolectric.buildActivity(GMap.class).setup().get();
        pump();
        assertDrawing(((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).map);
    }

    private static int rows(Status status) {
        ListView list = status.findViewById(android.R.id.list);
        return list.getAdapter().getCount();
    }

    private static String title(Status status) {
        return ((TextView) status.findViewById(R.id.txtStatusTitle)).getText().toString();
    }

    private void click(Status status, int button) {
        status.findViewById(button).performClick();
        pump();
    }

    @Test
    public void requestListPagesFiveAtATime() {
        Status idle = open(R.id.btnStatus, Status.class);
        click(idle, R.id.btnRequest);
        click(idle, R.id.btnConfirm);
        // With no peers, Request and Confirm leave the title hidden and the map pane in place.
        assertEquals(View.GONE, idle.findViewById(R.id.txtStatusTitle).getVisibility());
        assertTrue(idle.getFragmentManager().findFragmentById(R.id.frag1_id) instanceof Status_frag1);

        waitForRegistration();
        startTake(2);
        // Twelve drivers make pages of 5, 5 and 2 rows.
        for (int i = 0; i < 12; i++) send("/topics/PCPMumbai", "0~driver" + i + "~28.51~77.25~3~Airport");
        waitFor(() -> PCPMap.pcpData.size() == 12);
        Status status = open(R.id.btnStatus, Status.class);
        click(status, R.id.btnRequest);
        // The title shows the page's start index and its end index, which is exclusive.
        assertEquals("Request (0 - 5)", title(status));
        assertEquals(5, rows(status));
        String first = CustomAdapter.listStatus.get(0);
        click(status, R.id.btnNext);
        assertEquals("Request (5 - 10)", title(status));
        assertEquals(5, rows(status));
        // The second page shares no entry with the first.
        assertTrue(!CustomAdapter.listStatus.contains(first));
        click(status, R.id.btnNext);
        assertEquals(2, rows(status));
        // Three Prev clicks from the third page go one past the first page; the list stays at page
        // 0 with the same first entry, so paging stops at zero.
        click(status, R.id.btnPrev);
        click(status, R.id.btnPrev);
        click(status, R.id.btnPrev);
        assertEquals("Request (0 - 5)", title(status));
        assertEquals(first, CustomAdapter.listStatus.get(0));
    }

    private static Button rowButton(Status status) {
        ListView list = status.findViewById(android.R.id.list);
        // The adapter builds row 0's view so its send button can be checked and clicked.
        return list.getAdapter().getView(0, null, list).findViewById(R.id.send_btn);
    }

    @Test
    public void answeringAPeerSendsToItOnce() throws Exception {
        waitForRegistration();
        // driver is a real token on the loopback service, so a request sent to it can be read
        // back; other listens on the Mumbai topic.
        String driver = server.register();
        String other = server.register();
        server.subscribe(other, "/topics/PCPMumbai");
        startTake(2);
        send("/topics/PCPMumbai", "0~" + driver + "~28.51~77.25~3~Airport");
        waitFor(() -> PCPMap.pcpData.containsKey(driver));
        // Draining the topic message other already has means a later null shows the request did
        // not go to the topic.
        next(other, 0);
        Status status = open(R.id.btnStatus, Status.class);
        click(status, R.id.btnRequest);
        Button button = rowButton(status);
        assertEquals("Send Request", button.getText().toString());
        button.performClick();
        // The request is command 1 with this device's token, its position, name Ann, 1 seat and
        // destination Fort, sent straight to the driver's token.
        assertEquals("1~" + Global.REG_ID + "~28.5~77.25~Ann~1~Fort", next(driver, 5000));
        waitFor(() -> "Message Sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("<-", button.getText().toString());
        button.performClick();
        pump();
        assertEquals(" already Sent.... ", ShadowToast.getTextOfLatestToast());
        assertNull(next(driver, 500));
        assertNull(next(other, 0));
    }

    @Test
    public void driversConfirmListShowsNoButton() {
        waitForRegistration();
        startGive(1);
        send(Global.REG_ID, "1~rider~28.49~77.25~Bob~1~Fort");
        send(Global.REG_ID, "3~rider~28.49~77.25");
        // rider is raised from command 1 to 3 so that it appears in the Confirm list.
        waitFor(() -> PCPMap.pcpData.containsKey("rider") && ((PCPData) PCPMap.pcpData.get("rider")).CMD == 3);
        Status status = open(R.id.btnStatus, Status.class);
        click(status, R.id.btnConfirm);
        assertEquals("Confirm (0 - 5)", title(status));
        // For a driver, a confirmed peer's row has its send button hidden.
        assertEquals(View.GONE, rowButton(status).getVisibility());
    }

    @Test
    public void sampleDataGivesTwentyFivePeersFiveConfirmed() {
        GcmIntentService.ProduceDummyData();
        // The test waits for the peers rather than reading them at once: there must be 25 peers in
        // all, five of them at command 2.
        waitFor(() -> PCPMap.pcpData.size() == 25 && PCPMap.pcpData.values().stream().filter(p -> ((PCPData) p).CMD == 2).count() == 5);
    }
}
