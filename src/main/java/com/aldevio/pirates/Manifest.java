/*
 * Holds the app-specific C2D_MESSAGE permission name as a string constant.
 */
package com.aldevio.pirates;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.aldevio.pirates.permission.C2D_MESSAGE";
    }

}
