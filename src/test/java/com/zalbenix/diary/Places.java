package com.zalbenix.diary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Where the test's device is: its last known position, and the address the phone's address service (Geocoder,
 * which this shadow stands for) gives for it. A test class: {@code @Config(shadows = Places.class)}.
 */
@Implements(Geocoder.class)
public class Places {

    private static volatile Address here;

    /** Puts the device at a position of the address given (its line, province, city and district). */
    static void at(double latitude, double longitude, String line, String province, String city, String district) {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, line);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        here = address;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        if (here != null && maxResults > 0) {
            found.add(here);
        }
        return found;
    }
}
