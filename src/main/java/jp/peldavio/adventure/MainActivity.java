/*
 * Hosts the game: it publishes itself as the static instance other classes use for resources and
 * sound, shows the game surface with an ad banner at the bottom, and pauses the music and the
 * running game when the activity pauses. Calls made from the game loop thread are posted through a
 * Handler to the UI thread.
 */
package jp.peldavio.adventure;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppActivity {

  public static MainActivity ins;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set before MainView is built, because that constructor loads G_Msg, whose fields read
    // ins.resources.
    ins = this;

    setContentView(new MainView(this));

    FrameLayout.LayoutParams para =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
    para.gravity = Gravity.BOTTOM;

    adView = new AdView(this);
    adView.setAdUnitId(getString(R.string.admob_unit_id));
    adView.setAdSize(AdSize.SMART_BANNER);

    LinearLayout linearLayout = new LinearLayout(this);
    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    linearLayout.addView(adView);

    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);

    addContentView(linearLayout, para);
  }

  protected void onPause() {
    super.onPause();
    stopBgm();

    // Only an S_PLAY scene with start == 2 is paused. The running scene is kept in S.scened so the
    // pause scene can return to it.
    if (S.scene instanceof S_PLAY && S_PLAY.start == 2) {
      S.scened = S.scene;
      S.scene = new S_PAUSE();
    }

    adView.pause();
  }

  protected void onResume() {
    super.onResume();
    startBgm(R.raw.bgm04, 1);
    adView.resume();
  }

  protected void onDestroy() {
    super.onDestroy();
    adView.destroy();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean ret = false;
    // Back sends the user to the home screen instead of finishing the activity, so the game stays
    // in memory.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_HOME);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      startActivity(intent);
      ret = true;
    }
    return ret;
  }

  public void onClickRetry() {
    S.scene = new S_PLAY();
  }

  public void openMenu() {
    // The Handler was created on the main thread with the activity, so the posted dialog runs on
    // the UI thread even when the game loop calls this.
    handler.post(
        new Runnable() {
          public void run() {
            showDialogMenu(2);
          }
        });
  }

  public void upScore() {
    handler.post(
        new Runnable() {
          public void run() {
            setScore(S_PLAY.play_score);
          }
        });
  }

  private AdView adView;

  private Handler handler = new Handler();
}
