package com.milerel.kclientlibv40;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/** A helper class to track the most recent location. */
public class LocationTracker implements LocationListener
    {

    /**
     * Written from the listener callback thread and read by waiting threads, so it is volatile; a
     * null value means no location has been received since the last clear.
     */
    private volatile Location   lastLocation = null;
    /**
     * Updated by the provider enable and disable callbacks; it starts as true until a disable
     * callback arrives.
     */
    private volatile boolean    providerEnabled = true;

    public LocationTracker()
        {
        lastLocation = null;
        return;
        }


    // IMPLEMENT THE LOCATION LISTENER INTERFACE

    @Override
    public void onLocationChanged(Location location)
        {
        // The first location is stored without a lock because there is no object yet to
        // synchronize on.
        Location current = lastLocation;
        if (current == null)
            lastLocation = new Location(location);
        else
            {
            // The lock is on the current location object, so a reader that holds it keeps its
            // snapshot while the field is replaced by a new copy.
            synchronized (current)
                {
                lastLocation = new Location(location);
                }
            }

        return;
        }

    @Override
    public void onProviderDisabled(String s)
        {
        providerEnabled = false;
        return;
        }

    @Override
    public void onProviderEnabled(String s)
        {
        providerEnabled = true;
        return;
        }

    @Override
    public void onStatusChanged(String s, int i, Bundle b)
        {
        return;
        }


    // DELETE THE LAST LOCATION

    public void clearLocation()
        {
        Location current = lastLocation;
        if (current != null)
            {
            synchronized (current)
                {
                lastLocation = null;
                }
            }

        return;
        }

    /**
     * Returns 2 and fills all six results when a location is held, or 0 and leaves the results
     * unchanged when it is not. Altitude, speed, bearing and accuracy become an empty string when
     * the location lacks them.
     */
    public int fillLocation(SmsResult longitude, SmsResult latitude, SmsResult altitude, SmsResult speed, SmsResult bearing, SmsResult accuracy)
        {
        // if we have a current location
        Location current = lastLocation;
        if (current != null)
            {
            // guard against a concurrent update of the location
            synchronized (current)
                {
                // fill the caller-provided result objects with the component values of the current location
                longitude.value = CUtil.DoubleToString(current.getLongitude() * CDadosCarregados.coordinateFactor, 19, 9);
                // Coordinates are scaled by the shared coordinate factor before formatting, while
                // the other values are formatted unscaled.
                latitude.value = CUtil.DoubleToString(current.getLatitude() * CDadosCarregados.coordinateFactor, 19, 9);

                if (current.hasAltitude())
                    altitude.value = CUtil.DoubleToString(current.getAltitude(), 19, 9);
                else
                    altitude.value = "";

                if (current.hasSpeed())
                    speed.value = CUtil.DoubleToString(current.getSpeed(), 19, 9);
                else
                    speed.value = "";

                if (current.hasBearing())
                    bearing.value = CUtil.DoubleToString(current.getBearing(), 19, 9);
                else
                    bearing.value = "";

                if (current.hasAccuracy())
                    accuracy.value = CUtil.DoubleToString(current.getAccuracy(), 19, 9);
                else
                    accuracy.value = "";
                }

            return(2);
            }
        else
            return(0);
        }

    /**
     * Polls every 0.5 second until the timeout in milliseconds runs out. Returns 1 when this
     * tracker gets a location while a second listener is present, 2 when only this tracker is used
     * or when the second listener gets a location, and 0 on timeout.
     */
    public int waitForLocation(int timeout,
                               SmsResult longitude, SmsResult latitude,
                               SmsResult altitude, SmsResult speed, SmsResult bearing, SmsResult accuracy,
                               LocationTracker locationProviderListener, String locationProviderName)
        {
        // clear out any previous location
        clearLocation();

        // get the location services manager
        LocationManager locationProviderSvc;

        // No system location service is fetched without an activity and a non-empty provider name,
        // and that turns off the last-known fallback.
        if (CDadosCarregados.mainActivity != null && !locationProviderName.equals(""))
            locationProviderSvc = (LocationManager)CDadosCarregados.mainActivity.getSystemService(Context.LOCATION_SERVICE);
        else
            locationProviderSvc = null;

        // Clearing the second listener too means only fixes that arrive after this call can end
        // the wait.
        if (locationProviderListener != null)
            locationProviderListener.clearLocation();

        // wait for the specified number of milliseconds for a location
        long startTime, time;

        startTime = CUtil.tickCount();
        time = CUtil.tickCount();
        int count = 0;
        // A timeout of zero or less returns 0 at once, without checking for a location.
        while (time - startTime < timeout)
            {
            // if we have a location, fill the result objects and return success
            Location current = lastLocation;
            if (current != null)
                {
                // guard against a concurrent update of the location
                synchronized (current)
                    {
                    // fill the caller-provided result objects with the component values of the current location
                    longitude.value = CUtil.DoubleToString(current.getLongitude() * CDadosCarregados.coordinateFactor, 19, 9);
                    latitude.value = CUtil.DoubleToString(current.getLatitude() * CDadosCarregados.coordinateFactor, 19, 9);

                    if (current.hasAltitude())
                        altitude.value = CUtil.DoubleToString(current.getAltitude(), 19, 9);
                    else
                        altitude.value = "";

                    if (current.hasSpeed())
                        speed.value = CUtil.DoubleToString(current.getSpeed(), 19, 9);
                    else
                        speed.value = "";

                    if (current.hasBearing())
                        bearing.value = CUtil.DoubleToString(current.getBearing(), 19, 9);
                    else
                        bearing.value = "";

                    if (current.hasAccuracy())
                        accuracy.value = CUtil.DoubleToString(current.getAccuracy(), 19, 9);
                    else
                        accuracy.value = "";

                    // return success: 1 when a second listener was given, otherwise 2
                    if (locationProviderListener != null)
                        return(1);
                    else
                        return(2);
                    }
                }

            // if a second listener was given, check it as well
            if (locationProviderListener != null)
                {
                // check for the location
                if (locationProviderListener.fillLocation(longitude, latitude, altitude, speed, bearing, accuracy) != 0)
                    {
                    return(2);
                    }
                }

            // on the 5th attempt, fall back to the provider's last known location
            ++count;
            // The fallback is tried only once, on the fifth pass, which is about two seconds in.
            if (count == 5 && !locationProviderName.equals("") && locationProviderSvc != null)
                {
                try
                    {
                    Location nowLocation = locationProviderSvc.getLastKnownLocation(locationProviderName);

                    if (nowLocation != null)
                        {
                        // if the location is less than 40 seconds old
                        if (System.currentTimeMillis() - nowLocation.getTime() < 40000L)
                            {
                            // A recent fix is stored where the next pass will read it, in the
                            // second listener when one is given, so the return code matches the
                            // path that found it.
                            if (locationProviderListener != null)
                                locationProviderListener.lastLocation = nowLocation;
                            else
                                lastLocation = nowLocation;
                            // Skips the sleep so the next pass reports the stored fix at once.
                            continue;
                            }
                        }
                    }
                catch (Exception e)
                    {
                    }
                }

            // wait 0.5 second and try again
            CUtil.sleep(500);
            time = CUtil.tickCount();
            }

        // return a failure
        return(0);
        }

    }
