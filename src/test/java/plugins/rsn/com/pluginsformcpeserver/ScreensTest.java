/*
 * Robolectric tests of the screens that need no local Server. They cover the launch permission
 * request and forwarding, the ad screen and its permanent skip, install help, and the request
 * form's checks and email chooser. They also cover the failure messages of the screens that call a
 * server. ServerScreensTest reuses the snackbar and assertStarted helpers.
 */
package plugins.rsn.com.pluginsformcpeserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The screens that need no server: start, ad, install help and plugin request, and what the app tells the user when the server fails. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Returns the text of the Snackbar queued by the last action. Its view exists only after the
     * main looper is idled.
     */
    static String snackbar(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        String text = ((TextView) a.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
        // Let it time out, as the Snackbar queue is shared by later tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return text;
    }

    /**
     * Pops the next intent the activity started, so each call consumes one and calls must follow
     * the order of the starts.
     */
    static void assertStarted(Activity a, Class<?> next) {
        assertEquals(next.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherGoesOnToAdOnceStorageIsGranted() {
        androidsixpermrequest p = Robolectric.setupActivity(androidsixpermrequest.class);
        assertFalse(p.isFinishing());
        // accept is called as a click handler with no view, and it must request the storage
        // permission.
        p.accept(null);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(p).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 with a denial must show a toast and keep the screen open. The grant that
        // follows must start ad and finish.
        p.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You did not accept the permission. This app will not work without it.", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        p.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertStarted(p, ad.class);
        assertTrue(p.isFinishing());

        // With the permission already granted, creating the activity alone forwards to ad, with no
        // click.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        androidsixpermrequest granted = Robolectric.setupActivity(androidsixpermrequest.class);
        assertStarted(granted, ad.class);
        assertTrue(granted.isFinishing());
    }

    @Test
    public void adOpensThePlayStoreOrGoesOnAndCanBeSkippedForGood() {
        ad a = Robolectric.setupActivity(ad.class);
        // in opens the store page through a VIEW intent.
        a.in(null);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.serverlist", store.getDataString());
        a.re(null);
        assertStarted(a, MainActivity.class);
        // re does not persist: a new ad activity does not finish by itself.
        assertFalse(Robolectric.setupActivity(ad.class).isFinishing());

        ad b = Robolectric.setupActivity(ad.class);
        // ne is remembered: the next ad activity starts MainActivity and finishes at once.
        b.ne(null);
        assertStarted(b, MainActivity.class);
        ad later = Robolectric.setupActivity(ad.class);
        assertStarted(later, MainActivity.class);
        assertTrue(later.isFinishing());
    }

    @Test
    public void howToInstallShowsItsInstructions() {
        howtoinstall h = Robolectric.setupActivity(howtoinstall.class);
        // The layout root is the content frame's first child, and its first child holds the
        // instructions.
        ViewGroup page = (ViewGroup) ((ViewGroup) h.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) page.getChildAt(0)).getText().toString().contains("plugins folder of your server"));
    }

    @Test
    public void requestNeedsNameAndLinkThenOpensAnEmailChooser() {
        reqaplugin r = Robolectric.setupActivity(reqaplugin.class);
        // The checks run name first, then link, and each shows one Snackbar. The chooser opens
        // only when both fields are filled.
        r.findViewById(R.id.sendreq).performClick();
        assertEquals("Name cannot be empty", snackbar(r));
        ((EditText) r.findViewById(R.id.plname)).setText("Easy Warps");
        r.findViewById(R.id.sendreq).performClick();
        assertEquals("Plugin link cannot be empty", snackbar(r));
        ((EditText) r.findViewById(R.id.plurl)).setText("example.org/EasyWarps");
        r.findViewById(R.id.sendreq).performClick();
        Intent chooser = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email itself travels in the chooser's EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Plugin name: Easy Warps\n\nPlugin URL: example.org/EasyWarps", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void serverCallsTellTheUserWhenTheServerFails() throws Exception {
        // Runs each AsyncTask's background part at once on the calling thread, so setupActivity
        // already makes the server call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        faq f = Robolectric.setupActivity(faq.class);
        // This class has started no server before this point, so each request fails and the screen
        // takes its failure path.
        assertEquals("Unable to download FAQ", ShadowToast.getTextOfLatestToast());
        // HTML is not a JSON array, so the parser returns null and shows a toast.
        new faqparser(f, "<html>Not found</html>", (ListView) f.findViewById(R.id.lv)).execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unable to parse FAQ", ShadowToast.getTextOfLatestToast());
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Unable to download plugins", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) m.findViewById(R.id.list)).getCount());
        Robolectric.setupActivity(reviews.class);
        assertEquals("Failed to get the reviews", ShadowToast.getTextOfLatestToast());
        addreview a = Robolectric.setupActivity(addreview.class);
        ((EditText) a.findViewById(R.id.nme)).setText("Alex");
        ((EditText) a.findViewById(R.id.rview)).setText("Works well");
        a.findViewById(R.id.subrev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Failed to add the review", ShadowToast.getTextOfLatestToast());
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        failing.createContext("/", x -> {
            x.sendResponseHeaders(500, -1);
            x.close();
        });
        failing.start();
        try {
            a.findViewById(R.id.subrev).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Failed to add the review", ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
        } finally {
            // Frees the port so ServerScreensTest can bind it in its own setup.
            failing.stop(0);
        }
    }
}
