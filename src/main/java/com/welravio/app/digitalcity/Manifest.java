package com.welravio.app.digitalcity;

/**
 * Permission name carries the application id prefix "com.welravio.app.digitalcity.fn".
 */
public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE
				="com.welravio.app.digitalcity.fn.permission.JPUSH_MESSAGE";
	}
}
