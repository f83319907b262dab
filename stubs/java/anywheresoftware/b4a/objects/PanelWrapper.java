// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.PanelWrapper, which can't be
// had: a panel over a ViewGroup with the members ListViewHelpers calls (AddView, getWidth,
// getHeight).
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;

public class PanelWrapper {

    private final ViewGroup panel;

    public PanelWrapper(ViewGroup panel) {
        this.panel = panel;
    }

    /** Adds the view at left/top (as margins) with the given size, all in pixels. */
    public void AddView(View vista, int left, int top, int width, int height) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        panel.addView(vista, lp);
    }

    public int getWidth() {
        return panel.getWidth();
    }

    public int getHeight() {
        return panel.getHeight();
    }
}
