/*
 * Shows a three-button dialog on the input_se_acerca_reserva layout whose caption is the text
 * given to ask. ask stores the caption and the Mesa in static fields, removes any fragment tagged
 * "dialog" and shows a new instance; onCreateView reads those statics, so ask sets them before
 * show. Confirm and annul both put a Reservas carrying mesa.idReserva on Globals.venta and send
 * the matching Reservas command through Globals.comandar, then dismiss and run onCompleted. Cancel
 * only dismisses, leaving onCompleted unrun.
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

import ar.zenneria.gestionargastronomia.Globals;
import ar.zenneria.gestionargastronomia.R;
import ar.zenneria.gestionargastronomia.db.Mesa;

import com.synerex.Objetos.Reservas;

public class InputTransfiereMesaAMesa extends DialogFragment {
    private String message = "";
    TextView detalleReserva;
    Button confirma;
    Button anula;
    Button cancela;

    /**
     * Static and set in newInstance, so a later ask replaces the callback of any instance still
     * shown.
     */
    static Runnable onCompleted;
    /**
     * Static like onCompleted, so the buttons act on the latest Mesa given to ask.
     */
    static Mesa mesa;

    public static String caption;
    public static String value;

    public InputTransfiereMesaAMesa() {
        super();
    }


    public static InputTransfiereMesaAMesa newInstance(String message, Runnable p_onCompleted) {
        InputTransfiereMesaAMesa fragment = new InputTransfiereMesaAMesa();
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
        View view = inflater.inflate(R.layout.input_se_acerca_reserva, container, false);


        detalleReserva = view.findViewById(R.id.detalleReserva);
        confirma = view.findViewById(R.id.confirma);
        anula = view.findViewById(R.id.anula);
        cancela = view.findViewById(R.id.cancela);



        // The text comes from the static set by ask rather than from fragment arguments, so it is
        // always the latest text passed to ask.
        detalleReserva.setText(caption);

        cancela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              dismiss();

            }
        });

        anula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Reservas r = new Reservas();
                r.setId(mesa.idReserva);
                // The reservation id reaches Globals.comandar through Globals.venta, set just
                // before the call.
                Globals.venta.setReserva(r);

                Globals.comandar(null, getActivity(), Reservas.COM_ANULAR_RESERVA);

                dismiss();
                if (onCompleted!=null) onCompleted.run();


            }
        });

        confirma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the confirm command with the table's idReserva on Globals.venta, as anula.
                Reservas r = new Reservas();
                r.setId(mesa.idReserva);
                Globals.venta.setReserva(r);
                Globals.comandar(null, getActivity(), Reservas.COM_CONFIRMAR_RESERVA);

                dismiss();
                if (onCompleted!=null) onCompleted.run();


            }
        });

        return view;
    }

    public static void ask(Activity context, String detalleReserva, Runnable onCompleted, Mesa mesa) {
        // Any other Activity type shows nothing, and onCompleted never runs.
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("dialog");
            caption = detalleReserva;
            // Removing the earlier "dialog" fragment in the same transaction keeps a single one on
            // screen.
            if (prev != null) {
                ft.remove(prev);
            }

            // Because show commits this transaction on the back stack, dismissing the dialog pops
            // it again.
            ft.addToBackStack(null);

            InputTransfiereMesaAMesa.mesa = mesa;
            InputTransfiereMesaAMesa newFragment = InputTransfiereMesaAMesa.newInstance(detalleReserva, onCompleted);
            newFragment.show(ft, "dialog");

        }
    }
}
