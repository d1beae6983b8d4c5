/*
 * Holds the app's package-scoped permission name as a string constant that code can reference.
 */
package com.torvavo.pocketpt.crossfit;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.torvavo.pocketpt.crossfit.permission.C2D_MESSAGE";
    }
}
