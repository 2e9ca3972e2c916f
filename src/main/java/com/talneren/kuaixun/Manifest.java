/*
 * Permission names for push messaging, each held as a fixed string under the application id
 * prefix.
 */
package com.talneren.kuaixun;

public final class Manifest {
    public static final class permission {

        public static final java.lang.String JPUSH_MESSAGE = "com.talneren.yaduo.permission.JPUSH_MESSAGE";

        public static final java.lang.String MIPUSH_RECEIVE = "com.talneren.yaduo.permission.MIPUSH_RECEIVE";
    }
}
