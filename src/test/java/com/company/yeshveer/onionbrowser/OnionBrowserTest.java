/*
 * Drives the app's screens under Robolectric the way a user would, from the splash to the start
 * screen MainAct2 and on to the browser and about screens, and checks what each tap starts, shows
 * or toasts. Taps on the start screen only queue intents on its shadow instead of launching them,
 * so next pops them one at a time and browse starts MainActivity by hand with the popped intent to
 * read the URL it loaded. Timers and posted work run only when a test idles the main looper, which
 * is why the timed and network tests idle it explicitly.
 */
package com.company.yeshveer.onionbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnionBrowserTest {
    /**
     * setup() runs create, start, post-create, resume and visible, so the returned activity has
     * its views laid out and clickable.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** MainAct2 as the splash opens it, its permission request taken off the started list. */
    private static MainAct2 startScreen() {
        MainAct2 activity = start(MainAct2.class, null);
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /**
     * Pops the oldest intent the activity started that has not been read yet, or gives null when
     * none is left, so each call consumes one.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the browser screen with an intent the start screen sent; returns the URL it loaded. */
    private static String browse(Intent intent) {
        // Fails when the start screen targeted some other activity; webView is read directly
        // because that field is package-visible.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return shadowOf(start(MainActivity.class, intent).webView).getLastLoadedUrl();
    }

    @Test
    public void launcherShowsSplashThenStartScreenAfter3Seconds() {
        // Resolved from the manifest's MAIN/LAUNCHER entry, so the test also proves the splash is
        // the declared entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.company.yeshveer.onionbrowser");
        long begin = SystemClock.uptimeMillis();
        Activity splash = start(Spalsh1.class, launch);
        assertEquals(Spalsh1.class.getName(), launch.getComponent().getClassName());
        // Advances the clock to 2999 ms after begin, less whatever setup already used; for
        // example, if setup took 0 ms the looper idles 2999 ms. Nothing may start by then, and the
        // further 100 ms must start MainAct2, so the splash delay lies between 2999 and 3099 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(begin + 2999 - SystemClock.uptimeMillis()));
        assertNull(next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainAct2.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void typedAddressOpensInBrowser() {
        MainAct2 activity = startScreen();
        String[] typed = {"https://example.org", "https://example.org", "example.org", "http://www.example.org",
                "www.example.org", "http://www.example.org", "", null};
        // Steps by two, so typed[i] is the input and typed[i + 1] the expected URL; the screen is
        // reused, so each click may queue at most one intent or next would read a leftover.
        for (int i = 0; i < typed.length; i += 2) {
            ((TextView) activity.findViewById(R.id.editText1)).setText(typed[i]);
            activity.findViewById(R.id.go_button1).performClick();
            Intent intent = next(activity);
            assertEquals(typed[i + 1], intent == null ? null : browse(intent));
        }
        // Only the empty entry, last in the list, is expected to toast, so this checks the toast
        // from that final click.
        assertEquals("Enter something in URL", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortcutsOpenTheirSitesAndFinishStartScreen() {
        // ids and urls are matched by index; each shortcut gets a fresh start screen because the
        // click finishes the screen that received it.
        int[] ids = {R.id.ivfb, R.id.ivtube, R.id.ivplus, R.id.ivpaytm, R.id.ivtrue};
        String[] urls = {"https://www.fb.com", "https://www.youtube.com", "https://plus.google.com/discover",
                "https://paytm.com", "https://www.truecaller.com/"};
        for (int i = 0; i < ids.length; i++) {
            MainAct2 activity = startScreen();
            activity.findViewById(ids[i]).performClick();
            assertEquals(urls[i], browse(next(activity)));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void whatsAppStartsOnlyWhenInstalled() {
        MainAct2 activity = startScreen();
        activity.findViewById(R.id.ivwhatsapp).performClick();
        // With no com.whatsapp package known to the package manager, the tap must start nothing.
        assertNull(next(activity));

        // Installs a fake com.whatsapp with one MAIN/LAUNCHER activity, which lets the package
        // manager resolve a launch intent for that package; the next tap must then start exactly
        // that component.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        ComponentName home = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).installPackage(info);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(home, filter);
        activity.findViewById(R.id.ivwhatsapp).performClick();
        assertEquals(home, next(activity).getComponent());
    }

    @Test
    public void dialerCallsCompleteNumbersOnlyWithGrant() {
        MainAct2 activity = startScreen();
        TextView dialer = activity.findViewById(R.id.dialer);
        // Nine digits are expected to be refused with a toast, and ten accepted.
        dialer.setText("123456789");
        activity.findViewById(R.id.icall).performClick();
        assertEquals("Please Enter Complete Numbers", ShadowToast.getTextOfLatestToast());
        dialer.setText("9876543210");
        // Ten digits pass the length check, but CALL_PHONE is not granted yet, so no call intent
        // may be queued.
        activity.findViewById(R.id.icall).performClick();
        assertNull(next(activity));

        // Once the application holds the permission, the same tap queues an ACTION_CALL for tel:
        // plus the typed digits.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.icall).performClick();
        Intent call = next(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876543210", call.getDataString());
    }

    /** Opens the start screen against a weather server on 127.0.0.1 and waits for its answer. */
    private static MainAct2 weather(int status, String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The app reaches this server as an HTTP proxy, so the request line carries the
            // absolute URL and the handler can check the exact weather address and city id; any
            // other request gets 400 with the same body.
            boolean asked = exchange.getRequestURI().toString()
                    .startsWith("http://samples.openweathermap.org/data/2.5/weather?id=2172797&appid=");
            exchange.sendResponseHeaders(asked ? status : 400, body.getBytes("UTF-8").length);
            exchange.getResponseBody().write(body.getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        // These properties send plain-http connections made through java.net to this local server,
        // which is how the request is answered without the real host.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        try {
            MainAct2 activity = startScreen();
            // Polls up to 500 times 20 ms, about 10 s: the sleep lets the background request
            // finish, idling applies the result posted to the main looper, and the loop ends once
            // weatherData shows any text.
            for (int i = 0; i < 500 && text(activity, R.id.weatherData).isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return activity;
        } finally {
            // Stopped in finally, so the port is freed even when starting the screen throws.
            server.stop(0);
        }
    }

    @Test
    public void weatherShowsTemperatureDescriptionAndIcon() throws Exception {
        String[] sky = {"clear sky", "scattered clouds"};
        int[] icons = {R.drawable.sun, R.drawable.fewcloud};
        for (int i = 0; i < 2; i++) {
            // Gives only id, main.temp and one description, the parts the screen turns into its
            // text and icon.
            MainAct2 activity = weather(200, "{\"id\":2172797,\"main\":{\"temp\":290.5},\"weather\":[{\"description\":\"" + sky[i] + "\"}]}");
            assertEquals("290.5 ºF    " + sky[i], text(activity, R.id.weatherData));
            ImageView icon = activity.findViewById(R.id.weatherImg);
            // getCreatedFromResId tells which drawable resource the icon was loaded from.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // A 404 status must show the fallback text even though the body is valid JSON.
        assertEquals("Data Not Received", text(weather(404, "{}"), R.id.weatherData));
    }

    /**
     * Opens the popup from menu1 inside the navigation view, then fires the item with the given
     * menu id on the newest popup as if it were tapped.
     */
    private static void more(MainAct2 activity, int item) {
        activity.findViewById(R.id.navigationView).findViewById(R.id.menu1).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void moreMenuClearsUpdatesSharesAndOpensAbout() {
        MainAct2 activity = startScreen();
        more(activity, R.id.mdel);
        assertTrue(shadowOf(activity.webView).wasClearHistoryCalled());
        assertEquals("Temp. Files Removed", ShadowToast.getTextOfLatestToast());
        more(activity, R.id.update);
        assertEquals("Already Updated", ShadowToast.getTextOfLatestToast());
        more(activity, R.id.share);
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT, and the shared text is on that
        // inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Advanced India's First Browser."));
        // Confirms that sharing queued the chooser and nothing else.
        assertNull(next(activity));

        more(activity, R.id.aboutme);
        Intent about = next(activity);
        assertEquals(Aboutme.class.getName(), about.getComponent().getClassName());
        // android.R.id.content holds the layout set by setContentView, so its first child is the
        // root of the aboutme layout, expected to be a TextView.
        TextView page = (TextView) ((ViewGroup) start(Aboutme.class, about).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.about), page.getText().toString());
    }

    @Test
    public void exitDialogCancelKeepsScreenAndExitFinishes() {
        MainAct2 activity = startScreen();
        // Cancel runs first so the screen is still alive for the exit pass; in the other order the
        // second pass would act on a finishing activity.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            more(activity, R.id.exit);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The title carries an AppCompat id because this is the support-library AlertDialog.
            assertEquals("Exit ?", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
            dialog.getButton(button).performClick();
            // Idling lets the posted dismissal run before isShowing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertEquals(button == AlertDialog.BUTTON_POSITIVE, activity.isFinishing());
        }
    }

    @Test
    public void backKeyFinishesStartScreen() {
        MainAct2 activity = startScreen();
        // Calls onKeyDown directly instead of dispatching through the window, so only the
        // activity's own key handling is tested.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
