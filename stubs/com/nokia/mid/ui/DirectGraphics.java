/*
 * Stand-in for the phone's Nokia UI API (not served by any registry): draws an image flipped or
 * rotated on a MIDP Graphics. The manipulations are MIDP 2.0 Sprite transforms; the rotations
 * turn counter-clockwise, so ROTATE_270 is a quarter turn clockwise.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
    public static final int FLIP_HORIZONTAL = Sprite.TRANS_MIRROR;
    public static final int ROTATE_180 = Sprite.TRANS_ROT180;
    public static final int ROTATE_270 = Sprite.TRANS_ROT90;

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /** Draws the whole image transformed, its transformed bounds anchored at (x, y). */
    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), manipulation, x, y, anchor);
    }
}
