/*
 * Holds the custom C2D_MESSAGE permission name as a constant for use in code.
 */
package com.norroza.liflet;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "gr.liflet.android.permission.C2D_MESSAGE";
    }

}
