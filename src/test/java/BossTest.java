/*
 * Drives whole boss fights through Phone and the key handler. trigger scrolls a level's boss
 * column onto the screen and returns the boss that GameScreen then holds. fight keeps the player
 * invulnerable while it turns to the boss and attacks until the boss is dying. The tests then
 * check the level-end states and the score, the level 3 walls that each boss's death clears, which
 * missiles count against the boss's box, and that a boss cannot step through its arena wall.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossTest {
    /** Scrolls the boss trigger in column col into view, the player 80 px into the screen. */
    static Actor trigger(final int col) {
        GameScreen.effects = new int[20][5];
        // Column col's left edge lands at screen x 12 × 16 = 192; for column 106 the offset is
        // -1504.
        GameScreen.scrollOffsetX = -(col - 12) * 16;
        GameScreen.player.posX = 80;
        Phone.frame();
        return GameScreen.boss;
    }

    /** Attacks the boss, turned to it, until it is dying; the bird is attacked in jumps. */
    static void fight() {
        final Actor player = GameScreen.player;
        for (int i = 0; i < 2000 && GameScreen.boss != null && GameScreen.boss.state != 9; ++i) {
            // Renewing the start time each frame keeps update() from ever ending invulnerability,
            // so the boss's touches and shots cost no health.
            GameScreen.playerInvuln = true;
            GameScreen.invincibleStart = System.currentTimeMillis();
            if (player.state == 0) {
                // True when the boss's side and the player's facing disagree; 54 turns toward a
                // boss on the right, 52 toward one on the left.
                if (GameScreen.boss.posX > player.posX != (player.facing == 1))
                    Phone.press(GameScreen.boss.posX > player.posX ? 54 : 52);
                // The bird, kind 3, is attacked in jumps, so 50 starts a jump; the others are
                // attacked from the ground with 53.
                ESM.mainScreen.keyPressed(GameScreen.boss.kind == 3 ? 50 : 53);
            } else if (player.state == 2 && player.frame == 2) {
                ESM.mainScreen.keyPressed(53);
            }
            Phone.frame();
        }
        Phone.frames(3);
    }

    @Test
    public void eachLevelBossDiesToMissilesAndTheNextLevelFollows() throws Exception {
        final int[] kinds = {3, 7, 10};
        final int[] triggers = {106, 80, 104};
        for (int level = 0; level < 3; ++level) {
            Phone.play(level);
            assertEquals(kinds[level], trigger(triggers[level]).kind);
            fight();
            // State 3 follows the boss's death, and the kill is worth 4000.
            assertEquals(3, GameScreen.gameState);
            assertEquals(4000, GameScreen.score);
            // The level-end state runs until state 5, which newGame's test shows with the next
            // level's number.
            while (GameScreen.gameState == 3)
                Phone.frame();
            assertEquals(5, GameScreen.gameState);
            assertEquals(level + 1, GameScreen.level);
        }
    }

    @Test
    public void level3BringsThreeBossesInTurnAndTheLastEndsTheGame() throws Exception {
        Phone.play(3);
        assertEquals(3, trigger(36).kind);
        fight();
        assertNull(GameScreen.boss);
        // The arena wall in column 43 goes with the boss: row 0 there holds 0 again.
        assertEquals(0, GameScreen.levelData[43][0]);
        assertEquals(7, trigger(60).kind);
        fight();
        assertNull(GameScreen.boss);
        assertEquals(0, GameScreen.levelData[77][0]);
        assertEquals(0, trigger(114).kind);
        fight();
        assertEquals(4, GameScreen.gameState);
        // 12000 is the three bosses at 4000 each.
        assertEquals(12000, GameScreen.score);
        for (int i = 0; i < 80 && GameScreen.gameState == 4; ++i)
            Phone.frame();
        // State -3 is the menu, and level is back to -1.
        assertEquals(-3, GameScreen.gameState);
        assertEquals(-1, GameScreen.level);
    }

    @Test
    public void onlyMissilesInsideItsBoxCount() throws Exception {
        Phone.play(0);
        final Actor boss = trigger(106);
        boss.posX = 120;
        // missiles move 8 px before the boss looks: these end on the top and the left edge
        GameScreen.addPlayerMissile(17, boss.posX - 8, boss.posY - boss.height);
        // Type 18 moves left and ends exactly on the left edge, which the strict > also leaves
        // out.
        GameScreen.addPlayerMissile(18, boss.posX - boss.width / 2 + 8, boss.posY - 1);
        Phone.frame();
        // Kind 3 starts with 10 hit points, so neither missile counted.
        assertEquals(10, boss.lives);
        GameScreen.playerMissiles = new int[10][5];
        boss.lives = 1;
        GameScreen.addPlayerMissile(17, boss.posX - 8, boss.posY - 1);
        Phone.frame();
        // The counted missile's slot is freed, and its last hit point gone puts the boss in state
        // 9.
        assertEquals(0, GameScreen.playerMissiles[0][0]);
        assertEquals(9, boss.state);
    }

    @Test
    public void itsRisingShotsFlyOnAboveTheTopOfTheMap() throws Exception {
        Phone.play(0);
        GameScreen.effects = new int[20][5];
        GameScreen.addEffect(10, 60, GameScreen.scrollOffsetY - 20, 0);
        Phone.frames(2);
        // The shot is still active and 4 px to the right: above the map solid() counts as open, so
        // nothing stops it.
        assertEquals(1, GameScreen.effects[0][0]);
        assertEquals(64, GameScreen.effects[0][2]);
    }

    @Test
    public void theBossKeepsToItsArena() throws Exception {
        Phone.play(3);
        final Actor boss = trigger(36);
        // backing away from the player, toward the wall of column 43
        boss.posX = 43 * 16 + GameScreen.scrollOffsetX - boss.width / 2 - 2;
        boss.state = 1;
        // With the player 10 px away, under animate()'s 24, the bird backs off to the right 3 px a
        // step; the front then lands 1 px into column 43, so step() leaves it in place.
        GameScreen.player.posX = boss.posX - 10;
        for (int i = 0; i < 10; ++i) {
            Phone.frame();
            assertTrue(boss.posX + boss.width / 2 - GameScreen.scrollOffsetX <= 43 * 16);
        }
    }
}
