/*
 * Permission name strings for cross-app provider access and cloud-to-device messaging.
 */
package com.king.farmheroessaga;

public final class Manifest {
	public static final class permission {
		public static final String ACCESS="com.king.cross.kingapp.provider.ACCESS";
		public static final java.lang.String C2D_MESSAGE="com.king.farmheroessaga.permission.C2D_MESSAGE";
	}
}
