/*
 * Opens a serial device through native code in SerialPortHc and returns its FileDescriptor for
 * wrapping in streams; isAvailable tells whether the library loaded.
 */
package com.hc.so;

import java.io.FileDescriptor;

public class SerialPort {

    private static boolean loaded = false;

    public static boolean isAvailable() {
        return loaded;
    }

    static {
        try {
            System.loadLibrary("SerialPortHc");
            loaded = true;
        } catch (Throwable ignored) {
            loaded = false;
        }
    }

    public SerialPort() {
    }

    /*
     * Open device
     */
    public FileDescriptor openPort(String serialPort, int baudrate) {
        // Passes zero flags, so callers of this method cannot set open flags.
        return open(serialPort, baudrate, 0);
    }

    /*
     * Open device
     */
    protected native FileDescriptor open(String serialPort, int baudrate, int flags);
}
