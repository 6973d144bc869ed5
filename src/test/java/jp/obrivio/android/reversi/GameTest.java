/*
 * Drives the real activity through Device: each test starts it, walks the screens by tapping fixed
 * screen points or sending keys, and checks what followed in the saved state bundle, the shared
 * preferences, the media player and vibrator shadows, or screen pixels. d.main() reads
 * ReversiMain.saveState afresh on each call, so state is checked only after an until or untilMode
 * wait has seen the change. Tests that start a second Device close the first themselves and close
 * the second in a finally block.
 */
package jp.obrivio.android.reversi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

/** One test for each thing the game offers, each through the running game as Device starts it. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets a Device that has not
     * been started.
     */
    private final Device d = new Device();

    @After
    public void close() {
        d.close();
    }

    /**
     * Preferences are read through the running activity, so d must have been started; the tests
     * use "LICENSE" and Main.SP_NAME.
     */
    private SharedPreferences prefs(String name) {
        return d.activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Reads one pixel from a copy of the screen; the checked InterruptedException is wrapped so
     * this can be called inside the BooleanSupplier lambdas passed to until.
     */
    private int pixel(int x, int y) {
        try {
            return d.screen().getPixel(x, y);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The test holds no reference to the render thread, so it is looked up by class name among all
     * live threads; any live thread whose class name ends with ReversiMain$SubTaskThread counts.
     */
    private boolean renderThreadAlive() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getClass().getName().endsWith("ReversiMain$SubTaskThread") && t.isAlive());
    }

    /**
     * Returns the first player made for that raw resource that is STARTED now, or null; a player
     * that was stopped or paused no longer matches, which is how the tests see music stop.
     */
    private ShadowMediaPlayer bgm(int resId) {
        return d.players.stream().filter(p -> p.getSourceResId() == resId
                && p.getState() == ShadowMediaPlayer.State.STARTED).findFirst().orElse(null);
    }

    @Test
    public void licenceAgreeReachesTitleAndIsRemembered() throws Exception {
        d.start();
        d.untilLicence();
        // mSystemSwitch reads 0 while the licence screen runs; the splash test sees 1 once Agree
        // is tapped.
        assertEquals(0, d.view.saveState().getInt("mSystemSwitch"));
        d.agree();
        // The default false makes a missing key fail, so only a stored true passes.
        assertTrue(prefs("LICENSE").getBoolean("License", false));
        d.close();

        // The second start reads the stored agreement: it reaches the title and the licence switch
        // stays 0.
        Device again = new Device().start();
        try {
            again.untilMode(Main.MODE_TITLE);
            assertEquals(0, again.view.saveState().getBundle("license").getInt("mLicenseSwitch"));
        } finally {
            again.close();
        }
    }

    @Test
    public void licenceRecreatedThenAgreeReachesTitle() throws Exception {
        d.start().untilLicence();
        // agree waits for the licence screen again, so the recreated activity must bring the
        // licence back before it can be agreed to.
        d.recreate();
        d.agree();
    }

    @Test
    public void licenceDisagreeFinishes() throws Exception {
        d.start();
        d.untilLicence();
        // The second licence button, on the same row as the Agree point (80, 460) that
        // Device.agree taps.
        d.tap(220, 460);
        // Finishing is polled, as it happens on a later frame.
        d.until("finishing", () -> d.activity.isFinishing());
        assertFalse(prefs("LICENSE").getBoolean("License", false));
    }

    @Test
    public void splashShowsTheLogoThenTheTitle() throws Exception {
        d.start().untilLicence();
        // Tapped here rather than through agree, so the test can catch the splash before the title
        // comes.
        d.tap(80, 460);
        // the logo's dark box on the white splash background
        d.until("the logo", () -> Color.red(pixel(81, 201)) < 0x40 && Color.red(pixel(10, 10)) > 0xc0);
        assertEquals(1, d.view.saveState().getInt("mSystemSwitch"));
        d.recreate();                    // the splash recreated goes on to the title
        d.untilMode(Main.MODE_TITLE);
    }

    @Test
    public void titleKeysOpenTheChosenScreen() throws Exception {
        d.start().agree();
        d.key(KeyEvent.KEYCODE_ESCAPE);  // a keyboard's key that the game does not use
        d.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // ESCAPE must leave the cursor where it was, so the one DPAD_RIGHT leaves it at 1.
        assertEquals(1, d.main().getInt("cursor"));
        d.key(KeyEvent.KEYCODE_DPAD_CENTER);
        // Centre on cursor 1 opens the options, the same screen the tap at (240, 300) opens in the
        // options test.
        d.untilMode(Main.MODE_OPTION);
    }

    @Test
    public void quitAsksAndYesFinishesWhileNoStays() throws Exception {
        d.start().agree();
        // The quit button on the title; the dialog opens on a later frame, so its type is polled.
        d.tap(240, 400);
        d.until("the quit dialog", () -> d.main().getInt("dialogType") == Main.DLOG_ASK_QUIT);
        // The dialog's right-hand button answers no; (66, 287), tapped below and in the menu test,
        // is the left-hand one that answers yes.
        d.tap(254, 287);
        d.until("the dialog to close", () -> d.main().getInt("dialogType") == Main.INVALID_DLOG);
        // A short wait, so that a late mode change or finish would show in the checks after it.
        d.waitMs(500);
        assertEquals(Main.MODE_TITLE, d.main().getInt("mode"));
        assertFalse(d.activity.isFinishing());

        d.tap(240, 400);
        d.until("the quit dialog", () -> d.main().getInt("dialogType") == Main.DLOG_ASK_QUIT);
        d.tap(66, 287);
        d.until("finishing", () -> d.activity.isFinishing());
    }

    @Test
    public void helpShowsRulesAndReturnsToTitle() throws Exception {
        d.start().agree();
        d.tap(80, 400);
        d.untilMode(Main.MODE_HELP);
        d.tap(160, 446);
        d.untilMode(Main.MODE_TITLE);
    }

    @Test
    public void optionsAreSavedLoadedAndReachThePlayers() throws Exception {
        d.start().agree();
        d.tap(240, 300);
        d.untilMode(Main.MODE_OPTION);
        // The volume check below needs a started player, so the test waits for the menu music
        // first.
        d.until("the menu music", () -> bgm(R.raw.common_bgm_menu) != null);
        d.tap(278, 115);                 // navigation OFF
        d.drag(100, 262, 200, 262);      // volume slider to offset 122
        Bundle state = d.main();
        assertFalse(state.getBoolean("isNavigationON"));
        assertEquals(122, state.getInt("volumeOffset"));
        float volume = state.getFloat("volume");
        // The volume the state holds must be the one the playing player was given.
        assertEquals(volume, bgm(R.raw.common_bgm_menu).getLeftVolume(), 1e-6);

        d.tap(278, 207);                 // sound OFF stops the music, ON brings it back
        d.until("the music to stop", () -> bgm(R.raw.common_bgm_menu) == null);
        assertFalse(d.main().getBoolean("isSoundON"));
        d.tap(178, 207);
        d.until("the music again", () -> bgm(R.raw.common_bgm_menu) != null);
        d.tap(154, 446);
        d.untilMode(Main.MODE_TITLE);
        // The settings are read with defaults opposite to what the test expects (true for
        // navigation, false for sound, 0 for the offset), so a key that was never written fails.
        SharedPreferences sp = prefs(Main.SP_NAME);
        assertFalse(sp.getBoolean("isNavigationON", true));
        assertTrue(sp.getBoolean("isSoundON", false));
        assertEquals(122, sp.getInt("volumeOffset", 0));
        d.close();

        // the next start, in a new process: the sound library starts afresh
        Field single = LibSound.class.getDeclaredField("mLibSound");
        single.setAccessible(true);
        single.set(null, null);
        Device next = new Device().start();
        try {
            next.untilMode(Main.MODE_TITLE);
            Bundle loaded = next.main();
            assertFalse(loaded.getBoolean("isNavigationON"));
            assertEquals(122, loaded.getInt("volumeOffset"));
            // The title music of the next run must carry exactly the volume the first run showed,
            // which it can get only from the saved offset 122.
            next.until("the title music", () -> next.players.stream().anyMatch(p ->
                    p.getState() == ShadowMediaPlayer.State.STARTED && p.getLeftVolume() == volume));
        } finally {
            next.close();
        }
    }

    @Test
    public void chooseGameSetsLevelAndSideAndBackReturns() throws Exception {
        d.start().agree();
        d.tap(80, 300);
        d.untilMode(Main.MODE_SELECT);
        d.tap(157, 448);                 // BACK
        d.untilMode(Main.MODE_TITLE);

        d.play1P(262, 191, 254);         // HARD, SECOND
        // With the player second the computer moves first: 2 opening stones, plus its placed
        // stone, plus one flipped, make 4.
        d.until("the computer's first move", () -> d.main().getInt("cmnum") == 4);
        Bundle state = d.main();
        assertEquals(Main.HARD, state.getInt("difficult"));
        assertEquals(Main.PLAY_MODE_1P, state.getInt("playMode"));
        // senko is 1 after SECOND was chosen at (254, 310).
        assertEquals(1, state.getInt("senko"));
        assertEquals(4, state.getInt("cmnum"));
    }

    @Test
    public void playAgainstTheComputer() throws Exception {
        d.start().agree();
        d.play1P(58, 192, 77);           // EASY, FIRST
        int[][] before = Device.board(d.main());

        d.cell(0, 0);                    // illegal: nothing changes
        // A short wait, so a wrongly accepted move would have reached the state.
        d.waitMs(300);
        assertEquals(Main.MODE_PLAY_ACTIVE, d.main().getInt("mode"));
        assertArrayEquals(before, Device.board(d.main()));

        // From the opening, black at (2,3) flips (3,3), lying between it and black's (4,3).
        d.cell(2, 3);
        // MODE_PLAY_COM_HAND comes once the player's move is done, so the board read here holds
        // only that move.
        d.untilMode(Main.MODE_PLAY_COM_HAND);
        int[][] mine = Device.board(d.main());
        assertEquals(1, mine[2][3]);
        assertEquals(1, mine[3][3]);
        // 2 + the placed stone + the flipped one = 4 for the player; 2 - 1 = 1 for the computer.
        assertEquals(4, d.main().getInt("mynum"));
        assertEquals(1, d.main().getInt("cmnum"));

        Bundle after = d.untilMode(Main.MODE_PLAY_ACTIVE);
        assertEquals(0, after.getInt("ban"));
        // The computer's reply adds its placed stone: 5 + 1 = 6 in all, and with at least one flip
        // it holds 1 + 1 + 1 = 3 or more.
        assertEquals(6, after.getInt("mynum") + after.getInt("cmnum"));
        assertTrue(after.getInt("cmnum") >= 3);
    }

    @Test
    public void twoPlayersTakeTurns() throws Exception {
        d.start().agree();
        Bundle state = d.play2P();
        // In 2P, difficult is Main.USER.
        assertEquals(Main.USER, state.getInt("difficult"));
        assertEquals(0, state.getInt("ban"));
        d.cell(2, 3);                    // black
        d.untilTurn(1);
        // White at (2,2) flips (3,3), lying between it and white's (4,4).
        d.cell(2, 2);                    // white
        d.untilTurn(0);
        int[][] pc = Device.board(d.main());
        assertEquals(2, pc[2][2]);
        assertEquals(2, pc[3][3]);
        // After black: 4 and 1; white places one and flips one, giving 3 and 3.
        assertEquals(3, d.main().getInt("mynum"));
        assertEquals(3, d.main().getInt("cmnum"));
    }

    @Test
    public void inGameMenuDoesWhatItNames() throws Exception {
        d.start().agree();
        d.play2P();
        d.cell(2, 3);
        d.untilTurn(1);

        // The in-game menu button; BOARD, OPTION and BACK then each lead back to a known mode.
        d.tap(236, 451);
        d.untilMode(Main.MODE_MENU);
        d.tap(83, 176);                  // BOARD
        d.untilMode(Main.MODE_PLAY_ACTIVE);

        d.tap(236, 451);
        d.untilMode(Main.MODE_MENU);
        d.tap(239, 176);                 // OPTION
        d.untilMode(Main.MODE_OPTION_PLAYING);
        d.tap(160, 451);                 // BACK
        d.untilMode(Main.MODE_MENU);

        d.tap(162, 304);                 // RESTART, YES
        d.until("the restart dialog", () -> d.main().getInt("dialogType") == Main.DLOG_ASK_RESTART);
        d.tap(66, 287);
        Bundle fresh = d.untilMode(Main.MODE_PLAY_ACTIVE);
        // A restart sets the board back to the opening: 2 and 2, black to move, (2,3) empty again.
        assertEquals(2, fresh.getInt("mynum"));
        assertEquals(2, fresh.getInt("cmnum"));
        assertEquals(0, fresh.getInt("ban"));
        assertEquals(0, Device.board(fresh)[2][3]);

        d.tap(236, 451);
        d.untilMode(Main.MODE_MENU);
        d.tap(154, 451);                 // TITLE, YES
        d.until("the title dialog", () -> d.main().getInt("dialogType") == Main.DLOG_ASK_TITLE);
        d.tap(66, 287);
        d.untilMode(Main.MODE_TITLE);
    }

    /** All filled but the corner (0,0): black takes it, the flash and vibration come, the round ends. */
    @Test
    public void lastMoveEndsTheRoundAndTheResultFollows() throws Exception {
        d.start().agree();
        d.play1P(58, 192, 77);
        // Black holds 3 stones in row 0 and 5 in each of the other seven rows, 38 in all, white 4
        // + 7 × 3 = 25; black at (0,0) flips (1,0), lying between it and (2,0).
        d.board(Main.EASY, ".WBBBWWW", "BBBBBWWW", "BBBBBWWW", "BBBBBWWW",
                "BBBBBWWW", "BBBBBWWW", "BBBBBWWW", "BBBBBWWW");
        d.cell(0, 0);
        Vibrator vibrator = (Vibrator) d.activity.getSystemService(Context.VIBRATOR_SERVICE);
        ShadowVibrator shadow = shadowOf(vibrator);
        // ShadowVibrator keeps the last pattern passed to it; the wait is for a pattern of two
        // entries.
        d.until("the corner's vibration", () -> shadow.getPattern() != null && shadow.getPattern().length == 2);
        d.until("the corner's flash", () -> {
            int c = pixel(60, 60);
            // A strongly red, low-green pixel at (60, 60) is taken as the flash.
            return Color.red(c) > 0xe0 && Color.green(c) < 0x50;
        });

        Bundle end = d.untilMode(Main.MODE_PLAY_END);
        // 38 + the placed stone + the flipped one = 40; 25 - 1 = 24.
        assertEquals(40, end.getInt("mynum"));
        assertEquals(24, end.getInt("cmnum"));
        assertEquals(Main.RESULT_WIN, end.getInt("result"));
        // A tap in mid-screen moves on from the round's end to the result, and again from the
        // result to the title.
        d.tap(160, 240);
        d.untilMode(Main.MODE_RESULT);
        // the character's face animation over the character (chara_lost: the player won)
        d.until("the character's animation", () -> Color.blue(pixel(173, 132)) > 0xe0
                && Color.red(pixel(173, 132)) < 0x80);
        d.tap(160, 240);
        d.untilMode(Main.MODE_TITLE);
    }

    @Test
    public void pauseStopsSoundAndThreadResumeBringsThemBack() throws Exception {
        d.start().agree();
        d.play2P();
        // Game music plays only once the play screen runs, so the test waits for it before
        // pausing.
        d.until("the game music", () -> bgm(R.raw.bgm1) != null);
        d.pause();
        // Checked at once, with no wait: the render thread must be gone by the time pause returns.
        assertFalse(renderThreadAlive());
        assertEquals(null, bgm(R.raw.bgm1));
        d.resume();
        d.until("the game music again", () -> bgm(R.raw.bgm1) != null);
        assertTrue(renderThreadAlive());
        // Input still works after resume: black's move hands the turn to white.
        d.cell(2, 3);
        d.untilTurn(1);
    }

    @Test
    public void recreatedGameGoesOnFromTheSameBoard() throws Exception {
        d.start().agree();
        d.play2P();
        d.cell(2, 3);
        Bundle before = d.untilTurn(1);
        int[][] board = Device.board(before);
        d.waitMs(1000);                  // the flips are drawn and the board image is cached

        d.recreate();
        // the white stone at (4,4) shows at once, before any input
        d.until("the board's stones", () -> Color.red(pixel(179, 179)) > 0xe0);
        Bundle after = d.main();
        assertArrayEquals(board, Device.board(after));
        assertEquals(Main.MODE_PLAY_ACTIVE, after.getInt("mode"));
        assertEquals(1, after.getInt("ban"));
        assertEquals(Main.USER, after.getInt("difficult"));
        // The counts carry over unchanged: 4 for black and 1 for white after black's (2,3).
        assertEquals(4, after.getInt("mynum"));
        assertEquals(1, after.getInt("cmnum"));

        // White's (2,2) after recreation flips (3,3) as in the two-player test, showing the turn
        // carried over.
        d.cell(2, 2);
        d.untilTurn(0);
        assertEquals(2, Device.board(d.main())[2][2]);
    }

    /** Restored while the captured stone is still to turn: it turns and the counts follow. */
    @Test
    public void restoredMidFlipTurnsTheCapturedStone() throws Exception {
        d.start().agree();
        d.play2P();
        d.restore(main -> {              // black has just put (2,3); (3,3) is still to turn
            main.getIntArray("pc[2]")[3] = 1;
            // Through Device.board's 0xf mask, 0x12 reads as 2, so the stone still counts as white
            // until it turns.
            main.getIntArray("pc[3]")[3] = 0x12;
            main.getIntArray("pc_anim[3]")[3] = 1;
            main.putInt("mynum", 3);
            main.putInt("cur_x", 2);
            main.putInt("cur_y", 3);
            main.putInt("mAnimCount", 0);
            main.putInt("mode", Main.MODE_PLAY_ON_PIECE);
            main.putInt("nextMode", Main.MODE_PLAY_ON_PIECE);
            main.putBoolean("modeChanged", false);
        });
        Bundle after = d.untilTurn(1);
        // mynum was set to 3, so its rise to 4 comes from the game finishing the flip of (3,3).
        assertEquals(1, Device.board(after)[3][3]);
        assertEquals(4, after.getInt("mynum"));
        assertEquals(1, after.getInt("cmnum"));
    }

    @Test
    public void lettersAndTrackballDriveTheCursor() throws Exception {
        d.start().agree();
        d.play2P();
        d.key(KeyEvent.KEYCODE_F);       // right
        d.key(KeyEvent.KEYCODE_F);
        d.key(KeyEvent.KEYCODE_S);       // down
        // From (0,0), two rights and one down give (2,1).
        assertEquals(2, d.main().getInt("cur_x"));
        assertEquals(1, d.main().getInt("cur_y"));
        d.ball(0, 1);                    // trackball down
        d.ball(0, 1);
        // Two trackball moves down take y from 1 to 3.
        assertEquals(3, d.main().getInt("cur_y"));
        d.ball(-1, 0);                   // left
        d.key(KeyEvent.KEYCODE_D);       // up
        d.key(KeyEvent.KEYCODE_S);
        // Left takes x to 1; up then down leave y at 3.
        assertEquals(1, d.main().getInt("cur_x"));
        d.key(KeyEvent.KEYCODE_F);
        assertEquals(2, d.main().getInt("cur_x"));
        assertEquals(3, d.main().getInt("cur_y"));
        d.key(KeyEvent.KEYCODE_G);       // centre places the stone
        // Placing at (2,3) flips (3,3), so the wait covers both the stone and its flip.
        d.until("the stone and its flip", () -> Device.board(d.main())[3][3] == 1);
        assertEquals(1, Device.board(d.main())[2][3]);
    }
}
