package jp.obrivio.android.reversi;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.concurrent.locks.ReentrantLock;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * Device: a small stand-in for the phone's screen and input, not part of the game. Robolectric
 * hosts the activity; this class gives its SurfaceView a real 320x480 screen, starts it as the
 * system does, delivers taps, keys and trackball moves, pauses and recreates the activity, and
 * saves the screen as PNG. Run a steps file with {@code mvn -B test -Dtest=Device -Dsteps=FILE}.
 * The tests drive the game through the same helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Device {

    /** The screen behind every SurfaceView: lockCanvas draws into a 320x480 bitmap. */
    @Implements(SurfaceView.class)
    public static class Screen extends ShadowSurfaceView {
        /**
         * One holder per view's shadow, so every getHolder call hands out the same callbacks,
         * bitmap and frame count.
         */
        final Holder holder = new Holder();

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /**
     * lockCanvas takes the lock and unlockCanvasAndPost releases it, so each frame is drawn wholly
     * under the lock and screen() never copies half a frame. A ReentrantLock belongs to a thread,
     * so the thread that locks must be the one that posts.
     */
    static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
        final Bitmap screen = Bitmap.createBitmap(ReversiMain.SCREEN_WIDTH, ReversiMain.SCREEN_HEIGHT,
                Bitmap.Config.ARGB_8888);
        final ReentrantLock lock = new ReentrantLock();
        /**
         * Written by the render thread and read by the test thread, hence volatile. The increment
         * is not atomic, but it only runs while the lock is held, so two posts never race.
         */
        volatile int frames;

        @Override
        public Canvas lockCanvas() {
            lock.lock();
            return new Canvas(screen);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
            lock.unlock();
        }
    }

    ActivityController<Reversi> controller;
    Reversi activity;
    ReversiMain view;
    /** Every media player the game has made, as ShadowMediaPlayer sees it. */
    final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    /** Builds the activity as the system does and gives its view the screen. */
    public Device start() throws Exception {
        registerSounds();
        // Every player the game creates is recorded here, so tests can find music and effects by
        // resource and state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Create, start, resume: the order the system uses for a launch.
        controller = Robolectric.buildActivity(Reversi.class).create().start().resume();
        attach();
        return this;
    }

    /** A device knows its files' lengths: each raw WAV gets its duration from its header. */
    private void registerSounds() throws Exception {
        // Raw resources that do not begin with RIFF get no entry, and lengths.get then returns
        // null for them. A resource shorter than 44 bytes makes readFully throw EOFException.
        Map<DataSource, ShadowMediaPlayer.MediaInfo> lengths = new HashMap<>();
        String pkg = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/";
        // R.raw fields are static ints, which is why getInt takes null.
        for (Field f : R.raw.class.getFields()) {
            int id = f.getInt(null);
            try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
                byte[] head = new byte[44];
                new DataInputStream(in).readFully(head);
                if (head[0] != 'R' || head[1] != 'I' || head[2] != 'F' || head[3] != 'F') {
                    continue;
                }
                // In the canonical 44-byte WAV header, byte 28 holds the byte rate (bytes per
                // second) and byte 40 the data size. Both are little-endian.
                long rate = le(head, 28), size = le(head, 40);
                // The length is worked out in long, then cut to int milliseconds. For example,
                // 88200 data bytes at 44100 bytes/s give 2000 ms.
                lengths.put(DataSource.toDataSource(pkg + id),
                        new ShadowMediaPlayer.MediaInfo((int) (size * 1000 / rate), 0));
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(lengths::get);
    }

    /**
     * Reads an unsigned little-endian 32-bit value. The top byte is widened to long first, so
     * values of 2^31 and above stay positive. For example, the bytes 44 AC 00 00 read as 44100.
     */
    private static long le(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (long) (b[at + 3] & 0xff) << 24;
    }

    /** Tells the view's callbacks that its surface exists, which starts the render thread. */
    private void attach() {
        activity = controller.get();
        // The game's view is the first child of the content frame.
        view = (ReversiMain) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Holder holder = holder();
        // No real surface exists here, so the callbacks must be told by hand. attach runs again
        // after each rebuild, because the new activity has a new view.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    Holder holder() {
        // This cast holds only while Screen is the shadow in use for SurfaceView.
        return ((Screen) Shadow.extract(view)).holder;
    }

    /** Waits in real time while the main looper's clock keeps pace, as on a device. */
    public void waitMs(long ms) throws InterruptedException {
        // Each pass moves the main looper on by the real time that has passed, so posted delays
        // fire at about their real moment. A zero or negative ms idles once and returns.
        long last = System.currentTimeMillis(), end = last + ms;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (now >= end) {
                return;
            }
            // Sleeps at most 10 ms and never past the end, so the looper lags real time by about
            // 10 ms at most.
            Thread.sleep(Math.min(10, end - now));
        }
    }

    /** The program's own state bundle (ReversiMain.saveState), its "main" part. */
    public Bundle main() {
        return view.saveState().getBundle("main");
    }

    /** Polls until the condition holds; fails after a generous timeout. */
    public void until(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before the first wait, so one that already holds returns
        // without moving the clock on.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; mode=0x"
                        + Integer.toHexString(main().getInt("mode")));
            }
            waitMs(20);
        }
    }

    public Bundle untilMode(int mode) throws InterruptedException {
        until("mode 0x" + Integer.toHexString(mode), () -> main().getInt("mode") == mode);
        return main();
    }

    /** Waits until side ban (0 black, 1 white) may move, and returns the state then. */
    public Bundle untilTurn(int ban) throws InterruptedException {
        // Both must hold: the side to move, and the active play mode.
        until(ban == 0 ? "black's turn" : "white's turn",
                () -> main().getInt("ban") == ban && main().getInt("mode") == Main.MODE_PLAY_ACTIVE);
        return main();
    }

    /** Waits until the licence screen runs. */
    public Device untilLicence() throws InterruptedException {
        until("the licence", () -> view.saveState().getBundle("license").getInt("mLicenseSwitch") == 1);
        return this;
    }

    /** Taps Agree once the licence screen runs, then waits for the title. */
    public Device agree() throws InterruptedException {
        untilLicence();
        // Agree's point on the 320x480 screen. Disagree is at 220, 460.
        tap(80, 460);
        untilMode(Main.MODE_TITLE);
        return this;
    }

    /** From the title: GAME, then 2P, until the first move may be made. */
    public Bundle play2P() throws InterruptedException {
        tap(80, 300);
        untilMode(Main.MODE_SELECT);
        tap(244, 264);
        return untilMode(Main.MODE_PLAY_ACTIVE);
    }

    /**
     * From the title: GAME, 1P, then the level and side buttons at the given points, and PLAY,
     * until the game is under way.
     */
    public Bundle play1P(int levelX, int levelY, int sideX) throws InterruptedException {
        tap(80, 300);
        untilMode(Main.MODE_SELECT);
        tap(74, 150);
        untilMode(Main.MODE_DIFFICULT);
        tap(levelX, levelY);
        tap(sideX, 310);
        tap(160, 446);
        return untilMode(Main.MODE_PLAY_ACTIVE);
    }

    /** Taps the board cell x, y (0..7). */
    public void cell(int x, int y) throws InterruptedException {
        // Cell centres are 38 px apart: cell 0 is at 27 and cell 7 at 293, on both axes.
        tap(x * 38 + 27, y * 38 + 27);
    }

    /** The board as pc[x][y]: 0 empty, 1 the side that moves first, 2 the other. */
    public static int[][] board(Bundle main) {
        int[][] pc = new int[8][];
        for (int x = 0; x < 8; x++) {
            // Cloned, so the masking below leaves the bundle's own array unchanged.
            pc[x] = main.getIntArray("pc[" + x + "]").clone();
            for (int y = 0; y < 8; y++) {
                // Only the low four bits are the stone. The 0x12 that the mid-flip test stores
                // reads as 2.
                pc[x][y] &= 0xf;
            }
        }
        return pc;
    }

    /**
     * Stops the game, lets the edit change its saved state, and starts a new activity from it,
     * through the program's own restore path (Reversi.onCreate, ReversiMain.restoreState).
     */
    public void restore(Consumer<Bundle> edit) {
        // Pause first: it stops the render thread, so the state no longer changes while the edit
        // runs.
        controller.pause();
        Bundle state = view.saveState();
        edit.accept(state.getBundle("main"));
        Bundle saved = new Bundle();
        // Wrapped under Reversi.APPNAME in an outer bundle, the shape that rebuild passes to
        // create.
        saved.putBundle(Reversi.APPNAME, state);
        rebuild(saved);
    }

    private MotionEvent event(int action, float x, float y) {
        // Robolectric's uptime clock, which waitMs moves on.
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    /**
     * Waits at least ms, and until the render thread has drawn two more frames, so that the game
     * sees each input even when a frame runs slow (gives up after 5 s, as when it is stopped).
     */
    private void frames(long ms) throws InterruptedException {
        // Two frames, because the first may have begun before the input arrived; the second is
        // sure to see it. The 5 s cap keeps a stopped render thread from hanging the caller.
        int target = holder().frames + 2;
        long end = System.currentTimeMillis() + 5000;
        waitMs(ms);
        while (holder().frames < target && System.currentTimeMillis() < end) {
            waitMs(10);
        }
    }

    public void tap(int x, int y) throws InterruptedException {
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        frames(150);
        view.onTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        frames(100);
    }

    public void drag(int x1, int y1, int x2, int y2) throws InterruptedException {
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, x1, y1));
        frames(100);
        for (int i = 1; i <= 5; i++) {
            // Five steps at fifths, with integer division. For example, x 100 to 200 gives 120,
            // 140, 160, 180, 200.
            view.onTouchEvent(event(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5));
            frames(50);
        }
        view.onTouchEvent(event(MotionEvent.ACTION_UP, x2, y2));
        frames(100);
    }

    public void key(int code) throws InterruptedException {
        view.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        frames(100);
        view.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        frames(100);
    }

    public void ball(float dx, float dy) throws InterruptedException {
        // A trackball move carries its relative motion dx, dy as the event's x and y.
        view.onTrackballEvent(event(MotionEvent.ACTION_MOVE, dx, dy));
        frames(100);
    }

    public void ballPress() throws InterruptedException {
        view.onTrackballEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
        // Down and up go in with no frame between them.
        view.onTrackballEvent(event(MotionEvent.ACTION_UP, 0, 0));
        frames(100);
    }

    /** A copy of what the screen shows now (as it stands if the render thread died mid-frame). */
    public Bitmap screen() throws InterruptedException {
        Holder holder = holder();
        // After 1 s the copy is taken anyway, in case a dead render thread still holds the lock.
        // unlock only runs if the lock was taken, since ReentrantLock.unlock throws
        // IllegalMonitorStateException otherwise.
        boolean locked = holder.lock.tryLock(1, TimeUnit.SECONDS);
        try {
            return holder.screen.copy(Bitmap.Config.ARGB_8888, false);
        } finally {
            if (locked) {
                holder.lock.unlock();
            }
        }
    }

    public void shot(String name) throws Exception {
        // The path is relative to the working directory. mkdirs returning false for an existing
        // directory is harmless here.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 is ignored.
            screen().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void pause() {
        controller.pause();
    }

    public void resume() {
        controller.resume();
    }

    /**
     * Restores the running game with the board drawn in rows (y 0 to 7; '.' empty, 'B' the side
     * that moves first, 'W' the other), black to move, through the program's own restore path,
     * and waits until the game is ready for the move.
     */
    public void board(int difficult, String... rows) throws InterruptedException {
        restore(main -> {
            int black = 0, white = 0;
            for (int x = 0; x < 8; x++) {
                int[] column = new int[8];
                for (int y = 0; y < 8; y++) {
                    // Rows are indexed by y and characters by x, while the bundle is stored by
                    // column pc[x]. '.', 'B' and 'W' map to 0, 1 and 2; any other character gives
                    // -1, and a row shorter than 8 throws.
                    column[y] = ".BW".indexOf(rows[y].charAt(x));
                    black += column[y] == 1 ? 1 : 0;
                    white += column[y] == 2 ? 1 : 0;
                }
                main.putIntArray("pc[" + x + "]", column);
                // A zeroed animation array leaves no flip pending.
                main.putIntArray("pc_anim[" + x + "]", new int[8]);
            }
            // The counts come from the drawn board, so they always agree with it.
            main.putInt("mynum", black);
            main.putInt("cmnum", white);
            main.putInt("ban", 0);
            main.putBoolean("comBan", false);
            main.putInt("difficult", difficult);
            main.putInt("mode", Main.MODE_PLAY_ACTIVE);
            main.putInt("nextMode", Main.MODE_PLAY_ACTIVE);
            main.putBoolean("majorModeChanged", false);
            main.putBoolean("modeChanged", false);
        });
        untilMode(Main.MODE_PLAY_ACTIVE);
    }

    /** Saves the instance state, destroys the activity and builds a new one from that bundle. */
    public void recreate() {
        Bundle saved = new Bundle();
        // Saved after the pause, before stop and destroy, as the system saves on the way down.
        controller.pause().saveInstanceState(saved);
        rebuild(saved);
    }

    private void rebuild(Bundle saved) {
        controller.stop().destroy();
        controller = Robolectric.buildActivity(Reversi.class).create(saved).start().resume();
        attach();
    }

    /** Stops the render thread so that nothing runs on after a test. */
    @After
    public void close() {
        // Skips the pause when start never ran or the activity is already destroyed.
        if (controller != null && activity != null && !activity.isDestroyed()) {
            controller.pause();
        }
    }

    /** Runs the steps file named by -Dsteps, one step a line. */
    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps");
        if (steps == null) {
            throw new IllegalArgumentException("give the steps file: -Dsteps=FILE");
        }
        start();
        for (String line : Files.readAllLines(Paths.get(steps))) {
            // A blank line splits to a single empty word and is skipped below. A step with too few
            // words throws ArrayIndexOutOfBoundsException.
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            System.out.println("step: " + line.trim());
            switch (w[0]) {
                case "tap": tap(i(w[1]), i(w[2])); break;
                case "drag": drag(i(w[1]), i(w[2]), i(w[3]), i(w[4])); break;
                // The word is a key code name such as KEYCODE_DPAD_CENTER.
                case "key": key(KeyEvent.keyCodeFromString(w[1])); break;
                case "ball": ball(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                case "ballpress": ballPress(); break;
                case "wait": waitMs(i(w[1])); break;
                case "shot": shot(w[1]); break;
                case "pause": pause(); break;
                case "resume": resume(); break;
                case "recreate": recreate(); break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
        }
        // Shows whether the steps ended the activity, as Disagree or a quit would.
        System.out.println("activity finishing: " + activity.isFinishing());
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }
}
