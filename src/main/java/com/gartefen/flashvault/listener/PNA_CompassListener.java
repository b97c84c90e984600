/*
 * Callback that delivers each new azimuth reading as a float.
 */
package com.gartefen.flashvault.listener;

public interface PNA_CompassListener {
    void onNewAzimuth(float azimuth);
}
