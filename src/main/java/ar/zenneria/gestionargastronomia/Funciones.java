/*
 * Static helpers for the app's screens. They convert text to numbers and booleans, falling back to
 * zero or false instead of throwing, and they format numbers and turn dp into pixels. They also
 * show dialogs, toasts and a wait spinner, and read files. allanarStringParaEnvio flattens a field
 * so it can't break a "|"-separated message, and _bsplit splits such a message apart. showWait and
 * hideWait share the static progressDoalog, yesNoBox raises Globals.isDialogShowing, and
 * getVersionNumber reads Globals.context. The dialog helpers must be called on the main thread,
 * and runOnMain posts work there.
 */
package ar.zenneria.gestionargastronomia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Funciones {

/**
 * Holds only the latest dialog from showWait, so hideWait closes that one and no earlier one.
 */
static ProgressDialog progressDoalog;
private static Funciones mostCurrent = new Funciones();
public Common __c = null;
public confirmarcierre _confirmarcierre = null;

public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}

// Splits the text on "|" using Chr(254) as an intermediate separator
public static Object _bsplit(BA _ba, String _strin) throws Exception {
String _pline = _strin;
// "|" is special in a regex, so it is swapped for a plain character before splitting, for example
// "a|b" becomes ["a","b"].
_pline = _pline.replace("|", BA.ObjectToString(Common.Chr(254)));
return Regex.Split(BA.ObjectToString(Common.Chr(254)), _pline);
}

public static String _process_globals() throws Exception {
return "";
}

public static String fn(double _inp) {
// Drops trailing zeros, for example 3.456 gives "3.46" and 2.0 gives "2", using the default
// locale's decimal sign.
NumberFormat _nf = new DecimalFormat("#.##");
return _nf.format(_inp);
}

public static String fn2(double _inp) {
// Always two decimals, for example 2 gives "2.00".
NumberFormat _nf = new DecimalFormat("0.00");
return _nf.format(_inp);
}

public static int getPixelsFromDPs(Activity activity, int _dips) {
Resources _r = activity.getResources();
// The int cast truncates, for example 3 dp at density 1.5 is 4.5 and gives 4.
int _px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _dips, _r.getDisplayMetrics());
return _px;
}

public static void yesNoBox(String _texto, final Runnable onYes, final Runnable onNo, Activity activity) {
// Set before the dialog is shown, and cleared by either button or by the cancel listener below.
Globals.isDialogShowing = true;
DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int choice) {
        // Both buttons share this listener, and the choice value tells which one was pressed. A
        // null callback just closes the dialog.
        switch (choice) {
            case DialogInterface.BUTTON_NEGATIVE:
                Globals.isDialogShowing = false;
                if (onNo != null) onNo.run();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                Globals.isDialogShowing = false;
                if (onYes != null) onYes.run();
                break;
            default:
                break;
        }
    }
};
AlertDialog.Builder builder = new AlertDialog.Builder(activity);
// Back or a tap outside closes it with no answer, which also clears the flag.
builder.setOnCancelListener(dialog -> Globals.isDialogShowing = false);
builder.setMessage(_texto).setPositiveButton("Si", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
}

public static void msgbox(String _texto, Activity _activity) {
try {
AlertDialog.Builder _builder = new AlertDialog.Builder(_activity);
// A null listener means "Acepto" only closes the box. Errors while showing are swallowed, so no
// message appears.
_builder.setMessage(_texto).setPositiveButton("Acepto", null).show();
} catch (Exception e) {
}
}

public static void showToast(String _texto, Activity _activity) {
Toast _toast1 = Toast.makeText(_activity, _texto, Toast.LENGTH_SHORT);
_toast1.show();
}

public static void showWait(String _texto, Activity _activity) {
try {
progressDoalog = new ProgressDialog(_activity);
progressDoalog.setMessage(_texto);
progressDoalog.show();
} catch (Exception e) {
}
}

public static void runOnMain(Runnable code) {
Handler _mainhandler = new Handler(Looper.getMainLooper());
// The code is queued, so it runs later even when the caller is already on the main thread.
_mainhandler.post(code);
}

public static void hideWait() {
if (progressDoalog != null) {
try {
progressDoalog.dismiss();
} catch (Exception e) {
}
}
}

public static int cv_i(String _input) {
int _i = 0;
try {
// Null, blank or non-numeric input, such as "12a" or " 5", leaves 0.
_i = Integer.parseInt(_input);
} catch (Exception e) {
}
return _i;
}

public static double cv_d(String _input) {
double _i = 0.0;
try {
// A comma is read as the decimal sign, so "3,5" gives 3.5. A null input throws inside the try and
// gives 0.0.
_i = Double.parseDouble(_input.replace(",", "."));
} catch (Exception e) {
}
return _i;
}

public static boolean cv_b(String _input) {
if (_input == null) {
return false;
}
String _s = _input.trim();
if (_s.isEmpty()) {
return false;
}
if (_s.equals("0")) {
return false;
}
// Only null, blank, "0" and "false" in any case count as false, so "no" or "1" gives true.
return !_s.equalsIgnoreCase("false");
}

public static int getVersionNumber() {
int _vercode = 0;
try {
// Needs Globals.context to be set. An unknown package gives 0.
PackageInfo _pinfo = Globals.context.getPackageManager().getPackageInfo(Globals.context.getPackageName(), 0);
_vercode = _pinfo.versionCode;
} catch (PackageManager.NameNotFoundException e) {
e.printStackTrace();
}
return _vercode;
}

public static float getPxFromDp(int _dp, Activity _activity) {
Resources _r = _activity.getResources();
float _px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _dp, _r.getDisplayMetrics());
return _px;
}

public static Date stringToDate(String _sdate) {
Date _date1 = null;
// The literal text "null" means no date. A null argument is not accepted here, and text that fails
// to parse also gives null.
if (_sdate.equals("null")) {
return null;
}
try {
_date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(_sdate);
} catch (ParseException e) {
e.printStackTrace();
}
return _date1;
}

public static String convertStreamToString(InputStream _is) throws Exception {
BufferedReader _reader = new BufferedReader(new InputStreamReader(_is));
StringBuilder _sb = new StringBuilder();
String _line;
while ((_line = _reader.readLine()) != null) {
// Every line, the last one included, ends with "\n", so "a\r\nb" becomes "a\nb\n".
_sb.append(_line).append("\n");
}
_reader.close();
return _sb.toString();
}

public static String readFile(String _filepath) throws Exception {
File _fl = new File(_filepath);
FileInputStream _fin = new FileInputStream(_fl);
String _ret = convertStreamToString(_fin);
_fin.close();
return _ret;
}

// Flattens the text to one line and strips the "|" separator
public static String allanarStringParaEnvio(String _instring) {
if (_instring == null) {
return null;
}
// For example "a\nb|c" becomes "a bc".
return _instring.replace("\n", " ").replace("|", "");
}
}
