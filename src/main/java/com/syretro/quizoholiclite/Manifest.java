/*
 * Declares one permission-name string constant under a nested permission class.
 */
package com.syretro.quizoholiclite;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.pushnotification.permission.C2D_MESSAGE";
    }
}
