package ar.zenneria.gestionargastronomia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the floor plan, login and drawer tests. */
public abstract class PruebaPlanoBase extends PruebaBase {

    /** On the waiter screen, taps the waiter's cell and then the PIN's digits. */
    protected static void entrar(MozosLogin login, String nombre, String pin) {
        ((View) tocable(login.findViewById(R.id.mozos_ly), nombre).getParent()).performClick();
        int[] teclas = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
                R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        for (char d : pin.toCharArray()) login.findViewById(teclas[d - '0']).performClick();
    }

    /** Class names of the activities started since the last call. */
    protected static List<String> iniciadas() {
        List<String> r = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            r.add(i.getComponent().getClassName());
        }
        return r;
    }

    /** Waits for the app to start an activity of that class, skipping others, and gives its Intent. */
    protected static Intent siguiente(Class<?> cls) {
        return siguiente(RuntimeEnvironment.getApplication(), cls);
    }

    /** Picks an item of the drawer's menu as a tap on it does. */
    protected static void menu(Activity a, int id) {
        NavigationView nv = a.findViewById(R.id.navigationView);
        nv.getMenu().performIdentifierAction(id, 0);
        esperar("menu", () -> true);
    }

    /** Lays out a list whose cells an adapter makes, as a frame does on a device. */
    protected static void dibujar(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Waits for a list that an adapter fills to show a cell with that text, and gives the cell. */
    protected static View tocable(View lista, String texto) {
        esperar(texto + " en la lista", () -> {
            dibujar(lista);
            return conTexto(lista, texto) != null;
        });
        return conTexto(lista, texto);
    }

    /** The first view under v whose text, or its first line, is that. */
    protected static View conTexto(View v, String texto) {
        if (v instanceof TextView && ((TextView) v).getText().toString().split("\n")[0].equals(texto)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = conTexto(((ViewGroup) v).getChildAt(i), texto);
                if (r != null) return r;
            }
        }
        return null;
    }
}
