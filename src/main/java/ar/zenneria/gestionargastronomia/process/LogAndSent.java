package ar.zenneria.gestionargastronomia.process;

import java.io.File;
import java.util.Timer;

/**
 * Holds static log settings and a timer field; it defines no behaviour of its own.
 */
public class LogAndSent {


    public static boolean limite = false;

    WifiBroadcastReceiver wifiBroadcastReceiver;

    File appDirectory;

    public static String logFilePath;
    public static String logFileName;
    public static String uniqueId;

    private Timer envios;



}
