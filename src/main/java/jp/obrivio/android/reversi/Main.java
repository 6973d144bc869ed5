/*
 * Runs a Reversi game as a state machine that advances one frame per call. mainLoop loads
 * resources once, then calls perform every frame until perform reports MODE_QUIT, after which
 * destruct releases the sound. perform sends each frame through five steps in order: entry actions
 * (preMode), touch and key handling, timed transitions (idling), drawing only what is marked
 * dirty, and exit actions (postMode). m_mode, m_nextMode and m_drawFlag are the state that all of
 * these handlers read and write. The board lives in pc, where 0 is empty, 1 and 2 are stones, and
 * bit 0x10 marks the stones the last checkRev probe would flip; onPiece, AnimPiece and the
 * computer player in comThink all read those marks. Settings persist through SharedPreferences,
 * and saveState and restoreState carry a running game through a Bundle.
 */
package jp.obrivio.android.reversi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.util.Random;

/**
 * Implements IFrameWork, so the host can drive the whole game through mainLoop, saveState,
 * restoreState and resume, while the class itself draws through the graphics object handed out by
 * ReversiMain.getCurrentGraphics.
 */
public class Main implements IFrameWork
{
	// メイン処理のスイッチ
    public static final int MAIN_INITIALIZE                 = 0x00000000;  // 初期化中
    /**
     * Values of m_mainSwitch, the outer switch in mainLoop. MAIN_INITIALIZE runs initApp once,
     * MAIN_LOOP runs perform every frame, and MAIN_DESTRUCT releases sound and makes mainLoop
     * return -1.
     */
    public static final int MAIN_LOOP                       = 0x00000001;  // メインループ
    public static final int MAIN_DESTRUCT                   = 0x00000002;  // 終了処理

    /**
     * getWidth and getHeight return exactly these, so the centering offsets m_x and m_y come out
     * as 0, and every touch rectangle and drawing position below is in this 320x480 space.
     */
    public static final int SCREEN_WIDTH = 320;
    public static final int SCREEN_HEIGHT = 480;
    public static final int FPS = 30;

    /**
     * BG_COLOR fills the whole screen when a frame redraws with DRAW_ALL, and it is restored as
     * the current color after translucent overlays such as the cross and hint cells.
     */
    public static final int BG_COLOR = LibGraphics.getColorOfRGB( 0, 0, 0 );
    public static final int FBG_COLOR = LibGraphics.getColorOfRGB( 0, 219, 85 );

    public static final int FONT_COLOR1 = LibGraphics.getColorOfRGB( 64, 64, 64 );
    public static final int FONT_COLOR2 = LibGraphics.getColorOfRGB( 255, 255, 255 );

    // モードデータ
    public static final int MODE_MASK_INIT             = 0x00000100;

    /**
     * Each screen group owns one bit inside 0x00FFFF00, and a concrete mode is its group bit plus
     * a small step number. Masking with MAJOR_MODE_MASK therefore yields the group: perform uses
     * it to detect group changes and drawScreen uses it to choose which screen to paint.
     */
    public static final int MODE_MASK_TITLE            = 0x00000200;
    public static final int MODE_MASK_SELECT           = 0x00001000;
    public static final int MODE_MASK_DIFFICULT        = 0x00002000;
    public static final int MODE_MASK_HELP             = 0x00000800;
    public static final int MODE_MASK_OPTION           = 0x00000400;
    public static final int MODE_MASK_PLAY             = 0x00004000;
    public static final int MODE_MASK_MENU             = 0x00008000;
    public static final int MODE_MASK_RESULT           = 0x00010000;
    public static final int MODE_MASK_ANDROID          = 0x00020000;

    /**
     * Example: MODE_PLAY_PASS is 0x4005, and 0x4005 & 0x00FFFF00 gives 0x4000, which is
     * MODE_MASK_PLAY.
     */
    public static final int MAJOR_MODE_MASK            = 0x00FFFF00;

    /**
     * Starting value of m_mode and m_nextMode. No handler matches it, so nothing happens until
     * mainLoop requests MODE_TITLE after initApp succeeds.
     */
    public static final int MODE_INIT                   = MODE_MASK_INIT + 1;               // 0x00000101  // 初期化中全般

    public static final int MODE_TITLE                  = MODE_MASK_TITLE + 1;              // 0x00000201  // タイトル
    /**
     * The DONE_WAIT steps in the menu screens let the pressed button stay highlighted. preMode
     * sets m_waitTimer 300 ms ahead, and idling moves on only after that deadline has passed.
     */
    public static final int MODE_TITLE_DONE_WAIT        = MODE_MASK_TITLE + 2;              // 0x00000202  //  選択終了待ち
    public static final int MODE_TITLE_TO_QUIT_WAIT     = MODE_MASK_TITLE + 3;              // 0x00000203  //  終了待ち
    public static final int MODE_TITLE_WAIT             = MODE_MASK_TITLE + 4;              // 0x00000204  //  開始待ち

    public static final int MODE_SELECT                 = MODE_MASK_SELECT + 1;             // 0x00001001  // モード選択画面
    public static final int MODE_SELECT_DONE_WAIT       = MODE_MASK_SELECT + 2;             // 0x00001002  //  選択終了待ち
    public static final int MODE_SELECT_TO_PLAY_WAIT    = MODE_MASK_SELECT + 3;             // 0x00001003  //  画面フェード中

    public static final int MODE_DIFFICULT              = MODE_MASK_DIFFICULT + 1;          // 0x00002001  // 難易度選択画面
    public static final int MODE_DIFFICULT_DONE_WAIT    = MODE_MASK_DIFFICULT + 2;          // 0x00002002  //  選択終了待ち
   
    public static final int MODE_HELP                   = MODE_MASK_HELP + 1;               // 0x00000801  // ヘルプ画面
    public static final int MODE_HELP_DONE_WAIT         = MODE_MASK_HELP + 2;               // 0x00000802  //  選択終了待ち

    public static final int MODE_OPTION                 = MODE_MASK_OPTION + 1;             // 0x00000401  // オプション画面
    public static final int MODE_OPTION_DONE_WAIT       = MODE_MASK_OPTION + 2;             // 0x00000402  //  選択終了待ち
    public static final int MODE_OPTION_PLAYING         = MODE_MASK_OPTION + 3;             // 0x00000403  // オプション画面
    public static final int MODE_OPTION_PLAYING_DONE_WAIT   = MODE_MASK_OPTION + 4;         // 0x00000404  //  選択終了待ち

    /**
     * A round flows as follows. PLAY_WAIT fades the board in, then START_WAIT plays the jingle.
     * After that, ACTIVE takes human input, or INACTIVE lets the computer choose a cell and
     * COM_HAND slides the hand to it. ON_PIECE animates the flips, PASS handles a side with no
     * legal move, and END leads to DONE_WAIT and the result screen.
     */
    public static final int MODE_PLAY_START_WAIT        = MODE_MASK_PLAY + 1;               // 0x00004001  // プレイ(ゲーム開始待ち)
    public static final int MODE_PLAY_ACTIVE            = MODE_MASK_PLAY + 2;               // 0x00004002  //  試合
    public static final int MODE_PLAY_MENU_WAIT         = MODE_MASK_PLAY + 3;               // 0x00004003  //  終了待ち
    public static final int MODE_PLAY_ON_PIECE          = MODE_MASK_PLAY + 4;               // 0x00004004  //  石を置いた処理
    public static final int MODE_PLAY_PASS              = MODE_MASK_PLAY + 5;               // 0x00004005  //  パス処理
    public static final int MODE_PLAY_INACTIVE          = MODE_MASK_PLAY + 6;               // 0x00004006  //  試合(非アクティブ状態)
    public static final int MODE_PLAY_END               = MODE_MASK_PLAY + 7;               // 0x00004007  //  試合(終了状態)
    public static final int MODE_PLAY_COM_HAND          = MODE_MASK_PLAY + 8;               // 0x00004008  //  COM側の手
    public static final int MODE_PLAY_DONE_WAIT         = MODE_MASK_PLAY + 9;               // 0x00004009  //  画面フェード中
    public static final int MODE_PLAY_WAIT              = MODE_MASK_PLAY + 10;              // 0x0000400A  //  リザルト終了待機

    public static final int MODE_MENU                   = MODE_MASK_MENU + 1;               // 0x00008001  // メニュー画面
    public static final int MODE_MENU_DONE_WAIT         = MODE_MASK_MENU + 2;               // 0x00008002  //  選択終了待ち
    public static final int MODE_MENU_TO_TITLE_WAIT     = MODE_MASK_MENU + 3;               // 0x00008003  //  終了待ち

    /**
     * The numbers here are not in flow order. RESULT_WAIT fades in and then requests MODE_RESULT;
     * a tap there requests MODE_RESULT_DONE_WAIT, which fades out to the title.
     */
    public static final int MODE_RESULT                 = MODE_MASK_RESULT + 2;             // 0x00010002  // リザルト画面
    public static final int MODE_RESULT_ANIM            = MODE_MASK_RESULT + 1;             // 0x00010001  //  アニメーション中
    public static final int MODE_RESULT_DONE_WAIT       = MODE_MASK_RESULT + 3;             // 0x00010003  //  終了選択待ち
    public static final int MODE_RESULT_WAIT            = MODE_MASK_RESULT + 4;             // 0x00010004  //  画面フェード中

    /**
     * perform returns m_mode, and mainLoop switches to MAIN_DESTRUCT as soon as that value equals
     * MODE_QUIT. Only the quit fade on the title screen requests it.
     */
    public static final int MODE_QUIT                   = MODE_MASK_ANDROID + 1;            // 0x00020001  // 終了待ち(Android専用)

    // 横断的なメッセージ
    public static final int INVALID_DLOG = 0x00000000;                                  // ダイアログ<無効>
    /**
     * m_dialogType and m_fadeType both use 0 to mean none. drawScreen draws the dialog only for a
     * recognised type bit, and draws the fade overlay only while m_fadeType is not INVALID_FADE.
     */
    public static final int INVALID_FADE = 0x00000000;                                  // フェード<無効>

    // フェード種別
    public static final int FADE_IN  = 0x00000001;
    /**
     * startFade starts FADE_IN fully black (alpha 255) and FADE_OUT fully clear (alpha 0). fadeIn
     * and fadeOut then step the alpha toward the opposite end.
     */
    public static final int FADE_OUT = 0x00000002;

    // 背景種別
    public static final int BG_TITLE  = 0x00000000;
    /**
     * Arguments to drawBG: BG_TITLE draws the menu backdrop, and BG_RESULT stacks three images for
     * the result screen.
     */
    public static final int BG_RESULT = 0x00000001;

    // 描画機能フラグ
    public static final int DRAW_TITLE     = 0x00000001;
    /**
     * Bits of m_drawFlag. Handlers OR in the parts that changed, the drawing code tests them, and
     * perform zeroes the whole mask after drawScreen, so a part is repainted only in frames where
     * some bit asked for it.
     */
    public static final int DRAW_OPTION    = 0x00000002;
    public static final int DRAW_SELECT = 0x00000004;
    public static final int DRAW_DIFFICULT = 0x00000008;
    public static final int DRAW_START     = 0x00000010;
    public static final int DRAW_BOARD     = 0x00000020;
    public static final int DRAW_MENU      = 0x00000040;
    public static final int DRAW_STATUS    = 0x00000080;
    public static final int DRAW_CROSS     = 0x00000100;
    public static final int DRAW_PASS      = 0x00000200;
    public static final int DRAW_RESULT    = 0x00000400;
    public static final int DRAW_HELP      = 0x00000800;
    public static final int DRAW_DIALOG    = 0x00001000;
    public static final int DRAW_ROUND_END = 0x00002000;
    public static final int DRAW_FADE      = 0x00004000;

    /**
     * Every bit set, so every per-part test in drawScreen passes. drawScreen also fills the
     * background, but only when the flag equals this value exactly, as after a group change,
     * closeDialog, clearFade, and in frames where the effect or the hand is moving.
     */
    public static final int DRAW_ALL = 0xFFFFFFFF;

    // サウンド
    public static final int MLD_BGM1 = 0x00000000;
    /**
     * Each MLD_ value is an index into SOUND_RES_LIST. playSound plays indexes 0 to 6 with playBgm
     * and 7 to 12 with playBgm3, remembering both kinds as the current BGM, and plays 13 to 19 as
     * sound effects. The numbers are therefore not ordered by name: MLD_BGM6 is 7 and MLD_BGM5 is
     * 4.
     */
    public static final int MLD_BGM2 = 0x00000001;
    public static final int MLD_BGM3 = 0x00000002;
    public static final int MLD_BGM4 = 0x00000003;
    public static final int MLD_BGM5 = 0x00000004;
    public static final int MLD_BGM6 = 0x00000007;
    public static final int MLD_MENU     = 0x00000005;
    public static final int MLD_TITLE    = 0x00000006;
    public static final int MLD_START    = 0x0000000C;
    public static final int MLD_TOR_ST   = 0x0000000A;
    public static final int MLD_TOR_WIN  = 0x0000000B;
    public static final int MLD_WIN      = 0x00000008;
    public static final int MLD_LOSE     = 0x00000009;
    public static final int MLD_REV      = 0x00000010;
    public static final int MLD_PUT      = 0x0000000F;
    public static final int MLD_CUR      = 0x0000000D;
    public static final int MLD_PASS     = 0x0000000E;
    public static final int MLD_SE_05    = 0x00000011;
    public static final int MLD_BJACK_SE_WIN = 0x00000012;
    public static final int MLD_DECIDE   = 0x00000013;

    /**
     * MLD_STOP makes playSound stop both channels. MLD_MAX equals the 20 entries of
     * SOUND_RES_LIST, and playSound ignores any index at or above it.
     */
    public static final int MLD_STOP = -1;
    public static final int MLD_MAX  = 20;

    /**
     * Scales the option slider offset into a volume. The offset is clamped to 0..196, and 196 *
     * VOLUME is about 10.0, which matches the defaults load uses for volumeOffset (196) and volume
     * (10.0).
     */
    public static final float VOLUME       = 0.05102041f;

    // 画像定義
    public static final int IMG_CHIP_GAME          = 0x00000000;
    /**
     * Indexes into m_img. initApp fills m_img in the order of its imgResList, so each constant
     * must equal the position of its resource in that list; for example, index 0x29 (41) is the
     * last entry, dialog_restart.
     */
    public static final int IMG_CHIP_TITLE         = 0x00000001;
    public static final int IMG_CHIP_MATCH         = 0x00000002;
    public static final int IMG_CHIP_CUTIN         = 0x00000003;
    public static final int IMG_CHIP_CLEAR         = 0x00000004;
    public static final int IMG_CHIP_MENU          = 0x00000005;
    public static final int IMG_CHIP_BOARD         = 0x00000006;
    public static final int IMG_CHIP_SOUND         = 0x00000007;
    public static final int IMG_BOARD_1            = 0x00000008;
    public static final int IMG_BOARD_2            = 0x00000009;
    public static final int IMG_BOARD_3            = 0x0000000A;
    public static final int IMG_BOARD_4            = 0x0000000B;
    public static final int IMG_BOARD_5            = 0x0000000C;
    public static final int IMG_BOARD_6            = 0x0000000D;
    public static final int IMG_BOARD_7            = 0x0000000E;
    public static final int IMG_DAI                = 0x0000000F;
    public static final int IMG_CHIP_KOMA          = 0x00000010;
    public static final int IMG_TITLE_LOGO         = 0x00000011;
    public static final int IMG_MENU               = 0x00000012;
    public static final int IMG_CHIP_TITLE_INACTIVE = 0x00000013;
    public static final int IMG_CHIP_MENU_INACTIVE  = 0x00000014;
    public static final int IMG_BACK               = 0x00000015;
    public static final int IMG_CHARA              = 0x00000016;

    public static final int IMG_WINDOW_DIALOG  = 0x00000017;
    public static final int IMG_DLOG_BACK      = 0x00000018;
    public static final int IMG_DLOG_QUIT      = 0x00000019;
    public static final int IMG_DLOG_RESTART   = 0x00000029;
    public static final int IMG_TITLE_BG       = 0x0000001A;
    public static final int IMG_ROUND_END      = 0x0000001B;
    public static final int IMG_BACK2          = 0x0000001C;
    public static final int IMG_BOARD_1_END    = 0x0000001D;
    public static final int IMG_BOARD_2_END    = 0x0000001E;
    public static final int IMG_BOARD_3_END    = 0x0000001F;
    public static final int IMG_BOARD_4_END    = 0x00000020;
    public static final int IMG_BOARD_5_END    = 0x00000021;
    public static final int IMG_BOARD_6_END    = 0x00000022;
    public static final int IMG_BOARD_7_END    = 0x00000023;
    public static final int IMG_HAND_1         = 0x00000024;
    public static final int IMG_HAND_2         = 0x00000025;
    public static final int IMG_HAND_3A        = 0x00000026;
    public static final int IMG_HAND_3B        = 0x00000027;
    public static final int IMG_HELP           = 0x00000028;

    /**
     * IMG_DLOG_RESTART is the highest index, so MAX_IMG is 42, the length of imgResList.
     */
    public static final int MAX_IMG = IMG_DLOG_RESTART + 1;

    public static final int MAX_BOARD_NUM = 6;

    // 難易度選択
    public static final int EASY   = 0x00000000;   // 初級
    /**
     * EASY, NORMAL and HARD are games against the computer, and USER is two people on one device.
     * comThink adds its mobility and trap checks only above EASY, and sumiChk sets pscore only on
     * HARD.
     */
    public static final int NORMAL = 0x00000001;   // 中級
    public static final int HARD   = 0x00000002;   // 上級
    public static final int USER   = 0x00000003;   // 対戦
    // プレイモード
    public static final int PLAY_MODE_1P = EASY;           // 1P
    /**
     * The play-mode constants reuse the difficulty values, so m_playMode and m_difficult share a
     * numeric range but are separate fields.
     */
    public static final int PLAY_MODE_TOURNAMENT = NORMAL; // TOURNAMENT
    public static final int PLAY_MODE_2P = HARD;           // 2P
    // 結果表示メッセージ
    public static final int RESULT_WIN = 0x00000000;   // WIN
    /**
     * calcResult judges from mynum's side: WIN when mynum is greater than cmnum, DRAW when they
     * are equal, LOSE otherwise.
     */
    public static final int RESULT_LOSE = 0x00000001;   // LOSE
    public static final int RESULT_DRAW = 0x00000002;   // DRAW

    // ダイアログメッセージ
    public static final int DLOG_TYPE_MASK = 0x0000FF00;
    /**
     * The dialog kind sits in bits 0xFF00 and the message number in the low byte. drawScreen masks
     * with DLOG_TYPE_MASK to choose the renderer, and the handlers switch on the full value to
     * choose the message and the next mode.
     */
    public static final int DLOG_TYPE_YESNO = 0x00000100;

    public static final int DLOG_ASK_TITLE = DLOG_TYPE_YESNO + 1;
    public static final int DLOG_ASK_QUIT = DLOG_TYPE_YESNO + 2;
    public static final int DLOG_ASK_RESTART = DLOG_TYPE_YESNO + 3;
    
    // リソースID(保存されているファイル)
    public static final int[] SOUND_RES_LIST = {
        R.raw.bgm1,
        R.raw.bgm2,
        R.raw.bgm3,
        R.raw.bgm4,
        R.raw.bgm_09,
        R.raw.common_bgm_menu,
        R.raw.bjack_bgm_title,
        R.raw.bgm_10,
        R.raw.g2,
        R.raw.g3,
        R.raw.g4,
        R.raw.g5,
        R.raw.g1,
        R.raw.cursol,
        R.raw.pass,
        R.raw.put,
        R.raw.reverse,
        R.raw.se_05,
        R.raw.bjack_se_win,
        R.raw.common_se_ok,
    };

    /**
     * Name of the private SharedPreferences file that save writes and load reads.
     */
    public static final String SP_NAME = "SPReversi";

    ////////////////////////////////////////////////////////////////////////////
    // Class Variables(内部クラスフィールド変数) //////////

    private LibGraphics g = null;
    /**
     * Input and sound singletons, fetched again by every call to initialize. g is the screen
     * graphics object, set separately by initApp.
     */
    private LibKey m_key = null;
    private LibTouch m_touch = null;
    private LibSound m_sound = null;
    /**
     * Bitmaps decoded by initApp, indexed by the IMG_ constants.
     */
    private Bitmap[] m_img = null;
    private LibTrackballToKey m_track = null;

    /**
     * Last held touch point in screen pixels. The value -256 means no touch, which is the same
     * sentinel handleTouchEvent compares the library positions against.
     */
    private int m_pushX = -256;             // タッチ位置
    private int m_pushY = -256;             // タッチ位置

    /**
     * Scratch output of convertPos2Index: a board column and row from 0 to 7, or -1 when the point
     * lies outside the board area.
     */
    private int mConvTempX = -1;   //座標変換テンポXメモ
    private int mConvTempY = -1;   //座標変換テンポYメモ

    /**
     * Board cells for the held touch, the flick and the release, each copied from mConvTempX/Y
     * right after a conversion. A value of -1 means that position is off the board, and
     * isTouchBoard, isFlickBoard and isReleaseBoard test for it.
     */
    private int mConvTouchX = -1;   //座標変換タッチX
    private int mConvTouchY = -1;   //座標変換タッチY
    private int mConvFlickX = -1;   //座標変換指ずれX
    private int mConvFlickY = -1;   //座標変換指ずれY
    private int mConvReleaseX = -1; //座標変換リリースX
    private int mConvReleaseY = -1; //座標変換リリースY

    private int m_mainSwitch = MAIN_INITIALIZE;     // 初期化中
    /**
     * Handlers write only m_nextMode, through nextMode or forceMode. perform runs postMode for the
     * old mode and only then copies m_nextMode into m_mode, at the end of the frame.
     */
    private int m_mode = MODE_INIT;
    private int m_nextMode = MODE_INIT;
    /**
     * Starts as DRAW_ALL so the first frame paints everything. It returns to 0 after every
     * drawScreen call.
     */
    private int m_drawFlag = DRAW_ALL;
    
    /**
     * Highlighted item on the current screen, reset to 0 on every group change. Its range depends
     * on the screen: title 0..3, options 0..3, select 0..2, difficulty 0..2, menu 0..3.
     */
    private int m_cursor = 0;
    /**
     * Alpha of the black overlay drawn while DRAW_FADE is set: 0 is clear and 255 is fully black.
     */
    private int m_fadeAlpha = 0;
    private int m_fadeType = 0;
    /**
     * Last BGM index started through playSound. resume replays it, and it keeps its value after a
     * stop.
     */
    private int m_currentBGM = MLD_STOP;
    /**
     * Absolute deadline in milliseconds since the epoch, compared against System.currentTimeMillis
     * in idling.
     */
    private long m_waitTimer = 0;
    /**
     * Set by forceMode and cleared at the start of each perform call. While true, the rest of the
     * frame skips input, idling and drawing.
     */
    private boolean m_skipCurrent = false;
    /**
     * m_modeChanged makes the next frame run preMode. m_majorModeChanged makes the next frame also
     * reset the cursor, the blink state and the draw flags.
     */
    private boolean m_modeChanged = false;
    private boolean m_majorModeChanged = false;
    
    /**
     * Blink state for the option screen, which flips m_blinkFlag every fourth idling frame.
     */
    private int m_blinkCounter = 0;
    private boolean m_blinkFlag = true;

    /**
     * m_isDialogYes is the highlighted choice and starts as No. m_isWaitDialog is set only by the
     * touch path: a tapped choice is shown for 300 ms before idling resolves it.
     */
    private int m_dialogType = INVALID_DLOG;
    private boolean m_isDialogYes = false;
    private boolean m_isWaitDialog = false;

    /**
     * Offset added to every screen rectangle. With the fixed 320x480 size it is always 0.
     */
    private int m_x;
    private int m_y;

    /**
     * User settings saved by save and read back by load. m_volumeOffset is the slider position
     * from 0 to 196, and m_volume is that position times VOLUME.
     */
    private boolean m_isSoundON = true;
    private boolean m_isNavigationON = true;
    private float m_volume = 0.0f;
    private int m_volumeOffset = 0;

    /**
     * m_gameBGM is the in-game BGM to resume when leaving the menu. m_isInitialDealer is kept
     * equal to senko == 0, that is, the "my" side moves first.
     */
    private int m_difficult = EASY;
    private int m_playMode = PLAY_MODE_1P;
    private int m_gameBGM = MLD_BGM1;
    private int m_result = RESULT_WIN;
    private boolean m_isInitialDealer = true;

    /**
     * Character animations shown on the result screen in games against the computer. A human win
     * shows the lost animation; a loss or a draw shows the win animation.
     */
    private ManagerAnimation m_dealerWinAnim = null;
    private ManagerAnimation m_dealerLostAnim = null;
    private ObjectEx m_dealerWin = null;
    private ObjectEx m_dealerLost = null;

    //  仕様
    private boolean pass = false;
    /**
     * Board indexed [x][y]. 0 is empty, 1 is the stone of side 0, which moves first because
     * clearRound sets ban to 0, and 2 is the stone of side 1. checkRev sets bit 0x10 on stones the
     * probed move would flip, so code that needs only the colour masks with 0xf.
     */
    private int[][] pc = { { 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0} ,
                           { 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0} ,
                           { 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0} ,
                           { 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0} ,
                           { 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0} ,
                           { 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0} ,
                           { 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0} ,
                           { 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0} };
    /**
     * Snapshot of pc that sumiChk takes before playing a move on pc itself, and copies back when
     * it is done.
     */
    private int [][] pc_bak = {{0, 0, 0, 0, 0, 0, 0, 0},
                               {0, 0, 0, 0, 0, 0, 0, 0},
                               {0, 0, 0, 0, 0, 0, 0, 0},
                               {0, 0, 0, 0, 0, 0, 0, 0},
                               {0, 0, 0, 0, 0, 0, 0, 0},
                               {0, 0, 0, 0, 0, 0, 0, 0},
                               {0, 0, 0, 0, 0, 0, 0, 0},
                               {0, 0, 0, 0, 0, 0, 0, 0}};
    /**
     * Set to 1 for every stone still waiting to flip in the current ON_PIECE animation. AnimPiece
     * clears each cell at the frame it flips, and DrawBoardEX leaves pending cells out of the
     * cached board.
     */
    private int [][] pc_anim = {{0, 0, 0, 0, 0, 0, 0, 0},
                                {0, 0, 0, 0, 0, 0, 0, 0},
                                {0, 0, 0, 0, 0, 0, 0, 0},
                                {0, 0, 0, 0, 0, 0, 0, 0},
                                {0, 0, 0, 0, 0, 0, 0, 0},
                                {0, 0, 0, 0, 0, 0, 0, 0},
                                {0, 0, 0, 0, 0, 0, 0, 0},
                                {0, 0, 0, 0, 0, 0, 0, 0}};
    /**
     * Stone counts. mynum belongs to the side whose ban equals senko, which is the human in 1P
     * mode, and cmnum to the other side; onPiece and AnimPiece keep both counts in step with pc.
     */
    private int mynum, cmnum;
    /**
     * Board cursor, and also the cell probed by checkRev and chkLine. passChk, sumiChk and
     * comThink overwrite it while scanning, and passChk and sumiChk put the old value back.
     */
    private int cur_x, cur_y;
    /**
     * Cursor position before the latest curMove or curMoveKey.
     */
    private int old_x, old_y;
    /**
     * ban is the side to move, 0 or 1, and its stone value is ban + 1. senko is the side of the
     * "my" player: 0 means it moves first, and senko == ban means it is that player's turn.
     */
    private int ban, senko;
    /**
     * Copy of the cursor taken just before the turn passes. Only save and restore read it back.
     */
    private int my_x, my_y;
    private int r;
    /**
     * In games against the computer, true while the computer is to move. ON_PIECE, PASS and
     * clearRound toggle it; in USER games it stays false.
     */
    private boolean comBan = false;
    /**
     * Positional weights used by comThink: 120 on corners, -50 on the diagonal neighbours of
     * corners, -20 on the edge cells beside corners. clearRound resets the cells that scChk and
     * the difficulty setting change.
     */
    private byte [][] sctbl1 = {
        {120,-20,    20,    5,    5,    20, -20 ,  120} ,
        {-20,-50,    -7,    -5,    -5,    -7, -50 , -20} ,
        {20,-7,     15,    3,    3,    15, -7 ,   20} ,
        {5, -5,     3,    0,    0,    3,  -5 ,  5} ,
        {5, -5,     3,    0,    0,    3,  -5 ,  5} ,
        {20,-7,     15,    3,    3,    15, -7 , 20} ,
        {-20,-50,    -7,    -5, -5, -7, -50,-20} ,
        {120,-20,    20,    5,    5,    20, -20,120}};
    /**
     * Weights that scoreChk adds for each flipped stone that has an empty neighbour. clearRound
     * resets the cells near the corners, because scChk raises them to 60 once a corner is owned.
     */
    private byte [][] gsctbl1 = {
            {120,    0,-4,   -3,   -3,   -3,   0, 120} ,
            {0,  -4,-3,   -2,   -2,   -3,  -4,  0} ,
            {-4, -3,-2,   -1,   -1,   -2,  -3, -4} ,
            {-3, -2,-1,    3,   3,   -1,  -2, -3} ,
            {-3, -2,-1,    3,    3,   -1,  -2, -3} ,
            {-4, -3,-2,   -1,   -1,   -2,  -3, -4} ,
            {0,  -4,-3,   -2,   -2,   -3,  -4,  0} ,
            {120,    0,-4,   -3,   -3,   -4,   0,120}};

    /**
     * Extra score that sumiChk computes on HARD: half of the lowest scoreChk result among the
     * opponent's replies. comThink adds it to every candidate.
     */
    private int pscore;
    /**
     * True when the cursor is on a cell where the side to move can play. curMove and curMoveKey
     * set it, and onPiece clears it.
     */
    private boolean putf; 
    
    /**
     * Offscreen copy of the board, rebuilt by DrawBoardEX only while mUpdateFlag is set. On other
     * frames the copy is simply drawn again.
     */
    private Bitmap mBoardImage = null;
    /**
     * Frames counted since the flip animation started. AnimPiece resets it to 0 when the animation
     * finishes.
     */
    private int mAnimCount = 0;
    private boolean mUpdateFlag = true;
    /**
     * The eight neighbour directions as (dx, dy) pairs. Loops use mDir.length >> 1, which is 8, as
     * the number of directions.
     */
    private final int[] mDir = {-1,-1 , 0,-1 , 1,-1 , -1,0 , 1,0 , -1,1 , 0,1 , 1,1};
    
    /**
     * The computer's hand starts at (30, -470), far above the screen. MAX_ALPHA is the opacity it
     * is drawn with when a move starts.
     */
    private final int INIT_HAND_POS_X = 30;
    private final int INIT_HAND_POS_Y = -470;
    private final int MAX_ALPHA = 255;

    /**
     * Current hand position. MoveHand moves it toward the target cell and HandReturn moves it back
     * toward the start.
     */
    private int mHandpos_x = INIT_HAND_POS_X;
    private int mHandpos_y = INIT_HAND_POS_Y;
    private int mAlpha = 0;

    /**
     * Per-frame hand velocity from InitHand. It is stored as an integer, and any nonzero component
     * below 1 is forced to +1 or -1.
     */
    private int mHandspeed_x = 0;
    private int mHandspeed_y = 0;
    /**
     * Direction from the start to the target, computed by InitHand as atan2(dx, dy), so 0 means
     * straight down. DrawHand turns it into the image rotation.
     */
    private double mHandRadian = 0.0;  //ラジアン

    /**
     * True for corner moves. DrawHand then draws a different hand, carrying a stone, while it
     * travels.
     */
    private boolean mHandStrong = false;

    /**
     * Corner-placement effect. InitEffect creates it hidden, SetEffect shows it, and UpdateEffect
     * runs it through two animation banks and hides it again.
     */
    private ManagerAnimation mEffectAnim = null;
    private ObjectEx mEffect = null;

    ////////////////////////////////////////////////////////////////////////////
    // Constructor(コンストラクタ) //////////

    public Main()
    {
        // Only fetches the singletons. Bitmaps and the graphics object need the activity, so they
        // are loaded later by initApp on the first mainLoop call.
        initialize();
    }
                    
    // リソースの解放
    @Override
    public int destruct()
    {
    	// Releases the sound singleton. mainLoop calls it in its destruct state, just before
    	// returning -1.
    	m_sound.destruct();
    	return 0;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Public Method(公開インスタンスメソッド) //////////

    @Override
    public int initialize()
    {
        // Fetches each singleton and switches the library sound on. restoreState calls it again,
        // so it must be safe to run more than once. playSound is still gated by m_isSoundON.
        m_key = LibKey.getInstance();
        m_touch = LibTouch.getInstance();
        m_sound = LibSound.getInstance();
        m_track = LibTrackballToKey.getInstance();
        m_sound.setSoundSwitch(LibSound.SOUND_ON);

        return 0;
    }

    // ゲームメインループ
    @Override
    public int mainLoop(ReversiMain view)
    {
        // Returns 0 while the game should keep running and -1 once destruct has run.
        switch (m_mainSwitch)
        {
            // 初期化中
            case MAIN_INITIALIZE:
                // A failure (a bitmap that will not decode, or a preference stored with the wrong
                // type) skips the game and goes straight to destruct.
                if (initApp())
                {
                    nextMode(MODE_TITLE);
                    // The group flag makes the next perform call adopt MODE_TITLE with a full
                    // redraw and a reset cursor, then run MODE_TITLE's preMode, which starts the
                    // title music.
                    m_majorModeChanged = true;
                    m_mainSwitch = MAIN_LOOP;
                }
                else
                {
                    m_mainSwitch = MAIN_DESTRUCT;
                }
                break;

            case MAIN_LOOP:
                if (perform() == MODE_QUIT)
                {
                    m_mainSwitch = MAIN_DESTRUCT;
                }
                break;

            case MAIN_DESTRUCT:
                destruct();
                return -1;

            default:
                break;
        }
        return 0;
    }

    //公開メソッド
    @Override
    public void restoreState(Bundle map) {
        // Restores fields in the same key scheme saveState uses, then reloads everything a Bundle
        // cannot hold by calling initialize and initApp. A null Bundle leaves the object
        // untouched.
        if(null != map)
        {
            m_pushX = map.getInt("pushX");
            m_pushY = map.getInt("pushY");

            mConvTempX = map.getInt("ConvTempX");
            mConvTempY = map.getInt("ConvTempY");

            mConvTouchX = map.getInt("ConvTouchX");
            mConvTouchY = map.getInt("ConvTouchY");
            mConvFlickX = map.getInt("ConvFlickX");
            mConvFlickY = map.getInt("ConvFlickY");
            mConvReleaseX = map.getInt("ConvReleaseX");
            mConvReleaseY = map.getInt("ConvReleaseY");
            
            m_mainSwitch = map.getInt("mainSwitch");
            m_mode = map.getInt("mode");
            m_nextMode = map.getInt("nextMode");
            m_drawFlag = map.getInt("drawFlag");
            m_cursor = map.getInt("cursor");
            m_fadeAlpha = map.getInt("fadeAlpha");
            // Uses the current m_fadeType as the default when the key is missing.
            m_fadeType = map.getInt("fadeType", m_fadeType);
            m_waitTimer = map.getLong("waitTimer");

            m_skipCurrent = map.getBoolean("skipCurrent");
            m_modeChanged = map.getBoolean("modeChanged");
            m_majorModeChanged = map.getBoolean("majorModeChanged");
            m_dialogType = map.getInt("dialogType");
            m_isDialogYes = map.getBoolean("isDialogYes");
            m_isWaitDialog = map.getBoolean("isWaitDialog");

            m_x = map.getInt("x");
            m_y = map.getInt("y");

            // These four are read here, but initApp below calls load, which overwrites them with
            // the values saved in SharedPreferences.
            m_isSoundON = map.getBoolean("isSoundON");
            m_isNavigationON = map.getBoolean("isNavigationON");
            m_volume = map.getFloat("volume");
            m_volumeOffset = map.getInt("volumeOffset");

            m_difficult = map.getInt("difficult");
            m_playMode = map.getInt("playMode");
            m_gameBGM = map.getInt("gameBGM");
            m_result = map.getInt("result");
            m_isInitialDealer = map.getBoolean("isInitialDealer");

            pass = map.getBoolean("pass");
            senko = map.getInt("senko");
            if(pc != null) {
                for(int i=0; i<pc.length; i++) {
                    pc[i] = map.getIntArray("pc[" + i + "]");
                }
            }
            if(pc_bak != null) {
                for(int i=0; i<pc_bak.length; i++) {
                    pc_bak[i] = map.getIntArray("pc_bak[" + i + "]");
                }
            }
            mynum = map.getInt("mynum");
            cmnum = map.getInt("cmnum");
            cur_x = map.getInt("cur_x");
            cur_y = map.getInt("cur_y");
            old_x = map.getInt("old_x");
            old_y = map.getInt("old_y");
            ban = map.getInt("ban");
            my_x = map.getInt("my_x");
            my_y = map.getInt("my_y");
            r = map.getInt("r");
            comBan = map.getBoolean("comBan");
            if(sctbl1 != null) {
                for(int i=0; i<sctbl1.length; i++) {
                    sctbl1[i] = map.getByteArray("sctbl1[" + i + "]");
                }
            }
            if(gsctbl1 != null) {
                for(int i=0; i<gsctbl1.length; i++) {
                    gsctbl1[i] = map.getByteArray("gsctbl1[" + i + "]");
                }
            }
            pscore = map.getInt("pscore");
            putf = map.getBoolean("putf");

            mAnimCount = map.getInt("mAnimCount");
            mUpdateFlag = map.getBoolean("mUpdateFlag");
            mHandpos_x = map.getInt("mHandpos_x");
            mHandpos_y = map.getInt("mHandpos_y");
            mAlpha = map.getInt("mAlpha");
            mHandspeed_x = map.getInt("mHandspeed_x");
            mHandspeed_y = map.getInt("mHandspeed_y");
            mHandRadian = map.getDouble("mHandRadian");
            mHandStrong = map.getBoolean("mHandStrong");

            //再取得
            m_drawFlag = DRAW_ALL;
            mUpdateFlag = true;
            initialize();
            initApp(); //未保存分を初期化する
            // initApp clears pc_anim, so the flips still to play are read back after it.
            if(pc_anim != null) {
                for(int i=0; i<pc_anim.length; i++) {
                    pc_anim[i] = map.getIntArray("pc_anim[" + i + "]");
                }
            }
        }
    }

    /**
     * Keys must stay identical to those read by restoreState. Board rows are stored one array per
     * key ("pc[0]" to "pc[7]"); bitmaps, animation objects and the board cache are rebuilt by
     * initApp instead of being saved.
     */
    @Override
    public Bundle saveState()
    {
        Bundle outState = new Bundle();
        outState.putInt("pushX", m_pushX);
        outState.putInt("pushY", m_pushY);

        outState.putInt("ConvTempX", mConvTempX);
        outState.putInt("ConvTempY", mConvTempY);

        outState.putInt("ConvTouchX", mConvTouchX);
        outState.putInt("ConvTouchY", mConvTouchY);
        outState.putInt("ConvFlickX", mConvFlickX);
        outState.putInt("ConvFlickY", mConvFlickY);
        outState.putInt("ConvReleaseX", mConvReleaseX);
        outState.putInt("ConvReleaseY", mConvReleaseY);

        outState.putInt("mainSwitch", m_mainSwitch);
        outState.putInt("mode", m_mode);
        outState.putInt("nextMode", m_nextMode);
        outState.putInt("drawFlag", m_drawFlag);
        outState.putInt("cursor", m_cursor);
        outState.putInt("fadeAlpha", m_fadeAlpha);
        outState.putInt("fadeType", m_fadeType);
        outState.putLong("waitTimer", m_waitTimer);

        outState.putBoolean("skipCurrent", m_skipCurrent);
        outState.putBoolean("modeChanged", m_modeChanged);
        outState.putBoolean("majorModeChanged", m_majorModeChanged);
        outState.putInt("dialogType", m_dialogType);
        outState.putBoolean("isDialogYes", m_isDialogYes);
        outState.putBoolean("isWaitDialog", m_isWaitDialog);

        outState.putInt("x", m_x);
        outState.putInt("y", m_y);

        outState.putBoolean("isSoundON", m_isSoundON);
        outState.putBoolean("isNavigationON", m_isNavigationON);
        outState.putFloat("volume", m_volume);
        outState.putInt("volumeOffset", m_volumeOffset);

        outState.putInt("difficult", m_difficult);
        outState.putInt("playMode", m_playMode);
        outState.putInt("gameBGM", m_gameBGM);
        outState.putInt("result", m_result);
        outState.putBoolean("isInitialDealer", m_isInitialDealer);

        outState.putBoolean("pass", pass);
        outState.putInt("senko", senko);
        if(pc != null) {
            for(int i=0; i<pc.length; i++) {
                outState.putIntArray("pc[" + i + "]", pc[i]);
            }
        }
        if(pc_bak != null) {
            for(int i=0; i<pc_bak.length; i++) {
                outState.putIntArray("pc_bak[" + i + "]", pc_bak[i]);
            }
        }
        if(pc_anim != null) {
            for(int i=0; i<pc_anim.length; i++) {
                outState.putIntArray("pc_anim[" + i + "]", pc_anim[i]);
            }
        }
        outState.putInt("mynum", mynum);
        outState.putInt("cmnum", cmnum);
        outState.putInt("cur_x", cur_x);
        outState.putInt("cur_y", cur_y);
        outState.putInt("old_x", old_x);
        outState.putInt("old_y", old_y);
        outState.putInt("ban", ban);
        outState.putInt("my_x", my_x);
        outState.putInt("my_y", my_y);
        outState.putInt("r", r);
        outState.putBoolean("comBan", comBan);
        if(sctbl1 != null) {
            for(int i=0; i<sctbl1.length; i++) {
                outState.putByteArray("sctbl1[" + i + "]", sctbl1[i]);
            }
        }
        if(gsctbl1 != null) {
            for(int i=0; i<gsctbl1.length; i++) {
                outState.putByteArray("gsctbl1[" + i + "]", gsctbl1[i]);
            }
        }
        outState.putInt("pscore", pscore);
        outState.putBoolean("putf", putf);

        outState.putInt("mAnimCount", mAnimCount);
        outState.putBoolean("mUpdateFlag", mUpdateFlag);
        outState.putInt("mHandpos_x", mHandpos_x);
        outState.putInt("mHandpos_y", mHandpos_y);
        outState.putInt("mAlpha", mAlpha);
        outState.putInt("mHandspeed_x", mHandspeed_x);
        outState.putInt("mHandspeed_y", mHandspeed_y);
        outState.putDouble("mHandRadian", mHandRadian);
        outState.putBoolean("mHandStrong", mHandStrong);

        return outState;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Private Method(プライベートインスタンスメソッド)

    private int getWidth() {
        // Fixed logical size. The touch rectangles and the m_x/m_y offsets depend on these values,
        // not on the real view size.
        return SCREEN_WIDTH;
    }

    private int getHeight() {
        return SCREEN_HEIGHT;
    }

    /**
     * Only requests a change. perform runs postMode for the current mode and commits the change at
     * the end of the frame, and preMode for the new mode runs at the start of the next frame.
     */
    private void nextMode(int mode) {
        m_nextMode = mode;
    }

    /**
     * Loads all bitmaps, creates the offscreen board, the character animations and the corner
     * effect, clears pc_anim, and reads the saved settings. It returns false when a bitmap fails
     * to decode or when load fails, and mainLoop then goes to destruct.
     */
    private boolean initApp()
    {
    	// The graphics object comes from the host view. Every draw call goes through g, so drawing
    	// must not happen before this line has run.
    	g = ReversiMain.getCurrentGraphics();
    	g.setFont( LibGraphics.FONT_SIZE_TINY );

    	int[] imgResList = 
    	{
    		R.drawable.p0,
    		R.drawable.p2,
    		R.drawable.p3,
    		R.drawable.p4,
    		R.drawable.p5,
    		R.drawable.p6,
    		R.drawable.p7,
       		R.drawable.p8,
    		R.drawable.ban_s1,
    		R.drawable.ban_s2,
    		R.drawable.ban_s3,
    		R.drawable.ban_s4,
    		R.drawable.ban_s5,
    		R.drawable.ban_s6,
    		R.drawable.ban_s7,
       		R.drawable.dai_b,
    		R.drawable.p9,
    		R.drawable.title_chip,
    		R.drawable.menu,
    		R.drawable.p2_,
    		R.drawable.p6_,
    		R.drawable.back,
    		R.drawable.chara_default,
    		R.drawable.window_dialog,
    		R.drawable.dialog_back,
    		R.drawable.dialog_quirt,
    		R.drawable.title_back,
    		R.drawable.p10,
    		R.drawable.back2,
       		R.drawable.ban_s1end,
       		R.drawable.ban_s2end,
       		R.drawable.ban_s3end,
       		R.drawable.ban_s4end,
       		R.drawable.ban_s5end,
       		R.drawable.ban_s6end,
       		R.drawable.ban_s7end,
    		R.drawable.hand1,
    		R.drawable.hand2,
    		R.drawable.hand3a,
    		R.drawable.hand3b,
    		R.drawable.rule_bg,
    		R.drawable.dialog_restart,
    	};
    	
    	// The decoded order must match the IMG_ constants, because draw code indexes m_img with
    	// them.
    	Resources res = ReversiMain.getCurrentActivity().getResources();

    	m_img = new Bitmap[imgResList.length];
    	for(int i=0; i<imgResList.length; i++)
    	{
    		// BitmapFactory.decodeResource returns null for a resource it cannot decode. The first
    		// such failure aborts the whole load.
    		m_img[i] = BitmapFactory.decodeResource( res, imgResList[i] );
    		if( m_img[i] == null )
    		{
    			return false;
    		}
    	}
    	
        // 320x320 board cache in RGB_565. It has no alpha channel, so the board image drawn into
        // it must cover every pixel of it.
        mBoardImage = Bitmap.createBitmap( 320, 320, Bitmap.Config.RGB_565 );

        // Centres the 320x480 layout. Because getWidth and getHeight return the layout size
        // itself, this gives (320 - 320) / 2 = 0.
        m_x = (getWidth() - SCREEN_WIDTH) / 2;
        m_y = (getHeight() - SCREEN_HEIGHT) / 2;
        
        // The "win" and "lost" character animations are built the same way: one image and one
        // animation resource each, and an ObjectEx that stays hidden until preMode for MODE_RESULT
        // switches it on.
        m_dealerWinAnim = new ManagerAnimation( 1, 1 );
        m_dealerWinAnim.entryImageId( R.drawable.chara_win, 0 );
        m_dealerWinAnim.entryResourceId( R.raw.chara_win, 0 );
        m_dealerWinAnim.initialize();
        m_dealerWin = new ObjectEx();
        m_dealerWin._drawable = ObjectEx.OBJECT_DRAWABLE_OFF;
        
        m_dealerLostAnim = new ManagerAnimation( 1, 1 );
        m_dealerLostAnim.entryImageId( R.drawable.chara_lost, 0 );
        m_dealerLostAnim.entryResourceId( R.raw.chara_lost, 0 );
        m_dealerLostAnim.initialize();
        m_dealerLost = new ObjectEx();
        m_dealerLost._drawable = ObjectEx.OBJECT_DRAWABLE_OFF;

        InitEffect();
        
        // Starts with no pending flips. restoreState relies on this clearing, which is why it
        // reads pc_anim back only after calling initApp.
        for( int i=0; i<pc_anim.length; i++ )
        {
            for( int j=0; j<pc_anim[0].length; j++ )
            {
                pc_anim[i][j] = 0;
            }
        }
        
        // The final result depends only on reading the settings, because every bitmap has already
        // decoded by this point.
        return load();
    }

    /**
     * Called by the host when the game comes back to the foreground. It replays the last BGM; if
     * that value is MLD_STOP, playSound stops both channels instead.
     */
    public void resume()
    {
        playSound( m_currentBGM );
    }
    
    /**
     * Runs one frame. If the previous frame changed group, the new group is set up; preMode runs
     * on a mode change; then touch, keys, idling and drawing run unless forceMode skipped them;
     * postMode runs for a mode being left, and the requested mode is committed. The return value
     * is the mode now current.
     */
    private int perform() {
        m_skipCurrent = false;

        // m_mode already equals m_nextMode after the previous frame's commit, so this assignment
        // only keeps them equal. The real work is resetting the cursor, the blink state and the
        // draw flags for the new screen.
        if (m_majorModeChanged) {
            m_mode = m_nextMode;
            m_modeChanged = true;

            // 描画フラグを初期化
            m_drawFlag = DRAW_ALL;

            m_cursor = 0;
            m_blinkCounter = 0;
            m_blinkFlag = true;

            mUpdateFlag = true;
        }

        if( m_modeChanged )
        {
            // preMode may call forceMode, as MODE_PLAY_INACTIVE does, which skips every remaining
            // step of this frame except postMode and the commit.
            preMode();
        }

        if (!m_skipCurrent)
        {
            handleTouchEvent();
        }

        if (!m_skipCurrent)
        {
            handleKeyEvent();
        }

        if( m_skipCurrent == false )
        {
        	idling();
        }
        
        // Dirty-flag drawing: nothing is painted unless a handler asked for it, and clearing the
        // flag afterwards means each request is painted once.
        if( (m_drawFlag != 0) && (m_skipCurrent == false) )
        {
            drawScreen();

            m_drawFlag = 0;
        }

        // Compared before the commit, so postMode still sees the mode being left in m_mode and the
        // destination in m_nextMode.
        m_modeChanged = ( m_mode != m_nextMode );

        if( m_modeChanged )
        {
        	postMode();
        }


        int major = m_mode & MAJOR_MODE_MASK;
        int nextMajor = m_nextMode & MAJOR_MODE_MASK;
        // Example: leaving MODE_MENU_DONE_WAIT (0x8002) for MODE_PLAY_ACTIVE (0x4002) changes the
        // group from 0x8000 to 0x4000, so the next frame starts with DRAW_ALL and m_cursor set to
        // 0.
        m_majorModeChanged = major != nextMajor;

        m_mode = m_nextMode;

        return m_mode;
    }

    /**
     * Requests a mode and also skips input, idling and drawing for the rest of this frame. It is
     * used where the current mode must not process another step, as when the computer has chosen
     * its move or the hand has arrived.
     */
    private void forceMode(int nextMode)
    {
    	m_nextMode = nextMode;
        m_skipCurrent = true;
    }

    /**
     * Entry actions for the mode that became current in this frame. Every mode first sets
     * m_waitTimer to the present moment, so a later "+= n" means "n milliseconds from entry".
     */
    private void preMode() {
        m_waitTimer = System.currentTimeMillis();

        switch (m_mode) {
            case MODE_TITLE:
                playSound( MLD_TITLE );
                break;

            case MODE_TITLE_DONE_WAIT:
            case MODE_OPTION_DONE_WAIT:
            case MODE_OPTION_PLAYING_DONE_WAIT:
            case MODE_HELP_DONE_WAIT:
            case MODE_SELECT_DONE_WAIT:
            case MODE_MENU_DONE_WAIT:
                // With the timer 300 ms ahead, idling waits that long before acting on the chosen
                // cursor, so the pressed button stays visible.
                m_waitTimer += 300;
                break;

            case MODE_TITLE_TO_QUIT_WAIT:
            	startFade( FADE_OUT );
            	break;

            case MODE_TITLE_WAIT:
                startFade( FADE_IN );
                m_drawFlag |= DRAW_FADE;
                break;

            case MODE_OPTION:
                playSound( MLD_MENU );
                break;

            case MODE_HELP:
                playSound( MLD_MENU );
                break;

            case MODE_SELECT:
                // Entering mode select sets up a two-player game with the first player moving
                // first. Choosing 1P moves on to MODE_DIFFICULT, which replaces these defaults.
                m_difficult = USER;
                m_isInitialDealer = true;
                senko = 0;
                m_playMode = PLAY_MODE_2P;
                playSound( MLD_MENU );
                break;

            case MODE_SELECT_TO_PLAY_WAIT:
            	startFade( FADE_OUT );
            	break;

            case MODE_DIFFICULT:
                // Resets the choices to a 1P game on EASY with the human moving first. The touch
                // and key handlers for this screen then edit m_difficult and senko.
                m_difficult = EASY;
                m_isInitialDealer = true;
                senko = 0;
                m_playMode = PLAY_MODE_1P;
                break;

            case MODE_DIFFICULT_DONE_WAIT:
            	startFade( FADE_OUT );
            	break;

            case MODE_PLAY_START_WAIT:
            	playSound( MLD_START );
            	break;

                
            case MODE_PLAY_ACTIVE:
                // changeSound may switch the in-game BGM by score. The board cache is rebuilt so
                // the placement hints for the new turn appear.
                changeSound();
                mUpdateFlag= true;
                m_drawFlag |= (DRAW_BOARD|DRAW_STATUS);
                break;

            case MODE_PLAY_MENU_WAIT:
            	m_waitTimer += 300;
            	m_drawFlag |= DRAW_STATUS;

            	break;

            case MODE_PLAY_ON_PIECE:
                {
                    // Places the stone and prepares the flip animation, which idling then runs
                    // frame by frame.
                    onPiece();
                    m_drawFlag |= (DRAW_BOARD|DRAW_STATUS);
                }
                break;

            case MODE_PLAY_PASS:
            	// Shows the PASS cut-in for one second before idling checks again whether the game
            	// can go on.
            	m_waitTimer += 1000;//[ms]
            	m_drawFlag |= DRAW_PASS;
                playSound( MLD_PASS );
            	break;

            case MODE_PLAY_INACTIVE:
                {
                    // comThink leaves its chosen cell in cur_x/cur_y. forceMode then skips the
                    // rest of this frame so COM_HAND starts from that cell.
                    if( comThink() )
                    {
                        forceMode( MODE_PLAY_COM_HAND );
                    }
                    else
                    {
                        // No move for the computer: the turn goes back to the human and PASS shows
                        // the cut-in. PASS keeps comBan true until its own passChk, and then
                        // toggles it.
                        my_x = cur_x;
                        my_y = cur_y;
                        ban = 1 - ban;
                        forceMode( MODE_PLAY_PASS );
                    }
                    m_drawFlag |= DRAW_BOARD;
                }
            	break;

                
            case MODE_PLAY_END:
                // The round-end banner is drawn through DRAW_ROUND_END. BGM6 is index 7, so
                // playSound sends it through playBgm3.
                m_drawFlag |= (DRAW_ROUND_END|DRAW_BOARD) ;
                playSound( MLD_BGM6 );
                break;

            case MODE_PLAY_COM_HAND:
                {
                    // Sets the hand's start, velocity and style from the cell comThink chose,
                    // before MoveHand starts moving it.
                    InitHand();
                }
                break;

            case MODE_PLAY_DONE_WAIT:
                startFade( FADE_OUT );
                m_drawFlag |= DRAW_FADE;
                break;
                
            case MODE_PLAY_WAIT:
                // Starts a fresh board before the fade-in, so the new board is what fades in.
                clearRound();
            	startFade( FADE_IN );
            	break;

            case MODE_MENU:
                break;

            case MODE_MENU_TO_TITLE_WAIT:
            	startFade( FADE_OUT );
            	break;

            case MODE_RESULT:
                // Only games against the computer show the character. A human win shows the lost
                // animation; a loss or a draw shows the win animation.
                if( m_difficult != USER )
                {
                    switch( m_result ){
                    case RESULT_WIN:
                        m_dealerLost.initialize();
                        m_dealerLost._drawable = ObjectEx.OBJECT_DRAWABLE_ON;
                        m_dealerLost.setAnimation( 0 );
                        break;
                    case RESULT_LOSE:
                    case RESULT_DRAW:
                        m_dealerWin.initialize();
                        m_dealerWin._drawable = ObjectEx.OBJECT_DRAWABLE_ON;
                        m_dealerWin.setAnimation( 0 );
                        break;
                    }
                }
                playSound( MLD_BGM5 );
                break;

            case MODE_RESULT_DONE_WAIT:
            	startFade( FADE_OUT );
            	m_drawFlag |= DRAW_FADE;
            	break;

            case MODE_RESULT_WAIT:
            	startFade( FADE_IN );
            	m_drawFlag |= DRAW_FADE;
            	break;
            default:
                break;
        }        
    }

    /**
     * Reads the touch library once per frame. While a dialog is open, only the dialog sees the
     * touch; otherwise the current mode's hit rectangles decide what happens. Touch and release
     * positions are cleared at the end of every non-dialog frame, so each tap is handled only
     * once.
     */
    private void handleTouchEvent()
    {
        // タッチイベント処理
        int touchX = m_touch.getTouchPositionX();
        int touchY = m_touch.getTouchPositionY();

        int flickX = m_touch.getFlickPositionX();
        int flickY = m_touch.getFlickPositionY();

        int releaseX = m_touch.getReleasePositionX();
        int releaseY = m_touch.getReleasePositionY();

        if( m_dialogType != INVALID_DLOG )
        {
            handleTouchDialog();
        }
        else
        {
            // The library reports -256 for a missing position. With no release pending, a held
            // touch is recorded; once a release arrives, the held position is dropped.
            if( (releaseX==-256) && (releaseY==-256) )
            {
                // タッチ位置を保持
                if( touchX >= 0 && touchY >= 0 )
                {
                    m_pushX = touchX;
                    m_pushY = touchY;
                }

                if( m_mode == MODE_PLAY_ACTIVE )
                {
                    // キャンセルチェック
                    if( flickX != -256 && flickY != -256 )
                    {
                        // ゲーム領域以外へ移動したらキャンセル
                        if( flickX <= 0 || flickY <= 0 || flickX >= 358 || flickY >= 340 )
                        {
                            m_pushX = -256;
                            m_pushY = -256;
                        }
                    }
                }
            }
            else
            {
                m_pushX = -256;
                m_pushY = -256;
            }

            switch( m_mode )
            {
                case MODE_TITLE:
                    // The title has four 160x87 rectangles in a 2x2 grid. Cursor values 0, 1 and 2
                    // go to select, options and help after the DONE_WAIT delay; value 3 opens the
                    // quit dialog instead.
                    if( m_touch.touchCheckSquare( m_x + 0, m_y + 256, 160, 87 ) )
                    {
                        m_cursor = 0;
                        m_drawFlag |= DRAW_TITLE;
                        nextMode( MODE_TITLE_DONE_WAIT );
                        playSound( MLD_DECIDE );
                    }
                    else if( m_touch.touchCheckSquare( m_x + 160, m_y + 256, 160, 87 ) )
                    {
                        m_cursor = 1;
                        m_drawFlag |= DRAW_TITLE;
                        nextMode( MODE_TITLE_DONE_WAIT );
                        playSound( MLD_DECIDE );
                    }
                    else if( m_touch.touchCheckSquare( m_x + 0, m_y + 356, 160, 87 ) )
                    {
                        m_cursor = 2;
                        m_drawFlag |= DRAW_TITLE;
                        nextMode( MODE_TITLE_DONE_WAIT );
                        playSound( MLD_DECIDE );
                    }
                    else if( m_touch.touchCheckSquare( m_x + 160, m_y + 355, 160, 87 ) )
                    {
                        m_cursor = 3;
                        m_drawFlag |= DRAW_TITLE;

                        // 終了ダイアログを表示
                        openDialog( DLOG_ASK_QUIT );

                        playSound( MLD_DECIDE );
                    }
                	break;

                case MODE_OPTION_PLAYING:
                case MODE_OPTION:
                    // The navigation and sound toggles each have an ON rectangle at x 145 and an
                    // OFF rectangle at x 241. The volume strip accepts flicks, and the bottom
                    // button differs between the title options screen and the in-game options
                    // screen.
                    if( m_touch.touchCheckSquare( m_x + 145, m_y + 89, 66, 52 ) )
                    {
                        m_cursor = 0;
                        m_isNavigationON = true;
                        m_drawFlag |= DRAW_OPTION;
                        playSound( MLD_DECIDE );
                    }
                    else if( m_touch.touchCheckSquare( m_x + 241, m_y + 89, 74, 52 ) )
                    {
                        m_cursor = 0;
                        m_isNavigationON = false;
                        m_drawFlag |= DRAW_OPTION;
                        playSound( MLD_DECIDE );
                    }
                    else if( m_touch.touchCheckSquare( m_x + 145, m_y + 181, 66, 52 ) )
                    {
                        m_cursor = 1;
                        m_drawFlag |= DRAW_OPTION;

                        // Turning sound on must set the flag before calling playSound, because
                        // playSound does nothing while m_isSoundON is false.
                        if( m_isSoundON == false )
                        {
                            m_isSoundON = true;
                            playSound( MLD_MENU );
                        }
                        playSound( MLD_DECIDE );
                    }
                    else if( m_touch.touchCheckSquare( m_x + 241, m_y + 181, 74, 52 ) )
                    {
                        m_cursor = 1;
                        m_isSoundON = false;
                        m_drawFlag |= DRAW_OPTION;

                        playSound( MLD_STOP );
                    }
                    else if( m_touch.flickCheckSquare( m_x + 59, m_y + 238, 250, 50 ) )
                    {
                        // The slider knob is drawn at x 78 + offset, so the flick x minus 78
                        // becomes the offset, clamped to 0..196. Example: a flick at x 176 gives
                        // offset 98, and volume 98 * VOLUME is about 5.0.
                        m_volumeOffset = flickX - 78;
                        if( m_volumeOffset < 0 ) {
                            m_volumeOffset = 0;
                        } else if( m_volumeOffset > 196 ) {
                            m_volumeOffset = 196;
                        }

                        m_volume = VOLUME * m_volumeOffset;

                        m_sound.setBgmVolume( m_volume );
                        m_sound.setSeVolume( m_volume );

                        m_cursor = 2; // 音量操作中
                        m_drawFlag |= DRAW_OPTION;
                    }
                    else if( (m_mode == MODE_OPTION) && m_touch.touchCheckSquare( m_x + 62, m_y + 416, 184, 144 ) )
                    {
                        m_cursor = 3;
                        m_drawFlag |= DRAW_OPTION;
                        nextMode( MODE_OPTION_DONE_WAIT );
                        playSound( MLD_DECIDE );
                    }
                    else if( (m_mode == MODE_OPTION_PLAYING) && m_touch.touchCheckSquare( m_x + 99, m_y + 416, 122, 70 ) )
                    {
                        m_cursor = 3;
                        m_drawFlag |= DRAW_OPTION;
                        nextMode( MODE_OPTION_PLAYING_DONE_WAIT );
                        playSound( MLD_DECIDE );
                    }
                	break;

                case MODE_HELP:
                    if( m_touch.touchCheckSquare( m_x + 68, m_y + 414, 184, 100 ) )
                    {
                    	nextMode( MODE_HELP_DONE_WAIT );
                        playSound( MLD_DECIDE );
                    }

                	break;

                case MODE_SELECT:
                    // The 1P rectangle and the Back rectangle both go through
                    // MODE_SELECT_DONE_WAIT, where m_cursor 0 or 2 chooses the destination. 2P
                    // instead fades straight into a round.
                    if( m_touch.touchCheckSquare( m_x + 0, m_y + 122, 148, 56 ) )
                    {
                        m_cursor = 0;
                        m_drawFlag |= DRAW_SELECT;
                        nextMode( MODE_SELECT_DONE_WAIT );
                        playSound( MLD_DECIDE );
                    }
                    else if( m_touch.touchCheckSquare( m_x + 168, m_y + 234, 152, 60 ) )
                    {
                        m_cursor = 1;
                        m_drawFlag |= DRAW_SELECT;
                        nextMode( MODE_SELECT_TO_PLAY_WAIT );
                        playSound( MLD_DECIDE );
                    }
                    else if( m_touch.touchCheckSquare( m_x + 85, m_y + 416, 144, 64 ) )
                    {
                        m_cursor = 2;
                        m_drawFlag |= DRAW_SELECT;
                        nextMode( MODE_SELECT_DONE_WAIT );
                        playSound( MLD_DECIDE );
                    }
                	break;

                case MODE_DIFFICULT:
                    // The three difficulty rectangles set m_difficult right away. The two
                    // turn-order rectangles set m_isInitialDealer and senko together, keeping
                    // senko == 0 equal to the human moving first. Only the Play rectangle leaves
                    // the screen.
                    if( m_touch.touchCheckSquare( m_x + 10, m_y + 154, 96, 76 ) )
                    {
                        m_cursor = 0;
                        m_difficult = EASY;
                        m_drawFlag |= DRAW_DIFFICULT;
                        playSound( MLD_DECIDE );
                    }
                    else if( m_touch.touchCheckSquare( m_x + 90, m_y + 74, 140, 76 ) )
                    {
                        m_cursor = 0;
                        m_difficult = NORMAL;
                        m_drawFlag |= DRAW_DIFFICULT;
                        playSound( MLD_DECIDE );
                    }
                    else if( m_touch.touchCheckSquare( m_x + 209, m_y + 153, 106, 76 ) )
                    {
                        m_cursor = 0;
                        m_difficult = HARD;
                        m_drawFlag |= DRAW_DIFFICULT;
                        playSound( MLD_DECIDE );
                    }
                    else if( m_touch.touchCheckSquare( m_x + 0, m_y + 278, 154, 64 ) )
                    {
                        m_cursor = 1;
                        m_isInitialDealer = true;
                        senko = 0;
                        m_drawFlag |= DRAW_DIFFICULT;
                        playSound( MLD_DECIDE );
                    }
                    else if( m_touch.touchCheckSquare( m_x + 193, m_y + 278, 122, 64 ) )
                    {
                        m_cursor = 1;
                        m_isInitialDealer = false;
                        senko = 1;
                        m_drawFlag |= DRAW_DIFFICULT;
                        playSound( MLD_DECIDE );
                    }
                    else if( m_touch.touchCheckSquare( m_x + 98, m_y + 416, 124, 60 ) )
                    {
                        m_cursor = 2;
                        m_drawFlag |= DRAW_DIFFICULT;
                        nextMode( MODE_DIFFICULT_DONE_WAIT );
                        playSound( MLD_DECIDE );
                    }
                	break;

                case MODE_PLAY_START_WAIT:
                    // A release anywhere skips the start jingle, moving on as idling would once
                    // the jingle ends.
                    if( m_touch.releaseCheckSquare( 0, 0, getWidth(), getHeight() ) )
                    {
                        nextMode( comBan ? MODE_PLAY_INACTIVE : MODE_PLAY_ACTIVE );
                        playSound( MLD_DECIDE );
                    }
                	break;

                case MODE_PLAY_ACTIVE:
                    //OptionButton
                    if( m_touch.touchCheckSquare( m_x + 182, m_y + 422, 108, 58 ) )
                    {
                        nextMode( MODE_PLAY_MENU_WAIT );
                    }
                    else
                    {
                        //位置描画設定とリリース判定
                        convertPos2Index( m_pushX, m_pushY );
                        // Converts the held touch, the flick and the release into board cells, in
                        // that order. Each call writes mConvTempX/Y, so each result is copied out
                        // before the next conversion.
                        mConvTouchX = mConvTempX;
                        mConvTouchY = mConvTempY;

                        convertPos2Index( flickX, flickY );

                        mConvFlickX = mConvTempX;
                        mConvFlickY = mConvTempY;

                        convertPos2Index( releaseX, releaseY );

                        mConvReleaseX = mConvTempX;
                        mConvReleaseY = mConvTempY;

                        // A touch or flick still on the board only draws the targeting cross. A
                        // move is attempted only on the release branch, which is reached when
                        // neither the held touch nor the flick maps to a cell.
                        if( (isTouchBoard() == true) || (isFlickBoard()) == true )
                        {
                            m_drawFlag |= DRAW_CROSS;
                        }
                        else if( isReleaseBoard() == true )
                        {
                            mUpdateFlag = true;
                            // curMove sets putf from checkRev, which also marks the stones to
                            // flip. onPiece relies on those marks through its own checkRev call.
                            curMove( mConvReleaseX, mConvReleaseY );

                            if( putf ) //配置可能な場所ならば
                            {
                                nextMode(MODE_PLAY_ON_PIECE);
                            }
                        }
                        m_drawFlag |= DRAW_BOARD;
                    }
                	break;

                case MODE_PLAY_END:
                	// Any touch on the round-end screen starts the fade-out to the result.
                	if( m_touch.touchCheckSquare( 0, 0, getWidth(), getHeight() ) )
                	{
                        nextMode( MODE_PLAY_DONE_WAIT );
                        playSound( MLD_DECIDE );
                	}
                	break;

                case MODE_MENU:
                    // Resume and Options go through MODE_MENU_DONE_WAIT, where m_cursor decides
                    // the destination. Restart and Back to title first ask for confirmation in a
                    // dialog.
                    if( m_touch.touchCheckSquare( m_x + 14, m_y + 148, 138, 56 ) )
                    {
                        m_cursor = 0;
                        m_drawFlag |= DRAW_MENU;
                        nextMode( MODE_MENU_DONE_WAIT );
                        playSound( MLD_DECIDE );
                    }
                    else if( m_touch.touchCheckSquare( m_x + 172, m_y + 148, 134, 56 ) )
                    {
                        m_cursor = 1;
                        m_drawFlag |= DRAW_MENU;
                        nextMode( MODE_MENU_DONE_WAIT );
                        playSound( MLD_DECIDE );
                    }
                    else if( m_touch.touchCheckSquare( m_x + 50, m_y + 276, 224, 56 ) )
                    {
                        m_cursor = 2;
                        m_drawFlag |= DRAW_MENU;

                        // やり直しダイアログを表示
                        openDialog( DLOG_ASK_RESTART );

                        playSound( MLD_DECIDE );
                    }
                    else if( m_touch.touchCheckSquare( m_x + 62, m_y + 416, 184, 70 ) )
                    {
                        m_cursor = 3;
                        m_drawFlag |= DRAW_MENU;

                        // タイトルに戻るダイアログを表示
                        openDialog( DLOG_ASK_TITLE );

                        playSound( MLD_DECIDE );
                    }
                	break;

                case MODE_RESULT:
                	if( m_touch.touchCheckSquare( 0, 0, getWidth(), getHeight() ) )
                	{
                        nextMode( MODE_RESULT_DONE_WAIT );
                        playSound( MLD_DECIDE );
                	}
                	break;

                default:
                    // Modes without touch handling drop any converted board cells, so stale values
                    // cannot reach MODE_PLAY_ACTIVE later.
                    clearTouchValue();
                    break;
            }
            // Consumes this frame's touch and release, so the same release is not handled again
            // next frame.
            m_touch.clearTouchPosition();
            m_touch.clearReleasePosition();
        }
    }

    /**
     * Key and trackball handling for the current mode, or for the dialog while one is open. The
     * cursor movement and wrap rules here must match the indexes the drawing code highlights.
     */
    private void handleKeyEvent()
    {
        if( m_dialogType != INVALID_DLOG )
        {
            handleKeyDialog();
        }
        else
        {
            switch( m_mode )
            {
                case MODE_TITLE:
                	if( m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_UP ) ||
                        m_key.trgKey( KeyEvent.KEYCODE_DPAD_UP ) ||
                        m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_DOWN ) ||
                        m_key.trgKey( KeyEvent.KEYCODE_DPAD_DOWN ) )
                	{
                        // The title buttons form a 2x2 grid, so up and down jump two places.
                        // Example: cursor 1 becomes 3 and cursor 3 becomes (3 + 2) % 4 = 1.
                        m_cursor += 2;
                        m_cursor %= 4;
                        m_drawFlag |= DRAW_TITLE;
                        playSound( MLD_CUR );
                	}
                	else if( m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_LEFT ) ||
                             m_key.trgKey( KeyEvent.KEYCODE_DPAD_LEFT ) )
                	{
                        m_cursor--;

                        if( m_cursor < 0 )
                        {
                            m_cursor = 3;
                        }
                        m_drawFlag |= DRAW_TITLE;
                        playSound( MLD_CUR );
                	}
                	else if( m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_RIGHT ) ||
                             m_key.trgKey( KeyEvent.KEYCODE_DPAD_RIGHT ) )
                	{
                        m_cursor++;

                        if( m_cursor > 3 )
                        {
                            m_cursor = 0;
                        }
                        m_drawFlag |= DRAW_TITLE;
                        playSound( MLD_CUR );
                	}
                	else if( m_key.trgKey( KeyEvent.KEYCODE_DPAD_CENTER ) )
                	{
                        if( m_cursor == 3 )
                        {
                            // 終了ダイアログを表示
                            openDialog( DLOG_ASK_QUIT );
                        }
                        else
                        {
                            m_drawFlag |= DRAW_TITLE;
                            nextMode( MODE_TITLE_DONE_WAIT );
                        }
                        playSound( MLD_DECIDE );
                	}
                	break;

                case MODE_OPTION_PLAYING:
                case MODE_OPTION:
                	if( m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_UP ) ||
                        m_key.trgKey( KeyEvent.KEYCODE_DPAD_UP ) )
                	{
                        m_cursor--;

                        if( m_cursor < 0 )
                        {
                            m_cursor = 3;
                        }
                        m_drawFlag |= DRAW_OPTION;
                        playSound( MLD_CUR );
                	}
                	else if( m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_DOWN ) ||
                             m_key.trgKey( KeyEvent.KEYCODE_DPAD_DOWN ) )
                	{
                        m_cursor++;

                        if( m_cursor > 3 )
                        {
                            m_cursor = 0;
                        }
                        m_drawFlag |= DRAW_OPTION;
                        playSound( MLD_CUR );
                	}
                	else if( m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_LEFT ) ||
                             m_key.trgKey( KeyEvent.KEYCODE_DPAD_LEFT ) ||
                             m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_RIGHT ) ||
                             m_key.trgKey( KeyEvent.KEYCODE_DPAD_RIGHT ) )
                	{
                        // Left and right act on the focused row: they toggle navigation (0),
                        // toggle sound (1), or adjust the volume (2).
                        switch( m_cursor )
                        {
                            case 0:
                                m_isNavigationON = !m_isNavigationON;
                                playSound( MLD_DECIDE );
                                break;

                            case 1:
                                m_isSoundON = !m_isSoundON;
                                // When sound is turned off, MLD_STOP stops the music. The decide
                                // sound that follows then plays nothing, because playSound is
                                // gated by the flag just cleared.
                                playSound( m_isSoundON ? MLD_MENU : MLD_STOP );
                                playSound( MLD_DECIDE );
                                break;

                            case 2:
                                // The trackball strength becomes a step of power * 20. Compound
                                // assignment truncates the float result to int, so a strength of
                                // 0.5 moves the slider by 10.
                                m_volumeOffset += (m_track.getPowX() * 10.0f) * 2.0f;
                                if( m_volumeOffset < 0 ) {
                                    m_volumeOffset = 0;
                                } else if( m_volumeOffset > 196 ) {
                                    m_volumeOffset = 196;
                                }
                                m_volume = VOLUME * m_volumeOffset;

                                m_sound.setBgmVolume( m_volume );
                                m_sound.setSeVolume( m_volume );
                                break;

                            default:
                                break;
                        }
                        m_drawFlag |= DRAW_OPTION;
                	}
                	else if( ((m_mode == MODE_OPTION) && m_key.trgKey( KeyEvent.KEYCODE_DPAD_CENTER )) ||
                             ((m_mode == MODE_OPTION_PLAYING) && m_key.trgKey( KeyEvent.KEYCODE_DPAD_CENTER )) )
                	{
                        // Only the Back row (cursor 3) reacts to the centre key. The other rows
                        // change with left and right.
                        if( m_cursor == 3 )
                        {
                            if( m_mode == MODE_OPTION )
                            {
                                nextMode( MODE_OPTION_DONE_WAIT );
                            }
                            else
                            {
                                nextMode( MODE_OPTION_PLAYING_DONE_WAIT );
                            }
                            playSound( MLD_DECIDE );
                        }
                	}
                	break;

                case MODE_HELP:
                    if( m_key.trgKey( KeyEvent.KEYCODE_DPAD_CENTER ) )
                    {
                    	nextMode( MODE_HELP_DONE_WAIT );
                        playSound( MLD_DECIDE );
                    }
                	break;

                case MODE_SELECT:
                    if( m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_UP ) ||
                        m_key.trgKey( KeyEvent.KEYCODE_DPAD_UP ) )
                    {
                        m_cursor--;

                        if( m_cursor < 0 )
                        {
                            m_cursor = 2;
                        }
                        m_drawFlag |= DRAW_SELECT;
                        playSound( MLD_CUR );
                    }
                    else if( m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_DOWN ) ||
                             m_key.trgKey( KeyEvent.KEYCODE_DPAD_DOWN ) )
                    {
                        m_cursor++;

                        if( m_cursor > 2 )
                        {
                            m_cursor = 0;
                        }
                        m_drawFlag |= DRAW_SELECT;
                        playSound( MLD_CUR );
                    }
                    else if( m_key.trgKey( KeyEvent.KEYCODE_DPAD_CENTER ) )
                    {
                        // Centre on row 1 (2P) fades into a round. Rows 0 and 2 go through
                        // SELECT_DONE_WAIT, which opens difficulty select or returns to the title.
                        nextMode( (m_cursor == 1) ? MODE_SELECT_TO_PLAY_WAIT: MODE_SELECT_DONE_WAIT );
                        playSound( MLD_DECIDE );
                    }
                    break;


                case MODE_DIFFICULT:
                	if( m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_UP ) ||
                        m_key.trgKey( KeyEvent.KEYCODE_DPAD_UP ) )
                	{
                        m_cursor--;

                        if( m_cursor < 0 )
                        {
                            m_cursor = 2;
                        }
                        m_drawFlag |= DRAW_DIFFICULT;
                        playSound( MLD_CUR );
                	}
                	else if( m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_DOWN ) ||
                             m_key.trgKey( KeyEvent.KEYCODE_DPAD_DOWN ) )
                	{
                        m_cursor++;

                        if( m_cursor > 2 )
                        {
                            m_cursor = 0;
                        }
                        m_drawFlag |= DRAW_DIFFICULT;
                        playSound( MLD_CUR );
                	}
                	else if( m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_LEFT ) ||
                             m_key.trgKey( KeyEvent.KEYCODE_DPAD_LEFT ) )
                	{
                        switch( m_cursor )
                        {
                            case 0:
                                // Cycles through EASY, NORMAL and HARD only; USER is reachable
                                // only from mode select. Example: pressing left on EASY (0) gives
                                // -1, which wraps to HARD.
                                m_difficult--;
                                if( m_difficult < 0 )
                                {
                                    m_difficult = HARD;
                                }
                                break;

                            case 1:
                                m_isInitialDealer = !m_isInitialDealer;
                                // XOR with 1 flips senko between 0 and 1, while m_isInitialDealer
                                // flips with it, keeping the two in step.
                                senko = senko ^ 1;
                                break;

                            default:
                                break;
                        }
                        m_drawFlag |= DRAW_DIFFICULT;
                        playSound( MLD_DECIDE );
                	}
                	else if( m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_RIGHT ) ||
                             m_key.trgKey( KeyEvent.KEYCODE_DPAD_RIGHT ) )
                	{
                        switch( m_cursor )
                        {
                            case 0:
                                m_difficult++;
                                if( m_difficult > HARD )
                                {
                                    m_difficult = EASY;
                                }
                                break;

                            case 1:
                                m_isInitialDealer = !m_isInitialDealer;
                                senko = senko ^ 1;
                                break;

                            default:
                                break;
                        }
                        m_drawFlag |= DRAW_DIFFICULT;
                        playSound( MLD_DECIDE );
                	}
                	else if( m_key.trgKey( KeyEvent.KEYCODE_DPAD_CENTER ) )
                	{
                        if( m_cursor == 2 )
                        {
                            nextMode( MODE_DIFFICULT_DONE_WAIT );
                            playSound( MLD_DECIDE );
                        }
                	}
                	break;


                case MODE_PLAY_ACTIVE:
                    if( m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_UP ) ||
                        m_key.trgKey( KeyEvent.KEYCODE_DPAD_UP ) )
                    {
                        // Up and down can move onto row 8, the menu row under the board, so the
                        // status panel is also redrawn to update the menu button highlight.
                        curMoveKey(0, -1);
                        mUpdateFlag = true;
                        m_drawFlag |= (DRAW_BOARD|DRAW_STATUS);
                    }
                    else if( m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_DOWN ) ||
                             m_key.trgKey( KeyEvent.KEYCODE_DPAD_DOWN ) )
                    {
                        curMoveKey(0, 1);
                        mUpdateFlag = true;
                        m_drawFlag |= (DRAW_BOARD|DRAW_STATUS) ;
                    }
                    else if( m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_LEFT ) ||
                             m_key.trgKey( KeyEvent.KEYCODE_DPAD_LEFT ))
                    {
                        curMoveKey(-1, 0);
                        mUpdateFlag = true;
                        m_drawFlag |= DRAW_BOARD;
                    }

                    // Right is tested in a separate if, so a right press in the same frame as up,
                    // down or left is applied as well. The centre key is tested only when right is
                    // not pressed.
                    if( m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_RIGHT ) ||
                        m_key.trgKey( KeyEvent.KEYCODE_DPAD_RIGHT ))
                    {
                        curMoveKey(1,0);
                        mUpdateFlag = true;
                        m_drawFlag |= DRAW_BOARD;
                    }
                    else if( m_key.trgKey( KeyEvent.KEYCODE_DPAD_CENTER ))
                    {
                        // Places a stone only when the cursor is on a legal cell. On row 8, centre
                        // opens the menu instead.
                        if( putf ) //配置可能な場所ならば
                        {
                            nextMode( MODE_PLAY_ON_PIECE );
                        }
                        else if( cur_y == 8 )
                        {
                            nextMode( MODE_PLAY_MENU_WAIT );
                            playSound( MLD_DECIDE );
                        }
                    }
                	break;

                case MODE_PLAY_START_WAIT:
                	if( m_key.trgKey( KeyEvent.KEYCODE_DPAD_CENTER ) )
                	{
                		// Skips the start jingle and starts with whichever side is to move: the
                		// computer when comBan is set, otherwise the human.
                		nextMode( comBan ? MODE_PLAY_INACTIVE : MODE_PLAY_ACTIVE );
                        playSound( MLD_DECIDE );
                	}
                	break;

                case MODE_PLAY_END:
                	if( m_key.trgKey( KeyEvent.KEYCODE_DPAD_CENTER ) )
                	{
                		nextMode( MODE_PLAY_DONE_WAIT );
                        playSound( MLD_DECIDE );
                	}
                	break;

                case MODE_RESULT:
                	if( m_key.trgKey( KeyEvent.KEYCODE_DPAD_CENTER ) )
                	{
                		nextMode( MODE_RESULT_DONE_WAIT );
                        playSound( MLD_DECIDE );
                	}
                	break;

                case MODE_MENU:
                	if( m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_UP ) ||
                        m_key.trgKey( KeyEvent.KEYCODE_DPAD_UP ) )
                    {
                        m_cursor--;
                        if( m_cursor < 0 )
                        {
                            m_cursor = 3;
                        }
                        m_drawFlag |= DRAW_MENU;
                        playSound( MLD_CUR );
                    }
                    else if( m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_DOWN ) ||
                             m_key.trgKey( KeyEvent.KEYCODE_DPAD_DOWN ) )
                    {
                        m_cursor++;
                        if( m_cursor > 3 )
                        {
                            m_cursor = 0;
                        }
                        m_drawFlag |= DRAW_MENU;
                        playSound( MLD_CUR );
                    }
                    else if( m_key.trgKey( KeyEvent.KEYCODE_DPAD_CENTER ) )
                    {
                        // Rows 2 and 3 ask for confirmation first. Every other row goes straight
                        // to MENU_DONE_WAIT, which acts on m_cursor after 300 ms.
                        switch( m_cursor )
                        {
                            case 2:
                                // やり直しダイアログを表示
                                openDialog( DLOG_ASK_RESTART );
                                break;

                            case 3:
                                // タイトルに戻るダイアログを表示
                                openDialog( DLOG_ASK_TITLE );
                                break;

                            default:
                                nextMode( MODE_MENU_DONE_WAIT );
                                break;
                        }
                        playSound( MLD_DECIDE );
                    }
                	break;

                default:
                	break;
            }
        }
    }

    /**
     * Handles everything driven by time rather than input: dialog answers given by touch, fade
     * steps, DONE_WAIT delays, the jingle ending, the hand and effect animations, and the turn
     * logic after each placed stone or pass.
     */
    private void idling()
    {
        long currentTime = System.currentTimeMillis();

        if( m_dialogType != INVALID_DLOG )
        {            
            if( m_isWaitDialog )
            {
                // A tapped answer is applied only after the 300 ms set in handleTouchDialog. It
                // uses the same mapping from choice to mode as the key path.
                if( m_waitTimer < currentTime )
                {
                    int nextMode = m_mode;
                    switch( m_dialogType )
                    {
                        case DLOG_ASK_TITLE:
                            if( m_isDialogYes )
                                nextMode = MODE_MENU_TO_TITLE_WAIT;
                            else
                                nextMode = MODE_MENU;
                            break;

                        case DLOG_ASK_QUIT:
                            if( m_isDialogYes )
                                nextMode = MODE_TITLE_TO_QUIT_WAIT;
                            else
                                nextMode = MODE_TITLE;
                            break;
                            
                        case DLOG_ASK_RESTART:
                            if( m_isDialogYes )
                                nextMode = MODE_MENU_DONE_WAIT;
                            else
                                nextMode = MODE_MENU;
                            break;

                        default:
                            break;
                    }
                    closeDialog();

                    nextMode( nextMode );
                }
            }
        }
        else
        {
            switch( m_mode )
            {
                case MODE_TITLE_WAIT:
                    // Fading in from 255 in steps of 30 takes 9 frames (225, 195, ... 15, 0)
                    // before the title becomes interactive.
                    if( fadeIn( 30 ) )
                    {
                        nextMode( MODE_TITLE );
                    }
                    m_drawFlag |= (DRAW_FADE|DRAW_TITLE);
                	break;

                case MODE_TITLE:
                	break;

                case MODE_TITLE_DONE_WAIT:
                    if( m_waitTimer < currentTime )
                    {
                    	// Cursor 3 never reaches this mode, because the quit button opens a dialog
                    	// instead of requesting TITLE_DONE_WAIT.
                    	switch( m_cursor )
                    	{
                        	case 0:
                                nextMode( MODE_SELECT );
                        		break;

                        	case 1:
                                nextMode( MODE_OPTION );
                        		break;

                        	case 2:
                        		nextMode( MODE_HELP );
                        		break;

                        	default:
                        		break;
                    	}
                    }
                	break;

                case MODE_TITLE_TO_QUIT_WAIT:
                    // The quit fade-out runs at 15 per step, so it takes 17 frames to go from 0 to
                    // 255 before MODE_QUIT ends the loop.
                    if( fadeOut( 15 ) )
                    {
                        nextMode( MODE_QUIT );
                    }
                    m_drawFlag |= (DRAW_FADE|DRAW_TITLE);
                	break;

                case MODE_HELP:
                	break;

                case MODE_HELP_DONE_WAIT:
                    if( m_waitTimer < currentTime )
                    {
                    	nextMode( MODE_TITLE );
                    }
                    break;

                case MODE_OPTION:
                case MODE_OPTION_PLAYING:
                    // Toggles m_blinkFlag every fourth frame and repaints the options screen, so
                    // the focused choice blinks.
                    if( ++m_blinkCounter >= 4 )
                    {
                        m_blinkFlag = !m_blinkFlag;
                        m_blinkCounter = 0;
                        m_drawFlag |= DRAW_OPTION;
                    }
                	break;

                case MODE_OPTION_DONE_WAIT:
                    if( m_waitTimer < currentTime )
                    {
                        if( m_cursor == 3 )
                        {
                            nextMode( MODE_TITLE );
                        }
                    }
                	break;

                case MODE_OPTION_PLAYING_DONE_WAIT:
                    if( m_waitTimer < currentTime )
                    {
                        if( m_cursor == 3 )
                        {
                            nextMode(MODE_MENU);
                        }
                    }
                	break;

                case MODE_SELECT:
                	break;

                case MODE_SELECT_DONE_WAIT:
                    if( m_waitTimer < currentTime )
                    {
                    	switch( m_cursor )
                    	{
                        	case 0:
                                nextMode( MODE_DIFFICULT );
                        		break;

                        	case 2:
                        		nextMode( MODE_TITLE );
                        		break;

                        	default:
                        		break;
                    	}
                    }
                	break;

                case MODE_SELECT_TO_PLAY_WAIT:
                    if( fadeOut( 30 ) )
                    {
                    	nextMode( MODE_PLAY_WAIT );
                    }
                    m_drawFlag |= (DRAW_FADE|DRAW_SELECT);
                	break;

                case MODE_DIFFICULT:
                	break;

                case MODE_DIFFICULT_DONE_WAIT:
                    if( fadeOut( 30 ) )
                    {
                    	nextMode( MODE_PLAY_WAIT );
                    }
                    m_drawFlag |= (DRAW_FADE|DRAW_DIFFICULT);
                	break;

                case MODE_PLAY_START_WAIT:
                    // Waits until the start jingle started in preMode has stopped, then hands the
                    // turn to the computer or the human according to comBan.
                    if( m_sound.isPlayingBgm() == false )
                    {
                    	nextMode( comBan ? MODE_PLAY_INACTIVE : MODE_PLAY_ACTIVE );
                    }
                	break;

                case MODE_PLAY_ACTIVE:
                    // While the human is choosing a move, a corner effect from the computer's last
                    // move keeps animating.
                    UpdateEffect();
                	break;


                case MODE_PLAY_COM_HAND:
                    {
                        // MoveHand calls forceMode(MODE_PLAY_ON_PIECE) once the hand reaches its
                        // target.
                        MoveHand();
                    }
                    break;

                case MODE_PLAY_ON_PIECE:
                    {
                        // Pulls the computer's hand back while it fades out. For a human move the
                        // hand is already invisible, so nothing changes.
                        HandReturn();

                        // The flip animation starts only after any corner effect has finished, so
                        // mAnimCount stays 0 until then.
                        if( UpdateEffect() == false )
                        {
                            if( AnimPiece() == true)
                            {
                                if( isRoundEnd() == true )
                                {
                                    m_result = calcResult();
                                    nextMode( MODE_PLAY_END );
                                }
                                else
                                {
                                    // Records the move that was just made, then hands the turn to
                                    // the other side.
                                    my_x = cur_x;
                                    my_y = cur_y;
                                    ban = 1 - ban;

                                    // In games against the computer, a finished human move goes
                                    // straight to MODE_PLAY_INACTIVE without passChk: comThink
                                    // there finds out whether the computer must pass. A finished
                                    // computer move falls through to the pass check for the human.
                                    if( m_difficult != USER )
                                    {
                                        if( comBan == false )
                                        {
                                            comBan = true;
                                            nextMode( MODE_PLAY_INACTIVE );
                                            break;
                                        }
                                        else
                                        {
                                            comBan = false;
                                        }
                                    }

                                    // If the new side to move has no legal cell, ban is flipped
                                    // back so the side that just moved plays again, and
                                    // MODE_PLAY_PASS shows the cut-in.
                                    if( passChk() == true )
                                    {
                                        ban = 1 - ban;
                                        pass = false;
                                        nextMode( MODE_PLAY_PASS );
                                    }
                                    else
                                    {
                                        nextMode( MODE_PLAY_ACTIVE );
                                    }
                                }
                            }
                        }
                    }
                    break;

                case MODE_PLAY_PASS:
                    {
                        HandReturn();
                        // PASSと石を置いた処理が同時に起こり得る
                        UpdateEffect();
                        // After the one-second pass display, passChk tests the side to move. If it
                        // also has no move, neither side can play and the round ends.
                        if( m_waitTimer < currentTime )
                        {
                            if( passChk() == true )
                            {
                                ban = 1 - ban;
                                m_result = calcResult();
                                nextMode( MODE_PLAY_END );
                            }
                            else
                            {
                                // The turn now belongs to the other party, so comBan flips. It
                                // then decides whether the computer thinks next or the human gets
                                // the board.
                                if( m_difficult != USER )
                                {
                                    comBan = !comBan;
                                }

                                if( (m_difficult != USER) && comBan )
                                {
                                    nextMode( MODE_PLAY_INACTIVE );
                                }
                                else
                                {
                                    nextMode( MODE_PLAY_ACTIVE );
                                }
                            }
                        }
                    }
                    break;
                

                case MODE_PLAY_INACTIVE:
                	break;

                case MODE_PLAY_END:
                	break;

                case MODE_PLAY_WAIT:
                    // Fades in the board that preMode's clearRound has just reset, then starts the
                    // jingle mode.
                    if( fadeIn( 30 ) )
                    {
                    	nextMode( MODE_PLAY_START_WAIT );
                    }
                    m_drawFlag |= (DRAW_FADE|DRAW_STATUS|DRAW_BOARD);
                    break;

                case MODE_PLAY_DONE_WAIT:
                    if( fadeOut( 30 ) )
                    {
                        nextMode( MODE_RESULT_WAIT );
                    }
                    m_drawFlag |= (DRAW_FADE|DRAW_ROUND_END|DRAW_BOARD|DRAW_STATUS);
                    break;

                case MODE_MENU_DONE_WAIT:
                	if( m_waitTimer < currentTime )
                	{
                        // Cursor 2 is reached through the restart dialog's Yes. postMode clears
                        // the round when this mode is left toward MODE_PLAY_START_WAIT.
                        switch( m_cursor )
                        {
                            // メニュー => 盤面へ戻る
                            case 0:
                                nextMode( MODE_PLAY_ACTIVE );
                                break;

                            // メニュー => オプション
                            case 1:
                                nextMode( MODE_OPTION_PLAYING );
                                break;

                            // メニュー => 最初から
                            case 2:
                                nextMode( MODE_PLAY_START_WAIT );
                                break;

                            default:
                                break;
                        }
                	}
                	break;

                case MODE_MENU_TO_TITLE_WAIT:
                    if( fadeOut( 30 ) )
                    {
                        nextMode( MODE_TITLE_WAIT );
                    }
                    m_drawFlag |= (DRAW_FADE|DRAW_MENU);
                	break;

                case MODE_RESULT_ANIM:
                    break;

                case MODE_RESULT:
                    // Against the computer, the result screen is repainted every frame so the
                    // character animation keeps running.
                    if( m_difficult != USER )
                    {
                        m_drawFlag |= DRAW_RESULT;
                    }
                	break;

                case MODE_RESULT_DONE_WAIT:
                    if( fadeOut( 30 ) )
                    {
                        nextMode( MODE_TITLE_WAIT );
                    }
                    m_drawFlag |= (DRAW_FADE|DRAW_RESULT);
                	break;

                case MODE_RESULT_WAIT:
                    if( fadeIn( 30 ) )
                    {
                		nextMode( MODE_RESULT );
                    }
                    m_drawFlag |= (DRAW_FADE|DRAW_RESULT);
                	break;

                case MODE_PLAY_MENU_WAIT:
                	if( m_waitTimer < currentTime )
                    {
                        nextMode( MODE_MENU );
                    }
                	break;

                default:
                	break;
            }
        }
    }

    /**
     * Paints the parts requested in m_drawFlag for the current group, then the dialog, then the
     * fade overlay on top. The full-screen clear runs only when the flag equals DRAW_ALL exactly,
     * so a partial request draws over what is already on screen.
     */
    private void drawScreen()
    {
    	g.setColor( LibGraphics.getColorOfARGB( 255, 0, 0, 0 ));

    	if( m_drawFlag == DRAW_ALL )
    	{
        	g.setColor( BG_COLOR );
        	g.fillRect( 0, 0, getWidth(), getHeight() );
    	}

        switch( m_mode & MAJOR_MODE_MASK )
        {
            case MODE_MASK_TITLE:
                if( (m_drawFlag & DRAW_TITLE) != 0 )
                {
                    //BG描画
                    drawBG( BG_TITLE );
                    //LogoMark
                    g.drawImage( m_img[IMG_TITLE_LOGO], m_x, m_y + 84, 0, 0, 320, 118 );
                    //Sub Logo
                    g.drawImage( m_img[IMG_TITLE_LOGO], m_x + 96, m_y + 459, 0, 118, 128, 16 );

                    // Each title button draws its stone chip from source x 80 when focused and
                    // from x 0 otherwise, and takes its label from the active or the inactive
                    // sheet.
                    if (m_cursor == 0) {
                        g.drawImage(m_img[IMG_CHIP_KOMA], m_x + 51, m_y + 278 ,80,0,80,46);
                        g.drawImage(m_img[IMG_CHIP_TITLE], m_x + 40, m_y + 260 , 0,224,104,36);
                    } else {
                        g.drawImage(m_img[IMG_CHIP_KOMA], m_x + 51, m_y + 278 ,0,0,80,46);
                        g.drawImage(m_img[IMG_CHIP_TITLE_INACTIVE], m_x + 40, m_y + 260 , 0,224,104,36);
                    }

                    if (m_cursor == 1) {
                        g.drawImage(m_img[IMG_CHIP_KOMA], m_x + 203, m_y + 278 ,80,0,80,46);
                        g.drawImage(m_img[IMG_CHIP_TITLE], m_x + 169, m_y + 260 , 104,224,150,36);
                    } else {
                        g.drawImage(m_img[IMG_CHIP_KOMA], m_x + 203, m_y + 278 ,0,0,80,46);
                        g.drawImage(m_img[IMG_CHIP_TITLE_INACTIVE], m_x + 169, m_y + 260 , 104,224,150,36);
                    }

                    if (m_cursor == 2) {
                        g.drawImage(m_img[IMG_CHIP_KOMA], m_x + 21, m_y + 377 ,80,0,80,46);
                        g.drawImage(m_img[IMG_CHIP_TITLE], m_x + 9, m_y + 360 , 0,260,104,34);
                    } else {
                        g.drawImage(m_img[IMG_CHIP_KOMA], m_x + 21, m_y + 377 ,0,0,80,46);
                        g.drawImage(m_img[IMG_CHIP_TITLE_INACTIVE], m_x + 9, m_y + 360 , 0,260,104,34);
                    }

                    if (m_cursor == 3) {
                        g.drawImage(m_img[IMG_CHIP_KOMA], m_x + 173, m_y + 377 ,80,0,80,46);
                        g.drawImage(m_img[IMG_CHIP_TITLE], m_x + 165, m_y + 359 , 104,260,96,36);
                    } else {
                        g.drawImage(m_img[IMG_CHIP_KOMA], m_x + 173, m_y + 377 ,0,0,80,46);
                        g.drawImage(m_img[IMG_CHIP_TITLE_INACTIVE], m_x + 165, m_y + 359 , 104,260,96,36);
                    }
                }
                break;

            case MODE_MASK_OPTION:
                if( (m_drawFlag & DRAW_OPTION) != 0 )
                {
                    drawBG( BG_TITLE );
                    g.drawImage( m_img[IMG_CHIP_MENU], m_x + 97, m_y + 18, 122, 0, 126, 36 );

                    // Navigation
                    if( m_cursor == 0 )
                    {
                        g.drawImage( m_img[IMG_CHIP_MENU], m_x + 10, m_y + 103, 122, 114, 124, 22 );
                        // The currently selected choice blinks only while its row has focus. Rows
                        // without focus show the selected choice lit and the other dimmed.
                        if( m_isNavigationON )
                        {
                            g.drawImage( m_blinkFlag ? m_img[IMG_CHIP_MENU] : m_img[IMG_CHIP_MENU_INACTIVE], m_x + 155, m_y + 99, 304, 74, 46, 32 );
                            g.drawImage( m_img[IMG_CHIP_MENU_INACTIVE], m_x + 251, m_y + 99, 304, 106, 54, 32 );
                        }
                        else
                        {
                            g.drawImage( m_img[IMG_CHIP_MENU_INACTIVE], m_x + 155, m_y + 99, 304, 74, 46, 32 );
                            g.drawImage( m_blinkFlag ? m_img[IMG_CHIP_MENU] : m_img[IMG_CHIP_MENU_INACTIVE], m_x + 251, m_y + 99, 304, 106, 54, 32 );
                        }
                    }
                    else
                    {
                        g.drawImage( m_img[IMG_CHIP_MENU_INACTIVE], m_x + 10, m_y + 103, 122, 114, 124, 22 );
                        g.drawImage( m_isNavigationON ? m_img[IMG_CHIP_MENU] : m_img[IMG_CHIP_MENU_INACTIVE], m_x + 155, m_y + 99, 304, 74, 46, 32 );
                        g.drawImage( !m_isNavigationON ? m_img[IMG_CHIP_MENU] : m_img[IMG_CHIP_MENU_INACTIVE], m_x + 251, m_y + 99, 304, 106, 54, 32 );
                    }

                    // Sound
                    if( m_cursor == 1 )
                    {
                        g.drawImage( m_img[IMG_CHIP_MENU], m_x + 37, m_y + 196, 144, 136, 70, 22 );
                        if( m_isSoundON )
                        {
                            g.drawImage( m_blinkFlag ? m_img[IMG_CHIP_MENU] : m_img[IMG_CHIP_MENU_INACTIVE], m_x + 155, m_y + 191, 304, 74, 46, 32 );
                            g.drawImage( m_img[IMG_CHIP_MENU_INACTIVE], m_x + 251, m_y + 191, 304, 106, 54, 32 );
                        }
                        else
                        {
                            g.drawImage( m_img[IMG_CHIP_MENU_INACTIVE], m_x + 155, m_y + 191, 304, 74, 46, 32 );
                            g.drawImage( m_blinkFlag ? m_img[IMG_CHIP_MENU] : m_img[IMG_CHIP_MENU_INACTIVE], m_x + 251, m_y + 191, 304, 106, 54, 32 );
                        }
                    }
                    else
                    {
                        g.drawImage( m_img[IMG_CHIP_MENU_INACTIVE], m_x + 37, m_y + 196, 144, 136, 70, 22 );
                        g.drawImage( m_isSoundON ? m_img[IMG_CHIP_MENU] : m_img[IMG_CHIP_MENU_INACTIVE], m_x + 155, m_y + 191, 304, 74, 46, 32 );
                        g.drawImage( !m_isSoundON ? m_img[IMG_CHIP_MENU] : m_img[IMG_CHIP_MENU_INACTIVE], m_x + 251, m_y + 191, 304, 106, 54, 32 );
                    }

                    // SoundVolume
                    g.drawImage( m_img[IMG_CHIP_SOUND], m_x + 50, m_y + 254, m_cursor == 2 && m_blinkFlag ? 0 : 56, 0, 28, 28 );
                    // Slider track: end caps at x 79 and 279 with 19 middle pieces of 10 px from x
                    // 89 to 269. The knob then sits at 78 + offset, which is x 78 to 274 for
                    // offsets 0 to 196.
                    g.drawImage( m_img[IMG_CHIP_SOUND], m_x + 79, m_y + 263, 0, 28, 10, 10 );
                    g.drawImage( m_img[IMG_CHIP_SOUND], m_x + 279, m_y + 263, 20, 28, 10, 10 );
                    for (int i = 0; i < 19; i++) {
                        g.drawImage( m_img[IMG_CHIP_SOUND], m_x + 89 + i * 10, m_y + 263, 10, 28, 10, 10 );
                    }
                    g.drawImage( m_img[IMG_CHIP_SOUND], m_x + 78 + m_volumeOffset, m_y + 254, 28, 0, 28, 28 );

                    switch( m_mode )
                    {
                        case MODE_OPTION:
                            g.drawImage( ((m_cursor == 3) && m_blinkFlag) ? m_img[IMG_CHIP_MENU] : m_img[IMG_CHIP_MENU_INACTIVE], m_x + 72, m_y + 426, 0, 230, 176, 32 );
                            break;

                        case MODE_OPTION_PLAYING:
                            g.drawImage( ((m_cursor == 3) && m_blinkFlag) ? m_img[IMG_CHIP_MENU] : m_img[IMG_CHIP_MENU_INACTIVE], m_x + 109, m_y + 426, 232, 158, 102, 50);
                            break;

                        default:
                            break;
                    }
                }
                break;

            case MODE_MASK_HELP:
                // No handler sets DRAW_HELP alone, so help is painted only when the flag is
                // DRAW_ALL, as on entering the group or closing a dialog.
                if( (m_drawFlag & DRAW_HELP) != 0 )
                {
                    drawBG( BG_TITLE );
                    g.drawImage( m_img[IMG_HELP], m_x, m_y );
                    //ＯＫ
                    g.drawImage( m_img[IMG_CHIP_MENU], m_x + 72, m_y + 418, 0, 230, 176, 32 );
                }
            	break;

            case MODE_MASK_SELECT:
                if( (m_drawFlag & DRAW_SELECT) != 0 )
                {
                    drawBG( BG_TITLE );
                    //Title
                    g.drawImage( m_img[IMG_CHIP_MENU], m_x + 36, m_y + 18, 230, 209, 248, 32 );
                    //1p
                    g.drawImage( (m_cursor == 0) ? m_img[IMG_CHIP_TITLE] : m_img[IMG_CHIP_TITLE_INACTIVE], m_x + 10, m_y + 132, 0, 0, 128, 36 );
                    //2p
                    g.drawImage( (m_cursor == 1) ? m_img[IMG_CHIP_TITLE] : m_img[IMG_CHIP_TITLE_INACTIVE], m_x + 178, m_y  + 244, 128, 0, 132, 36 );
                    //Back
                    g.drawImage( (m_cursor == 2) ? m_img[IMG_CHIP_TITLE] : m_img[IMG_CHIP_TITLE_INACTIVE], m_x + 95, m_y + 426, 104,180, 130, 44 );
                }
            	break;

            case MODE_MASK_DIFFICULT:
                if( (m_drawFlag & DRAW_DIFFICULT) != 0 )
                {
                    drawBG( BG_TITLE );
                    //Title
                    g.drawImage( m_img[IMG_CHIP_MENU], m_x + 50, m_y + 18, 0, 42, 220, 30 );
                    //Easy
                    if( m_difficult == EASY )
                    {
                        g.drawImage( m_img[IMG_CHIP_KOMA], m_x + 18, m_y + 174, 80, 0, 80, 46 );
                        g.drawImage( m_img[IMG_CHIP_TITLE], m_x + 20, m_y + 164, 0, 72, 76, 30 );
                    }
                    else
                    {
                        g.drawImage( m_img[IMG_CHIP_KOMA], m_x + 18, m_y + 174, 0, 0, 80, 46 );
                        g.drawImage( m_img[IMG_CHIP_TITLE_INACTIVE], m_x + 20, m_y + 164, 0, 72, 76, 30 );
                    }
                    //Normal
                    if( m_difficult == NORMAL)
                    {
                        g.drawImage( m_img[IMG_CHIP_KOMA], m_x + 120, m_y +  94, 80, 0, 80, 46 );
                        g.drawImage( m_img[IMG_CHIP_TITLE], m_x + 100, m_y +  84, 76, 72, 120, 30 );
                    }
                    else
                    {
                        g.drawImage( m_img[IMG_CHIP_KOMA], m_x + 120, m_y +  94, 0, 0, 80, 46 );
                        g.drawImage( m_img[IMG_CHIP_TITLE_INACTIVE], m_x + 100, m_y +  84, 76, 72, 120, 30 );
                    }
                    //Hard
                    if( m_difficult == HARD)
                    {
                        g.drawImage( m_img[IMG_CHIP_KOMA], m_x + 222, m_y + 174, 80, 0, 80, 46 );
                        g.drawImage( m_img[IMG_CHIP_TITLE], m_x + 219, m_y + 163, 196, 72, 86, 30 );
                    }
                    else
                    {
                        g.drawImage( m_img[IMG_CHIP_KOMA], m_x + 222, m_y + 174, 0, 0, 80, 46 );
                        g.drawImage( m_img[IMG_CHIP_TITLE_INACTIVE], m_x + 219, m_y + 163, 196, 72, 86, 30 );
                    }
                    //1Go
                    g.drawImage( (senko == 0) ? m_img[IMG_CHIP_TITLE] : m_img[IMG_CHIP_TITLE_INACTIVE], m_x + 10, m_y + 288, 0, 136, 134, 44 );
                    //2Go
                    g.drawImage( (senko == 1) ? m_img[IMG_CHIP_TITLE] : m_img[IMG_CHIP_TITLE_INACTIVE], m_x + 203, m_y + 288, 134, 136, 102, 44 );
                    //PLEAY
                    g.drawImage( (m_cursor == 2) ? m_img[IMG_CHIP_TITLE] : m_img[IMG_CHIP_TITLE_INACTIVE], m_x + 108, m_y + 426, 0, 180, 104, 40 );
                }
            	break;

            case MODE_MASK_PLAY:
                // The play screen is drawn by drawPlayMode, which tests the individual DRAW_ bits
                // itself.
                drawPlayMode();
            	break;

            case MODE_MASK_MENU:
                if( (m_drawFlag & DRAW_MENU) != 0 )
                {
                    drawBG( BG_TITLE );
                    //Menu
                    g.drawImage( m_img[IMG_CHIP_MENU], m_x + 99, m_y + 18, 0, 0, 122, 42 );
                    //Next
                    g.drawImage( (m_cursor == 0) ?  m_img[IMG_CHIP_MENU] : m_img[IMG_CHIP_MENU_INACTIVE], m_x + 24, m_y + 158, 0, 158, 118, 36 );
                    //Option
                    g.drawImage( (m_cursor == 1) ? m_img[IMG_CHIP_MENU] : m_img[IMG_CHIP_MENU_INACTIVE], m_x + 182, m_y + 158, 118, 158, 114, 36 );
                    //Restart
                    g.drawImage( (m_cursor == 2) ? m_img[IMG_CHIP_MENU] : m_img[IMG_CHIP_MENU_INACTIVE], m_x + 60, m_y + 286, 0, 194, 204,  36 );
                    //Back TO title
                    g.drawImage( (m_cursor == 3) ? m_img[IMG_CHIP_MENU] : m_img[IMG_CHIP_MENU_INACTIVE], m_x + 72, m_y + 426, 0, 230, 176, 32 );
                }
            	break;
            case MODE_MASK_RESULT:
                if( (m_drawFlag & DRAW_RESULT) != 0 )
                {
                    drawBG( BG_RESULT );
                    //Result Score

                    if( m_difficult != USER )
                    {
                        g.drawImage( m_img[IMG_CHARA], m_x + 53, m_y + 62 );

                        switch( m_result ){
                        case RESULT_WIN:
                            m_dealerLost.setPosition( m_x + 133, m_y + 102 );
                            m_dealerLostAnim.mainLoop( g, m_dealerLost );
                            break;
                        case RESULT_LOSE:
                        case RESULT_DRAW:
                            m_dealerWin.setPosition( m_x + 133, m_y + 102 );
                            m_dealerWinAnim.mainLoop( g, m_dealerWin );
                            break;

                        default:
                            break;
                        }
                    }

                    //WIN
                    switch( m_result ) {
                    // The message changes with m_result and with whether two people played, using
                    // separate source rectangles of the cut-in sheet.
                    case RESULT_WIN:
                        if( m_difficult != USER )
                        {
                            g.drawImage( m_img[IMG_CHIP_CUTIN], m_x + 58, m_y + 302, 0, 200, 200, 64 );
                        }
                        else
                        {
                            g.drawImage( m_img[IMG_CHIP_CUTIN], m_x + 58, m_y + 302, 0, 136, 200, 64 );
                        }
                        break;

                    case RESULT_LOSE:
                        if( m_difficult != USER )
                        {
                            g.drawImage( m_img[IMG_CHIP_CUTIN], m_x + 59, m_y + 291, 200, 200, 200, 100 );
                        }
                        else
                        {
                            g.drawImage( m_img[IMG_CHIP_CUTIN], m_x + 58, m_y + 302, 200, 136, 200, 64 );
                        }
                        break;
                    case RESULT_DRAW:
                        g.drawImage( m_img[IMG_CHIP_CUTIN], m_x + 84, m_y + 302, 302, 64,144, 64 );
                        break;
                    }
                }
            	break;

            default:
            	break;
        }

        // ダイアログ
        switch( m_dialogType & DLOG_TYPE_MASK )
        {
            case DLOG_TYPE_YESNO:
                drawYesNoDialog();
                break;

            default:
            	break;
        }

        // The overlay needs both the DRAW_FADE bit, which fade modes set every frame, and an
        // active fade type, which clearFade removes when the fade mode ends.
        if( ((m_drawFlag & DRAW_FADE) != 0) && (m_fadeType != INVALID_FADE) )
        {
            g.setColor( LibGraphics.getColorOfARGB( m_fadeAlpha, 0, 0, 0 ) );
            g.fillRect( 0, 0, getWidth(), getHeight() );
        }
    }
   
    /**
     * BG_RESULT stacks a second backdrop at y 310 and the end-of-round board image at y 327 on top
     * of the main backdrop.
     */
    private void drawBG(int type) {
        switch (type) {
            case BG_TITLE:
                //Gameの背景
                g.drawImage(m_img[IMG_TITLE_BG], m_x, m_y);
                break;
            case BG_RESULT:
                g.drawImage(m_img[IMG_BACK], m_x, m_y);
                g.drawImage(m_img[IMG_BACK2], m_x, m_y + 310);
                g.drawImage(m_img[IMG_BOARD_1_END], m_x, m_y + 327);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the play screen in layers: the cached board, the targeting cross, the status panel,
     * the cut-in for the current mode, then the computer's hand and the corner effect on top of
     * everything.
     */
    private void drawPlayMode()
    {
    	//drawMatchBoard
		if( (m_drawFlag & DRAW_BOARD) != 0 )
        {
			DrawBoardEX();
        }

		//Cross

		if( (m_drawFlag & DRAW_CROSS) != 0 )
        {

            drawTouching();
        }

        //drawStatus
		if( (m_drawFlag & DRAW_STATUS) != 0 )
        {
            // The status panel labels depend on whose turn it is (senko == ban) and on the mode:
            // 1P uses one pair of label rows, 2P and USER games use the other.
            g.drawImage( m_img[IMG_DAI], m_x, m_y + 320 );  //土台
            //MeNumber
            if( m_playMode == PLAY_MODE_1P ){
                if( senko == ban ){
                    g.drawImage( m_img[IMG_CHIP_GAME], 0,  324, 0, 226, 136, 44 );
                    g.drawImage( m_img[IMG_CHIP_GAME], 20,  330, 0, 18, 88, 32 );
                }else{
                    g.drawImage( m_img[IMG_CHIP_GAME], 0,  324, 0, 270, 136, 44 );
                    g.drawImage( m_img[IMG_CHIP_GAME], 20,  330, 0, 50, 88, 32 );
                }
            }
            else
            {
                if( senko == ban ){
                    g.drawImage( m_img[IMG_CHIP_GAME], 0,  324, 0, 226, 136, 44 );
                    g.drawImage( m_img[IMG_CHIP_GAME], 20,  330, 0, 82, 88, 32 );
                }else{
                    g.drawImage( m_img[IMG_CHIP_GAME], 0,  324, 0, 270, 136, 44 );
                    g.drawImage( m_img[IMG_CHIP_GAME], 20,  330, 0, 114, 88, 32 );
                }
            }

            //YouNumber
            if ( m_difficult == USER ) {
                if ( senko != ban ) {
                    g.drawImage( m_img[IMG_CHIP_GAME], 184, 324, 136, 226, 136, 44 );
                    g.drawImage( m_img[IMG_CHIP_GAME], 212, 330, 88, 82, 88, 32 );
                } else {
                    g.drawImage( m_img[IMG_CHIP_GAME], 184, 324, 136, 270, 136, 44 );
                    g.drawImage( m_img[IMG_CHIP_GAME], 212, 330, 88, 114, 88, 32 );
                }
            } else {
                if (senko != ban) {
                    g.drawImage( m_img[IMG_CHIP_GAME], 184, 324, 136, 226, 136, 44 );
                    g.drawImage( m_img[IMG_CHIP_GAME], 212, 330, 88, 18, 88, 32 );
                } else {
                    g.drawImage( m_img[IMG_CHIP_GAME], 184, 324, 136, 270, 136, 44 );
                    g.drawImage( m_img[IMG_CHIP_GAME], 212, 330, 88, 50, 88, 32 );
                }
            }

            // senko decides which side of the panel shows the first player's stone icon, so the
            // icons follow the turn order chosen in difficulty select.
            if (senko == 0) {
                g.drawImage( m_img[IMG_CHIP_GAME], 5, 375, 176, 18, 44, 54 );
                g.drawImage( m_img[IMG_CHIP_GAME], 197, 375, 220, 18, 44, 54 );
            } else {
                g.drawImage( m_img[IMG_CHIP_GAME], 197, 375, 176, 18, 44, 54 );
                g.drawImage( m_img[IMG_CHIP_GAME], 5, 375, 220, 18, 44, 54 );
            }

            // The counts are drawn as two digits from a strip of 34 px glyphs. Example: 37 takes
            // source x 102 (digit 3) and 238 (digit 7); 64 stones at most means two digits are
            // always enough.
            g.drawImage( m_img[IMG_CHIP_GAME], 52,  381, mynum / 10 * 34, 182, 34, 44 );
            g.drawImage( m_img[IMG_CHIP_GAME], 86,  381, mynum % 10 * 34, 182, 34, 44 );

            g.drawImage( m_img[IMG_CHIP_GAME], 244, 381, cmnum / 10 * 34, 182, 34, 44 );
            g.drawImage( m_img[IMG_CHIP_GAME], 278, 381, cmnum % 10 * 34, 182, 34, 44 );

            // The menu button lights up while the menu is opening, or while the key cursor sits on
            // row 8 below the board.
            g.drawImage( m_img[IMG_MENU], 202, 452, 0, ((m_mode == MODE_PLAY_MENU_WAIT) || (cur_y == 8) ) ? 18 : 0, 68, 18 );
		}

        switch( m_mode )
        {
            case MODE_PLAY_START_WAIT:
                if( (m_drawFlag & DRAW_START) != 0 )
                {
                    // DRAW_START is set only through DRAW_ALL, for example by clearFade when
                    // PLAY_WAIT ends, so the start cut-in is drawn when the jingle mode begins.
                    g.drawImage( m_img[IMG_CHIP_CUTIN], 81, 124, 0, 64, 158, 72 );
                }
            	break;
            case MODE_PLAY_ON_PIECE:
                {
                    DrawAnimPiece();
                }
                break;

            case MODE_PLAY_PASS:
            	if( (m_drawFlag & DRAW_PASS) != 0 )
            	{
                    g.drawImage( m_img[IMG_CHIP_CUTIN], 88, 129, 158, 64, 144, 64 );
            	}
            	break;

            case MODE_PLAY_END:
                if( (m_drawFlag & DRAW_ROUND_END) != 0 )
                {
                    g.drawImage( m_img[IMG_ROUND_END], 30, 113 );
                }
                break;

            default:
            	break;
        }

		// Drawn every play frame. At rest the hand is far off screen at y -470, or left with alpha
		// 0 by HandReturn.
		DrawHand();

        DrawEffect();



    }
    
    /**
     * Exit actions for the mode being left. m_nextMode already holds the destination, which
     * MODE_MENU_DONE_WAIT uses to tell a restart from a resume.
     */
    private void postMode()
    {
        switch( m_mode )
        {
            case MODE_TITLE_WAIT:
                clearFade();
                break;

            case MODE_OPTION:
            case MODE_OPTION_PLAYING:
                // Settings are written whenever an options screen is left, including the in-game
                // one.
                save();
                break;

            case MODE_PLAY_START_WAIT:
                // When the start jingle mode ends, the round's music always restarts from BGM1.
                // changeSound may replace it later based on the score.
                m_gameBGM = MLD_BGM1;
                playSound( MLD_BGM1 );
                break;

            case MODE_PLAY_MENU_WAIT:
            	playSound( MLD_MENU );
            	break;
                
            case MODE_PLAY_WAIT:
                clearFade();
            	break;

            case MODE_MENU_DONE_WAIT:

            	// A restart needs a fresh board and cleared touch cells. A resume replays the
            	// remembered in-game BGM, because the menu switched to the menu track.
            	switch( m_nextMode )
            	{
                	case MODE_PLAY_START_WAIT:
                        clearRound();
                        clearTouchValue();
                		break;

                	case MODE_PLAY_ACTIVE:
                        playSound( m_gameBGM );
                		clearTouchValue();
                		break;

                	default:
                		break;
            	}
            	break;
                
            case MODE_RESULT_WAIT:
                clearFade();
            	break;

            default:
            	break;
        }      
    }
    
    /**
     * Starts the BGM or sound effect for an MLD_ index, or stops both channels for MLD_STOP.
     * Nothing plays while sound is off or when the index is 20 or more; the index range decides
     * which library call plays it.
     */
    private void playSound(int type)
    {
        if( type == MLD_STOP )
        {
            stopSound();
        }
        else if( m_isSoundON && (type < MLD_MAX) ){
			// BGM1 to TITLE (0 to 6) go through playBgm, and BGM6 to START (7 to 12) through
			// playBgm3. Both are remembered for resume; indexes 13 to 19 play as sound effects.
			if( (MLD_BGM1 <= type) && (type <= MLD_TITLE) ){
                m_sound.playBgm( SOUND_RES_LIST[type] );
				m_currentBGM = type;
			}
			else if( (MLD_BGM6 <= type) && (type <= MLD_START) ){
                m_sound.playBgm3( SOUND_RES_LIST[type] );
				m_currentBGM = type;
			}
			else{
                m_sound.playSe( SOUND_RES_LIST[type] );
			}         
		}
    }
    
    private void stopSound()
    {
		m_sound.stopBgm();
		m_sound.stopSe();
    }
    
    /**
     * Writes the four settings in one editor and returns the result of commit.
     */
    private boolean save()
    {
        SharedPreferences prefs = ReversiMain.getCurrentActivity().getSharedPreferences( SP_NAME, Context.MODE_PRIVATE );
        SharedPreferences.Editor edit = prefs.edit();

        return edit.putInt( "volumeOffset", m_volumeOffset )
                .putFloat( "volume", m_volume )
                .putBoolean( "isSoundON", m_isSoundON )
                .putBoolean( "isNavigationON", m_isNavigationON )
                    .commit();
    }

    /**
     * Reads the settings with defaults of full volume (offset 196, volume 10.0), sound on and
     * navigation on, and applies the volume. A ClassCastException, raised when a key holds a
     * different type, is logged and turns into false, which makes initApp fail.
     */
    private boolean load()
    {
    	boolean ret = true;
        SharedPreferences prefs = ReversiMain.getCurrentActivity().getSharedPreferences( SP_NAME, Context.MODE_PRIVATE );

        try
        {
            m_volumeOffset = prefs.getInt( "volumeOffset", 196 );
            m_volume = prefs.getFloat( "volume", 10.0f );
        	m_isSoundON = prefs.getBoolean( "isSoundON", true );
            m_isNavigationON = prefs.getBoolean( "isNavigationON", true );
            m_sound.setVolume( m_volume );
        }
        catch( ClassCastException e )
        {
            Log.e( "Reversi", "ERR : " + e );
        	ret = false;
        }

    	return ret;
    }
    
    /**
     * Resets a round: the board, the turn and putf, the evaluation cells that scChk or difficulty
     * may have changed, the counts and the cursor. comBan is then set so the computer starts when
     * the human chose to move second.
     */
    private void clearRound()
    {
        putf = false;
        comBan = false; 
        ban = 0;

        for(int i=0; i <8; i++)
        {
            for (int j=0; j<8; j++)
            {
                pc[i][j] = 0;
            }
        }
    
        // The standard starting position: side 0's stones (value 1) at (4,3) and (3,4), side 1's
        // stones at (3,3) and (4,4), giving 2 each.
        pc[4][3] = pc[3][4] = 1 ;
        pc[3][3] = pc[4][4] = 2 ;

        // 評価表の角周辺値を戻す
        sctbl1[1][1] = sctbl1[6][6] = sctbl1[6][1] = sctbl1[1][6] = -50;
        // Puts back the X and C cell weights that scChk raises to 60 or 10 once a corner or an
        // edge run is owned in an earlier round.
        sctbl1[1][0] = sctbl1[0][1] = sctbl1[0][6] = sctbl1[1][7] = -20;
        sctbl1[6][0] = sctbl1[7][1] = sctbl1[6][7] = sctbl1[7][6] = -20;
    
        // 仕様参照<gsctbl1>
        gsctbl1[1][1] = gsctbl1[6][6] = gsctbl1[6][1] = gsctbl1[1][6] = -4;
        gsctbl1[1][0] = gsctbl1[0][1] = gsctbl1[0][6] = gsctbl1[1][7] = 0;
        gsctbl1[6][0] = gsctbl1[7][1] = gsctbl1[6][7] = gsctbl1[7][6] = 0;
    
        // On EASY, the cells two steps from each corner along the edges lose their +20, so the
        // computer values them no more than inner cells.
        if( EASY == m_difficult ){
            sctbl1[0][2] = sctbl1[2][0] = sctbl1[5][0] = sctbl1[0][5] = 0;
            sctbl1[7][2] = sctbl1[2][7] = sctbl1[5][7] = sctbl1[7][5] = 0;
        }else{
            sctbl1[0][2] = sctbl1[2][0] = sctbl1[5][0] = sctbl1[0][5] = 20;
            sctbl1[7][2] = sctbl1[2][7] = sctbl1[5][7] = sctbl1[7][5] = 20;
        }
        cmnum = 2;
        mynum = 2;
        old_y = 0;
        old_x = 0;
        cur_y = 0;
        cur_x = 0;

        // With the human moving second against the computer, the computer makes the first move
        // after the jingle.
        if( m_isInitialDealer == false && m_difficult != USER )
        {
            comBan = true;
        }
    }

    /**
     * Chooses the computer's move and leaves it in cur_x/cur_y. The return value is false when no
     * cell is legal. Each legal cell gets a score; every cell tied for the best score is kept in
     * best[], packed as x << 4 | y, and one is picked at random.
     */
    public boolean comThink() {
        int wk, max = -999;
        byte p = 0;

        Random rnd = new Random();
        
        int[] best = new int[10];

        // Adjusts the weight tables before scoring, because owning a corner makes the cells next
        // to it worth 60 instead of a penalty.
        scChk();

        for (int i=0; i<8; i++)
        {
            for (int j=0; j<8; j++)
            {
                int score = 0;

                cur_x = i;
                cur_y = j;
                
                // checkRev both tests legality and marks the stones this move would flip.
                // scoreChk, called next, reads those marks.
                if ( checkRev() != 0 ) {
                    // 難易度レベルの設定
                    if ( m_difficult > EASY )
                    {
                        // 着手可能個所が多いほど加点
                        // 着手可能個所の少ない個所を選出させる
                        score += scoreChk();
                    }
                    
                    // 石を配置する場所の重みを求める
                    score += sctbl1[i][j];
                    
                    if ( m_difficult > EASY )
                    {
                        // Above EASY, a move is penalised by 400 if sumiChk finds a reply that
                        // takes a corner (or flips every computer stone), and by 100 if henChk
                        // finds an exposed edge placement.
                        if ( sumiChk() ) score -= 400; //隅山判定
                        if ( henChk() ) score -= 100; //辺山判定
                    }
                    
                    score += pscore;
                    
                    // A strictly higher score empties the tie list by resetting p; an equal score
                    // is appended. max starts at -999 so the first legal cell always qualifies.
                    if ( max <= score ) {
                        if ( max != score ) p = 0;
                        max = score;
                        best[p] = 0;
                        // Packs the cell into one int. Example: (5, 3) becomes 5 << 4 + 3 = 83,
                        // and the decode below gives 83 >> 4 = 5 and 83 & 0xf = 3.
                        best[p] += i << 4;
                        best[p++] += j;
                    }
                }
            }
        }

        boolean found = false;
        if (p != 0) {
            // Masking off the sign bit makes the remainder a valid index from 0 to p - 1.
            wk = ( rnd.nextInt() & 0x7fffffff ) % p;
            cur_x = best[wk] >> 4;
            cur_y = best[wk] & 0xf;
            found = true;
        }
        
        return found;
    }

    /**
     * Scores how open the stones marked by the last checkRev call would be. sc counts the empty
     * neighbours of each marked stone, and sc2 adds that stone's gsctbl1 weight once per empty
     * neighbour. The penalty on sc then depends on how full the board is.
     */
    private int scoreChk() {
        int sc = 0, sc2 = 0;

        for (int i=0; i<8; i++)
        {
            for (int j=0; j<8; j++)
            {
                // Only stones carrying the flip mark (0x10) are examined. Neighbours are compared
                // after masking with 0xf so that marked neighbours still count as occupied.
                if ((pc[i][j] & 0x10) != 0)
                {
                    if ((j != 0) && ((pc[i][j-1] & 0xf) == 0))
                    {
                        sc++;
                        sc2 += gsctbl1[i][j];
                    }
                    if ((i != 7) && (j != 0) && ((pc[i+1][j-1] & 0xf) == 0))
                    {
                        sc++;
                        sc2 += gsctbl1[i][j];
                    }
                    if ((i != 7) && ((pc[i+1][j] & 0xf)== 0))
                    {
                        sc++;
                        sc2 += gsctbl1[i][j];
                    }
                    if ((i != 7) && (j != 7) && ((pc[i+1][j+1] & 0xf)== 0))
                    {
                        sc++;
                        sc2 += gsctbl1[i][j];
                    }
                    if ((j != 7) && ((pc[i][j+1] & 0xf)  == 0))
                    {
                        sc++;
                        sc2 += gsctbl1[i][j];
                    }
                    if ((i != 0) && (j != 7) && ((pc[i-1][j+1] & 0xf)  == 0))
                    {
                        sc++;
                        sc2 += gsctbl1[i][j];
                    }
                    if ((i != 0) && ((pc[i-1][j] & 0xf) == 0))
                    {
                        sc++;
                        sc2 += gsctbl1[i][j];
                    }
                    if ((i != 0) && (j != 0) && ((pc[i-1][j-1] & 0xf)  == 0))
                    {
                        sc++;
                        sc2 += gsctbl1[i][j];
                    }
                }
            }
        }

        // Example: one marked stone with 3 empty neighbours and weight -2 gives sc 3 and sc2 -6.
        // With 20 stones on the board this becomes -6 - 9 = -15; at 60 or more stones the result
        // is -(-6) - 3 = 3.
        if (( mynum + cmnum ) < 10 ) sc2 -= sc * 4; //最初は開放度を高くし
        else if (( mynum + cmnum ) < 40 ) sc2 -= sc * 3;
        else if (( mynum + cmnum ) < 60 ) sc2 -= sc * 2;
        else sc2 = -sc2 - sc; //後半は開放度を低くする
        return sc2;
    }
    
    /**
     * True when the side in ban has no legal cell anywhere. It probes every cell through
     * cur_x/cur_y and restores them on both exits; the flip marks left behind are those of the
     * last cell probed.
     */
    private boolean passChk() {
        int bak_x;
        int bak_y;

        bak_x = cur_x; bak_y = cur_y;
        for (cur_x=0; cur_x<8; cur_x++)
        {
            for (cur_y=0; cur_y<8; cur_y++)
            {
                if (checkRev() > 0 ) {
                    cur_x = bak_x; cur_y = bak_y;
                    return false;
                }
            }
        }
        cur_x = bak_x; cur_y = bak_y;
        return true;
    }
    
    /**
     * True when the probed edge cell (not a corner) has an opponent stone on one side along the
     * edge and the mover's own stone or an empty cell on the other. comThink subtracts 100 for
     * such a cell.
     */
    private boolean henChk() {
        int p, cb;

        // p is the opponent's stone value and cb the mover's, both found from ban the same way as
        // everywhere else: stone = side + 1.
        p = (1 - ban) + 1;
        cb = ban + 1;

        if (cur_y == 0 && cur_x > 0 && cur_x < 7 && ((pc[cur_x-1][cur_y] == p && (pc[cur_x+1][cur_y] == cb || pc[cur_x+1][cur_y] == 0)) || ((pc[cur_x-1][cur_y] == cb || pc[cur_x-1][cur_y] == 0) && pc[cur_x+1][cur_y] == p)))
            return true;
        if (cur_y == 7 && cur_x > 0 && cur_x < 7 && ((pc[cur_x-1][cur_y] == p && (pc[cur_x+1][cur_y] == cb || pc[cur_x+1][cur_y] == 0)) || ((pc[cur_x-1][cur_y] == cb || pc[cur_x-1][cur_y] == 0) && pc[cur_x+1][cur_y] == p)))
            return true;
        if (cur_x == 0 && cur_y > 0 && cur_y < 7 && ((pc[cur_x][cur_y-1] == p && (pc[cur_x][cur_y+1] == cb || pc[cur_x][cur_y+1] == 0)) || ((pc[cur_x][cur_y-1] == cb || pc[cur_x][cur_y-1] == 0) && pc[cur_x][cur_y+1] == p)))
            return true;
        if (cur_x == 7 && cur_y > 0 && cur_y < 7 && ((pc[cur_x][cur_y-1] == p && (pc[cur_x][cur_y+1] == cb || pc[cur_x][cur_y+1] == 0)) || ((pc[cur_x][cur_y-1] == cb || pc[cur_x][cur_y-1] == 0) && pc[cur_x][cur_y+1] == p)))
            return true;
        return false;
    }
    
    /**
     * Plays the candidate move on pc, switches sides, and reports whether the opponent could then
     * take any corner, or play a reply whose flip count equals cmnum + stone. On HARD it also sets
     * pscore from the opponent's best reply. It then restores pc, ban and the cursor.
     */
    private boolean sumiChk() {
        int i, j, scForSumi, stone;
        int bak_x, bak_y;
        boolean scRet;

        bak_x = cur_x; bak_y = cur_y; stone = 1;
        scRet = false;

        for (i=0; i<8; i++)
        {
            for (j=0; j<8; j++)
            {
                pc_bak[i][j] = pc[i][j];
            }
        }
        
        // checkRev marks the stones the candidate flips, and the placed stone is written over the
        // empty cell.
        checkRev(); pc[cur_x][cur_y] = ban + 1;
        //== ↓ 一時配列上のpcの石をひっくり返す
        for (i=0; i<8; i++)
        {
            for (j=0; j<8; j++)
            {
                if ((pc[i][j] & 0x10) != 0 )
                {
                    // Clearing the mark and computing 3 - value swaps 1 and 2, flipping each
                    // marked stone. stone ends as 1 + the number flipped, which is the mover's
                    // gain from this move.
                    pc[i][j] &= 0xf;
                    pc[i][j] = 3 - pc[i][j];
                    stone++;
                }
            }
        }
        // The corner and reply probes below now run for the opponent, because checkRev uses ban.
        ban = 1 - ban; // 自分の相手をチェック
        cur_x = 0; cur_y = 0;

        if (checkRev() > 0 ) {
            scRet = true;
        }

        cur_x = 0; cur_y = 7;

        if (checkRev() > 0 ) {
            scRet = true;
        }

        cur_x = 7; cur_y = 0;

        if (checkRev() > 0 ) {
            scRet = true;
        }

        cur_x = 7; cur_y = 7;

        if (checkRev() > 0 ) {
            scRet = true;
        }
        
        for (i=0; i<8; i++)
        {
            for (j=0; j<8; j++)
            {
                cur_x = i; cur_y = j;
                // cmnum + stone is the computer's count after the trial move, since cmnum counts
                // the side other than senko, which is the computer's side in 1P play.
                if (checkRev() == cmnum + stone) {
                    scRet = true;
                }
            }
        }
        
        int min = 999;
        if (m_difficult == HARD)
        {
            // Only past 10 stones: for each opponent reply, scoreChk judges the openness its flips
            // would create. The lowest value, halved, becomes pscore.
            if ( 10 < (mynum + cmnum) )
            {
                for (i=0; i<8; i++)
                {
                    for (j=0; j<8; j++)
                    {
                        cur_x = i; cur_y = j;
                        if ( checkRev() != 0 )
                        {
                            scForSumi = scoreChk();
                            if (scForSumi < min) {
                                min = scForSumi;
                            }
                        }
                    }

                }

                // Integer division truncates toward zero. Example: a minimum of -31 gives a pscore
                // of -15.
                pscore = min / 2;
            }
            else{
                pscore = 0;
            }
        }
        
        // Puts back the board copied before the trial move, undoing the placed stone and the
        // flips.
        for (i=0; i<8; i++)
        {
            for (j=0; j<8; j++)
            {
                pc[i][j] = pc_bak[i][j];
            }
        }
        
        //== ↑ 一時配列上のpcの石をひっくり返す

        ban = 1 - ban;
        cur_x = bak_x; cur_y = bak_y;
        return scRet;
    }
        
    /**
     * Raises the X and C cells next to each corner owned by the side to move to 60 in both tables,
     * since they are no longer a risk there. A full run of four middle cells on an edge lifts that
     * edge's C cells to 10. clearRound undoes these changes for the next round.
     */
    public void scChk() {
        if (pc[0][0] == ban+1) {
            sctbl1[1][1] = sctbl1[0][1] = sctbl1[1][0] = 60;

            gsctbl1[1][1] = gsctbl1[0][1] = gsctbl1[1][0] = 60;
        }

        if (pc[0][7] == ban+1) {
            sctbl1[1][6] = sctbl1[0][6] = sctbl1[1][7] = 60;

            gsctbl1[1][6] = gsctbl1[0][6] = gsctbl1[1][7] = 60;
        }

        if (pc[7][0] == ban+1) {
            sctbl1[6][1] = sctbl1[7][1] = sctbl1[6][0] = 60;

            gsctbl1[6][1] = gsctbl1[7][1] = gsctbl1[6][0] = 60;
        }

        if (pc[7][7] == ban+1) {

            sctbl1[6][6] = sctbl1[6][7] = sctbl1[7][6] = 60;

            gsctbl1[6][6] = gsctbl1[6][7] = gsctbl1[7][6] = 60;
        }

        // Cells (2..5, 0) form the middle of the y = 0 edge. Owning all four makes the cells at x
        // 1 and x 6 of that edge worth 10.
        if (pc[2][0] == ban+1 && pc[3][0] == ban+1 && pc[4][0] == ban+1 && pc[5][0] == ban+1) {
            sctbl1[6][0] = sctbl1[1][0] = 10;
        }

        if (pc[2][7] == ban+1 && pc[3][7] == ban+1 && pc[4][7] == ban+1 && pc[5][7] == ban+1) {
            sctbl1[6][7] = sctbl1[1][7] = 10;
        }

        if (pc[0][2] == ban+1 && pc[0][3] == ban+1 && pc[0][4] == ban+1 && pc[0][5] == ban+1) {
            sctbl1[0][6] = sctbl1[0][1] = 10;
        }

        if (pc[7][2] == ban+1 && pc[7][3] == ban+1 && pc[7][4] == ban+1 && pc[7][5] == ban+1) {
            sctbl1[7][6] = sctbl1[7][1] = 10;
        }
    }

    /**
     * Moves the cursor to a given cell (used for touch input) and sets putf when that cell is
     * legal. Values outside 0..7 wrap to the opposite edge.
     */
    private void curMove(int x, int y)
    {
    	putf = false;
    	
        playSound( MLD_CUR );
        old_x = cur_x;  old_y = cur_y;

        cur_x = x;
        if (cur_x < 0) cur_x = 7;
        if (7 < cur_x) cur_x = 0;

        cur_y = y;
        if (cur_y < 0) cur_y = 7;
        if (7 < cur_y) cur_y = 0;

        if( checkRev()> 0)
        {
			putf = true;
        }
    }
    
    /**
     * Moves the cursor by a step from the keys. x wraps within 0..7; y wraps within 0..8, where
     * row 8 stands for the menu button under the board and is never probed for a move.
     */
    private void curMoveKey(int mX, int mY)
    {
    	putf = false;
        playSound( MLD_CUR );
        old_x = cur_x;  old_y = cur_y;

        cur_x += mX;
        if (cur_x < 0) cur_x = 7;
        if (7 < cur_x) cur_x = 0;

        cur_y += mY;
        // Example: pressing down on row 7 gives 8, the menu row; pressing down again gives 9,
        // which wraps to 0.
        if (cur_y < 0) cur_y = 8;
        if (8 < cur_y) cur_y = 0;

        if (cur_y != 8)
        {
            if( checkRev()> 0){
	        	putf = true;
	        }
        }
    }
        
    // 指定方向に反す石があるかをチェックする
    private int chkLine(int dirX, int dirY)
    {
        // Walks from the probe cell in one direction while cells are occupied. On reaching a stone
        // of the side to move, it marks every stone in between with 0x10 and returns how many
        // there are; an empty cell or the board edge returns 0.
        int nx = 0, ny = 0, n, i, j;

        for (i = cur_x + dirX, j = cur_y + dirY; i >= 0 && i < 8 && j >= 0  && j < 8 && pc[i][j] != 0; i += dirX, j += dirY) {
            if (pc[i][j] == ban + 1) {
                // Marks the stones between the probe cell and the closing stone. Example: probing
                // from (2,3) toward +x with opponent stones at (3,3) and (4,3) and the mover's
                // stone at (5,3) marks two stones and returns 2.
                for (n = 0, nx = cur_x + dirX, ny = cur_y + dirY; i != nx || j != ny; nx += dirX, ny += dirY) {
                    pc[nx][ny] |= 0x10;
                    n++;
                }
                return n;
            }
        }
        return 0;
    }

    /**
     * Counts the same way as the marking version but compares masked values and writes nothing.
     * Callers such as DrawBoardEX's hint pass can therefore probe any cell without disturbing the
     * marks onPiece needs.
     */
    private int chkLine(int x, int y, int dirX, int dirY)
    {
        int nx = 0, ny = 0, n, i, j;

        for (i = x + dirX, j = y + dirY; i >= 0 && i < 8 && j >= 0  && j < 8 && (pc[i][j] & 0xf) != 0; i += dirX, j += dirY) {
            if ((pc[i][j] & 0xf) == ban + 1) {
                for (n = 0, nx = x + dirX, ny = y + dirY; i != nx || j != ny; nx += dirX, ny += dirY) {
                    n++;
                }
                return n;
            }
        }
        return 0;
    }

    // 石裏返しチェック
    private int checkRev()
    {
        // Counts the stones a move at cur_x/cur_y would flip for the side in ban, marking them.
        // Clearing every mark first means only this probe's marks remain, and an occupied cell
        // returns 0 with no marks at all.
        int i, j, n = 0;
        for (i = 0; i < 8; i++) {
            for (j = 0; j < 8; j++) {
                pc[i][j] &= 0xf;
            }
        }

        if (pc[cur_x][cur_y] != 0) {
            return 0;
        }

        for (i = 0; i < mDir.length >> 1; i++ )
        {
            n += chkLine(mDir[i * 2], mDir[i * 2 + 1]);
        }

        return n;
    }

    /**
     * Same count as checkRev for an arbitrary cell, through the non-marking chkLine. Masking with
     * 0xf lets it run while marks from another probe are present.
     */
    private int checkRev(int pX, int pY)
    {
        int i, n = 0;
        
        if ((pc[pX][pY] & 0xf) != 0) return 0;
        
        for (i = 0; i < mDir.length >> 1; i++)
        {
            n += chkLine(pX, pY, mDir[i * 2], mDir[i * 2 + 1]);
        }
        
        return n;
    }
    
    /**
     * Maps a screen point to a board cell. Points outside the 358x340 area give -1; inside it, 38
     * px cells start at x = y = 8 and the result is clamped to 0..7. Example: x 200 becomes (200 -
     * 8) / 38 = 5; x 320 gives 8, which is clamped to 7.
     */
    private void convertPos2Index(int x, int y)
    {
        if( isHitBoard( x, y, 0, 0, 358, 340 ) == false )
        {
            mConvTempX = -1;
            mConvTempY = -1;
        }
        else
        {
            mConvTempX = (x - 8) / 38;
            mConvTempY = (y - 8) / 38;

            mConvTempX = Math.min(Math.max(mConvTempX, 0), 7);
            mConvTempY = Math.min(Math.max(mConvTempY, 0), 7);
        }
    }

    /**
     * The rectangle is half-open: bx and by are included, bx + bw and by + bh are not.
     */
    private boolean isHitBoard( int x, int y, int bx, int by, int bw, int bh )
    {
        boolean isHit = true;

        isHit = isHit & ( x >= bx );
        isHit = isHit & ( x <  bx + bw );

        isHit = isHit & ( y >= by );
        isHit = isHit & ( y <  by + bh );

        return isHit;
    }

    /**
     * These three tests only check that both board indexes are valid, that is, not -1.
     */
    private boolean isTouchBoard()
    {
        boolean isHit = true;

        isHit = isHit & (mConvTouchX >= 0);
        isHit = isHit & (mConvTouchY >= 0);

        return isHit;
    }

    private boolean isFlickBoard()
    {
        boolean isHit = true;

        isHit = isHit & (mConvFlickX >= 0);
        isHit = isHit & (mConvFlickY >= 0);

        return isHit;
    }

    private boolean isReleaseBoard()
    {
        boolean isHit = true;

        isHit = isHit & (mConvReleaseX >= 0);
        isHit = isHit & (mConvReleaseY >= 0);

        return isHit;
    }

    /**
     * Sets every converted board cell to -1, which the board tests read as "off the board".
     */
    private void clearTouchValue()
    {
         mConvTempX = -1;       //座標変換テンポXメモ
         mConvTempY = -1;       //座標変換テンポYメモ
                                
         mConvTouchX = -1;      //座標変換タッチX
         mConvTouchY = -1;      //座標変換タッチY
         mConvFlickX = -1;      //座標変換指ずれX
         mConvFlickY = -1;      //座標変換指ずれY
         mConvReleaseX = -1;    //座標変換リリースX
         mConvReleaseY = -1;    //座標変換リリースY
    }

    /**
     * Highlights the targeted cell with a translucent red band 304 px wide across its row and one
     * 304 px tall down its column. It then draws a preview stone in the mover's colour, using the
     * flick position when there is one and the held touch otherwise.
     */
    private void drawTouching() {
        int px = mConvTouchX;
        int py = mConvTouchY;
        int offset;

        if( isFlickBoard() )
        {
            px = mConvFlickX;
            py = mConvFlickY;
        }

        // 縦を赤塗り
        g.setColor( LibGraphics.getColorOfARGB( 96, 128, 0, 0 ) );
        g.fillRect( 9, py * 38 + 9, 38 * 8, 38 );

        // 横を赤塗り
        g.fillRect( px * 38 + 9, 9, 38, 38 * 8 );

        // Picks the preview stone's colour. In 1P it follows senko; in two-player games it follows
        // whether the mover is senko's side. Source x 144 and 0 are the two colours.
        offset = ( (senko == 1 && m_difficult != USER) || (senko != ban && m_difficult == USER) ) ? 48 * 3 : 0;
        g.drawImage( m_img[IMG_CHIP_GAME], px * 38 + 9, py * 38 + 9, offset, 146, 36, 36 );

        g.setColor( BG_COLOR );
    }

    /**
     * Places the stone for the side in ban at the cursor, copies the marked flips into pc_anim for
     * AnimPiece, shows the corner effect on corner cells, plays a sound and credits the placed
     * stone to the mover's count. Flipped stones change count only as they flip in AnimPiece.
     */
    private void onPiece()
    {
        // Probes again so the 0x10 marks are exactly this move's flips, whatever probes ran since
        // the move was chosen.
        checkRev();
        pc[cur_x][cur_y] = ban + 1;

        for( int i=0; i<pc_anim.length; i++ )
        {
            for( int j=0; j<pc_anim[0].length; j++ )
            {
                if( (pc[i][j] & 0x10) == 0 )
                {
                    pc_anim[i][j] = 0;
                }
                else
                {
                    pc_anim[i][j] = 1;
                }
            }
        }

        SetEffect();

        if( ((cur_x == 0) || (cur_x == 7)) && ((cur_y == 0) || (cur_y == 7)) )
        {
            playSound( MLD_SE_05 );
        }
        else
        {
            playSound( MLD_PUT );
        }

        // The placed stone goes to cmnum when the mover is not senko's side; the flips inside
        // AnimPiece follow the same rule.
        if( senko != ban )
        {
            cmnum++;
        }
        else
        {
            mynum++;
        }

        mUpdateFlag = true;
        m_drawFlag |= DRAW_STATUS;
        putf = false;
    }

    /**
     * The round ends when all 64 cells are filled or either side has no stones left. The case
     * where neither side can move is handled by MODE_PLAY_PASS.
     */
    private boolean isRoundEnd()
    {
        return ((mynum + cmnum) == 64) || (mynum == 0) || (cmnum == 0) ;
    }

    /**
     * Judged from mynum's side, which is the human in 1P play.
     */
    private int calcResult()
    {
        return (mynum > cmnum) ? RESULT_WIN : ( (mynum == cmnum) ? RESULT_DRAW : RESULT_LOSE ) ;
    }

    /**
     * Advances the flip animation one frame. Each pending stone at distance j from the placed one
     * flips when mAnimCount reaches 4j + 4, updating pc and both counts. It returns true, and
     * resets the counter, once mAnimCount passes maxTime + 20.
     */
    private boolean AnimPiece() //完了時にtrue
    {
        int i, j, maxTime = 0;
        boolean retval = false;


        mAnimCount++;

        m_drawFlag |= (DRAW_BOARD );

        for( i=0; i < (mDir.length >> 1); i++ )
        {
            for( j=1; j<8; j++ )
            {
                int x = cur_x + mDir[i * 2] * j;
                int y = cur_y + mDir[i * 2 + 1] * j;

                if( x < 0 || y < 0 || x >= 8 || y >= 8 )
                {
                    break;
                }

                if( pc_anim[x][y] != 0 )
                {
                    // maxTime counts only stones still pending, so once every flip is done the end
                    // test becomes mAnimCount > 20. Example: flips at distances 1 and 3 happen on
                    // frames 8 and 16, and the method returns true on frame 21.
                    maxTime = Math.max( (j + 1) * 5, maxTime );
                    if( mAnimCount - j * 4 == 1  || mAnimCount - j * 4 == 2 )
                    {
                    }
                    else if( mAnimCount - j * 4 == 4 )
                    {
                        // The count moves from the side that lost the stone to the side that
                        // flipped it, matching the rule onPiece uses for the placed stone.
                        if( senko != ban )
                        {
                            mynum--;
                            cmnum++;
                        }
                        else
                        {
                            mynum++;
                            cmnum--;
                        }

                        //<STONE>再描画を促す
                        m_drawFlag |= DRAW_STATUS;
                        pc_anim[x][y] = 0;
                        // Masks before comparing because the stone may still carry the flip mark.
                        // Writing 1 or 2 replaces it and clears the mark.
                        if( (pc[  x][  y] & 0xf ) == 1)
                        {
                            pc[  x][  y] =2;
                        }
                        else
                        {
                            pc[  x][  y] =1;
                        }

                        mUpdateFlag = true;
                        playSound( MLD_REV );
                    }
                }
            }
        }

        if( mAnimCount > ( maxTime + 20 ) )
        {
            mAnimCount = 0;
            retval = true;
        }


         return retval;
    }

    /**
     * Draws one stone at its cell with a turn phase clamped to 0..4. The sprite column comes from
     * the phase (mirrored for colour 2), and the stone is lifted by (2 - |2 - phase|) * 8 pixels:
     * 0, 8, 16, 8, 0 for phases 0 to 4.
     */
    private void DrawPiece( LibGraphics graphics, int x, int y, int anim )
    {
        int turn;

        turn = Math.min( Math.max( anim, 0 ), 4 );
        if( (pc[x][y] & 0xf) == 1 )
        {
            graphics.drawImage( m_img[IMG_CHIP_GAME], x * 38 + 9, y * 38 + 9 - ( 2 - Math.abs( 2 - turn ) ) * 8, turn * 36, 146, 36, 36 );
        }
        else if( (pc[x][y] & 0xf) == 2 )
        {
            graphics.drawImage( m_img[IMG_CHIP_GAME], x * 38 + 9, y * 38 + 9 - ( 2 - Math.abs( 2 - turn ) ) * 8, ( 4 - turn ) * 36, 146, 36, 36 );
        }
    }

    /**
     * Draws only the stones still pending, with phase mAnimCount - 4j. Stones whose frame has not
     * come yet get a negative phase, which DrawPiece clamps to 0.
     */
    private void DrawAnimPiece()
    {
        int i, j;

        for( i=0; i< (mDir.length >> 1); i++ )
        {
            for( j = 1; j < 8; j++ )
            {
                int x = cur_x + mDir[i * 2] * j;
                int y = cur_y + mDir[i * 2 + 1] * j;

                if( x < 0 || y < 0 || x >= 8 || y >= 8 )
                {
                    break;
                }

                if( pc_anim[x][y] != 0 )
                {
                    DrawPiece( g, x, y, mAnimCount - j * 4 );
                }
            }
        }
    }

    /**
     * Rebuilds the offscreen board only when mUpdateFlag is set: stones, placement hints and the
     * key cursor. It then draws the cache to the screen and clears the flag; otherwise it just
     * draws the cache.
     */
    private void DrawBoardEX()
    {
        int i, j;

        if( mUpdateFlag  )
        {
            LibGraphics gr = new LibGraphics( mBoardImage );

            gr.drawImage( m_img[IMG_BOARD_1], 0, 0 );

            for( i=0; i<8; i++ )
            {
                for( j=0; j<8; j++ )
                {
                    // During ON_PIECE, stones that are still animating are left out of the cache,
                    // because DrawAnimPiece draws them on top in every frame.
                    if( ((pc[i][j] & 0xf) != 0) && ( (pc_anim[i][j] == 0) || (m_mode != MODE_PLAY_ON_PIECE ) ) )
                    {
                        DrawPiece( gr, i, j, 0 );
                    }
                }
            }

            // Hints are shown only with navigation on and while waiting for human input, in
            // two-player games or on the human's turn in 1P.
            if( m_isNavigationON && (m_mode == MODE_PLAY_ACTIVE) )
            {
                // 置ける場所を表示
                if( (m_difficult == USER) || (m_difficult != USER) && (ban == senko) )
                {
                    gr.setColor( LibGraphics.getColorOfARGB( 96, 0, 182, 255 ) );

                    for( i=0; i<8; i++ )
                    {
                        for( j=0; j<8; j++ )
                        {
                            // Uses the non-marking probe so drawing hints cannot change the flip
                            // marks that a later move depends on.
                            if( checkRev( i, j ) > 0 ) {
                                gr.fillRect( i * 38 + 8, j * 38 + 8, 38, 38 );
                            }
                        }
                    }

                    gr.setColor( BG_COLOR );
                }
            }

            if( m_mode == MODE_PLAY_ACTIVE )
            {
                // Row 8 is the menu row below the board, so no cell cursor is drawn there.
                if (cur_y < 8) {
                    gr.drawImage( m_img[IMG_CHIP_GAME], cur_x * 38 + 9, cur_y * 38 + 9, 5 * 36, 146, 36, 36 );
                }
            }

            g.drawImage( mBoardImage, 0, 0 );

            mUpdateFlag = false;
        }
        else
        {
            g.drawImage( mBoardImage, 0, 0 );
        }
    }

    /**
     * Changes the game music by score once the board is at least half full. A lead of 10 or more
     * selects BGM3, a deficit of 10 or more BGM4, and anything closer BGM2. It plays only when the
     * choice changes, and only in two-player games or on the human's turn.
     */
    private void changeSound() {
        if ((m_difficult == USER) || (senko == ban)) {
            int mnum = mynum;
            int ynum = cmnum;
            // In two-player games the counts are swapped when the mover is not senko's side, so
            // the lead is measured for whoever moves now.
            if ((m_difficult == USER) && (((ban + senko) % 2) == 1)) {
                mnum = cmnum;
                ynum = mynum;
            }

            // コマ数が半分を超えたらBGM変更
            if (mnum + ynum >= 32) {
                // Example: 25 against 12 is 37 stones, past 32, with a lead of 13, so BGM3 starts
                // unless it is already the game BGM.
                if (mnum - ynum >= 10 ) {
                    if (m_gameBGM != MLD_BGM3) {
                        m_gameBGM = MLD_BGM3;
                        playSound(MLD_BGM3);
                    }
                }
                else if (ynum - mnum >= 10) {
                    if (m_gameBGM != MLD_BGM4) {
                        m_gameBGM = MLD_BGM4;
                        playSound(MLD_BGM4);
                    }
                }
                else {
                    if( m_gameBGM != MLD_BGM2 )
                    {
                        m_gameBGM = MLD_BGM2;
                        playSound( MLD_BGM2 );
                    }
                }
            }
        }
    }

    /**
     * Opens a dialog with No highlighted and the touch wait cleared. closeDialog runs first so the
     * screen under the new dialog is fully repainted.
     */
    private void openDialog( int dialogType )
    {
        closeDialog();

        m_dialogType = dialogType;
        m_drawFlag |= DRAW_DIALOG;
        m_isDialogYes = false;
        m_isWaitDialog = false;
    }

    /**
     * Clears the dialog and requests a full redraw, so the screen beneath is painted again without
     * the window.
     */
    private void closeDialog()
    {
        m_dialogType = INVALID_DLOG;
        m_drawFlag = DRAW_ALL;
    }

    /**
     * Draws the window, the Yes and No buttons with the current choice lit, and the message image
     * chosen by the dialog number.
     */
    private void drawYesNoDialog()
    {
        g.drawImage( m_img[IMG_WINDOW_DIALOG], m_x, m_y + 162 );

        g.drawImage( m_isDialogYes ? m_img[IMG_CHIP_MENU] : m_img[IMG_CHIP_MENU_INACTIVE],
                     m_x + 30, m_y + 162 + 103, 358, 74, 72, 44 );
        g.drawImage( !m_isDialogYes ? m_img[IMG_CHIP_MENU] : m_img[IMG_CHIP_MENU_INACTIVE],
                     m_x + 221, m_y + 162 + 103, 358, 118, 66, 44 );

        switch( m_dialogType )
        {
            case DLOG_ASK_TITLE:
                g.drawImage( m_img[IMG_DLOG_BACK], m_x + 66, m_y + 162 + 31 );
                break;

            case DLOG_ASK_QUIT:
                g.drawImage( m_img[IMG_DLOG_QUIT], m_x + 66, m_y + 162 +31 );
                break;

            case DLOG_ASK_RESTART:
                g.drawImage( m_img[IMG_DLOG_RESTART], m_x + 66, m_y + 31 + 162 );
                break;

            default:
                break;
        }
    }

    /**
     * Left and right switch between Yes and No. Centre applies the choice at once: Yes on "title"
     * fades to the title, Yes on "quit" fades out of the game, Yes on "restart" goes through
     * MENU_DONE_WAIT with cursor 2; No returns to the screen the dialog came from.
     */
    private void handleKeyDialog()
    {
        if( m_dialogType != INVALID_DLOG )
        {
            // 左右で選択切り替え
            if( (((m_dialogType & DLOG_TYPE_YESNO) != 0) ) &&
                (m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_LEFT ) ||
                 m_track.pressTrackKey( LibTrackballToKey.KEYCODE_DPAD_RIGHT ) ||
                 m_key.trgKey( KeyEvent.KEYCODE_DPAD_LEFT ) ||
                 m_key.trgKey( KeyEvent.KEYCODE_DPAD_RIGHT )))
            {
                m_isDialogYes = !m_isDialogYes;
                m_drawFlag |= DRAW_DIALOG;
                playSound( MLD_CUR );
            }
            else if( m_key.trgKey( KeyEvent.KEYCODE_DPAD_CENTER ) )
            {
                int nextMode = m_mode;
                switch( m_dialogType )
                {
                    case DLOG_ASK_TITLE:
                        if( m_isDialogYes )
                            nextMode = MODE_MENU_TO_TITLE_WAIT;
                        else
                            nextMode = MODE_MENU;
                        break;

                    case DLOG_ASK_QUIT:
                        if( m_isDialogYes )
                            nextMode = MODE_TITLE_TO_QUIT_WAIT;
                        else
                            nextMode = MODE_TITLE;
                        break;

                    case DLOG_ASK_RESTART:
                        if( m_isDialogYes )
                            nextMode = MODE_MENU_DONE_WAIT;
                        else
                            nextMode = MODE_MENU;
                        break;

                    default:
                        break;
                }
                playSound( MLD_DECIDE );

                closeDialog();
                nextMode( nextMode );
            }
        }
    }

    /**
     * Records a tapped Yes or No and sets a 300 ms deadline. idling applies the choice once the
     * deadline passes, and further taps are ignored until then.
     */
    private void handleTouchDialog()
    {
        if( (m_dialogType != INVALID_DLOG) && (m_isWaitDialog == false) )
        {
            if( m_touch.touchCheckSquare( m_x + 26, m_y + 162 + 99, 80, 52 ) )
            {
                m_isDialogYes = true;
                m_isWaitDialog = true;
            }
            else if( m_touch.touchCheckSquare( m_x + 217, m_y + 162 + 99, 74, 52 ) )
            {
                m_isDialogYes = false;
                m_isWaitDialog = true;
            }

            if( m_isWaitDialog )
            {
                m_waitTimer = System.currentTimeMillis() + 300;

                m_drawFlag |= DRAW_DIALOG;
                playSound( MLD_DECIDE );
            }
        }
    }

    /**
     * While the hand is away from its start and still visible, it moves back at 1.2 times its
     * outward speed and loses 60 alpha per frame. Example: alpha 255 drops through 195, 135, 75
     * and 15 to 0 in five frames, and movement stops wherever the hand is at that point.
     */
    public void HandReturn()
    {

        //処理しなくていいならさせない
        if( (mHandpos_x != INIT_HAND_POS_X) || (mHandpos_y != INIT_HAND_POS_Y) )
        {
            if( mAlpha != 0 )
            {
                m_drawFlag |= DRAW_ALL;

                mAlpha = Math.max( mAlpha - 60 , 0 );
                // Compound assignment with a float truncates back to int. Example: a speed of 5
                // moves the hand 6 px per frame.
                mHandpos_x -= mHandspeed_x * 1.2f;
                mHandpos_y -= mHandspeed_y * 1.2f;

                if( mHandspeed_x <= 0 )
                {
                    mHandpos_x = Math.min( mHandpos_x, INIT_HAND_POS_X );
                }
                else
                {
                    mHandpos_x = Math.max( mHandpos_x, INIT_HAND_POS_X );
                }

                mHandpos_y = Math.max( mHandpos_y, INIT_HAND_POS_Y );

            }
        }
    }

    /**
     * Returns false while the effect is hidden. Otherwise it forces full redraws and returns true.
     * When bank 0's animation stops, it starts bank 1 and plays the win sound; when bank 1 stops,
     * the effect is hidden, and the next call returns false.
     */
    public boolean UpdateEffect()
    {
        boolean retval = true;

        if( mEffect._drawable == ObjectEx.OBJECT_DRAWABLE_OFF ) //<idle>
        {
            retval = false;
        }
        else
        {
            m_drawFlag = DRAW_ALL;

            if( mEffect.isAnimation() == false ) //stop
            {
                if( mEffect._bank == 0 ) //<play 0>
                {
                    mEffect._bank = 1;
                    mEffect._animation_stat = ObjectEx.ANIMATION_START;
                    playSound( MLD_BJACK_SE_WIN );
                }
                else if( mEffect._bank == 1 ) //<play 1>
                {
                    mEffect._drawable = ObjectEx.OBJECT_DRAWABLE_OFF;
                }
            }
        }

        return retval;
    }


    /**
     * Called every play frame. Whether anything appears depends on mEffect._drawable, which
     * SetEffect and UpdateEffect switch.
     */
    public void DrawEffect()
    {
        mEffectAnim.mainLoop( g, mEffect );

    }

    /**
     * Registers 13 image ids and one animation resource for the corner effect, and creates its
     * object hidden so UpdateEffect reports idle until a corner is taken.
     */
    public void InitEffect()
    {
        mEffectAnim = new ManagerAnimation( 13, 1 );

        mEffectAnim.entryImageId( R.drawable.effect01, 0 );
        mEffectAnim.entryImageId( R.drawable.effect_aka1, 1 );
        mEffectAnim.entryImageId( R.drawable.effect_aka2, 2 );
        mEffectAnim.entryImageId( R.drawable.effect_aka3, 3 );
        mEffectAnim.entryImageId( R.drawable.effect_ao1, 4 );
        mEffectAnim.entryImageId( R.drawable.effect_ao2, 5 );
        mEffectAnim.entryImageId( R.drawable.effect_ao3, 6 );
        mEffectAnim.entryImageId( R.drawable.effect_ki1, 7 );
        mEffectAnim.entryImageId( R.drawable.effect_ki2, 8 );
        mEffectAnim.entryImageId( R.drawable.effect_ki3, 9 );
        mEffectAnim.entryImageId( R.drawable.effect_mid1, 10 );
        mEffectAnim.entryImageId( R.drawable.effect_mid2, 11 );
        mEffectAnim.entryImageId( R.drawable.effect_mid3, 12 );

        mEffectAnim.entryResourceId( R.raw.effect, 0 );
        mEffectAnim.initialize();

        mEffect = new ObjectEx();
        mEffect._drawable = ObjectEx.OBJECT_DRAWABLE_OFF;
    }

    // 隅に置いた時のみエフェクトを出す
    public void SetEffect()
    {
        // Only the four corner cells trigger the effect.
        if( ( ( cur_x == 0 ) || ( cur_x == 7 ) ) && ( ( cur_y == 0 ) || ( cur_y == 7 ) ) )
        {
            SetEffect(cur_x, cur_y);
        }
    }

    /**
     * Vibrates the device, restarts the effect object and shows it centred on the cell. The cell
     * offset is x * 38 on a base of -68.
     */
    public void SetEffect(int xIndex, int yIndex)
    {
       ReversiMain.setVibrate( 300 );

        mEffect.initialize();

        int centerX = -68;
        int centerY = -68;

        // Example: the corner (7,7) places the effect at (-68 + 266, -68 + 266) = (198, 198), and
        // (0,0) places it at (-68, -68).
        centerX += ( xIndex * 38 );
        centerY += ( yIndex * 38 );

        mEffect.setPosition(centerX, centerY);
        mEffect._drawable = ObjectEx.OBJECT_DRAWABLE_ON;
    }

    /**
     * Puts the hand at its start, fully opaque, and works out a per-frame velocity toward the
     * chosen cell. The speed grows with the row (10 + 3 * cur_y), and corner cells select the
     * stronger hand.
     */
    public void InitHand()
    {

        mHandpos_x = INIT_HAND_POS_X;
        mHandpos_y = INIT_HAND_POS_Y;
        mAlpha = MAX_ALPHA;

        // Target for the hand image's origin. Example: cell (3,7) gives (3 * 38 - 26, 0 - 118) =
        // (88, -118).
        int nxX = cur_x * 38 - 26;
        int nxY = (cur_y - 7) * 38 - 118;



        // atan2(dx, dy) measures the angle from the downward y axis, so sin gives the x speed and
        // cos gives the y speed. The start is always above every target, so dy is positive.
        mHandRadian = Math.atan2( nxX - mHandpos_x, nxY - mHandpos_y );

        // Example for (3,7): dx 58 and dy 352 give about 0.163 rad; speed 31 then gives about 5.04
        // and 30.6, stored as 5 and 30.
        double speed = 10 + cur_y * 3;
        double dspeed_x = Math.sin( mHandRadian ) * speed;
        double dspeed_y = Math.cos( mHandRadian ) * speed;

        // Truncation to int would turn a small but nonzero speed into 0 and the hand would never
        // reach its target, so such components are raised to +1 or -1.
        if( Math.abs( dspeed_x ) < 1 )
        {
            if( dspeed_x < 0 )
            {
                mHandspeed_x = -1;
            }
            else if( dspeed_x > 0 )
            {
                mHandspeed_x = 1;
            }
            else
            {
                mHandspeed_x = 0;
            }
        }
        else
        {
            mHandspeed_x = (int)dspeed_x;
        }

        if( Math.abs( dspeed_y ) < 1 )
        {
            if( dspeed_y < 0 )
            {
                mHandspeed_y = -1;
            }
            else if( dspeed_y > 0 )
            {
                mHandspeed_y = 1;
            }
            else
            {
                mHandspeed_y = 0;
            }
        }
        else
        {
            mHandspeed_y = (int)dspeed_y;
        }

        if( ( ( cur_x == 0 ) || ( cur_x == 7 ) ) && ( ( cur_y == 0 ) || ( cur_y == 7 ) ) )
        {
            mHandStrong = true;
        }
        else
        {
            mHandStrong = false;
        }
    }


    /**
     * Moves the hand one step and clamps it at the target on each axis. When both axes have
     * arrived, it marks the flips and forces ON_PIECE. Example for (3,7): x goes 30, 35, ..., 85,
     * then clamps to 88, and y reaches -118 on the same 12th frame.
     */
    public void MoveHand()
    {
        int nxX = cur_x * 38 - 26;
        int nxY = (cur_y - 7) * 38 - 118;

        mHandpos_x += mHandspeed_x;
        mHandpos_y += mHandspeed_y;


        if( mHandspeed_x >= 0 )
        {
            mHandpos_x = Math.min( mHandpos_x, nxX );
        }
        else
        {
            mHandpos_x = Math.max( mHandpos_x, nxX );
        }

        // The y speed is always positive, because every target lies below the start, so a single
        // upper clamp is enough.
        mHandpos_y = Math.min( mHandpos_y, nxY );

        if( ( mHandpos_x == nxX ) && ( mHandpos_y == nxY ) )
        {
            // Re-marks the stones to flip for cur_x/cur_y, since comThink and sumiChk probed other
            // cells after choosing it.
            checkRev();
            forceMode( MODE_PLAY_ON_PIECE );
        }

        m_drawFlag = DRAW_ALL;
    }


    /**
     * Sets the colour with the hand's alpha, then draws the hand rotated by its travel angle.
     * Corner moves draw the strong hand and, while travelling, a stone near its tip; other moves
     * choose one of two hands by senko while travelling and hand 2 afterwards.
     */
    public void DrawHand()
    {
        g.setColor( LibGraphics.getColorOfARGB( mAlpha, 0, 0, 0 ) );

        if( mHandStrong )
        {
            if( m_mode == MODE_PLAY_COM_HAND )
            {
                // The carried stone takes its colour from senko, from the same two sprite columns
                // drawTouching uses.
                int offset = senko != 0 ? 0 : 48 * 3;
                //Strong
                g.drawImage(  m_img[IMG_CHIP_GAME], 37 + mHandpos_x, 400 + mHandpos_y, offset, 146, 36, 36 );
            }

            // Converts the radian angle to degrees, with 6.28 approximating 2π, and negates it.
            g.drawImage( m_img[ ( m_mode == MODE_PLAY_COM_HAND ) ? IMG_HAND_1 : IMG_HAND_2], mHandpos_x, mHandpos_y, 55, 418, -(float)( mHandRadian * 360.0 / 6.28 ) );
        }
        else
        {
            g.drawImage( m_img[ ( m_mode == MODE_PLAY_COM_HAND ) ? ( ( senko != 0 ) ? IMG_HAND_3A : IMG_HAND_3B ) : IMG_HAND_2], mHandpos_x, mHandpos_y, 55, 418, -(float)( mHandRadian * 360.0 / 6.28 ) );
        }

        g.setColor( BG_COLOR );
    }

    /**
     * Starts a fade: fade-in from full black, fade-out from clear. idling then steps the alpha
     * every frame with fadeIn or fadeOut.
     */
    private void startFade(int fadeType)
    {
        m_fadeType = fadeType;
        switch( fadeType )
        {
        // フェードイン
        case FADE_IN:
            m_fadeAlpha = 255; // 最大が255
            break;

        // フェードアウト
        case FADE_OUT:
            m_fadeAlpha = 0; // 最小が0
            break;

        default:
            break;
        }
    }

    /**
     * Ends the fade overlay and leaves the alpha at 255, and requests a full redraw so the next
     * frame paints the screen without the overlay.
     */
    private void clearFade()
    {
        m_fadeType = INVALID_FADE;
        m_fadeAlpha = 255;

        m_drawFlag |= DRAW_ALL;
    }

    /**
     * Lowers the alpha by step, stopping at 0, and reports true once it is 0. Example: from 255
     * with step 30, it returns true on the 9th call.
     */
    private boolean fadeIn(int step)
    {
        m_fadeAlpha -= step;
        if( m_fadeAlpha < 0 ) {
            m_fadeAlpha = 0;
        }

        return m_fadeAlpha == 0;
    }

    /**
     * Raises the alpha by step, stopping at 255, and reports true once it is 255. Example: from 0
     * with step 30 it takes 9 calls, with step 15 it takes 17.
     */
    private boolean fadeOut(int step)
    {
        m_fadeAlpha += step;
        if( m_fadeAlpha > 255 ) {
            m_fadeAlpha = 255;
        }

        return m_fadeAlpha == 255;
    }
}
