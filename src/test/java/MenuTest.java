/*
 * Walks the title menu with Phone key presses and checks GameScreen's menuIndex and gameState. Of
 * five entries, -1 and -2 move and -6 picks: new game (5), setup (-5), help (-6), about (-4) and
 * quit, while -7, or -6 in about, goes back to the menu (-3). The quit test runs the game loop on
 * its own thread, and the new game test reads the drawn screen for the health bar and the sky.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class MenuTest {
    @Test
    public void upAndDownWrapOverFiveEntriesAndLeftSoftPicks() throws Exception {
        Phone.menu();
        // Up from entry 0 wraps to entry 4, and down from 4 wraps back to 0.
        Phone.press(-1);
        assertEquals(4, GameScreen.menuIndex);
        Phone.press(-2);
        assertEquals(0, GameScreen.menuIndex);
        Phone.press(-2);
        Phone.press(-2);
        // Two downs from entry 0 reach entry 2, the help.
        Phone.press(-6);
        assertEquals(-6, GameScreen.gameState);
    }

    @Test
    public void setupTogglesSoundAndGoesBack() throws Exception {
        Phone.menu();
        Phone.press(-2);
        Phone.press(-6);
        assertEquals(-5, GameScreen.gameState);
        Phone.frame();
        // In setup, -1 turns sound off and -2 turns it back on.
        Phone.press(-1);
        assertFalse(GameScreen.soundEnabled);
        Phone.press(-2);
        assertTrue(GameScreen.soundEnabled);
        Phone.press(-7);
        assertEquals(-3, GameScreen.gameState);
    }

    @Test
    public void gameHelpTurnsSixPagesAndGoesBack() throws Exception {
        Phone.menu();
        GameScreen.menuIndex = 2;
        Phone.press(-6);
        // Entering help sets menuIndex to page 0, and up on page 0 stays there.
        Phone.press(-1);
        assertEquals(0, GameScreen.menuIndex);
        for (int page = 1; page < 8; ++page) {
            Phone.press(-2);
            Phone.frame();
            // Down stops at page 5, so there are six pages, 0 to 5.
            assertEquals(Math.min(page, 5), GameScreen.menuIndex);
        }
        Phone.press(-1);
        assertEquals(4, GameScreen.menuIndex);
        Phone.press(-7);
        assertEquals(-3, GameScreen.gameState);
        // Going back leaves the menu on the help entry again.
        assertEquals(2, GameScreen.menuIndex);
    }

    @Test
    public void aboutShowsAndGoesBack() throws Exception {
        Phone.menu();
        GameScreen.menuIndex = 3;
        Phone.press(-6);
        assertEquals(-4, GameScreen.gameState);
        Phone.frame();
        Phone.press(-6);
        assertEquals(-3, GameScreen.gameState);
    }

    @Test
    public void quitEndsTheLoopAndDestroysTheMidlet() throws Exception {
        Phone.menu();
        // The loop thread starts with running at 1; the quit pick must bring it to 0 and end the
        // thread within the join's 2 seconds.
        GameScreen.running = 1;
        final Thread loop = new Thread(ESM.mainScreen);
        loop.start();
        Thread.sleep(300);
        GameScreen.menuIndex = 4;
        Phone.press(-6);
        loop.join(2000);
        Thread.sleep(200);
        assertFalse(loop.isAlive());
        assertEquals(0, GameScreen.running);
        // MIDlet's private destroyed flag, read by reflection, shows the midlet was destroyed.
        final Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue(destroyed.getBoolean(GameScreen.midlet));
    }

    @Test
    public void newGameTellsStoryZeroThenPlaysLevelZero() throws Exception {
        Phone.menu();
        Phone.press(-6);
        assertEquals(5, GameScreen.gameState);
        assertEquals(0, GameScreen.level);
        Phone.frames(3);
        // -7 leaves the story, and state -1 lasts until the level is playing in state 1.
        Phone.press(-7);
        while (GameScreen.gameState == -1)
            Phone.frame();
        assertEquals(1, GameScreen.gameState);
        Phone.frame();
        assertTrue(GameScreen.sounds[1].playing);
        Phone.frames(30);
        assertTrue(GameScreen.fadeFrame >= 81);
        // the health bar: playerHealth x 10 px from x 114, at y 179
        final int[] bar = new int[32];
        // Three health points make a 30 px bar: pixels 0 and 29 hold its colour, and pixel 31
        // doesn't.
        Phone.screen.getRGB(bar, 0, 32, 114, 180, 32, 1);
        assertEquals(0xF1C97F, bar[0] & 0xFFFFFF);
        assertEquals(0xF1C97F, bar[29] & 0xFFFFFF);
        assertTrue((bar[31] & 0xFFFFFF) != 0xF1C97F);
        assertEquals(3, GameScreen.player.lives);
        // the sky fills the band's right strip too
        Phone.screen.getGraphics().fillRect(0, 0, 176, 208);
        Phone.frame();
        Phone.screen.getRGB(bar, 0, 1, 168, 104, 1, 1);
        assertEquals(0x265FB4, bar[0] & 0xFFFFFF);
    }
}
