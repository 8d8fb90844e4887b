package csv.pcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gcm.GcmServer;

/**
 * Runs the app as a user would: the GCM stand-in service on loopback, location and phone
 * permissions granted, the current position at LATITUDE, LONGITUDE, and MainActivity started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * MessagingTest's expected broadcast, with 28.5~77.25, comes from this position.
     */
    static final double LATITUDE = 28.5, LONGITUDE = 77.25;

    Application app;
    GcmServer server;
    ActivityController<MainActivity> mainController;
    MainActivity main;
    /** Every message the app was handed, in order of delivery. */
    final List<String> delivered = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        server = new GcmServer(0);
        // Set before the app starts, so every GcmSender send reaches this server.
        System.setProperty("gcm.url", server.url());
        // Global and PCPMap statics outlive a test in the same JVM, so each test resets them.
        Global.REG_ID = "";
        Global.MYSERVICE = 0;
        Global.selectedCityIndex = 0;
        PCPMap.pcpData.clear();
        PCPMap.sharedQueue.clear();
        app = RuntimeEnvironment.getApplication();
        // Granted before MainActivity is built, so its start finds them held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(LATITUDE);
        location.setLongitude(LONGITUDE);
        // Only the network provider is set up; its last known location is the app's position.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        // Runs after the device is set up, so a subclass can override these defaults.
        beforeStart();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
    }

    /** Changes the device before MainActivity starts. */
    void beforeStart() {
    }

    @After
    public void closeApp() {
        mainController.destroy();
        // Runs services started during teardown while the server still answers their sends.
        pump();
        server.stop();
    }

    /** Starts Give from the main screen: car "DL 1", route "MG Road", 3 seats, the given city. */
    void startGive(int city) {
        GiveService form = open(R.id.btnPcpGive, GiveService.class);
        ((TextView) form.findViewById(R.id.txtCarno)).setText("DL 1");
        ((TextView) form.findViewById(R.id.txtRoute)).setText("MG Road");
        ((Spinner) form.findViewById(R.id.GSit)).setSelection(2);
        ((Spinner) form.findViewById(R.id.GCity)).setSelection(city);
        // Runs queued main-thread work, such as spinner selection callbacks, before the click
        // reads the form.
        pump();
        form.findViewById(R.id.btnGpcpStart).performClick();
        // Give closes its form only on success; an empty form stays open.
        assertTrue(form.isFinishing());
    }

    /** Starts Take from the main screen: name "Ann", destination "Fort", 1 seat, the given city. */
    void startTake(int city) {
        Take_Service form = open(R.id.btnPcpTake, Take_Service.class);
        ((TextView) form.findViewById(R.id.txtName)).setText("Ann");
        ((TextView) form.findViewById(R.id.TDestination)).setText("Fort");
        ((Spinner) form.findViewById(R.id.TCity)).setSelection(city);
        pump();
        form.findViewById(R.id.btnTpcpStart).performClick();
        waitFor(() -> "Take Service Started.".equals(ShadowToast.getTextOfLatestToast()));
    }

    void waitForRegistration() {
        waitFor(() -> "Application Started...".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks a main-screen button and starts the screen its intent resolves to. */
    <T extends Activity> T open(int button, Class<T> screen) {
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Resolving through the package manager also checks that the manifest routes the intent to
        // this screen.
        assertEquals(screen.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main thread's work, and GcmIntentService on each message GcmBroadcastReceiver handed on. */
    void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Each started service is handled on the test thread; handling may start more, which this
        // loop also runs.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(GcmIntentService.class, intent).get().onHandleIntent(intent);
            delivered.add(intent.getStringExtra("message"));
        }
    }

    void waitFor(BooleanSupplier condition) {
        // Pumps on every round, so deliveries progress; fails after 15 s, polling every 20 ms.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            pump();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Another device's send through the GCM service. */
    boolean send(String to, String message) {
        try {
            return server.send(to, new JSONObject().put("message", message));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The next message the service holds for a token, or null. */
    String next(String token, long waitMillis) throws Exception {
        JSONObject data = server.receive(token, waitMillis);
        return data == null ? null : data.getString("message");
    }

    /** Sends to the topic, then a marker to this device: whether the topic's message came first. */
    boolean arrives(String topic, String message) {
        // Relies on the service delivering in send order: once the marker is in, an earlier topic
        // message would be too.
        delivered.clear();
        send(topic, message);
        send(Global.REG_ID, "3~marker");
        waitFor(() -> delivered.contains("3~marker"));
        return delivered.contains(message);
    }
}
