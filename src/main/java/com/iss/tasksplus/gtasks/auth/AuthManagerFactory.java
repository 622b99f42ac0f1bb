/*
 * Chooses the token strategy by platform API level: level 7 and above gets AccountUtils, and lower
 * levels get LegacyAuthManager.
 */
package com.iss.tasksplus.gtasks.auth;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * class for maintaining the version specific authentication
 */
public final class AuthManagerFactory {
	
	
	
	public static boolean useModernAuthManager() {
        return Build.VERSION.SDK_INT >= 7;
    }
	
	
	
	public static AuthManager getAuthManager(Activity activity, int requestCode, Bundle extras,
            boolean requireGoogle, String service){
		
		if (useModernAuthManager()) {
            // Both constructors take the same arguments in order, so requireGoogle and service
            // land in LegacyAuthManager's interactive and accountName parameters.
            return new AccountUtils(activity, requestCode, extras, requireGoogle, service);        
        } else {
            return new LegacyAuthManager(activity, requestCode, extras, requireGoogle, service);        
        }
		
	}
	
	

}
