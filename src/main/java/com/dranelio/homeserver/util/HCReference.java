/*
 * Stores the signed-in user's name, avatar, login key and token, city, region, located region and
 * order id as strings in the private "HC_config" shared preferences, through one lazily built
 * instance. setAppContext must be called before any getter or save method. Until then
 * getHCSharedPreferences and getEditor return null, and the getters and save methods use that
 * result directly. Every save commits synchronously. A missing key reads back as the empty string,
 * so callers cannot tell an unset value from one reset by clearAll.
 */
package com.dranelio.homeserver.util;

import android.content.Context;
import android.content.SharedPreferences;

public class HCReference {

    private static final String HC_REF_USER = "HCUser";
    private static final String HC_REF_USER_AVATAR = "HCUserAvatar";
    private static final String HC_REF_LOGINKEY = "HCLoginKey";
    private static final String HC_REF_LOGINTOKEN = "HCLoginToken";
    private static final String HC_REF_CITY = "HCLoginCity";
    private static final String HC_REF_REGION = "HCLoginRegion";
    private static final String HC_REF_LOCATE_REGION = "HCLocateRegion";
    private static final String HC_REF_ORDERID = "HCOrderID";

    /**
     * Shared instance, created on the first getInstance call; the context set on it is seen by
     * every caller afterwards.
     */
    private static HCReference instance = null;

    /**
     * Context used to open the preference file; it stays null until setAppContext, and while it is
     * null the two accessors below return null.
     */
    private Context mAppContext;

    private HCReference() {

    }

    public static HCReference getInstance() {
        if (instance == null) {
            instance = new HCReference();
        }
        return instance;
    }

    public void setAppContext(Context context) {
        mAppContext = context;
    }

    /**
     * Opens the preference file on each call instead of keeping a reference; returns null while no
     * context is set.
     */
    public SharedPreferences getHCSharedPreferences() {
        SharedPreferences settings = null;
        if (mAppContext != null) {
            settings = mAppContext.getSharedPreferences("HC_config", Context.MODE_PRIVATE);
        }
        return settings;
    }

    /**
     * Each call builds a fresh editor, so each put below needs its own commit before the value is
     * written.
     */
    public SharedPreferences.Editor getEditor() {
        SharedPreferences.Editor editor = null;
        if (mAppContext != null) {
            SharedPreferences settings = getHCSharedPreferences();
            editor = settings.edit();
        }
        return editor;
    }

    /**
     * Writes an empty string under all eight keys instead of removing them, with one commit per
     * key; afterwards every getter returns "" just as it would for a key that was never saved.
     */
    public void clearAll() {
        getEditor().putString(HC_REF_USER, "").commit();
        getEditor().putString(HC_REF_LOGINKEY, "").commit();
        getEditor().putString(HC_REF_LOGINTOKEN, "").commit();
        getEditor().putString(HC_REF_CITY, "").commit();
        getEditor().putString(HC_REF_REGION, "").commit();
        getEditor().putString(HC_REF_LOCATE_REGION, "").commit();
        getEditor().putString(HC_REF_USER_AVATAR, "").commit();
        getEditor().putString(HC_REF_ORDERID, "").commit();
    }

    //user
    public String getUserName() {
        SharedPreferences pref = getHCSharedPreferences();
        // Falls back to the empty string when no user name has been saved.
        return pref.getString(HC_REF_USER, "");
    }

    public void saveUserName(String user) {
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        getEditor().putString(HC_REF_USER, user).commit();
    }

    //userAvatar
    public String getUserAvatar() {
        SharedPreferences pref = getHCSharedPreferences();
        return pref.getString(HC_REF_USER_AVATAR, "");
    }

    public void saveUserAvatar(String avatar) {
        getEditor().putString(HC_REF_USER_AVATAR, avatar).commit();
    }

    public String getLoginKey() {
        SharedPreferences pref = getHCSharedPreferences();
        return pref.getString(HC_REF_LOGINKEY, "");
    }

    public void saveLoginKey(String key) {
        getEditor().putString(HC_REF_LOGINKEY, key).commit();
    }

    public String getLoginToken() {
        SharedPreferences pref = getHCSharedPreferences();
        return pref.getString(HC_REF_LOGINTOKEN, "");
    }

    public void saveLoginToken(String token) {
        getEditor().putString(HC_REF_LOGINTOKEN, token).commit();
    }

    public String getLoginCity() {
        SharedPreferences pref = getHCSharedPreferences();
        return pref.getString(HC_REF_CITY, "");
    }

    public void saveLoginCity(String city) {
        getEditor().putString(HC_REF_CITY, city).commit();
    }

    public String getLoginRegion() {
        SharedPreferences pref = getHCSharedPreferences();
        return pref.getString(HC_REF_REGION, "");
    }

    public void saveLoginRegion(String region) {
        getEditor().putString(HC_REF_REGION, region).commit();
    }

    public String getLocateRegion() {
        SharedPreferences pref = getHCSharedPreferences();
        return pref.getString(HC_REF_LOCATE_REGION, "");
    }

    public void saveLocateRegion(String locate) {
        getEditor().putString(HC_REF_LOCATE_REGION, locate).commit();
    }

    public String getOrderId() {
        SharedPreferences pref = getHCSharedPreferences();
        return pref.getString(HC_REF_ORDERID, "");
    }

    public void saveOrderId(String orderId) {
        getEditor().putString(HC_REF_ORDERID, orderId).commit();
    }

}
