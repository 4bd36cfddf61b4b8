/*
 * Exposes native switches for UHF, identity and scanner power and control lines from the
 * SerialPortHc library. Check isAvailable first, because a native call without the library throws
 * UnsatisfiedLinkError.
 */
package com.hc.so;

public class HcPowerCtrl {
    private static boolean loaded = false;

    public static boolean isAvailable() {
        return loaded;
    }

    static {
        // Any load failure is caught, so class initialization still succeeds and loaded stays
        // false.
        try {
            System.loadLibrary("SerialPortHc");
            loaded = true;
        } catch (Throwable ignored) {
            loaded = false;
        }
    }

    public native void uhfPower(int state);

    public native void uhfCtrl(int state);

    public native void identityPower(int state);

    public native void identityCtrl(int state);


    public native void scanTrig(int state);

    public native void scanPower(int state);

    public native void scanWakeup(int state);

    public native void scanPwrdwn(int state);
}
