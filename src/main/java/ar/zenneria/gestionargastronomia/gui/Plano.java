/*
 * Floor-plan screen: draws the tables of the current salon from Globals.mesas as buttons, with one
 * button per salon across the top and a navigation drawer for data reload, events, 86 products,
 * privacy policy, logout, settings and exit. A RunnableTimed task stored in Globals.timerTasks
 * passes Globals.mesas to the remote state query and posts a UI pass that recolors every shown
 * table and the network indicator; cargar rebuilds the layout and calls hurryUp on that task.
 * Static fields let other code reach this screen, and mIsRunning, set in onResume and cleared in
 * onPause, makes the task skip work while paused. Tapping a table sets it on Globals.venta and,
 * after reservation handling and table preparation, opens the ordering screen.
 */
package ar.zenneria.gestionargastronomia.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import ar.zenneria.gestionargastronomia.ActualizacionObligatoria;
import ar.zenneria.gestionargastronomia.Configuracion;
import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;
import ar.zenneria.gestionargastronomia.MozosLogin;
import ar.zenneria.gestionargastronomia.R;
import ar.zenneria.gestionargastronomia.db.Salones;
import ar.zenneria.gestionargastronomia.gui.dialogs.InputSeAcercaReserva;
import ar.zenneria.gestionargastronomia.process.Mesa;
import ar.zenneria.gestionargastronomia.process.RunnableTimed;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class Plano extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener  {

    private RelativeLayout plano_ly;
     
    /**
     * Buttons currently on the plan; cargar clears and refills it, and the timer's UI pass
     * recolors each entry.
     */
    List<MesaGUI> mesas;
    List<MesaGUI> mesasAnterior;
    /**
     * Set in onCreate and used by listeners and the timer task as their context.
     */
    public static Activity activity;
    public static boolean mIsRunning;
    ImageView istatus;
    Button bmenu;
    LinearLayout upperBar;
    LinearLayout salonesPH;
    LinearLayout bottomBar;
    TextView estadoenvio;


    static String value;
    /**
     * Id of the salon being shown; reload and update callbacks rebuild this same salon.
     */
    int cursalon;
    DrawerLayout drawer;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.plano_menu, menu);
        // The 86 entry is visible only when Globals.isProductos86Enabled returns true.
        MenuItem menu86=menu.findItem(R.id.menu_86);
        if(menu86!=null){
            menu86.setVisible(Globals.isProductos86Enabled());
        }
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Closing the drawer first means every choice, even one that stays here, leaves the plan
        // uncovered.
        drawer.closeDrawers();
        switch (id) {
            case R.id.menu_actualizar_datos: {
                Globals.loadExternalData(activity, () -> {
                    cargar(cursalon);
                });
                return true;
            }
            case R.id.menu_eventos: {
                Intent intent = new Intent(activity, LogViewer.class);
                startActivity(intent);
                return true;
            }
            case R.id.menu_86: {
                Intent intent = new Intent(this, Productos86Activity.class);
                startActivity(intent);
                return true;
            }
            case R.id.menu_pp: {
                PrivacyPolicy.show(this);
                return true;
            }
            case R.id.menu_logout: {
                // Clears the current mozo; the login screen appears only if PIN login is also
                // enabled, then control falls through to the superclass handler.
                Globals.mozoNeedLogin = true;
                Globals.mozoActual = null;
                showMozosLogin();
                break;
            }
            case R.id.menu_configuracion: {
                Globals.showConfiguracion(this);
                return true;
            }
            case R.id.menu_salir:{
                System.exit(0);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so app-wide setup is in place before anything else here.
        Globals.startApp(this);
        activity=this;
        mesas=new ArrayList<>();
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,null,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);





        plano_ly=findViewById(R.id.plano_ly);
        istatus=findViewById(R.id.istatus);
        bmenu=findViewById(R.id.bmenu);

        upperBar=findViewById(R.id.upperBar);
        bottomBar=findViewById(R.id.bottomBar);
        estadoenvio=findViewById(R.id.estadoenvio);



        bmenu.setOnClickListener(v -> drawer.openDrawer(GravityCompat.START));

        salonesPH=findViewById(R.id.salonesPH);
        cargarSalones();
        // Static hook that lets other code rebuild the salon buttons, and the tables from
        // Globals.mesas, whose objects a data load replaces.
        updateSalones=()->{
            cargarSalones();
            cargar(cursalon);
        };
        // Shows the first salon right away; this runs before startTimer, which is why cargar
        // checks the timer slot for null.
        setSalon(Salones.firstSalon());

        // Lets Globals report send-status changes to this screen's bottom bar.
        Globals.onSendStatusChange=()->{onSendStatusChange();};

        startTimer();



    }
    /**
     * A non-empty Globals.newStatus shows the bottom bar with that text; null or empty hides it.
     */
    public void onSendStatusChange() {
        if(Globals.newStatus!=null && !Globals.newStatus.isEmpty()){
            bottomBar.setVisibility(View.VISIBLE);
            estadoenvio.setText(Globals.newStatus);
        }else{
            bottomBar.setVisibility(View.GONE);
        }
    }

    void setSalon(int idsalon){
        cursalon=idsalon;
        cargar(idsalon);

    }
    void cargarSalones(){
        List<Salones> salones=Salones.getSalones();
        salonesPH.removeAllViews();
        // With no salons, a single "SALON" button with id 0 is shown, so tables whose idsalon is 0
        // stay reachable.
        if(salones.size()==0){
            Button b=new Button(Globals.context);
            b.setText("SALON");
            b.setTag(0);
            b.setOnClickListener(view -> {setSalon((int)b.getTag());  });
            salonesPH.addView(b);
        }
        else {
            for (Salones salon : salones) {

                Button b = new Button(Globals.context);
                b.setText(salon.getNombre());
                b.setTag(salon.getId());
                b.setOnClickListener(view -> {
                    setSalon((int) b.getTag());
                });
                salonesPH.addView(b);
            }


        }
    }

    void startTimer(){
        // Replaces whatever task is in the TIMER_PLANO slot with this screen's task.
        Globals.timerTasks[Globals.TIMER_PLANO] = new RunnableTimed(() -> {
            if(!mIsRunning) return;
            // When the server reports an outdated version, the mandatory-update screen opens and
            // the plan closes.
            if(Globals.mensajeVersionVieja){
                Globals.loadingDataFromServer = true;
                Intent i = new Intent(activity, ActualizacionObligatoria.class);
                activity.startActivity(i);
                finish();
                return;
            }
            ar.zenneria.gestionargastronomia.db.Mesa.getEstadoMesasRemoto(Globals.mesas);
            // View changes are posted to the main looper, since the state query above runs in the
            // timer task itself.
            Handler mainHandler = new Handler(Globals.context.getMainLooper());

            Runnable myRunnable = () -> {
                if (Globals.net_ok()) {
                    istatus.setBackgroundColor(Color.GREEN);
                    Globals.checkUpdate(activity,()->{
                        cargar(cursalon);
                    });

                } else {
                    istatus.setBackgroundColor(Color.RED);
                }
                for(MesaGUI mesa: mesas){
                    // Estado 1 draws mesadblue, 2 draws mesadyellow, anything else mesadw.
                    switch(mesa.mesa.getEstado()){
                        case 1:
                            mesa.setBackgroundResource(R.drawable.mesadblue);
                            break;
                        case 2:
                            mesa.setBackgroundResource(R.drawable.mesadyellow);
                            break;
                        default:
                            mesa.setBackgroundResource(R.drawable.mesadw);
                    }
                    // White text only when the table is in dessert (enpostre 1) and has estado 1;
                    // black otherwise.
                    if(mesa.mesa.getEnpostre()==1 && mesa.mesa.getEstado()==1){
                        mesa.setTextColor(Color.WHITE);
                    }else {
                        mesa.setTextColor(Color.BLACK);
                    }
                }
            };
            mainHandler.post(myRunnable);
        }, 5);

        Globals.timerTasks[Globals.TIMER_PLANO].hurryUp();

    }

    View.OnClickListener ocl=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without network nothing is selected and the user is asked to retry.
            if(!Globals.net_ok()){
                Funciones.msgbox("Sin conexion, reintente",activity);
                return;
            }
            MesaGUI b=(MesaGUI) v;
            Globals.venta.setMesa(b.mesa);
            InputSeAcercaReserva.procesarHayReserva(b.mesa, activity,()->{
                Mesa mesa=new Mesa(activity);
                mesa.prepararMesa(()->{
                    // Setting sTresBloques "1" opens SelectEPB; any other value opens
                    // SeleccionaRubroYPlato.
                    if(Configuracion.getSetting("sTresBloques","0").equals("1")) {
                        SelectEPB.show(activity);
                    }else{
                        SeleccionaRubroYPlato.show(activity);
                    }
                },()->{});
            });

        }
    };
    void cargar(int salon) {

        // Null until startTimer runs, which happens after the first call from onCreate.
        if(Globals.timerTasks[Globals.TIMER_PLANO]!=null) Globals.timerTasks[Globals.TIMER_PLANO].hurryUp();
        float maxy=0;
        float maxx=0;
        boolean vertical = Configuracion.getSetting("sPVertical", "0").equals("1");
        int spacingPct = 100;
        // sSize is a spacing percent; non-numbers and values up to 5 become 100, the rest is
        // clamped to 40..150, e.g. "30" gives 40 and "200" gives 150.
        try{ spacingPct = Integer.parseInt(Configuracion.getSetting("sSize", "100")); }catch(Exception ignored){}
        if(spacingPct<=5) spacingPct = 100;
        if(spacingPct<40) spacingPct = 40;
        if(spacingPct>150) spacingPct = 150;
        float spacingScale = spacingPct / 100f;
        List<ar.zenneria.gestionargastronomia.db.Mesa> mesas = Globals.mesas;
        // Both the list and the views are cleared so a rebuild does not stack buttons from the
        // previous salon.
        this.mesas.clear();
        plano_ly.removeAllViews();
        // Lista de mesas ya colocadas para evitar solapamiento
        List<RectF> placed = new ArrayList<>();
        int mesaWidthPx = Funciones.getPixelsFromDPs(this, 52);
        int mesaHeightPx = Funciones.getPixelsFromDPs(this, 40);
        int marginPx = Funciones.getPixelsFromDPs(this, 8);
        for (final ar.zenneria.gestionargastronomia.db.Mesa mesa : mesas) {
            if (mesa.getIdsalon() != salon) continue;
            MesaGUI b = (MesaGUI) LayoutInflater.from(this).inflate(R.layout.mesa, plano_ly, false);
            b.setText(mesa.getNombre());
            b.mesa = mesa;
            // Stored coordinates are divided by 13 with integer division, then scaled: x 1300, y
            // 650 at 120% give 120 dp and 60 dp; vertical mode swaps them.
            int baseXdp = mesa.getX() / 13;
            int baseYdp = mesa.getY() / 13;
            int scaledXdp = Math.round(baseXdp * spacingScale);
            int scaledYdp = Math.round(baseYdp * spacingScale);
            int xPx = Funciones.getPixelsFromDPs(this, vertical ? scaledYdp : scaledXdp);
            int yPx = Funciones.getPixelsFromDPs(this, vertical ? scaledXdp : scaledYdp);
            float fx = xPx;
            float fy = yPx;
            // Anti-solapamiento desplazando horizontalmente
            while (true) {
                RectF candidate = new RectF(fx, fy, fx + mesaWidthPx, fy + mesaHeightPx);
                boolean moved = false;
                for (RectF r : placed) {
                    if (RectF.intersects(candidate, r)) {
                        fx = r.right + marginPx; // mover a la derecha del anterior
                        moved = true;
                        break;
                    }
                }
                if (!moved) break; // posición libre encontrada
            }
            b.setX(fx);
            b.setY(fy);
            placed.add(new RectF(fx, fy, fx + mesaWidthPx, fy + mesaHeightPx));
            b.setOnClickListener(ocl);
            // Tracks the furthest top-left corner; the 60 dp added below covers the 52x40 dp table
            // plus spare room.
            if (b.getY() > maxy) maxy = b.getY();
            if (b.getX() > maxx) maxx = b.getX();
            plano_ly.addView(b);
            this.mesas.add(b);
        }

        maxy+= Funciones.getPixelsFromDPs(this,60);
        maxx+= Funciones.getPixelsFromDPs(this,60);
        // The plan is sized to its contents, so its parent must accept FrameLayout parameters.
        final FrameLayout.LayoutParams rel_btn = new FrameLayout.LayoutParams((int)(maxx), (int)(maxy));
        plano_ly.setLayoutParams(rel_btn);
        plano_ly.invalidate();

    }




    public static Runnable m_onComplete;
    public static Runnable updateSalones;
    @Override
    protected void onResume(){
        // Set before super.onResume, and the login check runs on every resume, not only at
        // creation.
        mIsRunning=true;
        super.onResume();
        showMozosLogin();
    }

    void showMozosLogin(){
        if(Globals.mozoNeedLogin && Globals.mozoConPin){
            MozosLogin.show(activity);
        }
    }
    
    @Override
    protected void onPause(){
        mIsRunning=false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Opens the plan from another activity, keeping onComplete in the static m_onComplete.
     */
    public static void show(Runnable onComplete, Activity activity) {
        m_onComplete = onComplete;
        Intent intent = new Intent(activity, Plano.class);
        activity.startActivity(intent);
    }
}
