/*
 * Keeps app settings as key/value pairs in config.properties inside the app's files directory.
 * loadconfig must run first, because it sets datadir, and every later read and write builds the
 * file path from it. It also caches IPSERVER at that moment. getSetting and saveSetting reopen the
 * file on each call, so nothing is cached between calls.
 */
package ar.zenneria.gestionargastronomia;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Configuracion {
	
	public static String datadir;
	
	
	public static String IPSERVER;

	
	public static void loadconfig(Activity activity){
		datadir = activity.getFilesDir().toString();
		System.out.println("Datadir = " + datadir);
		
		// Read once here, so a later saveSetting of IPSERVER does not change this field until
		// loadconfig runs again.
		IPSERVER = getSetting("IPSERVER", "");
		
		System.out.println("IPSERVER = " + IPSERVER);
		
	}
	
	
	
	public static String getSetting(String key){
		return getSetting(key, "");
	}

	
	public static String getSetting(String key, String by_default) {
		if (key == null) {
			return null;
		}
		String result = "";
		try {
			Properties prop = new Properties();
			String propFileName = datadir + "/config.properties";

			File file = new File(propFileName);

			// A missing file throws here and lands in the catch, so the caller gets by_default.
			InputStream inputStream = new FileInputStream(file);

			prop.load(inputStream);
			result = prop.getProperty(key);

			if (result == null) {
				result = by_default;
			}

			inputStream.close();

		} catch (Exception e) {
			result = by_default;
			System.out.println("Exception: " + e);
		}
		return result;
	}

	public static void saveSetting(String key, String value) {
		if (key == null) {
			return;
		}

		try {
			Properties prop = new Properties();
			String propFileName = datadir + "/config.properties";

			File file = new File(propFileName);


			// Creating an empty file first lets the load below succeed on the very first save.
			if (!file.exists()) {
				file.createNewFile();
			}

			InputStream inputStream = new FileInputStream(file);

			// Loading the existing keys before setting one keeps them, because store rewrites the
			// whole file.
			prop.load(inputStream);

			prop.setProperty(key, value);

			inputStream.close();
			OutputStream os = new FileOutputStream(file);
			prop.store(os, "");
			os.close();

		} catch (Exception e) {
			System.out.println("Exception: " + e);
		}
	}




}
