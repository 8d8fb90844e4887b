/*
 * Shows a map of the current position and all known entries. Once the map fragment hands over the
 * map, it places a blue "ME" marker, then one marker for each entry in PCPMap.pcpData, numbered
 * and coloured by its command. It then draws a grey 1 km circle around the current position and
 * centres and zooms the camera there.
 */
package csv.pcp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Iterator;
import java.util.Map;

public class GMap extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmap);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
         SupportMapFragment  mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady, so markers are not drawn here.
        mapFragment.getMapAsync(this);
    }


    /**
     * Manipulates the map once available.
     * Marks the current position, every known entry coloured by its command,
     * draws a 1 km circle around the current position and moves the camera there.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Add a marker at the current position
        int i = 1;
        LatLng  myPosition = new LatLng (Global.CLatitude, Global.CLongitude);

        mMap.addMarker(new MarkerOptions().position(myPosition).title("ME")
                 .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));

        // Reads the shared map directly, so markers reflect the entries present when the map
        // becomes ready.
        Iterator it = PCPMap.pcpData.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            PCPData val = (PCPData) pair.getValue();

            LatLng  peerPosition = new LatLng (val.latitude, val.longitude);

            // Colour by command: 0 is rose, 1 and 2 are yellow, 3 is green, and any other value,
            // such as 7, is red.
            if (val.CMD == 0)
                mMap.addMarker(new MarkerOptions().position(peerPosition).title(i+"")
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE)));
            else
            if (val.CMD == 1 || val.CMD == 2 )
                mMap.addMarker(new MarkerOptions().position(peerPosition).title(i+"")
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
            else
            if (val.CMD == 3 )
                mMap.addMarker(new MarkerOptions().position(peerPosition).title(i+"")
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            else
                mMap.addMarker(new MarkerOptions().position(peerPosition).title(i+"")
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));


            i++;
        }
        //Radius in meters
        mMap.addCircle(new CircleOptions()
                        .center(new LatLng(Global.CLatitude , Global.CLongitude))
                        .radius(1000)
                        .strokeColor(Color.argb(50, 100, 100, 100))
                        .fillColor(Color.argb(100, 100, 100, 100)));
        // The camera moves to the current position first, then zooms to level 14, so the zoom is
        // applied around that centre.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(myPosition));
        mMap.animateCamera( CameraUpdateFactory.zoomTo( 14.0f ) );
    }
}
