/*
 * Robolectric tests that run the screens against a fresh local Server for each test. Each test's
 * AsyncTasks are queued instead of run, and background() runs them and delivers their results, so
 * the test decides when server calls happen. They cover the plugin list rows, downloads and the
 * download count, the menu, writing and listing reviews, review checks and the FAQ.
 */
package plugins.rsn.com.pluginsformcpeserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static plugins.rsn.com.pluginsformcpeserver.ScreensTest.assertStarted;
import static plugins.rsn.com.pluginsformcpeserver.ScreensTest.snackbar;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import samplecorp.Server;

/** Plugin list, downloads, reviews and FAQ against the server stand-in, through the activities as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest {
    /**
     * startServer creates a new instance for each test, which reloads the plugin and FAQ files and
     * starts with no reviews. Counts and reviews from one test therefore never reach another.
     */
    Server server;
    /**
     * Background parts of AsyncTasks, in the order the screens executed them; startServer makes
     * the executor append here instead of running them.
     */
    final List<Runnable> background = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        server = new Server().start();
    }

    @After
    public void stopServer() {
        // Releases port 80 for the next test's server and for ScreensTest.
        server.stop();
    }

    /** Runs the server calls that the screen handed to the background, which leaves the UI free meanwhile. */
    void background() {
        // Fails when the screen handed nothing to the background, so a test cannot pass by waiting
        // on work that never started.
        assertFalse(background.isEmpty());
        // Checking isEmpty on each pass also runs tasks queued by an earlier task's onPostExecute.
        // Idling after each task delivers its onPostExecute before the next one runs.
        while (!background.isEmpty()) {
            background.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ListView list(MainActivity m) {
        return (ListView) m.findViewById(R.id.list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEveryPluginAndTogglesItsUsage() {
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        background();
        ListView list = list(m);
        // Names and download counts in the order the server returns the plugins.
        String[][] plugins = {{"Easy Spawn", "12"}, {"ChatGuard", "5"}, {"Land Claims", "0"}};
        assertEquals(plugins.length, list.getCount());
        for (int i = 0; i < plugins.length; i++) {
            // getView builds each row from the adapter, so rows outside the visible area are
            // checked too.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(plugins[i][0], text(row, R.id.name));
            assertEquals("Downloads: " + plugins[i][1], text(row, R.id.dowloads));
        }
        // getChildAt gives a row the ListView laid out, the one a user would tap.
        View row = list.getChildAt(1);
        View usage = row.findViewById(R.id.usage);
        assertEquals("Blocks spam in chat; /chatguard reload reloads its word list.", text(row, R.id.usage));
        assertEquals(View.GONE, usage.getVisibility());
        row.findViewById(R.id.desc).performClick();
        assertEquals(View.VISIBLE, usage.getVisibility());
        row.findViewById(R.id.desc).performClick();
        assertEquals(View.GONE, usage.getVisibility());
    }

    @Test
    public void downloadCountsQueuesTheFileOnceAndOpensTheOriginalPage() throws Exception {
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        background();
        View row = list(m).getChildAt(0);
        // Expected destination: the plugin name plus .phar, in the Plugins for MCPE folder of
        // external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "Plugins for MCPE/Easy Spawn.phar");
        row.findViewById(R.id.down).performClick();
        assertEquals("Plugin is being downloaded to " + file, snackbar(m));
        DownloadManager dm = (DownloadManager) m.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request, with the expected URI and that file as its destination.
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request req = shadowOf(dm).getRequest(0);
        assertEquals(Uri.parse("http://samplecorp.example/plugins/EasySpawn.phar"), shadowOf(req).getUri());
        assertEquals(Uri.fromFile(file), shadowOf(req).getDestination());
        // The click also queued a call that records the download. Running it raises the count from
        // 12, which a freshly loaded list shows as 13.
        background();
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        background();
        assertEquals("Downloads: 13", text(list(again).getChildAt(0), R.id.dowloads));

        file.getParentFile().mkdirs();
        // Once the file exists, a second click only reports it and queues no new request, so the
        // count stays 1.
        assertTrue(file.createNewFile());
        row.findViewById(R.id.down).performClick();
        assertEquals("Plugin already downloaded: " + file, snackbar(m));
        assertEquals(1, shadowOf(dm).getRequestCount());

        // orig opens the plugin's original page through a VIEW intent.
        row.findViewById(R.id.orig).performClick();
        Intent page = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://samplecorp.example/original/EasySpawn", page.getDataString());
    }

    @Test
    public void menuOpensFaqHowToInstallAndRequest() {
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        // Each assertStarted pops the intent of the click just before it.
        shadowOf(m).clickMenuItem(R.id.faq);
        assertStarted(m, faq.class);
        shadowOf(m).clickMenuItem(R.id.howtoinstall);
        assertStarted(m, howtoinstall.class);
        shadowOf(m).clickMenuItem(R.id.reqaplugin);
        assertStarted(m, reqaplugin.class);
    }

    @Test
    public void reviewWrittenFromTheRowIsListedForThatPlugin() {
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        background();
        // The row click only records the start of reviews, so the test creates that activity
        // itself.
        list(m).getChildAt(0).findViewById(R.id.reviews).performClick();
        assertStarted(m, reviews.class);
        reviews r = Robolectric.setupActivity(reviews.class);
        background();
        // The heading comes from the preferences that reviews reads, so it shows the row stored
        // the chosen plugin. The fresh server has no reviews yet.
        assertEquals("Reviews for Easy Spawn", ((TextView) r.findViewById(R.id.reviewsfor)).getText().toString());
        assertEquals(0, ((ListView) r.findViewById(R.id.reviewlist)).getCount());
        r.add(null);
        assertStarted(r, addreview.class);

        addreview a = Robolectric.setupActivity(addreview.class);
        assertEquals("Write a review for Easy Spawn", ((TextView) a.findViewById(R.id.addareviewfor)).getText().toString());
        ((EditText) a.findViewById(R.id.nme)).setText("Alex");
        ((RatingBar) a.findViewById(R.id.rting)).setRating(4);
        ((EditText) a.findViewById(R.id.rview)).setText("Spawn in one command");
        // The rating of 4 set above comes back as "4.0" in the listed row.
        a.findViewById(R.id.subrev).performClick();
        background();
        // On success the form shows a toast, starts MainActivity and finishes.
        assertEquals("Review has successfully been added", ShadowToast.getTextOfLatestToast());
        assertStarted(a, MainActivity.class);
        assertTrue(a.isFinishing());

        r = Robolectric.setupActivity(reviews.class);
        background();
        ListView lv = (ListView) r.findViewById(R.id.reviewlist);
        assertEquals(1, lv.getCount());
        assertEquals("Alex (4.0/5)\nSpawn in one command", lv.getItemAtPosition(0));
    }

    @Test
    public void reviewNeedsAnAllowedNameAndText() {
        addreview a = Robolectric.setupActivity(addreview.class);
        EditText name = (EditText) a.findViewById(R.id.nme);
        // This name contains the blocked word while the review is still empty, so the name check
        // must come before the emptiness checks.
        name.setText("The SampleCorp team");
        a.findViewById(R.id.subrev).performClick();
        assertEquals("You cannot use Samplecorp or contain Samplecorp in your name", snackbar(a));
        name.setText("");
        a.findViewById(R.id.subrev).performClick();
        assertEquals("Name cannot be empty", snackbar(a));
        name.setText("Alex");
        a.findViewById(R.id.subrev).performClick();
        assertEquals("Review cannot be empty", snackbar(a));
        // None of the rejected submissions started an activity.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void faqListsEveryQuestionAndAnswer() {
        // Replaces the queueing executor for this test, so faq loads and parses inline during
        // setupActivity.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ListView lv = (ListView) Robolectric.setupActivity(faq.class).findViewById(R.id.lv);
        assertEquals(3, lv.getCount());
        // Each row is question, newline, answer, as faqparser builds it.
        assertEquals("Where are downloaded plugins saved?\nIn the folder Plugins for MCPE on your storage.", lv.getItemAtPosition(0));
        assertEquals("How do I ask for a plugin that is missing?\nUse Request a plugin in the menu.", lv.getItemAtPosition(2));
    }
}
