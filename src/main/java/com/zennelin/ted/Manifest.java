/*
 * Holds the names of two custom permissions as string constants in a nested permission class.
 */
package com.zennelin.ted;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zennelin.ted.permission.C2D_MESSAGE";
        public static final String UA_DATA="com.zennelin.ted.permission.UA_DATA";
    }
}
