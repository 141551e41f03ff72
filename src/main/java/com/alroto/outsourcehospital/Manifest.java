/*
 * Holds the custom JPush message permission name as a constant.
 */
package com.alroto.outsourcehospital;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.sellalor.kangmeihospital.permission.JPUSH_MESSAGE";
	}
}
