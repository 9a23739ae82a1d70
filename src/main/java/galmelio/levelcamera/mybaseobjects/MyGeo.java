/*
 * Tracks the device position from the GPS and network providers and draws it as text through one
 * of two drawables. setBounds starts locating the first time, or when no location manager is
 * present. startLocating registers both listeners, seeds values from last known locations and
 * starts a one-second timer that marks the data as stale. Every write of position, source and fix
 * time goes through setLocation. draw rebuilds the texts on each frame with createGeoString and
 * picks the alternate or the normal layout.
 */
package galmelio.levelcamera.mybaseobjects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.MyView;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.datacomparison.MyDataSet;
import galmelio.levelcamera.mydrawables.GeoAltDrawable;
import galmelio.levelcamera.mydrawables.GeoDrawable;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Position from GPS and network. A GPS fix is preferred while it is current; a fix older than
 * MAX_AGE_OF_FIX, or a last known location, counts as last location.
 */
public class MyGeo extends MyBaseObject {

    /**
     * In milliseconds, so 30000 is 30 seconds.
     */
    private static final long MAX_AGE_OF_FIX = 30000;

    public LocationManager locationManager;
    public Timer fixAgeTimer;
    public double latitude, longitude;
    /**
     * Starts true, so a last known location may seed the values and network fixes are taken before
     * any live fix arrives.
     */
    public boolean isLastLocation = true;
    public boolean currentValuesAreFromGps;
    public boolean didReceiveAnyData;
    public String textSource = "", textGeoLat = "", textGeoLong = "", textGeoLatCompData = "", textGeoLongCompData = "";

    /**
     * Receive time of a live fix, or the location's own time for a last known one, in
     * milliseconds.
     */
    private long timeOfLastFix;
    /**
     * False only when both providers failed to register.
     */
    private boolean isLocatingPossible = true;
    private GeoDrawable geoDrawable = new GeoDrawable(this);
    private GeoAltDrawable geoAltDrawable = new GeoAltDrawable(this);

    public LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) { setLocation(location, true, false); }
        public void onStatusChanged(String provider, int status, Bundle extras) {}
        public void onProviderEnabled(String provider) {}
        public void onProviderDisabled(String provider) {}
    };

    public LocationListener locationListenerNetwork = new LocationListener() {
        public void onLocationChanged(Location location) {
            // A network fix replaces the values only when they are not from GPS or the GPS data
            // has gone stale, so a current GPS fix is never overwritten.
            if (!currentValuesAreFromGps || isLastLocation) setLocation(location, false, false);
        }
        public void onStatusChanged(String provider, int status, Bundle extras) {}
        public void onProviderEnabled(String provider) {}
        public void onProviderDisabled(String provider) {}
    };

    public MyGeo(MyView myView) {
        super(myView);
    }

    /**
     * Also (re)starts locating: MainActivity.onPause drops the location manager, and the new
     * drawing view of onResume brings every object through here again.
     */
    public void setBounds() {
        if (locationManager == null) startLocating();
        bounds = new RectF();
        geoDrawable.setBounds(new Rect());
        geoAltDrawable.setBounds(new Rect());
    }

    private void startLocating() {
        locationManager = (LocationManager) myView.mainActivity.getSystemService(Context.LOCATION_SERVICE);
        isLocatingPossible = requestUpdates(LocationManager.GPS_PROVIDER, locationListenerGps);
        // The call stands left of || so the network listener is registered even when GPS
        // succeeded; for example, GPS true and network false gives false || true = true.
        isLocatingPossible = requestUpdates(LocationManager.NETWORK_PROVIDER, locationListenerNetwork) || isLocatingPossible;

        fixAgeTimer = new Timer();
        fixAgeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread; the check is posted to the UI thread, where
                // draw reads isLastLocation.
                myView.mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Example: a last fix at 0 and a tick at 31000 gives 31000 > 30000, so the
                        // data counts as last location. The first tick comes after 1 s.
                        if (System.currentTimeMillis() - timeOfLastFix > MAX_AGE_OF_FIX) isLastLocation = true;
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Seeds the values from the provider's last known location while nothing newer is known.
     * Without permission or provider nothing is requested.
     */
    private boolean requestUpdates(String provider, LocationListener listener) {
        try {
            Location last = locationManager.getLastKnownLocation(provider);
            // Seeds only while the data is stale, and only when nothing was received or this
            // location is newer; a network location older than a seeded GPS one is skipped.
            if (last != null && isLastLocation && (!didReceiveAnyData || last.getTime() > timeOfLastFix)) {
                setLocation(last, LocationManager.GPS_PROVIDER.equals(provider), true);
            }
            // Asks for updates at least 1000 ms apart, with a minimum distance of 0 m.
            locationManager.requestLocationUpdates(provider, 1000, 0, listener);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void setLocation(Location location, boolean isFromGps, boolean isLast) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        currentValuesAreFromGps = isFromGps;
        isLastLocation = isLast;
        didReceiveAnyData = true;
        // A live fix is timed on arrival, so the age timer counts from then; a last known location
        // keeps its own time, so an old one is already stale.
        timeOfLastFix = isLast ? location.getTime() : System.currentTimeMillis();
    }

    public boolean checkIfDataIsAvailable() {
        // Live data always counts; stale data counts only with SharedPref.IS_GEO_USE_LAST_LOCATION
        // set.
        return didReceiveAnyData && (!isLastLocation || SharedPref.IS_GEO_USE_LAST_LOCATION);
    }

    /**
     * Texts are rebuilt on every frame, since the format settings and the comparison set change
     * without telling this object.
     */
    public void draw(Canvas canvas) {
        if (checkIfDataIsAvailable()) {
            textGeoLat = createGeoString(latitude, true);
            textGeoLong = createGeoString(longitude, false);
            // For example "Last GPS position" or "Network position".
            textSource = (isLastLocation ? "Last " : "") + (currentValuesAreFromGps ? "GPS" : "Network") + " position";
        } else {
            textGeoLat = "";
            textGeoLong = "";
            textSource = isLocatingPossible ? "Searching position" : "No position access";
        }
        MyDataSet ds = MainActivity.INSTANCE.myCurrentComparisonDataSet;
        // ds is read only when checkIfShowDataSet is true; otherwise the comparison texts keep
        // their previous values.
        if (MainActivity.INSTANCE.checkIfShowDataSet()) {
            // A stored coordinate of exactly 0 is shown as "-".
            textGeoLatCompData = ds.latitude == 0 ? "-" : createGeoString(ds.latitude, true);
            textGeoLongCompData = ds.longitude == 0 ? "-" : createGeoString(ds.longitude, false);
        }

        if (SharedPref.IS_ALT_LAYOUT) geoAltDrawable.draw(canvas);
        else geoDrawable.draw(canvas);
    }

    /**
     * Absolute value with hemisphere letter, as decimal degrees (IS_GEO_DECIMAL_DEGREE) or as
     * degrees, minutes and seconds to a tenth.
     */
    public static String createGeoString(double coord, boolean isLatitude) {
        // The sign is carried by the hemisphere letter, so only the magnitude is formatted.
        double abs = Math.abs(coord);
        String text;
        if (SharedPref.IS_GEO_DECIMAL_DEGREE) {
            text = String.format(Locale.US, "%.5f\u00B0", abs);
        } else {
            // Rounds once to tenths of a second (36000 per degree), so the carries stay in
            // integers and the seconds never print as 60.0; for example 48.1234 gives 1732442,
            // which prints as 48°07'24.2".
            long tenthsOfSeconds = Math.round(abs * 36000);
            text = String.format(Locale.US, "%d\u00B0%02d'%04.1f\"", tenthsOfSeconds / 36000, (tenthsOfSeconds / 600) % 60, (tenthsOfSeconds % 600) / 10.0);
        }
        int letter;
        // Negative values take S or W; zero and positive values take N or O.
        if (isLatitude) letter = coord < 0 ? R.string.S : R.string.N;
        else letter = coord < 0 ? R.string.W : R.string.O;
        return text + " " + MainActivity.INSTANCE.getString(letter);
    }
}
