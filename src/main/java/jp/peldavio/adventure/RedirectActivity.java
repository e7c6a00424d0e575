/*
 * Starts MainActivity with action redirectBoot and finishes at once, showing no content of its
 * own.
 */
package jp.peldavio.adventure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class RedirectActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// MainActivity に向ける
		Intent bootIntent = new Intent(getApplicationContext(), MainActivity.class);
		bootIntent.setAction("redirectBoot");
		startActivity(bootIntent);

		// Finishing right after startActivity drops this activity from the back stack, so Back in
		// MainActivity does not land here.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.runFinalization();
		System.gc();
	}
}
