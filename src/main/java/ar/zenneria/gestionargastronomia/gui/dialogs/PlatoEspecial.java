/*
 * Asks for a name and a price for a custom dish and returns them through static fields. On accept,
 * the name text and the price parsed by Funciones.cv_d go into nombre and precio, the dialog
 * closes and onCompleted runs, so the callback reads the values from those statics. Cancel closes
 * without running the callback and leaves nombre and precio as an earlier accept set them.
 */
package ar.zenneria.gestionargastronomia.gui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.R;

public class PlatoEspecial extends DialogFragment {
    private String message = "";
    /**
     * Static and set by newInstance, so a later ask replaces the callback of any instance still
     * shown.
     */
    static Runnable onCompleted;
    public static String nombre;
    /**
     * Written only on accept; the caller reads it once onCompleted runs.
     */
    public static double precio;

    Button cancelar;
    Button aceptar;
    TextView tnombre;
    TextView tprecio;

    public PlatoEspecial() {
        super();
    }

    boolean firstRun = true;

    public static PlatoEspecial newInstance(String message, Runnable p_onCompleted) {
        PlatoEspecial fragment = new PlatoEspecial();
        onCompleted = p_onCompleted;
        fragment.message = message;
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plato_especial, container, false);



        tnombre = view.findViewById(R.id.nombre);
        tprecio = view.findViewById(R.id.precio);
        aceptar = view.findViewById(R.id.aceptar);
        cancelar = view.findViewById(R.id.cancelar);

        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlatoEspecial.this.dismiss();
            }
        });

        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nombre = tnombre.getText().toString();
                // Funciones.cv_d converts the entered text to the double kept in precio.
                precio = Funciones.cv_d(tprecio.getText().toString());


                PlatoEspecial.this.dismiss();
                if (onCompleted!=null) onCompleted.run();


            }
        });

        return view;
    }

    public static void ask(Activity context, Runnable onCompleted) {
        // Nothing is shown for an Activity that is not an AppCompatActivity, and onCompleted never
        // runs.
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("dialog");
            // Removing an existing fragment tagged "dialog" in the same transaction keeps a single
            // one on screen.
            if (prev != null) {
                ft.remove(prev);
            }

            // Because show commits this transaction on the back stack, dismissing the dialog pops
            // it again.
            ft.addToBackStack(null);

            PlatoEspecial newFragment = PlatoEspecial.newInstance("Nombre y Precio:", onCompleted);
            newFragment.show(ft, "dialog");

        }
    }
}
