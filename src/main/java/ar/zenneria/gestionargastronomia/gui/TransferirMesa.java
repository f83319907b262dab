/*
 * Lets the user pick a destination table, drawn on the floor plan of one salon at a time, for
 * transferring the table in mesaOrigen. show stores the callback and the origin in static fields
 * before starting the activity. onCreate needs the origin, and closes at once without one. The
 * salon buttons redraw the plan through setSalon and cargar, which take the tables from
 * Globals.mesas. Tapping a table stores it in the static value, closes the screen and runs the
 * stored callback, which reads value.
 */
package ar.zenneria.gestionargastronomia.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ar.zenneria.gestionargastronomia.Configuracion;
import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;
import ar.zenneria.gestionargastronomia.R;
import ar.zenneria.gestionargastronomia.db.Mesa;
import ar.zenneria.gestionargastronomia.db.Salones;

import java.util.ArrayList;
import java.util.List;

public class TransferirMesa extends AppCompatActivity {
    TextView lblTransferirA;
    private RelativeLayout plano_ly;
    ImageView istatus;
    LinearLayout upperBar;
    LinearLayout bottomBar;
    Button bmenu;
    public static Activity activity;
    /**
     * Set in onCreate to rebuild the salon buttons, and cleared in onDestroy together with
     * activity.
     */
    public static Runnable updateSalones;
    public static Runnable m_onComplete;
    LinearLayout salonesPH;
    Button btnCancelar;
    /**
     * Holds the table views now on the plan. cargar clears and refills it each time a salon is
     * drawn.
     */
    List<MesaGUI> mesas;
    List<MesaGUI> mesasAnterior;
    int cursalon;
    public static Mesa mesaOrigen;
    /**
     * The table chosen as the destination. It is set before m_onComplete runs, so the callback can
     * read it.
     */
    public static Mesa value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // show() sets mesaOrigen before this activity starts. A screen that Android rebuilds after
        // ending the process has none, and closes.
        if (mesaOrigen == null) {
            finish();
            return;
        }
        setContentView(R.layout.plano_ly_transferir);
        activity = this;
        mesas = new ArrayList<>();
        lblTransferirA = findViewById(R.id.lblTransferirA);
        plano_ly = findViewById(R.id.plano_ly);
        istatus = findViewById(R.id.istatus);
        upperBar = findViewById(R.id.upperBar);
        bottomBar = findViewById(R.id.bottomBar);
        salonesPH = findViewById(R.id.salonesPH);
        btnCancelar = findViewById(R.id.btnCancelar);
        cargarSalones();

        updateSalones = () -> {
            cargarSalones();
        };
        lblTransferirA.setText("Transferir la mesa " + mesaOrigen.getNombre() + " a:");
        // Draws the origin table's own salon first.
        setSalon(mesaOrigen.getIdsalon());

        btnCancelar.setOnClickListener((view) -> {
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static fields let go of this screen once it is gone.
        if (activity == this) {
            activity = null;
            updateSalones = null;
        }
    }

    void setSalon(int idsalon) {
        cursalon = idsalon;
        cargar(idsalon);
    }

    /**
     * Adds one button per salon, tagged with its id. With no salons at all, it adds a single
     * "SALON" button tagged 0, which draws the tables whose salon id is 0.
     */
    void cargarSalones() {
        List<Salones> salones = Salones.getSalones();
        salonesPH.removeAllViews();
        if (salones.size() == 0) {
            Button b;
            b = new Button(Globals.context);
            b.setText("SALON");
            b.setTag(0);
            b.setOnClickListener((view) -> {
                // The tag holds an Integer, and the cast unboxes it for setSalon.
                setSalon((int) b.getTag());
            });
            salonesPH.addView(b);
        } else {
            for (Salones salon : salones) {
                Button b;
                b = new Button(Globals.context);
                b.setText(salon.getNombre());
                b.setTag(salon.getId());

                b.setOnClickListener((view) -> {
                    setSalon((int) b.getTag());
                });
                salonesPH.addView(b);
            }
        }
    }

    View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            value=((MesaGUI)v).mesa;
            finish();
            // value is already set and the screen is finishing when the callback runs.
            if (m_onComplete != null) m_onComplete.run();
        }
    };

    /**
     * Lays out the tables of the chosen salon. Their stored coordinates are scaled by the sSize
     * percentage, and a table is shifted right when it would overlap one already placed. The
     * layout is then sized to fit the farthest table.
     */
    void cargar(int salon) {
        float maxX = 0;
        float maxY = 0;
        final boolean vertical = Configuracion.getSetting("sPVertical", "0").equals("1");
        // Lee porcentaje (centro=100). Aplica clamp 40..150
        int basePct = 100;
        try { basePct = Integer.parseInt(Configuracion.getSetting("sSize", "100")); } catch(Exception e){}
        // Same clamp as the Settings screen. For example, a stored value of 3 becomes 100, and 200
        // becomes 150.
        if (basePct <= 5) basePct = 100;
        if (basePct < 40) basePct = 40;
        if (basePct > 150) basePct = 150;
        final float factor = basePct / 100f; // alejar más cuando >1
        // This local list hides the field of the same name. The field, reached through this.mesas,
        // collects the views.
        List<Mesa> mesas = Globals.mesas;
        this.mesas.clear();
        plano_ly.removeAllViews();
        List<RectF> placed = new ArrayList<>();
        // tamaño aproximado del botón (en px)
        final int mesaWidthPx = Funciones.getPixelsFromDPs(this, 52);
        final int mesaHeightPx = Funciones.getPixelsFromDPs(this, 40);
        final int margenLibrePx = Funciones.getPixelsFromDPs(this, 8);
        for (Mesa mesa : mesas) {
            if (mesa.getIdsalon() == salon) {
                final MesaGUI b = (MesaGUI) LayoutInflater.from(this).inflate(R.layout.mesa, plano_ly, false);
                b.setText(mesa.getNombre());
                b.mesa = mesa;
                // Scale coordinates so higher sizes push further
                int baseX = mesa.getX() / 13;
                int baseY = mesa.getY() / 13;
                int targetX = Math.round(baseX * factor);
                int targetY = Math.round(baseY * factor);
                int x = Funciones.getPixelsFromDPs(this, vertical ? targetY : targetX);
                int y = Funciones.getPixelsFromDPs(this, vertical ? targetX : targetY);
                // ---- anti-collision simple: mover a la derecha hasta encontrar hueco ----
                // Intentar respetar posición original primero
                boolean colocado = false;
                float nx = x;
                float ny = y;
                // On each pass the candidate is tested against the placed tables. On the first
                // overlap, nx jumps past that table plus the margin and the pass starts again,
                // while y never changes. nx grows on every jump because an overlap means the
                // candidate starts left of that table's right edge. As the placed tables are
                // finite, the loop ends.
                while (!colocado) {
                    RectF r = new RectF(nx, ny, nx + mesaWidthPx, ny + mesaHeightPx);
                    boolean choca = false;
                    for (RectF p : placed) {
                        if (RectF.intersects(r, p)) {
                            choca = true;
                            // mover a la derecha del conflicto
                            nx = p.right + margenLibrePx;
                            break;
                        }
                    }
                    if (!choca) {
                        colocado = true;
                        b.setX(nx);
                        b.setY(ny);
                        // Recorded so the tables drawn later avoid this one.
                        placed.add(new RectF(nx, ny, nx + mesaWidthPx, ny + mesaHeightPx));
                    }
                }
                b.setOnClickListener(ocl);

                // These maxima track the top-left corners. The 60 dp added below has to cover the
                // button's own size.
                if (b.getY() > maxY) {
                    maxY = b.getY();
                }
                if (b.getX() > maxX) {
                    maxX = b.getX();
                }

                // State 1 draws blue, state 2 yellow, and any other state white.
                switch (b.mesa.getEstado()) {
                    case 1:
                        b.setBackgroundResource(R.drawable.mesadblue);
                        break;
                    case 2:
                        b.setBackgroundResource(R.drawable.mesadyellow);
                        break;
                    default:
                        b.setBackgroundResource(R.drawable.mesadw);
                        break;
                }
                // Text is white only when getEnpostre() is 1 and the state is also 1. Otherwise it
                // is black.
                if (b.mesa.getEnpostre() == 1 && b.mesa.getEstado() == 1) {
                    b.setTextColor(Color.WHITE);
                } else {
                    b.setTextColor(Color.BLACK);
                }
                plano_ly.addView(b);
                this.mesas.add(b);
            }
        }
        maxY = maxY + Funciones.getPixelsFromDPs(this, 60);
        maxX = maxX + Funciones.getPixelsFromDPs(this, 60);
        // Sizes the plan to the farthest table plus 60 dp in each direction, so every table lies
        // inside it.
        FrameLayout.LayoutParams rel_btn = new FrameLayout.LayoutParams((int) maxX, (int) maxY);
        plano_ly.setLayoutParams(rel_btn);
        plano_ly.invalidate();
    }

    /**
     * Both static fields must be set before startActivity, because onCreate reads mesaOrigen. Each
     * call replaces the previous callback.
     */
    public static void show( Runnable onComplete,Activity activity,Mesa p_mesaOrigen ) {
        m_onComplete = onComplete;
        mesaOrigen=p_mesaOrigen;
        Intent intent = new Intent(activity, TransferirMesa.class);
        activity.startActivity(intent);

    }
}
