/*
 * Checks downloading set 1 into storage and playing it. setUp marks the set purchased, serves a
 * temporary site folder over HTTP and queues each AsyncTask background in jobs, so every test
 * decides when, and on which thread, that work runs. A test taps a set-1 button, runs the queued
 * work, then reads the set's storage folder, the newest dialog or the next started activity. play
 * follows that activity into the game and reports which bitmaps it shows. Failure cases break
 * storage, the site, the server or a zip entry, then expect an error and no game.
 */
package com.soltelix.android.download;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltelix.android.archive.ChecksumUtils;
import com.soltelix.android.billing.BillingManager;
import com.soltelix.android.billing.google.PurchaseState;
import com.soltelix.android.professions.Device;
import com.soltelix.android.professions.activity.DressingActivity;
import com.soltelix.android.professions.activity.DressingSelectLevelActivity;
import com.soltelix.android.professions.activity.SelectDressesSetActivity;
import com.soltelix.android.storage.StorageUtils;
import com.soltelix.professions.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.Adler32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.SetDownloadServer;

/** Jobs 14 and 15: downloading set 1 and playing it. */
@RunWith(RobolectricTestRunner.class)
public class SetDownloadTest {
    /**
     * Queued in arrival order, and poll takes the oldest. A job left here never finishes its task.
     */
    private final Deque<Runnable> jobs = new ArrayDeque<>();
    private Application app;
    /**
     * Temporary folder the server serves; tests change files in its set_1 folder to make a
     * download fail.
     */
    private File site;
    private SetDownloadServer server;
    /**
     * Where set_1 is installed in storage; tests check what was unpacked or kept there.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.connectMarket(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each AsyncTask's work waits here until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(jobs::add);
        site = Files.createTempDirectory("site").toFile();
        server = Device.startDownloadServer(app, site);
        folder = new File(StorageUtils.getProfessionPath(app, "set_1"));
        // The set is bought up front under its SKU, so set 1 counts as owned when the picker is
        // built.
        BillingManager.getInstance().getDatabase().recordPurchase("order", null, app.getString(R.string.sku__set_1),
                PurchaseState.PURCHASED, 0, null);
    }

    @After
    public void tearDown() {
        stopServer();
        // ProfessionDownloader keeps one shared instance, so params from one test would otherwise
        // reach the next.
        ProfessionDownloader.getInstance().params = null;
    }

    @Test
    public void variantOneDownloadsUnpacksCleansUpAndPlaysWithBundledPictures() {
        SelectDressesSetActivity picker = picker();
        picker.findViewById(R.id.set_1_1).performClick();
        runJobs();

        assertTrue(new File(folder, "set.json").isFile());
        assertTrue(new File(folder, "scene_chef.png").isFile());
        // Once unpacked, the downloaded archives and their checksum files are deleted.
        for (String name : new String[] {"set.zip", "set.crc", "pictures.zip", "pictures.crc"}) {
            assertFalse(name, new File(folder, name).exists());
        }
        // Rounds 1-5 name only pictures the zip lacks: the bundled ones are shown.
        DressingActivity game = play(picker);
        assertTrue(source(game.findViewById(R.id.backgroud)).contains("drawable/scene_baseballplayer"));
        assertTrue(source(thumbnail(game, 0)).contains("resource:com.soltelix.professions:drawable/woman_"));
        assertTrue(source(game.findViewById(R.id.human)).contains("drawable/woman_body"));
    }

    @Test
    public void secondTapOnTheInstalledSetSkipsTheDownloadAndVariantTwoPlaysItsPictures() {
        SelectDressesSetActivity picker = picker();
        picker.findViewById(R.id.set_1_1).performClick();
        runJobs();
        // Drops the level activity from the first tap, so play reads the one the second tap
        // starts.
        shadowOf(picker).clearNextStartedActivities();

        picker.findViewById(R.id.set_1_2).performClick();
        // With set 1 installed, the tap queues no background work.
        assertTrue(jobs.isEmpty());
        DressingActivity game = play(picker);
        // Round 6 (chef) comes from the downloaded files; the body is the bundled one.
        for (int i = 0; i < ((ViewGroup) game.findViewById(R.id.dresses)).getChildCount(); i++) {
            assertFalse(source(thumbnail(game, i)).contains("resource:"));
        }
        assertFalse(source(game.findViewById(R.id.backgroud)).contains("resource:"));
        assertTrue(source(game.findViewById(R.id.human)).contains("drawable/woman_body"));
    }

    @Test
    public void cancelAsksFirstNoShowsTheProgressAgainYesCancels() {
        SelectDressesSetActivity picker = picker();
        picker.findViewById(R.id.set_1_1).performClick();
        // Only the first background runs, which is enough for the progress dialog to show while
        // the rest stays queued.
        jobs.poll().run();
        shadowOf(getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();

        // The progress dialog's positive button cancels, but first it hides the progress and asks
        // for confirmation.
        progress.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.operation_cancel_confirmation), shadowOf(confirm).getMessage().toString());
        assertFalse(progress.isShowing());
        // Declining shows a progress dialog again, with nothing cancelled.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // Confirming cancels. The queued work then runs but leaves no pictures.zip, starts no game
        // and clears the downloader's params.
        progress.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runJobs();
        assertFalse(new File(folder, "pictures.zip").exists());
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertNull(ProfessionDownloader.getInstance().params);
    }

    @Test
    public void unmountedStorageShowsTheInfoDialogThenAMissingFileOrAStoppedServerTheDownloadError() {
        SelectDressesSetActivity picker = picker();
        // With external storage removed, the set cannot be installed, and an info dialog says so.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        picker.findViewById(R.id.set_1_1).performClick();
        runJobs();
        assertEquals(app.getString(R.string.professions_cant_be_installed), latestMessage());

        // The next tap is not ignored.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A missing checksum file on the site fails the download.
        assertTrue(new File(site, "set_1/pictures.crc").delete());
        picker.findViewById(R.id.set_1_1).performClick();
        runJobs();
        assertEquals(app.getString(R.string.download_error), latestMessage());

        // With the server stopped, each fetch fails, giving the same error and no game.
        stopServer();
        picker.findViewById(R.id.set_1_1).performClick();
        runJobs();
        assertEquals(app.getString(R.string.download_error), latestMessage());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void checksumCoversOnlyTheBytesRead() throws Exception {
        // Each byte is i*7 cut to 8 bits, so i = 40 gives 280 and thus 24. The sum therefore
        // depends on every value and its position.
        byte[] data = new byte[1500];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        File file = new File(site, "data");
        Files.write(file.toPath(), data);
        Adler32 sum = new Adler32();
        sum.update(data);
        // The expected value is Adler32 over exactly the file's 1500 bytes, so counting any byte
        // beyond what a read returned would change it.
        assertEquals(sum.getValue(), ChecksumUtils.computeAdler32(file.getPath()));
        try {
            ChecksumUtils.verifyChecksum(file.getPath(), sum.getValue() + 1);
            // AssertionError is an Error, not an Exception, so the catch below does not swallow it
            // and the test fails.
            throw new AssertionError("a wrong checksum passed");
        } catch (Exception expected) {
            assertEquals("Checksumm is wrong", expected.getMessage());
        }
    }

    @Test
    public void entryOutsideTheSetFolderIsRefusedAndTheDownloadsAreKept() throws Exception {
        File zip = new File(site, "set_1/pictures.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The zip's one entry names a path one level above the folder it is unpacked into.
            out.putNextEntry(new ZipEntry("../outside.png"));
            out.write(1);
            out.closeEntry();
        }
        Adler32 sum = new Adler32();
        sum.update(Files.readAllBytes(zip.toPath()));
        // The checksum file holds the zip's Adler32 as decimal text, so the download passes its
        // check and fails only on the entry's path.
        Files.write(new File(site, "set_1/pictures.crc").toPath(), String.valueOf(sum.getValue()).getBytes());

        SelectDressesSetActivity picker = picker();
        picker.findViewById(R.id.set_1_1).performClick();
        runJobs();
        assertEquals(app.getString(R.string.download_error), latestMessage());
        // outside.png is not written beside the set folder, and the downloaded zip and checksum
        // are kept after the refusal.
        assertFalse(new File(folder.getParentFile(), "outside.png").exists());
        assertTrue(new File(folder, "pictures.zip").exists());
        assertTrue(new File(folder, "pictures.crc").exists());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void progressOfTheFirstOfTwoFilesFillsTheFirstHalfOfTheBar() throws Exception {
        // Serves the site as the stand-in does, but holds pictures.zip after its first half.
        stopServer();
        CountDownLatch release = new CountDownLatch(1);
        // The regular server was stopped above so that this one answers on port 18642 instead.
        HttpServer holding = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18642), 0);
        holding.createContext("/", exchange -> {
            // Sends headers for the full length, then writes and flushes the first half. Only for
            // pictures.zip does it then wait up to 20 s for release. A 1001-byte file goes out as
            // 500 then 501 bytes.
            byte[] body = Files.readAllBytes(new File(site, exchange.getRequestURI().getPath()).toPath());
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body, 0, body.length / 2);
            out.flush();
            try {
                release.await(exchange.getRequestURI().getPath().endsWith("pictures.zip") ? 20 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            out.write(body, body.length / 2, body.length - body.length / 2);
            out.close();
        });
        holding.start();
        try {
            SelectDressesSetActivity picker = picker();
            picker.findViewById(R.id.set_1_1).performClick();
            // The first background brings up the progress dialog.
            jobs.poll().run();
            shadowOf(getMainLooper()).idle();
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            // The download job runs on a real thread so it can block in the held response while
            // this thread reads the dialog.
            Thread download = new Thread(jobs.poll());
            download.start();
            // Checks every 10 ms, up to 20 s, until the download has posted to the main looper,
            // then lets that post run.
            for (int i = 0; i < 2000 && shadowOf(getMainLooper()).isIdle(); i++) {
                Thread.sleep(10);
            }
            shadowOf(getMainLooper()).idle();
            assertFalse(progress.isIndeterminate());
            // pictures.zip is the first of two files, so half of it is half of the bar's first
            // half, about 25. A higher value would mean it is counted as the whole bar.
            assertTrue(String.valueOf(progress.getProgress()), progress.getProgress() <= 25);

            // Releasing lets the held response finish; the join waits up to 20 s for the download
            // thread.
            release.countDown();
            download.join(20000);
            runJobs();
            assertEquals(100, progress.getProgress());
        } finally {
            // Released again so a failed assertion leaves no handler waiting out its 20 s, and the
            // stop frees the port.
            release.countDown();
            holding.stop(0);
        }
    }

    private SelectDressesSetActivity picker() {
        // The woman_icon extra goes with the woman_ pictures the tests expect.
        Intent intent = new Intent().putExtra("SelectedPeople", "woman_icon");
        return Robolectric.buildActivity(SelectDressesSetActivity.class, intent).setup().get();
    }

    /** Runs the queued background work and then what it posts, until nothing is left. */
    private void runJobs() {
        // Idles first so anything a tap posted runs before the queue is read. Each job may queue
        // more, and the loop runs those too.
        shadowOf(getMainLooper()).idle();
        Runnable job;
        while ((job = jobs.poll()) != null) {
            job.run();
            shadowOf(getMainLooper()).idle();
        }
    }

    /** From the level picker the set picker opened, level 1 started and shown. */
    private static DressingActivity play(Activity picker) {
        Intent next = shadowOf(picker).getNextStartedActivity();
        // The set picker must have started level selection; level 1 is tapped there and the game
        // it starts is built.
        assertEquals(DressingSelectLevelActivity.class.getName(), next.getComponent().getClassName());
        DressingSelectLevelActivity levels = Robolectric.buildActivity(DressingSelectLevelActivity.class, next).setup().get();
        levels.findViewById(R.id.level_1).performClick();
        next = shadowOf(levels).getNextStartedActivity();
        DressingActivity game = Robolectric.buildActivity(DressingActivity.class, next).setup().get();
        // Window focus is given by hand and the looper idled, so whatever the game posts on focus
        // has run before its views are read.
        game.onWindowFocusChanged(true);
        shadowOf(getMainLooper()).idle();
        return game;
    }

    private static ImageView thumbnail(Activity game, int index) {
        return (ImageView) ((ViewGroup) game.findViewById(R.id.dresses)).getChildAt(index);
    }

    /** How the shown bitmap was made: "resource:<name>" for a bundled picture. */
    private static String source(ImageView view) {
        // Throws ClassCastException unless the view shows a BitmapDrawable.
        return ((ShadowBitmap) Shadow.extract(((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap()))
                .getDescription();
    }

    private static String latestMessage() {
        // Takes the newest dialog of any kind; a ProgressDialog passes the cast since it is an
        // AlertDialog.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private void stopServer() {
        // Nulling server lets a test and then tearDown both call this without stopping the server
        // twice.
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
