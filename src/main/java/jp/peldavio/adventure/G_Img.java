/*
 * Decodes the game's images from app resources into public static fields that other code reads
 * directly, so load must run with a Resources object before anything draws them. Each call builds
 * new arrays and decodes every image again, replacing what the fields held before. Images sit in
 * arrays indexed by slot: player frames, enemy rows of six frames, attack images, a left-right
 * mirrored copy of the first attack image, two-entry button arrays, and item images. The only
 * private state is the Matrix used to build the mirrored copy.
 */
package jp.peldavio.adventure;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class G_Img {
	// 画像
	public static Bitmap back;// 背景
	/**
	 * Holds 11 frames after load and is null until load first runs.
	 */
	public static Bitmap[] player;// プレイヤー
	/**
	 * 15 rows of 6 frames each after load; other code picks a row by its index.
	 */
	public static Bitmap[][] enemy;// 敵
	/**
	 * Two attack images; atk[0] is also the source of atk_matrix.
	 */
	public static Bitmap[] atk;// 攻撃

	/**
	 * Left-right mirrored 40x40 copy of atk[0], rebuilt on every load.
	 */
	public static Bitmap atk_matrix;
	/**
	 * Reused on each load; setScale below replaces its whole contents, so repeated calls do not
	 * stack flips.
	 */
	private static Matrix matrix = new Matrix();

	/**
	 * Two slots, both filled from the same resource.
	 */
	public static Bitmap[] block;// ブロック
	/**
	 * Index 0 comes from the resource ending in 0 and index 1 from the one ending in 1; the same
	 * two-slot layout holds for the next three button arrays.
	 */
	public static Bitmap[] left_button;// 左ボタン
	public static Bitmap[] right_button;// 右ボタン
	public static Bitmap[] atk_button;// 攻撃ボタン
	public static Bitmap[] up_button;// 上ボタン
	public static Bitmap pause_button;// 一時停止ボタン
	public static Bitmap restart_button;// やり直しボタン
	/**
	 * Five item images whose index order is fixed in load.
	 */
	public static Bitmap[] item;// アイテム

	/**
	 * Runs straight through with no checks. BitmapFactory.decodeResource returns null when an
	 * image cannot be decoded, so any slot may end up null.
	 */
	public static void load(Resources res) {
		// 背景
		if (back != null) {
			back = null;
		}
		back = BitmapFactory.decodeResource(res, R.drawable.back);

		if (player != null) {
			player = null;
		}
		// Index 0 is c1_1, indices 1 to 5 are c1_1_0 to c1_1_4, and indices 6 to 10 are the same
		// names with _2 appended.
		player = new Bitmap[11];
		player[0] = BitmapFactory.decodeResource(res, R.drawable.c1_1);
		player[1] = BitmapFactory.decodeResource(res, R.drawable.c1_1_0);
		player[2] = BitmapFactory.decodeResource(res, R.drawable.c1_1_1);
		player[3] = BitmapFactory.decodeResource(res, R.drawable.c1_1_2);
		player[4] = BitmapFactory.decodeResource(res, R.drawable.c1_1_3);
		player[5] = BitmapFactory.decodeResource(res, R.drawable.c1_1_4);
		// For k from 0 to 4, player[1+k] is c1_1_k and player[6+k] is c1_1_k_2. For example, k=3
		// gives player[4]=c1_1_3 and player[9]=c1_1_3_2.
		player[6] = BitmapFactory.decodeResource(res, R.drawable.c1_1_0_2);
		player[7] = BitmapFactory.decodeResource(res, R.drawable.c1_1_1_2);
		player[8] = BitmapFactory.decodeResource(res, R.drawable.c1_1_2_2);
		player[9] = BitmapFactory.decodeResource(res, R.drawable.c1_1_3_2);
		player[10] = BitmapFactory.decodeResource(res, R.drawable.c1_1_4_2);
		
		if(enemy!=null){
			enemy =null;
		}

		// Column 0 of each row is the base resource, and column c from 1 to 5 is that name with
		// _(c-1) appended. For example, enemy[13][4] is c8_1_3.
		enemy = new Bitmap[15][6];
		enemy[0][0] = BitmapFactory.decodeResource(res, R.drawable.c1_2);
		enemy[0][1] = BitmapFactory.decodeResource(res, R.drawable.c1_2_0);
		enemy[0][2] = BitmapFactory.decodeResource(res, R.drawable.c1_2_1);
		enemy[0][3] = BitmapFactory.decodeResource(res, R.drawable.c1_2_2);
		enemy[0][4] = BitmapFactory.decodeResource(res, R.drawable.c1_2_3);
		enemy[0][5] = BitmapFactory.decodeResource(res, R.drawable.c1_2_4);
		
		
		enemy[1][0] = BitmapFactory.decodeResource(res, R.drawable.c2_1);
		enemy[1][1] = BitmapFactory.decodeResource(res, R.drawable.c2_1_0);
		enemy[1][2] = BitmapFactory.decodeResource(res, R.drawable.c2_1_1);
		enemy[1][3] = BitmapFactory.decodeResource(res, R.drawable.c2_1_2);
		enemy[1][4] = BitmapFactory.decodeResource(res, R.drawable.c2_1_3);
		enemy[1][5] = BitmapFactory.decodeResource(res, R.drawable.c2_1_4);
		
		
		enemy[2][0] = BitmapFactory.decodeResource(res, R.drawable.c2_2);
		enemy[2][1] = BitmapFactory.decodeResource(res, R.drawable.c2_2_0);
		enemy[2][2] = BitmapFactory.decodeResource(res, R.drawable.c2_2_1);
		enemy[2][3] = BitmapFactory.decodeResource(res, R.drawable.c2_2_2);
		enemy[2][4] = BitmapFactory.decodeResource(res, R.drawable.c2_2_3);
		enemy[2][5] = BitmapFactory.decodeResource(res, R.drawable.c2_2_4);
		
		enemy[3][0] = BitmapFactory.decodeResource(res, R.drawable.c3_1);
		enemy[3][1] = BitmapFactory.decodeResource(res, R.drawable.c3_1_0);
		enemy[3][2] = BitmapFactory.decodeResource(res, R.drawable.c3_1_1);
		enemy[3][3] = BitmapFactory.decodeResource(res, R.drawable.c3_1_2);
		enemy[3][4] = BitmapFactory.decodeResource(res, R.drawable.c3_1_3);
		enemy[3][5] = BitmapFactory.decodeResource(res, R.drawable.c3_1_4);
		
		enemy[4][0] = BitmapFactory.decodeResource(res, R.drawable.c3_2);
		enemy[4][1] = BitmapFactory.decodeResource(res, R.drawable.c3_2_0);
		enemy[4][2] = BitmapFactory.decodeResource(res, R.drawable.c3_2_1);
		enemy[4][3] = BitmapFactory.decodeResource(res, R.drawable.c3_2_2);
		enemy[4][4] = BitmapFactory.decodeResource(res, R.drawable.c3_2_3);
		enemy[4][5] = BitmapFactory.decodeResource(res, R.drawable.c3_2_4);
		
		enemy[5][0] = BitmapFactory.decodeResource(res, R.drawable.c4_1);
		enemy[5][1] = BitmapFactory.decodeResource(res, R.drawable.c4_1_0);
		enemy[5][2] = BitmapFactory.decodeResource(res, R.drawable.c4_1_1);
		enemy[5][3] = BitmapFactory.decodeResource(res, R.drawable.c4_1_2);
		enemy[5][4] = BitmapFactory.decodeResource(res, R.drawable.c4_1_3);
		enemy[5][5] = BitmapFactory.decodeResource(res, R.drawable.c4_1_4);
		
		enemy[6][0] = BitmapFactory.decodeResource(res, R.drawable.c4_2);
		enemy[6][1] = BitmapFactory.decodeResource(res, R.drawable.c4_2_0);
		enemy[6][2] = BitmapFactory.decodeResource(res, R.drawable.c4_2_1);
		enemy[6][3] = BitmapFactory.decodeResource(res, R.drawable.c4_2_2);
		enemy[6][4] = BitmapFactory.decodeResource(res, R.drawable.c4_2_3);
		enemy[6][5] = BitmapFactory.decodeResource(res, R.drawable.c4_2_4);
		
		enemy[7][0] = BitmapFactory.decodeResource(res, R.drawable.c5_1);
		enemy[7][1] = BitmapFactory.decodeResource(res, R.drawable.c5_1_0);
		enemy[7][2] = BitmapFactory.decodeResource(res, R.drawable.c5_1_1);
		enemy[7][3] = BitmapFactory.decodeResource(res, R.drawable.c5_1_2);
		enemy[7][4] = BitmapFactory.decodeResource(res, R.drawable.c5_1_3);
		enemy[7][5] = BitmapFactory.decodeResource(res, R.drawable.c5_1_4);
		
		enemy[8][0] = BitmapFactory.decodeResource(res, R.drawable.c5_2);
		enemy[8][1] = BitmapFactory.decodeResource(res, R.drawable.c5_2_0);
		enemy[8][2] = BitmapFactory.decodeResource(res, R.drawable.c5_2_1);
		enemy[8][3] = BitmapFactory.decodeResource(res, R.drawable.c5_2_2);
		enemy[8][4] = BitmapFactory.decodeResource(res, R.drawable.c5_2_3);
		enemy[8][5] = BitmapFactory.decodeResource(res, R.drawable.c5_2_4);
		
		enemy[9][0] = BitmapFactory.decodeResource(res, R.drawable.c6_1);
		enemy[9][1] = BitmapFactory.decodeResource(res, R.drawable.c6_1_0);
		enemy[9][2] = BitmapFactory.decodeResource(res, R.drawable.c6_1_1);
		enemy[9][3] = BitmapFactory.decodeResource(res, R.drawable.c6_1_2);
		enemy[9][4] = BitmapFactory.decodeResource(res, R.drawable.c6_1_3);
		enemy[9][5] = BitmapFactory.decodeResource(res, R.drawable.c6_1_4);
		
		enemy[10][0] = BitmapFactory.decodeResource(res, R.drawable.c6_2);
		enemy[10][1] = BitmapFactory.decodeResource(res, R.drawable.c6_2_0);
		enemy[10][2] = BitmapFactory.decodeResource(res, R.drawable.c6_2_1);
		enemy[10][3] = BitmapFactory.decodeResource(res, R.drawable.c6_2_2);
		enemy[10][4] = BitmapFactory.decodeResource(res, R.drawable.c6_2_3);
		enemy[10][5] = BitmapFactory.decodeResource(res, R.drawable.c6_2_4);
		
		// Row 11 uses c19_1 and sits between the c6_2 and c7_2 rows. Rows follow this listing, not
		// the numbers in the resource names, so inserting or moving a row shifts every later
		// index.
		enemy[11][0] = BitmapFactory.decodeResource(res, R.drawable.c19_1);
		enemy[11][1] = BitmapFactory.decodeResource(res, R.drawable.c19_1_0);
		enemy[11][2] = BitmapFactory.decodeResource(res, R.drawable.c19_1_1);
		enemy[11][3] = BitmapFactory.decodeResource(res, R.drawable.c19_1_2);
		enemy[11][4] = BitmapFactory.decodeResource(res, R.drawable.c19_1_3);
		enemy[11][5] = BitmapFactory.decodeResource(res, R.drawable.c19_1_4);
		
		

		
		enemy[12][0] = BitmapFactory.decodeResource(res, R.drawable.c7_2);
		enemy[12][1] = BitmapFactory.decodeResource(res, R.drawable.c7_2_0);
		enemy[12][2] = BitmapFactory.decodeResource(res, R.drawable.c7_2_1);
		enemy[12][3] = BitmapFactory.decodeResource(res, R.drawable.c7_2_2);
		enemy[12][4] = BitmapFactory.decodeResource(res, R.drawable.c7_2_3);
		enemy[12][5] = BitmapFactory.decodeResource(res, R.drawable.c7_2_4);
		
		
		enemy[13][0] = BitmapFactory.decodeResource(res, R.drawable.c8_1);
		enemy[13][1] = BitmapFactory.decodeResource(res, R.drawable.c8_1_0);
		enemy[13][2] = BitmapFactory.decodeResource(res, R.drawable.c8_1_1);
		enemy[13][3] = BitmapFactory.decodeResource(res, R.drawable.c8_1_2);
		enemy[13][4] = BitmapFactory.decodeResource(res, R.drawable.c8_1_3);
		enemy[13][5] = BitmapFactory.decodeResource(res, R.drawable.c8_1_4);
		
		
		enemy[14][0] = BitmapFactory.decodeResource(res, R.drawable.c8_2);
		enemy[14][1] = BitmapFactory.decodeResource(res, R.drawable.c8_2_0);
		enemy[14][2] = BitmapFactory.decodeResource(res, R.drawable.c8_2_1);
		enemy[14][3] = BitmapFactory.decodeResource(res, R.drawable.c8_2_2);
		enemy[14][4] = BitmapFactory.decodeResource(res, R.drawable.c8_2_3);
		enemy[14][5] = BitmapFactory.decodeResource(res, R.drawable.c8_2_4);
		
		



		// atk
		if (atk != null) {
			atk = null;
		}
		// atk must be filled before atk_matrix is built below, because the mirror reads atk[0].
		atk = new Bitmap[2];
		atk[0] = BitmapFactory.decodeResource(res, R.drawable.atk_0);
		atk[1] = BitmapFactory.decodeResource(res, R.drawable.atk_1);

		// atk_matrix
		if (atk_matrix != null) {
			atk_matrix = null;
		}
		// A scale of -1 on x and 1 on y negates x, which flips the image left to right.
		matrix.setScale(-1, 1);
		// Copies the 40x40 region at the top-left of atk[0] through the flip matrix.
		// Bitmap.createBitmap throws IllegalArgumentException if atk[0] decoded narrower or
		// shorter than 40 pixels, so the decoded size of atk_0 must be at least 40 in both
		// directions.
		atk_matrix = Bitmap.createBitmap(atk[0], 0, 0, 40, 40, matrix, false);

		// block
		if (block != null) {
			block = null;
		}
		// Both slots decode block_00, so the two entries show the same image.
		block = new Bitmap[2];
		block[0] = BitmapFactory.decodeResource(res, R.drawable.block_00);
		block[1] = BitmapFactory.decodeResource(res, R.drawable.block_00);

		// left_button
		if (left_button != null) {
			left_button = null;
		}
		// The button arrays are indexed 0 and 1 to match their resource suffixes.
		left_button = new Bitmap[2];
		left_button[0] = BitmapFactory.decodeResource(res,
				R.drawable.button_left0);
		left_button[1] = BitmapFactory.decodeResource(res,
				R.drawable.button_left1);

		// right_button
		if (right_button != null) {
			right_button = null;
		}
		right_button = new Bitmap[2];
		right_button[0] = BitmapFactory.decodeResource(res,
				R.drawable.button_right0);
		right_button[1] = BitmapFactory.decodeResource(res,
				R.drawable.button_right1);

		// atk_button
		if (atk_button != null) {
			atk_button = null;
		}
		atk_button = new Bitmap[2];
		atk_button[0] = BitmapFactory.decodeResource(res,
				R.drawable.button_atk0);
		atk_button[1] = BitmapFactory.decodeResource(res,
				R.drawable.button_atk1);

		// up_button
		if (up_button != null) {
			up_button = null;
		}
		up_button = new Bitmap[2];
		up_button[0] = BitmapFactory.decodeResource(res,
				R.drawable.button_up0);
		up_button[1] = BitmapFactory.decodeResource(res,
				R.drawable.button_up1);

		// pause_button
		if (pause_button != null) {
			pause_button = null;
		}
		// pause_button is one bitmap rather than an array.
		pause_button = BitmapFactory.decodeResource(res,
				R.drawable.button_pause);

		// restart_button
		if (restart_button != null) {
			restart_button = null;
		}
		// restart_button is likewise a single bitmap.
		restart_button = BitmapFactory.decodeResource(res,
				R.drawable.button_restart);

		if (item != null) {
			item = null;
		}
		// Fixed order: 0 weapon, 1 star, 2 move, 3 jump, 4 atk. Reordering these lines changes
		// which image each index shows.
		item = new Bitmap[5];
		item[0] = BitmapFactory.decodeResource(res, R.drawable.item_weapon);
		item[1] = BitmapFactory.decodeResource(res, R.drawable.item_star);
		item[2] = BitmapFactory.decodeResource(res, R.drawable.item_move);
		item[3] = BitmapFactory.decodeResource(res, R.drawable.item_jump);
		item[4] = BitmapFactory.decodeResource(res, R.drawable.item_atk);
	}
}
