/*
 * Drives device power and control lines through native methods in the powercntrl library. Each
 * native int method has a boolean overload that maps true to 1 and false to 0, so both forms reach
 * the same native call. The library is loaded with no fallback, so a missing library makes the
 * class unusable instead of being reported through an availability flag as HcPowerCtrl does.
 */
package com.lanletix.powercntrl;

public class PowerControl {

    static {
        // A load failure propagates as UnsatisfiedLinkError from class initialization, and later
        // uses of the class then fail with NoClassDefFoundError.
        System.loadLibrary("powercntrl");
    }

    public native void uhfPower(int state);

    public void uhfPower(boolean enable) {
        uhfPower(enable ? 1 : 0);
    }

    public native void uhfCtrl(int state);

    public void uhfCtrl(boolean enable) {
        uhfCtrl(enable ? 1 : 0);
    }

    public native void fingerPower(int state);

    public void fingerPower(boolean enable) {
        fingerPower(enable ? 1 : 0);
    }

    public native void psamPower(int state);

    public void psamPower(boolean enable) {
        psamPower(enable ? 1 : 0);
    }

    public native void psamCtrl(int state);

    public void psamCtrl(boolean enable) {
        psamCtrl(enable ? 1 : 0);
    }


    public native void irayPower(int state);

    public void irayPower(boolean enable) {
        irayPower(enable ? 1 : 0);
    }

    public native void irayReset(int state);

    public void irayReset(boolean enable) {
        irayReset(enable ? 1 : 0);
    }

    public native void identityPower(int state);

    public void identityPower(boolean enable) {
        identityPower(enable ? 1 : 0);
    }

    public native void identityCtrl(int state);

    public void identityCtrl(boolean enable) {
        identityCtrl(enable ? 1 : 0);
    }


    public native void usbSwitch(int state);

    public void usbSwitch(boolean enable) {
        usbSwitch(enable ? 1 : 0);
    }

    public native void control3p3v(int state);

    public void control3p3v(boolean enable) {
        control3p3v(enable ? 1 : 0);
    }

    public native void control9v(int state);

    public void control9v(boolean enable) {
        control9v(enable ? 1 : 0);
    }
}
