/*
 * Tests the GCM message flow end to end against AppTest's loopback GCM service. The tests cover
 * registration storing its token, a Give driver broadcasting its position to the city topic, a
 * Take passenger getting topic and direct messages, and Stop for each role. A final test drives
 * PCPMap's merge rules directly through the shared queue. Each message is a tilde-separated string
 * whose first field is a command number and whose second field is the sender's token.
 */
package csv.pcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class MessagingTest extends AppTest {

    @Test
    public void startingRegistersTheServiceTokenAndStoresIt() {
        waitForRegistration();
        // A true result shows the loopback service accepted a message addressed to the token the
        // app registered.
        assertTrue(send(Global.REG_ID, "3~check"));
        // The first row's regid must equal the in-memory token, so registration wrote it into the
        // row that DatabaseHelper seeded.
        Cursor row = new DatabaseHelper(app).getSQL("select regid from registration");
        assertTrue(row.moveToNext());
        assertEquals(Global.REG_ID, row.getString(0));
    }

    /** Starts Give for Delhi with another device subscribed to that topic; returns its token. */
    private String giveInDelhiBesideARider() {
        waitForRegistration();
        // The new token acts as a second device; the test expects city index 1, passed to
        // startGive, to broadcast on this topic.
        String rider = server.register();
        server.subscribe(rider, "/topics/PCPDelhi");
        startGive(1);
        return rider;
    }

    @Test
    public void giveBroadcastsToTheCityTopicEveryTwoSeconds() throws Exception {
        String rider = giveInDelhiBesideARider();
        assertEquals("Track service requester", ((Button) main.findViewById(R.id.btnStatus)).getText().toString());
        assertTrue((((Button) main.findViewById(R.id.btnPcpTake)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Broadcast layout: command 0, this device's token, AppTest's position printed as 28.5 and
        // 77.25, 3 seats from spinner position 2, and the route.
        String broadcast = "0~" + Global.REG_ID + "~28.5~77.25~3~MG Road";
        assertEquals(broadcast, next(rider, 5000));
        // A second copy within another 5 s shows that the broadcast repeats rather than going out
        // once.
        assertEquals(broadcast, next(rider, 5000));
    }

    @Test
    public void takeReceivesItsCityTopicAndMessagesForThisDevice() {
        waitForRegistration();
        // City index 2 is expected to map to /topics/PCPMumbai, the topic used below.
        startTake(2);
        assertTrue((((Button) main.findViewById(R.id.btnPcpGive)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        send("/topics/PCPMumbai", "0~driver~28.51~77.25~3~Airport");
        waitFor(() -> PCPMap.pcpData.containsKey("driver"));
        PCPData driver = (PCPData) PCPMap.pcpData.get("driver");
        assertEquals(0, driver.CMD);
        // The first peer added to the emptied map gets service id 1.
        assertEquals(1, driver.SID);
        // distance holds metres as a string: 0.01 degree of latitude near 28.5 north is about 1108
        // m, checked within 2.
        assertEquals(1108, Double.parseDouble(driver.distance), 2);

        send(Global.REG_ID, "2~driver~28.51~77.25~Airport~DL 1~98100");
        // The wait is on the PCPData object taken before the send, so the map must update the
        // existing entry in place rather than replace it.
        waitFor(() -> driver.CMD == 2);
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("2. New message received!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The marker to this device is delivered after the Delhi message, so the Delhi message's
        // absence shows the Mumbai passenger is not subscribed to Delhi.
        assertFalse(arrives("/topics/PCPDelhi", "0~elsewhere~28.5~77.25~1~Fort"));

        // A sticky restart hands the service no intent.
        Robolectric.buildService(GcmIntentService.class).create().get().onHandleIntent(null);
    }

    @Test
    public void stoppingADriverTellsItsTopic() throws Exception {
        String rider = giveInDelhiBesideARider();
        // Waiting for one broadcast makes sure Give is running before Stop is pressed.
        assertTrue(next(rider, 5000).startsWith("0~"));
        main.findViewById(R.id.btnPcpStop).performClick();
        pump();
        assertTrue(ShadowToast.showedToast("Stopping services."));
        assertEquals("Track service", ((Button) main.findViewById(R.id.btnStatus)).getText().toString());
        assertTrue(main.findViewById(R.id.btnPcpTake).isEnabled());
        String message;
        // Broadcasts queued before Stop can still arrive, so command-0 messages are skipped until
        // the stop notice: command 9 with this device's token.
        do {
            message = next(rider, 5000);
        } while (message.startsWith("0~"));
        assertEquals("9~" + Global.REG_ID, message);
    }

    @Test
    public void stoppingAPassengerUnsubscribes() {
        waitForRegistration();
        startTake(2);
        // Delivery is shown to work before Stop, so the later absence means something.
        assertTrue(arrives("/topics/PCPMumbai", "0~before~28.5~77.25~1~Fort"));
        main.findViewById(R.id.btnPcpStop).performClick();
        // Unsubscribing may take effect late, so up to nine rounds may still deliver before the
        // assertion fails on the tenth.
        int tries = 0;
        while (arrives("/topics/PCPMumbai", "0~after~28.5~77.25~1~Fort")) assertTrue(++tries < 10);
    }

    /** Applies a message as the consumer thread does. */
    private static void apply(String message) throws InterruptedException {
        PCPMap.sharedQueue.add(message);
        PCPMap.consume();
    }

    private static PCPData peer(String key) {
        return (PCPData) PCPMap.pcpData.get(key);
    }

    @Test
    public void peerMapRules() throws Exception {
        // A lower command does not overwrite a peer at a higher one.
        apply("1~rider~28.5~77.26~Ann~2~Fort");
        // rider is already at command 1, so this command 0 leaves CMD at 1.
        apply("0~rider~28.5~77.26~3~Fort");
        assertEquals(1, peer("rider").CMD);

        // 9 removes only peers below command 2, and frees their service id.
        apply("0~driver~28.5~77.27~3~Fort");
        apply("0~confirmed~28.5~77.28~3~Fort");
        apply("2~confirmed~28.5~77.28~Fort~DL 1~98100");
        // The id is read before removal so it can be matched against the next peer's id.
        int freed = peer("driver").SID;
        apply("9~driver");
        // confirmed is at command 2, so this 9 leaves it in the map.
        apply("9~confirmed");
        assertNull(peer("driver"));
        assertEquals(2, peer("confirmed").CMD);
        apply("0~next~28.5~77.29~1~Fort");
        // The new peer reuses the freed id, so ids come from a pool rather than a growing counter.
        assertEquals(freed, peer("next").SID);

        // Malformed messages are dropped.
        apply("0~bad~north~77.25~1~Fort");
        apply("0~seats~28.5~77.25~many~Fort");
        apply("1~short~28.5~77.25");
        apply("2~confirmed~28.5");
        // Only rider, confirmed and next remain: the four malformed lines (non-numeric latitude,
        // non-numeric seats, command 1 and command 2 with too few fields) added nothing, and the
        // short command 2 did not change confirmed.
        assertEquals(3, PCPMap.pcpData.size());
        assertEquals(2, peer("confirmed").CMD);

        // The map keeps the 50 nearest peers, also where the decimal separator is a comma.
        Locale.setDefault(Locale.GERMANY);
        // With a comma-decimal default locale, the app's number formatting and parsing must still
        // work.
        PCPMap.pcpData.clear();
        PCPMap.initServiceID();
        // far1 to far50 sit 0.1 to 5.0 degrees north, filling the map to 50, and farther at 6
        // degrees lies beyond all of them, so it is refused.
        for (int i = 1; i <= 50; i++) apply("0~far" + i + "~" + (LATITUDE + i * 0.1) + "~77.25~1~Fort");
        apply("0~farther~" + (LATITUDE + 6) + "~77.25~1~Fort");
        assertFalse(PCPMap.pcpData.containsKey("farther"));
        // near at 0.05 degrees beats far50 at 5.0, so it enters and far50, the farthest, is
        // evicted.
        apply("0~near~" + (LATITUDE + 0.05) + "~77.25~1~Fort");
        assertTrue(PCPMap.pcpData.containsKey("near"));
        assertFalse(PCPMap.pcpData.containsKey("far50"));
        assertEquals(50, PCPMap.pcpData.size());

        // A command that adds no peer evicts none.
        apply("2~stranger~" + LATITUDE + "~77.25~Fort~DL 1~98100");
        // stranger is not in the map and command 2 adds no one, so far49 is not evicted.
        assertTrue(PCPMap.pcpData.containsKey("far49"));

        // Once the farthest peer moves closer, the next farthest bounds the map.
        apply("0~far49~" + (LATITUDE + 0.01) + "~77.25~1~Fort");
        // far49 now sits at 0.01, which leaves far48 at 4.8 the farthest; between at 4.85 is
        // refused, which would not happen if the bound were still far49's old 4.9.
        apply("0~between~" + (LATITUDE + 4.85) + "~77.25~1~Fort");
        assertTrue(PCPMap.pcpData.containsKey("far49"));
        assertFalse(PCPMap.pcpData.containsKey("between"));

        // Each evicted peer frees its service id.
        for (int i = 1; i <= 50; i++) apply("0~closer" + i + "~" + (LATITUDE + 0.06 - i * 0.001) + "~77.25~1~Fort");
        // Fifty evictions happen in turn; closer50 still gets in, and that needs an id freed by an
        // earlier eviction.
        assertTrue(PCPMap.pcpData.containsKey("closer50"));
        assertEquals(50, PCPMap.pcpData.size());
    }
}
