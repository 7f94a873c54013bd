/*
 * Stand-in for the SenseTime SDK's STMobileFaceInfo (com.sensetime.stmobile.model): one detected face.
 */
package com.sensetime.stmobile.model;

public class STMobileFaceInfo {
    public STMobile106 face106;
}
