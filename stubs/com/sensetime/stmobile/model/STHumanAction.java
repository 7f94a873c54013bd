/*
 * Stand-in for the SenseTime SDK's STHumanAction (com.sensetime.stmobile.model): one frame's detection
 * result, empty until something is detected.
 */
package com.sensetime.stmobile.model;

public class STHumanAction {
    public STMobileFaceInfo[] faces;
    public int faceCount;
    public STMobileBodyInfo[] bodys;
    public int bodyCount;

    public STMobileFaceInfo[] getFaceInfos() {
        return faces;
    }

    public STMobile106[] getMobileFaces() {
        if (faceCount == 0 || faces == null) {
            return null;
        }
        STMobile106[] mobileFaces = new STMobile106[faceCount];
        for (int i = 0; i < faceCount; i++) {
            mobileFaces[i] = faces[i].face106;
        }
        return mobileFaces;
    }

    /**
     * Rotates and mirrors the result into the display's orientation; a null result stays null. The
     * stand-in detects nothing, so there are no points to move.
     */
    public static STHumanAction humanActionRotateAndMirror(STHumanAction humanAction, int width, int height, int cameraId, int cameraOrientation) {
        return humanAction;
    }
}
