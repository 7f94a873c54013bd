/*
 * Stand-in for the SenseTime SDK's STFaceAttribute (com.sensetime.stmobile.model): the attributes found
 * for one face.
 */
package com.sensetime.stmobile.model;

public class STFaceAttribute {
    public int attribute_count;
    public Attribute[] arrayAttribute;

    public static class Attribute {
        public String category;
        public String label;
        public float score;
    }
}
