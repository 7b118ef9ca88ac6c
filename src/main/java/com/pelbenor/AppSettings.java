/*
 * Wraps the activity's private "PelbeNor" preferences file with typed getters and setters for
 * login credentials, the selected VPN name and hostname, per-name favorite flags and certificate
 * text, plus a SHA-1 fingerprint of that certificate. Each setter writes one key and applies it
 * asynchronously, and each getter returns a fixed default when its key is absent.
 */
package com.pelbenor;

import android.app.Activity;
import android.content.SharedPreferences;

public final class AppSettings {
	
    SharedPreferences settings;
    
    /**
     * All settings live in one private preferences file named "PelbeNor".
     */
    public AppSettings(Activity activity) {
    	final String APP_SETTINGS = "PelbeNor";
    	settings = activity.getSharedPreferences(APP_SETTINGS, Activity.MODE_PRIVATE);
    }
    
    public String getUsername() {
    	return settings.getString("username", "");
    }
    
    public void setUsername(String username) {
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putString("username", username);
    	// apply() updates the in-memory preferences at once and writes to disk in the background,
    	// so a following getter already sees the new value.
    	editor.apply();
    }
    
    public String getPassword() {
    	return settings.getString("password", "");
    }
    
    
    public void setPassword(String password) {
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putString("password", password);
    	editor.apply();
    }
    
    public String getVPNName() {
    	return settings.getString("vpn_name", "Automatic");
    }
    
    public void setVPNName(String name) {
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putString("vpn_name", name);
    	editor.apply();
    }    
    public String getVPNHostName() {
    	return settings.getString("vpn_hostname", "auto.service.example");
    }
    
    public void setVPNHostName(String hostname) {
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putString("vpn_hostname", hostname);
    	editor.apply();
    }   
    
    public boolean isVPNNameFavorite(String name) {
    	// Each name gets its own key, so a name that was never stored reads as not favorite.
    	return settings.getBoolean("vpn_favorite_" + name, false);
    }
    
    public void setVPNNameFavorite(String name, boolean is_favorite) {
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean("vpn_favorite_" + name, is_favorite);
    	editor.apply();
    }    
    
    public String getCA() {
    	return settings.getString("certificate", "");
    }
    
    public void setCA(String content) {
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putString("certificate", content);
    	editor.apply();
    }
    
    public String getCaSha1() {
    	// Hashes the stored certificate text; with no certificate stored, this hashes the empty
    	// default.
    	return AeSimpleSHA1.SHA1(getCA());
    }
}
