/*
 * Defines the name of a custom permission for the package as a constant.
 */
package com.dratevan.evlarix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dratevan.evlarix.permission.C2D_MESSAGE";
    }
}
