/*
 * Starts the game by reading launch settings, fetching an XOR-masked JSON config from remote entry
 * points, then either handing off straight to MainActivity or first unpacking bundled asset
 * archives and bringing the local game directory up to the server's versions. onCreate prepares
 * the keys, the SDK name and the storage root, gets storage permission, and runs entryPoint on a
 * worker thread. entryPoint leads on to decode, updateGame, the download and unzip helpers and
 * finally startRealGame. These methods share instance fields: entryPoint sets the URLs and
 * testMode, updateGame sets baseZip, resZip and the sizes, and the progress callback reads
 * totalSize. UI changes made from the worker thread go through runOnUiThread.
 */
package com.lormeno.dragonball;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.lormeno.dragonball.sdk.SdkFactory;
import com.lormeno.dragonball.sdk.SdkLaunch;
import com.lormeno.dragonball.sdk.SdkParams;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class LaunchActivity extends AppCompatActivity {
    public Button loginBtn;
    /**
     * Text of R.string.key, loaded in onCreate; its UTF-8 bytes become keyData.
     */
    public String _xorKey;
    /**
     * Repeating XOR key for the bundled asset archives that decodeType reads.
     */
    public byte[] keyData;
    /**
     * Repeating XOR key for the remote .bin config files that entryPoint downloads.
     */
    public byte[] binKeyData;
    /**
     * Shift applied to asset names in decode, parsed from R.string.offset in onCreate; a
     * non-integer value makes parseInt throw there.
     */
    public int offset;

    /**
     * Set from the config's url key; its directory part, via getFileDirByUrl, names the local game
     * folder used by decode and updateGame.
     */
    public String gameUrl;
    /**
     * Base for the version, size, upgrade and zip requests in updateGame, and also passed on to
     * MainActivity.
     */
    public String updateUrl;
    /**
     * Stays null unless updateGame finds a newer remote base version; when non-null,
     * downloadGameBase runs before anything else.
     */
    public String baseZip;
    public int baseSize;
    /**
     * Null, or the full all.zip or patch URL chosen by updateGame; size.json can reset it to null.
     */
    public String resZip;
    public int resSize;
    /**
     * Expected size of the archive currently downloading; downloadProgress divides by it, and it
     * stays 0 if size.json was missing or failed to parse.
     */
    public int totalSize;
    /**
     * Relative until onCreate prefixes the app's external files directory; every game path is
     * built from it, so entryPoint must not run before that.
     */
    public String _preloadPath = "/game/";
    public String _binXorKey = "DragonBall";

    public static String TAG = "LaunchActivity";
    /**
     * 0 means stop with an alert, 2 means launch tsUrl directly, and any other value runs asset
     * decoding and the update check; entryPoint sets it from the remote config.
     */
    public int testMode = 0;
    /**
     * Passed through to MainActivity; the config's checkTime key replaces this default when
     * present.
     */
    public int checkTime = 300;
    public SdkParams sdkParams;
    public ProgressBar progressBar;
    public String tsUrl;
    public static String[] permissions_xx = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * The list that onCreate actually checks and requests.
     */
    public static String[] permissions_bs = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private void decode() {
        // Target root for the unpacked assets, the same per-URL directory that updateGame later
        // fills, so gameUrl must already be set by entryPoint.
        String path = _preloadPath + getFileDirByUrl(gameUrl);
        String assetDir = "game/";
        String[] fileName = {"js", "json", "json", "json"};
        // The arrays are read in step by index, so entry i of fileSrc, fileTag and fileTo describe
        // one archive; their lengths must stay at 4 to match the loop.
        String[] fileSrc = {"enc/enc", "enc/enc", "enc/enc", "enc/enc"};
        String[] fileTag = {"s", "r", "n", "l"};
        // /resource comes before /resource/json and /resource/language; because decodeType skips
        // any target directory that already exists, a nested target already created by an earlier
        // archive is not unpacked again.
        String[] fileTo = {"/js", "/resource", "/resource/json", "/resource/language"};

        // encrypted asset names are stored shifted by offset
        for (int i = 0; i < 4; i++) decodeType(fileName[i], assetDir + shift(fileSrc[i] + fileTag[i], offset), path + fileTo[i]);
    }

    /**
     * Unpacks one masked asset archive into fileTo at most once, with the existence of the target
     * directory as the only marker.
     */
    private void decodeType(String fileName, String fileSrc, String fileTo) {
        AssetManager am = getAssets();
        File dir = new File(fileTo);
        // An existing directory, even a partly filled one, counts as done, so deleting it is the
        // way to force a re-extract.
        if (dir.exists()) return;
        dir.mkdirs();
        try {

            InputStream rs = am.open(fileSrc);
            // The whole asset is read into memory because xor and unzip(byte[]) both work on the
            // complete array.
            byte[] data = ReadUtils.readBytesWithoutLn(rs);
            // xor changes the array in place and returns it, so data still names the same buffer.
            data = xor(data, keyData);
            unzip(data, fileTo);
        } catch (Exception e) {
            e.printStackTrace();
            // Removing the target on failure keeps the existence check from treating a failed run
            // as done on the next launch.
            dir.delete();
        }
    }

    /**
     * Downloads base.zip into gameDir/tmp.zip, unpacks it over gameDir, then chains to the
     * resource archive or starts the game; a failed download ends the chain with a retry/quit
     * alert.
     */
    private void downloadGameBase(String gameDir) {
        String baseFile = gameDir + "tmp.zip";
        File baseFileP = new File(baseFile);
        // Progress percentages are relative to this archive alone; downloadGameRes resets
        // totalSize for its own archive.
        totalSize = baseSize;
        if (!downloadZip(baseZip, baseFileP)) {
            systemAlert(getString(R.string.check_network));
            return;
        }
        // unzip deletes tmp.zip only after a full extraction, which frees the same name for
        // downloadGameRes; the chain continues whether or not extraction succeeded.
        unzip(baseFileP);

        if (resZip != null) {
            downloadGameRes(gameDir);
        } else {
            startGame();
        }
    }

    /**
     * Same steps as downloadGameBase but for resZip, reusing the tmp.zip name, and it starts the
     * game once the download succeeds.
     */
    private void downloadGameRes(String gameDir) {
        String resFile = gameDir + "tmp.zip";
        File resFileP = new File(resFile);
        totalSize = resSize;
        if (!downloadZip(resZip, resFileP)) {
            systemAlert(getString(R.string.check_network));
            return;
        }
        unzip(resFileP);
        startGame();
    }

    /**
     * Posts to the UI thread because the ProgressBar may only be changed there, while the caller
     * is the download loop on the worker thread.
     */
    private void downloadProgress(final int writtenBytes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int percent = 100;
                // Widening to long keeps writtenBytes * 100 from overflowing int above about 21
                // MB; for example, 500000 of 2000000 gives 25. A totalSize of 0, or one already
                // reached, shows 100.
                if (totalSize > writtenBytes) {
                    percent = (int) (writtenBytes * 100L / totalSize);
                }
                progressBar.setProgress(percent);
            }
        });
    }

    /**
     * Streams url into dst in 4 KiB chunks and reports the running byte count after each chunk;
     * returns false on a non-200 status or any exception, and true otherwise.
     */
    private boolean downloadZip(String url, File dst) {
        HttpURLConnection conn = null;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            int respCode = conn.getResponseCode();
            if (respCode == HttpURLConnection.HTTP_OK) {
                input = conn.getInputStream();
                // FileOutputStream truncates dst, so an old tmp.zip left by an earlier run is
                // overwritten.
                output = new FileOutputStream(dst);
                byte[] bytes = new byte[1024 * 4];
                int c;
                int writtenBytes = 0;
                while ((c = input.read(bytes)) != -1) {
                    output.write(bytes, 0, c);
                    writtenBytes += c;
                    downloadProgress(writtenBytes);
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing in finally means every exit path, including the early false returns,
            // releases the file and the connection.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private String getFileDirByUrl(String url) {
        url = url.substring(0, url.lastIndexOf('/') + 1);
        url = url.replaceFirst("://", "/");
        url = url.replace(":", "#0A");
        return url;
    }

    /**
     * Reads this package's versionCode and returns 0 if the lookup fails; entryPoint uses it to
     * build the per-build Android<code> key.
     */
    private int getVersionCode() {
        int code = 0;
        try {
            Context context = this.getApplicationContext();
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return code;
    }

    /**
     * Must run before entryPoint, which uses SDK_NAME to pick config_<name>.properties and the
     * setting_<name>_Android.bin URL.
     */
    private void initSdkName() {
        SdkFactory.SDK_NAME = "BS";
    }

    /**
     * Posted to the UI thread; the null check covers a call made before onCreate has found the
     * view.
     */
    private void progressVisibility(final int visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setVisibility(visible);
                }
            }
        });
    }

    /**
     * Strips whitespace so version values compare as bare numbers, for example 12 followed by a
     * newline gives 12. Null, as from a missing file or failed request, becomes an empty string,
     * so the equals calls in updateGame never see null.
     */
    private String removeBlank(String str) {
        if (str != null) {
            str = str.replaceAll("\\s*|\t|\r|\n", "");
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Walks src from its last character down to index 1 and unshifts each one, so the first
     * character is dropped and the rest are reversed; with offset 1, Xcba gives zab, and an empty
     * string gives an empty string.
     */
    private String reverseShiftWithoutHead(String src) {
        StringBuilder sb = new StringBuilder();
        for (int i = src.length() - 1; i >= 1; i--) {
            sb.append(unshift(src.charAt(i), offset));
        }
        return sb.toString();
    }

    // Caesar shift of letters and digits; other characters are kept
    private char shift(char c, int offset) {
        if (c >= 'a' && c <= 'z') {
            int n = c - 'a';
            // Letters wrap modulo 26 and digits modulo 10, so y with offset 3 becomes b and 8
            // becomes 1; the offset must be nonnegative, because a negative sum would leave the
            // range.
            n = (n + offset) % 26;
            n += 'a';
            c = (char) n;
        } else if (c >= 'A' && c <= 'Z') {
            int n = c - 'A';
            n = (n + offset) % 26;
            n += 'A';
            c = (char) n;
        } else if (c >= '0' && c <= '9') {
            int n = c - '0';
            n = (n + offset) % 10;
            n += '0';
            c = (char) n;
        }
        return c;
    }

    /**
     * Maps each character through shift(char, int), so the length and any characters that are not
     * letters or digits, such as /, are kept.
     */
    private String shift(String src, int offset) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < src.length(); i++) {
            sb.append(shift(src.charAt(i), offset));
        }
        return sb.toString();
    }

    /**
     * testMode 2 swaps in tsUrl; every other value launches gameUrl.
     */
    private void startGame() {
        String url = gameUrl;
        if (testMode == 2) url = tsUrl;
        startRealGame(url);
    }

    /**
     * Runs on the UI thread, and sdkParams must already exist, which entryPoint ensures by
     * creating it first. The extras carry everything MainActivity needs, and the clear-task flags
     * together with finish leave MainActivity as the only screen in its new task.
     */
    private void startRealGame(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("preloadPath", _preloadPath);
                intent.putExtra("gameUrl", url);
                intent.putExtra("testMode", testMode);
                intent.putExtra("updateUrl", updateUrl);
                intent.putExtra("checkTime", checkTime);
                intent.putExtra("sdkParams", sdkParams.toString());
                startActivity(intent);
                // Zero animations make the switch immediate.
                overridePendingTransition(0, 0);
                finish();
            }
        });
    }

    private void startTsGame() {
        startRealGame(tsUrl);
    }

    /**
     * Shows a retry/quit dialog on the UI thread. Retry starts a fresh LaunchActivity as a
     * launcher intent, which reruns the whole startup; quit ends the process.
     */
    private void systemAlert(final String info) {
        final LaunchActivity context = this;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new AlertDialog.Builder(context).setTitle(R.string.alert)// 设置对话框标题
                        .setMessage(info)// 设置显示的内容
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(context, LaunchActivity.class);
                                i.setAction(Intent.ACTION_MAIN);
                                i.addCategory(Intent.CATEGORY_LAUNCHER);
                                startActivity(i);
                            }
                        }).setNegativeButton(R.string.quit_game, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//响应事件
                System.exit(0);
            }
        }).show();
            }
        });
    }

    /**
     * Inverse of shift(char, int): adding 260 or 100 keeps the value nonnegative before the modulo
     * for offsets up to those bounds. For example, b with offset 3 gives (1 - 3 + 260) % 26 = 24,
     * which is y.
     */
    private char unshift(char c, int offset) {
        if (c >= 'a' && c <= 'z') {
            int n = c - 'a';
            n = (n - offset + 260) % 26;
            n += 'a';
            c = (char) n;
        } else if (c >= 'A' && c <= 'Z') {
            int n = c - 'A';
            n = (n - offset + 260) % 26;
            n += 'A';
            c = (char) n;
        } else if (c >= '0' && c <= '9') {
            int n = c - '0';
            n = (n - offset + 100) % 10;
            n += '0';
            c = (char) n;
        }
        return c;
    }

    /**
     * Extracts a downloaded archive into the directory that holds it, so game files land beside
     * tmp.zip in gameDir. The archive is deleted only when every entry was written; any failure
     * returns early and leaves it in place.
     */
    private void unzip(File src) {
        File parent = new File(src.getParent());

        String dst = parent.getPath() + "/";
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(src.getAbsolutePath())))) {

            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                BufferedOutputStream dest = null;
                try {
                    byte data[] = new byte[1024 * 4];

                    String zipName = entry.getName();
                    File file = new File(dst + zipName);
                    // Entries whose canonical path falls outside the target directory, such as
                    // names using .., are skipped.
                    if (!isInsideDir(parent, file)) continue;
                    // Names ending in / are directory entries; file entries get their parent
                    // directories created first, because an entry can arrive without a separate
                    // directory entry.
                    if (zipName.endsWith("/")) {
                        file.mkdirs();
                    } else {

                        File dir = new File(file.getParent());
                        if (!dir.exists()) dir.mkdirs();

                        FileOutputStream out = new FileOutputStream(file);
                        dest = new BufferedOutputStream(out, 1024 * 4);

                        int count;
                        // ZipInputStream.read returns -1 at the end of the current entry, not the
                        // whole archive, so this loop copies exactly one file.
                        while ((count = zip.read(data, 0, 1024 * 4)) != -1) {
                            dest.write(data, 0, count);
                        }
                        dest.flush();
                        dest.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any entry failure the open output is closed and extraction stops; entries
                    // already written stay on disk.
                    if (dest != null) dest.close();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        src.delete();
    }

    /**
     * In-memory version of unzip(File) for the unmasked asset bytes from decodeType; it extracts
     * into the given directory and has no source file to delete.
     */
    private void unzip(byte[] data, String to) {
        String dst = to + "/";
        InputStream in = null;
        try {
            in = new ByteArrayInputStream(data);
            ZipInputStream zip = new ZipInputStream(in);

            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                BufferedOutputStream dest = null;
                try {
                    byte buffer[] = new byte[1024 * 4];

                    String zipName = entry.getName();
                    File file = new File(dst + zipName);
                    if (!isInsideDir(new File(to), file)) continue;
                    if (zipName.endsWith("/")) {
                        file.mkdirs();
                    } else {

                        File dir = new File(file.getParent());
                        if (!dir.exists()) dir.mkdirs();
                        FileOutputStream out = new FileOutputStream(file);

                        dest = new BufferedOutputStream(out, 1024 * 4);

                        int count;
                        while ((count = zip.read(buffer, 0, 1024 * 4)) != -1) {
                            dest.write(buffer, 0, count);
                        }
                        dest.flush();
                        dest.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (dest != null) dest.close();
                    return;
                }
            }
            zip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, which resolve .. and links; the separator in the prefix test stops
     * a sibling such as /a/bc from passing as inside /a/b. A canonicalization failure throws,
     * which the unzip loops treat as a failed entry.
     */
    private boolean isInsideDir(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }

    /**
     * Decides what to download by comparing local and remote version numbers, then starts the
     * matching download chain; it runs on the worker thread after decode.
     */
    private void updateGame() {
        String gameDir = _preloadPath + getFileDirByUrl(gameUrl);

        // The copy in gameDir takes precedence, and the bundled asset version is the fallback when
        // none has been written yet.
        String localBaseVersion = ReadUtils.readTxtWithoutLn(gameDir + "/base.version");
        if (localBaseVersion == null || localBaseVersion.equals("")) {
            try {
                localBaseVersion = ReadUtils.readTxtWithoutLn(getAssets().open("game/base.version"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String localResVersion = ReadUtils.readTxtWithoutLn(gameDir + "/resource.version");
        if (localResVersion == null || localResVersion.equals("")) {
            try {
                localResVersion = ReadUtils.readTxtWithoutLn(getAssets().open("game/resource.version"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // A random rnd value makes each request URL distinct; a null result becomes an empty
        // string in removeBlank below, which skips that update.
        String remoteBaseVersion = ReadUtils.get(String.format(Locale.ENGLISH, "%s/base.version?rnd=%f", updateUrl, Math.random()), false);
        String remoteResVersion = ReadUtils.get(String.format(Locale.ENGLISH, "%s/resource.version?rnd=%f", updateUrl, Math.random()), false);

        localBaseVersion = removeBlank(localBaseVersion);
        localResVersion = removeBlank(localResVersion);

        remoteBaseVersion = removeBlank(remoteBaseVersion);
        remoteResVersion = removeBlank(remoteResVersion);

        System.out.println(String.format(Locale.ENGLISH, "local:%s.%s,remote:%s.%s", localBaseVersion, localResVersion, remoteBaseVersion, remoteResVersion));
        boolean allRes = false;

        // A newer base, or any remote base when none is known locally, queues base.zip and clears
        // the local resource version so resources must come from the full archive. Versions must
        // be integer strings, because parseInt throws otherwise and entryPoint then reports a
        // config error. Example: local 3 and 7, remote 4 and 7 give base.zip?v=4 and all.zip?v=47.
        if ((localBaseVersion.equals("") && !remoteBaseVersion.equals("")) ||
                (!remoteBaseVersion.equals("") && Integer.parseInt(remoteBaseVersion) > Integer.parseInt(localBaseVersion))) {
            baseZip = updateUrl + "/base.zip?v=" + remoteBaseVersion;
            localResVersion = "";
        }
        if ((localResVersion.equals("") && !remoteResVersion.equals("")) ||
                (!remoteResVersion.equals("") && Integer.parseInt(remoteResVersion) > Integer.parseInt(localResVersion))) {
            // An empty local version leaves no patch to start from, so the full archive is used;
            // its v value joins both remote versions as strings.
            if (localResVersion.equals("")) {
                allRes = true;
                resZip = updateUrl + "/all.zip?v=" + remoteBaseVersion + remoteResVersion;
            } else {
                // upgrade.json maps the current local resource version to a patch path; a missing
                // key or bad JSON leaves resZip null, and the code below falls back to all.zip.
                String upgradeJson = ReadUtils.get(String.format(Locale.ENGLISH, "%s/upgrade.json?rnd=%f", updateUrl, Math.random()), false);
                if (upgradeJson != null) {
                    try {
                        JSONObject upgrade = new JSONObject(upgradeJson);
                        String patchPath = upgrade.getString(localResVersion);
                        resZip = String.format(Locale.ENGLISH, "%s/%s", updateUrl, patchPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (resZip == null) {
                    allRes = true;
                    resZip = updateUrl + "/all.zip?v=" + remoteBaseVersion + remoteResVersion;
                }
            }
        }

        File gameDirFile = new File(gameDir);
        if (!gameDirFile.exists()) {
            gameDirFile.mkdirs();
        }

        // size.json supplies byte counts for the progress bar. The base size is read even when
        // only resources change, and the resource size is keyed by all or by the local version the
        // patch starts from; if that key is missing, the resource download is dropped. A parse
        // failure leaves the sizes at 0, and the bar then shows 100.
        if (baseZip != null || resZip != null) {
            String sizeStr = ReadUtils.get(String.format(Locale.ENGLISH, "%s/size.json?rnd=%f", updateUrl, Math.random()), false);
            if (sizeStr != null) {
                JSONObject sizeJson = null;
                try {
                    sizeJson = new JSONObject(sizeStr);
                    baseSize = Integer.parseInt(sizeJson.getString("base"));
                    if (allRes) {
                        if (!sizeJson.has("all")) {
                            resZip = null;
                        } else {
                            resSize = Integer.parseInt(sizeJson.getString("all"));
                        }
                    } else {
                        if (!sizeJson.has(localResVersion)) {
                            resZip = null;
                        } else {
                            resSize = Integer.parseInt(sizeJson.getString(localResVersion));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The base archive goes first and chains to resources itself; only one chain starts, and
        // every path ends in startGame or an alert.
        if (baseZip != null) {
            progressVisibility(View.VISIBLE);
            downloadGameBase(gameDir);
        } else if (resZip != null) {
            progressVisibility(View.VISIBLE);
            downloadGameRes(gameDir);
        } else {
            startGame();
        }
    }

    // XORs data in place with the repeating key
    private byte[] xor(byte[] data, byte[] key) {
        // An empty key makes i % ks divide by zero and throw ArithmeticException.
        int ks = key.length;
        int l = data.length;
        for (int i = 0; i < l; i++) {
            // Key bytes repeat, so with a 3-byte key, data indices 0 to 4 use key bytes 0, 1, 2,
            // 0, 1; applying the same key twice restores the input.
            data[i] ^= key[i % ks];
        }
        return data;
    }

    /**
     * Runs on a worker thread because it performs network reads. It gathers entry points from the
     * properties files, tries each candidate config URL in order, and acts on the first one that
     * returns data.
     */
    public void entryPoint() {
        sdkParams = new SdkParams();
        Properties properties = new Properties();
        String checkNet = getString(R.string.check_network);

        try {
            ArrayList<String> configFiles = new ArrayList<String>();
            // The SDK file loads first and config.properties second into the same Properties, so
            // keys from the second file override. EntryPoint keys are re-read after each load, so
            // a key present only in the first file is added a second time. A missing file throws
            // and ends in the config error alert.
            if (!SdkFactory.SDK_NAME.equals("")) configFiles.add(String.format("config_%s.properties", SdkFactory.SDK_NAME));
            configFiles.add("config.properties");

            ArrayList<String> entryPoints = new ArrayList<String>();
            for ( String file:configFiles) {
                InputStream is = this.getAssets().open(file);
                properties.load(is);
                is.close();
                // Only EntryPoint1 to EntryPoint3 are read, and empty or absent values are
                // skipped.
                for (int i = 1; i <= 3; i++) {
                    String ep = properties.getProperty("EntryPoint" + i);
                    if (ep != null && !ep.equals("")) entryPoints.add(ep);
                }
            }

            ArrayList<String> urlList = new ArrayList<String>();
            for (String ep : entryPoints) {
                String packageName = this.getApplication().getPackageName();
                String managerPackage = packageName.replace(".", "_");
                // Each entry point yields two candidates, one named from the package name with
                // dots turned into underscores and one from the SDK name; the rnd value makes each
                // URL differ.
                urlList.add(String.format(Locale.ENGLISH, "%s/%s.bin?rnd=%f", ep, managerPackage, Math.random()));
                urlList.add(String.format(Locale.ENGLISH, "%s/setting_%s_Android.bin?rnd=%f", ep, SdkFactory.SDK_NAME, Math.random()));
            }
            for (String url : urlList) {
                byte[] configData = ReadUtils.getBytes(url, true);
                // A null result moves on to the next candidate; if no candidate returns data,
                // testMode stays 0 and the alert after the loop fires.
                if (configData != null) {
                    try {
                        // The downloaded bytes are unmasked in place with binKeyData, then read as
                        // UTF-8 JSON.
                        String confString = new String(xor(configData, binKeyData), "UTF-8");

                        JSONObject json = new JSONObject(confString);
                        int vCode = this.getVersionCode();
                        String androidVersion = String.format(Locale.ENGLISH, "Android%d", vCode);
                        // A key for this exact build, such as Android12 when versionCode is 12,
                        // overrides the general testMode.
                        if (json.has(androidVersion)) {
                            testMode = json.getInt(androidVersion);
                        } else if (json.has("testMode")) {
                            testMode = json.getInt("testMode");
                        }
                        // url, tsUrl and update are required: getString throws when one is
                        // missing, which shows the alert naming this URL and stops.
                        gameUrl = json.getString("url");
                        tsUrl = json.getString("tsUrl");
                        updateUrl = json.getString("update");
                        if (json.has("checkTime")) {
                            checkTime = json.getInt("checkTime");
                        }
                        // In mode 2 only the test login server is applied; otherwise the normal
                        // server and both ports are set when present.
                        if (testMode == 2) {
                            if (json.has("tsLoginServer")) {
                                sdkParams.setLoginServer(json.getString("tsLoginServer"));
                            }
                        } else {
                            if (json.has("loginServer")) {
                                sdkParams.setLoginServer(json.getString("loginServer"));
                            }
                            if (json.has("loginPort")) {
                                sdkParams.setLoginPort(json.getInt("loginPort"));
                            }
                            if (json.has("loginWebPort")) {
                                sdkParams.setLoginWebPort(json.getInt("loginWebPort"));
                            }
                        }
                        if (json.has("extra")) {
                            sdkParams.setExtra(json.getJSONObject("extra"));
                        }
                        if (json.has("clientParams")) {
                            sdkParams.setClientParams(json.getJSONObject("clientParams"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        systemAlert(checkNet + ".info:" + url);
                        return;
                    }
                    // Mode 0 from a readable config stops with its own alert, and returning here
                    // prevents the second alert after the loop.
                    if (testMode == 0) {
                        systemAlert(checkNet + "..info:" + url);
                        return;
                    } else if (testMode == 2) {
                        if (tsUrl != null && !tsUrl.equals("")) {
                            startTsGame();
                        } else {
                            systemAlert("tsUrl error");
                        }
                        break;
                    }
                    // Any other mode unpacks the bundled assets first, then runs the update check,
                    // which ends by starting the game; break stops later URLs from being tried.
                    decode();
                    updateGame();
                    break;
                }
            }
            if (testMode == 0) systemAlert(checkNet + "...");
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure here, including a non-numeric version inside updateGame, shows a
            // generic config error.
            systemAlert("config error");
        }
    }

    /**
     * Asks for confirmation; confirming ends the whole process rather than finishing only this
     * activity.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setTitle(R.string.quit_game)// 设置对话框标题
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                }).setNegativeButton(R.string.cancel, null).show();//在按键响应事件中显示此对话框
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The keys and offset are prepared before anything else because the worker thread started
        // at the end reads them.
        _xorKey = getString(R.string.key);
        offset = Integer.parseInt(getString(R.string.offset));
        try {
            keyData = _xorKey.getBytes("UTF-8");
            binKeyData = _binXorKey.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // SDK_NAME must be set before entryPoint reads it to choose the config files.
        initSdkName();

        SdkLaunch.onLaunchCreate(this);

        setContentView(R.layout.launch);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);

        // Turns the relative /game/ into an absolute path under the app's external files
        // directory; game paths are only valid after this.
        _preloadPath = getApplicationContext().getExternalFilesDir("") + _preloadPath;


        String[] permissions = permissions_bs;

        // From Android M on, permissions are checked at runtime: if any is missing, the request is
        // made and onRequestPermissionsResult starts entryPoint instead. Earlier versions grant at
        // install time, so entryPoint starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 111);
                    return;
                }
            }
            // entryPoint does network I/O, which Android forbids on the main thread, so it runs on
            // a new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    entryPoint();
                }
            }).start();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                entryPoint();
            }
        }).start();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards intents delivered to this already running activity to the SDK.
        SdkLaunch.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 111) {
            boolean passed = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    passed = false;
                    break;
                }
            }
            if (passed) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        entryPoint();
                    }
                }).start();
            } else {
                // On denial the user can ask again, which repeats the same request and returns
                // here, or quit the process.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("We need the permission to upgrade game,grant again?")
                        .setTitle("Notice")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(permissions, 111);
                                }
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                });
                AlertDialog confirmDialog = builder.create();
                confirmDialog.show();
            }
        }
    }
}
