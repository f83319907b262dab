// Stand-in for the B4A runtime class anywheresoftware.b4a.BA, which can't be had: the app uses it
// as a parameter type and calls ObjectToString (Funciones._bsplit).
package anywheresoftware.b4a;

public class BA {

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }
}
