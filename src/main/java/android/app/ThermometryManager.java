/*
 * Declares a thermometry API with a temperature message holding ambient and body readings, key ids
 * and a completion callback. Each method does nothing or returns a fixed 0, -1 or false, so the
 * listener is never called and no power or calibration order is enforced.
 */
package android.app;

import android.content.Context;

public class ThermometryManager
{

    /**
     * An inner, non-static class, so creating one needs an enclosing ThermometryManager instance.
     */
    public class TemperatureMessage
    {
        public float AmbientTemperature;
        public float BodyTemperature;
    }


    public static final int LEFTSCANKEY = 0;

    public static final int RIGHTSCANKEY = 1;

    public static final int CENTERSCANKEY = 2;

    public static final int F1KEY = 3;

    public static final int F2KEY = 4;

    public static final int ENTERKEY = 6;

    public static final int ESCKEY = 8;

    public ThermometryManager(Context context) {
    }



    public int getdect() {
        return 0;
    }




    public int getThermometryKey() {
        return -1;
    }

    public void setThermometryKey(int keycode){

    }

    public boolean Calibrating(int value) {

        return false;
    }


    public boolean setEmissivity(int value) {

        return false;
    }

    public interface ThermometryCallBack {
        public void onTestCompelete(ThermometryManager.TemperatureMessage message);
    }


    public void setThermometryListenner(ThermometryCallBack back) {

    }


    public int getCalibrating() {

        return 0;
    }

    public void sendNfcString(String data){

    }

    public void PowerOn(){
    }
    public void PowerOff(){
    }
    public void TakeTemperature(){

    }
}
