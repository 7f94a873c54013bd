/*
 * Gates debug logging and, once started, copies error-level logcat output for this process into a
 * timestamped file in a log directory on external storage. start turns logging on when the stored
 * server type is not "rc" or the init-debug flag is set, and launches one LogcatReader thread the
 * first time. The reader spawns a logcat process, keeps the lines that contain the current pid and
 * writes them to the file until the stream ends or an I/O error occurs, then releases the process
 * and both streams.
 */
package com.zenvora.hepi.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {

  private static final String LOG_DIR =
      new File(Environment.getExternalStorageDirectory(), "youxi/log").getAbsolutePath();

  private static LogUtils instance;
  private static String currentLogFileName;
  private static String logTag = "v1.0.0";
  private static boolean loggingEnabled;
  private LogcatReader logcatThread = null;

  private LogUtils() {
  }

  public static LogUtils getInstance() {
    if (instance == null) {
      instance = new LogUtils();
    }
    return instance;
  }

  /**
   * Does nothing until start has turned logging on; once on, every message is written at error
   * level whatever its kind.
   */
  public static void log(String tag, String msg) {
    if (loggingEnabled) {
      Log.e(tag, msg);
    }
  }

  private void logVersion() {
    Log.e(logTag, "version name = 0.2.0");
  }

  public void start() {
    // Logging is on for any server type other than "rc", and on "rc" only when init debug was set;
    // getServerType defaults to "rc", so a fresh install logs only in debug mode.
    if (!TextUtils.equals(UserSession.getInstance().getServerType(), "rc") || UserSession.getInstance().isInitDebug()) {
      loggingEnabled = true;
      // The null check keeps repeated start calls from spawning more reader threads, while
      // loggingEnabled is still set each time.
      if (logcatThread == null) {
        logcatThread = new LogcatReader();
        logcatThread.start();
        logVersion();
      }
    }
  }

  private static class LogcatReader extends Thread {

    private Process process;
    private BufferedReader reader = null;
    private boolean running = true;
    String logcatCommand = null;
    private FileOutputStream output = null;
    private String pid = String.valueOf(android.os.Process.myPid());

    public LogcatReader() {
      logcatCommand = "logcat *:e -s com.moonriver.gamely.live";
    }

    private String createTimeStamp() {
      SimpleDateFormat sdf = new SimpleDateFormat("MM_dd_HH_mm_ss");
      String timeStamp = sdf.format(new Date(System.currentTimeMillis()));
      return timeStamp;
    }

    @Override
    public void run() {
      try {
        File logFileDir = new File(LOG_DIR);
        if (!logFileDir.exists()) {
          logFileDir.mkdirs();
        }
        // The name carries month, day and time to the second but no year; an existing file with
        // that name is reused, and since the stream below opens without append, its old content is
        // replaced.
        currentLogFileName = createTimeStamp() + ".log";
        File f = new File(LOG_DIR, currentLogFileName);
        if (!f.exists()) {
          f.createNewFile();
        }
        output = new FileOutputStream(f);
        process = Runtime.getRuntime().exec(logcatCommand);
        reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
        String line = null;
        while (running && (line = reader.readLine()) != null) {
          if (!running) {
            break;
          }
          if (line.length() == 0) {
            continue;
          }
          // Keeps only lines whose text includes this process's pid, matched as a substring.
          if (output != null && line.contains(pid)) {
            output.write((line + "\n").getBytes());
          }
        }
      } catch (IOException e) {
        currentLogFileName = null;
        e.printStackTrace();
      } finally {

        // Cleanup runs both after the loop ends and after an error: the logcat process is
        // destroyed first, then the reader and the file are closed and the shared file name is
        // cleared.
        if (process != null) {
          process.destroy();
          process = null;
        }

        if (reader != null) {
          try {
            reader.close();
            reader = null;
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        if (output != null) {
          try {
            output.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
          output = null;
        }
        currentLogFileName = null;
      }
    }
  }
}
