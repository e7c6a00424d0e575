/*
 * Starts NotificationService on every broadcast while the configNs preference is on, which counts
 * as true when never set.
 */
package jp.peldavio.adventure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class RestartReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 通知設定の取得
		SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		boolean configNs = pref.getBoolean("configNs", true);

		Intent i = null;
		if(configNs) {
			i = new Intent(context, NotificationService.class);
		}

		if(i != null) {
			if(configNs) {
				String action = intent.getAction();
				// ACTION_SCREEN_OFF adds the screenOff extra, which makes the service stop itself;
				// user-present and other actions start it plainly.
				if (!action.equals(Intent.ACTION_USER_PRESENT)) {
					if (action.equals(Intent.ACTION_SCREEN_OFF)) {
						i.putExtra("screenOff", "off");
					}
				}
				context.getApplicationContext().startService(i);
			}
		}
	}

}
