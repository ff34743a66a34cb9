/*
 * Stand-in for the phone's Nokia UI API (not served by any registry): the backlight and the
 * vibrator are a device's, so these calls have no effect here.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    public static void setLights(int light, int level) {
    }

    public static void startVibra(int frequency, long duration) {
    }
}
