/*
 * Robolectric tests that drive MainActivity's game through the static current scene S.scene, one
 * update and draw at a time. Most game state is read or forced through reflection on S_PLAY's
 * private static fields. Touches are built in game space and scaled to the view's real size. A
 * RecordingCanvas captures drawn strings and bitmaps so checks can read the screen back. Each test
 * starts from launch, which builds the activity and fixes S_PLAY's finger ids and random generator
 * so ground and enemies repeat from run to run.
 */
package jp.peldavio.adventure;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.google.android.gms.ads.AdView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
  // Button centres in the 576 x 960 game space.
  static final int[] FIELD = {288, 300}, LEFT = {108, 764}, RIGHT = {283, 764}, SHOT = {478, 636},
      JUMP = {478, 781}, PAUSE = {65, 80}, RESTART = {288, 320};

  /**
   * Kept so a test can pause, resume or destroy the same activity later.
   */
  ActivityController<MainActivity> controller;
  MainActivity activity;
  MainView view;
  /**
   * One canvas reused for every frame; frames clears it before each draw, so after frames(n) it
   * holds only the last frame's output.
   */
  final RecordingCanvas canvas = new RecordingCanvas();

  /** Keeps what the scenes draw, so the screen can be read back. */
  static class RecordingCanvas extends Canvas {
    final List<String> texts = new ArrayList<>();
    final List<Bitmap> bitmaps = new ArrayList<>();

    RecordingCanvas() {
      // Backed by a real bitmap of the game-space size, so any draw call not overridden still has
      // a target.
      super(Bitmap.createBitmap(MainView.SW, MainView.SH, Bitmap.Config.ARGB_8888));
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
      // Only the string is kept, not its position or paint, so checks test what appears rather
      // than where.
      texts.add(text);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
      bitmaps.add(bitmap);
    }

    void clear() {
      texts.clear();
      bitmaps.clear();
    }
  }

  @Before
  public void launch() throws Exception {
    // Every MediaPlayer source reports a 1000 ms length and no preparation delay, so the
    // background music can prepare and start under the shadow.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    // setup runs create, start, postCreate, resume and visible, so the view is laid out and the
    // first scene is live.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    // The game view is the content's first child; the ad banner follows it, as the launcher test
    // checks.
    view = (MainView) content().getChildAt(0);
    // A new process starts with no finger down; this seed brings no enemy for the first 500
    // updates and ground that a player standing still survives for 350.
    setPlay("finger", -1);
    setPlay("second_finger", -1);
    setPlay("rand", new Random(38));
  }

  ViewGroup content() {
    return activity.findViewById(android.R.id.content);
  }

  /** One pass of the main loop: update, then draw. */
  void frames(int n) {
    for (int i = 0; i < n; i++) {
      // Update runs before the canvas is cleared, so what is recorded always matches the state
      // just reached.
      S.scene.update();
      canvas.clear();
      S.scene.draw(canvas);
    }
  }

  /** Sends a touch event; points are in game space, pointer ids 0, 1, ... */
  void touch(int action, int index, int[]... points) {
    MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
    for (int i = 0; i < points.length; i++) {
      props[i] = new MotionEvent.PointerProperties();
      props[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      // Adding 0.5 aims at the centre of the game pixel before scaling to view pixels; e.g. if the
      // view were 1152 px wide, x 108 would map to 217.
      coords[i].x = (points[i][0] + 0.5f) * view.getWidth() / MainView.SW;
      coords[i].y = (points[i][1] + 0.5f) * view.getHeight() / MainView.SH;
    }
    // The pointer index goes into the action's index bits; since ids equal indexes here,
    // POINTER_DOWN with index 1 reports pointer id 1.
    int masked = action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    view.dispatchTouchEvent(
        MotionEvent.obtain(0, 0, masked, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
  }

  void tap(int[] point) {
    // No frames run between down and up, so only the touch handlers see the tap.
    touch(MotionEvent.ACTION_DOWN, 0, point);
    touch(MotionEvent.ACTION_UP, 0, point);
  }

  static Object play(String name) throws Exception {
    // Looks up the field declared on S_PLAY itself; setAccessible opens private fields, and the
    // null receiver works only because they are static.
    Field f = S_PLAY.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(null);
  }

  static void setPlay(String name, Object value) throws Exception {
    Field f = S_PLAY.class.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }

  static Object field(Object owner, String name) throws Exception {
    // Searches only the owner's own class, not its superclasses, so the name must be declared
    // there.
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }

  Point player() throws Exception {
    return (Point) play("p_pos");
  }

  MediaPlayer bgm() throws Exception {
    // Reads the SoundLite's private music player and effect pool so their shadows can report what
    // played.
    return (MediaPlayer) field(activity.sound, "bgm");
  }

  ShadowSoundPool se() throws Exception {
    return shadowOf((SoundPool) field(activity.sound, "se"));
  }

  void idle() {
    // Runs everything already posted to the main looper, so work the game hands to the UI thread
    // finishes before the next assertion.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void launcherOpensTheGameOnItsStartScreen() throws Exception {
    RedirectActivity redirect = Robolectric.buildActivity(RedirectActivity.class).setup().get();
    Intent next = shadowOf(redirect).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("redirectBoot", next.getAction());
    assertTrue(redirect.isFinishing());

    // Starting MainActivity from the forwarded intent checks that this action leads to the start
    // screen with no notification dialog.
    activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    view = (MainView) content().getChildAt(0);
    assertTrue(S.scene instanceof S_PLAY);
    // start counts the start gesture: 0 before any touch, 1 while the first finger is down and 2
    // once it lifts, as the next test shows.
    assertEquals(0, S_PLAY.start);
    assertTrue(bgm().isPlaying());
    assertNull(ShadowDialog.getLatestDialog());

    LinearLayout banner = (LinearLayout) content().getChildAt(1);
    assertTrue(banner.getChildAt(0) instanceof AdView);
    assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
    // The banner's bottom equals the content height, so it rests on the lower edge, and its ad
    // view has measured to a non-zero height.
    assertEquals(content().getHeight(), banner.getBottom());
    assertTrue(banner.getChildAt(0).getHeight() > 0);

    // Every image decodes, the sheets at the frame sizes S_PLAY cuts from them.
    List<Bitmap> images = new ArrayList<>(Arrays.asList(G_Img.back, G_Img.atk_matrix,
        G_Img.pause_button, G_Img.restart_button));
    for (Bitmap[] set : new Bitmap[][] {G_Img.player, G_Img.atk, G_Img.block, G_Img.item,
        G_Img.left_button, G_Img.right_button, G_Img.atk_button, G_Img.up_button}) {
      images.addAll(Arrays.asList(set));
    }
    for (Bitmap[] enemy : G_Img.enemy) {
      images.addAll(Arrays.asList(enemy));
      // Enemy sheets are three 42-px columns wide and six 42-px rows high, while index 5 holds a
      // 60-px-wide image.
      assertEquals(3 * 42, enemy[0].getWidth());
      assertEquals(6 * 42, enemy[0].getHeight());
      assertEquals(60, enemy[5].getWidth());
    }
    assertFalse(images.contains(null));
    assertEquals(576, G_Img.back.getWidth());
    assertEquals(3 * 42, G_Img.player[0].getWidth());
    assertEquals(60, G_Img.player[10].getHeight());

    // One frame before any touch draws the start screen: the title, a best of 0 from fresh
    // preferences, all six help strings and the button images.
    frames(1);
    assertTrue(canvas.texts.contains("Touch Start"));
    assertTrue(canvas.texts.contains("BEST 0"));
    for (int id : new int[] {R.string.help0, R.string.help1, R.string.help2, R.string.help3,
        R.string.help4, R.string.help5}) {
      assertTrue(canvas.texts.contains(activity.getString(id)));
    }
    assertTrue(canvas.bitmaps.containsAll(Arrays.asList(G_Img.left_button[0],
        G_Img.right_button[0], G_Img.atk_button[0], G_Img.up_button[0], G_Img.pause_button)));
  }

  @Test
  public void touchStartsPlayThatScrollsAndScores() throws Exception {
    touch(MotionEvent.ACTION_DOWN, 0, FIELD);
    assertEquals(1, S_PLAY.start);
    // Frames while the starting finger is still down add no score.
    frames(5);
    assertEquals(0, S_PLAY.play_score);
    touch(MotionEvent.ACTION_UP, 0, FIELD);
    assertEquals(2, S_PLAY.start);

    // The clock ticks at the first update and then every 30, so 25 updates give 1 second and 125
    // give 5, the score rising one point per second.
    frames(25);
    assertEquals(1, S_PLAY.play_score);
    assertTrue(canvas.texts.contains("TIME 00：01"));
    assertFalse(canvas.texts.contains("Touch Start"));
    frames(25 * 4);
    assertEquals(5, S_PLAY.play_score);
    assertTrue(canvas.texts.contains("TIME 00：05"));
  }

  @Test
  public void speedRisesWithItsBannerEveryThirtySeconds() throws Exception {
    tap(FIELD);
    // Play is kept alive high above the field while 30 s go by.
    player().y = -100000;
    // The clock ticks its first second on the first update.
    frames(1 + 29 * 30 - 1);
    // The clock ticks at updates 1, 31, ..., 841, so 870 updates reach 29 s, one short of the tick
    // at 871 that raises the speed from 2 to 3.
    assertEquals(29, play("time_sec"));
    assertEquals(2, play("scroll_spd"));
    frames(1);
    assertEquals(3, play("scroll_spd"));
    assertTrue(canvas.texts.contains(activity.getString(R.string.speed)));
    // The speed text is gone 30 updates after it appeared.
    frames(30);
    assertFalse(canvas.texts.contains(activity.getString(R.string.speed)));
  }

  @Test
  public void groundKeepsItsHoleAndStepRules() throws Exception {
    tap(FIELD);
    player().y = -10000000;
    int[] heights = (int[]) play("block_height");
    int holeRun = 0, last = 1, columns = 0, holes = 0, climbs = 0;
    // Each change in play_score is taken as one new column at index 12 of block_height, and 2000
    // such columns are checked.
    while (columns < 2000) {
      int score = S_PLAY.play_score;
      S.scene.update();
      if (S_PLAY.play_score == score) continue;
      columns++;
      int h = heights[12];
      assertTrue(h >= 0);
      // A height of 0 marks a hole, and a run of holes may be at most 4 columns long.
      if (h == 0) {
        holes++;
        assertTrue("hole longer than 4 columns", ++holeRun <= 4);
        continue;
      }
      holeRun = 0;
      // Heights are compared with the last solid column, starting from 1, so a column after a hole
      // may rise at most 3 above the ground before the hole.
      assertTrue("climbed more than 3 rows", h - last <= 3);
      if (h - last > 1) {
        climbs++;
        assertTrue("climbed above the top height", h <= 7);
      }
      last = h;
    }
    // Both a hole and a climb of 2 or 3 rows must occur, so the seed really exercises the rules.
    assertTrue(holes > 0 && climbs > 0);
  }

  @Test
  public void buttonsMoveShootAndJump() throws Exception {
    tap(FIELD);
    touch(MotionEvent.ACTION_DOWN, 0, LEFT);
    frames(10);
    // From the start x of 144, holding LEFT for 10 updates moves the player 40 px, i.e. 4 px an
    // update.
    assertEquals(144 - 40, player().x);
    touch(MotionEvent.ACTION_MOVE, 0, RIGHT);
    frames(10);
    // Sliding the same finger onto RIGHT reverses the direction without lifting it, bringing the
    // player back to 144.
    assertEquals(144, player().x);
    touch(MotionEvent.ACTION_UP, 0, RIGHT);

    // The shot leaves on the fourth motion step and flies its weapon's distance, 7 px an update.
    touch(MotionEvent.ACTION_DOWN, 0, SHOT);
    boolean[] shots = (boolean[]) play("p_skill");
    Point[] shotPos = (Point[]) play("p_atk_pos");
    int updates = 0;
    // Waits for the shot to leave, failing if that takes 30 updates.
    while (!shots[0]) {
      frames(1);
      assertTrue(++updates < 30);
    }
    touch(MotionEvent.ACTION_UP, 0, SHOT);
    int x = shotPos[0].x;
    frames(9);
    assertTrue(shots[0]);
    // 9 more updates move it 63 px while it is still flying; the tenth update ends it.
    assertEquals(x + 9 * 7, shotPos[0].x);
    frames(1);
    assertFalse(shots[0]);

    // Held JUMP rises 8 px an update for 24 updates, falls once spent, and jumps again on landing.
    touch(MotionEvent.ACTION_DOWN, 0, JUMP);
    frames(24);
    // From ground y 480, 24 rising updates reach y 288, and the next update already falls 4 px.
    assertEquals(480 - 24 * 8, player().y);
    frames(1);
    assertEquals(480 - 24 * 8 + 4, player().y);
    frames(47);
    // Falling 4 px an update, the 192-px drop takes 48 updates (1 + 47) back to 480.
    assertEquals(480, player().y);
    frames(2);
    // With JUMP still held, the player leaves the ground again within 2 updates of landing.
    assertTrue(player().y < 480);
    touch(MotionEvent.ACTION_UP, 0, JUMP);
    frames(1);
    int top = player().y;
    frames(1);
    // After release the player descends 4 px an update from wherever the rise stopped.
    assertEquals(top + 4, player().y);
  }

  @Test
  public void secondFingerWorksBesideTheFirst() throws Exception {
    tap(FIELD);
    touch(MotionEvent.ACTION_DOWN, 0, RIGHT);
    touch(MotionEvent.ACTION_POINTER_DOWN, 1, RIGHT, JUMP);
    // With both fingers down, 5 updates move 20 px right and 40 px up, each button handled on its
    // own pointer.
    frames(5);
    assertEquals(144 + 20, player().x);
    assertEquals(480 - 40, player().y);
    touch(MotionEvent.ACTION_POINTER_UP, 1, RIGHT, JUMP);
    // Lifting only pointer 1 ends the jump: the player falls 20 px in 5 updates while RIGHT keeps
    // moving it.
    frames(5);
    assertEquals(144 + 40, player().x);
    assertEquals(480 - 40 + 20, player().y);
    touch(MotionEvent.ACTION_UP, 0, RIGHT);
    // Lifting the last finger stops horizontal movement at once.
    frames(1);
    assertEquals(144 + 40, player().x);
  }

  /** Puts an enemy (or item) of kind num on ground column col; the player stands on column 3. */
  void spawn(int col, int num, boolean item) throws Exception {
    setPlay("screen_x", 0);
    // e_flag holds the column of the single enemy slot; -1, which flyOff waits for, means the slot
    // is empty.
    setPlay("e_flag", col);
    setPlay("e_num", num);
    setPlay("item", item);
  }

  /** Lets a taken item or a killed enemy fly off the screen. */
  void flyOff() throws Exception {
    while ((Integer) play("e_flag") != -1) {
      frames(1);
    }
  }

  @Test
  public void shotKillsAnEnemyForItsScore() throws Exception {
    tap(FIELD);
    spawn(5, 1, false);
    frames(1);
    assertTrue(canvas.texts.contains("SCORE 35"));
    touch(MotionEvent.ACTION_DOWN, 0, SHOT);
    int score = S_PLAY.play_score;
    // score keeps the value from before the killing update, so the final check sees exactly one
    // E_SCORE[1] gain.
    while (!(Boolean) play("e_death")) {
      score = S_PLAY.play_score;
      frames(1);
      // The scene must stay S_PLAY until the kill, so the enemy never reaches the player first.
      assertSame(S.scene.getClass(), S_PLAY.class);
    }
    assertEquals(score + S_PLAY.E_SCORE[1], S_PLAY.play_score);
    flyOff();
  }

  @Test
  public void enemySkillShotsEndTheGame() throws Exception {
    // Kinds 0, 9 and 1 attack with skill 1 (one straight shot), 2 (an arc) and 3 (three shots).
    int[][] kindSkillCol = {{0, 1, 8}, {9, 2, 5}, {1, 3, 8}};
    for (int[] k : kindSkillCol) {
      // Each case replaces the scene with a fresh S_PLAY before tapping to start it.
      S.scene = new S_PLAY();
      tap(FIELD);
      spawn(k[2], k[0], false);
      setPlay("e_motion", 1);
      S play = S.scene;
      int updates = 0;
      while (S.scene == play) {
        frames(1);
        // With skill 3, the three shots must stay evenly spaced vertically, the first midway
        // between the other two.
        if ((Integer) play("e_skill") == 3) {
          Point[] shots = (Point[]) play("e_atk_pos");
          assertEquals(shots[0].y - shots[1].y, shots[2].y - shots[0].y);
        }
        // The loop ends when the scene changes; 200 updates bound the wait.
        assertTrue(++updates < 200);
      }
      assertEquals(k[1], play("e_skill"));
      assertTrue(S.scene instanceof S_GAME_OVER);
    }
  }

  @Test
  public void itemsRaiseTheWeaponAndSetTheirState() throws Exception {
    tap(FIELD);
    for (int lv = 1; lv <= 5; lv++) {
      spawn(3, 0, true);
      frames(1);
      // Item kind 0 on the player's column is taken on the next update, and weapon_lv stops at 4
      // while the on-screen LV keeps counting to 5.
      assertEquals(Math.min(lv, 4), S_PLAY.weapon_lv);
      flyOff();
    }
    assertTrue(canvas.texts.contains("LV 5"));
    assertTrue(canvas.texts.contains(activity.getString(R.string.w_spd)
        + activity.getString(R.string.weapon2)));
    assertTrue(canvas.texts.contains(activity.getString(R.string.w_dis)
        + activity.getString(R.string.weapon5)));

    // Indexed by item kind; kind 0 is the weapon item, so its slot holds no name.
    int[] names = {0, R.string.invin, R.string.move_up, R.string.jump_up, R.string.atk_up};
    for (int num = 1; num <= 4; num++) {
      spawn(3, num, true);
      frames(1);
      assertEquals(num, S_PLAY.state);
      assertEquals(20, S_PLAY.item_time);
      assertTrue(canvas.texts.contains(activity.getString(names[num])));
      assertTrue(canvas.bitmaps.contains(G_Img.item[num]));
      assertTrue(canvas.texts.contains(activity.getString(R.string.st_time0) + 20
          + activity.getString(R.string.st_time1)));
      flyOff();
    }
    player().y = -100000;
    // 20 * 30 updates are 20 seconds of play, after which the state returns to 0.
    frames(20 * 30);
    assertEquals(0, S_PLAY.state);
  }

  @Test
  public void pauseButtonAndBackgroundPauseTheSamePlay() throws Exception {
    tap(FIELD);
    S play = S.scene;
    tap(PAUSE);
    assertTrue(S.scene instanceof S_PAUSE);
    // S.scened keeps the paused play scene, so resuming returns to the very same object.
    assertSame(play, S.scened);
    frames(1);
    assertTrue(canvas.texts.contains("PAUSE"));
    tap(RESTART);
    assertTrue(S.scene instanceof S_PAUSE);
    // A RESTART tap right after pausing is ignored; after 16 updates the same tap returns to the
    // saved play.
    frames(16);
    tap(RESTART);
    assertSame(play, S.scene);

    assertTrue(bgm().isPlaying());
    // Backgrounding pauses the same play and stops the music, and after resume the music plays
    // again once the main looper runs.
    controller.pause();
    assertTrue(S.scene instanceof S_PAUSE);
    assertSame(play, S.scened);
    assertFalse(bgm().isPlaying());
    controller.resume();
    idle();
    assertTrue(bgm().isPlaying());
  }

  /** Opens a hole under the player and lets it fall in. */
  void fallIntoHole() throws Exception {
    ((int[]) play("block_height"))[3] = 0;
    // The player stands on column 3; 20 updates bound the fall.
    for (int i = 0; i < 20 && S.scene instanceof S_PLAY; i++) {
      frames(1);
    }
    assertTrue(S.scene instanceof S_GAME_OVER);
  }

  @Test
  public void gameOverSavesTheBestAndRetryStartsAgain() throws Exception {
    tap(FIELD);
    S_PLAY.play_score = 42;
    fallIntoHole();
    idle();
    // idle lets the save reach the "data" preferences before they are read.
    assertEquals(42, activity.getSharedPreferences("data", 0).getInt("vest_play_score", 0));
    frames(1);
    assertTrue(canvas.texts.contains("SCORE 42"));
    assertTrue(canvas.texts.contains(activity.getString(R.string.score_up)));

    // A tap right after game over opens no menu; after 60 updates the same tap opens the score
    // dialog.
    tap(FIELD);
    idle();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    frames(60);
    tap(FIELD);
    idle();
    AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("SCORE 42", shadowOf(menu).getMessage().toString());
    // Retry returns to a fresh play on its start screen, with score and start step back to 0.
    menu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(S.scene instanceof S_PLAY);
    assertEquals(0, S_PLAY.play_score);
    assertEquals(0, S_PLAY.start);
  }

  @Test
  public void pushedOffTheLeftEdgeEndsTheGame() throws Exception {
    tap(FIELD);
    player().x = 10;
    ((int[]) play("block_height"))[1] = 3;
    // With the player at x 10 and column 1 raised to 3, ten updates push x below 0 and end the
    // game.
    frames(10);
    assertTrue(S.scene instanceof S_GAME_OVER);
    assertTrue(player().x < 0);
  }

  @Test
  public void bestScoreShowsOnTheNextLaunch() throws Exception {
    tap(FIELD);
    S_PLAY.play_score = 77;
    fallIntoHole();
    controller.pause().stop().destroy();

    // The rebuilt activity's start screen shows the saved best.
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    frames(1);
    assertTrue(canvas.texts.contains("BEST 77"));
  }

  @Test
  public void backGoesHomeAndOtherKeysAreNotTaken() {
    // Back is consumed and starts the home intent, while MENU is not consumed and starts nothing.
    assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
    Intent home = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_MAIN, home.getAction());
    assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(0, KeyEvent.KEYCODE_MENU)));
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void effectsPlayOnceLoaded() throws Exception {
    tap(FIELD);
    touch(MotionEvent.ACTION_DOWN, 0, JUMP);
    frames(1);
    // The effect does not play until SoundPool reports its load, and then the waiting request
    // plays.
    assertFalse(se().wasResourcePlayed(R.raw.se37));
    se().notifyResourceLoaded(R.raw.se37, true);
    assertTrue(se().wasResourcePlayed(R.raw.se37));
    se().clearPlayed();
    // Once loaded, a second request plays at once.
    activity.startSe(R.raw.se37, 1f);
    assertTrue(se().wasResourcePlayed(R.raw.se37));

    // A later preload plays nothing.
    se().clearPlayed();
    activity.sound.loadSe(R.raw.se24);
    se().notifyResourceLoaded(R.raw.se24, true);
    assertFalse(se().wasResourcePlayed(R.raw.se37));
    assertFalse(se().wasResourcePlayed(R.raw.se24));
  }
}
