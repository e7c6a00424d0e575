/*
 * Runs one play session of a side-scrolling jump-and-shoot game on static fields. The constructor
 * resets those fields and builds touch rectangles. The touch handlers record which on-screen
 * button each of two pointers is over, move the start flag from 0 to 1 on a press and to 2 on the
 * release, and open the pause scene. Once the flag is 2, update() does the following each frame:
 * it scrolls and regenerates a 13-column terrain strip, spawns and moves one enemy or item,
 * applies movement, jumps and block collisions, resolves shots and pickups, and switches to the
 * game-over scene when the run ends. draw() renders the positions and animation indices that
 * update() leaves behind.
 */
package jp.peldavio.adventure;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Random;

/**
 * A new S_PLAY does not get fresh state by itself; the constructor's call to initialize() is what
 * clears the previous run.
 */
public class S_PLAY extends S {
	/**
	 * Each held frame of a jump lifts the player 8 px, so a full jump rises 24 × 8 = 192 px, or 34
	 * × 8 = 272 px under ST_JUMP_UP.
	 */
	private static final int		JUMP_POWER		= 24;
	/**
	 * Starting scroll in pixels per frame; at 2 px one 48 px column passes in 25 frames.
	 */
	private static final int		SCROLL_SPD		= 2;
	private static final int		MAX_SPD_UP		= 5;	//  最大スピード
	/**
	 * Used twice: as the number of frames in one counted second, and as the number of counted
	 * seconds between speed-ups, so scroll_spd rises at seconds 30, 60 and 90 and then stops at
	 * MAX_SPD_UP.
	 */
	private static final int		SPD_UP_TIME		= 30;	//  スピードアップの間隔
	
	//  キャラクターのサイズ
	private static final int		PW				= 42;
	private static final int		PH				= 42;
	/**
	 * PW and PH are the 42 px cell size in the sprite sheets, while BW and BH are the 48 px tile
	 * size on screen, so sprites are drawn scaled from 42 to 48.
	 */
	private static final int		BW				= 48;
	private static final int		BH				= 48;
	
	//  コントロールのサイズ
	private static final int		CON_HEIGHT		= 596;
	/**
	 * A column of height h is drawn from row 12 − h, so height 1 has its top at 11 × 48 = 528 px,
	 * which is where the starting player's feet rest.
	 */
	private static final int		FLOOR_HEIGHT	= 12;

	//  コントロール位置
	private static final Point		LEFT_BUTTON_POS	= new Point( 28, 684);
	private static final Point		RIGHT_BUTTON_POS= new Point(203, 684);
	private static final Point		ATK_BUTTON_POS	= new Point(398, 581);
	private static final Point		UP_BUTTON_POS	= new Point(398, 726);
	private static final Point		PAUSE_BUTTON_POS= new Point( 15,  55);
	
	//  アニメーションスピード
	private static final int		ANIME_SPEED		= 10;
	
	//  ブロックの最大高さ
	private static final int		MAX_BLOCK_HEIGHT= 7;
	/**
	 * Built in the constructor from the button bitmap sizes; the attack and jump areas leave off
	 * the bottom 30 px of their images.
	 */
	private static Rect				left_button;
	private static Rect				right_button;
	private static Rect				atk_button;
	private static Rect				up_button;
	private static Rect				pause_button;

	//  プレイヤーのステータス
	private static final int		ST_NORMAL		= 0;
	/**
	 * Only one status is active at a time: a new item replaces state, and update() returns it to
	 * ST_NORMAL once item_time reaches 0.
	 */
	public static final  int		ST_INVIN		= 1;					//  無敵
	public static final  int		ST_MOVE_UP		= 2;					//  移動力アップ
	public static final  int		ST_JUMP_UP		= 3;					//  ジャンプ力アップ
	public static final  int		ST_ATK_UP		= 4;					//  攻撃力アップ
	private static final int		ST_JUMP_POWER	= 10;					//  ジャンプ力アップ時の追加量

	//  ボタン番号ナンバー
	private static final int		B_LEFT			= 0;
	private static final int		B_RIGHT			= 1;
	private static final int		B_ATK			= 2;
	private static final int		B_UP			= 3;
	private static final int		B_NOT			= -1;
	
	//  攻撃用の当たり判定
	private static final int		ATK_HANTEI_W	= 3;
	private static final int		ATK_HANTEI_H	= 3;
	
	//  キャラの当たり判定
	private static final int		C_HANTEI_W		= 6;
	/**
	 * The player and enemy hit boxes are inset 6 px on each side, which leaves 36 of 48 px; the
	 * boxes used against shots are also inset 3 px at top and bottom.
	 */
	private static final int		C_HANTEI_H		= 3;
	
	//  プレイヤーの向き
	private static final int		PD_DOWN			= 0;
	private static final int		PD_LEFT			= 3;
	/**
	 * Multiplied by 4 in draw() to find the first sprite cell: 8 for right and 12 for left.
	 * PD_DOWN is only the initial value, and initialize() replaces it.
	 */
	private static final int		PD_RIGHT		= 2;
	
	//  余白(ボタンの位置調整)
	private static final int		margin			= 15;
	
	//  ゲーム開始前の状態
	public static int				start			= 0;
	
	//  アイテムの持続時間(一秒間に1消費)
	private static final int		ITEM_TIME		= 20;
	
	//  スコア
	public static int				play_score		= 0;
	
	/**
	 * Set when a press starts inside the pause button. Both pointers write this one flag, so the
	 * latest press decides.
	 */
	private static boolean			pause_touch		= false;
	
	//  プレイヤー
	private static final int		P_ATK_SPD		= 7;	//  通常攻撃のスピード
	private static final Point		P_POS			= new Point(144, 480);
	/**
	 * Top-left of the player's 48 px box; x is clamped to 0..528 before block collisions.
	 */
	private static Point			p_pos			= new Point(P_POS.x, P_POS.y);	//  左上座標
	private static Rect				p_pos_rect		= new Rect();
	/**
	 * Frames of rise left in the current jump; refilled only on landing while not jumping, and set
	 * to 0 on falling or on releasing the button mid-jump.
	 */
	private static int				jump_power		= JUMP_POWER;
	private static boolean			landing			= false;				//  着地フラグ
	/**
	 * Stays true from the first frame of a full jump until release or until jump_power runs out;
	 * while it is true, gravity is not applied.
	 */
	private static boolean			jump			= false;
	private static int				p_direction		= PD_DOWN;				//  プレイヤーの向き
	private static int				p_trim			= 0;
	private static Rect				trim_src		= new Rect(0, 0, 0, 0);
	private static Rect				trim_dst		= new Rect(0, 0, 0, 0);
	
	//  敵関係
	private static final int		E_OBJ			= 3;
	/**
	 * For each eligible new column, an enemy appears with chance 1/4, otherwise an item with
	 * chance 1/3, so each outcome has a chance of 1/4.
	 */
	private static final int		E_POP			= 4;
	private static final int		I_POP			= 3;
	private static Point			e_pos			= new Point(0, 0);		//  左上座標
	private static Rect				e_pos_rect		= new Rect(0, 0, 0, 0);
	/**
	 * The enemy or item rides the terrain: it starts on column 12 and drops one index per column
	 * shift unless dying, and it vanishes after column 0.
	 */
	private static int				e_flag			= -1;					//  マップ上に存在しているか否かを調べるためのフラグ
	/**
	 * Index into G_Img.enemy or G_Img.item depending on item; for enemies it also selects the
	 * E_SCORE and E_SKILL entries.
	 */
	private static int				e_num			= 0;					//  敵の種類を選ぶための変数
	/**
	 * While true, the object flies off screen instead of following its column; update() clears it
	 * together with e_flag once it leaves horizontally.
	 */
	private static boolean			e_death			= false;				//  敵が死んだ
	private static boolean			item			= false;
	/**
	 * Counted seconds left on the current status; a status pickup sets it to ITEM_TIME.
	 */
	public static int				item_time		= 0;
	
	public static int				state			= ST_NORMAL;
 
	//  弱→強
	private static final int[]		WEAPON_SPD		= {4, 3, 3, 2, 2};
	/**
	 * Frames a shot keeps moving at each level; at 7 px per frame, a level 0 shot travels 70 px
	 * and a level 4 shot 238 px.
	 */
	private static final int[]		WEAPON_DISTANCE	= {10, 10, 22, 22, 34};
	/**
	 * Index into both weapon tables; weapon items raise it, and it is capped at their last entry.
	 */
	public  static       int		weapon_lv		= 0;
	/**
	 * initialize() overwrites this through weaponUp(), so the 80 is never reached by a shot.
	 */
	private static       int		weapon_distance	= 80;
	private static       int		weapon_spd		= WEAPON_SPD[0];			//  光弾の発射スピード

	//  プレイヤーの攻撃オブジェクトの最大数
	private static int				P_OBJ			= 8;
	
	/**
	 * A pool of P_OBJ shot slots. p_skill marks a slot as in use, and the parallel arrays hold
	 * that slot's direction, position, hit box and remaining frames. A new shot takes the first
	 * free slot, and none is fired while all 8 are busy.
	 */
	private static boolean[]		p_skill;
	private static int[]			p_atk_direction;
	private static Point[]			p_atk_pos;
	private static Rect[]			p_atk_pos_rect;

	//  攻撃オブジェクトの残り移動回数
	private static int[]			p_atk_obj_move;
	/**
	 * 0 when not attacking; otherwise the attack step 1..5, which indexes G_Img.player (plus 5
	 * when facing left). The shot is created at step 4.
	 */
	private static int				p_motion		= 0;
	
	private static final int		P_SPD			= 4;
	/**
	 * Counts down to the next attack step and is reloaded with weapon_spd, or one less under
	 * ST_ATK_UP, so a step comes every weapon_spd + 1 frames.
	 */
	private static int				p_motion_spd	= weapon_spd;

	//  敵のスキル
	private static       int		e_skill			= 0;
	/**
	 * E_SK1 fires one shot straight left, E_SK2 swings one shot along a 100 px arc, and E_SK3
	 * fires three shots that spread up and down.
	 */
	private static final int		E_NO_SK			= 0;
	private static final int		E_SK1			= 1;
	private static final int		E_SK2			= 2;
	private static final int		E_SK3			= 3;
	/**
	 * Degrees; the angle starts at 360, which puts the shot 100 px right of the centre, and drops
	 * 6 per frame through 270, which puts it 100 px above because screen y grows downward.
	 */
	private static       int		e_skill_angle	= 0;
	/**
	 * Centre of the E_SK2 arc, placed 120 px left of the enemy and drifting left every frame.
	 */
	private static       Point		E_SK2_pos		= new Point(0, 0);
	
	//  敵のスキル発動頻度
	private static final int 		E_SKILL_FREQUENCY = 3;
	
	//  攻撃動作に映ったかどうか
	private static int				e_motion		= 0;
	
	//  敵の攻撃速度
	private static final int		E_ATK_SPD		= 5;
	
	//  敵の攻撃の当たり判定
	private static       Point[]	e_atk_pos;
	/**
	 * Only slot 0 is moved, drawn and tested unless e_skill is E_SK3.
	 */
	private static       Rect[]		e_atk_pos_rect;

	/**
	 * Every ANIME_SPEED + 1 = 11 frames, anime_trim cycles through 0..3 and an enemy attack
	 * advances one step.
	 */
	private static       int		anime			= ANIME_SPEED;
	private static       int		anime_trim		= 0;
	/**
	 * Stack height in tiles for each of the 13 columns (13 × 48 = 624 px), where 0 means a hole;
	 * index 12 is the rightmost column, where new terrain appears.
	 */
	private static       int[]		block_height	= new int[13];			//  稼働見えている画面分の数
	private static       Point[]	block_pos		= new Point[13];
	private static       Rect[]		block_pos_rect	= new Rect[13];
	private static 		 int 		scroll_spd 		= SCROLL_SPD;
	/**
	 * Runs from 0 down past −48; at that point it resets to 0 and the heights shift left by one
	 * column.
	 */
	private static 		 int 		screen_x 		= 0;					//  スクロールさせるための
	/**
	 * Consecutive hole columns at the right edge; new holes and flat repeats of a hole need this
	 * to be below 4.
	 */
	private static       int		fall	 		= 0;					//  穴を制限させるための変数
	/**
	 * Height of the last solid column before the current hole, used as the base for the first
	 * column after it.
	 */
	private static 		 int 		fall_height 	= 0;
	/**
	 * At 6 flat repeats in a row, the next column must change height.
	 */
	private static       int		same	 		= 0;					//  同じ平坦ブロックの連続回数
	
	//  生存時間
	private static long				time_count		= 0;
	private static int				time_sec		= 0;
	
	/**
	 * Points for each enemy index, added when the enemy is shot or touched while invincible.
	 */
	public  static final int[]		E_SCORE			= { 5, 35, 30, 6, 7, 8, 9, 10, 11, 20, 22, 100, 32, 24, 26  };
	private static final int[]		E_SKILL			= { 1, 3, 3, 1, 1, 1, 1, 1,  1,  2,  2,   3,  3,  2,  2  };
	
	//  ランダム関係
	private static Random			rand				= new Random();

	//  押されているボタン
	private static int				finger			= B_NOT;
	/**
	 * A button counts as held if either pointer is on it.
	 */
	private static int				second_finger	= B_NOT;

	/**
	 * The G_Img button bitmaps must already be loaded, since the touch rectangles take their
	 * sizes.
	 */
	public S_PLAY() {
		G_Data.load();

		initialize();
		
		left_button		= new Rect(LEFT_BUTTON_POS.x,    LEFT_BUTTON_POS.y,    LEFT_BUTTON_POS.x    + G_Img.left_button[0].getWidth(),      LEFT_BUTTON_POS.y   + G_Img.left_button[0].getHeight());
		right_button	= new Rect(RIGHT_BUTTON_POS.x,   RIGHT_BUTTON_POS.y,   RIGHT_BUTTON_POS.x   + G_Img.right_button[0].getWidth(),     RIGHT_BUTTON_POS.y  + G_Img.right_button[0].getHeight());
		atk_button		= new Rect(ATK_BUTTON_POS.x,     ATK_BUTTON_POS.y,     ATK_BUTTON_POS.x     + G_Img.atk_button[0].getWidth(),       ATK_BUTTON_POS.y    + G_Img.atk_button[0].getHeight()   - 30);
		up_button		= new Rect(UP_BUTTON_POS.x,      UP_BUTTON_POS.y,      UP_BUTTON_POS.x      + G_Img.up_button[0].getWidth(),        UP_BUTTON_POS.y     + G_Img.up_button[0].getHeight()    - 30);
		pause_button	= new Rect(PAUSE_BUTTON_POS.x,   PAUSE_BUTTON_POS.y,   PAUSE_BUTTON_POS.x   + G_Img.pause_button.getWidth(),      PAUSE_BUTTON_POS.y  + G_Img.pause_button.getHeight());
	}

	/**
	 * Runs its steps in a fixed order: later steps read positions written earlier, such as the
	 * enemy box used by every hit test.
	 */
	public void update() {
		//  開始前は何もしない
		if (start != 2) {
			return;
		}

		//  始まってからの生存時間を測る
		time_count--;
		if (time_count <= 0) {
			time_sec++;
			time_count = SPD_UP_TIME;
			
			//  スピードが一定に止まるまで徐々に加速
			if (time_sec % SPD_UP_TIME == 0 && scroll_spd < MAX_SPD_UP) {
				scroll_spd++;
				
				//  スコアがリセットされていなかったらスピードアップのメッセージを表示
				if (play_score > 0) {
					G_Msg.startSpdUp();
				}
			}
			
			//  アイテムの効果時間を減らす
			if (item_time > 0) {
				item_time--;
			}
			//  ステータスを戻す
			if (item_time <= 0) {
				state = ST_NORMAL;
			}
		}

		//  スクロール処理
		screen_x -= scroll_spd;
		// The overshoot past −48 is discarded, and every column shift adds one point.
		if (screen_x < -BW) {
			screen_x = 0;
			
			play_score++;
			
			//  ブロックのリスト更新
			for (int i = 0; i < block_height.length - 1; i++) {
				block_height[i] = block_height[i + 1];
			}

			//  敵　変数・出現
			if (e_flag > -1 && !e_death) {
				e_flag--;
				// On each shift, an idle enemy with no active shot has a 1 in 3 chance to start
				// its attack animation.
				if (!item && e_skill == E_NO_SK && e_motion == 0 && rand(E_SKILL_FREQUENCY) == 0) {
					e_motion = 1;
				}
			}
			
			//  穴
			if (block_height[12] == 0) {
				if (fall == 0) {
					fall_height = block_height[12-2];
				}
				fall++;
			}else{
				fall = 0;
			}
			
			int cnt = 3;
			// A flat column has a 1 in 3 chance while fewer than 4 holes and fewer than 6 flat
			// repeats are in a row; it copies the previous height, which also lengthens a hole.
			if (fall < 4 && rand(3) == 0 && same < 6) {
				
				//  前の地面の高さを前提に作成
				block_height[12] = block_height[12];
				//  平坦ブロックの連続回数
				same++;
				
				//  敵の出現確率
				if (e_flag == -1 && !e_death && block_height[12-1] != 0 && block_height[12] >= 1 && block_height[12] <= MAX_BLOCK_HEIGHT + 2) {
					//  敵
					if (rand(E_POP) == 0) {
						// Reached only when nothing is on the map or flying off and both of the
						// two newest columns are solid.
						item = false;
						e_num = rand(G_Img.enemy.length);
						e_flag = 12;
						e_motion = 0;
						e_skill = E_NO_SK;
						
					}else if(rand(I_POP) == 0) {
						item = true;
						e_num = rand(G_Img.item.length);
						//  武器が最大なら武器強化アイテムは出さない
						while (e_num == 0 && WEAPON_SPD.length <= weapon_lv + 1) {
							e_num = rand(G_Img.item.length);
						}
						e_flag = 12;
						e_motion = 0;
						e_skill = E_NO_SK;
					}
				}
				
			}else{
				same = 0;
				
				// Half the time, the height rises by 1 to 3 from the previous height (or from
				// fall_height after a hole), capped at 7. Otherwise the column becomes a hole if
				// fewer than 4 are in a row, or changes by +1 to −3 with a floor of 1.
				int hight = 0;
				//  平坦じゃない時
				if (rand(2) == 0) {
					//  上に上がる
					int maphi = 0;
					if (block_height[12] != 0) {
						maphi = block_height[12];
					}else{
						maphi = fall_height;
					}
					hight = maphi + rand(cnt) + 1;
					//  最大高さまでしか作成しない
					if (hight > MAX_BLOCK_HEIGHT) {
						hight = MAX_BLOCK_HEIGHT;
					}
				}else{
					if (fall < 4 && rand(2) == 0) {
						//  穴
						hight = 0;
					}else{
						//  下に下がる
						int maphi =0;
						if (block_height[12] != 0) {
							maphi = block_height[12];
						}else{
							maphi = fall_height;
						}
						// Example: from height 2, rand(5) = 4 gives 2 − 4 + 1 = −1, which is
						// raised to 1.
						hight = maphi - rand(cnt + 2) + 1;
						if (hight < 1) {
							hight = 1;
						}
					}
				}
				//  作成
				block_height[12] = hight;
			}
			
		}
		
		//  敵の位置更新
		if (e_flag != -1 && !e_death) {
			// With block_height 3, the column top is (12 − 3) × 48 = 432, so the enemy's top is
			// 384.
			e_pos.x = e_flag * BW + screen_x;
			e_pos.y = (FLOOR_HEIGHT - block_height[e_flag]) * BH - BH;

		}else{
			//  死んだ時の飛んでく処理
			if (e_death) {
				// A killed enemy flies up and to the right, while a collected item flies up and to
				// the left, 10 px per frame on each axis.
				if (item) {
					e_pos.x -= 10;
				}else{
					e_pos.x += 10;
				}
				e_pos.y -= 10;
				
				// Only leaving horizontally ends the flight; clearing e_flag allows a new spawn.
				if (e_pos.x + BW < 0 || e_pos.x > MainView.SW) {
					e_death = false;
					e_flag = -1;
				}
			}
		}
		
		//  プレイヤー処理
		for (int i = 0; i < p_skill.length; i++) {
			if (p_skill[i]) {
				// Shots move 7 px per frame, ignoring the scroll, and free their slot when their
				// frame budget runs out.
				if (p_atk_direction[i] == PD_RIGHT) {
					//  通常攻撃
					p_atk_pos[i].x += P_ATK_SPD;
					p_atk_obj_move[i]--;
					if (p_atk_obj_move[i] <= 0) {
						p_skill[i] = false;
					}
				}else{
					p_atk_pos[i].x -= P_ATK_SPD;
					p_atk_obj_move[i]--;
					if (p_atk_obj_move[i] <= 0) {
						p_skill[i] = false;
					}
				}
			}
		}
		
		//  スキル処理
		if (e_skill == E_SK1) {
			// Adding scroll_spd keeps the shot moving 5 px per frame relative to the terrain.
			e_atk_pos[0].x += -E_ATK_SPD - scroll_spd;
			if (e_atk_pos[0].x < -40) {
				e_skill = E_NO_SK;
			}
		}else if(e_skill == E_SK2) {
			// From 360 in steps of 6, the angle first drops to 170 or below after 32 frames (360 −
			// 192 = 168), and that ends the skill below.
			if (e_skill_angle > 80 + 90) {
				e_skill_angle -= 6;
			}
			
			//  e_skill_angle は度
			int x_plus = (int)Math.round(100 * Math.cos(Math.PI / 180 * e_skill_angle));
			int y_plus = (int)Math.round(100 * Math.sin(Math.PI / 180 * e_skill_angle));
			
			E_SK2_pos.x += -E_ATK_SPD/2 - scroll_spd;
			
			e_atk_pos[0].x = E_SK2_pos.x + x_plus;
			e_atk_pos[0].y = E_SK2_pos.y + y_plus;

			if (e_atk_pos[0].x < -40 || e_skill_angle <= 80 + 90) {
				e_skill = E_NO_SK;
			}
		}else if(e_skill == E_SK3) {
			e_atk_pos[0].x += -E_ATK_SPD - scroll_spd;
			if (e_atk_pos[0].x < -40) {
				e_skill = E_NO_SK;
			}
			
			// The side shots also move 7 px up or down per frame; only slot 0 leaving the left
			// edge ends E_SK3.
			e_atk_pos[1].x += -E_ATK_SPD - scroll_spd;
			e_atk_pos[1].y -= 7;
			e_atk_pos[2].x += -E_ATK_SPD - scroll_spd;
			e_atk_pos[2].y += 7;
		}
		
		//  キーからの情報
		//  操作処理
		int plus = 0;
		// Speed is 4 px per frame, or 6 under ST_MOVE_UP; holding left and right together cancels
		// out.
		if (state == ST_MOVE_UP) {
			plus = 2;
		}
		if (finger == B_LEFT || second_finger == B_LEFT) {
			// Facing is frozen from attack step 4 onward, so the attack pose does not flip after
			// the shot is fired.
			if (p_motion < 4) {
				p_direction = PD_LEFT;
			}
			p_pos.x -= (plus + P_SPD);
		}
		if (finger == B_RIGHT || second_finger == B_RIGHT) {
			if (p_motion < 4) {
				p_direction = PD_RIGHT;
			}
			p_pos.x += (plus + P_SPD);
			
		}
		
		if (finger == B_ATK || second_finger == B_ATK) {
			//  通常ショットのみ
			if (p_motion == 0) {
				MainActivity.ins.startSe(R.raw.se24, 1f);
				p_motion = 1;
			}
		}

		//  ジャンプ
		if (finger == B_UP || second_finger == B_UP) {
			// A jump starts only from full jump_power. When the power runs out while the button is
			// held, the player falls, and the next landing refills it, so a new jump starts on the
			// following frame.
			if (jump_power > 0) {
				if ((state != ST_JUMP_UP && jump_power >= JUMP_POWER) || (state == ST_JUMP_UP && jump_power >= JUMP_POWER + ST_JUMP_POWER)) {
					MainActivity.ins.startSe(R.raw.se37, 1f);
					jump = true;
				}
				jump_power--;
				p_pos.y -= 8;
			}else{
				jump = false;
			}
		}else{
			// Releasing mid-jump empties jump_power, so the jump cannot resume before the next
			// landing.
			if (jump) {
				//  ジャンプ終了
				jump_power = 0;
				jump = false;
			}
		}
		
		int left_end = 0;
		int right_end = 528;
		if (p_pos.x < left_end) {
			p_pos.x = left_end;
		}
		if (p_pos.x > right_end) {
			p_pos.x = right_end;
		}
		
		//  当たり判定
		int down_end = 528;
		//  主人公がコントロール以下に回ってはいけない
		landing = false;
		// The probe is lowered 4 px to find ground under the feet, and a block counts as floor
		// only if the feet are at or above its top. Example: at y 478 over a top of 528, the feet
		// are at 526 and the probe reaches 530, so y snaps to 480.
		p_pos_rect = new Rect(p_pos.x + C_HANTEI_W,      p_pos.y + 4,          p_pos.x + BW - C_HANTEI_W,     p_pos.y + BH + 4       );
		
		for (int i = 0; i < block_height.length; i++) {
			if(block_height[i] == 0){continue;}
			
			int draw_height = FLOOR_HEIGHT - block_height[i];
			int x            = i * BW + screen_x;
			int y            = draw_height * BH;

			block_pos[i] = new Point(x, y);
			block_pos_rect[i] = new Rect(x, y, x + BW, y + block_height[i] * BH);

			//  いる場所
			if (Rect.intersects(p_pos_rect, block_pos_rect[i])) {
				//  主人公が着地したかどうか
				if(p_pos.y + BH <= block_pos[i].y){
					
					landing = true;
					p_pos.y = block_pos[i].y - BH;
					break;
				}
			}

		}

		// Gravity of 4 px per frame applies only when neither standing nor jumping, and it empties
		// jump_power so no jump can start in midair.
		if (landing && jump == false) {
			int up = 0;
			if (state == ST_JUMP_UP) {
				up = ST_JUMP_POWER;
			}
			jump_power = JUMP_POWER + up;
		} else {
			//  ジャンプ中ではなく、ブロックに乗っていない時、落下処理
			if(jump == false){
				p_pos.y += 4;		//  降下スピード
				jump_power = 0;
			}
		}
		
		// When the player stands on a block, its bottom equals the block top, and Rect.intersects
		// does not count that as overlap, so only blocks beside the player push it.
		p_pos_rect = new Rect(p_pos.x + C_HANTEI_W, p_pos.y, p_pos.x + BW - C_HANTEI_W, p_pos.y + BH);

		for (int i = 0; i < block_height.length; i++) {
			if(block_height[i] == 0){continue;}
			
			int draw_height = FLOOR_HEIGHT - block_height[i];
			int x            = i * BW + screen_x;
			int y            = draw_height * BH;

			//  ブロック
			block_pos[i]        = new Point(x, y);
			block_pos_rect[i] = new Rect(x, y, x + BW, y + block_height[i] * BH);

			//  いる場所
			if (Rect.intersects(p_pos_rect, block_pos_rect[i])) {
				//  左右どっちから来たのかを判定
				//  左から来た
				if (p_pos.x <= block_pos[i].x) {
					// Moves the player so its inset hit-box edge meets the block side; only the
					// first overlapping column is resolved per frame.
					p_pos.x = block_pos[i].x - BW + C_HANTEI_W;
					break;
				}else {
					//  右から来た
					p_pos.x = block_pos[i].x + BW - C_HANTEI_W;
					break;
				}
			}

		}

		//  敵の当たり判定
		if (p_pos.x >= left_end && p_pos.y < down_end) {

			// This section runs only while x ≥ 0 and the top is above 528. A push past the left
			// edge or a fall into a hole goes to the game-over branch instead.
			e_pos_rect = new Rect(e_pos.x + C_HANTEI_W, e_pos.y + C_HANTEI_H, e_pos.x + BW - C_HANTEI_W, e_pos.y + BH - C_HANTEI_H);

			int p_atk_w = G_Img.atk[0].getWidth();
			int p_atk_h = G_Img.atk[0].getHeight();

			//  アイテムが発生しているわけでもないし、敵が死んでいるわけじゃない
			if (!item && !e_death) {
				for (int i = 0; i < P_OBJ; i++) {
					// Shots beyond the screen width are not tested; a hit sets the enemy dying and
					// adds E_SCORE for its index.
					if (p_skill[i] && p_atk_pos[i].x <= MainView.SW) {
						p_atk_pos_rect[i] = new Rect(p_atk_pos[i].x + ATK_HANTEI_W, p_atk_pos[i].y + ATK_HANTEI_H, p_atk_pos[i].x + p_atk_w - ATK_HANTEI_W, p_atk_pos[i].y + p_atk_h - ATK_HANTEI_H);
						if (Rect.intersects(e_pos_rect, p_atk_pos_rect[i])) {
							MainActivity.ins.startSe(R.raw.se18, 1f);
							e_death = true;	
							e_motion = 0;

							//  スコア上昇
							if (e_num >= 0 && e_num < E_SCORE.length) {
								play_score += E_SCORE[e_num];
							}
						}
					}
				}
			}

			p_pos_rect = new Rect(p_pos.x + C_HANTEI_W, p_pos.y + C_HANTEI_H, p_pos.x + BW - C_HANTEI_W, p_pos.y + BH - C_HANTEI_H);
			int e_atk_w = G_Img.atk[1].getWidth();
			int e_atk_h = G_Img.atk[1].getHeight();
			
			//  既に無敵じゃないか調べる
			if (state != ST_INVIN && e_skill != E_NO_SK) {
				for (int i = 0; i < E_OBJ; i++) {
					e_atk_pos_rect[i] = new Rect(e_atk_pos[i].x + ATK_HANTEI_W, e_atk_pos[i].y + ATK_HANTEI_H, e_atk_pos[i].x + e_atk_w - ATK_HANTEI_W, e_atk_pos[i].y + e_atk_h - ATK_HANTEI_H);
					if (Rect.intersects(p_pos_rect, e_atk_pos_rect[i])) {
						MainActivity.ins.startSe(R.raw.se18, 1f);
						gameOver();
						return;
					}
					if (e_skill != E_SK3) {
						break;
					}
				}
			}
			
			//  アイテムが出現しているか、主人公が無敵の時の処理
			if ((item || state == ST_INVIN) && !e_death && Rect.intersects(p_pos_rect, e_pos_rect)) {
				if (item) {
					//  武器強化
					if (e_num == 0) {
						MainActivity.ins.startSe(R.raw.se23, 1f);
						// Keeps weapon_lv inside the tables, although spawning already avoids this
						// item at the top level.
						if (WEAPON_SPD.length > weapon_lv + 1) {
							weapon_lv++;
						}
						weaponUp();
					}else{
						MainActivity.ins.startSe(R.raw.se54, 1f);
						//  ステータス変化
						if (e_num == 1) {
							state = ST_INVIN;
						}else if (e_num == 2) {
							state = ST_MOVE_UP;
						}else if (e_num == 3) {
							state = ST_JUMP_UP;
						}else if (e_num == 4) {
							state = ST_ATK_UP;
						}
						item_time = ITEM_TIME;
					}
				}else{
					//  敵を倒した
					if (state == ST_INVIN) {
						MainActivity.ins.startSe(R.raw.se18, 1f);
						e_death = true;
						e_motion = 0;
						//  スコア上昇
						if (e_num >= 0 && e_num < E_SCORE.length) {
							play_score += E_SCORE[e_num];
						}
					}
				}
				
				//  アイテム・敵を消す
				e_death = true;
				e_motion = 0;
			}

			anime--;
			if (anime < 0) {
				anime_trim++;
				if (anime_trim >= 4) {
					anime_trim = 0;
				}
				anime = ANIME_SPEED;
				
				//  敵のスキル処理部分
				if (e_flag != -1 && e_motion != 0) {
					// One step per animation tick: at step 4 the shot type is taken from
					// E_SKILL[e_num], and a step past 5 ends the attack, so draw() sees steps
					// 1..5.
					e_motion++;

					//  攻撃オブジェクトの作成
					if (e_motion == 4) {
						
						//  敵のスキルオブジェクトの種類を格納
						e_skill = E_SKILL[e_num];
						
						if (e_skill == E_SK1) {
							MainActivity.ins.startSe(R.raw.se24, 1f);
							e_atk_pos[0].set(e_pos.x - 20, e_pos.y + BH/6);
							
						}else if(e_skill == E_SK2) {
							MainActivity.ins.startSe(R.raw.se25, 1f);
							e_skill_angle = 360;
							// At 360°, the offsets are (100, 0), which puts the shot 100 px right
							// of E_SK2_pos, that is, 20 px left of the enemy.
							int x_plus = (int)Math.round(100 * Math.cos(Math.PI / 180 * e_skill_angle));
							int y_plus = (int)Math.round(100 * Math.sin(Math.PI / 180 * e_skill_angle));
							
							E_SK2_pos.set(e_pos.x - 120, e_pos.y + BH/9);
							
							e_atk_pos[0].set(E_SK2_pos.x + x_plus, E_SK2_pos.y + y_plus);
							
						}else if(e_skill == E_SK3) {
							MainActivity.ins.startSe(R.raw.se44, 1f);
							e_atk_pos[0].set(e_pos.x - 20, e_pos.y + BH/9);
							e_atk_pos[1].set(e_pos.x - 20, e_pos.y + BH/9);
							e_atk_pos[2].set(e_pos.x - 20, e_pos.y + BH/9);
						}
						
					}else if (e_motion > 5) {
						e_motion = 0;
					}
				}
				
			}

			//  通常ショットの処理部分
			p_motion_spd--;
			if (p_motion_spd < 0) {
				int minus = 0;
				if (state == ST_ATK_UP) {
					minus = -1;
				}
				p_motion_spd = weapon_spd + minus;
				if (p_motion != 0) {
					p_motion++;
					
					//  攻撃オブジェクトの作成
					if (p_motion == 4) {
						
						for (int i = 0; i < p_skill.length; i++) {
							if (!p_skill[i]) {
								if (p_direction == PD_RIGHT) {
									// The shot starts 20 px toward the facing side, at the
									// player's y.
									p_atk_pos[i].set(p_pos.x + 20, p_pos.y);
								}else{
									p_atk_pos[i].set(p_pos.x - 20, p_pos.y);
								}

								p_skill[i] = true;
								p_atk_direction[i] = p_direction;
								p_atk_obj_move[i] = weapon_distance;
								break;
							}
						}
					}
					
					if (p_motion > 5){
						p_motion = 0;
					}
				}
			}
			
			if (play_score > 99999) {
				play_score = 99999;
			}

		}else{
			// The sound differs between a left-edge push and a fall; gameOver() then plays its own
			// sound and changes scene.
			if (p_pos.x < left_end){
				MainActivity.ins.startSe(R.raw.se18, 1f);
			} else {
				MainActivity.ins.startSe(R.raw.se50, 1f);
			}
			gameOver();
		}
		
	}

	/**
	 * Draws terrain, HUD, controls, enemy or item, player and shots in that order, so later items
	 * appear on top.
	 */
	public void draw(Canvas canvas) {
		//  地面ブロックの描画処理
		for (int i = 0; i < block_height.length; i++) {
			
			// Rows from 12 − height to 11 are filled, so a hole at height 0 draws nothing.
			int draw_height = FLOOR_HEIGHT - block_height[i];
			
			for (int j = draw_height; j < FLOOR_HEIGHT; j++) {
				int x = i * BW + screen_x;
				int y = j * BH;
				canvas.drawBitmap(G_Img.block[0], x, y, null);
				
			}
		}
		
		//  スコアの描画部分
		G_Msg.drawScore(canvas);
		
		G_Msg.drawWeapon(canvas);
		
		//  主人公のステータスを表示
		if (state != ST_NORMAL) {
			G_Msg.drawState(canvas);
		}
		
		int button = 0;
		if (start != 2) {
			//  スタートのテキスト表示
			G_Msg.drawStartMsg(canvas);
		}else{
			//  時間を表示
			G_Msg.drawTime(canvas, time_sec);
		}
		
		//  左用のボタンを描画
		if (finger == B_LEFT || second_finger == B_LEFT) {
			// Image index 1 shows the button as held while either pointer is on it.
			button = 1;
		}else{
			button = 0;
		}
		canvas.drawBitmap(G_Img.left_button[button], LEFT_BUTTON_POS.x, LEFT_BUTTON_POS.y, null);
	
		//  右用
		if (finger == B_RIGHT || second_finger == B_RIGHT) {
			button = 1;
		}else{
			button = 0;
		}
		canvas.drawBitmap(G_Img.right_button[button], RIGHT_BUTTON_POS.x, RIGHT_BUTTON_POS.y, null);
		
		//  攻撃用
		if (finger == B_ATK || second_finger == B_ATK) {
			button = 1;
		}else{
			button = 0;
		}
		canvas.drawBitmap(G_Img.atk_button[button], ATK_BUTTON_POS.x, ATK_BUTTON_POS.y, null);
		
		//  ジャンプ用
		if (finger == B_UP || second_finger == B_UP) {
			button = 1;
		}else{
			button = 0;
		}
		canvas.drawBitmap(G_Img.up_button[button], UP_BUTTON_POS.x, UP_BUTTON_POS.y, null);

		//  ポーズ用
		if (S.scene instanceof S_PLAY) {
			// Drawn only while S.scene is an S_PLAY.
			canvas.drawBitmap(G_Img.pause_button, PAUSE_BUTTON_POS.x, PAUSE_BUTTON_POS.y, null);
		}

		//  ------------怪物の描画--------------
		//  敵
		if (e_flag != -1) {
			if (e_motion == 0) {
				
				// Sheets have 3 cells of 42 px per row; walking starts at cell 12 and dying at
				// cell 0. Example: anime_trim 2 gives cell 14, at x 84, y 168.
				int e_trim = anime_trim + 12;	//  知りたい画像の場所
				if (e_death) {
					e_trim = anime_trim;
				}
				int e_x = (e_trim % 3) * PW;
				int e_y = (e_trim / 3) * PH;
				
				if (item) {
					e_x = 0;
					e_y = 0;
					// Items use the top-left 48 px of their bitmap and have no animation.
					trim_src = new Rect(e_x, e_y, BW, BH);
				}else{
					trim_src = new Rect(e_x, e_y, e_x + PW, e_y + PH);
				}
				trim_dst = new Rect(e_pos.x, e_pos.y, e_pos.x + BW, e_pos.y + BH);
				
				if (item) {
					canvas.drawBitmap(G_Img.item[e_num], trim_src, trim_dst, null);
				}else{
					canvas.drawBitmap(G_Img.enemy[e_num][0], trim_src, trim_dst, null);
				}

			}else {
				//  攻撃モーション
				trim_src = new Rect(0, 0, BW * 5/4, BH * 5/4);
				// The attack frame takes a 60 px source square and draws it 66 px wide, reaching
				// 18 px up and to the left.
				trim_dst = new Rect(e_pos.x - BW * 3/8, e_pos.y - BH * 3/8, e_pos.x + BW, e_pos.y + BH);
				canvas.drawBitmap(G_Img.enemy[e_num][e_motion], trim_src, trim_dst, null);
			}
		}
		
		if (!item && e_flag != -1 && !e_death) {
			G_Msg.drawEnemyScore(e_num, e_pos.x, e_pos.y, canvas);
		}

		// ------------主人公の描画り------------
		if (p_motion == 0) {
			// Cells start at direction × 4. Walking adds anime_trim, while a jump adds 1 when
			// facing left and nothing when facing right. Example: facing right with anime_trim 3
			// gives cell 11, at x 84, y 126.
			p_trim = p_direction * 4;
			int send_trim = p_trim;
			if (!jump) {
				send_trim += anime_trim;
			}else{
				//  ジャンプ
				if (p_direction == PD_LEFT) {
					send_trim++;
				}
			}

			int p_x = (send_trim % 3) * PW;
			int p_y = (send_trim / 3) * PH;

			trim_src = new Rect(p_x, p_y, p_x + PW, p_y + PH);
			trim_dst = new Rect(p_pos.x, p_pos.y, p_pos.x + BW, p_pos.y + BH);

			canvas.drawBitmap(G_Img.player[0], trim_src, trim_dst, null);
		}else{
			//  攻撃モーション
			trim_src = new Rect(0, 0, BW * 5/4, BH * 5/4);
			
			// The enlarged frame grows 18 px toward the facing side and 18 px upward.
			if (p_direction == PD_RIGHT) {
				//  右向いてる
				trim_dst = new Rect(p_pos.x, p_pos.y - BH * 3/8, p_pos.x + BW + BW * 3/8, p_pos.y + BH);
				canvas.drawBitmap(G_Img.player[p_motion], trim_src, trim_dst, null);
			}else{
				//  左向いてる
				trim_dst = new Rect(p_pos.x - BW * 3/8, p_pos.y - BH * 3/8, p_pos.x + BW, p_pos.y + BH);
				canvas.drawBitmap(G_Img.player[p_motion + 5], trim_src, trim_dst, null);
			}

		}

		//  怪物オブジェクトの描画
		if (e_skill != E_NO_SK) {
			canvas.drawBitmap(G_Img.atk[1], e_atk_pos[0].x, e_atk_pos[0].y, null);
			
			if (e_skill == E_SK3) {
				canvas.drawBitmap(G_Img.atk[1], e_atk_pos[1].x, e_atk_pos[1].y, null);
				canvas.drawBitmap(G_Img.atk[1], e_atk_pos[2].x, e_atk_pos[2].y, null);
			}
		}

		//  主人公オブジェクトの描画
		for (int i = 0; i < p_skill.length; i++) {
			if (p_skill[i]) {
				// Shots moving left are drawn with G_Img.atk_matrix.
				if (p_atk_direction[i] == PD_RIGHT) {
					//  通常攻撃 右
					canvas.drawBitmap(G_Img.atk[0], p_atk_pos[i].x, p_atk_pos[i].y, null);
				}else{
					//  通常攻撃 左
					canvas.drawBitmap(G_Img.atk_matrix, p_atk_pos[i].x, p_atk_pos[i].y, null);
				}
			}
		}
		
		//  スピードアップのテキスト表示
		G_Msg.drawSpdUp(canvas);

	}

	//  Touch Event
	public void touchFirst(Point touch_point) {
		// The game itself starts on the matching release, in touchUp().
		if (start == 0) {
			//  ゲームスタート
			start = 1;
		}

		if (pause_button.contains(touch_point.x, touch_point.y)) {
			pause_touch = true;
		}else{
			pause_touch = false;
		}
	}
	
	/**
	 * Same as touchFirst, but for the second pointer.
	 */
	public void secondTouchFirst(Point touch_point) {
		if (start == 0) {
			//  ゲームスタート
			start = 1;
		}
		
		if (pause_button.contains(touch_point.x, touch_point.y)) {
			pause_touch = true;
		}else{
			pause_touch = false;
		}
	}

	public void touchMove(Point touch_point) {
		// Checked in this order, so a point inside two overlapping areas selects the earlier
		// button.
		if (left_button.contains(touch_point.x, touch_point.y)) {
			finger = B_LEFT;
		}else if(right_button.contains(touch_point.x, touch_point.y)){
			finger = B_RIGHT;
		}else if(atk_button.contains(touch_point.x, touch_point.y)){
			finger = B_ATK;
		}else if(up_button.contains(touch_point.x, touch_point.y)){
			finger = B_UP;
		}else{
			finger = B_NOT;
		}
	}
	
	/**
	 * Same mapping as touchMove, stored in second_finger.
	 */
	public void secondTouchMove(Point touch_point) {
		if (left_button.contains(touch_point.x, touch_point.y)) {
			second_finger = B_LEFT;
		}else if(right_button.contains(touch_point.x, touch_point.y)){
			second_finger = B_RIGHT;
		}else if(atk_button.contains(touch_point.x, touch_point.y)){
			second_finger = B_ATK;
		}else if(up_button.contains(touch_point.x, touch_point.y)){
			second_finger = B_UP;
		}else{
			second_finger = B_NOT;
		}
	}

	public void touchUp(Point touch_point) {
		if (start == 1) {
			start = 2;
		}

		// The pause scene opens only if the press also began on the pause button; the running
		// scene is kept in S.scened.
		if (pause_touch && pause_button.contains(touch_point.x, touch_point.y)) {
			S.scened = S.scene;
			S.scene  = new S_PAUSE();
		}
	}
	
	/**
	 * Mirrors touchUp for the second pointer.
	 */
	public void secondTouchUp(Point touch_point) {
		if (start == 1) {
			start = 2;
		}
		
		if (pause_touch && pause_button.contains(touch_point.x, touch_point.y)) {
			S.scened = S.scene;
			S.scene  = new S_PAUSE();
		}
	}
	
	/**
	 * Produces flat ground, empty pools, weapon level 0 and the starting scroll speed. Fields not
	 * set here, such as jump_power, jump, item_time and both finger values, keep their previous
	 * values.
	 */
	private static void initialize(){
		//生存時間
		start = 0;
		
		time_count = 0;
		time_sec = 0;
		play_score = 0;
		
		pause_touch = false;
		
		//プレイヤー
		p_pos = new Point(P_POS.x, P_POS.y);
		p_direction = PD_RIGHT;
		p_motion = 0;

		p_skill = new boolean[P_OBJ];
		p_atk_direction = new int[P_OBJ];
		p_atk_pos = new Point[P_OBJ];
		p_atk_pos_rect = new Rect[P_OBJ];
		p_atk_obj_move = new int[P_OBJ];
		
		for (int i = 0; i < P_OBJ; i++) {
			p_skill[i] = false;
			p_atk_direction[i] = 0;
			p_atk_pos[i] = new Point(0, 0);
			p_atk_pos_rect[i] = new Rect(0, 0, 0, 0);
			p_atk_obj_move[i] = 0;
		}

		state = ST_NORMAL;
		weapon_lv = 0;
		// Must follow the weapon_lv reset so that weapon_distance and weapon_spd match level 0.
		weaponUp();
		item = false;
		
		//敵
		e_atk_pos = new Point[E_OBJ];
		e_atk_pos_rect = new Rect[E_OBJ];
		for (int i = 0; i < E_OBJ; i++) {
			e_atk_pos[i] = new Point(0, 0);
			e_atk_pos_rect[i] = new Rect(0, 0, 0, 0);
		}
		e_flag = -1;

		e_pos.set(0, 0);
		e_motion = 0;
		e_skill = E_NO_SK;
		e_death = false;

		screen_x = 0;
		scroll_spd = SCROLL_SPD;
		fall = 0;
		same = 0;

		for (int i = 0; i < block_height.length; i++) {
			// Height 1 everywhere puts every column top at 528, directly under the player's
			// starting feet.
			block_height[i] = 1;
		}
	}
	
	/**
	 * weapon_lv must be in 0..4, or the array lookup throws.
	 */
	private static void weaponUp(){
		weapon_distance = WEAPON_DISTANCE[weapon_lv];
		weapon_spd = WEAPON_SPD[weapon_lv];
	}

	//0 =< rand = < (num - 1)
	private static int rand(int num) {
		int i = rand.nextInt();
		// The unsigned shift drops the sign bit, so the remainder lies in 0..num − 1, and num must
		// be positive. Example: −1 becomes 2147483647, and 2147483647 % 3 = 1.
		i = i >>> 1;
		i = i % num;
		return i;
	}
	
	/**
	 * Callers return or end the frame right after this, because S.scene has already been replaced.
	 */
	private static void gameOver(){
		MainActivity.ins.startSe(R.raw.se18, 1f);
		//  シーンチェンジ
		S.scened = S.scene;
		S.scene  = new S_GAME_OVER();
	}
}
