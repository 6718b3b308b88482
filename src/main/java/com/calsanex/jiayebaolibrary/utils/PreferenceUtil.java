/*
 * Persists settings in the app's default SharedPreferences, plus the separate "guide_name" and
 * "isFirstLaunch" files. The generic getters and setters pass the caller's id through storeKey or
 * globalStoreKey. As a result, the same id in the two families maps to different entries. User id,
 * token, name and coordinates use fixed plain keys instead. Every write calls commit(), which
 * saves synchronously before returning. When a key is absent, reads fall back to false, "", 0 or
 * 0.0.
 */
package com.calsanex.jiayebaolibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public class PreferenceUtil {

    /**
     * Reads the model from Build and stores nothing.
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * Key for the "global" family: the id with a "::" prefix, passed through HashUtil.md5; the
     * context argument does not change the key.
     */
    private static String globalStoreKey(Context context, String id) {
        return HashUtil.md5("::"+id);
    }

    /**
     * Prefixes the id with "userid::" before hashing, so setString(ctx, "a", v) and
     * setGlobalString(ctx, "a", v) hash different input strings.
     */
    private static String storeKey(Context context, String id) {
        return HashUtil.md5("userid::"+id);
    }


    /**
     * True whenever the hashed key exists, whatever type was stored under it.
     */
    public static boolean hasId(Context context, String id) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .contains(storeKey(context, id));
    }

    public static boolean hasGlobalId(Context context, String id) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .contains(globalStoreKey(context, id));
    }

    /**
     * Wipes the whole default file, meaning both hashed families, user id, token, name and
     * coordinates; the "guide_name" and "isFirstLaunch" files are untouched.
     */
    public static void clear(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                edit().clear().commit();
    }

    /**
     * Removes only the storeKey entry for this id; global entries stay.
     */
    public static void clear(Context context, String id) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                edit().remove(storeKey(context, id)).commit();
    }

    /**
     * "user_id" is stored unhashed, so getString(context, "user_id") looks at a different, hashed
     * key and will not see it.
     */
    public static void setUserId(Context context, String id){
    	PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                edit().putString("user_id", id).commit();
    }
    
    public static String getUserId(Context context){
    	return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                getString("user_id", "");
    }
    
    public static void setUserToken(Context context, String token){
    	PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                edit().putString("user_token", token).commit();
    }
    
    public static String getUserToken(Context context){
    	return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                getString("user_token", "");
    }
    
    public static void setUserName(Context context, String name){
    	PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                edit().putString("user_name", name).commit();
    }
    
    public static String getUserName(Context context){
    	return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                getString("user_name", "");
    }
    
	/**
	 * SharedPreferences has no double type, so the raw 64-bit pattern is kept in a long and
	 * restored bit for bit by getLongitude.
	 */
	public static void setLongitude(Context context, double longitude) {
		PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext())
				.edit()
				.putLong("longitude", Double.doubleToRawLongBits(longitude))
				.commit();
	}

	// 获取用户的经度
	public static double getLongitude(Context context) {
		// doubleToLongBits(0.0) is 0L, so a missing longitude reads back as 0.0.
		return Double.longBitsToDouble(PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext())
				.getLong("longitude", Double.doubleToLongBits(0.0)));
	}

	// 保存用户纬度
	public static void setLatitude(Context context, double latitude) {
		// Uses the same bit-pattern encoding as longitude, under the key "latitude".
		PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext())
				.edit()
				.putLong("latitude", Double.doubleToRawLongBits(latitude))
				.commit();
	}

	// 获取用户的纬度
	public static double getLatitude(Context context) {
		return Double.longBitsToDouble(PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext())
				.getLong("latitude", Double.doubleToLongBits(0.0)));
	}

    /**
     * Reads the hashed key; if another type was stored there, for example by setString,
     * SharedPreferences throws ClassCastException.
     */
    public static boolean getBoolean(Context context, String id) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                getBoolean(storeKey(context, id), false);
    }
    
    public static String getString(Context context, String id) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                getString(storeKey(context, id), "");
    }

    /**
     * The primitive from getLong is autoboxed, so the result is never null and is 0 when the key
     * is absent.
     */
    public static Long getLong(Context context, String id) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                getLong(storeKey(context, id), 0);
    }

    public static int getInt(Context context, String id) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                getInt(storeKey(context, id), 0);
    }

    public static float getFloat(Context context, String id) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                getFloat(storeKey(context, id), 0);
    }

    /**
     * Global counterparts of the getters above; they differ only in using globalStoreKey.
     */
    public static boolean getGlobalBoolean(Context context, String id) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                getBoolean(globalStoreKey(context, id), false);
    }

    public static String getGlobalString(Context context, String id) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                getString(globalStoreKey(context, id), "");
    }

    public static Long getGlobalLong(Context context, String id) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                getLong(globalStoreKey(context, id), 0);
    }

    public static int getGlobalInt(Context context, String id) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                getInt(globalStoreKey(context, id), 0);
    }

    public static float getGlobalFloat(Context context, String id) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                getFloat(globalStoreKey(context, id), 0);
    }

    /**
     * Setters write under storeKey, the same key the matching getter reads.
     */
    public static void setBoolean(Context context, String id, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                edit().putBoolean(storeKey(context, id), value).commit();
    }

    public static void setString(Context context, String id, String value) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                edit().putString(storeKey(context, id), value).commit();
    }

    public static void setLong(Context context, String id, long value) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                edit().putLong(storeKey(context, id), value).commit();
    }

    public static void setInt(Context context, String id, int value) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                edit().putInt(storeKey(context, id), value).commit();
    }

    public static void setFloat(Context context, String id, float value) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                edit().putFloat(storeKey(context, id), value).commit();
    }

    /**
     * Global setters pair with the getGlobal* readers through globalStoreKey.
     */
    public static void setGlobalBoolean(Context context, String id, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                edit().putBoolean(globalStoreKey(context, id), value).commit();
    }

    public static void setGlobalString(Context context, String id, String value) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                edit().putString(globalStoreKey(context, id), value).commit();
    }

    public static void setGlobalLong(Context context, String id, long value) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                edit().putLong(globalStoreKey(context, id), value).commit();
    }

    public static void setGlobalInt(Context context, String id, int value) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                edit().putInt(globalStoreKey(context, id), value).commit();
    }

    public static void setGlobalFloat(Context context, String id, float value) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).
                edit().putFloat(globalStoreKey(context, id), value).commit();
    }

    /**
     * The listener receives the stored key names, so for the generic accessors it sees hashed keys
     * rather than the ids passed in.
     */
    public static void registerOnChangeListener(Context context,
                                                SharedPreferences.OnSharedPreferenceChangeListener onChangeListener) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        sp.registerOnSharedPreferenceChangeListener(onChangeListener);
    }

    /**
     * Must be given the same listener instance that was registered for the removal to take effect.
     */
    public static void unregisterOnChangeListener(
            Context context,
            SharedPreferences.OnSharedPreferenceChangeListener onChangeListener) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        sp.unregisterOnSharedPreferenceChangeListener(onChangeListener);

    }
    
    /**
     * Tells whether the guide for className was already marked for the current app version, using
     * the version code saved per class name in "guide_name".
     */
    public static boolean activityIsGuided(Context context,String className){
        boolean isGuided = false;
        if (context != null && className != null && !"".equalsIgnoreCase(className)) {
            int curCode = ApkUtil.getVersionCode(context);
            SharedPreferences mActivityGuide = context.getSharedPreferences("guide_name",
                    Context.MODE_PRIVATE);
            // A class never marked reads -1, which is below any real version code, so it counts as
            // not guided.
            int versionCode = mActivityGuide.getInt(className, -1);
            // Example: a stored 12 with a current version code of 13 gives false, so the guide
            // counts as unseen again after an upgrade; a stored 13 gives true.
            if (versionCode >= curCode)
                isGuided = true;
        }
        return isGuided;
    }
    
    /**
     * Saves the current version code under the class name, which makes activityIsGuided true until
     * the version code rises; a null context or an empty or null name does nothing.
     */
    public static void setIsGuided(Context context,String className){
        if (context != null && className != null && !"".equalsIgnoreCase(className)) {
            SharedPreferences mActivityGuide = context.getSharedPreferences("guide_name",
                    Context.MODE_PRIVATE);
            mActivityGuide.edit().putInt(className, ApkUtil.getVersionCode(context)).commit();
        }
    }

    /**
     * Only records the version code passed in; deciding whether this is a first launch is left to
     * the caller.
     */
    public static void saveIsFirstLaunch(Context context,int versionCode){
        SharedPreferences sp = context.getSharedPreferences("isFirstLaunch",Context.MODE_PRIVATE);
        sp.edit().putInt("version_code",versionCode).commit();
    }

    public static int readIsFirstLaunch(Context context){
        SharedPreferences sp = context.getSharedPreferences("isFirstLaunch",Context.MODE_PRIVATE);
        // Returns 0 when nothing was saved, so comparing the result with the current version code
        // separates a fresh install from a repeat launch.
        return sp.getInt("version_code",0);
    }

}
