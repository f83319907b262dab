/*
 * Lets a waiter log in by choosing a name from a grid and then typing a PIN on a keypad. onCreate
 * loads the waiters from the local database on a background thread; if there are none, it turns
 * off Globals.mozoConPin and closes. Choosing a waiter sets Globals.mozoActual, and cambiarVentana
 * swaps the grid for the PIN panel. Each digit is checked as soon as it is typed, and a match sets
 * Globals.mozoActual, clears Globals.mozoNeedLogin and closes the screen. Each onResume also
 * starts a thread that refreshes the remote table states.
 */
package ar.zenneria.gestionargastronomia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ar.zenneria.gestionargastronomia.db.Mesa;
import ar.zenneria.gestionargastronomia.db.Mozos;

import java.util.List;

public class MozosLogin extends AppCompatActivity {
    GridView mozos_ly;
    TextView loc_nro,loc_pin;
    Button button0,button1,button2,button3,button4,button5,button6,button7,button8,button9,cancelar,baceptar;
    LinearLayout mozosLoginCheck;
    Button bnosoyx;
    TextView nombreMozo,nroMozo;
    /**
     * Digits typed so far. Cancel, accept and "not me" all reset it to empty.
     */
    String PIN="";
    Mozos loc_mozo=null;
    Activity activity;
    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the remote table states off the UI thread each time the screen comes back.
        Thread t = new Thread(()->{
            Mesa.getEstadoMesasRemoto(Globals.mesas);
        });
        t.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        // Runs the database query off the UI thread. The adapter is then set through
        // Funciones.runOnMain, because views may only be touched on the UI thread.
        Thread t = new Thread(()->{
            mozos = Globals.appDatabase.mozosDao().getAll();
            if (mozos.size()==0){
                Globals.mozoConPin = false;
                finish();
                return;
            }
            Funciones.runOnMain(()->{
                mozos_ly.setAdapter(new mozosAdapter(activity));
            });
        });
        t.start();


        setContentView(R.layout.activity_mozos_login);

        mozos_ly = findViewById(R.id.mozos_ly);
        loc_nro  = findViewById(R.id.nro);
        loc_pin  = findViewById(R.id.pin);

        cancelar  = findViewById(R.id.cancelar);
        button0   = findViewById(R.id.button0);
        button1   = findViewById(R.id.button1);
        button2   = findViewById(R.id.button2);
        button3   = findViewById(R.id.button3);
        button4   = findViewById(R.id.button4);
        button5   = findViewById(R.id.button5);
        button6   = findViewById(R.id.button6);
        button7   = findViewById(R.id.button7);
        button8   = findViewById(R.id.button8);
        button9   = findViewById(R.id.button9);
        baceptar  = findViewById(R.id.baceptar);

        mozosLoginCheck  = findViewById(R.id.mozosLoginCheck);
        bnosoyx  = findViewById(R.id.bnosoyx);
        nombreMozo  = findViewById(R.id.mozonombre);
        nroMozo  = findViewById(R.id.mozonro);

        // Checks the PIN after every digit. Example: with PIN 1234, "1", "12" and "123" fail and
        // "1234" logs in. Digits past a wrong prefix can never match until cancel clears them.
        View.OnClickListener ocl = v -> {
            Button b = (Button) v;
            PIN += b.getText();
            String pat = "";
            int  i = 0;
            while(i < PIN.length()) {
                pat += "*";
                i++;
            }
            loc_pin.setText(pat);
            if(loc_mozo!=null && PIN.equals(loc_mozo.getpIN())) {
                Globals.mozoActual = loc_mozo;
                Globals.mozoNeedLogin = false;
                finish();
            }
        };
        button0.setOnClickListener(ocl);
        button1.setOnClickListener(ocl);
        button2.setOnClickListener(ocl);
        button3.setOnClickListener(ocl);
        button4.setOnClickListener(ocl);
        button5.setOnClickListener(ocl);
        button6.setOnClickListener(ocl);
        button7.setOnClickListener(ocl);
        button8.setOnClickListener(ocl);
        button9.setOnClickListener(ocl);
        cancelar.setOnClickListener(view->{PIN = "";loc_pin.setText(""); });
        // A correct PIN closes the screen as soon as its last digit is typed, so pressing accept
        // always means the PIN so far is wrong and clears it.
        baceptar.setOnClickListener(view -> {
            Funciones.msgbox("PIN Equivocado",activity);
            PIN = "";loc_pin.setText("");
        });

        // If Globals.mozoActual is already set, the screen opens straight on the PIN panel for
        // that waiter.
        cambiarVentana();


        // Clears the chosen waiter and the digits typed so far, and goes back to the grid.
        bnosoyx.setOnClickListener(view ->{
            Globals.mozoActual = null;
            PIN = "";loc_pin.setText("");
            cambiarVentana();
        });
    }

    /**
     * Shows the grid when no waiter is chosen; otherwise shows the PIN panel and copies the waiter
     * into loc_mozo, which the digit check compares against.
     */
    void cambiarVentana()
    {
        if( Globals.mozoActual == null) {
            mozosLoginCheck.setVisibility(View.GONE);
            mozos_ly.setVisibility(View.VISIBLE);
        }else{
            mozosLoginCheck.setVisibility(View.VISIBLE);
            mozos_ly.setVisibility(View.GONE);
            loc_mozo = Globals.mozoActual;
            loc_nro.setText(String.valueOf(loc_mozo.getNumero()));
            nombreMozo.setText(loc_mozo.getNombres()) ;
            nroMozo.setText(String.valueOf(loc_mozo.getNumero()));
        }
    }

    /**
     * Written by the loading thread; stays null until loaded, which makes getCount return 0.
     */
    List<Mozos> mozos;


    public class mozosAdapter extends BaseAdapter {
        private Context mContext;

        public mozosAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            if (mozos==null) return 0;
            return mozos.size();
        }

        /**
         * Items and ids are not used; each grid cell carries its waiter as its tag.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Each cell is inflated anew from button_mozos, ignoring convertView.
            LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.button_mozos, parent, false);
            TextView nro = view.findViewById(R.id.mozonro);
            TextView nombre = view.findViewById(R.id.mozonombre);
            Mozos mozo =  mozos.get(position);
            nro.setText(String.valueOf(mozo.getNumero()));
            nombre.setText(mozo.getNombres());
            view.setTag(mozo);
            view.setOnClickListener(vw ->{
                Globals.mozoActual = mozo;
                loc_nro.setText(String.valueOf(mozo.getNumero()));
                cambiarVentana();
            });

            return view;
        }

    }
    /**
     * Starts the login screen from the given activity; it returns nothing, and the result is left
     * in Globals.
     */
    public static void show(Activity activity)
    {
        Intent intent = new Intent(activity,MozosLogin.class);
        activity.startActivity(intent);
    }
}
