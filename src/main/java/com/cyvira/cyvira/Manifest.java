/*
 * Holds the custom permission string used for JPush messages.
 */
package com.cyvira.cyvira;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.cyvira.app.prod.permission.JPUSH_MESSAGE";
    }
}
