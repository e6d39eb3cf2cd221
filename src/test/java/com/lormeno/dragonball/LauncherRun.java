/*
 * Shared harness that runs the launcher on a device granting external storage and reporting GL ES
 * 2.0, against LauncherApi on the StandInServer. setUp must come first in every test: it restarts
 * the server, makes a fresh temp folder that LauncherApi serves, and resets dialogs. config, file,
 * zip and versions write what the server will answer. launch, open and next start activities in
 * the order the app does. settle polls the main looper while the app's own threads finish.
 */
package com.lormeno.dragonball;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.LauncherApi;
import standin.StandInServer;

/** Runs the launcher as a user does: a device that grants storage and has GL ES 2, the stand-in server. */
public final class LauncherRun {
    /**
     * Tests compare MainActivity's fields against these URLs on the StandInServer.
     */
    static final String GAME_URL = StandInServer.BASE + "/game/index.html";
    static final String TS_URL = StandInServer.BASE + "/ts/index.html";
    static final String UPDATE_URL = StandInServer.BASE + "/update";
    /**
     * Replaced on every setUp; file and zip paths are relative to it.
     */
    static File updates;

    public static void setUp() throws IOException {
        StandInServer.start(new LauncherApi());
        LauncherApi.reset();
        updates = Files.createTempDirectory("updates").toFile();
        LauncherApi.updateDir = updates;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAlertDialog.reset();
    }

    public static void config(int testMode, String extra) {
        // extra is spliced in just before the closing brace, so it must start with a comma, as in
        // ",\"checkTime\":60"; "" leaves only the four keys.
        LauncherApi.config = "{\"url\":\"" + GAME_URL + "\",\"tsUrl\":\"" + TS_URL + "\",\"update\":\"" + UPDATE_URL
                + "\",\"testMode\":" + testMode + extra + "}";
    }

    static void file(String path, String text) throws IOException {
        File f = new File(updates, path);
        // mkdirs makes nested paths such as patch/5_6.zip work.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A zip of name/text pairs; returns its size. */
    static long zip(String path, String... entries) throws IOException {
        File f = new File(updates, path);
        f.getParentFile().mkdirs();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            // entries alternates name and text; an odd count throws ArrayIndexOutOfBoundsException
            // at entries[i + 1].
            for (int i = 0; i < entries.length; i += 2) {
                z.putNextEntry(new ZipEntry(entries[i]));
                z.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        // The length is read after try-with-resources closes the stream, so it includes the zip's
        // central directory.
        return f.length();
    }

    /** Server at base/res with base.zip and all.zip that carry those versions. */
    static void versions(String base, String res) throws IOException {
        // For versions("2", "5") the server holds base.version 2 and resource.version 5, zips
        // carrying those same version files, and size.json with both zip sizes under "base" and
        // "all".
        file("base.version", base);
        file("resource.version", res);
        long baseSize = zip("base.zip", "base.version", base, "index.html", "<html></html>");
        long allSize = zip("all.zip", "resource.version", res, "resource/default.res.json", "{}");
        file("size.json", "{\"base\":\"" + baseSize + "\",\"all\":\"" + allSize + "\"}");
    }

    public static LaunchActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so this opens whichever activity the
        // manifest marks as launcher, cast to LaunchActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (LaunchActivity) open(Class.forName(intent.getComponent().getClassName()), intent).get();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ActivityController<? extends Activity> open(Class<?> cls, Intent intent) {
        // The activity is built but not yet created, so the GL ES 2.0 device configuration is in
        // place before setup runs onCreate.
        ActivityController controller = Robolectric.buildActivity((Class) cls, intent);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) ((Activity) controller.get()).getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        return controller.setup();
    }

    /** Waits for the next activity that from starts, and opens it. */
    public static ActivityController<? extends Activity> next(Activity from) throws Exception {
        // peek waits without consuming the intent; getNextStartedActivity then takes it.
        settle(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Runs the main looper while the app's threads work, until done (at most 20 s). */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // Stops at 400 rounds of 50 ms, about 20 s, without failing; a caller whose condition
        // never came true fails on its own asserts.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs whatever was posted just as the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String preload(LaunchActivity launch) {
        // The preload folder for the game is named from the same host and port as GAME_URL.
        return launch._preloadPath + "http/127.0.0.1#0A" + StandInServer.PORT + "/game/";
    }
}
