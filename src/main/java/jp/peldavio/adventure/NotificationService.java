/*
 * Polls a notification endpoint and posts a system notification built from its JSON reply. Each
 * check builds a query URL from a device-derived serial id, the game_id resource and a ja/en code,
 * then fetches it on a worker thread. It then parses url, title and message and posts them as
 * notification id 0, whose tap opens MainActivity with that url. Checks run on start commands
 * without the screenOff extra and, after schedule is called, on every timer tick; all of them
 * share the same URL, body and result fields.
 */
package jp.peldavio.adventure;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service {

	String ibMessage = null;

	Timer timer;

	String urlNs = "https://studio.example/app/game/notification.php";
	PendingIntent pi = null;

	public String url = "";
	public String title = "";
	public String message = "";
	String nsJsonUrl = "";
	String jsonData = "";

	private NotificationManager mNM = null;
	private Notification notification = null;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Returned to every binding client; NSBinder.getService hands back this very instance, so a
	 * bound caller can invoke schedule or setMessage on it.
	 */
	final IBinder binder = new NSBinder();

	public class NSBinder extends Binder {
		/**
		 * サービスを取得するためのメソッド
		 * @return NotificationServiceを返します。
		 */
		NotificationService getService() {
			return NotificationService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void setMessage(String message) {
		this.ibMessage = message;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		String screenOff = null;

		if(intent != null) {
			// screen on,off判定
			screenOff = intent.getStringExtra("screenOff");
		}

		// Any non-null screenOff extra stops the service instead of checking; RestartReceiver adds
		// it on ACTION_SCREEN_OFF.
		if(screenOff != null) {
			// スクリーンオフ（スリープ）の場合はサービスを終了
			stopSelf();
		} else {
			checkNotification();
		}

		return START_NOT_STICKY;
	}

	/**
	 * 一定間隔で通知チェックを行う
	 *
	 */
	public void schedule(long interval) {
		// Cancelling the old Timer first keeps a single repeating check; otherwise each call to
		// schedule would add another timer.
		if (timer != null) {
			timer.cancel();
		}

		timer = new Timer();
		// The first check fires after one interval, not at once, then repeats every interval
		// milliseconds, e.g. 60000 gives one check per minute.
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				checkNotification();
			}
		};

		// タイマー登録
		timer.schedule(timerTask, interval, interval);

	}

	/**
	 * 通知チェック
	 */
	public void checkNotification() {
		String deviceId = getDeviceId_2();
		String serialId = Util.getSerialId(deviceId);

		// ja, en 判定
		String lang = null;
		// Only exactly ja_JP maps to ja; plain ja with no country, or any other locale, yields en.
		if(Locale.JAPAN.equals(Locale.getDefault())) {
			lang = "ja";
		} else {
			lang = "en";
		}
		nsJsonUrl = urlNs+"?game_id="+getResources().getString(R.string.game_id)+"&spid="+serialId+"&lang="+lang;

		loadJson();
	}

	/**
	 * loadJsonAsync呼び出し
	 */
	public void loadJson() {
		new loadJsonAsync().execute();
	}

	/**
	 * 非同期処理 大本
	 *
	 */
	class loadJsonAsync extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			// The reply goes into the shared jsonData field, not the task result; onPostExecute
			// reads it back on the main thread.
			jsonData = Util.sendRequest(nsJsonUrl);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null or empty reply skips parsing, so that check shows nothing.
			if((jsonData != null) && (!jsonData.equals(""))) {
				parseJson();
			}
		}
	}

	/**
	 * jsonParse
	 */
	public void parseJson() {
		try {
			JSONObject jsonObject = new JSONObject(jsonData);

			// getString throws if any of the three keys is missing, which skips showNotification;
			// url or title may already be overwritten by then.
			url = jsonObject.getString("url");
			title = jsonObject.getString("title");
			message = jsonObject.getString("message");

			showNotification();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * デバイスIDを取得
	 * @return デバイスID
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	public String getDeviceId_2() {
		TelephonyManager mTM = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// Falls back to Build.SERIAL when the telephony id is null or empty.
		String strTelephoneMobilePhone = mTM.getDeviceId();

		if (strTelephoneMobilePhone == null || strTelephoneMobilePhone.equals("")) {
			strTelephoneMobilePhone = Build.SERIAL;
		}

		return strTelephoneMobilePhone;
	}

	/**
	 * notification表示
	 */
	public void showNotification() {
		// アイコン
		int icon = R.drawable.ic_launcher;

		// 起動用のIntent
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setAction("notificationBoot");
		intent.putExtra("loadUrl", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// requestCode に現在時刻を使う
		Calendar cal = Calendar.getInstance();
		// The long is cut to its low 32 bits so request codes differ between notifications, and
		// FLAG_UPDATE_CURRENT then does not overwrite an earlier notification's loadUrl extra.
		int nowTimeMillis = (int) cal.getTimeInMillis();
		PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), nowTimeMillis, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification = new Notification(
				icon,   // アイコンを設定
				title,  // 通知のタイトルを設定
				System.currentTimeMillis());

		// アイコン
		notification.icon = R.drawable.ic_launcher;

		NotificationManagerCompat manager = NotificationManagerCompat.from(this);

		// Posted under fixed id 0, so a new notification replaces the previous one; auto-cancel
		// removes it when tapped.
		Notification newNotification = new NotificationCompat.Builder(this)
		.setAutoCancel(true)
		.setContentTitle(title)
		.setContentText(message)
		.setTicker(message)
		.setSmallIcon(icon)
		.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
		.setContentIntent(pIntent)
		.build();

		// Notificationを登録
		manager.notify(0, newNotification);
	}

	@Override
	public void onDestroy() {}
}
