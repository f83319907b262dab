/*
 * Shows a list of Plato rows inside a B4A panel, each row built in code with its text, an optional
 * notes line and up/down buttons for reordering. Rows whose article id is -35 belong to the main
 * row above them. Reordering first gathers only the main rows into platosAdic and swaps two of
 * them there, then rebuilds platos with each main row's -35 rows behind it, then notifies the
 * adapter. initialize must run before any other method because it creates the lists, the adapter
 * and the ListView. A row tap records clickedItem and clickedIdx and then runs the Runnable given
 * to setOnClick.
 */
package ar.zenneria.gestionargastronomia;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import anywheresoftware.b4a.objects.PanelWrapper;

import java.util.ArrayList;

public class ListViewHelpers {
    private Context mcontext;
    private ListView listview;
    private ArrayAdapter<Plato> adapter;
    private ArrayList<Plato> platos;
    private ArrayList<Plato> platosAdic;
    private PanelWrapper mpanel;
    private Runnable lvonClick;
    private Plato clickedItem;

    /**
     * Refills platosAdic with the main rows and numbers them 0, 1, 2… through setPosition, so each
     * row's position is its slot there. A -35 row counts as main only when no main row has been
     * seen yet, so a leading -35 row gets a slot. Example: platos [A, B, -35, C] gives platosAdic
     * [A, B, C] with positions 0, 1, 2. It also empties each main row's adicionales list. Each
     * row's key must parse, because descomponerKeyYLlenarCampos runs first.
     */
    public void agregarAdicionalesAplatos(){
        Plato pprincipal = null;
        platosAdic.clear();
        int k = 0;
        for (int i=0;i< platos.size();i++){
             Plato p= platos.get(i);
             p.descomponerKeyYLlenarCampos();
             if (p.getIdArticulo()==-35 && pprincipal!=null){
                 continue;
             }else{
                 pprincipal=p;
                 p.getAdicionales().clear();
                 p.setPosition(k);
                 platosAdic.add(p);
                 k++;
             }
        }
    }

    /**
     * Rebuilds platos from platosAdic in its current order, each main item followed again by the
     * -35 rows that came after it. platos backs the adapter, so notifyDataSetChanged must follow.
     */
    public void reapareceradicionales(){
        ArrayList<Plato> anteriores = new ArrayList<Plato>(platos);
        platos.clear();
        for (Plato p:platosAdic) {
            platos.add(p);
            // Plato does not override equals, so indexOf finds this exact object in the old order.
            // The loop copies the unbroken run of -35 rows that followed it and stops at the first
            // other row or at the end of the list.
            for (int i = anteriores.indexOf(p) + 1; i < anteriores.size() && anteriores.get(i).getIdArticulo() == -35; i++) {
                platos.add(anteriores.get(i));
            }
        }
    }
    /**
     * Index in platos of the last tapped row, taken from the position the row was built with.
     */
    private int clickedIdx;

    public int getClickedIdx() {
        return clickedIdx;
    }

    public Plato getClickedItem() {
        return clickedItem;
    }

    /**
     * With no Runnable set, a tap only flashes the row and leaves clickedItem and clickedIdx as
     * they were.
     */
    public void setOnClick(Runnable onClick) {
        this.lvonClick = onClick;
    }

    ListViewHelpers(Context context) {
        this.mcontext = context;
    }

    /**
     * The list is sized to the panel's width and height at the time of this call.
     */
    void initialize(PanelWrapper panel) {
        mpanel = panel;
        listview = new ListView(mcontext);
        platos = new ArrayList<Plato>();
        platosAdic = new ArrayList<Plato>();
        adapter = new MyAdapter(mcontext, platos);
        listview.setAdapter(adapter);
        panel.AddView(listview, 0, 0, panel.getWidth(), panel.getHeight());
    }

    /**
     * Only this row is removed. Any -35 rows that followed it stay in place and now follow the
     * previous main row.
     */
    void RemoveAt(int idx){
        platos.remove(idx);
        adapter.notifyDataSetChanged();
    }
    /**
     * Neither add overload notifies the adapter, so call refresh afterwards for the list to show
     * the new rows.
     */
    void add(String key, String Titulo, String Observaciones) {
        Plato newPlato = new Plato(key,Titulo,Observaciones);
        platos.add(newPlato);
    }

    void add(Plato newPlato) {
        platos.add(newPlato);
    }

    void refresh(){
        adapter.notifyDataSetChanged();
    }

    void clear() {
        platos.clear();
        adapter.notifyDataSetChanged();
    }

    String getItemKey(int idx) {
        return platos.get(idx).getKey();
    }

    Plato get(int idx) {
        return platos.get(idx);
    }


    int size() {
        return platos.size();
    }

    /**
     * Resource ids are -1 because getView builds every row itself. The adapter holds the same
     * platos list, so changes to platos appear after notifyDataSetChanged.
     */
    private class MyAdapter extends ArrayAdapter<Plato> {
        public MyAdapter(Context context, ArrayList<Plato> pplatos) {
            super(context, -1,-1, pplatos);
        }


        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {

            // convertView is ignored and a new row layout is built on every call.
            final Plato plato = super.getItem(position);

            final LinearLayout listLayout=new LinearLayout(mcontext);
            LinearLayout vbox = new LinearLayout(mcontext);
            vbox.setOrientation(LinearLayout.VERTICAL);
            listLayout.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            TextView listText = new TextView(mcontext);
            vbox.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            vbox.setMinimumHeight(40);
            vbox.setGravity(Gravity.CENTER_VERTICAL);
            listText.setGravity(Gravity.CENTER_VERTICAL);

            Button btnSubir = new Button(mcontext);
            Button btnBajar = new Button(mcontext);

            btnSubir.setText("▲");
            btnSubir.setTextSize(24);
            btnBajar.setTextSize(24);
            btnBajar.setText("▼");
            // Leaves 130 px of the panel's width for the two buttons, which are 60 px wide each.
            listText.setWidth(mpanel.getWidth()-130);
            listText.setPadding(7,0,0,0);
            listText.setTextSize(21);
            listText.setTextColor(Color.WHITE);
            vbox.addView(listText);
            listLayout.addView(vbox);
            listLayout.addView(btnSubir);
            listLayout.addView(btnBajar);
            // Row 0 never moves, and row 1 cannot go above it, so the up button is hidden on both.
            if (position<2){
                btnSubir.setVisibility(View.INVISIBLE);
            }
            // Down is hidden on the last row and on row 0, so the first row stays fixed.
            if(position==super.getCount()-1 || position==0){
                btnBajar.setVisibility(View.INVISIBLE);
            }
            // getLayoutParams is only non-null after the buttons have been added to listLayout, so
            // the widths are set here.
            btnBajar.getLayoutParams().width=60;
            btnSubir.getLayoutParams().width=60;
            // Parses the key so that getIdArticulo matches it before the -35 test.
            plato.descomponerKeyYLlenarCampos();
            if (plato.getIdArticulo()==-35){
                btnSubir.setVisibility(View.INVISIBLE);
                btnBajar.setVisibility(View.INVISIBLE);
            }
            // A quantity above 1 adds a prefix formatted by Funciones.fn, then "x ", then the
            // name.
            if (plato.getCantidad() > 1) {
                listText.setText(Funciones.fn(plato.getCantidad()) + "x " + plato.getNombre());
            } else {
                listText.setText(plato.getNombre());
            }

            //Si no tiene observaciones no mostrar el textview para ganar espacio
            if (!plato.getObservaciones().isEmpty()){
                TextView txtObservaciones = new TextView((mcontext));
                txtObservaciones.setPadding(7,0,0,0);
                vbox.addView(txtObservaciones);
                txtObservaciones.setText(plato.getObservaciones());
            }

            //apply listener
            listLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Flashes the row cyan and clears it after 100 ms through a Handler on the
                    // thread that runs the click, which is the UI thread.
                    v.setBackgroundColor(Color.CYAN);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }, 100);
                    if (lvonClick != null) {
                        // position is the one captured when this row was built, so it is the row's
                        // index in platos as of the last redraw.
                        clickedItem = MyAdapter.super.getItem(position);
                        clickedIdx = position;
                        lvonClick.run();
                    }
                }
            });

            btnSubir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // platosAdic is rebuilt first so that getPosition() gives this row's slot
                    // there. position indexes platos, not platosAdic. Example: with platos [A, B,
                    // -35, C], tapping up on C swaps slots 2 and 1, giving [A, C, B, -35].
                    agregarAdicionalesAplatos();

                    //Subir
                    int idx = platos.get(position).getPosition(); //Accede al plato que se ha apretado y no al de la imagen
                    // Slot 0 never moves. The up button is hidden only by row, and a -35 row
                    // before it can put slot 1 on row 2.
                    int newidx = idx - 1;
                    if (newidx<1){
                        return;
                    }
                    Plato tmp = platosAdic.get(newidx);
                    platosAdic.set(newidx,platosAdic.get(idx));
                    platosAdic.set(idx,tmp);
                    reapareceradicionales();
                    adapter.notifyDataSetChanged();
                }
            });

            btnBajar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: with platos [A, B, -35, C], tapping down on B swaps slots 1 and 2,
                    // which gives platosAdic [A, C, B] and platos [A, C, B, -35].
                    agregarAdicionalesAplatos();

                    //Bajar
                    int idx = platos.get(position).getPosition();
                    int newidx = idx + 1;
                    // The last slot has nothing below it, so the tap does nothing.
                    if (newidx>=platosAdic.size()){
                        return;
                    }
                    Plato tmp = platosAdic.get(newidx);
                    platosAdic.set(newidx,platosAdic.get(idx));
                    platosAdic.set(idx,tmp);
                    reapareceradicionales();
                    adapter.notifyDataSetChanged();
                }
            });


            return listLayout ;
        }
    }
}
