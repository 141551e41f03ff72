/* Stand-in for the AnyChat demo's ConfigService (demo code shipped with the SDK, not served): no settings are
   stored, so the default ones are loaded. */
package com.bairuitech.common;

import android.content.Context;

public class ConfigService {

    public static ConfigEntity LoadConfig(Context context) {
        return new ConfigEntity();
    }
}
