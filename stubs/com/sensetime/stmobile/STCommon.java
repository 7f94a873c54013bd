/*
 * Stand-in for the SenseTime face SDK (com.sensetime.stmobile), which no registry here serves. Its result
 * codes. The licence stays in force: this app has no SenseTime licence, and the stand-in, like the real
 * SDK without one, refuses to create any instance (ST_E_INVALID_AUTH); calls on an instance that was
 * never created answer ST_E_HANDLE and detect nothing.
 */
package com.sensetime.stmobile;

public class STCommon {
    public static final int ST_OK = 0;
    public static final int ST_E_HANDLE = -2;
    public static final int ST_E_INVALID_AUTH = -13;
}
