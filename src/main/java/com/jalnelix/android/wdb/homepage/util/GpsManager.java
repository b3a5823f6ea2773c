/*
 * Runs one-shot location requests through the Tencent location SDK and keeps the last fix in local
 * storage. requestLocation marks the instance busy, saves the SDK's last known fix and registers
 * the shared listener. The listener's first callback unregisters itself and clears the busy flag,
 * then saves the fix as "longitude,latitude,altitude,city" under loc_info with a timestamp under
 * loc_lasttime, and reports success, unchanged or failure. Results go first to the constructor's
 * callback, then to every callback in the static list that all instances share.
 * getLastKnownLocation reads the saved string back without using the SDK.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.weidian.buyer.util.FileUtil;
import com.fenvolin.weidian.buyer.util.LogUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentLocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位工具
 */
@Deprecated
public class GpsManager {
    private static final Logger logger = LogUtil.getLogger();

    private Context mContext;
    /**
     * Guards requestLocation against overlapping requests; volatile so a reset made on the
     * listener's thread is seen by the next isLocating call.
     */
    private volatile boolean mIsLocating;
    /**
     * The SDK's cached fix taken when the request starts; the listener measures the new fix
     * against it to decide whether the position changed.
     */
    private TencentLocation mLastKnownLocation;
    public interface LocationCallback {
        public void onLocationSuccess(TencentLocation location);
        public void onLocationUnChanged(TencentLocation location);
        public void onLocationFail(String errorMsg);
        public void onLocationException(Exception e);
    }
    private LocationCallback mLocationCallback;
    private long mTimeInterval;
    private int mDisInterval;
    /**
     * Static, so each new instance replaces the listener that stopLocation and setCoordinateType
     * later remove from the SDK.
     */
    private static LocationListener mLocationListener;
    /**
     * Shared by all instances; removeCallbacks empties it for every instance at once.
     */
    private static List<LocationCallback> locationCallbacks = new ArrayList<>();

    public static void addLocationCallback(LocationCallback locationCallback){
        locationCallbacks.add(locationCallback);
    }
    public static void removeCallbacks(){
        locationCallbacks.clear();
    }

    public GpsManager(Context context,LocationCallback locationCallback){
        mContext = context;
        mLocationCallback = locationCallback;
        mLocationListener = new LocationListener();
    }

    /**
     * True when either the GPS or the network provider is switched on.
     */
    public static boolean isEnable(Context context){
        LocationManager locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSProviderEnable = locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetProviderEnable = locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return (isGPSProviderEnable || isNetProviderEnable);
    }

    public static class LastKnownLocation {
        public double longitude;
        public double latitude;
        public String city;
    }

    /**
     * Index 3 is the city because the listener saves longitude, latitude, altitude and city in
     * that order, so altitude is skipped. Any exception is swallowed. A missing or empty value
     * gives null, but loc is created before parsing, so a failure partway through returns an
     * object holding only the fields set so far. For example, a two-field string returns both
     * coordinates with a null city.
     */
    public static LastKnownLocation getLastKnownLocation() {
        LastKnownLocation loc = null;
        try {
            String info = FileUtil.loadString(HomeUtil.getAppContext(), "loc_info");
            if (!TextUtils.isEmpty(info)) {
                String[] arr = info.split(",");
                if (arr.length > 1) {
                    loc = new LastKnownLocation();
                    loc.longitude = Double.parseDouble(arr[0]);
                    loc.latitude = Double.parseDouble(arr[1]);
                    loc.city = arr[3];
                }
            }
        } catch (Exception e) {

        }
        return loc;
    }

    public boolean isLocating() {
        return mIsLocating;
    }

    public void requestLocation(long timeInterval, int disInterval) {
        // A call made while a request is pending returns at once, and its interval arguments are
        // dropped.
        if (isLocating()) {
            return;
        }

        mIsLocating = true;
        // The intervals are only read later, when the listener compares the new fix with
        // mLastKnownLocation.
        mTimeInterval = timeInterval;
        mDisInterval = disInterval;
        try {
            TencentLocationManager locationManager = TencentLocationManager.getInstance(mContext);
            mLastKnownLocation = locationManager.getLastKnownLocation();
            TencentLocationRequest request = TencentLocationRequest.create();
            request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
            locationManager.requestLocationUpdates(request,mLocationListener);
        } catch (Exception e) {
            // Clearing the flag lets a later call retry; the exception goes to the instance
            // callback, then to each shared callback in list order.
            logger.e("startLocation exception", e);
            mIsLocating = false;
            if(mLocationCallback!=null){
                mLocationCallback.onLocationException(e);
            }
            if(locationCallbacks!=null){
                for(int i=0;i<locationCallbacks.size();i++){
                    locationCallbacks.get(i).onLocationException(e);
                }
            }
        }
    }

    /**
     * Reaches the SDK through the passed context, not mContext, and clears the busy flag even if
     * removal threw.
     */
    public void stopLocation(Context context) {
        try {
            if(mLocationListener!=null) {
                TencentLocationManager locationManager = TencentLocationManager.getInstance(context);
                locationManager.removeUpdates(mLocationListener);
            }
        } catch (Exception e) {
            logger.e("stopLocation exception", e);
        }
        mIsLocating = false;
    }

    private class LocationListener implements TencentLocationListener {
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            try {
                TencentLocationManager locationManager = TencentLocationManager.getInstance(mContext);
                // Removing the listener after its first callback means each request delivers at
                // most one result.
                locationManager.removeUpdates(this);
            } catch (Exception e) {
                logger.e("stopLocation exception", e);
            }
            mIsLocating = false;
            if (error == TencentLocation.ERROR_OK) {
                boolean isLocChanged = true;
                // The timestamp read here is from the previous fix, before it is overwritten
                // below. Example: with mTimeInterval 60000 and a fix saved 30000 ms ago, a
                // distance below mDisInterval reports unchanged. Reaching either limit, or having
                // no SDK fix at request time, counts as changed.
                long lastTime = FileUtil.loadLong(mContext, "loc_lasttime");
                // 距上次定位时间和距离都未超过间隔时视为未变化
                if (mLastKnownLocation != null
                        && System.currentTimeMillis() - lastTime < mTimeInterval && location != null
                        && TencentLocationUtils.distanceBetween(mLastKnownLocation, location) < mDisInterval) {
                    isLocChanged = false;
                }
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                double altitude = location.getAltitude();
                String city = location.getCity();

                // A null city becomes the text "null" through concatenation, and
                // getLastKnownLocation returns that text as is.
                String info = longitude + "," + latitude + "," + altitude + "," + city;
                FileUtil.saveString(mContext, "loc_info", info);
                // Saved in both branches, so an unchanged result still refreshes the timestamp
                // that the next comparison uses.
                FileUtil.saveLong(mContext, "loc_lasttime", System.currentTimeMillis());
                logger.d("Location OK! longitute:" + longitude + ", latitude:" + latitude + ", altitude" + altitude);
                if (!isLocChanged) {
                    if(mLocationCallback!=null){
                        mLocationCallback.onLocationUnChanged(location);
                    }
                    if(locationCallbacks!=null){
                        for(int i=0;i<locationCallbacks.size();i++){
                            locationCallbacks.get(i).onLocationUnChanged(location);
                        }
                    }
                } else {
                    if(mLocationCallback!=null){
                        mLocationCallback.onLocationSuccess(location);
                    }
                    if(locationCallbacks!=null){
                        for(int i=0;i<locationCallbacks.size();i++){
                            locationCallbacks.get(i).onLocationSuccess(location);
                        }
                    }
                }
            } else {
                // On a non-OK error code nothing is saved, and the SDK's reason text goes to the
                // callbacks.
                logger.d("Location FAILED!");
                if(mLocationCallback!=null){
                    mLocationCallback.onLocationFail(reason);
                }
                if(locationCallbacks!=null){
                    for(int i=0;i<locationCallbacks.size();i++){
                        locationCallbacks.get(i).onLocationFail(reason);
                    }
                }
            }
        }

        @Override
        public void onStatusUpdate(String s, int i, String s1) {

        }
    }

    /**
     * Acts only when the type differs, and it first unregisters the shared listener. A pending
     * request then delivers no result, and no instance's busy flag is reset here.
     */
    public static void setCoordinateType(int coordinateType,Context context){
        try {
            TencentLocationManager locationManager = TencentLocationManager.getInstance(context);
            int originalType = locationManager.getCoordinateType();
            if(originalType!=coordinateType){
                if(mLocationListener!=null) {
                    locationManager.removeUpdates(mLocationListener);
                }
                locationManager.setCoordinateType(coordinateType);
            }
        } catch (Exception e) {
            logger.e("set coordinate type exception", e);
        }
    }
}
