// Stand-in for the B4A runtime class anywheresoftware.b4a.keywords.Common, which can't be had:
// Chr (Funciones._bsplit) and ToastMessageShow, which shows an Android toast on Globals.context.
package anywheresoftware.b4a.keywords;

import android.widget.Toast;

import ar.zenneria.gestionargastronomia.Globals;

public class Common {

    public static char Chr(int codigo) {
        return (char) codigo;
    }

    /** Call on the main thread. Does nothing while Globals.context is not set. */
    public static void ToastMessageShow(CharSequence mensaje, boolean largo) {
        if (Globals.context == null) {
            return;
        }
        Toast.makeText(Globals.context, mensaje, largo ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
