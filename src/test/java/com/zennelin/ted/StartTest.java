/*
 * Robolectric tests of how the app fills the inherited media folder on start. Without an expansion
 * file the bundled "videos" assets are copied. With an expansion file of exactly
 * Utils.EXPANSION_FILES_SIZE bytes, its zip entries replace the folder's contents and the splash
 * screen restarts. With a file of any other size, the assets are used and the file stays.
 * writeExpansionFile builds the expansion file each test needs.
 */
package com.zennelin.ted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.zennelin.ted.activities.SplashActivity;
import com.zennelin.ted.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Job 1: the launcher puts the clips in TED/Media and opens the main screen. */
public class StartTest extends AppTestCase {

    @Test
    public void withoutExpansionFileAssetClipsAreCopiedAndMainScreenOpens() throws Exception {
        startApp();

        String[] assets = RuntimeEnvironment.getApplication().getAssets().list("videos");
        // Equal counts show every asset was copied and nothing else is in the folder.
        assertEquals(assets.length, media.list().length);
        assertTrue(assets.length > 20);
        assertTrue(new File(media, "ted1.mp4").length() > 0);
    }

    @Test
    public void deliveredExpansionFileIsExtractedAndSplashReopens() throws Exception {
        media.mkdirs();
        File old = new File(media, "old.mp4");
        Files.write(old.toPath(), new byte[] {1});
        // The exact expected size is what makes the app take the expansion path.
        writeExpansionFile(Utils.EXPANSION_FILES_SIZE);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Polls for the success toast before asserting on files.
        waitFor(() -> "Files unzipped successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("clip", new String(Files.readAllBytes(new File(media, "tedZ.mp4").toPath()), StandardCharsets.UTF_8));
        // The stale clip is gone, so extraction replaces the folder's contents rather than merging
        // into them.
        assertFalse(old.exists());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void expansionFileOfAnotherSizeIsLeftAlone() throws Exception {
        // One byte short of the expected size.
        File obb = writeExpansionFile(Utils.EXPANSION_FILES_SIZE - 1);

        startApp();

        assertFalse(new File(media, "tedZ.mp4").exists());
        assertTrue(new File(media, "ted1.mp4").exists());
        assertTrue(obb.exists());
    }

    /** A zip of one clip, behind a sparse prefix that makes the file the given size. */
    private static File writeExpansionFile(long size) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("videos/tedZ.mp4"));
            out.write("clip".getBytes(StandardCharsets.UTF_8));
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.zennelin.ted");
        dir.mkdirs();
        // The name follows main.version.package.obb and must match the main version and package
        // the app looks up.
        File obb = new File(dir, "main.18.com.zennelin.ted.obb");
        try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
            // Sparse zero prefix: with size 1000 and a 150-byte zip, the zip occupies bytes 850 to
            // 999. java.util.zip still opens it because it locates entries from the end of the
            // file.
            file.setLength(size - zip.size());
            file.seek(size - zip.size());
            file.write(zip.toByteArray());
        }
        return obb;
    }
}
