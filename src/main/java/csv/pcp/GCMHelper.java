package csv.pcp;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Registers this device with GCM; blocking, so callers run it off the UI thread.
 */
public class GCMHelper {

    /**
     * Returns this app's registration token, the same one that topic subscriptions use.
     */
    public String GCMRegister(String senderId) throws IOException {
        // Global.PCPContext must be set first; getToken blocks on the network and throws
        // IOException on failure.
        return InstanceID.getInstance(Global.PCPContext).getToken(senderId, "GCM", null);
    }
}
