/*
 * Draws every text overlay of the game onto a Canvas in the fixed 576x960 drawing space, always as
 * a black (or red) outline pass followed by a white fill pass so the text stays readable on any
 * background. load() must configure the shared Paint pairs before any draw method runs. Most draw
 * methods read live values from S_PLAY and G_Data and are called once per frame. A few keep
 * per-frame state in static fields: drawSpdUp counts down a timer armed by startSpdUp, and
 * drawHeadMsg runs a drop-and-settle animation that initHeadMsg restarts.
 */
package jp.peldavio.adventure;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class G_Msg {

  /**
   * Gives each text size a white bold fill paint and a matching outline paint, and clears the
   * speed-up timer; until this runs the paints keep their default settings.
   */
  public static void load() {
    spd_up_msg_time = 0;

    paint_20.setColor(Color.rgb(255, 255, 255));
    paint_20.setTextSize(20.0f);
    paint_20.setTypeface(Typeface.DEFAULT_BOLD);
    paint_20_stroke.setColor(Color.rgb(0, 0, 0));
    paint_20_stroke.setTextSize(20.0f);
    paint_20_stroke.setTypeface(Typeface.DEFAULT_BOLD);
    paint_20_stroke.setStrokeWidth(3.0f);
    paint_20_stroke.setStyle(Paint.Style.STROKE);

    paint_34.setColor(Color.rgb(255, 255, 255));
    paint_34.setTextSize(34.0f);
    paint_34.setTypeface(Typeface.DEFAULT_BOLD);
    paint_34_stroke.setColor(Color.rgb(0, 0, 0));
    paint_34_stroke.setTextSize(34.0f);
    paint_34_stroke.setTypeface(Typeface.DEFAULT_BOLD);
    paint_34_stroke.setStrokeWidth(3.0f);
    paint_34_stroke.setStyle(Paint.Style.STROKE);

    paint_44.setColor(Color.rgb(255, 255, 255));
    paint_44.setTextSize(44.0f);
    paint_44.setTypeface(Typeface.DEFAULT_BOLD);
    paint_44_stroke.setColor(Color.rgb(0, 0, 0));
    paint_44_stroke.setTextSize(44.0f);
    paint_44_stroke.setTypeface(Typeface.DEFAULT_BOLD);
    paint_44_stroke.setStrokeWidth(3.0f);
    paint_44_stroke.setStyle(Paint.Style.STROKE);

    paint_64.setColor(Color.rgb(255, 255, 255));
    paint_64.setTextSize(64.0f);
    paint_64.setTypeface(Typeface.DEFAULT_BOLD);
    // The 64 px heading gets a dark red outline 12 px wide, where every other size uses a black 3
    // px outline.
    paint_64_stroke.setColor(Color.rgb(190, 0, 0));
    paint_64_stroke.setTextSize(64.0f);
    paint_64_stroke.setTypeface(Typeface.DEFAULT_BOLD);
    paint_64_stroke.setStrokeWidth(12.0f);
    paint_64_stroke.setStyle(Paint.Style.STROKE);

  }

  public static void drawStartMsg(Canvas canvas) {

    String best_score_msg =
      MainActivity.ins.resources.getString(R.string.vest) + G_Data.best_play_score;
    // Right-aligned: x = SW − text width − 15, so the text ends 15 px from the right edge. The
    // outline is drawn first so the fill covers its inner half.
    canvas.drawText(best_score_msg, MainView.SW - paint_34.measureText(best_score_msg) - 15, SCORE_MSG_H, paint_34_stroke);
    canvas.drawText(best_score_msg, MainView.SW - paint_34.measureText(best_score_msg) - 15, SCORE_MSG_H, paint_34);
    canvas.drawText(start_msg, (MainView.SW - paint_44.measureText(start_msg)) / 2, INIT_MSG_H, paint_44_stroke);
    canvas.drawText(start_msg, (MainView.SW - paint_44.measureText(start_msg)) / 2, INIT_MSG_H, paint_44);

    float x = 70;
    // Help lines are spaced 32 px apart starting at HELP_MSG_H, so the six lines sit at y = 240,
    // 272, … 400.
    for (int i = 0; i < help_msg.length; i ++) {
      canvas.drawText(help_msg[i], x, (i * 32) + HELP_MSG_H, paint_20_stroke);
      canvas.drawText(help_msg[i], x, (i * 32) + HELP_MSG_H, paint_20);
    }

  }
  
  public static void drawScore(Canvas canvas) {
    canvas.drawText("SCORE " + S_PLAY.play_score, 15, SCORE_MSG_H, paint_34_stroke);
    canvas.drawText("SCORE " + S_PLAY.play_score, 15, SCORE_MSG_H, paint_34);
  }
    
    public static void drawTime(Canvas canvas, int sec) {
    	// Caps the display at 99:59, the largest value that fits two minute digits.
    	if (sec > 5999) sec = 5999;
    	
    	String text = "TIME ";
    	int min = 0;
    	// Splits seconds into minutes by repeated subtraction; after the cap this runs at most 99
    	// times. Example: 125 gives min 2, sec 5, rendered as "TIME 02：05" with a full-width
    	// colon.
    	while (sec >= 60) {
    		sec -= 60;
    		min ++;
    	}
    	
    	if (min <= 9) text += "0";
    	text += min + "：";
    	if (sec <= 9) text += "0";
    	text += sec;
    	
    	canvas.drawText(text, MainView.SW - paint_34.measureText(text) - 15, SCORE_MSG_H, paint_34_stroke);
    	canvas.drawText(text, MainView.SW - paint_34.measureText(text) - 15, SCORE_MSG_H, paint_34);
  }

  public static void startSpdUp() {
    // Only a new trigger while no message is showing plays the sound and re-arms the timer; calls
    // during an active message are ignored.
    if (spd_up_msg_time == 0) {
      MainActivity.ins.startSe(R.raw.se38, 1);
      spd_up_msg_time = SPD_UP_MSG_TIME;
    }
  }

  public static void drawSpdUp(Canvas canvas) {
    // Each call uses up one frame, so the message shows for SPD_UP_MSG_TIME (30) frames, one
    // second at MainView.FPS.
    if (spd_up_msg_time > 0) {
      spd_up_msg_time --;
      String msg = MainActivity.ins.resources.getString(R.string.speed);
      canvas.drawText(msg, (MainView.SW - paint_34.measureText(msg)) / 2, SPD_UP_MSG_H, paint_34_stroke);
      canvas.drawText(msg, (MainView.SW - paint_34.measureText(msg)) / 2, SPD_UP_MSG_H, paint_34);
    }
  }

  public static void drawEnemyScore(int e_num, int x, int y, Canvas canvas) {
    // Out-of-range enemy numbers draw nothing; valid ones are centred horizontally on x + 24 at
    // baseline y.
    if (e_num >= 0 && e_num < S_PLAY.E_SCORE.length) {
      String msg = "SCORE " + S_PLAY.E_SCORE[e_num];
      canvas.drawText(msg, x + 24 - (paint_20.measureText(msg) / 2), y, paint_20_stroke);
      canvas.drawText(msg, x + 24 - (paint_20.measureText(msg) / 2), y, paint_20);
    }
  }

  /**
   * Restarts the heading animation from the top of the screen with a full wait counter.
   */
  public static void initHeadMsg(String text) {
    head_msg = text;
    head_msg_h = 0;
    head_msg_wait = HEAD_MSG_WAIT;
    head_msg_progress = 0;
  }

  // true:表示終了
  public static boolean drawHeadMsg(Canvas canvas) {
    // Per-call state machine: stage 0 drops 15 px a frame until y reaches HEAD_MSG_H + 40 (0 to
    // 300 in 20 frames). Stage 1 rises 10 px a frame back to 260, clamped (4 frames). Stage 2
    // holds. Stage 3 reports completion.
    boolean msg_stop = false;

    if (head_msg_progress == 0) {
      head_msg_h += 15;
      if (head_msg_h >= HEAD_MSG_H + 40) {
        head_msg_progress = 1;
      }
    } else if (head_msg_progress == 1) {
      head_msg_h -= 10;
      if (head_msg_h <= HEAD_MSG_H) {
        head_msg_h = HEAD_MSG_H;
        head_msg_progress = 2;
      }
    } else if (head_msg_progress == 2) {
      head_msg_wait --;
      // The check is < 0 rather than == 0, so the hold lasts HEAD_MSG_WAIT + 1 = 31 frames.
      if (head_msg_wait < 0) {
        head_msg_progress = 3;
      }
    } else if (head_msg_progress == 3) {
      msg_stop = true;
    }

    // The text is still drawn on every call, including after completion, so the caller decides
    // when to stop calling.
    canvas.drawText(head_msg, (MainView.SW - paint_64_stroke.measureText(head_msg)) / 2, head_msg_h, paint_64_stroke);
    canvas.drawText(head_msg, (MainView.SW - paint_64.measureText(head_msg)) / 2, head_msg_h, paint_64);

    return msg_stop;
  }
  
  public static void drawScoreUpMsg(Canvas canvas) {
    String msg = MainActivity.ins.resources.getString(R.string.score_up);
    canvas.drawText(msg, (MainView.SW - paint_34.measureText(msg)) / 2, SCORE_UP_MSG_H, paint_34_stroke);
    canvas.drawText(msg, (MainView.SW - paint_34.measureText(msg)) / 2, SCORE_UP_MSG_H, paint_34);
  }

  public static void drawPauseMsg(Canvas canvas) {
    String msg = MainActivity.ins.resources.getString(R.string.pause);
    canvas.drawText(msg, (MainView.SW - paint_44.measureText(msg)) / 2, PAUSE_MSG_H, paint_44_stroke);
    canvas.drawText(msg, (MainView.SW - paint_44.measureText(msg)) / 2, PAUSE_MSG_H, paint_44);
  }

  /**
   * Shows the weapon icon, a level number one higher than S_PLAY.weapon_lv, and speed and distance
   * labels chosen by level.
   */
  public static void drawWeapon(Canvas canvas) {
    canvas.drawBitmap(G_Img.item[0], 28, WEAPON_MSG_H - 36, null);
    canvas.drawText("LV " + (S_PLAY.weapon_lv + 1), 28 + 57, WEAPON_MSG_H, paint_34_stroke);
    canvas.drawText("LV " + (S_PLAY.weapon_lv + 1), 28 + 57, WEAPON_MSG_H, paint_34);
    String w_spd = MainActivity.ins.resources.getString(R.string.weapon0);
    String w_dis = MainActivity.ins.resources.getString(R.string.weapon3);
    // Speed and distance labels upgrade on alternating levels. Speed goes weapon0 → weapon1 at 1 →
    // weapon2 at 3. Distance goes weapon3 → weapon4 at 2 → weapon5 at 4. Example: weapon_lv 2
    // shows "LV 3" with weapon1 and weapon4.
    if (S_PLAY.weapon_lv >= 1) {
      w_spd = MainActivity.ins.resources.getString(R.string.weapon1);
    }
    if (S_PLAY.weapon_lv >= 2) {
      w_dis = MainActivity.ins.resources.getString(R.string.weapon4);
    }
    if (S_PLAY.weapon_lv >= 3) {
      w_spd = MainActivity.ins.resources.getString(R.string.weapon2);
    }
    if (S_PLAY.weapon_lv >= 4) {
      w_dis = MainActivity.ins.resources.getString(R.string.weapon5);
    }
    // Both outlines are drawn before both fills, so neither line's outline can cover the other
    // line's fill.
    canvas.drawText(MainActivity.ins.resources.getString(R.string.w_spd) + w_spd, 28, WEAPON_MSG_H + 35, paint_20_stroke);
    canvas.drawText(MainActivity.ins.resources.getString(R.string.w_dis) + w_dis, 28, WEAPON_MSG_H + 57, paint_20_stroke);
    canvas.drawText(MainActivity.ins.resources.getString(R.string.w_spd) + w_spd, 28, WEAPON_MSG_H + 35, paint_20);
    canvas.drawText(MainActivity.ins.resources.getString(R.string.w_dis) + w_dis, 28, WEAPON_MSG_H + 57, paint_20);
  }

  public static void drawState(Canvas canvas) {
	String st = "";
	// States 1–4 choose a label; any other state leaves the label empty.
	if		(S_PLAY.state == 1) st = MainActivity.ins.resources.getString(R.string.invin);
	else if	(S_PLAY.state == 2) st = MainActivity.ins.resources.getString(R.string.move_up);
	else if	(S_PLAY.state == 3) st = MainActivity.ins.resources.getString(R.string.jump_up);
	else if	(S_PLAY.state == 4) st = MainActivity.ins.resources.getString(R.string.atk_up);

    // The icon is picked by using S_PLAY.state directly as the index into G_Img.item.
    canvas.drawBitmap(G_Img.item[S_PLAY.state], 200, STATE_MSG_H - 20, null);
    canvas.drawText(st, 260, STATE_MSG_H, paint_20_stroke);
    canvas.drawText(st, 260, STATE_MSG_H, paint_20);

    // Remaining effect time is S_PLAY.item_time wrapped between two resource strings.
    String time = MainActivity.ins.resources.getString(R.string.st_time0) + S_PLAY.item_time + MainActivity.ins.resources.getString(R.string.st_time1);
    canvas.drawText(time, 260, STATE_MSG_H + 25, paint_20_stroke);
    canvas.drawText(time, 260, STATE_MSG_H + 25, paint_20);

  }
	
	/**
	 * Baseline y positions and frame counts, all in the 576x960 drawing space.
	 */
	private static final int HEAD_MSG_H = 260;
	private static final int HEAD_MSG_WAIT = 30;
	private static final int SCORE_MSG_H		= 40;
	private static final int INIT_MSG_H			= 180;
	private static final int HELP_MSG_H			= 240;
	private static final int SPD_UP_MSG_H		= 270;
	private static final int PAUSE_MSG_H		= 220;
	/**
	 * Anchored to the bottom edge: 960 − 343 = 617, and the state line below it is 8 px lower at
	 * 625.
	 */
	private static final int WEAPON_MSG_H		= MainView.SH - 343;
	private static final int SCORE_UP_MSG_H		= 320;
	private static final int SPD_UP_MSG_TIME	= 30;
	private static final int STATE_MSG_H 		= WEAPON_MSG_H + 8;

  private static String start_msg			=	"Touch Start";
  /**
   * Filled when the class first loads by reading MainActivity.ins.resources, so G_Msg must not be
   * touched before MainActivity.ins is set.
   */
  private static String[] help_msg			= {
		  										MainActivity.ins.resources.getString(R.string.help0),
		  										MainActivity.ins.resources.getString(R.string.help1),
		  										MainActivity.ins.resources.getString(R.string.help2),
		  										MainActivity.ins.resources.getString(R.string.help3),
		  										MainActivity.ins.resources.getString(R.string.help4),
		  										MainActivity.ins.resources.getString(R.string.help5),
		  									  };
  private static String head_msg			=	"";
  /**
   * Replaced with 0 by initHeadMsg before the animation runs.
   */
  private static int head_msg_h			=	HEAD_MSG_H - 110;
  private static int head_msg_wait 		=	HEAD_MSG_WAIT;
  private static int head_msg_progress 	=	0;
  /**
   * Frames left for the speed-up message; 0 means none is showing and a new one may start.
   */
  private static int spd_up_msg_time 	= 	0;

  /**
   * Fill and outline paints share size and typeface so both passes measure and place text
   * identically.
   */
  private static Paint paint_20			=	new Paint(Paint.ANTI_ALIAS_FLAG);
  private static Paint paint_20_stroke	=	new Paint(Paint.ANTI_ALIAS_FLAG);
  private static Paint paint_34			=	new Paint(Paint.ANTI_ALIAS_FLAG);
  private static Paint paint_34_stroke	=	new Paint(Paint.ANTI_ALIAS_FLAG);
  private static Paint paint_44			=	new Paint(Paint.ANTI_ALIAS_FLAG);
  private static Paint paint_44_stroke	=	new Paint(Paint.ANTI_ALIAS_FLAG);
  private static Paint paint_64			=	new Paint(Paint.ANTI_ALIAS_FLAG);
  private static Paint paint_64_stroke	=	new Paint(Paint.ANTI_ALIAS_FLAG);
}
