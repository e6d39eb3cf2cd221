/*
 * Copies this process's logcat output into a file. Construction picks a directory, external
 * storage when it is mounted and the app files directory otherwise, opens QuickGame.log there and
 * builds a logcat command filtered by this process id. startLogcatThread runs that command on a
 * new thread and writes each non-empty line containing the pid until the output ends or disable is
 * called. It then destroys the process and closes the reader and the file. The directory, pid,
 * command and enabled flag are static fields shared by every instance.
 */
package com.torrora.android.sdk.utils.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import b.b.c.a.SdkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogcatRecorder {

    /**
     * Static, so disable stops the loop for every instance; the loop sees the change only after
     * its next line arrives.
     */
    public static boolean enabled = true;

    public static String logDir;

    public FileOutputStream logStream = null;
    public Process logcatProcess = null;
    public BufferedReader logcatReader = null;

    /**
     * Created on the first getInstance call; later calls ignore their context.
     */
    public static LogcatRecorder instance;

    public static String pid;
    public static String logcatCommand;

    public LogcatRecorder(Context context){
        init(context);
    }

    public static LogcatRecorder getInstance(Context context){
        if(instance == null) {
            instance = new LogcatRecorder(context);
        }
        return instance;
    }

    public void startLogcatThread(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    logcatProcess = Runtime.getRuntime().exec(logcatCommand);
                    logcatReader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()), 1024);

                    // readLine blocks until logcat prints, so a disable takes effect at the next
                    // line or when the stream ends.
                    while (enabled) {
                        String line = logcatReader.readLine();

                        if(line == null || !enabled) break;

                        // Only non-empty lines of this process are written to the log file.
                        if(line.length() == 0 || logStream == null || !line.contains(pid)) continue;

                        // Each kept line gets its own newline and is encoded with the platform
                        // default charset.
                        logStream.write((line + "\n").getBytes());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every exit, whether end of stream, disable or an I/O error; each
                    // field is set to null after its resource is released.
                    if(logcatProcess != null){
                        logcatProcess.destroy();
                        logcatProcess = null;
                    }

                    if(logcatReader != null){
                        try{
                            logcatReader.close();
                            logcatReader = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if(logStream != null){
                        try{
                            logStream.close();
                            logStream = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    public void disable(){
        enabled = false;
    }

    /**
     * The directory is created if missing, and the file is opened without append, so each init
     * empties any earlier log.
     */
    public void init(Context context){
        if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            logDir = SdkUtils.concat(new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()),
                    File.separator, "Quick-Log");
        } else {
            logDir = SdkUtils.concat(new StringBuilder().append(context.getFilesDir().getAbsolutePath()),
                    File.separator, "Quick-Log");
        }

        File logFile = new File(logDir);

        if(!logFile.exists()){
            logFile.mkdirs();
        }

        try {
            logStream = new FileOutputStream(new File(logDir, "QuickGame.log"));

            // Kept as a string for logcat's pid filter and the contains filter in the reader loop.
            pid = "" + android.os.Process.myPid();
            Log.e("quickgame","pid=" + pid);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Run without a shell; logcat passes on only this process's lines.
        logcatCommand = "logcat --pid=" + pid;

    }
}
