/*
 * Checks that Phone.start launched the MIDlet and that the game's own thread reached the main
 * menu. It then rewinds to state 0 to step through the splash by hand.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startRunsTheSplashToTheMainMenu() throws Exception {
        Phone.start();
        assertTrue(ESM.mainScreen != null);
        assertTrue(Phone.loopReachedMenu);
        // any key skips the current splash image
        GameScreen.gameState = 0;
        GameScreen.frameCounter = 0;
        GameScreen.menuIndex = 0;
        Phone.frame();
        Phone.press(53);
        // Each frame-plus-press moves frameCounter up by ten, to 11, 21 and 31. Five more frames
        // then reach the main menu (state -3).
        assertEquals(11, GameScreen.frameCounter);
        Phone.frame();
        Phone.press(53);
        assertEquals(21, GameScreen.frameCounter);
        Phone.frame();
        Phone.press(53);
        assertEquals(31, GameScreen.frameCounter);
        Phone.frames(5);
        assertEquals(-3, GameScreen.gameState);
    }
}
