/*
 * Stand-in for the phone's Nokia UI API (not served by any registry).
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
    /** A DirectGraphics that draws on g. */
    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
