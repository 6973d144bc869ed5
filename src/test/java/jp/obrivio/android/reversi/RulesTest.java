/*
 * Checks the rules that the running game keeps, each from a board set through Device.board and
 * judged by the saved state bundle after the move. The input libraries are tested without the
 * game: LibTouch and LibKey take input as it comes and show it only after a snapshot call, so each
 * check pairs a set or clear with that call. LibSound is tested on a started Device for its media
 * players, and License for how it splits its raw text.
 */
package jp.obrivio.android.reversi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The rules that the game rests on: flips, passes, round end and result, the computer, input, licence text. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Device d = new Device();

    @After
    public void close() {
        d.close();
    }

    @Test
    public void aMoveFlipsInAllEightDirections() throws Exception {
        d.start().agree();
        d.play2P();
        // Black holds 8 stones and white 9; each of the eight lines from (3,3) has one white stone
        // and then a black one, and the white at (7,7) lies on no such line.
        d.board(Main.USER,
                "........",
                ".B.B.B..",
                "..WWW...",
                ".BW.WB..",
                "..WWW...",
                ".B.B.B..",
                "........",
                ".......W");
        d.cell(3, 3);
        // Waiting for the mode to leave MODE_PLAY_ON_PIECE makes sure the flips are done: 8 + 1
        // placed + 8 flipped = 17.
        d.until("the flips", () -> d.main().getInt("mynum") == 17
                && d.main().getInt("mode") != Main.MODE_PLAY_ON_PIECE);
        int[][] pc = Device.board(d.main());
        for (int x = 1; x <= 5; x++) {
            for (int y = 1; y <= 5; y++) {
                // The eight black anchors sit where x and y are each 1, 3 or 5; the inner 3 × 3
                // square is the flipped ring plus the placed stone.
                boolean ring = (x == 1 || x == 3 || x == 5) && (y == 1 || y == 3 || y == 5);
                boolean inner = Math.abs(x - 3) <= 1 && Math.abs(y - 3) <= 1;
                assertEquals("(" + x + "," + y + ")", ring || inner ? 1 : 0, pc[x][y]);
            }
        }
        assertEquals(2, pc[7][7]);
        assertEquals(17, d.main().getInt("mynum"));
        // Only the white at (7,7) is left: 9 - 8 = 1.
        assertEquals(1, d.main().getInt("cmnum"));
    }

    /** White is left without a move: the pass is shown and black plays again. */
    @Test
    public void aSideWithoutAMovePasses() throws Exception {
        d.start().agree();
        d.play2P();
        d.board(Main.USER,
                "BW......",
                "........",
                "........",
                "........",
                "BBBBBW..",
                "........",
                "........",
                "........");
        // Black at (2,0) flips (1,0); white then holds only (5,4), whose line to the left runs
        // through black to the edge, so it has no move.
        d.cell(2, 0);
        d.untilMode(Main.MODE_PLAY_PASS);
        Bundle state = d.untilMode(Main.MODE_PLAY_ACTIVE);
        assertEquals(0, state.getInt("ban"));
        // Black at (6,4) flips (5,4), lying between it and (4,4), leaving white no stones, and the
        // round ends.
        d.cell(6, 4);
        d.untilMode(Main.MODE_PLAY_END);
    }

    /** After black's move neither side can move: the round ends and the counts decide. */
    @Test
    public void roundEndsWhenNeitherCanMoveAndCountsDecide() throws Exception {
        d.start().agree();
        d.play2P();
        int[] results = {Main.RESULT_WIN, Main.RESULT_DRAW, Main.RESULT_LOSE};
        String[][] bottoms = {
            {"........", ".......W"},
            {".......W", "......WW"},
            {"......WW", "......WW"},
        };
        // Black at (2,0) always ends with 3 stones, and white's 1, 3 or 4 stones in the far corner
        // give win, draw and loss; neither side can bracket the other, so the round ends.
        for (int i = 0; i < 3; i++) {
            d.board(Main.USER, "BW......", "........", "........", "........", "........", "........",
                    bottoms[i][0], bottoms[i][1]);
            d.cell(2, 0);
            // The pass is shown before the round's end.
            d.untilMode(Main.MODE_PLAY_PASS);
            Bundle end = d.untilMode(Main.MODE_PLAY_END);
            assertEquals(3, end.getInt("mynum"));
            assertEquals(results[i], end.getInt("result"));
        }
    }

    /** From the opening after black's (2,3), white's only legal squares are (2,2), (4,2), (2,4). */
    @Test
    public void theComputerPlaysOnlyLegalSquaresAtEachLevel() throws Exception {
        d.start().agree();
        d.play1P(58, 192, 77);
        List<String> legal = Arrays.asList("2,2", "4,2", "2,4");
        for (int level : new int[] {Main.EASY, Main.NORMAL, Main.HARD}) {
            // The opening with white at (3,3) and (4,4), restored anew for each level.
            d.board(level, "........", "........", "........", "...WB...", "...BW...", "........", "........", "........");
            d.cell(2, 3);
            // Six stones with black to move means the player's move and the computer's answer are
            // both done.
            d.until("the computer's answer", () -> d.main().getInt("ban") == 0
                    && d.main().getInt("mode") == Main.MODE_PLAY_ACTIVE
                    && d.main().getInt("mynum") + d.main().getInt("cmnum") == 6);
            int[][] pc = Device.board(d.main());
            int white = 0;
            String placed = null;
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    white += pc[x][y] == 2 ? 1 : 0;
                    if (pc[x][y] == 2 && !(x == 4 && y == 4) && !(x == 3 && y == 3)) {
                        placed = x + "," + y;
                    }
                }
            }
            assertTrue("level " + level + " played " + placed, legal.contains(placed));
            // Three white stones mean (4,4), the placed one and exactly one flipped.
            assertEquals(3, white);
        }
    }

    @Test
    public void touchIsSeenOncePerFrameSnapshot() {
        LibTouch t = LibTouch.getInstance();
        // All three positions are cleared and a snapshot taken, so nothing from earlier input is
        // left.
        t.clearAsyncTouchPosition();
        t.clearAsyncFlickPosition();
        t.clearAsyncReleasePosition();
        t.setSyncTouchState();

        t.setAsyncTouchPosition(50, 60);
        // The press is not seen before the snapshot; -256 is what the getters return with no press
        // in it.
        assertEquals(-256, t.getTouchPositionX());
        t.setSyncTouchState();
        // The box at (40, 50) of size 10 takes in (50, 60) on its far edges; a box starting at x
        // 51 lies right of the press.
        assertTrue(t.touchCheckSquare(40, 50, 10, 10));
        assertFalse(t.touchCheckSquare(51, 50, 10, 10));

        // a release clears the press, both applied at the next snapshot
        t.clearAsyncTouchPosition();
        t.setAsyncReleasePosition(52, 62);
        // Until the next snapshot the old press at x 50 still reads.
        assertEquals(50, t.getTouchPositionX());
        t.setSyncTouchState();
        assertEquals(-256, t.getTouchPositionY());
        // A box of size 0 at the exact point still matches the release.
        assertTrue(t.releaseCheckSquare(52, 62, 0, 0));

        // a press and release between two snapshots leave no press behind
        t.setAsyncTouchPosition(5, 5);
        t.clearAsyncTouchPosition();
        t.clearAsyncReleasePosition();
        t.setSyncTouchState();
        // Both the press and its release are gone at the next snapshot, so nothing is seen.
        assertEquals(-256, t.getTouchPositionX());
        assertEquals(-256, t.getReleasePositionX());
    }

    @Test
    public void keyTriggersOnlyOnTheFrameItGoesDown() {
        // A new instance, so no key held by an earlier test is seen.
        LibKey.destructInstance();
        LibKey k = LibKey.getInstance();
        k.setKeyStat(23);
        k.getKeypadState();
        assertTrue(k.trgKey(23));
        assertTrue(k.pressKey(23));
        k.getKeypadState();
        // The trigger lasts only for the snapshot in which the key went down; pressKey holds while
        // it stays set.
        assertFalse(k.trgKey(23));
        assertTrue(k.pressKey(23));
        k.getKeypadState();
        // The held count rises with each snapshot and is back to 0 once the key is cleared.
        assertEquals(2, k.pressKeyFrame(23));

        k.setKeyStat(22);
        k.clearKeyStat(23);
        k.getKeypadState();
        assertFalse(k.pressKey(23));
        assertEquals(0, k.pressKeyFrame(23));
        assertTrue(k.trgKey(22));
        assertTrue(k.pressKey(22));
        // Dropped again, so later tests start with no keys held.
        LibKey.destructInstance();
    }

    /** A sound effect stopped while it plays starts again when it is next asked for. */
    @Test
    public void aStoppedSoundEffectPlaysAgain() throws Exception {
        d.start();
        // A new LibSound rather than the game's own, so only this test's requests reach it.
        LibSound sound = new LibSound();
        sound.playSe(R.raw.common_se_ok);
        // Each request is followed by playSoundExec, which takes the activity as its context.
        sound.playSoundExec(d.activity);
        // as on a device, a stopped player takes no start() until it is prepared again
        d.players.forEach(p -> p.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        sound.stopSe();
        sound.playSe(R.raw.common_se_ok);
        sound.playSoundExec(d.activity);
        // reduce keeps the newest player made for the effect, so the check passes whether the
        // library prepared the old player again or made a new one.
        ShadowMediaPlayer last = d.players.stream()
                .filter(p -> p.getSourceResId() == R.raw.common_se_ok).reduce((a, b) -> b).get();
        assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
    }

    @Test
    public void licenceTextIsSplitAtCrLf() throws Exception {
        d.start();
        Field text = License.class.getDeclaredField("mText");
        text.setAccessible(true);
        // Each case is an orientation, its raw text, and the longest line it may hold: 33 or 50
        // characters.
        int[][] cases = {{License.PORTRAIT, R.raw.android_license_33, 33}, {License.LANDSCAPE, R.raw.android_license_50, 50}};
        for (int[] c : cases) {
            License licence = new License(c[0]);
            licence.initialize();
            String[] lines = (String[]) text.get(licence);
            try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(c[1])) {
                String raw = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
                // The text ends with CRLF, and String.split drops the trailing empty string, so
                // the split lines match one for one.
                assertTrue(raw.endsWith("\r\n"));
                assertArrayEquals(raw.split("\r\n"), lines);
            }
            for (String line : lines) {
                assertFalse(line.contains("\r") || line.contains("\n"));
                // The line itself is the assertion's message, so a failure shows which line is too
                // long.
                assertTrue(line, line.length() <= c[2]);
            }
        }
    }
}
