package com.evralix.buyhelper.location;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;

import com.evralix.buyhelper.Utils;

import java.util.List;
import java.util.Locale;

/**
 * Wraps the device's last known position, captured once, and reverse-geocodes it into the name of
 * its city.
 */
public class Location {
    private Activity activity = null;
    private LocationManager lm = null;
    private android.location.Location location = null;

    public Location(Activity a) {
        activity = a;
        lm = (LocationManager) activity
                .getSystemService(Context.LOCATION_SERVICE);
        // The fix is read only here; getCity always uses this snapshot, never a fresh reading.
        location = getLocation(lm);
    }

    /**
     * Throws NullPointerException when neither provider had a cached fix. Returns "" when the
     * geocoder finds nothing or fails, and null when the address names no city; a failure also
     * shows a toast.
     */
    public String getCity() throws NullPointerException {
        double locationLatitude = location.getLatitude();
        double locationLongitude = location.getLongitude();
        String retaddr = "";
        try {
            Geocoder gc = new Geocoder(activity, Locale.CHINA);
            List<Address> addresses = gc.getFromLocation(
                        //纬度
                        locationLatitude,
                        //经度
                        locationLongitude,
                        1);

            if (addresses.size() > 0) {
                retaddr = addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            Utils.DisplayToast(activity, "无法定位当前城市,异常信息:" + e.toString());
            e.printStackTrace();
        }
        return retaddr;
    }

    // 优先使用GPS定位，失败时使用网络定位
    private android.location.Location getLocation(LocationManager lm) {
        android.location.Location l = null;
        // Only cached fixes are read, so this is null until some provider has reported a position.
        if (l == null) {
            l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        if (l == null) {
            l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        return l;
    }
}
