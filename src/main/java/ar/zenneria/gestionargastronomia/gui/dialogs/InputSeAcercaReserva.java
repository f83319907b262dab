/*
 * Checks whether a free table has a reservation coming soon and, if so, shows a dialog to confirm
 * or annul it before the caller continues. procesarHayReserva decides whether to ask; ask stores
 * the caption and the Mesa in static fields and shows the fragment, and onCreateView reads those
 * statics, so they must be set before show. Confirm and annul each put a Reservas carrying
 * mesa.idReserva on Globals.venta, send a command through Globals.comandar, dismiss and run the
 * continuation; cancel only dismisses.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InputSeAcercaReserva extends DialogFragment {
    private String message = "";
    TextView detalleReserva;
    Button confirma;
    Button anula;
    Button cancela;

    /**
     * Static, so each later ask replaces the continuation for any instance still shown.
     */
    static Runnable onCompleted;
    static Mesa mesa;

    public static String caption;
    public static String value;

    public InputSeAcercaReserva() {
        super();
    }


    public static InputSeAcercaReserva newInstance(String message, Runnable p_next) {
        InputSeAcercaReserva fragment = new InputSeAcercaReserva();
        onCompleted = p_next;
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.input_se_acerca_reserva, container, false);

        detalleReserva = view.findViewById(R.id.detalleReserva);
        confirma = view.findViewById(R.id.confirma);
        anula = view.findViewById(R.id.anula);
        cancela = view.findViewById(R.id.cancela);

        detalleReserva.setText(caption);

        // Cancel runs no continuation, so the caller's next step does not happen from this button.
        cancela.setOnClickListener(v -> dismiss());

        anula.setOnClickListener(v -> {
            Reservas r = new Reservas();
            r.setId(mesa.idReserva);
            // The reservation id reaches Globals.comandar through Globals.venta, set just before
            // the call.
            Globals.venta.setReserva(r);

            Globals.comandar(null, getActivity(), Reservas.COM_ANULAR_RESERVA);

            dismiss();
            if (onCompleted != null) onCompleted.run();

        });

        confirma.setOnClickListener(v -> {
            // As anula, this sets the table's reservation on Globals.venta before sending the
            // command.
            Reservas r = new Reservas();
            r.setId(mesa.idReserva);
            Globals.venta.setReserva(r);
            Globals.comandar(null, getActivity(), Reservas.COM_CONFIRMAR_RESERVA);
            dismiss();
            if (onCompleted != null) onCompleted.run();
        });

        return view;
    }

    public static void ask(Activity context, String detalleReserva, Runnable next, Mesa mesa) {
        // With any other Activity nothing is shown and next never runs.
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Removing an earlier fragment tagged "dialog" in the same transaction keeps a single
            // one on screen.
            Fragment prev = fm.findFragmentByTag("dialog");
            caption = detalleReserva;
            if (prev != null) {
                ft.remove(prev);
            }

            // Because show commits this transaction on the back stack, dismissing the dialog pops
            // it again.
            ft.addToBackStack(null);

            InputSeAcercaReserva.mesa = mesa;
            InputSeAcercaReserva newFragment = InputSeAcercaReserva.newInstance(detalleReserva, next);
            newFragment.show(ft, "dialog");

        }
    }



    public static void procesarHayReserva(Mesa mesa, Activity activity, Runnable next) {
        // The reservation time is printed in the message as 24-hour hours and minutes.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date Hasta;
        Date Desde;
        StringBuilder mensaje;


        // The window runs from 20 minutes before now to 120 minutes after. Example: at 20:00 it
        // spans 19:40 to 22:00, so a 21:30 reservation opens the dialog.
        Desde = new Date();
        mensaje = new StringBuilder();


        {
            Calendar cal = Calendar.getInstance();
            cal.setTime(Desde);
            cal.add(Calendar.MINUTE,  120);
            Hasta = cal.getTime();
        } {
            Calendar cal = Calendar.getInstance();
            cal.setTime(Desde);
            cal.add(Calendar.MINUTE,  -20);
            Desde = cal.getTime();
        }


        // Only tables with estado 0 are checked; any other estado goes straight to next.
        if (!(mesa.getEstado()==0)) {
            if (next != null) next.run();
            return;
        }


        if (mesa.getHoraNextReserva()==null) {
            if (next != null) next.run();
            return;
        }


        // Both bounds are strict, so in that example a reservation at exactly 22:00 does not open
        // the dialog.
        if (mesa.getHoraNextReserva().after(Desde) && mesa.getHoraNextReserva().before(Hasta)) {

            mensaje.append("Se aproxima una reserva a nombre de ");
            mensaje.append(mesa.getNombreCliente());
            mensaje.append(" en la mesa ");
            mensaje.append(mesa.getNombre());
            mensaje.append(" para la hora ");
            mensaje.append(sdf.format(mesa.getHoraNextReserva()));

            // next is handed on to run after confirm or annul instead of running here.
            InputSeAcercaReserva.ask(activity, mensaje.toString(), next, mesa);
        } else {
            if (next != null) next.run();
            return;
        }
    }



}
