/*
 * Game-over scene drawn over the stored scened scene. The constructor plays a sound, sets a score
 * header, saves a new best score and sends the score. A release of either finger opens the menu
 * once header drawing reports ready.
 */
package jp.peldavio.adventure;

import android.graphics.Canvas;
import android.graphics.Point;

public class S_GAME_OVER extends S {

	/**
	 * Static, so the constructor resets both; touch_ok is rewritten every frame from the value
	 * G_Msg.drawHeadMsg returns.
	 */
	private static boolean touch_ok = false;
	private static boolean score_up = false;

	//======================================================================
	// コンストラクタ
	//======================================================================
	public S_GAME_OVER() {
		MainActivity.ins.startSe(R.raw.se107, 1F);

		touch_ok = false;
		score_up = false;

		G_Msg.initHeadMsg("SCORE " + S_PLAY.play_score);

		// Strictly greater: tying the best score neither saves nor shows the score-up message.
		if(S_PLAY.play_score > G_Data.best_play_score) {
			G_Data.best_play_score = S_PLAY.play_score;

			// セーブ
			G_Data.save();

			score_up = true;
		}

		// スコア送信
		MainActivity.ins.upScore();
	}

	//======================================================================
	// 更新
	//======================================================================
	@Override public void update() {
	}

	//======================================================================
	// 描画
	//======================================================================
	@Override public void draw(Canvas canvas_) {
		if(S.scened != null) {
			S.scened.draw(canvas_);
		}

		touch_ok = G_Msg.drawHeadMsg(canvas_);

		if(score_up) {
			G_Msg.drawScoreUpMsg(canvas_);
		}
	}

	//======================================================================
	// 離す
	//======================================================================
	@Override public void touchUp(Point touch_point_) {
		if(touch_ok) {
			MainActivity.ins.startSe(R.raw.se08, 1F);

			// メニューを開く
			MainActivity.ins.openMenu();
		}
	}

	@Override public void secondTouchUp(Point touch_point_) {
		if(touch_ok) {
			MainActivity.ins.startSe(R.raw.se08, 1F);

			// メニューを開く
			MainActivity.ins.openMenu();
		}
	}
}
