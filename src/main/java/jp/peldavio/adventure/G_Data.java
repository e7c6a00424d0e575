/*
 * Holds the best score statically and loads or saves it under "vest_play_score" in
 * MainActivity.ins's private "data" preferences, so ins must exist first; load gives 0 when unset.
 */
package jp.peldavio.adventure;

import android.content.Context;
import android.content.SharedPreferences;

public class G_Data {
	public static int best_play_score = 0;  // ベストスコア

	private static SharedPreferences pref() {
		return MainActivity.ins.getSharedPreferences("data", Context.MODE_PRIVATE);
	}

	// ロード
	public static void load() {
		best_play_score = pref().getInt("vest_play_score", 0);
	}

	// セーブ
	public static void save() {
		pref().edit().putInt("vest_play_score", best_play_score).commit();
	}
}
