/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry here serves: a renderer is not
 * rebuilt. A parsed animation file: its name and bytes; it has no frames to play.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    final String name;
    final byte[] data;

    SVGAVideoEntity(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
