/*
 * Runs a scrolling action game on a 176 by 208 full-screen canvas: run repaints in a loop, and
 * paint dispatches on gameState to the splash, menus, help, story pages, loading, the close and
 * level transitions and the play screen. Almost all state is static and shared between the drawing
 * methods and the key handlers; keyPressed and keyReleased mostly just set fields, which the next
 * paint reads. A new game goes from the main menu to a story page (state 5), then to loading
 * (state -1), whose frames reset the tables, read the tile map and place the player, and then to
 * play (state 1). During play drawStage scrolls the view, draws the tile map, spawns actors and
 * bosses from marker codes in the map, and draws enemies, player and boss in an order that decides
 * which appears on top. Drawing methods also advance animation frames, count down the clock and
 * change gameState, so the game advances inside paint.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas is also the Runnable whose run loop paces the frames; every field is static, so
 * static and instance methods share one game, and the instance mainly supplies repaint, paint and
 * the key callbacks.
 */
public class GameScreen extends FullCanvas implements Runnable {
    /**
     * Nonzero keeps run looping; the Quit entry of the main menu sets it to 0 so the loop ends
     * after its current pass.
     */
    static byte running = 1;
    static Image playerImage;
    static Image spriteImage;
    static Random random = new Random();
    static long stateTime;
    /**
     * The player actor, created once in the constructor and reused across games; its state, frame,
     * facing, speed, size and lives fields are read and written throughout this class.
     */
    static Actor player;
    static Sound[] sounds;
    /**
     * Enemy and item actors in 74 slots, filled first-free by addSprite, where null marks an empty
     * slot. Loading frame 2 replaces the array, and boss triggers set it to null, which hides the
     * remaining enemies in drawSprites and makes addSprite start a fresh array on its next use.
     */
    static Actor[] sprites = null;
    /**
     * The single boss actor, or null when none is active; drawStage calls drawBossSprite only
     * while it is set.
     */
    static Actor boss = null;
    /**
     * -1 while no game is running, which switches two menu labels and stops key -7 from resuming;
     * 0 to 3 select the map size, the sheets, the tile pictures and the spawns.
     * drawLevelTransition increments it.
     */
    static byte level;
    /**
     * elapsed and lastFrameTime are run's frame timing: lastFrameTime is taken just before each
     * repaint and elapsed becomes the time that frame took.
     */
    static long elapsed;
    static long lastFrameTime;
    /**
     * Shared frame counter whose meaning depends on gameState: during play paint keeps it cycling
     * 0 to 7 and tiles, spawns, the clock and blinking key off its value; in help it cycles 0 to
     * 5; in splash, loading, story and transition states it counts up and is reset to 0 when the
     * state is left.
     */
    static int frameCounter = 0;
    /**
     * Cursor row in the main menu (0 to 4), page number in help (0 to 5), and in the splash state
     * the number of splash images already drawn.
     */
    static int menuIndex = 0;
    static ESM midlet;
    /**
     * Pixel offset of the map origin on screen, so map x is screen x minus scrollOffsetX and map y
     * is screen y minus scrollOffsetY, which toTileCoords relies on. Scrolling the view right or
     * down makes them more negative.
     */
    static int scrollOffsetY;
    static int scrollOffsetX;
    /**
     * Lowest value scrollOffsetY may reach: -80 in level 0, -128 in level 2 and 0 in levels 1 and
     * 3, so only levels 0 and 2 scroll vertically.
     */
    static int scrollLimitDown;
    /**
     * Bounds for scrollOffsetX checked in drawStage: the view scrolls left only while the offset
     * stays below scrollLimitLeft and right only while it stays above scrollLimitRight. Boss
     * triggers move them to lock the view on an arena.
     */
    static int scrollLimitLeft;
    static int scrollLimitRight;
    /**
     * Minimum milliseconds per frame; run sleeps for the remainder when a frame finishes early.
     */
    static long frameDelay = 94L;
    /**
     * Set to 176 wide and 208 high in the constructor. The play area is 128 pixels high, centred
     * with (208 - 128) / 2 = 40-pixel bands above and below, and offsets throughout are written as
     * expressions of these two values.
     */
    static int screenHeight;
    static int screenWidth;
    /**
     * Handshake flag between run and paint: run clears it before each repaint and spins until it
     * is nonzero again. Animated states set it in paint; the main menu, sound, about and pause
     * screens leave it 0, so the loop idles until a key handler sets it.
     */
    static byte needsRedraw = 1;

    /**
     * Player movement mode, reset to 0 at level load. Only values 1 and 4 are tested here: 4
     * replaces walking with a direct speed of 6 and a 2-pixel drift after key release, and 1
     * blocks jumping.
     */
    static byte playerMode;
    /**
     * Set by hurtPlayer; while true, further hits are ignored and the player is not drawn on
     * frames where frameCounter % 3 == 2.
     */
    static boolean playerInvuln;
    /**
     * Time of the latest hit in milliseconds, set together with lastHitTime by hurtPlayer and
     * cleared at level load.
     */
    static long invincibleStart;

    static boolean gameStarted = false;
    /**
     * Current screen: 1 play, 0 splash, -1 loading, -2 close transition, -3 main menu, -4 about,
     * -5 sound setup, -6 help, -7 pause, 2 game over, 3 level transition, 4 final story page, 5
     * story page before a level; paint switches on it.
     */
    static byte gameState;
    static boolean soundEnabled;
    /**
     * True while the player crouches; crouching sets height 21, standing up or jumping sets 30,
     * and attacks, poses and turning branch on it.
     */
    static boolean crouching = false;
    /**
     * Progress of the opening curtain at the start of play, reset to 0 at level load; paint
     * advances it by 3 per frame until it reaches 65 + (176 - 128) / 3 = 81.
     */
    static byte fadeFrame = 0;
    static int score = 0;
    static int extraLifeScore = 0;
    /**
     * Drawn in the HUD as a bar of 10 pixels per point; it starts at 3 and is set to 0 when the
     * clock runs out.
     */
    static byte playerHealth = 3;
    /**
     * Weapon in hand: 1 and 2 have their own attack states and air-attack poses, and any other
     * value, including the starting 3, uses the third set. Each player missile records the value
     * it was fired with.
     */
    static byte weaponType;

    static long levelTimer;

    /**
     * lastHitTime and invincibleStart receive the same timestamp in hurtPlayer.
     */
    static long lastHitTime;
    /**
     * True after a hit taken in the air; drawPlayer then shows the hurt pose in state 3. Cleared
     * at level load.
     */
    static boolean playerHurt = false;

    // enemy projectiles: {active, type, x, y, counter}
    static int[][] effects;
    // player projectiles: {active, type, x, y, weapon}
    static int[][] playerMissiles;

    /**
     * Tile sheet of the current level, loaded from /im/bg<level>.png during loading; it also
     * supplies the pictures of actor kinds 4, 11, 13 and 14.
     */
    static Image tileImage;
    /**
     * Boss sheet loaded by loadEntityImages when a boss is triggered; effect type 20 is drawn from
     * it too.
     */
    static Image npcImage;
    /**
     * Extra sheet used only by the kind 0 boss and loaded by loadEntityImages(3); the splash also
     * borrows this field to hold each splash image briefly.
     */
    static Image bossSprites;
    /**
     * Enemy sheet of the level; drawSprites draws no actors while it is null, and effect types 16
     * and 21 are drawn from it.
     */
    static Image enemyImage;
    /**
     * Nokia drawing wrapper through which drawTransformedSprite draws flipped and rotated pieces.
     */
    static DirectGraphics directGraphics;
    /**
     * Tile map indexed [column][row]: 120 columns of 16 rows in levels 0 and 2, of 8 rows in
     * levels 1 and 3. drawStage rewrites marker cells once they have spawned something, and
     * projectiles treat any value above 79 as a wall.
     */
    static byte[][] levelData;
    static byte clockMinutes;
    /**
     * clockMinutes is the remaining minutes and clockSeconds the seconds shown on the HUD clock;
     * drawHud counts them down.
     */
    static byte clockSeconds;

    /**
     * Fixes the screen size, starts in the splash state with no game (level -1) and sound on, and
     * loads the two sheets used by the menus and the player. A failed load only prints the
     * exception and leaves that image null.
     */
    public GameScreen(final ESM _midlet) {
        GameScreen.midlet = _midlet;
        player = new Actor();
        screenWidth = 176;
        screenHeight = 208;
        gameState = 0;
        level = -1;
        soundEnabled = true;
        try {
            spriteImage = Image.createImage("/im/t.png");
            playerImage = Image.createImage("/im/by.png");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Replaces the enemy sheet with /im/d<type>.png; used when a level 3 boss dies. The old
     * reference is dropped first so it can be collected before the new image is decoded; on
     * failure enemyImage stays null and drawSprites draws no actors.
     */
    void loadEnemyImage(final int type) {
        enemyImage = null;
        try {
            enemyImage = Image.createImage("/im/d".concat(String.valueOf(type)).concat(".png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays one of the three tunes built at loading frame 4; does nothing before they exist or
     * with sound off. Stopping all three first leaves only the requested tune playing.
     */
    static void playSound(final int snd) {
        if (GameScreen.sounds == null || !GameScreen.soundEnabled)
            return;
        for (int n = 0; n < 3; ++n)
            GameScreen.sounds[n].stop();
        // Gain 200, then play(1), which plays the tune once.
        GameScreen.sounds[snd].setGain(200);
        GameScreen.sounds[snd].play(1);
    }

    /**
     * About page on the gradient, laid out in a 128 by 128 box centred by moving the origin (176 -
     * 128) / 2 = 24 right and (208 - 128) / 2 = 40 down.
     */
    void drawAboutScreen(final Graphics g) {
        drawBackground(g);
        g.translate((screenWidth - 128) / 2, (screenHeight - 128) / 2);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        drawOutlinedText(g, "About", 48, 11);
        drawOutlinedText(g, "Developer:", 12, 43);
        drawOutlinedText(g, "Acme Mobile", 48, 59);
        drawOutlinedText(g, "Website:", 12, 83);
        drawOutlinedText(g, "www.acmemobile.example", 30, 99);
    }

    /**
     * Puts obj in the first empty slot, creating the 74-slot array when a boss trigger has cleared
     * it, and returns that index, or -1 when all 74 slots are taken; a byte holds 0 to 73.
     */
    static byte addSprite(final Actor obj) {
        if (GameScreen.sprites == null)
            sprites = new Actor[74];
        for (byte i = 0; i < GameScreen.sprites.length; ++i)
            if (GameScreen.sprites[i] == null) {
                GameScreen.sprites[i] = obj;
                return i;
            }
        return -1;
    }

    /**
     * Score is clamped to 9999999, seven digits. extraLifeScore counts towards an extra life: every
     * 10000 points it drops by 10000 and grants a life, with lives capped at 9. Example: at
     * extraLifeScore 9950, adding 100 gives 10050, so 50 is kept and one life is added.
     */
    static void addScore(final int points) {
        score += points;
        if (score > 9999999)
            score = 9999999;
        extraLifeScore += points;
        if (extraLifeScore <= 9999)
            return;
        // Only one 10000 step is taken per call: a single call of 25000 starting from 0 keeps
        // 15000, and the next call grants another life.
        extraLifeScore -= 10000;
        // At 9 lives the 10000 is still deducted, so those points never turn into a life.
        if (GameScreen.player.lives >= 9)
            return;
        GameScreen.player.lives++;
    }

    /**
     * Updates and moves the player through Actor.update and Actor.move, draws its missiles first
     * so the player covers them, then draws the pose for its state and advances the timed states.
     * dx and dy are this frame's scroll step, passed on so the missiles shift with the map.
     */
    void drawPlayer(final Graphics g, final byte dx, final byte dy) {
        GameScreen.player.update();
        GameScreen.player.move();
        drawPlayerMissiles(g, dx, dy);
        // posX is the horizontal centre and posY the feet: width 15 at posX 84 gives x 77, and
        // height 30 at posY 96 gives y 66. Bosses and enemies use the same anchor.
        final int x = GameScreen.player.posX - GameScreen.player.width / 2;
        final int y = GameScreen.player.posY - GameScreen.player.height;
        // States as this class sets them: 0 standing, 1 from a left or right key, 2 from the jump
        // key, 3 from a hit in the air, 4 to 6 from the attack key by weapon, 7 from the attack
        // key during state 2, 9 from a hit on the ground or from the clock running out. Each pose
        // is composed from pieces of playerImage.
        switch (GameScreen.player.state) {
            case 0: {
                // Blinking: with frameCounter cycling 0 to 7, frames 2 and 5 are skipped while
                // invulnerable.
                if (GameScreen.playerInvuln && GameScreen.frameCounter % 3 == 2)
                    break;
                int f = 0;
                // In level 1 with playerMode 4 the body is drawn 1 pixel lower on frames 0 to 3, a
                // bob that follows the 8-frame cycle.
                if (GameScreen.level == 1 && GameScreen.playerMode == 4 && GameScreen.frameCounter < 4)
                    f = 1;

                // Crouching swaps the 19-pixel legs for a 9-pixel crouched piece placed 12 pixels
                // under the head.
                if (GameScreen.crouching) {
                    if (GameScreen.player.facing == 1) {
                        drawClipSprite(g, x, y + f, playerImage, 0, 0, 15, 12);
                        drawClipSprite(g, x + 1, y + 12 + f, playerImage, 89, 27, 15, 9);
                        drawClipSprite(g, x + 2, y + 8 + f, playerImage, 89, 36, 14, 9);
                    } else {
                        // Flipped pieces use clip rectangles measured on the mirrored sheet, so
                        // their clip x values differ from the unflipped ones, and small x shifts
                        // keep the parts lined up.
                        drawTransformedSprite(g, x, y + f, playerImage, 106, 0, 15, 12, DirectGraphics.FLIP_HORIZONTAL);
                        drawTransformedSprite(g, x - 1, y + 12 + f, playerImage, 17, 27, 15, 9, DirectGraphics.FLIP_HORIZONTAL);
                        drawTransformedSprite(g, x - 1, y + 7 + f, playerImage, 18, 36, 14, 9, DirectGraphics.FLIP_HORIZONTAL);
                    }
                } else if (GameScreen.player.facing == 1) {
                    drawClipSprite(g, x, y + f, playerImage, 0, 0, 15, 12);
                    drawClipSprite(g, x + 2, y + 12 + f, playerImage, 15, 0, 15, 19);
                    drawClipSprite(g, x + 2, y + 8 + f, playerImage, 89, 36, 14, 9);
                } else {
                    drawTransformedSprite(g, x, y + f, playerImage, 106, 0, 15, 12, DirectGraphics.FLIP_HORIZONTAL);
                    drawTransformedSprite(g, x - 2, y + 12 + f, playerImage, 91, 0, 15, 19, DirectGraphics.FLIP_HORIZONTAL);
                    drawTransformedSprite(g, x - 1, y + 7 + f, playerImage, 18, 36, 14, 9, DirectGraphics.FLIP_HORIZONTAL);
                }
                break;
            }
            // Only frames 0 to 3 have poses here, and this switch does not advance the frame for
            // state 1.
            case 1: {
                if (GameScreen.playerInvuln && GameScreen.frameCounter % 3 == 2)
                    break;
                switch (GameScreen.player.frame) {
                    case 0: {
                        if (GameScreen.player.facing == 1)
                            drawClipSprite(g, x, y, playerImage, 18, 55, 22, 29);
                        else
                            drawTransformedSprite(g, x, y, playerImage, 81, 55, 22, 29, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    }
                    case 1: {
                        if (GameScreen.player.facing == 1)
                            drawClipSprite(g, x, y, playerImage, 42, 56, 13, 28);
                        else
                            drawTransformedSprite(g, x, y, playerImage, 66, 56, 13, 28, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    }
                    case 2: {
                        if (GameScreen.player.facing == 1)
                            drawClipSprite(g, x, y, playerImage, 55, 53, 22, 30);
                        else
                            drawTransformedSprite(g, x, y, playerImage, 44, 53, 22, 30, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    }
                    case 3: {
                        if (GameScreen.player.facing == 1)
                            drawClipSprite(g, x, y, playerImage, 77, 55, 13, 28);
                        else
                            drawTransformedSprite(g, x, y, playerImage, 31, 55, 13, 28, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    }
                    // Any other frame value is reset to 0 and nothing is drawn on this pass.
                    default: {
                        GameScreen.player.frame = 0;
                        break;
                    }
                }
                break;
            }
            // Unlike states 0, 1 and 3, blinking only skips the drawing: the frame still advances
            // below, so the sequence keeps its length.
            case 2: {
                if (!GameScreen.playerInvuln || GameScreen.frameCounter % 3 != 2) {
                    switch (GameScreen.player.frame) {
                        case 0: {
                            if (GameScreen.player.facing == 1)
                                drawClipSprite(g, x, y, playerImage, 0, 23, 15, 30);
                            else
                                drawTransformedSprite(g, x, y, playerImage, 105, 23, 15, 30, DirectGraphics.FLIP_HORIZONTAL);
                            break;
                        }
                        case 1: {
                            if (GameScreen.player.facing == 1)
                                drawClipSprite(g, x, y, playerImage, 104, 0, 17, 29);
                            else
                                drawTransformedSprite(g, x, y, playerImage, 0, 0, 17, 29, DirectGraphics.FLIP_HORIZONTAL);
                            break;
                        }
                        case 2: {
                            if (GameScreen.player.facing == 1) {
                                drawClipSprite(g, x, y, playerImage, 14, 20, 14, 11);
                                drawClipSprite(g, x + 4, y + 11, playerImage, 34, 8, 13, 12);
                            } else {
                                drawTransformedSprite(g, x, y, playerImage, 93, 20, 14, 11, DirectGraphics.FLIP_HORIZONTAL);
                                drawTransformedSprite(g, x - 3, y + 11, playerImage, 74, 8, 13, 12, DirectGraphics.FLIP_HORIZONTAL);
                            }
                            break;
                        }
                        // Frames 3 to 5 hold one pose, and frame 6 shows the standing pose before
                        // the state ends.
                        case 3:
                        case 4:
                        case 5: {
                            if (GameScreen.player.facing == 1)
                                drawClipSprite(g, x, y, playerImage, 31, 29, 14, 26);
                            else
                                drawTransformedSprite(g, x, y, playerImage, 76, 29, 14, 26, DirectGraphics.FLIP_HORIZONTAL);
                            break;
                        }
                        case 6: {
                            if (GameScreen.player.facing == 1) {
                                drawClipSprite(g, x, y, playerImage, 0, 0, 15, 12);
                                drawClipSprite(g, x + 2, y + 12, playerImage, 15, 0, 15, 19);
                                drawClipSprite(g, x + 2, y + 8, playerImage, 89, 36, 14, 9);
                            } else {
                                drawTransformedSprite(g, x, y, playerImage, 106, 0, 15, 12, DirectGraphics.FLIP_HORIZONTAL);
                                drawTransformedSprite(g, x - 2, y + 12, playerImage, 91, 0, 15, 19, DirectGraphics.FLIP_HORIZONTAL);
                                drawTransformedSprite(g, x - 1, y + 7, playerImage, 18, 36, 14, 9, DirectGraphics.FLIP_HORIZONTAL);
                            }
                            break;
                        }
                        default: {
                            GameScreen.player.frame = 0;
                            break;
                        }
                    }
                }
                // Seven frames, 0 to 6, then back to standing with speed and timer cleared. A
                // frame out of range is set to 0 by the default case and then incremented to 1.
                if (++GameScreen.player.frame > 6) {
                    GameScreen.player.state = 0;
                    GameScreen.player.speed = 0;
                    GameScreen.player.timer = 0;
                    break;
                }
                break;
            }
            // Entered from hurtPlayer during a jump, an air attack or an earlier air hit; this
            // method never changes the state away from 3.
            case 3: {
                if (GameScreen.playerInvuln && GameScreen.frameCounter % 3 == 2)
                    break;
                // Without playerHurt the first 10 frames show one pose and later frames another;
                // with playerHurt a separate hurt pose is shown and frame is not advanced here.
                if (!GameScreen.playerHurt) {
                    if (GameScreen.player.frame < 10) {
                        if (GameScreen.player.facing == 1)
                            drawClipSprite(g, x, y, playerImage, 31, 29, 14, 26);
                        else
                            drawTransformedSprite(g, x, y, playerImage, 76, 29, 14, 26, DirectGraphics.FLIP_HORIZONTAL);
                        ++GameScreen.player.frame;
                    } else if (GameScreen.player.facing == 1)
                        drawClipSprite(g, x, y, playerImage, 0, 23, 13, 28);
                    else
                        drawTransformedSprite(g, x, y, playerImage, 108, 23, 13, 28, DirectGraphics.FLIP_HORIZONTAL);
                    break;
                }
                if (GameScreen.player.facing == 1)
                    drawClipSprite(g, x, y, playerImage, 0, 52, 18, 25);
                else
                    drawTransformedSprite(g, x, y, playerImage, 103, 52, 18, 25, DirectGraphics.FLIP_HORIZONTAL);
                break;
            }
            // Weapon 1 attack over frames 0 to 3; standing versions draw the body and legs,
            // crouched ones keep the crouched legs under the body.
            case 4: {
                if (!GameScreen.playerInvuln || GameScreen.frameCounter % 3 != 2) {
                    switch (GameScreen.player.frame) {
                        case 0: {
                            if (GameScreen.player.facing == 1) {
                                if (GameScreen.crouching) {
                                    drawClipSprite(g, x, y, playerImage, 49, 7, 11, 13);
                                    drawClipSprite(g, x - 2, y + 12, playerImage, 89, 27, 15, 9);
                                } else {
                                    drawClipSprite(g, x, y, playerImage, 49, 7, 11, 13);
                                    drawClipSprite(g, x - 2, y + 8, playerImage, 78, 38, 11, 15);
                                }
                            } else if (GameScreen.crouching) {
                                drawTransformedSprite(g, x, y, playerImage, 61, 7, 11, 13, DirectGraphics.FLIP_HORIZONTAL);
                                drawTransformedSprite(g, x - 2, y + 12, playerImage, 17, 27, 15, 9, DirectGraphics.FLIP_HORIZONTAL);
                            } else {
                                drawTransformedSprite(g, x, y, playerImage, 61, 7, 11, 13, DirectGraphics.FLIP_HORIZONTAL);
                                drawTransformedSprite(g, x + 1, y + 8, playerImage, 32, 38, 11, 15, DirectGraphics.FLIP_HORIZONTAL);
                            }
                            break;
                        }
                        case 1: {
                            if (GameScreen.player.facing == 1) {
                                if (GameScreen.crouching) {
                                    drawClipSprite(g, x + 10, y, playerImage, 77, 3, 27, 11);
                                    drawClipSprite(g, x + 5, y + 12, playerImage, 89, 27, 15, 9);
                                } else {
                                    drawClipSprite(g, x, y, playerImage, 77, 3, 27, 11);
                                    drawClipSprite(g, x - 4, y + 13, playerImage, 46, 20, 17, 15);
                                }
                            } else if (GameScreen.crouching) {
                                drawTransformedSprite(g, x - 11, y, playerImage, 17, 3, 27, 11, DirectGraphics.FLIP_HORIZONTAL);
                                drawTransformedSprite(g, x + 4, y + 12, playerImage, 17, 27, 15, 9, DirectGraphics.FLIP_HORIZONTAL);
                            } else {
                                drawTransformedSprite(g, x, y, playerImage, 17, 3, 27, 11, DirectGraphics.FLIP_HORIZONTAL);
                                drawTransformedSprite(g, x + 16, y + 13, playerImage, 61, 20, 17, 15, DirectGraphics.FLIP_HORIZONTAL);
                            }
                            break;
                        }
                        case 2:
                        case 3: {
                            if (GameScreen.player.facing == 1) {
                                if (GameScreen.crouching) {
                                    drawClipSprite(g, x - 5, y, playerImage, 63, 16, 24, 22);
                                    drawClipSprite(g, x + 4, y + 12, playerImage, 89, 27, 15, 9);
                                } else {
                                    drawClipSprite(g, x, y, playerImage, 63, 16, 24, 22);
                                    drawClipSprite(g, x + 6, y + 12, playerImage, 46, 35, 19, 15);
                                }
                            } else if (GameScreen.crouching) {
                                drawTransformedSprite(g, x + 5, y, playerImage, 34, 16, 24, 22, DirectGraphics.FLIP_HORIZONTAL);
                                drawTransformedSprite(g, x + 5, y + 12, playerImage, 17, 27, 15, 9, DirectGraphics.FLIP_HORIZONTAL);
                            } else {
                                drawTransformedSprite(g, x, y, playerImage, 34, 16, 24, 22, DirectGraphics.FLIP_HORIZONTAL);
                                drawTransformedSprite(g, x - 1, y + 12, playerImage, 56, 35, 19, 15, DirectGraphics.FLIP_HORIZONTAL);
                            }
                            break;
                        }
                        default: {
                            GameScreen.player.frame = 0;
                            break;
                        }
                    }
                }
                // After frame 3 the state ends, and a standing player is pushed 5 pixels against
                // its facing: facing 1 gives (1 * 2 - 1) * 5 = 5 subtracted, facing 0 gives -5
                // subtracted, that is 5 added.
                if (++GameScreen.player.frame > 3) {
                    GameScreen.player.state = 0;
                    if (!GameScreen.crouching)
                        GameScreen.player.posX -= (GameScreen.player.facing * 2 - 1) * 5;
                    break;
                }
                break;
            }
            // Weapon 2 attack: the standing or crouched body plus two extra pieces, held for
            // frames 0 to 3 before standing again.
            case 5: {
                if (!GameScreen.playerInvuln || GameScreen.frameCounter % 3 != 2) {
                    if (GameScreen.crouching) {
                        if (GameScreen.player.facing == 1) {
                            drawClipSprite(g, x, y, playerImage, 0, 0, 15, 12);
                            drawClipSprite(g, x + 1, y + 12, playerImage, 89, 27, 15, 9);
                            drawClipSprite(g, x + 9, y + 6, playerImage, 93, 62, 9, 6);
                            drawClipSprite(g, x + 7, y + 9, playerImage, 89, 45, 12, 6);
                        } else {
                            drawTransformedSprite(g, x, y, playerImage, 106, 0, 15, 12, DirectGraphics.FLIP_HORIZONTAL);
                            drawTransformedSprite(g, x - 1, y + 12, playerImage, 17, 27, 15, 9, DirectGraphics.FLIP_HORIZONTAL);
                            drawTransformedSprite(g, x - 7, y + 6, playerImage, 19, 62, 9, 6, DirectGraphics.FLIP_HORIZONTAL);
                            drawTransformedSprite(g, x - 4, y + 9, playerImage, 20, 45, 12, 6, DirectGraphics.FLIP_HORIZONTAL);
                        }
                    } else if (GameScreen.player.facing == 1) {
                        drawClipSprite(g, x, y, playerImage, 0, 0, 15, 12);
                        drawClipSprite(g, x + 2, y + 12, playerImage, 15, 0, 15, 19);
                        drawClipSprite(g, x + 9, y + 6, playerImage, 93, 62, 9, 6);
                        drawClipSprite(g, x + 7, y + 9, playerImage, 89, 45, 12, 6);
                    } else {
                        drawTransformedSprite(g, x, y, playerImage, 106, 0, 15, 12, DirectGraphics.FLIP_HORIZONTAL);
                        drawTransformedSprite(g, x - 2, y + 12, playerImage, 91, 0, 15, 19, DirectGraphics.FLIP_HORIZONTAL);
                        drawTransformedSprite(g, x - 7, y + 6, playerImage, 19, 62, 9, 6, DirectGraphics.FLIP_HORIZONTAL);
                        drawTransformedSprite(g, x - 4, y + 9, playerImage, 20, 45, 12, 6, DirectGraphics.FLIP_HORIZONTAL);
                    }
                }
                if (++GameScreen.player.frame > 3) {
                    GameScreen.player.state = 0;
                    break;
                }
                break;
            }
            // Third weapon attack with the same four-frame timing as state 5 and different extra
            // pieces.
            case 6: {
                if (!GameScreen.playerInvuln || GameScreen.frameCounter % 3 != 2) {
                    if (GameScreen.crouching) {
                        if (GameScreen.player.facing == 1) {
                            drawClipSprite(g, x, y, playerImage, 0, 0, 15, 12);
                            drawClipSprite(g, x + 1, y + 12, playerImage, 89, 27, 15, 9);
                            drawClipSprite(g, x + 7, y + 8, playerImage, 92, 76, 9, 4);
                            drawClipSprite(g, x + 11, y + 9, playerImage, 99, 36, 4, 8);
                        } else {
                            drawTransformedSprite(g, x, y, playerImage, 106, 0, 15, 12, DirectGraphics.FLIP_HORIZONTAL);
                            drawTransformedSprite(g, x - 1, y + 12, playerImage, 17, 27, 15, 9, DirectGraphics.FLIP_HORIZONTAL);
                            drawTransformedSprite(g, x - 2, y + 8, playerImage, 20, 76, 9, 4, DirectGraphics.FLIP_HORIZONTAL);
                            drawTransformedSprite(g, x, y + 9, playerImage, 18, 36, 4, 8, DirectGraphics.FLIP_HORIZONTAL);
                        }
                    } else if (GameScreen.player.facing == 1) {
                        drawClipSprite(g, x, y, playerImage, 0, 0, 15, 12);
                        drawClipSprite(g, x + 2, y + 12, playerImage, 15, 0, 15, 19);
                        drawClipSprite(g, x + 7, y + 8, playerImage, 92, 76, 9, 4);
                        drawClipSprite(g, x + 11, y + 9, playerImage, 99, 36, 4, 8);
                    } else {
                        drawTransformedSprite(g, x, y, playerImage, 106, 0, 15, 12, DirectGraphics.FLIP_HORIZONTAL);
                        drawTransformedSprite(g, x - 2, y + 12, playerImage, 91, 0, 15, 19, DirectGraphics.FLIP_HORIZONTAL);
                        drawTransformedSprite(g, x - 2, y + 8, playerImage, 20, 76, 9, 4, DirectGraphics.FLIP_HORIZONTAL);
                        drawTransformedSprite(g, x, y + 9, playerImage, 18, 36, 4, 8, DirectGraphics.FLIP_HORIZONTAL);
                    }
                }
                if (++GameScreen.player.frame > 3) {
                    GameScreen.player.state = 0;
                    break;
                }
                break;
            }
            // Air attack started from the jump; the frame is not reset on entry, so the sequence
            // continues from the jump's count and ends after frame 6 like the jump.
            case 7: {
                if (!GameScreen.playerInvuln || GameScreen.frameCounter % 3 != 2) {
                    // Each weapon has its own poses for frames 0 to 6, and every branch opens with
                    // poses taken from the jump.
                    if (GameScreen.weaponType == 1) {
                        switch (GameScreen.player.frame) {
                            case 0:
                            case 1: {
                                if (GameScreen.player.facing == 1)
                                    drawClipSprite(g, x, y, playerImage, 0, 23, 15, 30);
                                else
                                    drawTransformedSprite(g, x, y, playerImage, 105, 23, 15, 30, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 2: {
                                if (GameScreen.player.facing == 1) {
                                    drawClipSprite(g, x, y, playerImage, 76, 3, 28, 11);
                                    drawClipSprite(g, x, y + 11, playerImage, 34, 8, 13, 12);
                                } else {
                                    drawTransformedSprite(g, x, y, playerImage, 17, 3, 28, 11, DirectGraphics.FLIP_HORIZONTAL);
                                    drawTransformedSprite(g, x + 15, y + 11, playerImage, 74, 8, 13, 12, DirectGraphics.FLIP_HORIZONTAL);
                                }
                                break;
                            }
                            case 3:
                            case 4: {
                                if (GameScreen.player.facing == 1) {
                                    drawClipSprite(g, x, y, playerImage, 63, 16, 24, 22);
                                    drawClipSprite(g, x + 13, y + 14, playerImage, 34, 41, 11, 14);
                                } else {
                                    drawTransformedSprite(g, x, y, playerImage, 34, 16, 24, 22, DirectGraphics.FLIP_HORIZONTAL);
                                    drawTransformedSprite(g, x, y + 14, playerImage, 76, 41, 11, 14, DirectGraphics.FLIP_HORIZONTAL);
                                }
                                break;
                            }
                            case 5: {
                                if (GameScreen.player.facing == 1)
                                    drawClipSprite(g, x, y, playerImage, 0, 23, 13, 28);
                                else
                                    drawTransformedSprite(g, x, y, playerImage, 108, 23, 13, 28, DirectGraphics.FLIP_HORIZONTAL);
                                // falls through: the standing pose is drawn on top
                            }
                            case 6: {
                                if (GameScreen.player.facing == 1) {
                                    drawClipSprite(g, x, y, playerImage, 0, 0, 15, 12);
                                    drawClipSprite(g, x + 2, y + 12, playerImage, 15, 0, 15, 19);
                                    drawClipSprite(g, x + 2, y + 8, playerImage, 89, 36, 14, 9);
                                } else {
                                    drawTransformedSprite(g, x, y, playerImage, 106, 0, 15, 12, DirectGraphics.FLIP_HORIZONTAL);
                                    drawTransformedSprite(g, x - 2, y + 12, playerImage, 91, 0, 15, 19, DirectGraphics.FLIP_HORIZONTAL);
                                    drawTransformedSprite(g, x - 1, y + 7, playerImage, 18, 36, 14, 9, DirectGraphics.FLIP_HORIZONTAL);
                                }
                                break;
                            }
                            default: {
                                GameScreen.player.frame = 0;
                                break;
                            }
                        }
                    } else if (GameScreen.weaponType == 2) {
                        switch (GameScreen.player.frame) {
                            case 0: {
                                if (GameScreen.player.facing == 1)
                                    drawClipSprite(g, x, y, playerImage, 0, 23, 15, 30);
                                else
                                    drawTransformedSprite(g, x, y, playerImage, 105, 23, 15, 30, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 1: {
                                if (GameScreen.player.facing == 1)
                                    drawClipSprite(g, x, y, playerImage, 104, 0, 17, 29);
                                else
                                    drawTransformedSprite(g, x, y, playerImage, 0, 0, 17, 29, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 2:
                            case 3: {
                                if (GameScreen.player.facing == 1) {
                                    drawClipSprite(g, x, y, playerImage, 103, 58, 16, 26);
                                    drawClipSprite(g, x + 9, y + 4, playerImage, 93, 62, 9, 6);
                                } else {
                                    drawTransformedSprite(g, x, y, playerImage, 2, 58, 16, 26, DirectGraphics.FLIP_HORIZONTAL);
                                    drawTransformedSprite(g, x - 7, y + 4, playerImage, 19, 62, 9, 6, DirectGraphics.FLIP_HORIZONTAL);
                                }
                                break;
                            }
                            case 4: {
                                if (GameScreen.player.facing == 1)
                                    drawClipSprite(g, x, y, playerImage, 31, 29, 14, 26);
                                else
                                    drawTransformedSprite(g, x, y, playerImage, 76, 29, 14, 26, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 5: {
                                if (GameScreen.player.facing == 1)
                                    drawClipSprite(g, x, y, playerImage, 0, 23, 13, 28);
                                else
                                    drawTransformedSprite(g, x, y, playerImage, 108, 23, 13, 28, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 6: {
                                if (GameScreen.player.facing == 1) {
                                    drawClipSprite(g, x, y, playerImage, 0, 0, 15, 12);
                                    drawClipSprite(g, x + 2, y + 12, playerImage, 15, 0, 15, 19);
                                    drawClipSprite(g, x + 2, y + 8, playerImage, 89, 36, 14, 9);
                                } else {
                                    drawTransformedSprite(g, x, y, playerImage, 106, 0, 15, 12, DirectGraphics.FLIP_HORIZONTAL);
                                    drawTransformedSprite(g, x - 2, y + 12, playerImage, 91, 0, 15, 19, DirectGraphics.FLIP_HORIZONTAL);
                                    drawTransformedSprite(g, x - 1, y + 7, playerImage, 18, 36, 14, 9, DirectGraphics.FLIP_HORIZONTAL);
                                }
                                break;
                            }
                            default: {
                                GameScreen.player.frame = 0;
                                break;
                            }
                        }
                    } else {
                        switch (GameScreen.player.frame) {
                            case 0: {
                                if (GameScreen.player.facing == 1)
                                    drawClipSprite(g, x, y, playerImage, 0, 23, 15, 30);
                                else
                                    drawTransformedSprite(g, x, y, playerImage, 105, 23, 15, 30, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 1: {
                                if (GameScreen.player.facing == 1)
                                    drawClipSprite(g, x, y, playerImage, 104, 0, 17, 29);
                                else
                                    drawTransformedSprite(g, x, y, playerImage, 0, 0, 17, 29, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 2: {
                                if (GameScreen.player.facing == 1) {
                                    drawClipSprite(g, x, y, playerImage, 49, 8, 11, 12);
                                    drawClipSprite(g, x + 2, y + 11, playerImage, 34, 8, 13, 12);
                                    drawClipSprite(g, x + 7, y + 2, playerImage, 32, 20, 7, 8);
                                } else {
                                    drawTransformedSprite(g, x, y, playerImage, 61, 8, 11, 12, DirectGraphics.FLIP_HORIZONTAL);
                                    drawTransformedSprite(g, x - 4, y + 11, playerImage, 74, 8, 13, 12, DirectGraphics.FLIP_HORIZONTAL);
                                    drawTransformedSprite(g, x - 2, y + 2, playerImage, 82, 20, 7, 8, DirectGraphics.FLIP_HORIZONTAL);
                                }
                                break;
                            }
                            case 3: {
                                if (GameScreen.player.facing == 1) {
                                    drawClipSprite(g, x, y, playerImage, 49, 8, 11, 12);
                                    drawClipSprite(g, x + 2, y + 11, playerImage, 34, 41, 11, 14);
                                    drawClipSprite(g, x + 7, y + 6, playerImage, 92, 76, 9, 4);
                                } else {
                                    drawTransformedSprite(g, x, y, playerImage, 61, 8, 11, 12, DirectGraphics.FLIP_HORIZONTAL);
                                    drawTransformedSprite(g, x - 2, y + 11, playerImage, 76, 41, 11, 14, DirectGraphics.FLIP_HORIZONTAL);
                                    drawTransformedSprite(g, x - 5, y + 6, playerImage, 20, 76, 9, 4, DirectGraphics.FLIP_HORIZONTAL);
                                }
                                break;
                            }
                            case 4: {
                                if (GameScreen.player.facing == 1)
                                    drawClipSprite(g, x, y, playerImage, 103, 58, 16, 26);
                                else
                                    drawTransformedSprite(g, x, y, playerImage, 2, 58, 16, 26, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 5: {
                                if (GameScreen.player.facing == 1)
                                    drawClipSprite(g, x, y, playerImage, 0, 23, 13, 28);
                                else
                                    drawTransformedSprite(g, x, y, playerImage, 108, 23, 13, 28, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 6: {
                                if (GameScreen.player.facing == 1) {
                                    drawClipSprite(g, x, y, playerImage, 0, 0, 15, 12);
                                    drawClipSprite(g, x + 2, y + 12, playerImage, 15, 0, 15, 19);
                                    drawClipSprite(g, x + 2, y + 8, playerImage, 89, 36, 14, 9);
                                } else {
                                    drawTransformedSprite(g, x, y, playerImage, 106, 0, 15, 12, DirectGraphics.FLIP_HORIZONTAL);
                                    drawTransformedSprite(g, x - 2, y + 12, playerImage, 91, 0, 15, 19, DirectGraphics.FLIP_HORIZONTAL);
                                    drawTransformedSprite(g, x - 1, y + 7, playerImage, 18, 36, 14, 9, DirectGraphics.FLIP_HORIZONTAL);
                                }
                                break;
                            }
                            default: {
                                GameScreen.player.frame = 0;
                                break;
                            }
                        }
                    }
                }
                // Ends after frame 6 with speed and timer cleared; blinking does not stop the
                // count.
                if (++GameScreen.player.frame > 6) {
                    GameScreen.player.state = 0;
                    GameScreen.player.speed = 0;
                    GameScreen.player.timer = 0;
                }
                break;
            }
            // Knocked down: frames 0 and 1 show one pose, 2 to 4 the lying pose, and later frames
            // draw nothing. The frame counts on without limit, blinking is ignored, and this
            // method never moves the player out of state 9.
            case 9: {
                switch (GameScreen.player.frame) {
                    case 0:
                    case 1: {
                        if (GameScreen.player.facing == 1)
                            drawClipSprite(g, x, y, playerImage, 0, 52, 18, 25);
                        else
                            drawTransformedSprite(g, x, y, playerImage, 103, 52, 18, 25, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    }
                    case 2:
                    case 3:
                    case 4: {
                        if (GameScreen.player.facing == 1)
                            drawClipSprite(g, x, y, playerImage, 30, 0, 29, 7);
                        else
                            drawTransformedSprite(g, x, y, playerImage, 62, 0, 29, 7, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    }
                }
                ++GameScreen.player.frame;
                break;
            }
        }
    }

    /**
     * Fills the screen with 2-pixel bands whose blue part grows by 2 per band: band i uses blue 20
     * + 2i, so the last of the 105 bands, i = 104, uses 228.
     */
    static void drawBackground(final Graphics g) {
        for (int i = 0; i < screenHeight / 2 + 1; ++i) {
            g.setColor(100, 10, 20 + i * 2);
            g.fillRect(0, i * 2, screenWidth, 2);
        }
    }

    /**
     * Draws one rectangle of a sheet: the clip is set to the destination rectangle and the whole
     * sheet is drawn shifted so (clipX, clipY) lands on (x, y). Example: clip (15, 0) at (40, 10)
     * draws the sheet at (25, 10) inside the clip (40, 10, w, h). The clip stays set afterwards,
     * so callers reset it before drawing freely.
     */
    public void drawClipSprite(final Graphics g, final int x, final int y, final Image img, final int clipX, final int clipY, final int clipWidth, final int clipHeight) {
        g.setClip(x, y, clipWidth, clipHeight);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT.
        g.drawImage(img, x - clipX, y - clipY, 20);
    }

    /**
     * Closes four black bars in from the edges, 2 pixels more per frame, and then restarts the
     * current level through loading (state -1) with weapon 3, or moves to game over when lives are
     * below 0.
     */
    private void drawCloseTransition(final Graphics g) {
        g.setColor(0);
        GameScreen.frameCounter += 2;
        // Ends at 66 + (176 - 128) / 2 = 90, which from 0 takes 45 frames; the left and right bars
        // already meet when they reach 88.
        if (GameScreen.frameCounter < 66 + (screenWidth - 128) / 2) {
            g.fillRect(0, 0, screenWidth, GameScreen.frameCounter);
            g.fillRect(0, 0, GameScreen.frameCounter, screenHeight);
            g.fillRect(screenWidth - GameScreen.frameCounter, 0, GameScreen.frameCounter, screenHeight);
            g.fillRect(0, screenHeight - GameScreen.frameCounter, screenWidth, GameScreen.frameCounter);
        } else {
            frameCounter = 0;
            gameState = -1;
            weaponType = 3;
            // With lives at 0 or above, the level is loaded again instead.
            if (GameScreen.player.lives < 0)
                gameState = 2;
        }
    }

    /**
     * Claims the first inactive row of effects and stores type, position and counter; returns
     * false and changes nothing when all 20 rows are busy. Callers here ignore the result, so a
     * projectile is simply not spawned then. effects is created at loading frame 3.
     */
    public static boolean addEffect(final int type, final int posX, final int posY, final int counter) {
        for (int i = 0; i < effects.length; ++i)
            if (effects[i][0] == 0) {
                effects[i][0] = 1;
                effects[i][1] = type;
                effects[i][2] = posX;
                effects[i][3] = posY;
                effects[i][4] = counter;
                return true;
            }
        return false;
    }

    /**
     * Shows the game-over text on the gradient for 8 frames, then returns to the main menu with no
     * game, so it offers New game.
     */
    void drawGameOver(final Graphics g) {
        ++GameScreen.frameCounter;
        drawBackground(g);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // frameCounter 1 to 8 draw the text; the 9th paint switches state.
        if (GameScreen.frameCounter < 9) {
            g.translate((screenWidth - 128) / 2, (screenHeight - 128) / 2);
            drawOutlinedText(g, " Game Over", 35, 55);
            g.translate(-(screenWidth - 128) / 2, -(screenHeight - 128) / 2);
        } else {
            gameState = -3;
            menuIndex = 0;
            level = -1;
        }
    }

    /**
     * Same closing bars as drawCloseTransition, 45 frames from 0, then moves on to the next
     * level's story page.
     */
    void drawLevelTransition(final Graphics g) {
        g.setColor(0);
        GameScreen.frameCounter += 2;
        if (GameScreen.frameCounter < 66 + (screenWidth - 128) / 2) {
            g.fillRect(0, 0, screenWidth, GameScreen.frameCounter);
            g.fillRect(0, 0, GameScreen.frameCounter, screenHeight);
            g.fillRect(screenWidth - GameScreen.frameCounter, 0, GameScreen.frameCounter, screenHeight);
            g.fillRect(0, screenHeight - GameScreen.frameCounter, screenWidth, GameScreen.frameCounter);
        } else {
            GameScreen.frameCounter = 0;
            gameState = 5;
            // The story page and the following loading both use the incremented level.
            ++GameScreen.level;
        }
    }

    /**
     * Six help pages chosen by menuIndex 0 to 5, with sentences running on from one page to the
     * next; each line takes 16 pixels because drawOutlinedText draws two 8-pixel bands.
     */
    void drawHelpPage(final Graphics g) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        drawBackground(g);
        g.translate((screenWidth - 128) / 2, (screenHeight - 128) / 2);
        if (GameScreen.menuIndex == 0) {
            drawOutlinedText(g, "Game Intro", 40, 11);
            drawOutlinedText(g, "This is an action     ", 4, 27);
            drawOutlinedText(g, "game chronicling the  ", 4, 43);
            drawOutlinedText(g, "story of a brave ", 4, 59);
            drawOutlinedText(g, "warrior ordered by the", 4, 75);
            drawOutlinedText(g, "King to kill all the ", 4, 91);
            drawOutlinedText(g, "devils in each of the", 4, 107);
        } else if (GameScreen.menuIndex == 1) {
            drawOutlinedText(g, "levels to pass to the ", 4, 11);
            drawOutlinedText(g, "next level. ", 4, 27);
            drawOutlinedText(g, "Item Information", 40, 43);
            drawOutlinedText(g, "Keara can use these as", 4, 59);
            drawOutlinedText(g, "weapons: 1)Knife, ", 4, 75);
            drawOutlinedText(g, "2)Bow,3)Sword. ", 4, 91);
            drawOutlinedText(g, "You can also pick up  ", 4, 107);
        } else if (GameScreen.menuIndex == 2) {
            drawOutlinedText(g, "the enemy\u2019s weapons ", 4, 11);
            drawOutlinedText(g, "or armor after they ", 4, 27);
            drawOutlinedText(g, "are killed.", 4, 43);
            drawOutlinedText(g, "How to Play", 40, 59);
            drawOutlinedText(g, "During game, avoid    ", 4, 75);
            drawOutlinedText(g, "bulletsby jumping or ", 4, 91);
            drawOutlinedText(g, "crouching. You can ", 4, 107);
        } else if (GameScreen.menuIndex == 3) {
            drawOutlinedText(g, "also attack in the air", 4, 11);
            drawOutlinedText(g, "when you jump or while", 4, 27);
            drawOutlinedText(g, "crouching.  ", 4, 43);
            drawOutlinedText(g, "Hint: Use the stairs ", 4, 59);
            drawOutlinedText(g, "to jump and attack the", 4, 75);
            drawOutlinedText(g, "boss.", 4, 91);
            drawOutlinedText(g, "Game Controls", 40, 107);
        } else if (GameScreen.menuIndex == 4) {
            drawOutlinedText(g, "Attack: key 5", 4, 11);
            drawOutlinedText(g, "Jump:  key 2 or up", 4, 27);
            drawOutlinedText(g, "Crouch: key 8 or down", 4, 43);
            drawOutlinedText(g, "Left or Right: 4,6 key", 4, 59);
            drawOutlinedText(g, "Confirm/Menu: Left soft", 4, 75);
            drawOutlinedText(g, "Pause/Cancel: Right soft", 4, 91);
            drawOutlinedText(g, "Sound On/Off: * key", 4, 107);
        } else {
            drawOutlinedText(g, "Support Info", 35, 11);
            drawOutlinedText(g, "www.acmemobile.example", 26, 56);
        }
        // Moves the origin to (24 + 18, 40 + 8) = (42, 48) for the arrows, and resets the clip
        // that drawOutlinedText left on one text band.
        g.translate(18, 8);
        g.setClip(0, 0, screenWidth, screenHeight);
        // Down arrow on every page but the last, shown while frameCounter (cycling 0 to 5) is 3 or
        // 4, so it blinks; the up arrow below shows on frames 2 and 3 on every page but the first.
        if (GameScreen.menuIndex < 5 && (GameScreen.frameCounter == 3 || GameScreen.frameCounter == 4)) {
            g.setColor(16777215);
            g.drawLine(100, 114, 104, 119);
            g.drawLine(104, 119, 108, 114);
            g.setColor(15662848);
            g.drawLine(100, 114, 105, 117);
            g.drawLine(103, 117, 108, 114);
        }
        if (GameScreen.menuIndex > 0 && (GameScreen.frameCounter == 2 || GameScreen.frameCounter == 3)) {
            g.setColor(16777215);
            g.drawLine(100, 111, 104, 106);
            g.drawLine(104, 106, 108, 111);
            g.setColor(15662848);
            g.drawLine(100, 112, 105, 108);
            g.drawLine(103, 108, 108, 112);
        }
    }

    /**
     * Counts an enemy's death animation in state 9: each call advances frame, and the third call,
     * taking frame to 3, moves it to state 10, which no drawing case handles, and awards 100
     * points. Callers draw the status icon with the frame before this call, so frames 0, 1 and 2
     * are shown.
     */
    void killSprite(final Actor enemy) {
        ++enemy.frame;
        if (enemy.frame > 2) {
            enemy.state = 10;
            enemy.frame = 0;
            addScore(100);
        }
    }

    /**
     * Loading work spread over loading frames so each step gets its own repaint: drawLoading calls
     * it after incrementing frameCounter, so cases 2 to 8 each run once, in order. Frame 2
     * replaces sprites before frame 7 creates the level's fixed actors, and frame 3 creates the
     * projectile tables that play reads from frame 15 on.
     */
    void updateGameState() {
        switch (GameScreen.frameCounter) {
            // Frame 2: a fresh, empty sprite array.
            case 2: {
                GameScreen.sprites = null;
                GameScreen.sprites = new Actor[74];
                break;
            }
            // Frame 3, per-level reset: timers, health 3, a fresh curtain (fadeFrame 0), menu
            // cursor, player mode and a 10:00 clock.
            case 3: {
                GameScreen.stateTime = 0L;
                GameScreen.levelTimer = 0L;
                GameScreen.lastHitTime = 0L;
                GameScreen.invincibleStart = 0L;
                GameScreen.playerHealth = 3;
                GameScreen.fadeFrame = 0;
                GameScreen.menuIndex = 0;
                GameScreen.playerMode = 0;

                GameScreen.clockMinutes = 10;
                GameScreen.clockSeconds = 0;

                // New empty tables of 20 enemy projectiles and 10 player projectiles, every row
                // inactive.
                GameScreen.effects = null;
                GameScreen.effects = new int[20][5];
                GameScreen.playerMissiles = null;
                GameScreen.playerMissiles = new int[10][5];
                break;
            }
            // Frame 4: the three tunes are built only on the first load; later loads find sounds
            // already set and skip this.
            case 4: {
                if (GameScreen.sounds == null) {
                    try {
                        GameScreen.sounds = new Sound[3];
                        for (int i = 0; i < 10; ++i) {
                            final byte[] melody = {2, 74, 58, 64, 4, 0, 13, 24, -126, -80, 49, 2, -80, 35, 0, 0};
                            final byte[] melody2 = {2, 74, 58, 64, 4, 0, 15, 24, -125, 20, 49, 67, 16, 73, 24, 0, 0};
                            final byte[] melody3 = {2, 74, 58, 64, 4, 0, 19, 28, -125, 20, 53, 67, 20, 43, 3, 16, 73, 22, 0, 0};
                            GameScreen.sounds[0] = new Sound(melody2, 1);
                            GameScreen.sounds[1] = new Sound(melody3, 1);
                            GameScreen.sounds[2] = new Sound(melody, 1);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                break;
            }
            // Frame 5: reads the current level's map, before play starts reading levelData.
            case 5: {
                this.loadTileMap(GameScreen.level);
                break;
            }
            // Frame 7: drops the previous boss and its sheet and runs the collector, then places
            // the player and the level's fixed actors in screen coordinates for the starting
            // scroll.
            case 7: {
                GameScreen.boss = null;
                GameScreen.npcImage = null;
                System.gc();
                switch (GameScreen.level) {
                    case 0: {
                        new Actor((byte) 16, 28, 176, GameScreen.player);
                        new Actor((byte) 18, 1068, 160, GameScreen.player);
                        GameScreen.player.posX = 84;
                        GameScreen.player.posY = 96;

                        GameScreen.scrollOffsetX = 0;
                        GameScreen.scrollOffsetY = 0;
                        // Level 0 may scroll up to 80 pixels down.
                        GameScreen.scrollLimitDown = -80;
                        break;
                    }
                    case 1: {
                        GameScreen.player.posX = 52;
                        GameScreen.player.posY = 84;

                        GameScreen.scrollOffsetX = 0;
                        GameScreen.scrollOffsetY = 0;
                        GameScreen.scrollLimitDown = 0;
                        break;
                    }
                    case 2: {
                        new Actor((byte) 19, 380, 64, GameScreen.player);
                        new Actor((byte) 16, 860, 0, GameScreen.player);
                        GameScreen.player.posX = 52;
                        GameScreen.player.posY = 112;

                        GameScreen.scrollOffsetX = 0;
                        // Level 2 starts scrolled 128 pixels down, which is also its lowest limit,
                        // so its view can only move up from there.
                        GameScreen.scrollOffsetY = -128;
                        GameScreen.scrollLimitDown = -128;
                        break;
                    }
                    case 3: {
                        GameScreen.player.posX = 52;
                        GameScreen.player.posY = 112;

                        GameScreen.scrollOffsetX = 0;
                        GameScreen.scrollOffsetY = 0;
                        GameScreen.scrollLimitDown = 0;
                        break;
                    }
                }
                break;
            }
            // Frame 8: the player standing, not crouched or hurt, and the view free to scroll over
            // the whole map width.
            case 8: {
                GameScreen.player.state = 0;
                GameScreen.player.speed = 0;
                GameScreen.player.timer = 0;
                GameScreen.crouching = false;
                GameScreen.playerHurt = false;
                GameScreen.scrollLimitLeft = 0;
                // With width 176 this is -1744: the screen's right edge then sits at map x 1744 +
                // 176 = 1920, the end of 120 columns of 16 pixels.
                GameScreen.scrollLimitRight = -1792 + screenWidth - 128;
                break;
            }
        }
    }

    /**
     * Loads the boss sheet /im/j<id>.png into npcImage, and for id 3 also /im/s.png into
     * bossSprites. References are cleared before decoding and the collector is run afterwards; a
     * failure prints the exception and leaves the image null.
     */
    static void loadEntityImages(final int id) {
        try {
            GameScreen.npcImage = null;
            GameScreen.npcImage = Image.createImage("/im/j".concat(String.valueOf(id)).concat(".png"));
            if (id == 3) {
                GameScreen.bossSprites = null;
                GameScreen.bossSprites = Image.createImage("/im/s.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Blacks out the 40-pixel bands above and below the 128-pixel play area, covering anything
     * drawn past it.
     */
    void drawLetterbox(final Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, (screenHeight - 128) / 2);
        g.fillRect(0, 128 + (screenHeight - 128) / 2, screenWidth, (screenHeight - 128) / 2);
    }

    /**
     * Handles a key press according to gameState. Branches that change a screen whose paint leaves
     * needsRedraw at 0 set it themselves, so the loop in run resumes.
     */
    protected void keyPressed(final int key) {
        switch (gameState) {
            // Pause: only key -7 resumes play.
            case -7: {
                if (key == -7) {
                    gameState = 1;
                    needsRedraw = 1;
                    break;
                }
                break;
            }
            // Help: -6 or -7 returns to the menu with the cursor on Game Help (index 2); -1 and -2
            // turn pages within 0 to 5.
            case -6: {
                if (key == -6 || key == -7) {
                    gameState = -3;
                    GameScreen.menuIndex = 2;
                    GameScreen.frameCounter = 0;
                    break;
                }
                if (key == -1) {
                    if (GameScreen.menuIndex > 0)
                        --GameScreen.menuIndex;
                    break;
                }
                if (key == -2) {
                    if (GameScreen.menuIndex < 5)
                        ++GameScreen.menuIndex;
                    break;
                }
                break;
            }
            // Sound setup: with only two choices, -1 and -2 both simply toggle soundEnabled.
            case -5: {
                if (key == -7 || key == -6) {
                    gameState = -3;
                    needsRedraw = 1;
                    break;
                }
                if (key != -1 && key != -2)
                    break;
                if (soundEnabled)
                    soundEnabled = false;
                else
                    soundEnabled = true;
                needsRedraw = 1;
                break;
            }
            // About: -6 or -7 returns to the menu.
            case -4: {
                if (key != -7 && key != -6)
                    break;
                gameState = -3;
                needsRedraw = 1;
                break;
            }
            // Main menu: -1 and -2 move the cursor over five entries with wrap-around, (0 + 4) % 5
            // = 4 going up from the top; -7 resumes only when a game is in progress; -6 selects
            // the entry under the cursor, with entry 1 opening sound setup and entry 2 the first
            // help page.
            case -3: {
                if (key == -7) {
                    if (GameScreen.level != -1)
                        gameState = 1;
                } else if (key == -1)
                    GameScreen.menuIndex = (GameScreen.menuIndex + 4) % 5;
                else if (key == -2)
                    GameScreen.menuIndex = (GameScreen.menuIndex + 1) % 5;
                else if (key == -6) {
                    // Entry 0 reads New game without a game and Resume Game with one.
                    if (GameScreen.menuIndex == 0) {
                        // A new game resets score, extra-life points, lives 3, health 3 and weapon
                        // 3, and starts at the level 0 story page.
                        if (GameScreen.level == -1) {
                            GameScreen.level = 0;
                            GameScreen.playerHealth = 3;
                            GameScreen.weaponType = 3;
                            GameScreen.player.lives = 3;
                            gameState = 5;
                            GameScreen.frameCounter = 0;
                            score = 0;
                            extraLifeScore = 0;
                        } else
                            gameState = 1;
                    } else if (GameScreen.menuIndex == 1)
                        gameState = -5;
                    else if (GameScreen.menuIndex == 2) {
                        gameState = -6;
                        GameScreen.menuIndex = 0;
                    } else if (GameScreen.menuIndex == 3) {
                        // Entry 3 reads About without a game and To Main Menu with one, which
                        // abandons the game by setting level to -1.
                        if (GameScreen.level == -1)
                            gameState = -4;
                        else {
                            gameState = -3;
                            GameScreen.level = -1;
                        }
                    } else {
                        // Stops the loop before the MIDlet is told to exit: run() leaves its wait
                        // and ends without another repaint.
                        needsRedraw = 1;
                        GameScreen.running = 0;
                        midlet.notifyDestroyed();
                        break;
                    }
                }
                // The menu's paint leaves needsRedraw at 0, so every key handled here sets it for
                // the change to be painted.
                needsRedraw = 1;
                break;
            }
            // Any key skips the current splash image by moving frameCounter into the next 10-frame
            // window at 11, 21 or 31.
            case 0: {
                if (GameScreen.frameCounter < 10)
                    GameScreen.frameCounter = 11;
                else if (GameScreen.frameCounter < 20)
                    GameScreen.frameCounter = 21;
                else if (GameScreen.frameCounter < 30)
                    GameScreen.frameCounter = 31;
                break;
            }
            case 1:
                // Movement and attack keys act only while standing (state 0); while jumping (state
                // 2) the attack key switches to the air attack, state 7. Keys -4, -3, -2 and -1
                // act like 6, 4, 8 and 2.
                if (GameScreen.player.state == 0) {
                    switch (key) {
                        case -4:
                        case KEY_NUM6: {
                            // Pressing toward the facing side while crouched stands the player up;
                            // pressing the other way only turns.
                            if (GameScreen.crouching) {
                                if (GameScreen.player.facing == 1) {
                                    GameScreen.crouching = false;
                                    GameScreen.player.height = 30;
                                } else
                                    GameScreen.player.facing = 1;
                            } else {
                                GameScreen.player.facing = 1;
                                // In mode 4 the key sets speed 6 directly; otherwise walking
                                // (state 1) starts, and keyReleased ends it.
                                if (GameScreen.playerMode == 4)
                                    GameScreen.player.speed = 6;
                                else
                                    GameScreen.player.state = 1;
                            }
                            break;
                        }
                        case -3:
                        case KEY_NUM4: {
                            if (GameScreen.crouching) {
                                if (GameScreen.player.facing == 0) {
                                    GameScreen.crouching = false;
                                    GameScreen.player.height = 30;
                                } else
                                    GameScreen.player.facing = 0;
                            } else {
                                GameScreen.player.facing = 0;
                                if (GameScreen.playerMode == 4)
                                    GameScreen.player.speed = -6;
                                else
                                    GameScreen.player.state = 1;
                            }
                            break;
                        }
                        case -2:
                        case KEY_NUM8: {
                            // Crouching lowers the player's height from 30 to 21.
                            GameScreen.crouching = true;
                            GameScreen.player.height = 21;
                            break;
                        }
                        case -1:
                        case KEY_NUM2: {
                            // Up stands a crouched player up without jumping; otherwise it starts
                            // a jump (state 2, frame and timer 0) unless playerMode is 1.
                            GameScreen.player.height = 30;
                            if (GameScreen.crouching) {
                                GameScreen.crouching = false;
                                break;
                            }
                            if (GameScreen.playerMode == 1)
                                break;
                            GameScreen.player.state = 2;
                            GameScreen.player.frame = 0;
                            GameScreen.player.timer = 0;
                            // The jump also sets the width to 15.
                            GameScreen.player.width = 15;
                            break;
                        }
                        // Attack by weapon: 1 enters state 4 with height 25, 2 enters state 5 and
                        // others state 6, both with height 30; a crouched player keeps height 21.
                        case KEY_NUM5: {
                            GameScreen.player.frame = 0;
                            if (GameScreen.weaponType == 1) {
                                GameScreen.player.state = 4;
                                if (!GameScreen.crouching)
                                    GameScreen.player.height = 25;
                            } else if (GameScreen.weaponType == 2) {
                                GameScreen.player.state = 5;
                                if (!GameScreen.crouching)
                                    GameScreen.player.height = 30;
                            } else {
                                GameScreen.player.state = 6;
                                if (!GameScreen.crouching)
                                    GameScreen.player.height = 30;
                            }
                            break;
                        }
                    }
                } else if (GameScreen.player.state == 2 && key == KEY_NUM5)
                    GameScreen.player.state = 7;
                // These keys work in every player state: -7 pauses, -6 opens the menu with the
                // game kept so it offers Resume Game, and * toggles sound.
                if (key == -7) {
                    gameState = -7;
                    break;
                }
                if (key == -6) {
                    GameScreen.menuIndex = 0;
                    gameState = -3;
                    needsRedraw = 1;
                    break;
                }
                if (key == KEY_STAR) {
                    if (soundEnabled) {
                        soundEnabled = false;
                        break;
                    }
                    soundEnabled = true;
                    break;
                } else
                    break;
            // Game over and the final page: -6 abandons to the main menu with no game.
            case 2:
            case 4: {
                if (key == -6) {
                    gameState = -3;
                    GameScreen.level = -1;
                    GameScreen.menuIndex = 0;
                    GameScreen.frameCounter = 0;
                    needsRedraw = 1;
                    break;
                }
                break;
            }
            // Story page: -7 skips straight to loading.
            case 5: {
                if (key == -7) {
                    gameState = -1;
                    GameScreen.menuIndex = 0;
                    GameScreen.frameCounter = 0;
                    needsRedraw = 1;
                    break;
                }
                break;
            }
        }
    }

    /**
     * Acts only during play: releasing a key ends walking, and in mode 4 leaves a slow drift
     * instead of a stop.
     */
    protected void keyReleased(final int key) {
        switch (gameState) {
            case 1: {
                switch (GameScreen.player.state) {
                    case 0: {
                        if (GameScreen.playerMode == 4) {
                            // Shift binds after subtraction, so this is (facing * 2 - 1) << 1: 2
                            // when facing 1, -2 when facing 0.
                            GameScreen.player.speed = (byte) (GameScreen.player.facing * 2 - 1 << 1);
                            break;
                        }
                        GameScreen.player.speed = 0;
                        break;
                    }
                    // Walking ends on any key release.
                    case 1: {
                        GameScreen.player.state = 0;
                        GameScreen.player.speed = 0;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Loading screen with a progress bar and animated dots; the level's sheets load on one frame
     * and updateGameState does the rest frame by frame. After 15 paints from 0 it switches to play
     * with the player facing 1.
     */
    void drawLoading(final Graphics g) {
        drawBackground(g);
        g.translate(4, 34);
        g.setColor(16777215);
        g.drawRect(23, 90, 81, 7);
        g.fillRect(22, 91, 1, 6);
        g.fillRect(105, 91, 1, 6);
        g.fillRect(21, 92, 1, 4);
        g.fillRect(106, 92, 1, 4);
        g.setColor(15845759);
        // 8 pixels per frame, full at 80 from frame 10.
        if (GameScreen.frameCounter < 10)
            g.fillRect(24, 91, GameScreen.frameCounter * 8, 6);
        else
            g.fillRect(24, 91, 80, 6);
        // Checked before the increment, so the sheets load on the third paint, as frameCounter
        // goes from 2 to 3.
        if (GameScreen.frameCounter == 2) {
            enemyImage = null;
            switch (GameScreen.level) {
                case 0:
                case 1:
                case 2: {
                    try {
                        enemyImage = Image.createImage("/im/d".concat(String.valueOf(GameScreen.level)).concat(".png"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Level 3 starts with the /im/d2.png enemy sheet; its bosses' deaths later switch
                // it through loadEnemyImage.
                case 3: {
                    try {
                        enemyImage = Image.createImage("/im/d2.png");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    break;
                }
            }
            // Tile sheet /im/bg<level>.png, loaded on the same paint.
            try {
                tileImage = null;
                tileImage = Image.createImage("/im/bg".concat(String.valueOf(GameScreen.level)).concat(".png"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Incremented before updateGameState, so its cases match frame numbers 2 to 8.
        ++GameScreen.frameCounter;
        this.updateGameState();
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        drawOutlinedText(g, "Loading", 23, 71);
        // (frameCounter + 1) % 4 selects 0, 1, 2 or 3 dots, so the dots count up and restart every
        // four paints.
        if ((GameScreen.frameCounter + 1) % 4 != 0)
            g.drawString(".", 65, 71, 20);
        if ((GameScreen.frameCounter + 1) % 4 != 0 && (GameScreen.frameCounter + 1) % 4 != 1)
            g.drawString(".", 70, 71, 20);
        if ((GameScreen.frameCounter + 1) % 4 == 3)
            g.drawString(".", 75, 71, 20);
        g.translate(-4, -34);
        // frameCounter reaches 15 on the 15th paint in this state.
        if (GameScreen.frameCounter > 14) {
            GameScreen.player.facing = 1;
            gameState = 1;
            GameScreen.frameCounter = 0;
        }
    }

    /**
     * Main menu inside the centred 128-pixel box; the labels of entries 0 and 3 depend on whether
     * a game is in progress.
     */
    void drawMainMenu(final Graphics g) {
        drawBackground(g);
        g.translate((screenWidth - 128) / 2, (screenHeight - 128) / 2);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        if (GameScreen.level == -1)
            drawOutlinedText(g, " New game", 42, 35);
        else
            drawOutlinedText(g, " Resume Game", 42, 35);
        drawOutlinedText(g, " Setup", 42, 51);
        drawOutlinedText(g, " Game Help", 42, 67);
        if (GameScreen.level == -1)
            drawOutlinedText(g, " About", 42, 83);
        else
            drawOutlinedText(g, " To Main Menu", 42, 83);
        drawOutlinedText(g, " Quit", 42, 99);
        // The cursor icon sits 2 pixels below each 16-pixel row (37 + 16 * menuIndex against label
        // y 35 + 16 * index) and moves left to 22 while a game is in progress.
        int x = 30;
        if (GameScreen.level != -1)
            x = 22;
        this.drawClipSprite(g, x, 37 + 16 * GameScreen.menuIndex, spriteImage, 30, 33, 8, 9);
    }

    /**
     * Converts screen coordinates to map coordinates by undoing the scroll and returns {column,
     * row, x within the tile, y within the tile}.
     */
    public static int[] toTileCoords(final int posX, final int posY) {
        final int[] point = {0, 0, 0, 0};
        // Example: posX 100 with scrollOffsetX -40 is map x 140, column 8, 12 pixels in. Integer
        // division truncates toward zero, so map y from -15 to -1 gives row 0 with a negative
        // remainder, and row -1 starts only at -16.
        point[0] = (posX - GameScreen.scrollOffsetX) / 16;
        point[1] = (posY - GameScreen.scrollOffsetY) / 16;
        point[2] = (posX - GameScreen.scrollOffsetX) % 16;
        point[3] = (posY - GameScreen.scrollOffsetY) % 16;
        return point;
    }

    /**
     * Reads /l<levelNum>.map into a fresh levelData: 120 column records of 16 bytes for levels 0
     * and 2, 8 bytes for levels 1 and 3. Any failure is printed and caught, leaving levelData null
     * or partly filled.
     */
    void loadTileMap(final int levelNum) {
        GameScreen.levelData = null;
        try {
            // The resource is looked up through a class object with a path starting with a slash,
            // so it is resolved from the root of the application's resources.
            final InputStream is = GameScreen.random.getClass().getResourceAsStream("/l".concat(String.valueOf(levelNum)).concat(".map"));
            switch (levelNum) {
                case 0:
                case 2: {
                    GameScreen.levelData = new byte[120][16];
                    break;
                }
                case 1:
                case 3: {
                    GameScreen.levelData = new byte[120][8];
                    break;
                }
            }
            // Each read fills one column record of 16 or 8 bytes.
            for (int k = 0; k < 120; ++k)
                is.read(GameScreen.levelData[k]);
            is.close();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls the view toward the player and shifts the player by the same step, then draws the
     * current level's tiles, spawns actors from marker cells and draws enemies, player and boss.
     * Every other object is shifted by offsetX and offsetY in its own draw method, so all
     * positions stay in screen coordinates.
     */
    private void drawStage(final Graphics g) {
        byte offsetX = 0;
        byte offsetY = 0;
        // Scroll step of 6 pixels, or 2 in mode 4 while the player drifts at speed 2 or -2.
        int speed = 6;
        if (GameScreen.playerMode == 4)
            if (Math.abs(GameScreen.player.speed) == 2)
                speed = 2;
            else
                speed = 6;
        // Vertical scrolling keeps the player near y 80 at half the step: 3 pixels down while the
        // player is below 80 and the lower limit allows it, 3 up while above and the view is not
        // yet at the top.
        if (GameScreen.player.posY - speed > 80 && GameScreen.scrollOffsetY - speed > GameScreen.scrollLimitDown) {
            offsetY = (byte) (-speed / 2);
        }
        if (GameScreen.player.posY + speed < 80 && GameScreen.scrollOffsetY + speed < 0)
            offsetY = (byte) (speed / 2 + offsetY);
        // Horizontal scrolling uses a window that depends on facing and leaves more room ahead:
        // facing 1, the view moves left when posX + step < 24 and right when posX - step > 42;
        // facing 0, the bounds are 86 and 98.
        if ((GameScreen.player.facing == 1 && GameScreen.player.posX + speed < 24 || GameScreen.player.facing == 0 && GameScreen.player.posX + speed < 86) && GameScreen.scrollOffsetX + speed < GameScreen.scrollLimitLeft)
            offsetX = (byte) speed;
        // Example, facing 1 at posX 50 with step 6: 44 > 42, so offsetX becomes -6 and the player
        // ends at 44 while the map moves 6 pixels left.
        if ((GameScreen.player.facing == 1 && GameScreen.player.posX - speed > 42 || GameScreen.player.facing == 0 && GameScreen.player.posX - speed > 98) && GameScreen.scrollOffsetX - speed > GameScreen.scrollLimitRight)
            offsetX = (byte) (-speed + offsetX);
        // The map and player move here; sprites, effects, missiles and the boss get the same step
        // in their draw methods.
        GameScreen.scrollOffsetX += offsetX;
        GameScreen.scrollOffsetY += offsetY;
        GameScreen.player.posX += offsetX;
        GameScreen.player.posY += offsetY;
        // First column and row at least partly in view; column loops then cover 9 + (176 - 128) /
        // 16 + 1 = 13 columns (208 pixels) and row loops 9 rows (144 pixels), enough for the 176
        // by 128 area.
        final int mapLeft = (0 - GameScreen.scrollOffsetX) / 16;
        final int mapTop = (0 - GameScreen.scrollOffsetY) / 16;
        switch (GameScreen.level) {
            case 0: {
                int col;
                int row;
                // Level 0: sky colour over the play area, then a 64-pixel-wide backdrop piece
                // repeated five times.
                g.setColor(2514868);
                g.fillRect(0, 0, screenWidth, 128);
                // For offsets at or below 0, scrollOffsetX % 64 lies between -63 and 0, so copies
                // from that value minus 64 up to plus 192 cover the 176-pixel width.
                this.drawClipSprite(g, GameScreen.scrollOffsetX % 64, GameScreen.scrollOffsetY, GameScreen.tileImage, 0, 0, 64, 48);
                this.drawClipSprite(g, GameScreen.scrollOffsetX % 64 + 64, GameScreen.scrollOffsetY, GameScreen.tileImage, 0, 0, 64, 48);
                this.drawClipSprite(g, GameScreen.scrollOffsetX % 64 + 128, GameScreen.scrollOffsetY, GameScreen.tileImage, 0, 0, 64, 48);
                this.drawClipSprite(g, GameScreen.scrollOffsetX % 64 + 192, GameScreen.scrollOffsetY, GameScreen.tileImage, 0, 0, 64, 48);
                this.drawClipSprite(g, GameScreen.scrollOffsetX % 64 - 64, GameScreen.scrollOffsetY, GameScreen.tileImage, 0, 0, 64, 48);
                // Stops at the map's last column so the index stays inside levelData.
                for (col = mapLeft; col < mapLeft + 9 + (screenWidth - 128) / 16 + 1 && col < GameScreen.levelData.length; ++col) {
                    for (row = mapTop; row < mapTop + 9 && row < GameScreen.levelData[0].length; ++row) {
                        switch (GameScreen.levelData[col][row]) {
                            // Several codes share one picture; codes without a case, 0 among them,
                            // draw nothing.
                            case 122:
                            case 117:
                            case 1: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 64, 32, 16, 16);
                                break;
                            }
                            case 2: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 96, 32, 16, 16);
                                break;
                            }
                            case 3: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 96, 48, 16, 16);
                                break;
                            }
                            // Code 4 can also spawn effect type 16, which falls 4 pixels per
                            // frame, from a point 10 right of and 12 below the cell's corner.
                            case 4: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 0, 48, 16, 16);
                                // Only on frame 2 of the 8-frame cycle, and only when |random| %
                                // 14 is 9 to 13, about 5 tries in 14. The step is subtracted
                                // because drawEffects adds it to every effect later in the same
                                // frame.
                                if (GameScreen.frameCounter == 2 && Math.abs(GameScreen.random.nextInt()) % 14 > 8)
                                    addEffect(16, GameScreen.scrollOffsetX + col * 16 + 10 - offsetX, GameScreen.scrollOffsetY + row * 16 + 12 - offsetY, 0);
                                break;
                            }
                            case 5: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 32, 48, 16, 16);
                                break;
                            }
                            case 6: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 16, 48, 16, 16);
                                break;
                            }
                            case 114:
                            case 7: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 64, 0, 16, 16);
                                break;
                            }
                            case 115:
                            case 111:
                            case 8: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 64, 16, 16, 16);
                                break;
                            }
                            case 9: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 80, 0, 16, 16);
                                break;
                            }
                            case 10: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 80, 16, 16, 16);
                                break;
                            }
                            case 118:
                            case 11: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 96, 0, 16, 16);
                                break;
                            }
                            case 119:
                            case 12: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 96, 16, 16, 16);
                                break;
                            }
                            case 13: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 80, 32, 16, 16);
                                break;
                            }
                            case 113:
                            case 15: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 80, 48, 16, 16);
                                break;
                            }
                            case 20: {
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 96, 48, 16, 16, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 21: {
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 64, 48, 16, 16, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 22: {
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 80, 48, 16, 16, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 116:
                            case 80: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 64, 48, 16, 16);
                                break;
                            }
                            case 81: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 48, 48, 16, 16);
                                break;
                            }
                            case 82: {
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 48, 0, 16, 16, DirectGraphics.ROTATE_180);
                                break;
                            }
                            // Spawn marker: the cell is rewritten to code 1 so it spawns only once
                            // and then draws as that tile. The actor's position subtracts this
                            // frame's step, which drawSprites adds to every tracked actor later in
                            // the same frame.
                            case 67: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16 - offsetY, GameScreen.tileImage, 64, 32, 16, 16);
                                GameScreen.levelData[col][row] = 1;
                                // Example: column 20 with scrollOffsetX -200 and offsetX -6 gives
                                // 16 * 21 - 200 + 6 = 142, which becomes 136, the cell's right
                                // edge on screen, once the step -6 is added.
                                new Actor((byte) 1, 16 * (col + 1) + GameScreen.scrollOffsetX - offsetX, 16 * (row + 1) + GameScreen.scrollOffsetY - offsetY, GameScreen.player);
                                break;
                            }
                            case 68: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16 - offsetY, GameScreen.tileImage, 64, 32, 16, 16);
                                GameScreen.levelData[col][row] = 1;
                                new Actor((byte) 2, 16 * (col + 2) + GameScreen.scrollOffsetX - offsetX, 16 * (row + 1) + GameScreen.scrollOffsetY - offsetY, GameScreen.player);
                                break;
                            }
                            // Like 67 and 68 but four cells lower, and the cell becomes 0, which
                            // draws nothing.
                            case 65: {
                                GameScreen.levelData[col][row] = 0;
                                new Actor((byte) 1, 16 * (col + 1) + GameScreen.scrollOffsetX - offsetX, 16 * (row + 4) + GameScreen.scrollOffsetY - offsetY, GameScreen.player);
                                break;
                            }
                            case 66: {
                                GameScreen.levelData[col][row] = 0;
                                new Actor((byte) 2, 16 * (col + 2) + GameScreen.scrollOffsetX - offsetX, 16 * (row + 4) + GameScreen.scrollOffsetY - offsetY, GameScreen.player);
                                break;
                            }
                            // Actor kind 11, drawn from tileImage by drawSprites.
                            case 69: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 64, 32, 16, 16);
                                GameScreen.levelData[col][row] = 1;
                                new Actor((byte) 11, 16 * (col + 2) + GameScreen.scrollOffsetX - offsetX, 16 * (row + 1) + GameScreen.scrollOffsetY - offsetY, GameScreen.player);
                                break;
                            }
                            // Boss trigger: loads the boss image and drops the regular enemies and
                            // their image to free memory; drawSprites draws nothing while sprites
                            // or enemyImage is null.
                            case 64: {
                                // Cleared to 0 so the boss is created only once.
                                GameScreen.levelData[col][row] = 0;
                                loadEntityImages(GameScreen.level);
                                GameScreen.boss = new Actor((byte) 3, 16 * (col + 2) + GameScreen.scrollOffsetX - offsetX, 16 * (row + 1) + GameScreen.scrollOffsetY - offsetY, GameScreen.player);
                                GameScreen.sprites = null;
                                GameScreen.enemyImage = null;
                                System.gc();
                                break;
                            }
                        }
                    }
                }
                // Level 0 order: effects and enemies first, the player over them, the boss on top.
                this.drawSprites(g, offsetX, offsetY);
                this.drawPlayer(g, offsetX, offsetY);
                if (GameScreen.boss != null)
                    this.drawBossSprite(g, offsetX, offsetY);
                break;
            }
            // Level 1: backdrop colour and a strip from row 32 of the sheet, then a first pass
            // over map rows 5 and 6 only.
            case 1: {
                int col;
                int row;
                g.setColor(921133);
                g.fillRect(0, 0, screenWidth, 96);
                this.drawClipSprite(g, GameScreen.scrollOffsetX % 64, GameScreen.scrollOffsetY, GameScreen.tileImage, 0, 32, 64, 48);
                this.drawClipSprite(g, GameScreen.scrollOffsetX % 64 + 64, GameScreen.scrollOffsetY, GameScreen.tileImage, 0, 32, 64, 48);
                this.drawClipSprite(g, GameScreen.scrollOffsetX % 64 + 128, GameScreen.scrollOffsetY, GameScreen.tileImage, 0, 32, 64, 48);
                this.drawClipSprite(g, GameScreen.scrollOffsetX % 64 + 192, GameScreen.scrollOffsetY, GameScreen.tileImage, 0, 32, 64, 48);
                this.drawClipSprite(g, GameScreen.scrollOffsetX % 64 - 64, GameScreen.scrollOffsetY, GameScreen.tileImage, 0, 32, 64, 48);
                for (col = mapLeft; col < mapLeft + 9 + (screenWidth - 128) / 16 + 1 && col < GameScreen.levelData.length; ++col) {
                    // Rows 5 and 6 only, drawn with 24-pixel-high pictures; row 7 is drawn after
                    // the actors as foreground.
                    for (row = 5; row < 7 && row < GameScreen.levelData[0].length - 1; ++row) {
                        switch (GameScreen.levelData[col][row]) {
                            case 5: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 64, 0, 16, 24);
                                break;
                            }
                            case 21:
                            case 116: {
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 0, 0, 16, 24, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            // Boss trigger for kind 7: the view is locked from column col - 8
                            // onward and walls (code 111) fill the full height of columns col -
                            // 10, col - 9 and col + 6. The trigger cell must be at column 10 or
                            // more.
                            case 64: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 64, 0, 16, 24);
                                GameScreen.levelData[col][row] = 5;
                                loadEntityImages(GameScreen.level);
                                GameScreen.boss = new Actor((byte) 7, 16 * (col + 2) + GameScreen.scrollOffsetX - offsetX, 16 * (row + 2) + GameScreen.scrollOffsetY - offsetY + 10, GameScreen.player);
                                // Example: col 100 gives scrollLimitLeft -1472, so the view's left
                                // edge stays right of map x 1472, column 92; scrollLimitRight
                                // -1760 + 48 = -1712 keeps its right edge at map x 1888 at most.
                                GameScreen.scrollLimitLeft = -16 * (col - 8);
                                GameScreen.scrollLimitRight = -1760 + screenWidth - 128;
                                for (int i = 0; i < 8; ++i) {
                                    GameScreen.levelData[col - 9][i] = 111;
                                    GameScreen.levelData[col - 10][i] = 111;
                                    GameScreen.levelData[col + 6][i] = 111;
                                }
                                break;
                            }
                            // Kind 4 trigger: the cell becomes 5 so it fires once, the left lock
                            // moves to column col - 11, and column col - 12 becomes code 80, a
                            // wall for projectiles.
                            case 65: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 64, 0, 16, 24);
                                GameScreen.levelData[col][row] = 5;
                                new Actor((byte) 4, 16 * (col + 2) + GameScreen.scrollOffsetX - offsetX + 4, 16 * (row + 1) + GameScreen.scrollOffsetY - offsetY + 10, GameScreen.player);
                                GameScreen.scrollLimitLeft = -16 * (col - 8 - 3);
                                for (int i = 0; i < 8; ++i)
                                    GameScreen.levelData[col - 9 - 3][i] = 80;
                                break;
                            }
                            // Kind 5 spawn three columns ahead; the cell becomes plain code 5.
                            case 66: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 64, 0, 16, 24);
                                GameScreen.levelData[col][row] = 5;
                                new Actor((byte) 5, 16 * (col + 3) + GameScreen.scrollOffsetX - offsetX, 16 * (row + 2) + GameScreen.scrollOffsetY - offsetY + 10, GameScreen.player);
                                break;
                            }
                            // Kind 6 spawn from a flipped cell, which becomes code 21 and keeps
                            // the same picture.
                            case 67: {
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 0, 0, 16, 24, DirectGraphics.FLIP_HORIZONTAL);
                                GameScreen.levelData[col][row] = 21;
                                new Actor((byte) 6, 16 * (col + 3) + GameScreen.scrollOffsetX - offsetX, 16 * (row + 2) + GameScreen.scrollOffsetY - offsetY + 8, GameScreen.player);
                                break;
                            }
                            case 80:
                            case 119: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 32, 16, 16, 16);
                                break;
                            }
                            // Code 114 draws one piece over two cells and another picture on top
                            // of the first.
                            case 114: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 64, 16, 16, 16);
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + (col + 1) * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 64, 16, 16, 16);
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 0, 16, 16, 16);
                                break;
                            }
                        }
                    }
                }
                // Level 1 order differs: boss first, then the player, then effects and enemies,
                // and the foreground strip last over all of them.
                if (GameScreen.boss != null)
                    this.drawBossSprite(g, offsetX, offsetY);
                this.drawPlayer(g, offsetX, offsetY);
                this.drawSprites(g, offsetX, offsetY);
                // foreground strip over the actors
                for (col = mapLeft; col < mapLeft + 9 + (screenWidth - 128) / 16 + 1 && col < GameScreen.levelData.length; ++col) {
                    // Row 6 codes 4 and 20 swap between two pictures on frames 0 to 3 and 4 to 7,
                    // in opposite phase.
                    switch (GameScreen.levelData[col][6]) {
                        case 4: {
                            if (GameScreen.frameCounter < 4) {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + 96, GameScreen.tileImage, 48, 0, 16, 16);
                                break;
                            }
                            this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + 96, GameScreen.tileImage, 16, 16, 16, 16);
                            break;
                        }
                        case 20: {
                            if (GameScreen.frameCounter < 4) {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + 96, GameScreen.tileImage, 16, 16, 16, 16);
                                break;
                            }
                            this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + 96, GameScreen.tileImage, 48, 0, 16, 16);
                            break;
                        }
                    }
                    // Row 7 always gets the same ground piece at y 112 in every visible column.
                    this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + 112, GameScreen.tileImage, 48, 16, 16, 16);
                }
                break;
            }
            // Level 2: loops start one column and one row earlier, not below 0, because some
            // pictures are 32 pixels wide or tall and must still show when their cell lies just
            // off the left or top.
            case 2: {
                int col;
                int row;
                for (col = ((mapLeft - 1 > 0) ? (mapLeft - 1) : 0); col < mapLeft + 9 + (screenWidth - 128) / 16 + 1 && col < GameScreen.levelData.length; ++col) {
                    for (row = ((mapTop - 1 > 0) ? (mapTop - 1) : 0); row < mapTop + 9 && row < GameScreen.levelData[0].length; ++row) {
                        switch (GameScreen.levelData[col][row]) {
                            case 125: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 48, 16, 16, 16);
                                break;
                            }
                            case 124: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 32, 16, 16, 16);
                                break;
                            }
                            case 122: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 32, 0, 16, 16);
                                break;
                            }
                            case 123: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 48, 0, 16, 16);
                                break;
                            }
                            case 1: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 16, 32, 16, 16);
                                break;
                            }
                            case 2: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 32, 32, 16, 16);
                                break;
                            }
                            case 3: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 16, 48, 16, 16);
                                break;
                            }
                            case 4: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 32, 48, 16, 16);
                                break;
                            }
                            // Codes 5 and 21 turn into each other on frames 0 and 4 of the 8-frame
                            // cycle, animating the cell.
                            case 5: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 16, 0, 16, 16);
                                if (GameScreen.frameCounter == 0) {
                                    GameScreen.levelData[col][row] = 21;
                                    break;
                                }
                                break;
                            }
                            case 21: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 16, 16, 16, 16);
                                if (GameScreen.frameCounter == 4) {
                                    GameScreen.levelData[col][row] = 5;
                                    break;
                                }
                                break;
                            }
                            case 50: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 16, 48, 32, 16);
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16 + 16, GameScreen.tileImage, 16, 32, 32, 16);
                                break;
                            }
                            case 48: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 16, 32, 32, 32);
                                break;
                            }
                            case 6: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 0, 0, 16, 32);
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16 + 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 48, 0, 16, 32, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 78: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 48, 48, 16, 16);
                                break;
                            }
                            // Effect type 12, moving right 4 pixels per frame, on frame 2 when
                            // |random| % 19 is 16 to 18, 3 tries in 19; code 83 below fires type 4
                            // leftward on frame 5 with the same odds.
                            case 81: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 0, 32, 16, 32);
                                if (GameScreen.frameCounter == 2 && Math.abs(GameScreen.random.nextInt()) % 19 > 15)
                                    addEffect(12, GameScreen.scrollOffsetX + col * 16 + 8 - offsetX + 12, GameScreen.scrollOffsetY + row * 16 + 16 - offsetY - 7, 0);
                                break;
                            }
                            case 83: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 0, 32, 16, 32);
                                if (GameScreen.frameCounter == 5 && Math.abs(GameScreen.random.nextInt()) % 19 > 15)
                                    addEffect(4, GameScreen.scrollOffsetX + col * 16 + 8 - offsetX - 12, GameScreen.scrollOffsetY + row * 16 + 16 - offsetY - 7, 0);
                                break;
                            }
                            case 80: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 48, 32, 16, 16);
                                break;
                            }
                            // Spawn markers that draw nothing: on frame 3 one roll of |random| %
                            // 16 spawns kind 8 for 8 to 15 and retires the cell as code 7, and a
                            // lower roll leaves it to try again next cycle. Code 66 does the same
                            // with kind 9 for rolls above 9.
                            case 65: {
                                if (GameScreen.frameCounter == 3) {
                                    final int n = Math.abs(GameScreen.random.nextInt()) % 16;
                                    if (n > 7) {
                                        new Actor((byte) 8, 16 * col + GameScreen.scrollOffsetX - offsetX, 16 * (row + 4) + GameScreen.scrollOffsetY - offsetY, GameScreen.player);
                                        GameScreen.levelData[col][row] = 7;
                                        break;
                                    }
                                    if (n > 13) {
                                        GameScreen.levelData[col][row] = 7;
                                        break;
                                    }
                                    break;
                                } else {
                                    break;
                                }
                            }
                            case 66: {
                                if (GameScreen.frameCounter == 3) {
                                    final int n = Math.abs(GameScreen.random.nextInt()) % 16;
                                    if (n > 9) {
                                        new Actor((byte) 9, 16 * col + GameScreen.scrollOffsetX - offsetX, 16 * (row + 4) + GameScreen.scrollOffsetY - offsetY, GameScreen.player);
                                        GameScreen.levelData[col][row] = 7;
                                        break;
                                    }
                                    if (n > 14) {
                                        GameScreen.levelData[col][row] = 7;
                                        break;
                                    }
                                    break;
                                } else {
                                    break;
                                }
                            }
                            // Kinds 13 and 14, drawn from tileImage, spawn once; the cell becomes
                            // code 1.
                            case 69: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 16, 32, 16, 16);
                                GameScreen.levelData[col][row] = 1;
                                new Actor((byte) 13, 16 * (col + 2) + GameScreen.scrollOffsetX - offsetX, 16 * (row + 1) + GameScreen.scrollOffsetY - offsetY, GameScreen.player);
                                break;
                            }
                            case 70: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 16, 32, 16, 16);
                                GameScreen.levelData[col][row] = 1;
                                new Actor((byte) 14, 16 * (col + 2) + GameScreen.scrollOffsetX - offsetX, 16 * (row + 1) + GameScreen.scrollOffsetY - offsetY, GameScreen.player);
                                break;
                            }
                            // Boss trigger for kind 10: the cell becomes 2, enemies and their
                            // sheet are dropped as in level 0, the left lock moves to column col -
                            // 11 and column col - 12 becomes a wall over all 16 rows.
                            case 64: {
                                GameScreen.levelData[col][row] = 2;
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 32, 48, 16, 16);
                                loadEntityImages(GameScreen.level);
                                GameScreen.boss = new Actor((byte) 10, 16 * (col + 2) + GameScreen.scrollOffsetX - offsetX, 16 * (row + 1) + GameScreen.scrollOffsetY - offsetY, GameScreen.player);
                                GameScreen.sprites = null;
                                GameScreen.enemyImage = null;
                                System.gc();
                                GameScreen.scrollLimitLeft = -16 * (col - 8 - 3);
                                for (int i = 0; i < 16; ++i)
                                    GameScreen.levelData[col - 9 - 3][i] = 80;
                                break;
                            }
                        }
                    }
                }
                this.drawSprites(g, offsetX, offsetY);
                this.drawPlayer(g, offsetX, offsetY);
                if (GameScreen.boss != null)
                    this.drawBossSprite(g, offsetX, offsetY);
                break;
            }
            // Level 3: one 8-row map with three boss arenas; loops start a column early for the
            // 32-pixel pictures.
            case 3: {
                int col;
                int row;
                for (col = ((mapLeft - 1 > 0) ? (mapLeft - 1) : 0); col < mapLeft + 9 + (screenWidth - 128) / 16 + 1 && col < GameScreen.levelData.length; ++col) {
                    for (row = 0; row < 8; ++row) {
                        switch (GameScreen.levelData[col][row]) {
                            // Code 0 draws a picture here, unlike in the other levels.
                            case 0:
                            case 115: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 16, 32, 16, 16);
                                break;
                            }
                            // First arena: boss kind 3 with the level 0 boss sheet, the cell
                            // retired as 9, which draws nothing, and walls in columns 22 and 43.
                            case 1: {
                                loadEntityImages(0);
                                GameScreen.boss = null;
                                GameScreen.boss = new Actor((byte) 3, 16 * (col + 2) + GameScreen.scrollOffsetX - offsetX, 80, GameScreen.player);
                                GameScreen.levelData[col][row] = 9;
                                // -368 keeps the view's left edge right of map x 368, column 23,
                                // just past the wall; -560 + 48 = -512 keeps its right edge at 512
                                // + 176 = 688 at most, column 43. Column 22 is walled down to the
                                // bottom row, column 43 only in rows 0 to 5.
                                GameScreen.scrollLimitLeft = -368;
                                GameScreen.scrollLimitRight = -560 + screenWidth - 128;
                                for (int i = 0; i < 6; ++i) {
                                    GameScreen.levelData[22][i] = 80;
                                    GameScreen.levelData[43][i] = 80;
                                }
                                GameScreen.levelData[22][6] = 80;
                                GameScreen.levelData[22][7] = 80;
                                break;
                            }
                            case 3:
                            case 111: {
                                // Pictures 48 pixels high drawn 32 pixels above the cell, so they
                                // reach upward.
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16 - 32, GameScreen.tileImage, 80, 32, 16, 48);
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16 + 16, GameScreen.scrollOffsetY + row * 16 - 32, GameScreen.tileImage, 32, 32, 16, 48, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            // Second arena: boss kind 7 with the level 1 sheet; the left edge
                            // locks at map x 688, column 43. The right limit here is -1056 from
                            // the first boss's death, putting the right edge at column 77, which
                            // is walled here.
                            case 4: {
                                loadEntityImages(1);
                                GameScreen.boss = null;
                                GameScreen.boss = new Actor((byte) 7, 16 * (col + 2) + GameScreen.scrollOffsetX - offsetX, 118, GameScreen.player);
                                GameScreen.levelData[col][row] = 9;
                                GameScreen.scrollLimitLeft = -688;
                                for (int i = 0; i < 6; ++i) {
                                    GameScreen.levelData[42][i] = 80;
                                    GameScreen.levelData[77][i] = 80;
                                }
                                break;
                            }
                            // Same 5 and 21 swap as in level 2, with other pictures.
                            case 5: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 96, 48, 16, 16);
                                if (GameScreen.frameCounter == 0) {
                                    GameScreen.levelData[col][row] = 21;
                                }
                                break;
                            }
                            case 6: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 48, 64, 16, 16);
                                break;
                            }
                            case 7: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 48, 0, 16, 48);
                                break;
                            }
                            case 10: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16 - 16, GameScreen.tileImage, 48, 32, 32, 32);
                                break;
                            }
                            case 11: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 64, 0, 16, 48);
                                break;
                            }
                            case 13: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 32, 16, 16, 64);
                                break;
                            }
                            // Kind 8 spawn at fixed y 112; the cell becomes 12, which draws
                            // nothing.
                            case 14: {
                                GameScreen.levelData[col][row] = 12;
                                new Actor((byte) 8, 16 * (col + 2) + GameScreen.scrollOffsetX - offsetX, 112, GameScreen.player);
                                break;
                            }
                            case 15: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 16, 48, 16, 32);
                                break;
                            }
                            case 21: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 112, 48, 16, 16);
                                if (GameScreen.frameCounter == 4) {
                                    GameScreen.levelData[col][row] = 5;
                                }
                                break;
                            }
                            case 23: {
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 64, 0, 16, 48, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 26: {
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 48, 32, 32, 32, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 27: {
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 48, 0, 16, 48, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 29: {
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 80, 16, 16, 64, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            // Kind 6 spawn three columns behind the cell; the cell becomes 28,
                            // which draws nothing.
                            case 30: {
                                GameScreen.levelData[col][row] = 28;
                                new Actor((byte) 6, 16 * (col - 3) + GameScreen.scrollOffsetX - offsetX, 120, GameScreen.player);
                                break;
                            }
                            case 31: {
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 96, 48, 16, 32, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 32: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 32, 0, 16, 32);
                                break;
                            }
                            // Third arena: boss kind 0 with sheet set 3, the only boss that uses
                            // bossSprites; the left edge locks at map x 1648, column 103, with a
                            // wall in column 102 rows 0 to 6.
                            case 35: {
                                loadEntityImages(3);
                                GameScreen.boss = null;
                                GameScreen.boss = new Actor((byte) 0, 16 * (col + 2) + GameScreen.scrollOffsetX - offsetX, 112, GameScreen.player);
                                GameScreen.levelData[col][row] = 9;
                                GameScreen.scrollLimitLeft = -1648;
                                for (int i = 0; i < 7; ++i)
                                    GameScreen.levelData[102][i] = 80;
                                break;
                            }
                            case 37: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 0, 0, 16, 64);
                                break;
                            }
                            case 39:
                            case 117: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 80, 32, 16, 16);
                                break;
                            }
                            case 40: {
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 32, 32, 16, 16, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 41: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 96, 0, 16, 48);
                                break;
                            }
                            case 44: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 112, 0, 16, 48);
                                break;
                            }
                            case 48: {
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 80, 0, 16, 32, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 51:
                            case 119: {
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 96, 0, 16, 48, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 53: {
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 112, 0, 16, 64, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 81: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 0, 64, 16, 16);
                                break;
                            }
                            case 82: {
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 112, 64, 16, 16, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 112: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 80, 16, 16, 48);
                                this.drawTransformedSprite(g, GameScreen.scrollOffsetX + col * 16 + 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 32, 16, 16, 48, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 114: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 80, 0, 16, 16);
                                break;
                            }
                            case 116: {
                                this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + row * 16, GameScreen.tileImage, 16, 0, 16, 48);
                                break;
                            }
                        }
                    }
                }

                // Level 3 order: enemies, player, boss, then a foreground strip.
                this.drawSprites(g, offsetX, offsetY);
                this.drawPlayer(g, offsetX, offsetY);
                if (GameScreen.boss != null)
                    this.drawBossSprite(g, offsetX, offsetY);
                // Row 7 code 122: an 8-pixel strip at y 120 and a 16-pixel piece above it that
                // cycles three pictures on frames 0 to 2, 3 to 5 and 6 to 7.
                for (col = ((mapLeft - 1 > 0) ? (mapLeft - 1) : 0); col < mapLeft + 9 + (screenWidth - 128) / 16 + 1 && col < GameScreen.levelData.length; ++col) {
                    if (GameScreen.levelData[col][7] == 122) {
                        this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + 112 + 8, GameScreen.tileImage, 64, 72, 16, 8);
                        if (GameScreen.frameCounter < 3)
                            this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + 112 - 8, GameScreen.tileImage, 64, 64, 16, 16);
                        else if (GameScreen.frameCounter < 6)
                            this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + 112 - 8, GameScreen.tileImage, 96, 64, 16, 16);
                        else
                            this.drawClipSprite(g, GameScreen.scrollOffsetX + col * 16, GameScreen.scrollOffsetY + 112 - 8, GameScreen.tileImage, 112, 64, 16, 16);
                    }
                }
                break;
            }
        }
    }

    /**
     * Top HUD (lives, clock, score) and bottom indicators (sound, health), drawn over the
     * letterbox bands; it also runs the level clock and the time-out.
     */
    private void drawHud(final Graphics g) {
        // Origin at (24, 14) in the top band, aligned with the 128-pixel-wide layout.
        g.translate((screenWidth - 128) / 2, 14);
        this.drawClipSprite(g, 4, 10, spriteImage, 30, 33, 8, 9);
        this.drawClipSprite(g, 14, 12, spriteImage, 31, 271, 5, 5);
        // Digits come from a table in spriteImage with 5 per row, each 6 by 7: digit d sits at x d
        // % 5 * 6, y 26 + d / 5 * 7, so 7 is at (12, 33).
        this.drawClipSprite(g, 25, 10, spriteImage, GameScreen.player.lives % 5 * 6, 26 + GameScreen.player.lives / 5 * 7, 6, 7);

        // One clock second per 8-frame cycle, on frame 4; at the 94 ms frame minimum that is at
        // least 752 ms.
        if (GameScreen.frameCounter == 4)
            GameScreen.clockSeconds--;
        if (GameScreen.clockSeconds < 0) {
            GameScreen.clockMinutes--;
            GameScreen.clockSeconds = 59;
            // Time out: health 0, the player knocked down (state 9) and the clock held at 0:00.
            if (GameScreen.clockMinutes == -1) {
                playerHealth = 0;
                GameScreen.player.state = 9;
                GameScreen.player.frame = 0;
                GameScreen.clockSeconds = 0;
                GameScreen.clockMinutes = 0;
            }
        }
        // Seconds as two digits: 47 draws 7 at x 66 and 4 at x 60.
        this.drawClipSprite(g, 66, 10, spriteImage, GameScreen.clockSeconds % 10 % 5 * 6, 26 + GameScreen.clockSeconds % 10 / 5 * 7, 6, 7);
        this.drawClipSprite(g, 60, 10, spriteImage, GameScreen.clockSeconds / 10 % 5 * 6, 26 + GameScreen.clockSeconds / 10 / 5 * 7, 6, 7);
        this.drawClipSprite(g, 56, 12, spriteImage, 7, 17, 1, 3);
        // The minute digit uses clockMinutes directly without % 10, so it shows correctly only for
        // minutes below 10; the tens digit is drawn next to it.
        this.drawClipSprite(g, 49, 10, spriteImage, GameScreen.clockMinutes % 5 * 6, 26 + GameScreen.clockMinutes / 5 * 7, 6, 7);
        this.drawClipSprite(g, 43, 10, spriteImage, GameScreen.clockMinutes / 10 % 5 * 6, 26 + GameScreen.clockMinutes / 10 / 5 * 7, 6, 7);
        // Score drawn right to left from x 113; the do-while draws at least one digit, so 0 shows
        // as 0. Example 1250 draws 0, 5, 2 and 1 at x 113, 107, 101 and 95.
        int num = score;
        int x = 113;
        do {
            this.drawClipSprite(g, x, 10, spriteImage, num % 10 % 5 * 6, 26 + num % 10 / 5 * 7, 6, 7);
            num /= 10;
            x -= 6;
        } while (num > 0);
        // Reset after the digit clips.
        g.setClip(0, 0, screenWidth, screenHeight);

        // The two moves put the origin at (24, 14 + 26 + 20) = (24, 60), so y 119 lands at 179,
        // inside the bottom band.
        g.translate(0, (screenHeight - 128) / 2 - 14);
        g.translate(0, (screenHeight - 128) / 4);
        if (soundEnabled)
            g.setColor(16711680);
        else
            g.setColor(65280);
        // The square and the sound waves swap their colours with soundEnabled.
        g.fillRect(6, 119, 3, 3);
        if (!soundEnabled)
            g.setColor(16711680);
        else
            g.setColor(65280);
        g.drawArc(-12, 104, 32, 32, -20, 40);
        g.drawArc(-12, 106, 28, 28, -18, 36);
        g.drawArc(-12, 108, 24, 24, -10, 20);
        g.setColor(16777215);
        g.drawRect(89, 117, 31, 7);
        g.drawRect(88, 118, 33, 5);
        g.setColor(15845759);
        // 10 pixels per health point, so 3 points fill 30 pixels of the bar.
        g.fillRect(90, 119, playerHealth * 10, 4);
        // These three moves undo the four above: -40 - 20 = -60 against 14 + 26 + 20 in y, and -24
        // in x.
        g.translate(0, -(screenHeight - 128) / 2);
        g.translate(0, -(screenHeight - 128) / 4);
        g.translate(-(screenWidth - 128) / 2, 0);
    }

    /**
     * Splash sequence: three images, each loaded, drawn once and released in its own 10-frame
     * window, then a pause until frame 36 and the main menu. menuIndex records which images were
     * drawn, so each is loaded only once.
     */
    synchronized void drawSplash(final Graphics g) {
        ++GameScreen.frameCounter;
        // Windows are frames 1 to 9, 10 to 19 and 20 to 29; keyPressed moves frameCounter into the
        // next window to skip.
        if (GameScreen.frameCounter < 10) {
            // first splash image
            if (GameScreen.menuIndex < 1) {
                try {
                    GameScreen.bossSprites = null;
                    GameScreen.bossSprites = Image.createImage("/im/m.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                g.translate((screenWidth - 128) / 2, (screenHeight - 128) / 2);
                // Anchor 3 is Graphics.HCENTER | Graphics.VCENTER, so the image is centred on (64,
                // 64) of the 128 box.
                g.drawImage(GameScreen.bossSprites, 64, 64, 3);
                g.translate(-(screenWidth - 128) / 2, -(screenHeight - 128) / 2);

                // Dropped right after drawing; the collector runs when the sequence ends.
                GameScreen.bossSprites = null;
                GameScreen.menuIndex = 1;
            }
        } else if (GameScreen.frameCounter < 20) {
            // second splash image
            if (GameScreen.menuIndex < 2) {
                try {
                    GameScreen.bossSprites = null;
                    GameScreen.bossSprites = Image.createImage("/im/q.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                g.translate((screenWidth - 128) / 2, (screenHeight - 128) / 2);
                g.drawImage(GameScreen.bossSprites, 64, 64, 3);
                g.translate(-(screenWidth - 128) / 2, -(screenHeight - 128) / 2);

                GameScreen.bossSprites = null;
                GameScreen.menuIndex = 2;
            }
        } else if (GameScreen.frameCounter < 30) {
            // third splash image
            if (GameScreen.menuIndex < 3) {
                try {
                    GameScreen.bossSprites = null;
                    GameScreen.bossSprites = Image.createImage("/im/l.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The third image is drawn from the screen's top-left corner.
                g.drawImage(GameScreen.bossSprites, 0, 0, 20);
                GameScreen.bossSprites = null;
                GameScreen.menuIndex = 3;
            }
        } else if (GameScreen.frameCounter > 35) {
            // From frame 36: the main menu with the cursor on entry 0.
            GameScreen.menuIndex = 0;
            gameState = -3;
            GameScreen.frameCounter = 0;
            GameScreen.bossSprites = null;
            System.gc();
        }
    }

    /**
     * Same clip-and-offset trick as drawClipSprite, but the draw goes through the Nokia
     * DirectGraphics so the image can be flipped or rotated. For flips the clip rectangle is taken
     * from the flipped sheet, which is why flipped calls use different clip x values.
     * directGraphics must have been set from the current Graphics, which paint does on every call.
     */
    public void drawTransformedSprite(final Graphics g, final int x, final int y, final Image img, final int clipX, final int clipY, final int clipWidth, final int clipHeight, final int transform) {
        g.setClip(x, y, clipWidth, clipHeight);
        GameScreen.directGraphics.drawImage(img, x - clipX, y - clipY, 20, transform);
    }

    /**
     * Pause overlay: dots every third pixel over the top 39 and bottom 39 rows of the play area,
     * coloured by level, and the Pause text. Clearing needsRedraw makes run wait for the resume
     * key.
     */
    void drawPauseScreen(final Graphics g) {
        g.translate(0, (screenHeight - 128) / 2);
        if (GameScreen.level == 0) {
            g.setColor(12438792);
        } else if (GameScreen.level != 2 && GameScreen.level != 1) {
            g.setColor(16777215);
        } else {
            g.setColor(15845759);
        }
        // A dot where row % 3 == 1 and column % 3 == 0; drawLine with equal ends plots one pixel.
        for (int j = 0; j < 39; ++j) {
            for (int k = 0; k < screenWidth + 1; ++k) {
                if (j % 3 == 1 && k % 3 == 0) {
                    g.drawLine(k, j, k, j);
                }
            }
        }
        for (int j = 90; j < 129; ++j) {
            for (int k = 0; k < screenWidth + 1; ++k) {
                if (j % 3 == 1 && k % 3 == 0) {
                    g.drawLine(k, j, k, j);
                }
            }
        }
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        drawOutlinedText(g, "Pause", 72, 64);
        needsRedraw = 0;
    }

    /**
     * Draws one frame for the current gameState; each case sets needsRedraw so run knows whether
     * to keep repainting. The clip is reset first because drawing methods leave it narrowed.
     */
    @Override
    public void paint(final Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        GameScreen.directGraphics = DirectUtils.getDirectGraphics(g);
        switch (gameState) {
            // Play: the stage is drawn 40 pixels down and clipped to the 128-pixel area, then the
            // letterbox covers the bands and the HUD goes on top.
            case 1: {
                g.translate(0, (screenHeight - 128) / 2);
                g.setClip(0, 0, screenWidth, 128);
                // frameCounter cycles 0 to 7 during play; tile animation, spawns, blinking and the
                // clock use its value.
                ++GameScreen.frameCounter;
                GameScreen.frameCounter %= 8;
                this.drawStage(g);
                g.translate(0, -(screenHeight - 128) / 2);
                drawLetterbox(g);
                drawHud(g);
                // Opening curtain: two black halves open by 3 pixels per frame until fadeFrame
                // reaches 81, 27 frames from 0; the tune plays only on the first of them, at
                // fadeFrame 0.
                if (fadeFrame < 65 + (screenWidth - 128) / 3) {
                    if (fadeFrame < 3)
                        playSound(1);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(0);
                    fadeFrame += 3;
                    g.fillRect(0, 0, screenWidth / 2 - fadeFrame, screenHeight);
                    g.fillRect(screenWidth / 2 + fadeFrame, 0, screenWidth / 2 - fadeFrame, screenHeight);
                }
                // Play always keeps the loop running.
                needsRedraw = 1;
                break;
            }
            case 0: {
                drawSplash(g);
                needsRedraw = 1;
                break;
            }
            case -1: {
                this.drawLoading(g);
                needsRedraw = 1;
                break;
            }
            // The menu, final page and story states turn the display light on at level 100 every
            // time they paint.
            case -3: {
                DeviceControl.setLights(0, 100);
                this.drawMainMenu(g);
                needsRedraw = 0;
                break;
            }
            // Close transition: the tune and a 600 ms vibration start when frameCounter is 2,
            // which from 0 is the second paint, since drawCloseTransition adds 2 afterwards.
            case -2: {
                if (GameScreen.frameCounter == 2) {
                    playSound(2);
                    try {
                        DeviceControl.startVibra(20, 600L);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                drawCloseTransition(g);
                needsRedraw = 1;
                break;
            }
            case -5: {
                drawSoundMenu(g);
                needsRedraw = 0;
                break;
            }
            case -4: {
                drawAboutScreen(g);
                needsRedraw = 0;
                break;
            }
            case 2: {
                drawGameOver(g);
                needsRedraw = 1;
                break;
            }
            case 3: {
                drawLevelTransition(g);
                needsRedraw = 1;
                break;
            }
            // Help animates its arrows, so frameCounter cycles 0 to 5 and repainting continues.
            case -6: {
                ++GameScreen.frameCounter;
                GameScreen.frameCounter %= 6;
                this.drawHelpPage(g);
                needsRedraw = 1;
                break;
            }
            // drawPauseScreen clears needsRedraw itself.
            case -7: {
                this.drawPauseScreen(g);
                break;
            }
            // State 4 shows story page 4; state 5 shows the page of the current level.
            case 4: {
                DeviceControl.setLights(0, 100);
                drawStoryText(g, (byte) 4);
                needsRedraw = 1;
                break;
            }
            case 5: {
                DeviceControl.setLights(0, 100);
                drawStoryText(g, GameScreen.level);
                needsRedraw = 1;
                break;
            }
            // Any other state keeps the loop running without drawing.
            default: {
                needsRedraw = 1;
                break;
            }
        }
    }

    /**
     * Shifts the boss by the scroll step, lets it act through Actor.animate and advanceFrame, then
     * draws the pose for its kind and state. Death (state 9) shows three status-icon frames and
     * then ends the level, or in level 3 may open the next arena.
     */
    void drawBossSprite(final Graphics g, final byte dx, final byte dy) {
        GameScreen.boss.posX += dx;
        GameScreen.boss.posY += dy;
        boss.animate();
        boss.advanceFrame();
        // Same anchor as the player: centred on posX, standing on posY.
        final int x = GameScreen.boss.posX - GameScreen.boss.width / 2;
        final int y = GameScreen.boss.posY - GameScreen.boss.height;
        switch (GameScreen.boss.kind) {
            // Kind 0, created only for level 3's third arena, is assembled from npcImage body
            // parts plus a bossSprites piece, mirrored for facing 1.
            case 0: {
                switch (GameScreen.boss.state) {
                    case 0:
                    case 11: {
                        // Drawing is skipped on every third frame, where frame % 3 == 1.
                        if (GameScreen.boss.frame % 3 != 1) {
                            if (GameScreen.boss.facing == 0) {
                                this.drawClipSprite(g, x + 3, y + 34, GameScreen.npcImage, 45, 0, 13, 18);
                                this.drawClipSprite(g, x, y, GameScreen.npcImage, 0, 0, 32, 42);
                                this.drawTransformedSprite(g, x - 32, y - 6, GameScreen.bossSprites, 0, 0, 36, 39, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawClipSprite(g, x - 4, y + 4, GameScreen.npcImage, 32, 0, 13, 22);
                            } else {
                                this.drawTransformedSprite(g, x + 10, y + 34, GameScreen.npcImage, 24, 0, 13, 18, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x, y, GameScreen.npcImage, 50, 0, 32, 42, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawClipSprite(g, x + 28, y - 6, GameScreen.bossSprites, 50, 0, 36, 39);
                                this.drawTransformedSprite(g, x + 20, y + 4, GameScreen.npcImage, 35, 0, 13, 22, DirectGraphics.FLIP_HORIZONTAL);
                            }
                        }
                        ++GameScreen.boss.frame;
                        break;
                    }
                    case 1: {
                        // Four poses repeating with frame % 4; only the leg piece changes.
                        switch (GameScreen.boss.frame % 4) {
                            case 0: {
                                if (GameScreen.boss.facing == 0) {
                                    this.drawClipSprite(g, x + 7, y + 34, GameScreen.npcImage, 64, 39, 18, 15);
                                    this.drawClipSprite(g, x, y, GameScreen.npcImage, 0, 0, 32, 42);
                                    this.drawTransformedSprite(g, x - 32, y - 6, GameScreen.bossSprites, 0, 0, 36, 39, DirectGraphics.FLIP_HORIZONTAL);
                                    this.drawClipSprite(g, x - 4, y + 4, GameScreen.npcImage, 32, 0, 13, 22);
                                    break;
                                }
                                this.drawTransformedSprite(g, x + 9, y + 34, GameScreen.npcImage, 0, 39, 18, 16, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x, y, GameScreen.npcImage, 50, 0, 32, 42, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawClipSprite(g, x + 28, y - 6, GameScreen.bossSprites, 50, 0, 36, 39);
                                this.drawTransformedSprite(g, x + 20, y + 4, GameScreen.npcImage, 35, 0, 13, 22, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 1: {
                                if (GameScreen.boss.facing == 0) {
                                    this.drawClipSprite(g, x + 7, y + 34, GameScreen.npcImage, 58, 0, 13, 16);
                                    this.drawClipSprite(g, x, y, GameScreen.npcImage, 0, 0, 32, 42);
                                    this.drawTransformedSprite(g, x - 32, y - 6, GameScreen.bossSprites, 0, 0, 36, 39, DirectGraphics.FLIP_HORIZONTAL);
                                    this.drawClipSprite(g, x - 4, y + 4, GameScreen.npcImage, 32, 0, 13, 22);
                                    break;
                                }
                                this.drawTransformedSprite(g, x + 10, y + 34, GameScreen.npcImage, 11, 0, 13, 16, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x, y, GameScreen.npcImage, 50, 0, 32, 42, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawClipSprite(g, x + 28, y - 6, GameScreen.bossSprites, 50, 0, 36, 39);
                                this.drawTransformedSprite(g, x + 20, y + 4, GameScreen.npcImage, 35, 0, 13, 22, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 2: {
                                if (GameScreen.boss.facing == 0) {
                                    this.drawClipSprite(g, x + 2, y + 34, GameScreen.npcImage, 41, 39, 23, 15);
                                    this.drawClipSprite(g, x, y, GameScreen.npcImage, 0, 0, 32, 42);
                                    this.drawTransformedSprite(g, x - 32, y - 6, GameScreen.bossSprites, 0, 0, 36, 39, DirectGraphics.FLIP_HORIZONTAL);
                                    this.drawClipSprite(g, x - 4, y + 4, GameScreen.npcImage, 32, 0, 13, 22);
                                    break;
                                }
                                this.drawTransformedSprite(g, x + 7, y + 34, GameScreen.npcImage, 0, 39, 16, 16, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x, y, GameScreen.npcImage, 50, 0, 32, 42, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawClipSprite(g, x + 28, y - 6, GameScreen.bossSprites, 50, 0, 36, 39);
                                this.drawTransformedSprite(g, x + 20, y + 4, GameScreen.npcImage, 35, 0, 13, 22, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 3: {
                                if (GameScreen.boss.facing == 0) {
                                    this.drawClipSprite(g, x + 8, y + 34, GameScreen.npcImage, 45, 0, 13, 18);
                                    this.drawClipSprite(g, x, y, GameScreen.npcImage, 0, 0, 32, 42);
                                    this.drawTransformedSprite(g, x - 32, y - 6, GameScreen.bossSprites, 0, 0, 36, 39, DirectGraphics.FLIP_HORIZONTAL);
                                    this.drawClipSprite(g, x - 4, y + 4, GameScreen.npcImage, 32, 0, 13, 22);
                                    break;
                                }
                                this.drawTransformedSprite(g, x + 10, y + 34, GameScreen.npcImage, 24, 0, 13, 18, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x, y, GameScreen.npcImage, 50, 0, 32, 42, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawClipSprite(g, x + 28, y - 6, GameScreen.bossSprites, 50, 0, 36, 39);
                                this.drawTransformedSprite(g, x + 20, y + 4, GameScreen.npcImage, 35, 0, 13, 22, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                        }
                        ++GameScreen.boss.frame;
                        break;
                    }
                    case 2: {
                        // Frames 0 to 4 have poses; later frames draw nothing in this method.
                        switch (GameScreen.boss.frame) {
                            case 0:
                            case 1: {
                                if (GameScreen.boss.facing == 0) {
                                    this.drawClipSprite(g, x + 3, y + 34, GameScreen.npcImage, 45, 0, 13, 18);
                                    this.drawClipSprite(g, x, y, GameScreen.npcImage, 0, 0, 32, 42);
                                    this.drawClipSprite(g, x + 12, y - 21, GameScreen.bossSprites, 50, 0, 36, 39);
                                    this.drawClipSprite(g, x + 1, y + 5, GameScreen.npcImage, 0, 42, 22, 12);
                                    break;
                                }
                                this.drawTransformedSprite(g, x + 10, y + 34, GameScreen.npcImage, 24, 0, 13, 18, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x, y, GameScreen.npcImage, 50, 0, 32, 42, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x - 14, y - 21, GameScreen.bossSprites, 0, 0, 36, 39, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x + 9, y + 5, GameScreen.npcImage, 60, 42, 22, 12, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 2: {
                                if (GameScreen.boss.facing == 0) {
                                    this.drawClipSprite(g, x + 5, y + 34, GameScreen.npcImage, 45, 0, 13, 18);
                                    this.drawClipSprite(g, x, y, GameScreen.npcImage, 0, 0, 32, 42);
                                    this.drawTransformedSprite(g, x + 10, y + 13, GameScreen.bossSprites, 21, 50, 36, 39, DirectGraphics.ROTATE_270);
                                    this.drawClipSprite(g, x + 36, y + 22, GameScreen.bossSprites, 0, 34, 32, 26);
                                    this.drawClipSprite(g, x + 1, y + 5, GameScreen.npcImage, 64, 19, 17, 16);
                                    break;
                                }
                                this.drawTransformedSprite(g, x + 10, y + 34, GameScreen.npcImage, 24, 0, 13, 18, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x, y, GameScreen.npcImage, 50, 0, 32, 42, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x - 13, y + 10, GameScreen.bossSprites, 0, 21, 36, 39, DirectGraphics.ROTATE_180);
                                this.drawTransformedSprite(g, x - 34, y + 22, GameScreen.bossSprites, 54, 34, 32, 25, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x + 12, y + 5, GameScreen.npcImage, 1, 19, 17, 16, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 3:
                            case 4: {
                                if (GameScreen.boss.facing == 0) {
                                    this.drawClipSprite(g, x + 3, y + 34, GameScreen.npcImage, 45, 0, 13, 18);
                                    this.drawClipSprite(g, x, y, GameScreen.npcImage, 0, 0, 32, 42);
                                    this.drawClipSprite(g, x - 44, y + 7, GameScreen.bossSprites, 0, 0, 50, 33);
                                    this.drawClipSprite(g, x - 50, y - 2, GameScreen.bossSprites, 34, 39, 50, 21);
                                    this.drawClipSprite(g, x - 9, y + 4, GameScreen.npcImage, 22, 43, 19, 11);
                                    break;
                                }
                                this.drawTransformedSprite(g, x + 10, y + 34, GameScreen.npcImage, 24, 0, 13, 18, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x, y, GameScreen.npcImage, 50, 0, 32, 42, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x + 26, y + 7, GameScreen.bossSprites, 36, 0, 50, 33, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x + 32, y - 2, GameScreen.bossSprites, 2, 39, 50, 21, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x + 23, y + 4, GameScreen.npcImage, 41, 43, 19, 11, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                        }
                        ++GameScreen.boss.frame;
                        break;
                    }
                    case 3: {
                        switch (GameScreen.boss.frame) {
                            case 0:
                            case 1:
                            case 2: {
                                if (GameScreen.boss.facing == 0) {
                                    this.drawClipSprite(g, x + 3, y + 34, GameScreen.npcImage, 45, 0, 13, 18);
                                    this.drawClipSprite(g, x, y, GameScreen.npcImage, 0, 0, 32, 42);
                                    this.drawTransformedSprite(g, x - 20, y + 16, GameScreen.bossSprites, 0, 21, 30, 39, DirectGraphics.ROTATE_180);
                                    this.drawClipSprite(g, x + 3, y + 8, GameScreen.npcImage, 71, 0, 7, 19);
                                    break;
                                }
                                this.drawTransformedSprite(g, x + 10, y + 34, GameScreen.npcImage, 24, 0, 13, 18, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x, y, GameScreen.npcImage, 50, 0, 32, 42, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x + 24, y + 16, GameScreen.bossSprites, 28, 50, 32, 36, DirectGraphics.ROTATE_270);
                                this.drawTransformedSprite(g, x + 23, y + 8, GameScreen.npcImage, 4, 0, 7, 19, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 3:
                            case 4: {
                                if (GameScreen.boss.facing == 0) {
                                    this.drawClipSprite(g, x + 3, y + 34, GameScreen.npcImage, 45, 0, 13, 18);
                                    this.drawClipSprite(g, x, y, GameScreen.npcImage, 0, 0, 32, 42);
                                    this.drawTransformedSprite(g, x - 35, y + 13, GameScreen.bossSprites, 0, 21, 36, 39, DirectGraphics.ROTATE_180);
                                    this.drawClipSprite(g, x - 9, y + 4, GameScreen.npcImage, 46, 19, 18, 20);
                                    break;
                                }
                                this.drawTransformedSprite(g, x + 10, y + 34, GameScreen.npcImage, 24, 0, 13, 18, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x, y, GameScreen.npcImage, 50, 0, 32, 42, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x + 33, y + 13, GameScreen.bossSprites, 21, 50, 39, 36, DirectGraphics.ROTATE_270);
                                this.drawTransformedSprite(g, x + 23, y + 4, GameScreen.npcImage, 18, 19, 18, 20, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                        }
                        ++GameScreen.boss.frame;
                        break;
                    }
                    // Death: status icon for frames 0 to 2, then on the third paint 4000 points
                    // and the final story page (state 4).
                    case 9: {
                        this.drawStatusIcon(g, GameScreen.boss.frame, GameScreen.boss.posX, GameScreen.boss.posY - 10);
                        ++GameScreen.boss.frame;
                        if (GameScreen.boss.frame > 2) {
                            addScore(4000);
                            GameScreen.frameCounter = 0;
                            gameState = 4;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            // Kind 3 is the level 0 boss and the first level 3 boss; states 0 to 2 and 9 have
            // poses.
            case 3: {
                switch (GameScreen.boss.state) {
                    case 0: {
                        if (GameScreen.boss.facing == 0) {
                            this.drawClipSprite(g, x, y, GameScreen.npcImage, 71, 0, 26, 33);
                            this.drawClipSprite(g, x - 15, y + 4, GameScreen.npcImage, 35, 29, 33, 21);
                            this.drawClipSprite(g, x - 8, y + 1, GameScreen.npcImage, 87, 41, 10, 12);
                            this.drawClipSprite(g, x - 15, y + 4, GameScreen.npcImage, 68, 33, 20, 10);
                        } else {
                            this.drawTransformedSprite(g, x, y + 4, GameScreen.npcImage, 34, 29, 28, 21, DirectGraphics.FLIP_HORIZONTAL);
                            this.drawTransformedSprite(g, x - 13, y, GameScreen.npcImage, 0, 0, 26, 33, DirectGraphics.FLIP_HORIZONTAL);
                            this.drawTransformedSprite(g, x + 13, y + 1, GameScreen.npcImage, 0, 41, 10, 12, DirectGraphics.FLIP_HORIZONTAL);
                            this.drawTransformedSprite(g, x + 10, y + 17, GameScreen.npcImage, 9, 33, 20, 10, DirectGraphics.FLIP_HORIZONTAL);
                        }
                        ++GameScreen.boss.frame;
                        break;
                    }
                    case 1: {
                        // Three poses, each held for two frames, repeating with frame % 6.
                        switch (GameScreen.boss.frame % 6) {
                            case 0:
                            case 1: {
                                if (GameScreen.boss.facing == 0) {
                                    this.drawClipSprite(g, x + 6, y - 11, GameScreen.npcImage, 0, 19, 35, 31);
                                    this.drawClipSprite(g, x, y + 15, GameScreen.npcImage, 35, 29, 33, 17);
                                    break;
                                }
                                this.drawTransformedSprite(g, x, y + 15, GameScreen.npcImage, 29, 33, 33, 17, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x - 8, y - 11, GameScreen.npcImage, 62, 19, 35, 31, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 2:
                            case 3: {
                                if (GameScreen.boss.facing == 0) {
                                    this.drawClipSprite(g, x, y + 15, GameScreen.npcImage, 35, 33, 33, 17);
                                    this.drawClipSprite(g, x + 5, y, GameScreen.npcImage, 0, 0, 34, 19);
                                    this.drawClipSprite(g, x + 25, y + 19, GameScreen.npcImage, 0, 50, 13, 7);
                                    break;
                                }
                                this.drawTransformedSprite(g, x, y + 15, GameScreen.npcImage, 29, 33, 33, 17, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x - 6, y, GameScreen.npcImage, 63, 0, 34, 19, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x - 6, y + 19, GameScreen.npcImage, 84, 50, 13, 7, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 4:
                            case 5: {
                                if (GameScreen.boss.facing == 0) {
                                    this.drawClipSprite(g, x - 2, y + 13, GameScreen.npcImage, 68, 33, 20, 10);
                                    this.drawClipSprite(g, x + 5, y + 1, GameScreen.npcImage, 87, 41, 10, 12);
                                    this.drawClipSprite(g, x, y + 4, GameScreen.npcImage, 35, 29, 28, 21);
                                    this.drawClipSprite(g, x + 15, y, GameScreen.npcImage, 71, 0, 26, 33);
                                    break;
                                }
                                this.drawTransformedSprite(g, x, y + 4, GameScreen.npcImage, 34, 29, 28, 21, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x - 13, y, GameScreen.npcImage, 0, 0, 26, 33, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x + 13, y + 1, GameScreen.npcImage, 0, 41, 10, 12, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x + 10, y + 17, GameScreen.npcImage, 9, 33, 20, 10, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                        }
                        ++GameScreen.boss.frame;
                        break;
                    }
                    case 2: {
                        if (GameScreen.boss.facing == 0) {
                            this.drawClipSprite(g, x - 16, y + 1, GameScreen.npcImage, 35, 29, 33, 21);
                            this.drawClipSprite(g, x - 8, y, GameScreen.npcImage, 88, 33, 8, 6);
                            this.drawClipSprite(g, x - 15, y + 16, GameScreen.npcImage, 68, 43, 19, 10);
                            this.drawClipSprite(g, x, y, GameScreen.npcImage, 43, 0, 28, 29);
                        } else {
                            this.drawTransformedSprite(g, x, y + 1, GameScreen.npcImage, 29, 29, 33, 21, DirectGraphics.FLIP_HORIZONTAL);
                            this.drawTransformedSprite(g, x - 12, y, GameScreen.npcImage, 26, 0, 36, 29, DirectGraphics.FLIP_HORIZONTAL);
                            this.drawTransformedSprite(g, x, y, GameScreen.npcImage, 2, 33, 8, 6, DirectGraphics.FLIP_HORIZONTAL);
                            this.drawTransformedSprite(g, x + 20, y + 16, GameScreen.npcImage, 10, 43, 19, 10, DirectGraphics.FLIP_HORIZONTAL);
                        }
                        ++GameScreen.boss.frame;
                        break;
                    }
                    // After three death frames: 4000 points, then the level transition, except in
                    // level 3, where play goes on toward the next arena.
                    case 9: {
                        this.drawStatusIcon(g, GameScreen.boss.frame, GameScreen.boss.posX, GameScreen.boss.posY - 10);
                        ++GameScreen.boss.frame;
                        if (GameScreen.boss.frame > 2) {
                            addScore(4000);
                            if (GameScreen.level != 3) {
                                GameScreen.frameCounter = 0;
                                gameState = 3;
                                break;
                            }
                            // Level 3: the boss and the remaining enemies go, the right limit
                            // moves to -1056 (right edge at most map x 1232, column 77), the wall
                            // in column 43 rows 0 to 5 is cleared, and the level 1 enemy sheet is
                            // loaded.
                            GameScreen.boss = null;
                            GameScreen.sprites = null;
                            System.gc();
                            GameScreen.scrollLimitRight = -1104 + screenWidth - 128;
                            for (int i = 0; i < 6; ++i) {
                                GameScreen.levelData[43][i] = 0;
                            }
                            loadEnemyImage(1);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            // Kind 7 is the level 1 boss and the second level 3 boss.
            case 7: {
                switch (GameScreen.boss.state) {
                    case 0: {
                        if (GameScreen.boss.facing == 0)
                            this.drawClipSprite(g, x, y - 4, GameScreen.npcImage, 0, 0, 45, 34);
                        else
                            this.drawTransformedSprite(g, x, y - 4, GameScreen.npcImage, 92, 0, 48, 34, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    }
                    case 1: {
                        // Three poses cycling with frame % 3; this switch does not advance the
                        // frame for kind 7.
                        switch (GameScreen.boss.frame % 3) {
                            case 0: {
                                if (GameScreen.boss.facing == 1)
                                    this.drawClipSprite(g, x, y - 4, GameScreen.npcImage, 0, 0, 45, 34);
                                else
                                    this.drawTransformedSprite(g, x, y - 4, GameScreen.npcImage, 92, 0, 45, 34, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 1: {
                                if (GameScreen.boss.facing == 1)
                                    this.drawClipSprite(g, x - 2, y - 4, GameScreen.npcImage, 45, 0, 48, 34);
                                else
                                    this.drawTransformedSprite(g, x + 2, y - 4, GameScreen.npcImage, 44, 0, 48, 34, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 2: {
                                if (GameScreen.boss.facing == 0)
                                    this.drawTransformedSprite(g, x, y - 4, GameScreen.npcImage, 0, 0, 44, 32, DirectGraphics.FLIP_HORIZONTAL);
                                else
                                    this.drawClipSprite(g, x, y - 4, GameScreen.npcImage, 93, 0, 44, 32);
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        // Frames 5 to 7 show one pose, all other frames another.
                        if (GameScreen.boss.frame > 4 && GameScreen.boss.frame < 8) {
                            if (GameScreen.boss.facing == 0)
                                this.drawTransformedSprite(g, x, y - 4, GameScreen.npcImage, 0, 0, 44, 32, DirectGraphics.FLIP_HORIZONTAL);
                            else
                                this.drawClipSprite(g, x, y - 4, GameScreen.npcImage, 93, 0, 44, 32);
                        } else if (GameScreen.boss.facing == 1)
                            this.drawClipSprite(g, x - 2, y - 4, GameScreen.npcImage, 45, 0, 48, 34);
                        else
                            this.drawTransformedSprite(g, x + 2, y - 4, GameScreen.npcImage, 44, 0, 48, 34, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    }
                    // The status icon sits 14 pixels above, 4 higher than for the other kinds. In
                    // level 3 this death lets the view reach the map end (-1744), opens column 77
                    // and loads the level 2 enemy sheet.
                    case 9: {
                        this.drawStatusIcon(g, GameScreen.boss.frame, GameScreen.boss.posX, GameScreen.boss.posY - 14);
                        ++GameScreen.boss.frame;
                        if (GameScreen.boss.frame > 2) {
                            addScore(4000);
                            if (GameScreen.level != 3) {
                                GameScreen.frameCounter = 0;
                                gameState = 3;
                                break;
                            }
                            GameScreen.scrollLimitRight = -1792 + screenWidth - 128;
                            for (int i = 0; i < 6; ++i) {
                                GameScreen.levelData[77][i] = 0;
                            }
                            GameScreen.boss = null;
                            GameScreen.sprites = null;
                            System.gc();
                            this.loadEnemyImage(2);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            // Kind 10 is the level 2 boss; its death always leads to the level transition. Its
            // poses do not advance the frame in this switch.
            case 10: {
                switch (GameScreen.boss.state) {
                    case 0: {
                        if (GameScreen.boss.facing == 0) {
                            this.drawClipSprite(g, x + 49, y + 18, GameScreen.npcImage, 55, 36, 22, 4);
                            this.drawClipSprite(g, x + 5, y + 11, GameScreen.npcImage, 90, 0, 50, 25);
                            this.drawClipSprite(g, x + 21, y + 7, GameScreen.npcImage, 51, 0, 39, 33);
                            this.drawClipSprite(g, x, y - 1, GameScreen.npcImage, 107, 25, 27, 15);
                            break;
                        }
                        this.drawTransformedSprite(g, x, y + 18, GameScreen.npcImage, 63, 36, 22, 4, DirectGraphics.FLIP_HORIZONTAL);
                        this.drawTransformedSprite(g, x + 16, y + 11, GameScreen.npcImage, 0, 0, 50, 25, DirectGraphics.FLIP_HORIZONTAL);
                        this.drawTransformedSprite(g, x + 12, y + 7, GameScreen.npcImage, 50, 0, 39, 33, DirectGraphics.FLIP_HORIZONTAL);
                        this.drawTransformedSprite(g, x + 46, y - 4, GameScreen.npcImage, 6, 25, 27, 15, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    }
                    case 1:
                    case 3: {
                        // States 1 and 3 alternate two poses every two frames with frame % 4.
                        switch (GameScreen.boss.frame % 4) {
                            case 0:
                            case 1: {
                                if (GameScreen.boss.facing == 0) {
                                    this.drawClipSprite(g, x + 49, y + 18, GameScreen.npcImage, 55, 36, 22, 4);
                                    this.drawClipSprite(g, x + 5, y + 11, GameScreen.npcImage, 90, 0, 50, 25);
                                    this.drawClipSprite(g, x + 21, y + 7, GameScreen.npcImage, 51, 0, 39, 33);
                                    this.drawClipSprite(g, x, y - 1, GameScreen.npcImage, 107, 25, 27, 15);
                                    break;
                                }
                                this.drawTransformedSprite(g, x, y + 18, GameScreen.npcImage, 63, 36, 22, 4, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x + 16, y + 11, GameScreen.npcImage, 0, 0, 50, 25, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x + 12, y + 7, GameScreen.npcImage, 50, 0, 39, 33, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x + 46, y - 4, GameScreen.npcImage, 6, 25, 27, 15, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                            case 2:
                            case 3: {
                                if (GameScreen.boss.facing == 0) {
                                    this.drawClipSprite(g, x + 47, y + 18, GameScreen.npcImage, 29, 36, 23, 5);
                                    this.drawClipSprite(g, x + 5, y + 11, GameScreen.npcImage, 90, 0, 50, 25);
                                    this.drawClipSprite(g, x + 19, y - 12, GameScreen.npcImage, 0, 0, 51, 26);
                                    this.drawClipSprite(g, x, y, GameScreen.npcImage, 107, 25, 27, 15);
                                    break;
                                }
                                this.drawTransformedSprite(g, x, y + 18, GameScreen.npcImage, 88, 36, 23, 5, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x + 14, y + 11, GameScreen.npcImage, 0, 0, 50, 25, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x - 1, y - 12, GameScreen.npcImage, 89, 0, 51, 26, DirectGraphics.FLIP_HORIZONTAL);
                                this.drawTransformedSprite(g, x + 42, y - 4, GameScreen.npcImage, 6, 25, 27, 15, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        if (GameScreen.boss.facing == 0) {
                            this.drawClipSprite(g, x + 28, y + 18, GameScreen.npcImage, 82, 35, 23, 6);
                            this.drawClipSprite(g, x - 20, y + 7, GameScreen.npcImage, 107, 25, 27, 15);
                            this.drawClipSprite(g, x - 14, y + 11, GameScreen.npcImage, 90, 0, 50, 25);
                            this.drawClipSprite(g, x, y - 12, GameScreen.npcImage, 0, 0, 51, 26);
                            break;
                        }
                        this.drawTransformedSprite(g, x, y + 18, GameScreen.npcImage, 35, 35, 23, 6, DirectGraphics.FLIP_HORIZONTAL);
                        this.drawTransformedSprite(g, x + 15, y + 11, GameScreen.npcImage, 0, 0, 50, 25, DirectGraphics.FLIP_HORIZONTAL);
                        this.drawTransformedSprite(g, x, y - 12, GameScreen.npcImage, 89, 0, 51, 26, DirectGraphics.FLIP_HORIZONTAL);
                        this.drawTransformedSprite(g, x + 43, y - 4, GameScreen.npcImage, 6, 25, 27, 15, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                    }
                    case 9: {
                        this.drawStatusIcon(g, GameScreen.boss.frame, GameScreen.boss.posX, GameScreen.boss.posY - 10);
                        ++GameScreen.boss.frame;
                        if (GameScreen.boss.frame > 2) {
                            GameScreen.frameCounter = 0;
                            gameState = 3;
                            addScore(4000);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Draws enemy projectiles, then every tracked actor within 64 px of the screen, updating each
     * first. Nothing is drawn while sprites or enemyImage is null, which is how boss triggers
     * hide regular enemies.
     */
    void drawSprites(final Graphics g, final byte dx, final byte dy) {
        // Effects are drawn first so actors appear over them.
        drawEffects(g, dx, dy);
        if (GameScreen.sprites == null || GameScreen.enemyImage == null) {
            return;
        }
        for (int i = 0; i < GameScreen.sprites.length; ++i) {
            if (GameScreen.sprites[i] != null) {
                GameScreen.sprites[i].posX += dx;
                GameScreen.sprites[i].posY += dy;
                // Actors from x -64 to 240 are updated and drawn; the rest are only shifted, so
                // they keep their map position and wait.
                if (GameScreen.sprites[i].posX >= -64 && GameScreen.sprites[i].posX <= 64 + screenWidth) {
                    GameScreen.sprites[i].applyPhysics();
                    GameScreen.sprites[i].collide();
                    // collide may empty this slot; the method then stops for this frame.
                    if (GameScreen.sprites[i] == null) {
                        return;
                    }
                    final int x = GameScreen.sprites[i].posX - GameScreen.sprites[i].width / 2;
                    final int y = GameScreen.sprites[i].posY - GameScreen.sprites[i].height;
                    // Each kind picks its sheet and poses; kinds without a case draw nothing.
                    switch (GameScreen.sprites[i].kind) {
                        default: {
                            break;
                        }
                        // Kind 1: state 0 has poses for frames 0 to 4, draws nothing on frame 5
                        // and then moves to state 1; state 1 picks frames 0 and 1 without
                        // advancing them here; state 9 is the death.
                        case 1: {
                            switch (GameScreen.sprites[i].state) {
                                default:
                                    break;
                                case 0: {
                                    switch (GameScreen.sprites[i].frame) {
                                        case 0:
                                        case 1: {
                                            if (GameScreen.sprites[i].facing == 0) {
                                                this.drawClipSprite(g, x, y, GameScreen.enemyImage, 30, 0, 15, 18);
                                                break;
                                            }
                                            this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 45, 0, 15, 18, DirectGraphics.FLIP_HORIZONTAL);
                                            break;
                                        }
                                        case 2:
                                        case 3: {
                                            if (GameScreen.sprites[i].facing == 0) {
                                                this.drawClipSprite(g, x, y, GameScreen.enemyImage, 45, 0, 15, 25);
                                                break;
                                            }
                                            this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 30, 0, 15, 25, DirectGraphics.FLIP_HORIZONTAL);
                                            break;
                                        }
                                        case 4: {
                                            if (GameScreen.sprites[i].facing == 0) {
                                                this.drawClipSprite(g, x, y, GameScreen.enemyImage, 75, 0, 15, 28);
                                                break;
                                            }
                                            this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 0, 0, 15, 28, DirectGraphics.FLIP_HORIZONTAL);
                                            break;
                                        }
                                    }
                                    ++GameScreen.sprites[i].frame;
                                    if (GameScreen.sprites[i].frame > 5) {
                                        GameScreen.sprites[i].state = 1;
                                        GameScreen.sprites[i].frame = 0;
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    switch (GameScreen.sprites[i].frame) {
                                        case 0: {
                                            if (GameScreen.sprites[i].facing == 0) {
                                                this.drawClipSprite(g, x, y, GameScreen.enemyImage, 60, 0, 15, 28);
                                                break;
                                            }
                                            this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 15, 0, 15, 28, DirectGraphics.FLIP_HORIZONTAL);
                                            break;
                                        }
                                        case 1: {
                                            if (GameScreen.sprites[i].facing == 0) {
                                                this.drawClipSprite(g, x, y, GameScreen.enemyImage, 75, 0, 15, 28);
                                                break;
                                            }
                                            this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 0, 0, 15, 28, DirectGraphics.FLIP_HORIZONTAL);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    switch (GameScreen.sprites[i].frame) {
                                        case 0: {
                                            if (GameScreen.sprites[i].facing == 0) {
                                                this.drawClipSprite(g, x, y, GameScreen.enemyImage, 75, 0, 15, 29);
                                                break;
                                            }
                                            this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 0, 0, 15, 29, DirectGraphics.FLIP_HORIZONTAL);
                                            break;
                                        }
                                        case 1:
                                        case 2: {
                                            if (GameScreen.sprites[i].facing == 0) {
                                                this.drawClipSprite(g, x, y, GameScreen.enemyImage, 45, 0, 15, 25);
                                                break;
                                            }
                                            this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 30, 0, 15, 25, DirectGraphics.FLIP_HORIZONTAL);
                                            break;
                                        }
                                        case 3:
                                        case 4: {
                                            if (GameScreen.sprites[i].facing == 0) {
                                                this.drawClipSprite(g, x, y, GameScreen.enemyImage, 30, 0, 15, 18);
                                                break;
                                            }
                                            this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 45, 0, 15, 18, DirectGraphics.FLIP_HORIZONTAL);
                                            break;
                                        }
                                    }
                                    // State 2 runs the same way and ends in state 8, which draws
                                    // nothing for this kind.
                                    ++GameScreen.sprites[i].frame;
                                    if (GameScreen.sprites[i].frame > 5) {
                                        GameScreen.sprites[i].state = 8;
                                        GameScreen.sprites[i].frame = 0;
                                        break;
                                    }
                                    break;
                                }
                                // Death: the icon uses the frame before killSprite advances it.
                                case 9: {
                                    this.drawStatusIcon(g, GameScreen.sprites[i].frame, GameScreen.sprites[i].posX, GameScreen.sprites[i].posY);
                                    this.killSprite(GameScreen.sprites[i]);
                                    // One drop roll per death, on the call where frame became 2:
                                    // |random| % 15 > 13 holds only for 14, about 1 in 15, and
                                    // then creates kind 16, 17 or 18 at the enemy's position.
                                    if (GameScreen.sprites[i].frame == 2 && Math.abs(GameScreen.random.nextInt()) % 15 > 13) {
                                        new Actor((byte) (16 + Math.abs(GameScreen.random.nextInt()) % 3), GameScreen.sprites[i].posX, GameScreen.sprites[i].posY, GameScreen.player);
                                        break;
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        // Kind 2: state 0 uses the actor's own height as the clip height, and
                        // states 0 and 2 return to state 1 after six frames.
                        case 2: {
                            switch (GameScreen.sprites[i].state) {
                                case 0: {
                                    if (GameScreen.sprites[i].facing == 0) {
                                        this.drawClipSprite(g, x, y, GameScreen.enemyImage, 15, 0, 15, GameScreen.sprites[i].height);
                                    } else {
                                        this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 60, 0, 15, GameScreen.sprites[i].height, DirectGraphics.FLIP_HORIZONTAL);
                                    }
                                    ++GameScreen.sprites[i].frame;
                                    if (GameScreen.sprites[i].frame > 5) {
                                        GameScreen.sprites[i].state = 1;
                                        GameScreen.sprites[i].frame = 0;
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    if (GameScreen.sprites[i].facing == 0) {
                                        this.drawClipSprite(g, x, y, GameScreen.enemyImage, 15, 0, 15, 30);
                                        break;
                                    }
                                    this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 60, 0, 15, 30, DirectGraphics.FLIP_HORIZONTAL);
                                    break;
                                }
                                case 2: {
                                    if (GameScreen.sprites[i].facing == 0) {
                                        this.drawClipSprite(g, x, y, GameScreen.enemyImage, 0, 0, 15, 30);
                                    } else {
                                        this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 75, 0, 15, 30, DirectGraphics.FLIP_HORIZONTAL);
                                    }
                                    ++GameScreen.sprites[i].frame;
                                    if (GameScreen.sprites[i].frame > 5) {
                                        GameScreen.sprites[i].state = 1;
                                        GameScreen.sprites[i].frame = 0;
                                        break;
                                    }
                                    break;
                                }
                                case 9: {
                                    this.drawStatusIcon(g, GameScreen.sprites[i].frame, GameScreen.sprites[i].posX, GameScreen.sprites[i].posY);
                                    this.killSprite(GameScreen.sprites[i]);
                                    break;
                                }
                            }
                            break;
                        }
                        // Kind 4: collide and applyPhysics run once more for this kind, in the
                        // opposite order; it is drawn from tileImage, 48 by 11 centred on posX, 2
                        // pixels lower on frames 0 to 3.
                        case 4: {
                            GameScreen.sprites[i].collide();
                            GameScreen.sprites[i].applyPhysics();
                            int animOffsetY = 0;
                            if (GameScreen.frameCounter < 4) {
                                animOffsetY = 2;
                            }
                            if (GameScreen.sprites[i].facing == 0) {
                                this.drawClipSprite(g, GameScreen.sprites[i].posX - 24, GameScreen.sprites[i].posY - GameScreen.sprites[i].height + animOffsetY, GameScreen.tileImage, 0, 5, 48, 11);
                            } else {
                                this.drawTransformedSprite(g, GameScreen.sprites[i].posX - 24, GameScreen.sprites[i].posY - GameScreen.sprites[i].height + animOffsetY, GameScreen.tileImage, 32, 5, 48, 11, DirectGraphics.FLIP_HORIZONTAL);
                            }
                            break;
                        }
                        // Kind 5: in state 1 one frame in three (frame % 3 == 1) shows the first
                        // picture and the others the second; no case here advances its frame.
                        case 5: {
                            switch (GameScreen.sprites[i].state) {
                                case 1: {
                                    if (GameScreen.sprites[i].frame % 3 == 1) {
                                        if (GameScreen.sprites[i].facing == 0) {
                                            this.drawClipSprite(g, x, y, GameScreen.enemyImage, 15, 9, 21, 12);
                                            break;
                                        }
                                        this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 0, 9, 21, 12, DirectGraphics.FLIP_HORIZONTAL);
                                        break;
                                    } else {
                                        if (GameScreen.sprites[i].facing == 0) {
                                            this.drawClipSprite(g, x, y, GameScreen.enemyImage, 15, 22, 21, 10);
                                            break;
                                        }
                                        this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 0, 22, 21, 10, DirectGraphics.FLIP_HORIZONTAL);
                                        break;
                                    }
                                }
                                case 9: {
                                    this.drawStatusIcon(g, GameScreen.sprites[i].frame, GameScreen.sprites[i].posX, GameScreen.sprites[i].posY);
                                    this.killSprite(GameScreen.sprites[i]);
                                    break;
                                }
                            }
                            break;
                        }
                        // Kind 6: states 0, 1 and 3 share one pose, and its drops appear at fixed
                        // y 96.
                        case 6: {
                            switch (GameScreen.sprites[i].state) {
                                case 0:
                                case 1:
                                case 3: {
                                    if (GameScreen.sprites[i].facing == 0) {
                                        this.drawClipSprite(g, x, y, GameScreen.enemyImage, 0, 0, 15, 20);
                                        break;
                                    }
                                    this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 21, 0, 15, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    break;
                                }
                                case 2: {
                                    if (GameScreen.sprites[i].facing == 0) {
                                        this.drawClipSprite(g, x, y, GameScreen.enemyImage, 0, 20, 15, 19);
                                        break;
                                    }
                                    this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 21, 20, 15, 19, DirectGraphics.FLIP_HORIZONTAL);
                                    break;
                                }
                                case 9: {
                                    this.drawStatusIcon(g, GameScreen.sprites[i].frame, GameScreen.sprites[i].posX, GameScreen.sprites[i].posY);
                                    this.killSprite(GameScreen.sprites[i]);
                                    if (GameScreen.sprites[i].frame == 2 && Math.abs(GameScreen.random.nextInt()) % 15 > 13) {
                                        new Actor((byte) (16 + Math.abs(GameScreen.random.nextInt()) % 3), GameScreen.sprites[i].posX, 96, GameScreen.player);
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        // Kind 8, three pieces per pose, the body 15 pixels right of x when facing
                        // 0: state 0 skips every third frame, state 2 plays three frames and
                        // returns to state 0, and its drop roll (|random| % 16 > 14, 1 in 16) can
                        // also yield kind 19.
                        case 8: {
                            switch (GameScreen.sprites[i].state) {
                                case 0: {
                                    if (GameScreen.sprites[i].frame % 3 != 1) {
                                        if (GameScreen.sprites[i].facing == 0) {
                                            this.drawClipSprite(g, x + 15, y, GameScreen.enemyImage, 0, 0, 15, 20);
                                            this.drawClipSprite(g, x + 18, y + 20, GameScreen.enemyImage, 67, 15, 14, 10);
                                            this.drawClipSprite(g, x + 1, y + 5, GameScreen.enemyImage, 49, 20, 15, 15);
                                        } else {
                                            this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 74, 0, 15, 20, DirectGraphics.FLIP_HORIZONTAL);
                                            this.drawTransformedSprite(g, x - 3, y + 20, GameScreen.enemyImage, 8, 0, 14, 10, DirectGraphics.FLIP_HORIZONTAL);
                                            this.drawTransformedSprite(g, x + 14, y + 5, GameScreen.enemyImage, 25, 20, 15, 15, DirectGraphics.FLIP_HORIZONTAL);
                                        }
                                    }
                                    ++GameScreen.sprites[i].frame;
                                    break;
                                }
                                case 1: {
                                    switch (GameScreen.sprites[i].frame) {
                                        case 0: {
                                            if (GameScreen.sprites[i].facing == 0) {
                                                this.drawClipSprite(g, x + 15, y, GameScreen.enemyImage, 0, 0, 15, 20);
                                                this.drawClipSprite(g, x + 21, y + 20, GameScreen.enemyImage, 67, 15, 14, 10);
                                                this.drawClipSprite(g, x + 1, y + 5, GameScreen.enemyImage, 49, 20, 15, 15);
                                                break;
                                            }
                                            this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 74, 0, 15, 20, DirectGraphics.FLIP_HORIZONTAL);
                                            this.drawTransformedSprite(g, x - 3, y + 20, GameScreen.enemyImage, 8, 0, 14, 10, DirectGraphics.FLIP_HORIZONTAL);
                                            this.drawTransformedSprite(g, x + 14, y + 5, GameScreen.enemyImage, 25, 20, 15, 15, DirectGraphics.FLIP_HORIZONTAL);
                                            break;
                                        }
                                        case 1: {
                                            if (GameScreen.sprites[i].facing == 0) {
                                                this.drawClipSprite(g, x + 15, y, GameScreen.enemyImage, 0, 0, 15, 20);
                                                this.drawClipSprite(g, x + 24, y + 20, GameScreen.enemyImage, 81, 15, 14, 10);
                                                this.drawClipSprite(g, x + 1, y + 5, GameScreen.enemyImage, 49, 20, 15, 15);
                                                break;
                                            }
                                            this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 74, 0, 15, 20, DirectGraphics.FLIP_HORIZONTAL);
                                            this.drawTransformedSprite(g, x - 3, y + 20, GameScreen.enemyImage, 0, 15, 8, 10, DirectGraphics.FLIP_HORIZONTAL);
                                            this.drawTransformedSprite(g, x + 14, y + 5, GameScreen.enemyImage, 25, 20, 15, 15, DirectGraphics.FLIP_HORIZONTAL);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    switch (GameScreen.sprites[i].frame) {
                                        case 0: {
                                            if (GameScreen.sprites[i].facing == 0) {
                                                this.drawClipSprite(g, x + 15, y, GameScreen.enemyImage, 15, 20, 16, 15);
                                                this.drawClipSprite(g, x + 17, y + 15, GameScreen.enemyImage, 0, 20, 15, 15);
                                                this.drawTransformedSprite(g, x + 29, y - 14, GameScreen.enemyImage, 25, 20, 15, 15, DirectGraphics.FLIP_HORIZONTAL);
                                                break;
                                            }
                                            this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 58, 20, 16, 15, DirectGraphics.FLIP_HORIZONTAL);
                                            this.drawTransformedSprite(g, x - 4, y + 15, GameScreen.enemyImage, 74, 20, 15, 15, DirectGraphics.FLIP_HORIZONTAL);
                                            this.drawClipSprite(g, x - 14, y - 14, GameScreen.enemyImage, 49, 20, 15, 15);
                                            break;
                                        }
                                        case 1:
                                        case 2: {
                                            if (GameScreen.sprites[i].facing == 0) {
                                                this.drawClipSprite(g, x + 15, y, GameScreen.enemyImage, 31, 20, 18, 15);
                                                this.drawClipSprite(g, x + 25, y + 15, GameScreen.enemyImage, 69, 0, 16, 14);
                                                this.drawClipSprite(g, x - 5, y + 9, GameScreen.enemyImage, 64, 25, 23, 10);
                                                break;
                                            }
                                            this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 40, 20, 18, 15, DirectGraphics.FLIP_HORIZONTAL);
                                            this.drawTransformedSprite(g, x - 8, y + 15, GameScreen.enemyImage, 4, 0, 16, 14, DirectGraphics.FLIP_HORIZONTAL);
                                            this.drawTransformedSprite(g, x + 15, y + 9, GameScreen.enemyImage, 2, 25, 23, 10, DirectGraphics.FLIP_HORIZONTAL);
                                            break;
                                        }
                                    }
                                    ++GameScreen.sprites[i].frame;
                                    if (GameScreen.sprites[i].frame > 2) {
                                        GameScreen.sprites[i].state = 0;
                                        GameScreen.sprites[i].frame = 0;
                                        break;
                                    }
                                    break;
                                }
                                case 9: {
                                    this.drawStatusIcon(g, GameScreen.sprites[i].frame, GameScreen.sprites[i].posX, GameScreen.sprites[i].posY);
                                    this.killSprite(GameScreen.sprites[i]);
                                    if (GameScreen.sprites[i].frame == 2 && Math.abs(GameScreen.random.nextInt()) % 16 > 14) {
                                        new Actor((byte) (16 + Math.abs(GameScreen.random.nextInt()) % 4), GameScreen.sprites[i].posX, GameScreen.sprites[i].posY, GameScreen.player);
                                        break;
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        // Kind 9: state 0 draws nothing and only counts frames; state 1 alternates
                        // two poses with frame % 2.
                        case 9: {
                            switch (GameScreen.sprites[i].state) {
                                case 0: {
                                    ++GameScreen.sprites[i].frame;
                                    break;
                                }
                                case 1: {
                                    switch (GameScreen.sprites[i].frame % 2) {
                                        case 0: {
                                            if (GameScreen.sprites[i].facing == 0) {
                                                this.drawClipSprite(g, x, y, GameScreen.enemyImage, 27, 0, 21, 19);
                                                break;
                                            }
                                            this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 41, 0, 21, 19, DirectGraphics.FLIP_HORIZONTAL);
                                            break;
                                        }
                                        case 1: {
                                            if (GameScreen.sprites[i].facing == 0) {
                                                this.drawClipSprite(g, x, y, GameScreen.enemyImage, 48, 0, 21, 20);
                                                break;
                                            }
                                            this.drawTransformedSprite(g, x, y, GameScreen.enemyImage, 20, 0, 21, 19, DirectGraphics.FLIP_HORIZONTAL);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 9: {
                                    this.drawStatusIcon(g, GameScreen.sprites[i].frame, GameScreen.sprites[i].posX, GameScreen.sprites[i].posY);
                                    this.killSprite(GameScreen.sprites[i]);
                                    break;
                                }
                            }
                            break;
                        }
                        // Kinds 11, 13 and 14 are two 16-pixel tiles side by side from tileImage,
                        // the left one starting 16 pixels left of posX, with the top at posY
                        // rather than posY - height.
                        case 11: {
                            this.drawClipSprite(g, GameScreen.sprites[i].posX - 16, GameScreen.sprites[i].posY, GameScreen.tileImage, 64, 48, 16, 16);
                            this.drawClipSprite(g, GameScreen.sprites[i].posX, GameScreen.sprites[i].posY, GameScreen.tileImage, 64, 48, 16, 16);
                            break;
                        }
                        case 13:
                        case 14: {
                            this.drawClipSprite(g, GameScreen.sprites[i].posX - 16, GameScreen.sprites[i].posY, GameScreen.tileImage, 48, 32, 16, 16);
                            this.drawClipSprite(g, GameScreen.sprites[i].posX, GameScreen.sprites[i].posY, GameScreen.tileImage, 48, 32, 16, 16);
                            break;
                        }
                        // Kinds 16 to 19 are single pictures from playerImage; in state 0 they
                        // vanish on frame 1, while states 1 and 2 always show them.
                        case 16: {
                            switch (GameScreen.sprites[i].state) {
                                case 0: {
                                    if (GameScreen.sprites[i].frame != 1) {
                                        this.drawClipSprite(g, GameScreen.sprites[i].posX - 8, GameScreen.sprites[i].posY - 16, GameScreen.playerImage, 61, 0, 15, 15);
                                    }
                                    break;
                                }
                                case 1:
                                case 2: {
                                    this.drawClipSprite(g, GameScreen.sprites[i].posX - 8, GameScreen.sprites[i].posY - 16, GameScreen.playerImage, 61, 0, 15, 15);
                                    break;
                                }
                            }
                            break;
                        }
                        case 17: {
                            switch (GameScreen.sprites[i].state) {
                                case 0: {
                                    if (GameScreen.sprites[i].frame != 1) {
                                        this.drawClipSprite(g, GameScreen.sprites[i].posX - 6, GameScreen.sprites[i].posY - 8, GameScreen.playerImage, 89, 53, 12, 8);
                                    }
                                    break;
                                }
                                case 1:
                                case 2: {
                                    this.drawClipSprite(g, GameScreen.sprites[i].posX - 6, GameScreen.sprites[i].posY - 8, GameScreen.playerImage, 89, 53, 12, 8);
                                    break;
                                }
                            }
                            break;
                        }
                        case 18: {
                            switch (GameScreen.sprites[i].state) {
                                case 0: {
                                    if (GameScreen.sprites[i].frame != 1) {
                                        this.drawClipSprite(g, GameScreen.sprites[i].posX - 8, GameScreen.sprites[i].posY - 14, GameScreen.playerImage, 89, 14, 15, 13);
                                    }
                                    break;
                                }
                                case 1:
                                case 2: {
                                    this.drawClipSprite(g, GameScreen.sprites[i].posX - 8, GameScreen.sprites[i].posY - 14, GameScreen.playerImage, 89, 14, 15, 13);
                                    break;
                                }
                            }
                            break;
                        }
                        case 19: {
                            switch (GameScreen.sprites[i].state) {
                                case 0: {
                                    if (GameScreen.sprites[i].frame != 1) {
                                        this.drawClipSprite(g, GameScreen.sprites[i].posX - 8, GameScreen.sprites[i].posY - 16, GameScreen.playerImage, 16, 31, 15, 15);
                                    }
                                    break;
                                }
                                case 1:
                                case 2: {
                                    this.drawClipSprite(g, GameScreen.sprites[i].posX - 8, GameScreen.sprites[i].posY - 16, GameScreen.playerImage, 16, 31, 15, 15);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Frame loop: repaint, wait until paint or a key handler reports through needsRedraw, then
     * sleep out the rest of frameDelay; it runs until running is 0.
     */
    @Override
    public void run() {
        while (GameScreen.running != 0) {
            GameScreen.elapsed = GameScreen.lastFrameTime;
            GameScreen.lastFrameTime = System.currentTimeMillis();
            // A screen that leaves this at 0 keeps the thread yielding here until a key handler
            // sets it.
            needsRedraw = 0;
            this.repaint();
            while (needsRedraw == 0) {
                Thread.yield();
            }
            try {
                // Example: a frame that took 30 ms sleeps 64 ms with frameDelay 94; a frame of 94
                // ms or more, or one measured as 0, does not sleep.
                GameScreen.elapsed = System.currentTimeMillis() - GameScreen.lastFrameTime;
                if (GameScreen.elapsed > 0L && GameScreen.elapsed < GameScreen.frameDelay) {
                    Thread.sleep(GameScreen.frameDelay - GameScreen.elapsed);
                    System.gc();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Two-tone text: the string is drawn twice, clipped first to its top 8 pixels in one colour,
     * then to the next 8 in another. The clip is left on the lower band, so later free drawing
     * needs a reset.
     */
    static void drawOutlinedText(final Graphics g, final String str, final int x, final int y) {
        g.setClip(0, y, screenWidth, 8);
        g.setColor(255, 180, 21);
        g.drawString(str, x, y, 20);
        g.setClip(0, y + 8, screenWidth, 8);
        g.setColor(217, 128, 0);
        g.drawString(str, x, y, 20);
    }

    /**
     * Sound setup: the On and Off boxes sit 20 pixels apart, and the check mark is drawn in the On
     * box or moved 20 pixels down into the Off box.
     */
    void drawSoundMenu(final Graphics g) {
        drawBackground(g);
        g.translate((screenWidth - 128) / 2, (screenHeight - 128) / 2);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        drawOutlinedText(g, " Sound", 38, 41);
        drawOutlinedText(g, " On", 38, 60);
        drawOutlinedText(g, " Off", 38, 79);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(131586);
        g.fillRect(61, 59, 13, 13);
        g.fillRect(61, 79, 13, 13);
        g.setColor(10044433);
        g.drawRect(60, 59, 13, 13);
        g.drawRect(60, 79, 13, 13);
        int checkOffset = 0;
        if (!soundEnabled) {
            checkOffset = 20;
        }
        g.setColor(16777215);
        g.drawLine(62, 64 + checkOffset, 66, 69 + checkOffset);
        g.drawLine(66, 69 + checkOffset, 71, 60 + checkOffset);
        g.setColor(15662848);
        g.drawLine(62, 64 + checkOffset, 67, 67 + checkOffset);
        g.drawLine(65, 67 + checkOffset, 71, 60 + checkOffset);
    }

    /**
     * Claims the first free player projectile row and also stores the current weaponType, so the
     * missile keeps the look of the weapon that fired it; returns false when all 10 rows are in
     * use.
     */
    static boolean addPlayerMissile(final int type, final int posX, final int posY) {
        for (int i = 0; i < playerMissiles.length; ++i) {
            if (playerMissiles[i][0] == 0) {
                playerMissiles[i][0] = 1;
                playerMissiles[i][1] = type;
                playerMissiles[i][2] = posX;
                playerMissiles[i][3] = posY;
                playerMissiles[i][4] = weaponType;
                return true;
            }
        }
        return false;
    }

    /**
     * Three-frame burst used for deaths: frame 0, frame 1 and any later frame each draw their own
     * piece from spriteImage above (x, y).
     */
    void drawStatusIcon(final Graphics g, final int frame, final int x, final int y) {
        if (frame == 0) {
            this.drawClipSprite(g, x - 5, y - 20, spriteImage, 0, 0, 9, 16);
        } else if (frame == 1) {
            this.drawClipSprite(g, x - 6, y - 32, spriteImage, 24, 0, 13, 26);
        } else {
            this.drawClipSprite(g, x - 4, y - 36, spriteImage, 9, 0, 8, 23);
        }
    }

    /**
     * A hit on the player, from a shot (drawEffects) or from touching an enemy or a boss (Actor):
     * on the ground it knocks the player down (state 9), in the air it hurts it (state 3 with
     * playerHurt). Nothing happens while the player is invulnerable or already down.
     */
    static void hurtPlayer() {
        // States 0, 1, 4, 5 and 6 lead to the knock-down; states 2, 7 and 3 to the hurt pose in
        // the branch below; state 8 and above, other than 7, take no hit.
        if (!GameScreen.playerInvuln && GameScreen.player.state != 2 && GameScreen.player.state != 3 && GameScreen.player.state < 7) {
            GameScreen.playerInvuln = true;
            GameScreen.invincibleStart = System.currentTimeMillis();
            GameScreen.lastHitTime = GameScreen.invincibleStart;
            GameScreen.player.state = 9;
            GameScreen.player.frame = 0;
        } else if (!GameScreen.playerInvuln && (GameScreen.player.state == 2 || GameScreen.player.state == 7 || GameScreen.player.state == 3)) {
            // Frame and timer restart so the hurt state begins from its start, even when already
            // in state 3.
            GameScreen.playerInvuln = true;
            GameScreen.invincibleStart = System.currentTimeMillis();
            GameScreen.lastHitTime = GameScreen.invincibleStart;
            GameScreen.player.frame = 0;
            GameScreen.player.state = 3;
            GameScreen.playerHurt = true;
            GameScreen.player.timer = 0;
        }
    }

    /**
     * Moves, draws and frees the enemy projectiles: each active row is shifted by the scroll step,
     * freed once it leaves x -12 to 188, tested against the player's box, and then animated or
     * moved by type.
     */
    void drawEffects(final Graphics g, final byte dx, final byte dy) {
        for (int i = 0; i < GameScreen.effects.length; ++i) {
            if (GameScreen.effects[i][0] == 1) {
                GameScreen.effects[i][2] += dx;
                GameScreen.effects[i][3] += dy;
                if (GameScreen.effects[i][2] >= -12 && GameScreen.effects[i][2] <= 188) {
                    // Type 21 is handled before the player test, so it never hurts; type 20 is
                    // handled after it, so its burst can hit. Both count field 4 down and are
                    // freed once it drops below 0.
                    if (GameScreen.effects[i][1] == 21) {
                        if (GameScreen.effects[i][4] > 4) {
                            this.drawClipSprite(g, GameScreen.effects[i][2] - 8, GameScreen.effects[i][3] - 10, GameScreen.enemyImage, 0, 39, 15, 10);
                        } else {
                            this.drawClipSprite(g, GameScreen.effects[i][2] - 8, GameScreen.effects[i][3] - 16, GameScreen.enemyImage, 18, 33, 16, 16);
                        }
                        GameScreen.effects[i][4]--;
                        if (GameScreen.effects[i][4] < 0) {
                            GameScreen.effects[i][0] = 0;
                        }
                    } else if (GameScreen.effects[i][2] > GameScreen.player.posX - GameScreen.player.width / 2 && GameScreen.effects[i][2] < GameScreen.player.posX + GameScreen.player.width / 2
                            && GameScreen.effects[i][3] > GameScreen.player.posY - GameScreen.player.height && GameScreen.effects[i][3] < GameScreen.player.posY) {
                        // projectile hit the player
                        hurtPlayer();
                        // Freed on contact, so one projectile hits at most once.
                        GameScreen.effects[i][0] = 0;
                    } else if (GameScreen.effects[i][1] == 20) {
                        // Type 20 with counter 16: counter % 6 of 5 shows the first picture, 3 or
                        // 4 the second, 0 to 2 the third; after 17 frames, 16 down to 0, the row
                        // is freed.
                        if (GameScreen.effects[i][4] % 6 > 4) {
                            this.drawClipSprite(g, GameScreen.effects[i][2] - 5, GameScreen.effects[i][3], GameScreen.npcImage, 29, 25, 10, 10);
                        } else if (GameScreen.effects[i][4] % 6 > 2) {
                            this.drawClipSprite(g, GameScreen.effects[i][2] - 5, GameScreen.effects[i][3], GameScreen.npcImage, 39, 25, 10, 10);
                        } else {
                            this.drawClipSprite(g, GameScreen.effects[i][2] - 5, GameScreen.effects[i][3], GameScreen.npcImage, 91, 25, 10, 10);
                        }
                        GameScreen.effects[i][4]--;
                        if (GameScreen.effects[i][4] < 0) {
                            GameScreen.effects[i][0] = 0;
                        }
                    } else {
                        // A map cell above 79 counts as a wall.
                        int hitWall = 0;
                        final int[] tile = toTileCoords(GameScreen.effects[i][2], GameScreen.effects[i][3]);
                        // Above the top of the map (a negative row) there is no wall.
                        if (tile[1] >= 0 && GameScreen.levelData[tile[0]][tile[1]] > 79) {
                            hitWall = 1;
                        }
                        // Steps per frame as (x, y): 0 (0, 4), 1 (-1, 3), 2 (-2, 2), 3 (-3, 1), 4
                        // (-4, 0), 5 (-3, -1), 6 (-2, -2), 10 (2, -2), 11 (3, -1), 12 (4, 0), 13
                        // (3, 1), 14 (2, 2), 15 (1, 3), 16 (0, 4). On a wall a projectile stops
                        // and counts field 4 down, and the row is freed once it drops below 0.
                        switch (GameScreen.effects[i][1]) {
                            case 0:
                                this.drawClipSprite(g, GameScreen.effects[i][2], GameScreen.effects[i][3] - 8, spriteImage, 0, 16, 5, 8);
                                // Types 0 to 3 and 13 to 15 add a type 20 burst above themselves
                                // on each wall frame before the count runs out: counter 2 gives
                                // bursts at 1 and 0 and frees the row at -1, while counter 0, as
                                // the map spawns use, frees it at once with no burst.
                                if (hitWall != 0) {
                                    GameScreen.effects[i][4]--;
                                    if (GameScreen.effects[i][4] < 0) {
                                        GameScreen.effects[i][0] = 0;
                                        break;
                                    }
                                    addEffect(20, GameScreen.effects[i][2], GameScreen.effects[i][3] - 12, 16);
                                    break;
                                }
                                GameScreen.effects[i][3] += 4;
                                break;
                            case 1:
                                this.drawClipSprite(g, GameScreen.effects[i][2], GameScreen.effects[i][3] - 7, spriteImage, 17, 0, 7, 7);
                                if (hitWall != 0) {
                                    GameScreen.effects[i][4]--;
                                    if (GameScreen.effects[i][4] < 0) {
                                        GameScreen.effects[i][0] = 0;
                                        break;
                                    }
                                    addEffect(20, GameScreen.effects[i][2], GameScreen.effects[i][3] - 11, 16);
                                    break;
                                }
                                GameScreen.effects[i][2]--;
                                GameScreen.effects[i][3] += 3;
                                break;
                            case 2:
                                this.drawClipSprite(g, GameScreen.effects[i][2], GameScreen.effects[i][3] - 7, spriteImage, 17, 7, 7, 7);
                                if (hitWall != 0) {
                                    GameScreen.effects[i][4]--;
                                    if (GameScreen.effects[i][4] < 0) {
                                        GameScreen.effects[i][0] = 0;
                                        break;
                                    }
                                    addEffect(20, GameScreen.effects[i][2], GameScreen.effects[i][3] - 10, 16);
                                    break;
                                }
                                GameScreen.effects[i][2] -= 2;
                                GameScreen.effects[i][3] += 2;
                                break;
                            case 3:
                                this.drawClipSprite(g, GameScreen.effects[i][2], GameScreen.effects[i][3] - 6, spriteImage, 17, 14, 7, 6);
                                if (hitWall != 0) {
                                    GameScreen.effects[i][4]--;
                                    if (GameScreen.effects[i][4] < 0) {
                                        GameScreen.effects[i][0] = 0;
                                        break;
                                    }
                                    addEffect(20, GameScreen.effects[i][2], GameScreen.effects[i][3] - 9, 16);
                                    break;
                                }
                                GameScreen.effects[i][2] -= 3;
                                GameScreen.effects[i][3]++;
                                break;
                            case 4:
                                this.drawTransformedSprite(g, GameScreen.effects[i][2], GameScreen.effects[i][3], spriteImage, 13, 21, 8, 5, DirectGraphics.FLIP_HORIZONTAL);
                                if (hitWall != 0) {
                                    GameScreen.effects[i][4]--;
                                    if (GameScreen.effects[i][4] < 0) {
                                        GameScreen.effects[i][0] = 0;
                                    }
                                    break;
                                }
                                GameScreen.effects[i][2] -= 4;
                                break;
                            case 5:
                                this.drawTransformedSprite(g, GameScreen.effects[i][2], GameScreen.effects[i][3], spriteImage, 33, 17, 7, 7, DirectGraphics.ROTATE_270);
                                if (hitWall != 0) {
                                    GameScreen.effects[i][4]--;
                                    if (GameScreen.effects[i][4] < 0) {
                                        GameScreen.effects[i][0] = 0;
                                    }
                                    break;
                                }
                                GameScreen.effects[i][2] -= 3;
                                GameScreen.effects[i][3]--;
                                break;
                            case 6:
                                this.drawTransformedSprite(g, GameScreen.effects[i][2], GameScreen.effects[i][3], spriteImage, 26, 17, 7, 6, DirectGraphics.ROTATE_270);
                                if (hitWall != 0) {
                                    GameScreen.effects[i][4]--;
                                    if (GameScreen.effects[i][4] < 0) {
                                        GameScreen.effects[i][0] = 0;
                                    }
                                    break;
                                }
                                GameScreen.effects[i][2] -= 2;
                                GameScreen.effects[i][3] -= 2;
                                break;
                            case 10:
                                this.drawTransformedSprite(g, GameScreen.effects[i][2], GameScreen.effects[i][3], spriteImage, 13, 26, 7, 7, DirectGraphics.ROTATE_180);
                                if (hitWall != 0) {
                                    GameScreen.effects[i][4]--;
                                    if (GameScreen.effects[i][4] < 0) {
                                        GameScreen.effects[i][0] = 0;
                                    }
                                    break;
                                }
                                GameScreen.effects[i][2] += 2;
                                GameScreen.effects[i][3] -= 2;
                                break;
                            case 11:
                                this.drawTransformedSprite(g, GameScreen.effects[i][2], GameScreen.effects[i][3], spriteImage, 13, 20, 7, 6, DirectGraphics.ROTATE_180);
                                if (hitWall != 0) {
                                    GameScreen.effects[i][4]--;
                                    if (GameScreen.effects[i][4] < 0) {
                                        GameScreen.effects[i][0] = 0;
                                    }
                                    break;
                                }
                                GameScreen.effects[i][2] += 3;
                                GameScreen.effects[i][3]--;
                                break;
                            case 12:
                                this.drawClipSprite(g, GameScreen.effects[i][2], GameScreen.effects[i][3], spriteImage, 16, 21, 8, 5);
                                if (hitWall != 0) {
                                    GameScreen.effects[i][4]--;
                                    if (GameScreen.effects[i][4] < 0) {
                                        GameScreen.effects[i][0] = 0;
                                    }
                                    break;
                                }
                                GameScreen.effects[i][2] += 4;
                                break;
                            case 13:
                                this.drawTransformedSprite(g, GameScreen.effects[i][2], GameScreen.effects[i][3] - 6, spriteImage, 13, 14, 7, 6, DirectGraphics.FLIP_HORIZONTAL);
                                if (hitWall != 0) {
                                    GameScreen.effects[i][4]--;
                                    if (GameScreen.effects[i][4] < 0) {
                                        GameScreen.effects[i][0] = 0;
                                        break;
                                    }
                                    addEffect(20, GameScreen.effects[i][2], GameScreen.effects[i][3] - 9, 16);
                                    break;
                                }
                                GameScreen.effects[i][2] += 3;
                                GameScreen.effects[i][3]++;
                                break;
                            case 14:
                                this.drawTransformedSprite(g, GameScreen.effects[i][2], GameScreen.effects[i][3] - 7, spriteImage, 13, 7, 7, 7, DirectGraphics.FLIP_HORIZONTAL);
                                if (hitWall != 0) {
                                    GameScreen.effects[i][4]--;
                                    if (GameScreen.effects[i][4] < 0) {
                                        GameScreen.effects[i][0] = 0;
                                        break;
                                    }
                                    addEffect(20, GameScreen.effects[i][2], GameScreen.effects[i][3] - 10, 16);
                                    break;
                                }
                                GameScreen.effects[i][2] += 2;
                                GameScreen.effects[i][3] += 2;
                                break;
                            case 15:
                                this.drawTransformedSprite(g, GameScreen.effects[i][2], GameScreen.effects[i][3] - 7, spriteImage, 13, 0, 7, 7, DirectGraphics.FLIP_HORIZONTAL);
                                if (hitWall != 0) {
                                    GameScreen.effects[i][4]--;
                                    if (GameScreen.effects[i][4] < 0) {
                                        GameScreen.effects[i][0] = 0;
                                        break;
                                    }
                                    addEffect(20, GameScreen.effects[i][2], GameScreen.effects[i][3] - 3 - 8, 16);
                                    break;
                                }
                                GameScreen.effects[i][2]++;
                                GameScreen.effects[i][3] += 3;
                                break;
                            case 16:
                                this.drawClipSprite(g, GameScreen.effects[i][2], GameScreen.effects[i][3], GameScreen.enemyImage, 31, 18, 12, 12);
                                if (hitWall != 0) {
                                    GameScreen.effects[i][4]--;
                                    if (GameScreen.effects[i][4] < 0) {
                                        GameScreen.effects[i][0] = 0;
                                    }
                                    break;
                                }
                                GameScreen.effects[i][3] += 4;
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // Off screen sideways: freed.
                    GameScreen.effects[i][0] = 0;
                }
            }
        }
    }

    /**
     * Scrolls a story page upward over the gradient and then moves on: pages 0 to 3 continue to
     * loading, and page 4, reached after the kind 0 boss, returns to the main menu with no game.
     */
    void drawStoryText(final Graphics g, final byte page) {
        ++GameScreen.frameCounter;
        drawBackground(g);
        g.translate((screenWidth - 128) / 2, (screenHeight - 128) / 2);
        // Frames on screen: 80 for page 0, 68 for pages 3 and 4, 54 for pages 1 and 2.
        int duration = 54;
        if (page == 0) {
            duration = 80;
        } else if (page > 2) {
            duration = 68;
        }
        if (GameScreen.frameCounter < duration) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            final String[][] story = {{"", "On the eighth day of ", "the red dragon\u2019s year,", "darkenss came over the",
                    "land along with death ", "and destruction. ", "The old king instructs", "Keara to put an end ",
                    "to this. However, on ", "the road ahead . . ."},
                    {"", "After killing the bird,", "Keara picks up its ", "feather & suddenly it",
                    "begins to fly. . ."},
                    {"", "Keara wrote on the    ", "diary: Demons are  ", "behind this evil, fear",
                    "will befall this land."},
                    {". . . ", "Dragon King\uff1aThank you,", "warrior.You have saved", "me from hell,but I",
                    "can\u2019t repay you for   ", "I am injured.But I can", "take you to the road "},
                    {"to Finality\u2013the palace ", "of the devils! The ", "devil has been killed,",
                    "as the sun rises,Keara", "receives her reward ", "from the old King! ", "But is it really over?"}};
            // Lines per page: 10 for page 0, 5 for pages 1 and 2, and 7 otherwise, matching the
            // rows of story.
            int lines = 7;
            if (page == 0) {
                lines = 10;
            } else if (page == 1 || page == 2) {
                lines = 5;
            }
            // text scrolls upwards and is only shown inside the middle band
            for (int i = 0; i < lines; ++i) {
                if (100 - 3 * GameScreen.frameCounter + i * 16 > 20 && 100 - 3 * GameScreen.frameCounter + i * 16 < 100) {
                    drawOutlinedText(g, story[page][i], 4, 100 - 3 * GameScreen.frameCounter + i * 16);
                }
            }
            g.translate(-(screenWidth - 128) / 2, -(screenHeight - 128) / 2);
            // Repainting the gradient over the top and bottom 40 rows of the play area hides text
            // there, so lines are readable only in the middle 48 rows.
            g.setClip(0, 0 + (screenHeight - 128) / 2, screenWidth, 40);
            drawBackground(g);
            g.setClip(0, 88 + (screenHeight - 128) / 2, screenWidth, 40);
            drawBackground(g);
            return;
        }
        GameScreen.menuIndex = 0;
        GameScreen.frameCounter = 0;
        needsRedraw = 1;
        if (page < 4) {
            gameState = -1;
        } else {
            gameState = -3;
            GameScreen.level = -1;
        }
    }

    /**
     * Moves, draws and frees the player's projectiles: each is shifted by the scroll step, freed
     * when it leaves x -12 to 188 or stands on a wall cell (value above 79), and otherwise moved 8
     * pixels per frame. drawPlayer calls it before drawing the player.
     */
    void drawPlayerMissiles(final Graphics g, final byte dx, final byte dy) {
        for (int i = 0; i < GameScreen.playerMissiles.length; ++i) {
            if (GameScreen.playerMissiles[i][0] == 1) {
                GameScreen.playerMissiles[i][2] += dx;
                GameScreen.playerMissiles[i][3] += dy;
                if (GameScreen.playerMissiles[i][2] <= 188 && GameScreen.playerMissiles[i][2] >= -12) {
                    int hitWall = 0;
                    final int[] tile = toTileCoords(GameScreen.playerMissiles[i][2], GameScreen.playerMissiles[i][3]);
                    if (GameScreen.levelData[tile[0]][tile[1]] > 79) {
                        hitWall = 1;
                    }
                    switch (GameScreen.playerMissiles[i][1]) {
                        // Type 17 flies right and type 18 left; the picture depends on the weapon
                        // stored at launch.
                        case 17:
                            if (GameScreen.playerMissiles[i][4] == 1) {
                                this.drawClipSprite(g, GameScreen.playerMissiles[i][2], GameScreen.playerMissiles[i][3], GameScreen.playerImage, 65, 39, 13, 9);
                            } else if (GameScreen.playerMissiles[i][4] == 2) {
                                this.drawClipSprite(g, GameScreen.playerMissiles[i][2], GameScreen.playerMissiles[i][3], GameScreen.playerImage, 17, 47, 12, 3);
                            } else {
                                this.drawClipSprite(g, GameScreen.playerMissiles[i][2], GameScreen.playerMissiles[i][3], GameScreen.playerImage, 96, 69, 6, 3);
                            }
                            if (hitWall != 0) {
                                GameScreen.playerMissiles[i][0] = 0;
                                break;
                            }
                            GameScreen.playerMissiles[i][2] += 8;
                            break;
                        case 18:
                            if (GameScreen.playerMissiles[i][4] == 1) {
                                // For weapons 1 and 2 the leftward picture is drawn 14 pixels left
                                // of the point, for the third weapon at the point itself.
                                this.drawTransformedSprite(g, GameScreen.playerMissiles[i][2] - 14, GameScreen.playerMissiles[i][3], GameScreen.playerImage, 43, 39, 13, 9, DirectGraphics.FLIP_HORIZONTAL);
                            } else if (GameScreen.playerMissiles[i][4] == 2) {
                                this.drawTransformedSprite(g, GameScreen.playerMissiles[i][2] - 14, GameScreen.playerMissiles[i][3], GameScreen.playerImage, 92, 47, 12, 3, DirectGraphics.FLIP_HORIZONTAL);
                            } else {
                                this.drawTransformedSprite(g, GameScreen.playerMissiles[i][2], GameScreen.playerMissiles[i][3], GameScreen.playerImage, 19, 69, 6, 3, DirectGraphics.FLIP_HORIZONTAL);
                            }
                            if (hitWall != 0) {
                                GameScreen.playerMissiles[i][0] = 0;
                                break;
                            }
                            GameScreen.playerMissiles[i][2] -= 8;
                            break;
                        default:
                            break;
                    }
                } else {
                    GameScreen.playerMissiles[i][0] = 0;
                }
            }
        }
    }
}
