/*
 * Base activity for the game screens. On create it caches the resources and builds one SoundLite,
 * which the three sound methods forward to. A launch whose intent has the "notificationBoot"
 * action also opens that intent's "loadUrl" page in a full-screen dialog WebView. Subclasses store
 * the score with setScore before calling showDialogMenu. That menu's message shows the stored
 * score, and its single retry button calls the subclass's onClickRetry.
 */
package jp.peldavio.adventure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

public abstract class AppActivity extends Activity {

	public Resources resources;

	SoundLite sound;

	private int score = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		sound = new SoundLite(this, true, true, true);

		// 通知から起動された場合はそのページを表示
		Intent intent = getIntent();
		// Calling equals on the literal keeps an intent with no action from throwing, so ordinary
		// launches just skip the page.
		if("notificationBoot".equals(intent.getAction())) {
			WebView webView = new WebView(this);
			webView.setWebViewClient(new WebViewClientWrapper());
			webView.loadUrl(intent.getStringExtra("loadUrl"));

			Dialog dialog = new Dialog(this);
			dialog.setContentView(webView);
			// Without this the dialog wraps its content, so the page would not fill the window.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			dialog.show();
		}
	}

	public void startSe(int res, float vol) {
		sound.startSe(res, vol);
	}

	public void startBgm(int res, float vol) {
		sound.startBgm(res, vol);
	}

	public void stopBgm() {
		sound.stopBgm();
	}

	public void setScore(int score) {
		this.score = score;
	}

	// ゲームオーバーのメニュー
	public void showDialogMenu(int type) {
		new AlertDialog.Builder(this)
		.setMessage("SCORE " + score)
		.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onClickRetry();
			}
		})
		.show();
	}

	public abstract void onClickRetry();
}
