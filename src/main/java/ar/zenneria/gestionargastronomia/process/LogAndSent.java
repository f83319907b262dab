/*
 * The constructor fixes the file location in static fields and connects the receiver's change
 * callback to the static log method, which other code can also call.
 */
package ar.zenneria.gestionargastronomia.process;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.Timer;

/**
 * The event log: a file in the app's files folder that gets one line, with the time, on each
 * network state change that the registered WifiBroadcastReceiver reports.
 */
public class LogAndSent {


    public static boolean limite = false;

    WifiBroadcastReceiver wifiBroadcastReceiver;

    File appDirectory;

    public static String logFilePath;
    public static String logFileName;
    public static String uniqueId;

    private Timer envios;

    /**
     * log reads the static path and name set here, so it needs an instance to have been built
     * first. The receiver is registered on the application context, not on the activity itself.
     */
    public LogAndSent(Activity activity) {
        appDirectory = activity.getFilesDir();
        logFilePath = appDirectory.getPath();
        logFileName = "eventos.log";
        wifiBroadcastReceiver = new WifiBroadcastReceiver();
        wifiBroadcastReceiver.setActivity(activity);
        wifiBroadcastReceiver.setOnChange(() -> log(wifiBroadcastReceiver.getSsid()));
        activity.getApplicationContext().registerReceiver(wifiBroadcastReceiver,
                new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    public static void log(String texto) {
        // Opens in append mode and closes on each call. Any failure is only printed, so logging
        // never throws to the caller.
        try (FileWriter fw = new FileWriter(new File(logFilePath, logFileName), true)) {
            fw.write(new Date() + " " + texto + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
