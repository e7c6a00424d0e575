/*
 * Base scene with every update, draw and touch hook an empty no-op for subclasses; the two static
 * fields hold scenes shared across classes, and S_PAUSE resumes by copying scened into scene.
 */
package jp.peldavio.adventure;

import android.graphics.Canvas;
import android.graphics.Point;

public class S {
	static public S scene;
	static public S scened;

	// 更新
	public void update() {}

	// 描画
	public void draw(Canvas canvas_) {}

	// タッチ
	public void touchFirst(Point touch_point_) {}

	// セカンドタッチ
	public void secondTouchFirst(Point second_touch_point_) {}

	// 動く
	public void touchMove(Point touch_point_) {}

	// セカンドタッチの移動
	public void secondTouchMove(Point second_touch_point_) {}

	// 離す
	public void touchUp(Point touch_point_) {}

	// セカンドタッチを離す
	public void secondTouchUp(Point second_touch_point_) {}

	public S() {}

}
