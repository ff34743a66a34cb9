/*
 * Checks the player's walking, jumping, crouching, attacks, hits, deaths and landings, each test
 * starting from Phone.play(0). The worldX and worldY helpers subtract the scroll offsets from the
 * player's screen position, so moves compare correctly even when the view scrolls. The frames
 * helper steps until a given gameState is reached, within a frame limit. The shot helper drops a
 * type-4 effect just above the player to land a hit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayerTest {
    int worldX() {
        return GameScreen.player.posX - GameScreen.scrollOffsetX;
    }

    int worldY() {
        return GameScreen.player.posY - GameScreen.scrollOffsetY;
    }

    /**
     * The helper steps at most `most` frames and stops early once gameState equals the target. It
     * then asserts the target was reached, so a timeout fails the test.
     */
    void frames(final int most, final int gameState) {
        for (int i = 0; i < most && GameScreen.gameState != gameState; ++i)
            Phone.frame();
        assertEquals(gameState, GameScreen.gameState);
    }

    void shot() {
        // The effect is placed 10 pixels above the player's position, and the single frame that
        // follows lets it hit.
        GameScreen.addEffect(4, GameScreen.player.posX, GameScreen.player.posY - 10, 0);
        Phone.frame();
    }

    @Test
    public void walksRightAndLeft() throws Exception {
        Phone.play(0);
        final int x = worldX();
        ESM.mainScreen.keyPressed(54);
        Phone.frames(5);
        assertEquals(1, GameScreen.player.state);
        // Five frames cover 30 pixels, so a walk moves 6 pixels per frame.
        assertEquals(x + 30, worldX());
        ESM.mainScreen.keyReleased(54);
        assertEquals(0, GameScreen.player.state);
        ESM.mainScreen.keyPressed(52);
        Phone.frames(5);
        assertEquals(0, GameScreen.player.facing);
        // The walk back is just as fast, and facing 0 marks the left-facing direction.
        assertEquals(x, worldX());
    }

    @Test
    public void jumpsForwardAndLandsAgain() throws Exception {
        Phone.play(0);
        final int x = worldX();
        final int y = worldY();
        ESM.mainScreen.keyPressed(50);
        assertEquals(2, GameScreen.player.state);
        Phone.frames(3);
        // Three frames into the jump, the player is 28 pixels higher. After four more frames it
        // has landed on the same height, 28 pixels further forward.
        assertEquals(y - 28, worldY());
        Phone.frames(4);
        assertEquals(0, GameScreen.player.state);
        assertEquals(y, worldY());
        assertEquals(x + 28, worldX());
    }

    @Test
    public void crouchesAndStandsUp() throws Exception {
        Phone.play(0);
        ESM.mainScreen.keyPressed(56);
        assertTrue(GameScreen.crouching);
        // Crouching lowers the height from 30 to 21.
        assertEquals(21, GameScreen.player.height);
        // Pressing 2 while crouched stands the player up (state 0) instead of starting a jump.
        ESM.mainScreen.keyPressed(50);
        Phone.frame();
        assertFalse(GameScreen.crouching);
        assertEquals(30, GameScreen.player.height);
        assertEquals(0, GameScreen.player.state);
    }

    @Test
    public void eachAttackLaunchesOneMissileOfItsWeapon() throws Exception {
        Phone.play(0);
        for (byte weapon = 1; weapon <= 3; ++weapon) {
            // A fresh missile array each round means only this attack's missile is counted.
            GameScreen.playerMissiles = new int[10][5];
            GameScreen.weaponType = weapon;
            ESM.mainScreen.keyPressed(53);
            // Weapons 1 to 3 map to attack states 4 to 6, and the attack ends within four frames.
            assertEquals(3 + weapon, GameScreen.player.state);
            Phone.frames(4);
            assertEquals(0, GameScreen.player.state);
            // Exactly one of the first two slots is active. Slot 0 also records 17 in field 1 and
            // the weapon in field 4.
            assertEquals(1, GameScreen.playerMissiles[0][0] + GameScreen.playerMissiles[1][0]);
            assertEquals(17, GameScreen.playerMissiles[0][1]);
            assertEquals(weapon, GameScreen.playerMissiles[0][4]);
        }
        GameScreen.playerMissiles = new int[10][5];
        // An attack during a jump uses state 7 and still fires a single missile.
        ESM.mainScreen.keyPressed(50);
        Phone.frames(2);
        ESM.mainScreen.keyPressed(53);
        assertEquals(7, GameScreen.player.state);
        Phone.frames(3);
        assertEquals(1, GameScreen.playerMissiles[0][0] + GameScreen.playerMissiles[1][0]);
    }

    @Test
    public void aHitKnocksDownCostsHealthAndTheFlickerEnds() throws Exception {
        Phone.play(0);
        // From full health 3, the first hit knocks the player down (state 9) and leaves 2.
        shot();
        assertEquals(9, GameScreen.player.state);
        assertEquals(2, GameScreen.playerHealth);
        assertTrue(GameScreen.playerInvuln);
        // While invulnerable, a second hit costs no health.
        shot();
        assertEquals(2, GameScreen.playerHealth);
        Phone.frames(5);
        assertEquals(0, GameScreen.player.state);
        // Moving invincibleStart back past INVULNERABLE_TIME lets the next frame end the
        // invulnerability.
        GameScreen.invincibleStart -= Actor.INVULNERABLE_TIME + 1;
        Phone.frame();
        assertFalse(GameScreen.playerInvuln);
    }

    @Test
    public void aHitInTheAirHurtsUntilLanding() throws Exception {
        Phone.play(0);
        ESM.mainScreen.keyPressed(50);
        Phone.frames(2);
        // A hit in mid-air turns the jump into a fall (state 3) with playerHurt set. Health drops
        // only once, and the flag clears on landing.
        shot();
        assertEquals(3, GameScreen.player.state);
        assertTrue(GameScreen.playerHurt);
        assertEquals(2, GameScreen.playerHealth);
        Phone.frames(8);
        assertEquals(0, GameScreen.player.state);
        assertFalse(GameScreen.playerHurt);
        assertEquals(2, GameScreen.playerHealth);
    }

    @Test
    public void noHealthLosesALifeAndReloadsTheLevel() throws Exception {
        Phone.play(0);
        // Walking first makes scrollOffsetX non-zero, so the reload's reset of it to 0 is visible.
        ESM.mainScreen.keyPressed(54);
        Phone.frames(10);
        GameScreen.playerHealth = 1;
        shot();
        // Losing the last health point leads to state -2 and costs one life. Within 80 frames the
        // same level restarts in state 1 with full health.
        frames(10, -2);
        assertEquals(2, GameScreen.player.lives);
        frames(80, 1);
        assertEquals(0, GameScreen.scrollOffsetX);
        assertEquals(3, GameScreen.playerHealth);
        assertEquals(0, GameScreen.level);
    }

    @Test
    public void noLivesLeftIsGameOver() throws Exception {
        Phone.play(0);
        // With no lives left, the death goes through state 2 to the main menu (state -3) with the
        // level cleared to -1.
        GameScreen.player.lives = 0;
        GameScreen.playerHealth = 1;
        shot();
        frames(60, 2);
        frames(20, -3);
        assertEquals(-1, GameScreen.level);
        // the cursor is on New game
        Phone.press(-6);
        assertEquals(5, GameScreen.gameState);
    }

    @Test
    public void theClockAt0000Kills() throws Exception {
        Phone.play(0);
        // With the clock at 00:01, it runs out within 30 frames and kills the player the same way
        // as losing the last health point.
        GameScreen.clockMinutes = 0;
        GameScreen.clockSeconds = 1;
        frames(30, -2);
        assertEquals(0, GameScreen.playerHealth);
        assertEquals(2, GameScreen.player.lives);
    }

    @Test
    public void aFallLandsOnTheTopOfTheFloor() throws Exception {
        Phone.play(0);
        final int y = worldY();
        // Lifting the player 37 pixels makes the first frame start a fall (state 3). Within eight
        // frames it lands back on its original height, the top of the floor.
        GameScreen.player.posY -= 37;
        Phone.frame();
        assertEquals(3, GameScreen.player.state);
        Phone.frames(8);
        assertEquals(0, GameScreen.player.state);
        assertEquals(y, worldY());
    }

    @Test
    public void wallsStopTheWalkButLetOutOfThemselves() throws Exception {
        Phone.play(0);
        // Tiles are 16 pixels wide, so col is three tiles right of the player. For example, worldX
        // 100 gives col 9, and the walk stops at 9*16-8 = 136.
        final int col = worldX() / 16 + 3;
        GameScreen.levelData[col][10] = 80;
        ESM.mainScreen.keyPressed(54);
        Phone.frames(10);
        assertEquals(col * 16 - 8, worldX());
        ESM.mainScreen.keyReleased(54);
        // a wall written where the player stands (as boss triggers do) lets it out
        GameScreen.levelData[col - 1][10] = 80;
        ESM.mainScreen.keyPressed(52);
        Phone.frames(3);
        // The wall in col-1 overlaps the player, yet three frames at 6 pixels each still move it
        // 18 pixels left, to col*16-26.
        assertEquals(col * 16 - 26, worldX());
    }

    @Test
    public void fallingOutOfTheMapKills() throws Exception {
        Phone.play(0);
        final int col = worldX() / 16;
        // Clearing rows 11 to 15 of the player's column removes the ground under it, so it falls
        // out of the map and dies within 30 frames.
        for (int row = 11; row < 16; ++row)
            GameScreen.levelData[col][row] = 0;
        frames(30, -2);
        assertEquals(2, GameScreen.player.lives);
    }
}
