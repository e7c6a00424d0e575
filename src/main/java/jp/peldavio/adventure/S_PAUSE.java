/*
 * Pause scene that draws the stored scened scene beneath a pause message and a restart button. It
 * resumes scened when a press that starts and ends inside the button is released. All touches are
 * ignored until WAIT update calls have passed since construction.
 */
package jp.peldavio.adventure;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

public class S_PAUSE extends S{

	/**
	 * Update calls to wait before touches count: with 15, touch_ok turns true on the sixteenth
	 * update.
	 */
	private static final int WAIT = 15;

	private static final Point RESTART_BUTTON_POS = new Point(248, 280);  // リスタートボタン位置

	private static Rect restart_button;

	private static boolean restart_touch = false;  // リスタートボタンが触られた
	private static boolean touch_ok = false;
	private static int wait = WAIT;

	//======================================================================
	// コンストラクタ
	//======================================================================
	public S_PAUSE() {
		MainActivity.ins.startSe(R.raw.se08, 1F);
		wait = WAIT;
		touch_ok = false;
		// Hit box sized from the bitmap, e.g. a 200x80 image gives Rect(248, 280, 448, 360),
		// matching where draw places it.
		restart_button = new Rect(RESTART_BUTTON_POS.x, RESTART_BUTTON_POS.y, RESTART_BUTTON_POS.x + G_Img.restart_button.getWidth(), RESTART_BUTTON_POS.y + G_Img.restart_button.getHeight());
	}

	//======================================================================
	// 更新
	//======================================================================
	@Override public void update() {
		if(wait > 0) {
			wait--;
		}else {
			touch_ok = true;
		}
	}

	//======================================================================
	// 描画
	//======================================================================
	@Override public void draw(Canvas canvas_) {
		if(S.scened != null) {
			S.scened.draw(canvas_);
		}

		G_Msg.drawPauseMsg(canvas_);

		canvas_.drawBitmap(G_Img.restart_button, RESTART_BUTTON_POS.x, RESTART_BUTTON_POS.y, null);
	}

	//======================================================================
	// タッチ
	//======================================================================
	@Override public void touchFirst(Point touch_point_) {
		// A press starting outside the button, or before touch_ok, clears restart_touch, so a
		// later release inside the button does not resume.
		if(touch_ok && restart_button.contains(touch_point_.x, touch_point_.y)) {
			restart_touch = true;
		}else {
			restart_touch = false;
		}
	}

	@Override public void secondTouchFirst(Point touch_point_) {
		if(touch_ok && restart_button.contains(touch_point_.x, touch_point_.y)) {
			restart_touch = true;
		}else {
			restart_touch = false;
		}
	}

	//======================================================================
	// 離す
	//======================================================================
	@Override public void touchUp(Point touch_point_) {
		// Resuming needs all three: the wait elapsed, the press began inside, and the release is
		// inside; sliding off before lifting cancels.
		if(touch_ok && restart_touch && restart_button.contains(touch_point_.x, touch_point_.y)) {
			MainActivity.ins.startSe(R.raw.se08, 1F);
			S.scene = S.scened;
		}
	}

	@Override public void secondTouchUp(Point touch_point_) {
		if(touch_ok && restart_touch && restart_button.contains(touch_point_.x, touch_point_.y)) {
			MainActivity.ins.startSe(R.raw.se08, 1F);
			S.scene = S.scened;
		}
	}
}
