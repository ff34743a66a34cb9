/*
 * Stand-in for the phone's Nokia UI API (not served by any registry): a Canvas in full-screen
 * mode, so that paint gets the whole screen and every key, soft keys included, reaches
 * keyPressed and keyReleased.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
