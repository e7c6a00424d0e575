/*
 * Runs the game on a SurfaceView fixed at 576x960. A single scheduled thread calls update then
 * draw on the current scene about 30 times a second while the surface exists. Touch events are
 * scaled into the same 576x960 space and sent to the scene for up to two pointers, each tracked by
 * pointer id, with -1 marking a free slot.
 */
package jp.peldavio.adventure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainView extends SurfaceView implements SurfaceHolder.Callback {

  public static final int SW = 576;
  public static final int SH = 960;
  public static final long FPS = 30;
  /**
   * Period in microseconds: 1,000,000 / 30 = 33,333.
   */
  private static final long INTERVAL = 1000000 / FPS;

  private static final Rect BACK_RECT = new Rect(0, 0, SW, SH);

  private static Paint back_fill = new Paint();

  private static final int[] back_colors = {0xff606060, 0xff909090, 0xff606060};

  /**
   * Vertical gradient from y = 576 to 960, dark to light to dark; above 576 CLAMP repeats the
   * first colour.
   */
  private static LinearGradient lig =
      new LinearGradient(0, SW, 0, SH, back_colors, null, Shader.TileMode.CLAMP);

  public MainView(Context context) {
    super(context);

    mSurfaceHolder = getHolder();
    mSurfaceHolder.addCallback(this);
    // The surface buffer is fixed at 576x960 and the system scales it to the view, so all drawing
    // uses these coordinates.
    mSurfaceHolder.setFixedSize(SW, SH);
    setClickable(true);

    G_Img.load(getContext().getResources());
    G_Msg.load();

    back_fill.setShader(lig);

    S.scene = new S_PLAY();
  }

  private void doUpdate() {
    // Scene updates run while holding mLock.
    synchronized (mLock) {
      S.scene.update();
    }
  }

  private void doDraw() {
    Canvas canvas = null;
    try {
      canvas = mSurfaceHolder.lockCanvas();

      // The gradient fill is drawn first and the G_Img.back bitmap over it, then the scene on top.
      canvas.drawRect(BACK_RECT, back_fill);
      canvas.drawBitmap(G_Img.back, 0, 0, null);

      S.scene.draw(canvas);

    } finally {
      // Posting only a canvas that was actually locked keeps lock and post paired.
      if (canvas != null) mSurfaceHolder.unlockCanvasAndPost(canvas);
    }
  }

  public boolean onTouchEvent(MotionEvent event) {
    if (S.scene == null) return super.onTouchEvent(event);

    eventAction = event.getActionMasked();
    pointerIndex = event.getActionIndex();
    pointerId = event.getPointerId(pointerIndex);

    switch (eventAction) {
      case MotionEvent.ACTION_DOWN:
        {
          mPointerID1 = pointerId;
          mPointerID2 = -1;
          // The raw coordinate is truncated to int before scaling. Example: x = 540.7 on a 1080 px
          // wide view gives 540 * 576 / 1080 = 288.
          touch_point.x = (int) event.getX() * SW / getWidth();
          touch_point.y = (int) event.getY() * SH / getHeight();
          S.scene.touchFirst(touch_point);
          S.scene.touchMove(touch_point);
          break;
        }
      case MotionEvent.ACTION_POINTER_DOWN:
        {
          // An added finger fills the second slot if free, otherwise a freed first slot; a third
          // finger is ignored.
          if (mPointerID2 == -1) {
            mPointerID2 = pointerId;
            second_touch_point.x = (int) event.getX(pointerIndex) * SW / getWidth();
            second_touch_point.y = (int) event.getY(pointerIndex) * SH / getHeight();
            S.scene.secondTouchFirst(second_touch_point);
            S.scene.secondTouchMove(second_touch_point);
          } else if (mPointerID1 == -1) {
            mPointerID1 = pointerId;
            touch_point.x = (int) event.getX(pointerIndex) * SW / getWidth();
            touch_point.y = (int) event.getY(pointerIndex) * SH / getHeight();
            S.scene.touchFirst(touch_point);
            S.scene.touchMove(touch_point);
          }
          break;
        }
      case MotionEvent.ACTION_POINTER_UP:
        {
          // A lifted finger frees its slot and reports touchUp. The point is then reset to (0,0)
          // and sent as a move, so the scene sees no active touch.
          if (mPointerID1 == pointerId) {
            mPointerID1 = -1;
            S.scene.touchUp(touch_point);
            touch_point.set(0, 0);
            S.scene.touchMove(touch_point);
          } else if (mPointerID2 == pointerId) {
            mPointerID2 = -1;
            S.scene.secondTouchUp(second_touch_point);
            second_touch_point.set(0, 0);
            S.scene.secondTouchMove(second_touch_point);
          }
          break;
        }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        {
          // The last finger up, or a cancel, clears both slots and both points whichever finger it
          // was.
          if (mPointerID1 == pointerId) {
            S.scene.touchUp(touch_point);
          } else if (mPointerID2 == pointerId) {
            S.scene.secondTouchUp(second_touch_point);
          }
          mPointerID1 = -1;
          mPointerID2 = -1;
          touch_point.set(0, 0);
          second_touch_point.set(0, 0);
          S.scene.touchMove(touch_point);
          S.scene.secondTouchMove(second_touch_point);
          break;
        }
      case MotionEvent.ACTION_MOVE:
        {
          if (mPointerID1 >= 0) {
            // Pointer indexes can change between events, so each slot's index is looked up again
            // from its stored id.
            int ptrIndex = event.findPointerIndex(mPointerID1);
            touch_point.x = (int) event.getX(ptrIndex) * SW / getWidth();
            touch_point.y = (int) event.getY(ptrIndex) * SH / getHeight();
            S.scene.touchMove(touch_point);
          }
          if (mPointerID2 >= 0) {
            int ptrIndex = event.findPointerIndex(mPointerID2);
            second_touch_point.x = (int) event.getX(ptrIndex) * SW / getWidth();
            second_touch_point.y = (int) event.getY(ptrIndex) * SH / getHeight();
            S.scene.secondTouchMove(second_touch_point);
          }
          break;
        }
    }

    return super.onTouchEvent(event);
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

  public void surfaceCreated(SurfaceHolder holder) {
    // A new executor is created for each surface because surfaceDestroyed shuts the previous one
    // down.
    mExecutor = Executors.newSingleThreadScheduledExecutor();
    mExecutor.scheduleAtFixedRate(mMainLoop, 0, INTERVAL, TimeUnit.MICROSECONDS);
  }

  public void surfaceDestroyed(SurfaceHolder holder) {
    // Waits for a frame in progress to finish, so nothing draws on the surface after it is gone.
    mExecutor.shutdownNow();

    try {
      mExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
    } catch (Exception e) {

    }
  }

  private final Object mLock = new Object();

  private SurfaceHolder mSurfaceHolder;
  private ScheduledExecutorService mExecutor;

  /**
   * Pointer ids of the first and second tracked fingers, or -1 when the slot is free.
   */
  private static int mPointerID1;
  private static int mPointerID2;

  private static Point touch_point = new Point();
  private static Point second_touch_point = new Point();

  private static int eventAction;

  private static int pointerIndex;
  private static int pointerId;

  private Runnable mMainLoop =
      new Runnable() {
        public void run() {
          doUpdate();
          doDraw();
        }
      };
}
