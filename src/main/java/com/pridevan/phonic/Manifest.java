/*
 * Holds one custom permission name as a string constant.
 */
package com.pridevan.phonic;

public final class Manifest { 
	public static final class permission {
		public static final String C2D_MESSAGE="com.dratevan.evlarix.permission.C2D_MESSAGE";
	}
}
