/*
 * Holds permission name strings under the app's package as constants for code to reference.
 */
package com.sellalor.kangmeihospital;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.sellalor.kangmeihospital.permission.C2D_MESSAGE";
		public static final String JPUSH_MESSAGE = "com.sellalor.kangmeihospital.permission.JPUSH_MESSAGE";
    }
}
