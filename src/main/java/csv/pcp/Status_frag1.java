package csv.pcp;

import android.os.Bundle;

import com.google.android.gms.maps.MapFragment;

/**
 * Map pane of the Status screen; GMap draws the current position and the peers on it.
 */
public class Status_frag1 extends MapFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GMap is called back once the map is ready, not within onCreate.
        getMapAsync(new GMap());
    }
}
