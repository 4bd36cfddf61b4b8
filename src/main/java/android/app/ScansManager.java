/*
 * Declares a scanner-service API as public constants and methods. The constants cover scan-key
 * codes, device model ids, OCR template ids 0 to 6 and barcode type ids 0 to 22. Every method
 * either does nothing or returns a fixed value (-1, 0, 1, 2, false, null or a new empty map). So
 * no call changes what a later call returns, and no call order is required. The 125K callback
 * interface is the only path for asynchronous data, but nothing in the class invokes it.
 */
package android.app;

import android.content.Context;
import android.content.IntentFilter;

import java.util.HashMap;

public class ScansManager
{

    /**
     * Receives a completed 125K read either as text or as raw bytes; set125kOnCompeleteListenner
     * accepts an instance but has an empty body, so this class never calls either method.
     */
    public interface W125KCallBack {

        public void on125KStringCodedataCompelete(String data);

        public void on125kArrayCodedataCompelete(byte[] data);

    }

    /**
     * Each scan key has one code at the Linux input layer and one at the Android layer; Android is
     * Linux plus 51 for left and right (235 to 286, 236 to 287) but plus 49 for MDL (242 to 291),
     * so no single offset converts between them.
     */
    public static final int LEFTSCAN_LINUX_KECODE = 235; /* Left physical key linux */

    public static final int LEFTSCAN_ANDROID_KEYCODE = 286; /* Left physical key for android */

    public static final int RIGHTSCAN_LINUX_KECODE = 236; /* Right physical key for linux */

    public static final int RIGHTSCAN_ANDROID_KEYCODE = 287; /* Right physical key for android */

    public static final int LKSCAN_LINUX_KEYCODE = 242; /* MDL keycoe for linux */

    public static final int LKSCAN_ANDROID_KEYCODE = 291; /* MDL keycode for android */

    /**
     * android.scanservice.action.UPLOAD_125KCODE_DATA_CALLBACK
     */
    private static final String W125K_DATA_CALLBACK = "android.scanservice.action.UPLOAD_125KCODE_DATA_CALLBACK";

    /**
     * Public and never assigned in this class, so it stays null unless a caller sets it directly.
     */
    public Context mContext;

    private W125KCallBack mW125KCallBack = null;

    /**
     * This flag and the filter below start as false and null, and no method in the class changes
     * them.
     */
    private boolean isinitfiler = false;

    private IntentFilter filter = null;

    /**
     * Device model ids; getDeviceModelName returns a String (here null) and setDeviceModelName
     * takes a String, so these ints pass through neither method.
     */
    public static final int DEFAULT = 0;
    public static final int LC8000 = 1;

    public static final int IDATAA25 = 2;
    public static final int HS5050 = 3;
    public static final int SMDevice = 4;

    //OCR templates
    public static final int OCR_CLOSE = 0;
    /**
     * Template ids for setOcrTemplate; OCR_CLOSE (0) is also the value getOcrTemplate always
     * returns.
     */
    public static final int OCR_ISBN = 1;
    public static final int OCR_MICRE13B = 2;
    public static final int OCR_PASSPORT = 3;
    public static final int OCR_PRICEFIELD = 4;
    public static final int OCR_IDENTITYCARD = 5;
    public static final int OCR_HKMC_PASS = 6;

    //Barcode types
    public static final int CODABAR = 0;
    /**
     * Barcode type ids run consecutively from CODABAR at 0 to DOTCODE_TYPE at 22 and are the type
     * argument of setCodeSetting, getCodeSetting and the broadcast-setting methods.
     */
    public static final int CODE_11 = 1;
    public static final int CODE_39 = 2;
    public static final int CODE_93 = 3;
    public static final int CODE_128 = 4;
    public static final int CS1_128 = 5;
    public static final int ENA8_JAN8 = 6;
    public static final int ENA13_JNA13 = 7;
    public static final int ITF = 8;
    public static final int MSI = 9;
    public static final int POSTAL = 10;
    public static final int COMPOSITE = 11;
    public static final int UPC_A = 12;
    public static final int UPC_E = 13;
    public static final int MISCRO_PDF417 = 14;
    public static final int PDF417 = 15;
    public static final int AZTEC = 16;
    public static final int DATA_MATRIX = 17;
    public static final int HANXIN = 18;
    public static final int MAXICODE = 19;
    public static final int QR_CODE = 20;
    public static final int DATA_MATRIX_INVERSE = 21;
    public static final int DOTCODE_TYPE = 22;
    /**
     * One past the last type id, so it equals the number of types (23) and bounds a loop such as
     * for (t = 0; t < TYPE_MAX; t++).
     */
    public static final int TYPE_MAX = 23;


    /**
     *
     * startScan
     * <p>Enable  scan key </p>
     * <p>Then you can pres the scan key to scan bar code </p>
     *
     */
    public int startScan(){
        // Returns -1 with no effect, the same value stopScan and openScan give, so the result does
        // not distinguish success from failure.
        return -1;
    }
    /**
     *
     * stopScan
     * <p>Disable scan key </p>
     * <p>The scan key is not available </p>
     *
     */
    public int stopScan(){
        return -1;
    }

    /**
     *
     * openScan
     * @param enable
     * <p> True  The scan service will auto restartScan  after scan compelete </p>
     * <p> False The scan service will  auto stopScan  after scan compelete</p>
     * <p> default value is false </p>
     */
    public int openScan(boolean enable){

        // The enable flag is ignored; isOpenScan keeps returning false after any call.
        return  -1;
    }

    public boolean isOpenScan(){
        return false;
    }

    /**
     *
     * Set the left key code. <p>
     * int keycode  The left key code <p>
     *
     */
    public void setLeftKey(int keycode){
        // The keycode is discarded, so getLeftKey returns -1 rather than the value set or
        // LEFTSCAN_ANDROID_KEYCODE.
        return ;
    }

    /**
     *
     * Get the left key code.  <p>
     *
     *
     */
    public int getLeftKey(){
        return -1;
    }

    /**
     *
     * Set the right key code.  <p>
     * int keycode The right key code <p>
     *
     */
    public void setRightKey(int keycode){
        // Like setLeftKey, the keycode is dropped and getRightKey stays at -1.
        return ;
    }

    /**
     *
     * Get the right key code.  <p>
     *
     */
    public int getRightKey(){
        return -1;
    }

    public void setSpecialKeycode(int keycode){
    }
    public void setQuictStartAppPackageName(String packagename){
    }
    public String getQuictStartAppPackageName(){
        // Returns null whatever setQuictStartAppPackageName was given, so callers must check for
        // null before using the name.
        return null;
    }


    /**
     * OutPut format
     * tab type "0000"
     * enter type "0001"
     * None "0002"
     * Space "0003"
     *
     *
     * @param mode
     */
    public void setSuffix(String mode){

    }
    /**
     * Returns null, not one of the four-digit codes listed for setSuffix.
     */
    public String getSuffix(){

        return null;
    }

    /**
     * Output Prefix
     * Dis   Disable
     * @param mode
     */
    public void setPrefix(String mode){
    }
    /**
     * Returns null, not a mode string such as Dis, whatever setPrefix received.
     */
    public String getPrefix(){
        return null;
    }


    public String getDeviceModelName(){

        return  null;
    }

    /**
     * 1  Store Data
     * 2  Broacast
     * 4  Key Board Mode
     * @param mode
     */

    public void setInputMode(int mode){

    }
    public int getInputMode(){

        // Always 0, which matches none of the mode values 1, 2 and 4 listed above setInputMode.
        return 0;
    }

    public void setScannerTimeout(int ScannerTimeout){

    }

    /**
     * Reports 2 regardless of what setScannerTimeout received.
     */
    public int getScannerTimeout(){
        return 2;
    }

    public void setKeyboardMode(int mode){ }
    /**
     * Reports 1 regardless of setKeyboardMode.
     */
    public int getKeyboardMode(){

        return 1;
    }

    /**
     * Has no body, so it restores nothing; each getter already returns its fixed value.
     */
    public void reset(){


    }

    /**
     * illPowerLevel 0~2
     *
     * @param level
     */
    public void setIllPowerLevel(int level){ }

    /**
     * Returns 2, the top of the 0 to 2 range documented for setIllPowerLevel.
     */
    public int getIllPowerLevel(){

        return 2;
    }


    /**
     *  leftCut  Input
     *  rightCut Input
     *
     */
    public void setLeftCut(String leftCut){ }

    public void setRightCut(String rightCut){ }

    /**
     * The cuts are set as strings but read back as ints; both getters return 0 and the strings
     * passed in are not kept.
     */
    public int getLeftCut(){ return 0;}

    public int getRightCut(){

        return 0;
    }




    /**
     *
     * 0~2
     * @param value
     */
    public void setFnMode(int value){}

    /**
     * Returns 0, the bottom of the 0 to 2 range documented for setFnMode.
     */
    public int getFnMode(){
        return 0;
    }


    public void setLedNotify(boolean led){ }

    public boolean getLedNotify(){

        return false;
    }


    /**
     *    Tip Audio Mode
     *   interval 0,   index 1
     * @param value
     */
    public void setTipAudioMode(int value){ }

    /**
     * Returns 0, which the comment above maps to interval mode.
     */
    public int getTipAudioMode(){

        return 0;
    }

    /**
     *  DecodeTip Audio
     *
     * @param value
     */
    public void setDecodeTipAudio(boolean value){ }

    public boolean getDecodeTipAudio(){

        return  false;
    }

    /**
     *    Decode Tip Vibrator
     * @param value
     */
    public void setDecodeTipVibrator(boolean value){ }

    public boolean getDecodeTipVibrator(){

        return false;
    }

    /**
     *  DecodeEncode
     *  GBK 0  UTF 1
     * @param value
     */
    public void setDecodeEncode(int value){ }

    /**
     * Returns 1, which the comment above maps to UTF, whatever setDecodeEncode received.
     */
    public  int getDecodeEncode(){ return 1; }

    /**
     * KeyCode extras
     *
     * @param value
     */
    public void setExtras(int value){ }

    public int getExtras(){
        return 0;
    }

    /**
     *
     * enterdetal
     * @param value
     */
    public void setEnterDetal(int value){ }

    public int getEnterDetal(){
        return 0;
    }

    /**
     *
     * persis mode
     * @param bool
     */
    public void setPersistMode(boolean bool){ }

    public boolean getPersistMode(){

        return false;
    }

    /**
     *
     * persis  Timeout
     * @param value
     */
    public void setPersistTimeout(int value){ }
    /**
     * Persist timeout and persist mode both read back as their zero values, 0 and false.
     */
    public int getPersistTimeout(){
        return 0;
    }


    public void SetBroacastName(String value){ }
    public String getBroacastName(){
        // Returns null whatever SetBroacastName received.
        return null;
    }

    public void setFilter(String value){ }

    public String getFilter(){

        return null;
    }


    public void setAim(boolean value){

    }

    public boolean isAimOpen(){

        return  false;
    }

    public void setPOUND2SUBTACE(boolean value){

    }
    public boolean getPOUND2SUBTACE(){
        return false;
    }


    public void setNavigationBarStatus(boolean status){

    }
    public boolean getNavigationBarStatus(){
        return false;
    }

    public void setAllowStatusDrop(boolean status){

    }
    public boolean isAllowStatusDrop(){
        return false;
    }


    public void setAllowInstallApk(boolean status){

    }
    public boolean isAllowInstallApk(){
        return false;
    }

    public void closeSystem5V(){

    }

    public void setOpenRrow(boolean status){

    }

    public boolean getOpenRrow(){

        return false;
    }

    /**
     * Builds a fresh empty map on each call, so the result is never null and a caller's edits
     * affect only that map; setCtpAreaTouch does not fill it.
     */
    public HashMap getCtpAreaTouch(){
        return new HashMap<String, Integer>();
    }

    public void sendSoftScanCodeData(String code){

    }

    public boolean get125kCompletedcard(){

        return false;
    }
    /**
     * The listener is not stored in mW125KCallBack, so its callbacks never fire through this
     * class.
     */
    public void set125kOnCompeleteListenner(W125KCallBack back){

    }

    /**
     * Byte-array counterpart of sendSoftScanCodeData; both return without acting on their
     * argument.
     */
    public void sendSoftScanCodeDataArray(byte[] buf){

    }

    public void sendReleaseSoftScan(){

    }

    public void sendInitSoftScan(){

    }

    public void set125kcardLength(int length){

    }

    public int get125kcardLength(){

        return 0;
    }

    public void setOcrTemplate(int value){

    }

    public int getOcrTemplate(){

        return 0;
    }

    public void setCloseAppList(boolean status){

    }

    public boolean isCloseAppList(){

        return false;
    }

    public void setReleaseSoftScan(boolean status){

    }

    public boolean checkoutReleaseSoftScanStatus(){

        return false;
    }

    public void set125kExtras(int value){

    }

    public int get125kExtras(){

        return 0;
    }

    public void setCoveryOlder(boolean status){

    }

    public boolean getCoveryOlder(){

        return false;
    }

    public void setFilterApp(boolean status){

    }

    public boolean isFilterApp(){

        return false;
    }

    public boolean getEnableWindow(){
        return false;
    }

    public void setEnableWindow(boolean status){

    }

    /**
     * Takes an on/off flag and a rectangle as left, top, width and height; all five values are
     * ignored.
     */
    public void setCtpAreaTouch(boolean status, int left, int top, int width, int height){

    }

    public boolean getCtpKeypadSwitch(){

        return false;
    }

    public void setCtpKeypadSwitch(boolean status){

    }

    public void setCodeSetting(int type, int mode){

    }

    /**
     * Returns false for any type, including ids outside 0 to TYPE_MAX - 1, so no barcode type
     * reads as enabled.
     */
    public boolean getCodeSetting(int type){

        return false;
    }

    public boolean getBroacastSetting(int type){

        return false;
    }

    public void setBroacastSetting(int type, int value){

    }

    public boolean getEnableOcrIdCard(){

        return false;
    }

    public void setEnableOcrIdCard(boolean status){

    }

    /**
     * Returns false for every string, including null, so any check gated on this result fails.
     */
    public boolean checkApplicationLicenseKey(String str){

        return false;
    }

    public void setDeviceModelName(String str){

    }

    public void setCustomID(int id){

    }

    /**
     * setCustomID takes an int but this getter returns a String, and here it is always null.
     */
    public String getCustomID(){

        return null;
    }

    public boolean get125kStatus(){

        return false;
    }

    public void set125kStatus(boolean status){

    }

    public int get125kOutputmodule(){

        return 0;
    }

    public void set125kOutputmodule(int value){

    }

    public int get125kOutputmode(){

        return 0;
    }

    public void set125kOutputmode(int value){

    }

    public void set125kCompletedcard(boolean status){

    }

    public void openScreenMode(boolean status){

    }

    public boolean isScreenMode(){

        return false;
    }

    /**
     * Returns 0 and has no setter; it does not read any setting tied to the DATA_MATRIX_INVERSE
     * type id.
     */
    public int getDataMatrixInverse(){

        return 0;
    }

    public boolean isReportScanKey(){

        return false;
    }

    public void setReportScanKey(boolean status){

    }

    public boolean isEnterTestIR(){

        return false;
    }

    public void setEnterTestIr(boolean status){

    }

    public boolean isDisplayApplistToWorkspace(){

        return false;
    }

    public void setDisplayApplistToWorkspace(boolean status){

    }
}
