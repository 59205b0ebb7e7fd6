/*
 * Holds the custom permission name as a string constant for code that must refer to it.
 */
package com.mivavik.Mispuzzles;

public final class Manifest {
    public static final class permission {
        /**
         * Permission required to receive messages
         */
        public static final String C2D_MESSAGE="com.mivavik.Mispuzzles.permission.C2D_MESSAGE";
    }
}
