/*
 * Holds login-flow values in one process-wide instance, so request builders, response strategies
 * and parsers can hand data to each other without holding references. Values sit in one Bundle
 * under fixed keys and under caller-chosen upload keys, while the session cookie map is kept in a
 * separate field. A typical order is: a request builder stores the client value, a response
 * strategy stores the server value and session map, then a parser reads all three. No method
 * synchronizes.
 */
package org.ellalor.account.core.net;

import android.os.Bundle;

import java.util.Map;

import org.ellalor.account.core.contract.NotProguard;

@NotProguard
public class CerHelper {
    /**
     * Fixed keys and caller-chosen upload keys share this one Bundle, so an upload key must not
     * equal client_cer, server_cer, profile_scopes, fb_ReadPermissions or is_new_user.
     */
    private Bundle bundle = new Bundle();
    /**
     * Stored by reference, not copied, and null until putSessionMap is called, so readers must
     * check for null.
     */
    private Map<String, String> sessionMap;

    private CerHelper() {
    }

    /**
     * Returns the single instance created when the nested holder class is first loaded, which the
     * JVM does once, so no locking is needed here.
     */
    public static CerHelper getInstance() {
        return InstanceHolder.instance;
    }

    public void putClientCer(String key) {
        bundle.putString("client_cer", key);
    }

    public String getClientCer() {
        return bundle.getString("client_cer");
    }

    public void putServerCer(String key) {
        bundle.putString("server_cer", key);
    }

    public String getServerCer() {
        return bundle.getString("server_cer");
    }

    public void putProfileScopes(int[] scopes) {
        bundle.putIntArray("profile_scopes", scopes);
    }

    public int[] getProfileScopes() {
        return bundle.getIntArray("profile_scopes");
    }

    public void putFacebookReadPermissions(String permissions[]) {
        bundle.putStringArray("fb_ReadPermissions", permissions);
    }

    public String[] getFacebookReadPermissions() {
        return bundle.getStringArray("fb_ReadPermissions");
    }

    public void removeServerCer() {
        bundle.remove("server_cer");
    }

    public void removeClientCer() {
        bundle.remove("client_cer");
    }

    /**
     * Empties the map that was given to putSessionMap in place, so a caller still holding it sees
     * it emptied; the field is kept, so getSessionMap afterwards returns an empty map rather than
     * null.
     */
    public void clear() {
        if (bundle != null) {
            bundle.clear();
        }

        if (sessionMap != null) {
            sessionMap.clear();
        }
    }

    public void putSessionMap(Map<String, String> map) {
        sessionMap = map;
    }

    public Map<String, String> getSessionMap() {
        return sessionMap;
    }

    public void putUploadParams(String key, String value) {
        bundle.putString(key, value);
    }

    public String getUploadParams(String key) {
        return bundle.getString(key);
    }

    public void removeUploadParams(String key) {
        bundle.remove(key);
    }

    public void setIsNew(boolean isNew) {
        bundle.putBoolean("is_new_user", isNew);
    }

    /**
     * Returns false when setIsNew was never called or after clear(), because Bundle.getBoolean
     * defaults to false.
     */
    public boolean isNewUser() {
        return bundle.getBoolean("is_new_user");
    }

    static class InstanceHolder {
        private static CerHelper instance = new CerHelper();
    }
}
