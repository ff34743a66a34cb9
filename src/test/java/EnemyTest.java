/*
 * Exercises applyPhysics and collide for enemies, pickups, platforms and the carrier. Each test
 * loads a level with Phone.play, builds actors, steps frames, and reads GameScreen's sprites,
 * effects, missiles, score and health. find, held and shotOf search those arrays, and
 * standingEnemy supplies a kind 2 that is already grown, so its box is fixed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EnemyTest {
    /**
     * Returns the first held actor of that kind, or null when sprites is null or holds none.
     */
    static Actor find(final int kind) {
        for (int i = 0; GameScreen.sprites != null && i < GameScreen.sprites.length; ++i)
            if (GameScreen.sprites[i] != null && GameScreen.sprites[i].kind == kind)
                return GameScreen.sprites[i];
        return null;
    }

    /**
     * Compares references, so a removed actor is not held even while another of its kind is.
     */
    static boolean held(final Actor actor) {
        for (int i = 0; i < GameScreen.sprites.length; ++i)
            if (GameScreen.sprites[i] == actor)
                return true;
        return false;
    }

    /**
     * Slot 0 of an effect is 1 while it is active, and slot 1 is its type.
     */
    static boolean shotOf(final int type) {
        for (int i = 0; i < GameScreen.effects.length; ++i)
            if (GameScreen.effects[i][0] == 1 && GameScreen.effects[i][1] == type)
                return true;
        return false;
    }

    /** Level 0 with no actors, a kind 2 standing 60 px ahead of the player. */
    static Actor standingEnemy() throws Exception {
        Phone.play(0);
        // Dropping the level's actors leaves the new enemy the only one that find or collide can
        // meet.
        GameScreen.sprites = null;
        final Actor enemy = new Actor((byte) 2, GameScreen.player.posX + 60, GameScreen.player.posY, GameScreen.player);
        // State 1 and height 30 skip the rise: in state 0 applyPhysics sets height to frame × 5 +
        // 5, which reaches 30 at frame 5.
        enemy.state = 1;
        enemy.height = 30;
        return enemy;
    }

    @Test
    public void aMarkerSpawnsAnEnemyThatShootsAndAMissileKillsItFor100() throws Exception {
        Phone.play(0);
        GameScreen.sprites = null;
        // After one frame the tile written at column 9, row 10 has become a kind 2 standing on the
        // player's floor.
        GameScreen.levelData[9][10] = 68;
        Phone.frame();
        final Actor enemy = find(2);
        assertEquals(GameScreen.player.posY, enemy.posY);
        ESM.mainScreen.keyPressed(56);
        // Type 4 is kind 2's shot while it faces left, so the player is on its left.
        for (int i = 0; i < 60 && !shotOf(4); ++i)
            Phone.frame();
        assertTrue(shotOf(4));
        ESM.mainScreen.keyPressed(53);
        // After 16 frames the kill has scored 100 and the enemy is gone, and health still at 3
        // shows that no shot or touch hit the player.
        Phone.frames(16);
        assertEquals(100, GameScreen.score);
        assertNull(find(2));
        assertEquals(3, GameScreen.playerHealth);
    }

    @Test
    public void pickupsGiveTheirWeaponOrArmor() throws Exception {
        Phone.play(0);
        GameScreen.playerHealth = 1;
        for (byte kind = 16; kind <= 19; ++kind) {
            // From 40 px up it falls 4 px a frame, so within 12 frames it reaches the player's box
            // and collide removes it.
            final Actor pickup = new Actor(kind, GameScreen.player.posX + 10, GameScreen.player.posY - 40, GameScreen.player);
            Phone.frames(12);
            assertFalse(held(pickup));
            // Kinds 16 to 18 set weaponType to kind - 15, so 1 to 3; kind 19 puts health back to 3
            // instead.
            if (kind < 19)
                assertEquals(kind - 15, GameScreen.weaponType);
        }
        assertEquals(3, GameScreen.playerHealth);
    }

    @Test
    public void aDroppedPickupFallsBlinkingAndLands() throws Exception {
        Phone.play(0);
        final Actor sword = new Actor((byte) 18, GameScreen.player.posX + 80, GameScreen.player.posY - 40, GameScreen.player);
        // After one frame it is still falling: 40 px at 4 px a frame takes 10 frames.
        Phone.frame();
        assertEquals(0, sword.state);
        Phone.frames(12);
        assertEquals(1, sword.state);
        assertEquals(GameScreen.player.posY, sword.posY);
    }

    @Test
    public void platformsCarryThePlayer() throws Exception {
        Phone.play(0);
        final int y = GameScreen.player.posY - GameScreen.scrollOffsetY;
        // A platform's posY is its top, so at the player's feet it carries the player at once; its
        // timer starts at 0, (timer & 32) is 0, and it rises 2 px a frame, so 10 frames make 20
        // px.
        new Actor((byte) 11, GameScreen.player.posX, GameScreen.player.posY, GameScreen.player);
        Phone.frames(10);
        // Positions are read against the scroll offsets, so scrolling doesn't count.
        assertEquals(y - 20, GameScreen.player.posY - GameScreen.scrollOffsetY);
        assertEquals(0, GameScreen.player.state);
        GameScreen.sprites = null;
        Phone.frames(10);
        final int x = GameScreen.player.posX - GameScreen.scrollOffsetX;
        // Kind 14 goes right first, 2 px a frame with the player on it: 5 frames make 10 px.
        new Actor((byte) 14, GameScreen.player.posX, GameScreen.player.posY, GameScreen.player);
        Phone.frames(5);
        assertEquals(x + 10, GameScreen.player.posX - GameScreen.scrollOffsetX);
    }

    @Test
    public void theCarrierTakesThePlayerOverTheWater() throws Exception {
        Phone.play(1);
        // The player walks right until it stands on the carrier's top and boards it.
        ESM.mainScreen.keyPressed(54);
        for (int i = 0; i < 60 && GameScreen.playerMode != 4; ++i)
            Phone.frame();
        assertEquals(4, GameScreen.playerMode);
        ESM.mainScreen.keyReleased(54);
        // Boarding sets speed to (facing × 2 - 1) × 2, which is 2 facing right, and releasing the
        // key leaves it.
        assertEquals(2, GameScreen.player.speed);
        Phone.frames(100);
        assertEquals(112, GameScreen.player.posY);
        assertTrue((GameScreen.player.posX - GameScreen.scrollOffsetX) / 16 > 16);
        // collide sets the carrier's posX to the player's each frame while playerMode is 4.
        assertEquals(GameScreen.player.posX, find(4).posX);
    }

    @Test
    public void onlyAMissileInsideTheBoxKills() throws Exception {
        final Actor enemy = standingEnemy();
        // Kind 2 is 15 wide, half-width 7; after their 8 px move both missiles end past the right
        // edge, the second also on the top edge.
        GameScreen.addPlayerMissile(17, enemy.posX + enemy.width / 2, enemy.posY - 10);
        GameScreen.addPlayerMissile(17, enemy.posX, enemy.posY - enemy.height);
        Phone.frame();
        assertEquals(1, enemy.state);
        GameScreen.playerMissiles = new int[10][5];
        // Type 18 moves left from posX + 6 to posX - 2, one pixel above the feet, inside the box.
        GameScreen.addPlayerMissile(18, enemy.posX + enemy.width / 2 - 1, enemy.posY - 1);
        Phone.frame();
        assertEquals(9, enemy.state);
        assertEquals(0, GameScreen.playerMissiles[0][0]);
    }

    @Test
    public void touchingHurtsOnlyWhenThePlayerIsNotInvulnerable() throws Exception {
        final Actor enemy = standingEnemy();
        enemy.posX = GameScreen.player.posX + 10;
        // A fresh invincibleStart keeps update() from ending invulnerability this frame, so the
        // touch costs nothing.
        GameScreen.playerInvuln = true;
        GameScreen.invincibleStart = System.currentTimeMillis();
        Phone.frame();
        assertEquals(0, GameScreen.player.state);
        assertEquals(3, GameScreen.playerHealth);
        GameScreen.playerInvuln = false;
        Phone.frame();
        // Without it the touch knocks the player down into state 9, and update() takes a point of
        // health at that state's frame 0.
        assertEquals(9, GameScreen.player.state);
        assertEquals(2, GameScreen.playerHealth);
    }

    @Test
    public void anActorInState10LeavesItsSlot() throws Exception {
        final Actor enemy = standingEnemy();
        // collide takes an actor in state 10 out of sprites before any other check.
        enemy.state = 10;
        Phone.frame();
        assertFalse(held(enemy));
    }
}
