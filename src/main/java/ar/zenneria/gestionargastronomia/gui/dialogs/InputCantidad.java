/*
 * Shows a quantity dialog whose input and result pass through static fields rather than arguments.
 * The caller writes value and then calls ask, which stores the callback and the half-portion flag
 * and shows a new instance. onCreateView reads those statics. Either confirm button writes value
 * before dismissing and running onOk, so the callback must read InputCantidad.value. Only one
 * request is held at a time, since a second ask overwrites the stored callback and flag.
 */
package ar.zenneria.gestionargastronomia.gui.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ar.zenneria.gestionargastronomia.R;

/**
 * Asks for the quantity of an order line. The caller seeds value; after OK it holds the typed
 * text, or exactly "0.5" when "½" was pressed. Cancel only closes.
 */
public class InputCantidad extends DialogFragment {
    /**
     * Shared by every instance; ask sets it, and it is read when a button is pressed, not when the
     * dialog is built.
     */
    static Runnable onOk;
    static boolean permiteMediaPorcion;

    public static String value;

    EditText tvalue;
    Button aceptar;
    Button cancelar;
    Button mediaPorcion;

    public InputCantidad() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input_cantidad, container, false);

        tvalue = view.findViewById(R.id.input_value);
        aceptar = view.findViewById(R.id.aceptar);
        cancelar = view.findViewById(R.id.cancelar);
        mediaPorcion = view.findViewById(R.id.media_porcion);

        tvalue.setText(value == null ? "" : value);
        // With the seeded text selected, the first keystroke replaces it instead of appending to
        // it.
        tvalue.selectAll();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        mediaPorcion.setVisibility(permiteMediaPorcion ? View.VISIBLE : View.GONE);

        mediaPorcion.setOnClickListener(v -> {
            value = "0.5";
            dismiss();
            if (onOk != null) onOk.run();
        });

        aceptar.setOnClickListener(v -> {
            // The text is taken raw, with no parsing or range check; an empty field gives an empty
            // string.
            value = tvalue.getText().toString();
            dismiss();
            if (onOk != null) onOk.run();
        });

        cancelar.setOnClickListener(v -> dismiss());

        return view;
    }

    /**
     * Does nothing unless given an AppCompatActivity. Any fragment tagged "dialog" is replaced.
     */
    public static void ask(Activity context, Runnable onOk, boolean permiteMediaPorcion) {
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }

            // show commits this transaction, so removing the old dialog, the back-stack entry and
            // adding the new dialog take effect together.
            ft.addToBackStack(null);

            InputCantidad.onOk = onOk;
            InputCantidad.permiteMediaPorcion = permiteMediaPorcion;
            new InputCantidad().show(ft, "dialog");
        }
    }
}
