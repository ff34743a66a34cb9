/*
 * Checks pausing, the in-game menu, extra lives and sound through Phone's headless harness. Each
 * test first loads level 0 with Phone.play, which resets lives, weapon, score and game state in
 * GameScreen's shared static fields. It then sends key codes to ESM.mainScreen or calls
 * GameScreen's static methods, and asserts on those fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {
    @Test
    public void rightSoftPausesAndResumes() throws Exception {
        Phone.play(0);
        // The held 6 key (Canvas.KEY_NUM6) keeps the player walking, so scrollOffsetX should stay
        // fixed only while the game is paused.
        ESM.mainScreen.keyPressed(54);
        ESM.mainScreen.keyPressed(-7);
        assertEquals(-7, GameScreen.gameState);
        Phone.frame();
        // A paused frame clears needsRedraw, and resuming sets it to 1 again.
        assertEquals(0, GameScreen.needsRedraw);
        final int x = GameScreen.scrollOffsetX;
        Phone.frames(5);
        assertEquals(x, GameScreen.scrollOffsetX);
        ESM.mainScreen.keyPressed(-7);
        assertEquals(1, GameScreen.gameState);
        assertEquals(1, GameScreen.needsRedraw);
        Phone.frames(5);
        // A smaller offset means the view scrolled on, because the held key walks the player
        // again.
        assertTrue(GameScreen.scrollOffsetX < x);
    }

    @Test
    public void leftSoftOpensTheInGameMenu() throws Exception {
        Phone.play(0);
        Phone.press(-6);
        assertEquals(-3, GameScreen.gameState);
        Phone.press(-6);
        assertEquals(1, GameScreen.gameState);
        // The third press opens the menu again; menuIndex 3 is the entry that ends the game and
        // clears the level to -1.
        Phone.press(-6);
        GameScreen.menuIndex = 3;
        Phone.press(-6);
        assertEquals(-3, GameScreen.gameState);
        assertEquals(-1, GameScreen.level);
    }

    @Test
    public void every10000PointsGiveALifeUpTo9() throws Exception {
        Phone.play(0);
        // 9900 stays under the 10000 threshold. The next 150 make 10050, which gives one life and
        // carries the 50 over into extraLifeScore.
        GameScreen.addScore(9900);
        assertEquals(3, GameScreen.player.lives);
        GameScreen.addScore(150);
        assertEquals(4, GameScreen.player.lives);
        assertEquals(50, GameScreen.extraLifeScore);
        GameScreen.player.lives = 9;
        // This crosses the threshold again, but lives stay capped at 9 while the score still rises
        // to 20050.
        GameScreen.addScore(10000);
        assertEquals(9, GameScreen.player.lives);
        assertEquals(20050, GameScreen.score);
    }

    @Test
    public void effectsPlayOnlyWhileSoundIsOn() throws Exception {
        Phone.play(0);
        GameScreen.playSound(0);
        assertTrue(GameScreen.sounds[0].playing);
        assertFalse(GameScreen.sounds[1].playing);
        assertEquals(200, GameScreen.sounds[0].gain);
        // The test stops the sound by hand, so that the later check sees only what playSound does
        // while sound is off.
        GameScreen.sounds[0].stop();
        // Key 42 (Canvas.KEY_STAR) toggles soundEnabled each time it is pressed.
        Phone.press(42);
        assertFalse(GameScreen.soundEnabled);
        GameScreen.playSound(0);
        assertFalse(GameScreen.sounds[0].playing);
        Phone.press(42);
        assertTrue(GameScreen.soundEnabled);
    }
}
