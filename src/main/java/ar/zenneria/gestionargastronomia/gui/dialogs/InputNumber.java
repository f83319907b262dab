/*
 * Shows a captioned number dialog whose inputs and result pass through static fields. ask stores
 * caption and both callbacks on the UI thread and then shows a fresh instance; onCreateView copies
 * caption and value into the views. OK writes value, dismisses and runs onOk. The cancel button
 * runs onCancelar directly, while back or an outside tap reach it through onCancel.
 */
package ar.zenneria.gestionargastronomia.gui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ar.zenneria.gestionargastronomia.R;

/**
 * Asks for a number. The caller seeds value before ask; after OK, value holds the typed text.
 * Caption and callbacks live in static fields set by ask.
 */
public class InputNumber extends DialogFragment {
    static Runnable onOk;
    /**
     * Optional; when it is null, cancelling only closes the dialog.
     */
    static Runnable onCancelar;

    public static String caption;
    public static String value;

    TextView tcaption;
    EditText tvalue;
    Button aceptar;
    Button cancelar;

    public InputNumber() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input_number, container, false);

        tcaption = view.findViewById(R.id.input_caption);
        tvalue = view.findViewById(R.id.input_value);
        aceptar = view.findViewById(R.id.aceptar);
        cancelar = view.findViewById(R.id.cancelar);

        tcaption.setText(caption);
        // A null value shows an empty field, so the caller need not seed one.
        tvalue.setText(value == null ? "" : value);
        tvalue.selectAll();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        aceptar.setOnClickListener(v -> {
            value = tvalue.getText().toString();
            dismiss();
            if (onOk != null) onOk.run();
        });

        cancelar.setOnClickListener(v -> {
            // dismiss does not go through onCancel, so onCancelar runs once, here, and not a
            // second time below.
            dismiss();
            if (onCancelar != null) onCancelar.run();
        });

        return view;
    }

    /** Back or a tap outside the dialog counts as cancel. */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelar != null) onCancelar.run();
    }

    public static void ask(Activity context, String caption, Runnable onOk) {
        // Passes null as the cancel callback, which also clears any onCancelar left by an earlier
        // ask.
        ask(context, caption, onOk, null);
    }

    /**
     * May be called from any thread: the dialog is shown on the UI thread. Does nothing unless
     * given an AppCompatActivity. Any fragment tagged "dialog" is replaced.
     */
    public static void ask(Activity context, String caption, Runnable onOk, Runnable onCancel) {
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            // The fragment work and the static writes all run inside this runnable, so the statics
            // are set on the UI thread just before the dialog is shown. Called from another
            // thread, ask returns before the dialog exists.
            activity.runOnUiThread(() -> {
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment prev = fm.findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }

                ft.addToBackStack(null);

                InputNumber.caption = caption;
                InputNumber.onOk = onOk;
                InputNumber.onCancelar = onCancel;
                // InputCantidad uses the same "dialog" tag, so in one activity either class's ask
                // replaces the other's open dialog.
                new InputNumber().show(ft, "dialog");
            });
        }
    }
}
