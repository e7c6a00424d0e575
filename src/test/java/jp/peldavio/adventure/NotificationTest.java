/*
 * Tests NotificationService and the broadcasts that lead to it, against a local HttpServer that
 * records each query string and answers with the status and body the test sets. broadcast sends a
 * system action through the application and returns the service start it caused. start builds the
 * service, points urlNs at the local server and issues one start command. Requests run off the
 * main thread, so awaitRequests polls the recorded queries and then drains the main looper so
 * answers can post notifications.
 */
package jp.peldavio.adventure;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
  /** Stands in for the studio's notification server on this machine. */
  HttpServer server;
  /**
   * Written by the server's thread and read by the test thread, hence the thread-safe list; status
   * and body are volatile for the same reason.
   */
  final List<String> queries = new CopyOnWriteArrayList<>();
  volatile int status = 200;
  volatile String body = "";
  Application app;

  @Before
  public void startServer() throws Exception {
    // Port 0 lets the system pick a free port, which serverUrl reads back.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      // Only the query is kept, so checks compare game_id, spid and lang.
      queries.add(exchange.getRequestURI().getQuery());
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(status, bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
      }
    });
    server.start();
    app = RuntimeEnvironment.getApplication();
    // The device grants it at install for target 22.
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  /** Sends a broadcast as the system would and returns the service start it led to. */
  Intent broadcast(String action) {
    app.sendBroadcast(new Intent(action));
    // Running the main looper delivers the broadcast to the app's receiver, which may start the
    // service.
    shadowOf(Looper.getMainLooper()).idle();
    // Returns null when the receiver started no service.
    return shadowOf(app).getNextStartedService();
  }

  String serverUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/notification";
  }

  NotificationService start(Intent intent) {
    ServiceController<NotificationService> controller =
        Robolectric.buildService(NotificationService.class, intent).create();
    // The device id goes out in the query, so the real server is asked over TLS.
    assertTrue(controller.get().urlNs.startsWith("https://"));
    // Set after create and before the start command, so the single request goes to the local
    // server.
    controller.get().urlNs = serverUrl();
    controller.startCommand(0, 1);
    return controller.get();
  }

  NotificationManager notifications() {
    return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /** Lets the request run on its background thread and its answer reach the main thread. */
  void awaitRequests(int count) throws Exception {
    // Waits up to about 5 s for the requests, then idles the looper 50 times over about half a
    // second so results posted back to the main thread are handled.
    for (int i = 0; i < 500 && queries.size() < count; i++) {
      Thread.sleep(10);
    }
    assertTrue(queries.size() >= count);
    for (int i = 0; i < 50; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void userPresentPostsTheServersNotificationThatOpensItsPage() throws Exception {
    body = "{\"url\":\"http://studio.example/news\",\"title\":\"News\",\"message\":\"A new stage\"}";
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("abc");
    Intent started = broadcast(Intent.ACTION_USER_PRESENT);
    assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
    // A user-present broadcast carries no screenOff extra, unlike the screen-off case.
    assertNull(started.getStringExtra("screenOff"));
    start(started);
    awaitRequests(1);

    // spid is the MD5 of the device id "abc".
    assertEquals("game_id=adventure&spid=900150983cd24fb0d6963f7d28e17f72&lang=en", queries.get(0));
    Notification notification = shadowOf(notifications()).getNotification(0);
    assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("A new stage", notification.extras.getString(Notification.EXTRA_TEXT));
    assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

    // Tapping it opens the game with the page.
    notification.contentIntent.send();
    Intent open = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    assertEquals("notificationBoot", open.getAction());
    // Building the activity from the tapped intent shows the page in a dialog, whose content's
    // first child is the WebView.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
    WebView page = (WebView)
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    assertEquals("http://studio.example/news", shadowOf(page).getLastLoadedUrl());
    assertTrue(shadowOf(page).getWebViewClient() instanceof WebViewClientWrapper);

    WebViewClientWrapper client = (WebViewClientWrapper) shadowOf(page).getWebViewClient();
    // Store links and pages under /lp/ are handed to an outside ACTION_VIEW and return true, while
    // other pages of the site stay in the WebView.
    assertTrue(client.shouldOverrideUrlLoading(page, "market://details?id=jp.peldavio.adventure"));
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("market://details?id=jp.peldavio.adventure", view.getDataString());
    assertTrue(client.shouldOverrideUrlLoading(page, "http://studio.example/lp/stage2"));
    assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    assertFalse(client.shouldOverrideUrlLoading(page, "http://studio.example/news/2"));
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void japaneseDeviceAsksInJapaneseWithTheSerialWhenNoDeviceId() throws Exception {
    // With no device id set, spid falls back to the hash of Build.SERIAL, and a Japanese default
    // locale sends lang=ja.
    Locale.setDefault(Locale.JAPAN);
    start(broadcast(Intent.ACTION_USER_PRESENT));
    awaitRequests(1);
    assertEquals("game_id=adventure&spid=" + Util.getSerialId(android.os.Build.SERIAL)
        + "&lang=ja", queries.get(0));
  }

  @Test
  public void screenOffStopsTheServiceWithoutAsking() throws Exception {
    Intent started = broadcast(Intent.ACTION_SCREEN_OFF);
    assertEquals("off", started.getStringExtra("screenOff"));
    NotificationService service = start(started);
    assertTrue(shadowOf(service).isStoppedBySelf());
    // Waits 200 ms to be sure no request follows after the service stops itself.
    Thread.sleep(200);
    assertTrue(queries.isEmpty());
  }

  @Test
  public void notificationsTurnedOffStartNoService() {
    // configNs false in the "config" preferences makes the receiver start no service.
    app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("configNs", false).commit();
    assertNull(broadcast(Intent.ACTION_USER_PRESENT));
  }

  @Test
  public void failedOrMalformedAnswersPostNothing() throws Exception {
    // Three bad answers, an error status, a body that is not JSON and JSON without a url, must
    // each post nothing.
    status = 500;
    body = "{\"url\":\"u\",\"title\":\"t\",\"message\":\"m\"}";
    start(broadcast(Intent.ACTION_USER_PRESENT));
    awaitRequests(1);
    status = 200;
    body = "not json";
    start(broadcast(Intent.ACTION_USER_PRESENT));
    awaitRequests(2);
    body = "{\"title\":\"no url\"}";
    start(broadcast(Intent.ACTION_USER_PRESENT));
    awaitRequests(3);
    assertEquals(0, shadowOf(notifications()).size());
  }

  @Test
  public void boundClientSchedulesRepeatedChecks() throws Exception {
    // Built without an intent and never given a start command, so only binding and schedule drive
    // its requests.
    NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
    service.urlNs = serverUrl();
    NotificationService bound = ((NotificationService.NSBinder) service.onBind(new Intent())).getService();
    assertSame(service, bound);
    // schedule(50) must lead to at least three requests, and the timer is then cancelled so it
    // does not keep running past this test.
    bound.schedule(50);
    awaitRequests(3);
    bound.timer.cancel();
  }
}
