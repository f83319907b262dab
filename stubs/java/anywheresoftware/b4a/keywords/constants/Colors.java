// Stand-in for the B4A runtime class anywheresoftware.b4a.keywords.constants.Colors, which can't
// be had: RGB, called by adicionados_lyAdapter.
package anywheresoftware.b4a.keywords.constants;

public class Colors {

    /** Opaque colour from its red, green and blue parts (0-255). */
    public static int RGB(int r, int g, int b) {
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
