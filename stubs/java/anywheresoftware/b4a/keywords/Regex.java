// Stand-in for the B4A runtime class anywheresoftware.b4a.keywords.Regex, which can't be had:
// Split, called by Funciones._bsplit.
package anywheresoftware.b4a.keywords;

import java.util.regex.Pattern;

public class Regex {

    public static String[] Split(String patron, String texto) {
        return Pattern.compile(patron).split(texto);
    }
}
