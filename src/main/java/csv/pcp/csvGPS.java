/*
 * Tracks the device position in the public latitude and longitude fields. setGPSinit stores the
 * context and, if fine or coarse location permission is granted, registers a listener on the
 * network provider that overwrites both fields on each fix at least 4 s and 1 m apart.
 * showCurrentLocation reads the provider's last known fix on demand and must run after setGPSinit,
 * since it uses the stored context and manager.
 */
package csv.pcp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

public class csvGPS {

    private Context CT ;

    // Get Current Location
    public double latitude;
    /**
     * Both start at 0.0 and keep their last value until a fix arrives.
     */
    public double longitude;
    protected LocationManager locationManager;

    // The minimum distance to change Updates in meters
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1; // 1 meters

    // The minimum time between updates in milliseconds
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 4000; // 4 seconds

    public csvGPS(){
    }

    public void setGPSinit(Context ct) {

            CT=ct;
            locationManager =  (LocationManager) CT.getSystemService(Context.LOCATION_SERVICE);

        // Updates are requested when either permission is held; with neither, a toast is shown and
        // this call registers nothing.
        if (ActivityCompat.checkSelfPermission(CT, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(CT, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(CT, "Error: Network/GPS service not enable", Toast.LENGTH_LONG).show();
        }else {

            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES,
                    MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, new MyLocationListener());

        }

    }

    protected void showCurrentLocation() {

        if (ActivityCompat.checkSelfPermission(CT, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(CT, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(CT, "Error: Network/GPS service not enable", Toast.LENGTH_LONG).show();
        }else{


            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);


            // A null last fix leaves the previous values in place.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();

            }
        }
    }


    /**
     * Inner class, so each fix writes straight into the enclosing instance's fields.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {

            // Getting latitude of the current location
            latitude = location.getLatitude();

            // Getting longitude of the current location
            longitude = location.getLongitude();
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle b) {}

        @Override
        public void onProviderDisabled(String s) {}

        @Override
        public void onProviderEnabled(String s) {}
    }


}
