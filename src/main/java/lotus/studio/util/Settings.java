/*
 * Persists a few app flags in the default shared preferences: first run, mirror image, camera
 * flash mode, watermark on or off, and watermark index. Each setter writes one key and commits at
 * once, and each getter reads it back with a fixed default. All access goes through one lazily
 * built shared instance.
 */
package lotus.studio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;

public class Settings {

    private String PRE_IS_FIRST = "is_first";
    private String PRE_CAMERA_FLASH_MODE = "camera_flash_mode";
    private String PRE_IS_WATERMARK = "is_watermark";
    private String PRE_WATERMARK_INDEX = "watermark_index";
    private String PRE_IS_MIRROR = "is_mirror";

    private static Settings store = null;
    private SharedPreferences pref;

    private Settings(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Builds the instance on the first call only; later calls ignore their context and return that
     * same object.
     */
    public static Settings getInstance(Context context) {
        if (store == null) {
            store = new Settings(context);
        }
        return store;
    }

    public void setIsFirst(boolean val) {
        // commit writes to storage synchronously before returning.
        pref.edit().putBoolean(PRE_IS_FIRST, val).commit();
    }

    public boolean getIsFirst() {
        return pref.getBoolean(PRE_IS_FIRST, false);
    }

    public void setIsMirrorImage(boolean val) {
        pref.edit().putBoolean(PRE_IS_MIRROR, val).commit();
    }

    public boolean getIsMirrorImage() {
        return pref.getBoolean(PRE_IS_MIRROR, false);
    }

    public void setCameraFlashMode(String val) {
        pref.edit().putString(PRE_CAMERA_FLASH_MODE, val).commit();
    }

    public String getCameraFlashMode() {
        // Falls back to auto flash mode when no value was saved.
        return pref.getString(PRE_CAMERA_FLASH_MODE, Camera.Parameters.FLASH_MODE_AUTO);
    }

    public void setIsWatermark(boolean val) {
        pref.edit().putBoolean(PRE_IS_WATERMARK, val).commit();
    }

    public boolean getIsWatermark() {
        // The watermark defaults to on, unlike the other flags, which default to false.
        return pref.getBoolean(PRE_IS_WATERMARK, true);
    }

    public void setWatermarkIndex(int index) {
        pref.edit().putInt(PRE_WATERMARK_INDEX, index).commit();
    }

    public int getWatermarkIndex() {
        return pref.getInt(PRE_WATERMARK_INDEX, 0);
    }


}
