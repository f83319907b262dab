/*
 * Edits the extras and free-text note of one dish, which the caller hands over through the static
 * field producto before the screen starts. onCreate loads the observation groups for the dish's
 * article and shows up to four of them, each with checkbox rows or quantity rows. It then copies
 * the dish's saved quantities onto the matching options. Separador moves the current choices into
 * the working dish pre_plato, followed by a separator entry. Aceptar checks each group's minimum,
 * adds the options still chosen, replaces the dish's extras with pre_plato's and saves the note.
 * Eliminar removes the dish from Globals.EPoBactual after a confirmation.
 */
package ar.zenneria.gestionargastronomia.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;
import ar.zenneria.gestionargastronomia.Plato;
import ar.zenneria.gestionargastronomia.R;
import ar.zenneria.gestionargastronomia.db.Observacion;
import ar.zenneria.gestionargastronomia.db.ObservacionGrupoGUI;

import java.util.List;

public class ObservacionesPlatos extends Activity {
    /**
     * Static so the caller can set it before starting the activity. Aceptar edits this object in
     * place, and eliminar removes it from the shared list.
     */
    public static Plato producto;
    /**
     * Working dish used only to collect extras. Separador and aceptar append to its list, and
     * aceptar then copies that list into producto. Each onCreate makes a fresh one.
     */
    public static Plato pre_plato;
    public List<ObservacionGrupoGUI> observaciones;
    LinearLayout obs1, obs2, obs3, obs4;
    TextView titulo1, titulo2, titulo3, titulo4;
    ListView opciones1, opciones2, opciones3, opciones4;
    Button cancelar, aceptar, separador;
    Button eliminar;
    EditText opcion_texto;
    Activity activity;
    /**
     * Set by tildarOpciones as soon as a shown group has at least one option; when true, onCreate
     * starts with the soft keyboard hidden.
     */
    boolean tieneobs = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Captured for the anonymous listeners and inner adapters, which pass it to the Funciones
        // message boxes.
        activity = this;
        super.onCreate(savedInstanceState);
        // The caller sets producto before this activity starts. A screen that Android rebuilds
        // after ending the process has none, and closes.
        if (producto == null) {
            finish();
            return;
        }
        setContentView(R.layout.lista_personalizaciones_bloque);

        obs1 = findViewById(R.id.gobs1);
        obs2 = findViewById(R.id.gobs2);
        obs3 = findViewById(R.id.gobs3);
        obs4 = findViewById(R.id.gobs4);
        titulo1 = obs1.findViewById(R.id.titulo);
        titulo2 = obs2.findViewById(R.id.titulo);
        titulo3 = obs3.findViewById(R.id.titulo);
        titulo4 = obs4.findViewById(R.id.titulo);
        opciones1 = obs1.findViewById(R.id.opciones);
        opciones2 = obs2.findViewById(R.id.opciones);
        opciones3 = obs3.findViewById(R.id.opciones);
        opciones4 = obs4.findViewById(R.id.opciones);
        cancelar = findViewById(R.id.cancelar);
        aceptar = findViewById(R.id.aceptar);
        separador = findViewById(R.id.separador);
        eliminar = findViewById(R.id.eliminar);
        opcion_texto = findViewById(R.id.opcion_texto);

        opcion_texto.setText(producto.getObservaciones());

        // Groups for the dish's article id. Only the first four get a block, and a block whose
        // group is missing is hidden; for example, with two groups, obs3 and obs4 are hidden.
        observaciones = Observacion.getObservacionesGrupos(Globals.context, producto.getIdArticulo());
        pre_plato = new Plato();

        if (observaciones.size() > 0) {
            titulo1.setText(observaciones.get(0).nombre);
            opciones1.setAdapter(queAdapter(obs1.getContext(), observaciones.get(0)));
        } else {
            obs1.setVisibility(View.GONE);
        }

        if (observaciones.size() > 1) {
            titulo2.setText(observaciones.get(1).nombre);
            opciones2.setAdapter(queAdapter(obs2.getContext(), observaciones.get(1)));
        } else {
            obs2.setVisibility(View.GONE);
        }

        if (observaciones.size() > 2) {
            titulo3.setText(observaciones.get(2).nombre);
            opciones3.setAdapter(queAdapter(obs3.getContext(), observaciones.get(2)));
        } else {
            obs3.setVisibility(View.GONE);
        }

        if (observaciones.size() > 3) {
            titulo4.setText(observaciones.get(3).nombre);
            opciones4.setAdapter(queAdapter(obs4.getContext(), observaciones.get(3)));
        } else {
            obs4.setVisibility(View.GONE);
        }

        // The adapters read qty each time they draw a row, so setting it here after setAdapter
        // still shows the saved choices. Indices past the last group return at once.
        tildarOpciones(0);
        tildarOpciones(1);
        tildarOpciones(2);
        tildarOpciones(3);

        if (tieneobs) getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On confirm, producto is removed from Globals.EPoBactual, which the caller must
                // have pointed at the list holding this dish. List.remove matches by equals, so
                // with no match the list is unchanged and the screen still closes.
                Funciones.yesNoBox("Esta seguro?", new Runnable() {
                    @Override
                    public void run() {
                        Globals.EPoBactual.remove(producto);
                        finish();
                    }
                }, null, activity);
            }
        });

        // Each chosen option is copied into pre_plato and its qty reset to 0, then a separator
        // entry is appended, so later choices form a new section. For example, choosing A, tapping
        // separador, choosing B and then accepting stores A, separator, B. Any exception is
        // swallowed.
        separador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    for (ObservacionGrupoGUI gobservacion : observaciones) {
                        for (Observacion observacion : gobservacion.observaciones) {
                            if (observacion.getQty() > 0) {
                                Observacion o = new Observacion(observacion);
                                pre_plato.getAdicionales().add(o);
                                observacion.setQty(0);
                            }
                        }
                    }
                    Observacion o = new Observacion.Separador();
                    pre_plato.getAdicionales().add(o);
                    // Redraws the lists so the options just reset show as unchosen.
                    refreshAll();
                } catch (Exception e) {
                }
            }

        });


        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Validation runs first, so a failed minimum leaves both pre_plato and
                    // producto untouched. The message holds one line for every group that falls
                    // short.
                    String s = minimo();

                    if (!s.equals("")) {
                        Funciones.msgbox(s, activity);
                        return;
                    }

                    // Options still chosen are appended after whatever separador already moved
                    // into pre_plato.
                    for (ObservacionGrupoGUI gobservacion : observaciones) {
                        for (Observacion observacion : gobservacion.observaciones) {
                            if (observacion.getQty() > 0) {
                                Observacion o = new Observacion(observacion);
                                pre_plato.getAdicionales().add(o);
                            }
                        }
                    }

                    // Clearing and then adding replaces the dish's extras in place, keeping the
                    // same list object. The old quantities were loaded onto the options, so
                    // unchanged choices are rebuilt as copies rather than doubled.
                    producto.getAdicionales().clear();
                    producto.getAdicionales().addAll(pre_plato.getAdicionales());
                    producto.setObservaciones(opcion_texto.getText().toString());

                    finish();

                } catch (Exception e) {
                }
            }
        });


    }

    /**
     * Quantity rows with add and remove buttons are used only when the group both counts
     * quantities and overrides; every other group gets checkbox rows.
     */
    BaseAdapter queAdapter(Context c, ObservacionGrupoGUI observacionesGrupo) {
        if (observacionesGrupo.observacionesProductos.isEscantidad() && observacionesGrupo.observacionesProductos.isOverride())
            return new opciones_adapter_qty(c, observacionesGrupo);
        else
            return new opciones_adapter(c, observacionesGrupo);
    }

    /**
     * For group idx, each option takes the qty of every extra on producto that has the same id, so
     * with several matches the last one wins. An idx past the last group returns, for example idx
     * 2 when there are two groups.
     */
    void tildarOpciones(int idx) {
        if (idx + 1 > observaciones.size()) return;
        ObservacionGrupoGUI observacionGrupoGUI = observaciones.get(idx);
        List<Observacion> obs = observacionGrupoGUI.observaciones;
        for (Observacion o : obs) {
            if (!tieneobs) tieneobs = true;
            for (Observacion prdObs : producto.getAdicionales()) {
                if (prdObs.getId() == o.getId()) {
                    o.setQty(prdObs.getQty());
                }
            }
        }
    }

    /**
     * Tells all four list adapters to redraw, so their rows read qty again from the options.
     */
    void refreshAll() {
        ((BaseAdapter) opciones1.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter) opciones2.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter) opciones3.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter) opciones4.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Adds one line for each group that overrides, has a non-zero minimum, and has fewer options
     * chosen than that minimum according to contarOpcionesTildadas. For example, a minimum of 2
     * with one option chosen adds a line. An empty result means every group passes.
     */
    String minimo() {
        String s = "";
        for(int i = 0; i < observaciones.size(); i++) {
            ObservacionGrupoGUI grupo = observaciones.get(i);
            double minimo = grupo.observacionesProductos.getMinimo();
            boolean override = grupo.observacionesProductos.isOverride();
            if (override && minimo != 0 && grupo.contarOpcionesTildadas() < minimo) {
                s += "Debe seleccionar al menos " + Funciones.fn(minimo) + " opciones de " + grupo.nombre + "\n";
            }
        }
        return s;
    }

    /**
     * Checkbox rows for one group. Each checkbox writes qty 0 or 1 straight into the group's
     * Observacion, so the activity reads the choices from those objects, not from the views.
     * getItem returns null, so callers use the position or getItemId.
     */
    class opciones_adapter extends BaseAdapter {
        ObservacionGrupoGUI observacionesGrp;
        private Context mContext;

        public opciones_adapter(Context c, ObservacionGrupoGUI observacionesGrupo) {
            this.mContext = c;
            observacionesGrp = observacionesGrupo;
        }

        public int getCount() {
            return observacionesGrp.observaciones.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return observacionesGrp.observaciones.get(position).getId();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout ly;

            Observacion observacion = observacionesGrp.observaciones.get(position);
            // A recycled row still has the previous option's listener, which is why a new listener
            // is set on every call below.
            if (convertView == null) {
                ly = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.activity_observaciones_platos, parent, false);
            } else {
                ly = (LinearLayout) convertView;
            }

            CheckBox checkBox = ly.findViewById(R.id.checkBox);
            TextView price = ly.findViewById(R.id.price);
            checkBox.setText(observacion.getNombre());
            checkBox.setChecked(observacion.getQty() == 0 ? false : true);
            // The price is hidden when it is null or zero and shown otherwise.
            if (observacion.getPrecio() == null || observacion.getPrecio().doubleValue() == 0.0) {
                price.setVisibility(View.GONE);
            } else {
                price.setVisibility(View.VISIBLE);
                price.setText("$ " + Funciones.fn(observacion.getPrecio().doubleValue()));
            }


            // Runs after the checkbox has toggled. The count is taken before this option's qty
            // changes, so it excludes the one being checked. With override on and a positive
            // maximum, checking one more when the count already equals the maximum (for example,
            // two of a maximum of 2) unchecks it again and shows a message. Unchecking is never
            // blocked.
            checkBox.setOnClickListener(view -> {
                if (checkBox.isChecked() && observacionesGrp.observacionesProductos.isOverride() && observacionesGrp.observacionesProductos.getMaximo() > 0) {
                    int cuenta = observacionesGrp.contarOpcionesTildadas();
                    if (cuenta + 1 > observacionesGrp.observacionesProductos.getMaximo()) {
                        checkBox.setChecked(false);
                        Funciones.msgbox("Puede tildar hasta " + Funciones.fn(observacionesGrp.observacionesProductos.getMaximo()) + " Opciones ", activity);
                    }
                }
                observacion.setQty(checkBox.isChecked()?1:0);
            });

            return ly;
        }

    }


    /**
     * Quantity rows for one group; btnAdd and btnRemove change qty on the group's Observacion and
     * refresh the number shown in the row.
     */
    class opciones_adapter_qty extends BaseAdapter {
        ObservacionGrupoGUI observacionesGrp;
        private Context mContext;

        public opciones_adapter_qty(Context c, ObservacionGrupoGUI observacionesGrupo) {
            this.mContext = c;
            observacionesGrp = observacionesGrupo;
        }

        public int getCount() {
            return observacionesGrp.observaciones.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return observacionesGrp.observaciones.get(position).getId();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout ly;

            Observacion observacion = observacionesGrp.observaciones.get(position);
            if (convertView == null) {

                ly = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.activity_observaciones_platos_qty, parent, false);
            } else {
                ly = (LinearLayout) convertView;
            }

            TextView qty = ly.findViewById(R.id.qty);
            Button btnAdd = ly.findViewById(R.id.btnAdd);
            Button btnRemove = ly.findViewById(R.id.btnRemove);
            TextView detail = ly.findViewById(R.id.detail);
            TextView price = ly.findViewById(R.id.price);
            detail.setText(observacion.getNombre());
            qty.setText(Funciones.fn(observacion.getQty()));
            if (observacion.getPrecio() == null || observacion.getPrecio().doubleValue() == 0.0) {
                price.setVisibility(View.GONE);
            } else {
                price.setVisibility(View.VISIBLE);
                price.setText("$ " + Funciones.fn(observacion.getPrecio().doubleValue()));
            }

            // With override on and a positive maximum, a tap that would push
            // contarOpcionesTildadas past the maximum shows a message and leaves qty as it was.
            // Otherwise qty grows without a limit.
            btnAdd.setOnClickListener(view -> {
                if (observacionesGrp.observacionesProductos.isOverride() && observacionesGrp.observacionesProductos.getMaximo() > 0) {
                    int cuenta = observacionesGrp.contarOpcionesTildadas();
                    if (cuenta + 1 > observacionesGrp.observacionesProductos.getMaximo()) {
                        Funciones.msgbox("Puede tildar hasta " + Funciones.fn(observacionesGrp.observacionesProductos.getMaximo()) + " Opciones ", activity);
                        return;
                    }
                }
                observacion.setQty(observacion.getQty() + 1);
                qty.setText(Funciones.fn(observacion.getQty()));
            });

            btnRemove.setOnClickListener(view -> {
                // Stops qty from going below 0.
                if (observacion.getQty() == 0) return;
                observacion.setQty(observacion.getQty() - 1);
                qty.setText(Funciones.fn(observacion.getQty()));
            });


            return ly;
        }

    }

}
