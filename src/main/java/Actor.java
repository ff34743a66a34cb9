/**
 * Every actor of the game, told apart by kind: the player (made once by GameScreen), the enemies
 * (1, 2, 5, 6, 8, 9), the level 1 carrier (4), the platforms (11, 13, 14), the pickups (16 to 19:
 * knife, bow, sword and armor) and the bosses (0, 3, 7, 10). posX and posY are the bottom centre
 * in screen space (a platform's posY is its top), and the stage scrolls them. Every actor but the
 * player and the bosses registers itself in GameScreen.sprites.
 */
public class Actor {
    /** Width and height by kind; kind 2 grows to its height while it rises. */
    static final byte[] WIDTHS = {32, 15, 15, 26, 48, 21, 15, 45, 30, 21, 70, 32, 0, 32, 32, 0, 16, 16, 16, 16};
    /**
     * Both tables are read by kind, so each needs an entry for every kind up to 19. Kinds 12 and
     * 15 have no size.
     */
    static final byte[] HEIGHTS = {52, 28, 0, 33, 10, 12, 20, 34, 30, 19, 40, 16, 0, 16, 16, 0, 16, 16, 16, 16};
    /** The player's rise (negative) or fall on each of the jump's frames 0 to 6; they add up to 0. */
    static final byte[] JUMP = {-12, -10, -6, 0, 6, 10, 12};
    /** How long the player stays invulnerable after a hit, in milliseconds. */
    static final long INVULNERABLE_TIME = 1500L;

    int posX;
    int posY;
    byte width;
    byte height;
    /**
     * On an enemy or boss, state 9 means dying. State 10 makes collide take it out of
     * GameScreen.sprites.
     */
    byte state;
    int frame;
    /** 1 facing right, 0 facing left. */
    byte facing;
    byte speed;
    /**
     * Used several ways: the player's fall speed and its missile-fired mark, an enemy's frames
     * since its last change of state, and a platform's place in its swing.
     */
    int timer;
    /** The player's lives, or a boss's hit points. */
    byte lives;
    byte kind;

    /** The player. */
    Actor() {
        // The player's box isn't in the tables, and its kind stays 0, the same as the last boss's,
        // so kind alone can't tell them apart.
        width = 15;
        height = 30;
        facing = 1;
    }

    /**
     * Any other actor, at (x, y) and turned to the player. Bosses start with their hit points and
     * are kept in GameScreen.boss by the caller; the others put themselves in GameScreen.sprites.
     */
    Actor(final byte kind, final int x, final int y, final Actor player) {
        this.kind = kind;
        posX = x;
        posY = y;
        width = WIDTHS[kind];
        height = HEIGHTS[kind];
        // It faces left when the player stands at exactly x.
        facing = (byte) (player.posX > x ? 1 : 0);
        if (kind == 0 || kind == 3 || kind == 7 || kind == 10) {
            // The last boss has 16 hit points and the others 10. Bosses return before addSprite,
            // so they never enter GameScreen.sprites.
            lives = (byte) (kind == 0 ? 16 : 10);
            // the last boss comes in flickering
            if (kind == 0)
                state = 11;
            return;
        }
        // applyPhysics moves kind 5 only in state 1, so it flies from its first frame.
        if (kind == 5)
            state = 1;
        // kind 6 rises out of the water or the fire with a splash
        if (kind == 6)
            GameScreen.addEffect(21, posX, posY - 4, 8);
        GameScreen.addSprite(this);
    }

    /**
     * The player's state each frame, before move(): the end of invulnerability, the health that
     * a hit costs, the end of a knockdown, the missile of an attack, and death at no health.
     */
    void update() {
        // This is measured on the wall clock, so the 1500 ms don't depend on the frame rate.
        if (GameScreen.playerInvuln && System.currentTimeMillis() - GameScreen.invincibleStart > INVULNERABLE_TIME)
            GameScreen.playerInvuln = false;
        // A hit (GameScreen.hurtPlayer, or the clock at 00:00) leaves state 9, or 3 with playerHurt,
        // at frame 0; drawPlayer doesn't count state 3's frames then, so frame 1 marks it paid.
        if (frame == 0 && (state == 9 || state == 3 && GameScreen.playerHurt)) {
            if (GameScreen.playerHealth > 0)
                --GameScreen.playerHealth;
            if (state == 3)
                frame = 1;
        }
        // drawPlayer counts state 9's frames without end: the knockdown ends after its art.
        if (state == 9 && frame > 4) {
            state = 0;
            frame = 0;
        }
        // Death waits for state 0, so a knockdown plays out and a fall lands first.
        if (GameScreen.playerHealth <= 0 && state == 0) {
            die();
            return;
        }
        // Each attack launches one missile: the knife on frame 1 of its swing, the bow and the
        // sword on frame 2, and an attack in a jump on its first frame (timer marks it done).
        if (state == 4 && frame == 1 || (state == 5 || state == 6) && frame == 2 || state == 7 && timer == 0) {
            // The missile starts 8 px ahead of centre and 10 px below the head: facing left at
            // posX 100 gives type 18 at x 92.
            GameScreen.addPlayerMissile(facing == 1 ? 17 : 18, posX + (facing * 2 - 1) * 8, posY - height + 10);
            // land() and the start of a fall put timer back to 0, so each jump attack fires only
            // once.
            timer = 1;
        }
    }

    /**
     * Moves the player each frame, after update(): the walk (6 px a frame), the knife's lunge, the
     * jump arc, falls and landings, and in playerMode 4 the speed that the keys set. The player
     * stays on screen, and falling out of the bottom of the map kills it.
     */
    void move() {
        final int dir = facing * 2 - 1;
        if (state == 1) {
            frame = (frame + 1) % 4;
            walk(dir * 6);
        } else if (state == 4 && frame == 1 && !GameScreen.crouching) {
            // drawPlayer steps the player back these 5 px when the swing ends
            posX += dir * 5;
        }
        // A jump carries the player forward; in playerMode 4 it keeps the ride's speed.
        if ((state == 2 || state == 7) && frame == 0 && GameScreen.playerMode != 4)
            speed = (byte) (dir * 4);
        // speed is 0 except in a jump or on the carrier, and walk(0) takes no step.
        walk(speed);
        if (state == 2 || state == 7) {
            // frame indexes JUMP, so it must stay within 0 to 6 while jumping. A floor met on the
            // way up doesn't end the jump; only a downward step onto one does.
            if (moveY(JUMP[frame]) && JUMP[frame] > 0)
                land();
        } else if (!onFloor()) {
            // A knockdown keeps state 9 while it falls, so its art isn't cut short.
            if (state != 3 && state != 9) {
                state = 3;
                frame = 0;
                timer = 0;
            }
            // timer is the speed of the fall
            if (timer < 10)
                timer += 2;
            if (moveY(timer))
                land();
        } else if (state == 3) {
            land();
        }
        // Keeps the whole box on screen: with width 15, posX stays within 7 and screenWidth - 7.
        if (posX < width / 2)
            posX = width / 2;
        if (posX > GameScreen.screenWidth - width / 2)
            posX = GameScreen.screenWidth - width / 2;
        // The map is levelData[0].length rows of 16 px, and the player dies below it.
        if (posY - GameScreen.scrollOffsetY >= GameScreen.levelData[0].length * 16)
            die();
    }

    /** Ends a jump or a fall where the player stands. */
    void land() {
        // A knockdown (state 9) keeps its state; only jumps and falls end here.
        if (state == 2 || state == 3 || state == 7) {
            state = 0;
            frame = 0;
        }
        timer = 0;
        // Cleared so that the next hit that leaves state 3 costs health again.
        GameScreen.playerHurt = false;
        // On the carrier, the ride's speed goes on after a landing.
        if (GameScreen.playerMode != 4)
            speed = 0;
    }

    /**
     * The player loses a life: the close transition (gameState -2) reloads the level, or shows
     * Game Over once lives is below 0.
     */
    void die() {
        // Only while playing: once gameState is -2, more deaths before the reload cost no life.
        if (GameScreen.gameState != 1)
            return;
        --lives;
        GameScreen.frameCounter = 0;
        GameScreen.gameState = -2;
    }

    /**
     * Moves the player d px sideways, one at a time, up to a wall at its feet or head; a wall
     * that it already stands in (a boss trigger can write one there) lets it out.
     */
    void walk(final int d) {
        // The loop steps 1 px toward d until i equals d exactly.
        final int s = d > 0 ? 1 : -1;
        for (int i = 0; i != d; i += s) {
            // front is the first column past the box edge, 8 px from centre when width is 15.
            final int front = posX + s * (width / 2 + 1);
            // The player is blocked only when the column behind front is open, so a box already
            // inside a wall can move out of it.
            if (wall(front) && !wall(front - s))
                return;
            posX += s;
        }
    }

    /**
     * Only two rows are tested: the one just above the feet and the top row of the box.
     */
    boolean wall(final int x) {
        return solid(x, posY - 1) || solid(x, posY - height + 1);
    }

    /**
     * Moves this actor dy px down, or up when dy is negative, one at a time: a floor stops the
     * fall, and the answer is whether it stands on one; a ceiling stops the rise.
     */
    boolean moveY(final int dy) {
        // Only one of the two loops runs, chosen by the sign of dy. Moving 1 px at a time leaves
        // the actor flush with the floor or ceiling.
        for (int i = 0; i < dy && !onFloor(); ++i)
            ++posY;
        for (int i = 0; i > dy && !solid(posX, posY - height - 1); --i)
            --posY;
        return onFloor();
    }

    /** True on a tile above 79, or on the top of a platform or of the carrier. */
    boolean onFloor() {
        // The feet stand on pixel row posY, which is the top row of the floor.
        if (solid(posX, posY))
            return true;
        if (GameScreen.sprites != null) {
            for (int i = 0; i < GameScreen.sprites.length; ++i) {
                final Actor a = GameScreen.sprites[i];
                // The height must match exactly; moveY's 1 px steps are what bring the feet
                // exactly onto a top. The carrier's top is posY - height, while a platform's is
                // posY itself.
                if (a != null && (a.kind == 4 || a.kind == 11 || a.kind == 13 || a.kind == 14)
                        && posY == (a.kind == 4 ? a.posY - a.height : a.posY) && Math.abs(posX - a.posX) <= a.width / 2)
                    return true;
            }
        }
        return false;
    }

    /**
     * True where the map holds a tile above 79 at screen point (x, y). Beside the map counts as a
     * wall, above and below it as open.
     */
    static boolean solid(final int x, final int y) {
        final int[] tile = GameScreen.toTileCoords(x, y);
        // Left of the map's first column, or past its last one, counts as solid.
        if (x < GameScreen.scrollOffsetX || tile[0] >= GameScreen.levelData.length)
            return true;
        if (y < GameScreen.scrollOffsetY || tile[1] >= GameScreen.levelData[0].length)
            return false;
        // Tile values from 80 up are solid.
        return GameScreen.levelData[tile[0]][tile[1]] > 79;
    }

    /**
     * Moves this enemy or boss d px sideways unless a wall stands at height y ahead of it or, with
     * ledge, the floor ends there.
     */
    void step(final int d, final int y, final boolean ledge) {
        // front is d px beyond the box edge, and the step is taken whole or not at all. With ledge
        // set, row posY under front must be solid.
        final int front = posX + (d > 0 ? width / 2 : -width / 2) + d;
        if (!solid(front, y) && (!ledge || solid(front, posY)))
            posX += d;
    }

    /** Launches count shots of consecutive types, from leftType facing left or rightType facing right. */
    void fan(final int leftType, final int rightType, final int count, final int y, final int bounces) {
        // The types are consecutive: rightType 13 with count 3 gives 13, 14 and 15, all launched
        // from the front edge of the box.
        for (int i = 0; i < count; ++i)
            GameScreen.addEffect((facing == 1 ? rightType : leftType) + i, posX + (facing * 2 - 1) * width / 2, y, bounces);
    }

    boolean touches(final Actor a) {
        // The bounds are strict, so boxes that only share an edge don't touch. Widths 15 and 21
        // overlap while the centres are less than 18 px apart.
        return Math.abs(a.posX - posX) < (a.width + width) / 2 && a.posY - a.height < posY && posY - height < a.posY;
    }

    /** Frees the first player missile inside this actor's box, and says whether there was one. */
    boolean hitByMissile() {
        for (int i = 0; i < GameScreen.playerMissiles.length; ++i) {
            final int[] m = GameScreen.playerMissiles[i];
            // m[0] of 1 marks a live missile, and m[2] and m[3] are its point. The bounds are
            // strict: with width 15 at posX 100, x must be 94 to 106.
            if (m[0] == 1 && m[2] > posX - width / 2 && m[2] < posX + width / 2 && m[3] > posY - height && m[3] < posY) {
                // Only one missile is spent per call, so one hit costs one hit point.
                m[0] = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * Moves an enemy, platform, pickup or the carrier by its kind and state, counts the frames
     * that drawSprites leaves alone, and starts attacks when the player is near. Enemy shots
     * don't bounce: the burst of a bounce is drawn from the boss sheet.
     */
    void applyPhysics() {
        final Actor p = GameScreen.player;
        final int dir = p.posX > posX ? 1 : -1;
        final int away = Math.abs(p.posX - posX);
        // The dying, the removed, platforms, pickups and the carrier keep their facing.
        if (state < 9 && kind < 11 && kind != 4)
            facing = (byte) (dir > 0 ? 1 : 0);
        switch (kind) {
            case 1: {
                // walks to the player, sinks (2, then 8 under ground), and rises again near it
                if (state == 1) {
                    // frame alternates every 3 ticks: timer 0 to 2 gives 0, and 3 to 5 gives 1.
                    frame = timer / 3 % 2;
                    step(dir, posY - 12, true);
                    if (timer > 60) {
                        state = 2;
                        frame = 0;
                    }
                } else if (state == 8) {
                    step(3 * dir, posY - 12, true);
                    if (away < 16 || timer > 90) {
                        state = 0;
                        frame = 0;
                        timer = 0;
                    }
                }
                break;
            }
            case 2: {
                // grows out of the ground on drawSprites' frames 0 to 5, then shoots
                if (state == 0) {
                    // height runs from 5 at frame 0 up to 30 at frame 5.
                    height = (byte) (frame * 5 + 5);
                } else if (state == 1 && timer > 30 && away < 100) {
                    state = 2;
                    frame = 0;
                    timer = 0;
                    fan(4, 12, 1, posY - 24, 0);
                }
                break;
            }
            case 4: {
                // The player who stands on its top boards it: playerMode 4 until the next load,
                // the player's speed moving both (collide keeps it under the player).
                if (GameScreen.playerMode != 4 && p.posY == posY - height && away <= width / 2 && p.state != 2 && p.state != 7) {
                    GameScreen.playerMode = 4;
                    posX = p.posX;
                    // The ride goes 2 px a frame in the direction the player faces.
                    p.speed = (byte) ((p.facing * 2 - 1) * 2);
                    if (p.state == 1)
                        p.state = 0;
                }
                break;
            }
            case 5: {
                // flies at the player's head
                if (state == 1) {
                    ++frame;
                    // It stops within 2 px, so it doesn't step past the player and back.
                    if (away > 2)
                        posX += 2 * dir;
                    if (posY != p.posY - 16)
                        posY += p.posY - 16 > posY ? 1 : -1;
                }
                break;
            }
            case 6: {
                // 0 rises, 1 wades to the player, 2 shoots, 3 backs away
                if (state == 0 && timer > 10) {
                    state = 1;
                    timer = 0;
                } else if (state == 1) {
                    step(dir, posY - 12, false);
                    if (away < 70 && timer > 20) {
                        state = 2;
                        frame = 0;
                        fan(4, 12, 1, posY - 14, 0);
                    }
                } else if (state == 2 && ++frame > 5) {
                    state = 3;
                    timer = 0;
                } else if (state == 3) {
                    facing = (byte) (1 - facing);
                    step(-dir, posY - 12, false);
                    if (timer > 20) {
                        state = 1;
                        timer = 0;
                    }
                }
                break;
            }
            case 8: {
                // appears (0, which drawSprites counts), walks (1) and strikes (2, back to 0)
                if (state == 0 && frame > 8) {
                    state = 1;
                    frame = 0;
                    timer = 0;
                } else if (state == 1) {
                    frame = timer / 3 % 2;
                    step(2 * dir, posY - 12, true);
                    if (away < 60 && timer > 24) {
                        state = 2;
                        frame = 0;
                        fan(4, 12, 1, posY - 20, 0);
                    }
                }
                break;
            }
            case 9: {
                // hides until the player comes near, rises 40 px, then flies over the player and
                // drops shots straight down (level 2's floor stops them everywhere)
                if (state == 0 && away < 64) {
                    state = 1;
                    frame = 0;
                    timer = 0;
                } else if (state == 1) {
                    if (frame < 40)
                        --posY;
                    ++frame;
                    if (away > 2)
                        posX += 2 * dir;
                    // It drops at most one shot every 21 frames: timer restarts at 0, and the end
                    // of the method adds 1.
                    if (away < 8 && timer > 20) {
                        GameScreen.addEffect(0, posX, posY, 0);
                        timer = 0;
                    }
                }
                break;
            }
            case 11:
            case 13:
            case 14: {
                // 64 px to and fro, 2 px a frame: kind 14 right first, the others up first; the
                // player standing on top goes along
                final int d = (timer & 32) == 0 ? 2 : -2;
                // This is tested before the move, with onFloor's platform test, so the rider moves
                // by the same d.
                final boolean carried = p.posY == posY && Math.abs(p.posX - posX) <= width / 2;
                if (kind == 14) {
                    posX += d;
                    if (carried)
                        p.posX += d;
                } else {
                    posY -= d;
                    if (carried)
                        p.posY -= d;
                }
                break;
            }
            default: {
                // a pickup falls, blinking, until it lands; one that falls out of the map is gone
                if (state == 0) {
                    frame = timer & 1;
                    // Falls 4 px a frame, so from 40 px above a floor it lands in 10 frames.
                    if (moveY(4)) {
                        state = 1;
                        frame = 0;
                    } else if (posY - GameScreen.scrollOffsetY >= GameScreen.levelData[0].length * 16) {
                        // Off the bottom of the map, state 10 makes collide remove it.
                        state = 10;
                    }
                }
                break;
            }
        }
        ++timer;
    }

    /**
     * Takes an actor in state 10 out of GameScreen.sprites; lets the player take a pickup; keeps
     * the carrier under its rider; and for an enemy, a player missile inside its box kills it
     * (drawSprites then runs killSprite), while touching it hurts the player.
     */
    void collide() {
        final Actor p = GameScreen.player;
        // This reads as state == 10, or as a pickup touching the player.
        if (state == 10 || kind >= 16 && touches(p)) {
            if (state != 10) {
                // Armor restores health to 3, and pickups 16 to 18 set weaponType to 1 to 3.
                if (kind == 19)
                    GameScreen.playerHealth = 3;
                else
                    GameScreen.weaponType = (byte) (kind - 15);
                GameScreen.playSound(0);
            }
            for (int i = 0; i < GameScreen.sprites.length; ++i)
                if (GameScreen.sprites[i] == this)
                    GameScreen.sprites[i] = null;
            return;
        }
        if (kind == 4 && GameScreen.playerMode == 4)
            posX = p.posX;
        // platforms, pickups, the dying, and enemies under ground or hidden are out of reach
        if (kind == 4 || kind > 10 || state == 9 || kind == 1 && state == 8 || kind == 9 && state == 0)
            return;
        // The missile is checked first, so an enemy shot this frame doesn't also hurt the player.
        if (hitByMissile()) {
            state = 9;
            frame = 0;
            GameScreen.playSound(0);
        } else if (touches(p)) {
            GameScreen.hurtPlayer();
        }
    }

    /**
     * A boss's turn each frame, before advanceFrame(): missiles cost it hit points (none left:
     * state 9, frame 0, and drawBossSprite does the rest), touching it hurts the player, and it
     * waits (0, or 11 as the last boss comes in), goes at the player (1), and attacks (2, or 3
     * as well for the last boss; kind 10 backs away in 3 after its attack).
     */
    void animate() {
        // A dying boss does nothing here, and a missile that reaches it isn't spent.
        if (state == 9)
            return;
        final Actor p = GameScreen.player;
        if (hitByMissile()) {
            GameScreen.playSound(0);
            if (--lives <= 0) {
                state = 9;
                frame = 0;
                return;
            }
        }
        // A hit that doesn't kill still lets a touch hurt in the same frame.
        if (touches(p))
            GameScreen.hurtPlayer();
        final int dir = p.posX > posX ? 1 : -1;
        final int away = Math.abs(p.posX - posX);
        // walls are looked for near its top: the level 3 arenas wall only rows 0 to 5
        final int wallY = posY - height + 4;
        // Facing follows the player only while waiting or closing in; an attack keeps its
        // direction.
        if (state < 2)
            facing = (byte) (dir > 0 ? 1 : 0);
        if (state == 0 || state == 11) {
            // Waits 9 counted frames in state 0, or 16 in state 11.
            if (frame > (state == 0 ? 8 : 15)) {
                state = 1;
                frame = 0;
            }
        } else if (state == 1) {
            // it comes at the player but keeps out of its way, the bird flying faster and closer
            step((away > 24 ? dir : -dir) * (kind == 3 ? 3 : 2), wallY, false);
            // It attacks after 25 frames, or once within 40 px (the bird) or 60 px (the others).
            if (frame > 24 || away < (kind == 3 ? 40 : 60)) {
                // The last boss picks state 3 or 2 from the random number's low bit.
                state = (byte) (kind == 0 && (GameScreen.random.nextInt() & 1) == 0 ? 3 : 2);
                frame = 0;
            }
        } else if (kind == 3) {
            if (frame == 3)
                fan(1, 13, 3, posY - 8, 1);
            if (frame > 8)
                rest();
        } else if (kind == 7) {
            if (frame == 5)
                fan(3, 11, 3, posY - 16, 1);
            if (frame > 9)
                rest();
        } else if (kind == 10 && state == 2) {
            if (frame == 3)
                fan(2, 10, 5, posY - 20, 1);
            if (frame > 7) {
                state = 3;
                frame = 0;
            }
        } else if (kind == 10) {
            // Backs away 2 px a frame for 16 frames, then rests.
            step(-dir * 2, wallY, false);
            if (frame > 15)
                rest();
        } else if (kind == 0) {
            if (state == 2 && frame == 2)
                fan(3, 11, 3, posY - 30, 1);
            if (state == 3 && frame == 3)
                fan(4, 12, 1, posY - 20, 2);
            if (frame > 4)
                rest();
        }
    }

    void rest() {
        state = 0;
        frame = 0;
    }

    /** Counts the frames of kinds 7 and 10, which drawBossSprite doesn't count but in state 9. */
    void advanceFrame() {
        if ((kind == 7 || kind == 10) && state != 9)
            ++frame;
    }
}
