import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet ESM once in MicroEmulator's headless host and lets its own loop run the
 * splash to the main menu; then stops the loop (GameScreen.running), so that tests press keys
 * and step frames themselves, each paint on a new Graphics as the phone gives it.
 */
final class Phone {
    static Image screen;
    /** Whether GameScreen's own thread reached the main menu after the start. */
    static boolean loopReachedMenu;

    static synchronized void start() throws Exception {
        // The MIDlet's state is static, so it starts only once per JVM and every later call reuses
        // that game.
        if (ESM.mainScreen != null)
            return;
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "176", "208", "ESM"});
        // Waits at most 200 × 50 ms = 10 s for GameScreen's own loop to reach the main menu (-3).
        for (int i = 0; i < 200 && GameScreen.gameState != -3; ++i)
            Thread.sleep(50);
        loopReachedMenu = GameScreen.gameState == -3;
        // The 176 × 208 size matches the resizable device passed to Headless, so paints cover the
        // whole screen.
        screen = Image.createImage(176, 208);
        GameScreen.running = 0;
        GameScreen.needsRedraw = 1;
        // Gives GameScreen's thread time to see running = 0, so it no longer paints alongside the
        // tests.
        Thread.sleep(300);
    }

    static void frame() {
        ESM.mainScreen.paint(screen.getGraphics());
    }

    static void frames(final int n) {
        for (int i = 0; i < n; ++i)
            frame();
    }

    static void press(final int key) {
        ESM.mainScreen.keyPressed(key);
        ESM.mainScreen.keyReleased(key);
    }

    /** Back to the main menu with no game, as after the start. */
    static void menu() throws Exception {
        start();
        GameScreen.gameState = -3;
        GameScreen.level = -1;
        GameScreen.menuIndex = 0;
        GameScreen.frameCounter = 0;
        GameScreen.soundEnabled = true;
        frame();
    }

    /**
     * Loads level n as the game does after a story page, and plays past the opening curtain,
     * with full health, three lives and the sword.
     */
    static void play(final int n) throws Exception {
        start();
        GameScreen.level = (byte) n;
        GameScreen.player.lives = 3;
        GameScreen.weaponType = 3;
        GameScreen.score = 0;
        GameScreen.extraLifeScore = 0;
        GameScreen.playerInvuln = false;
        GameScreen.gameState = -1;
        GameScreen.frameCounter = 0;
        // State -1 is the opening curtain, and the frames after it let play settle.
        while (GameScreen.gameState == -1)
            frame();
        frames(30);
    }
}
