/*
 * Shows the three item lists of the shared sale in `Globals.venta` and lets the user set waiter,
 * covers and client, then send the order with `Globals.comandar`. After a successful send, the
 * lists and client fields are cleared and the screen closes. A background thread loads the waiters
 * into a volatile list that the waiter dialog checks typed numbers against. Drawer items open the
 * payment screens or query the server through `rmi_client` on a worker thread, handing replies
 * back to the main thread. A shared timer slot colors a status view by network state while the
 * screen is resumed.
 */
package ar.zenneria.gestionargastronomia.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import anywheresoftware.b4a.keywords.Common;

import ar.zenneria.gestionargastronomia.Configuracion;
import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;
import ar.zenneria.gestionargastronomia.R;
import ar.zenneria.gestionargastronomia.db.Mesa;
import ar.zenneria.gestionargastronomia.db.Mozos;
import ar.zenneria.gestionargastronomia.gui.dialogs.InputNumber;
import ar.zenneria.gestionargastronomia.process.ConsultarCubiertos;
import ar.zenneria.gestionargastronomia.process.RunnableTimed;

import com.synerex.Objetos.Reservas;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import multiserver.rmi_client;

public class SelectEPB extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
	/**
	 * Set in `onCreate` to the latest instance and used as the context for dialogs and callbacks,
	 * including those running after a worker thread returns.
	 */
	public static Activity activity;
	LinearLayout lvE;
	LinearLayout lvP;
	LinearLayout lvB;
	Button cingreso;
	Button cancelar;
	Button bmesa;
	Button bmenu;
	Button bmozo;
	Button bcliente;
	TextView tcubiertos;
	ImageView istatus;
	RecyclerView E;
	RecyclerView P;
	RecyclerView B;
	DrawerLayout drawer;
	View clienteSection;
	/**
	 * Written by the loader thread and read on the UI thread, so it is volatile and replaced whole
	 * rather than mutated; it stays empty until loading succeeds.
	 */
	private volatile List<Mozos> mozosDisponibles = new ArrayList<>();
	/**
	 * Set true in `onResume` and false in `onPause`; the timer task does nothing while it is
	 * false.
	 */
	private boolean isRunning = false;
	@Override
	protected void onPause() {
		isRunning = false;
		super.onPause();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		setContentView(R.layout.activity_adicion_epb);
		drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
		NavigationView navigationView = findViewById(R.id.navigationView);
		navigationView.setNavigationItemSelectedListener(this);
		lvE=findViewById(R.id.iEntradas);
		lvP=findViewById(R.id.iPrincipales);
		lvB=findViewById(R.id.iBebidas);
		cingreso=findViewById(R.id.cingreso);
		cancelar=findViewById(R.id.cancelar);
		bmesa = findViewById(R.id.bmesa);
		bmenu = findViewById(R.id.bmenu);
		bmozo = findViewById(R.id.bmozo);
		tcubiertos = findViewById(R.id.tcubiertos);
		bcliente = findViewById(R.id.bcliente);
		clienteSection = findViewById(R.id.client_section);
				// Called before `istatus` is looked up; both methods return early when their views
				// are null.
				updateClienteVisibility();
				updateClienteInfo();
		istatus = findViewById(R.id.istatus);
		// Load the waiters list in the background to validate waiter numbers
		new Thread(() -> {
			try {
				// Any exception is swallowed and a null result is ignored, leaving the list empty,
				// so the waiter dialog then reports the data as unavailable instead of "invalid".
				List<Mozos> cargados = Globals.appDatabase.mozosDao().getAll();
				if (cargados != null) {
					mozosDisponibles = cargados;
				}
			} catch (Exception ignored) {
			}
		}).start();
		// Each helper wraps one of the sale's own lists with a background color; the RecyclerViews
		// they expose are kept so `refresh`, `cancelar` and `onResume` can notify them.
		HandleListAdicion hlE=new HandleListAdicion(lvE,"Entradas",this, Globals.venta.getEntradas(), Color.parseColor("#E9F1EA"));
		HandleListAdicion hlP=new HandleListAdicion(lvP,"Principales",this, Globals.venta.getPrincipales(),Color.parseColor("#FFD9B7"));
		HandleListAdicion hlB=new HandleListAdicion(lvB,"Bebidas",this, Globals.venta.getBebidas(),Color.parseColor("#DBEBFF"));
		
		E=hlE.getAdicionados_lv();
		P=hlP.getAdicionados_lv();
		B=hlB.getAdicionados_lv();
		
		cancelar.setOnClickListener(view -> finish());

		bmesa.setOnClickListener(v -> finish());
		
		bmozo.setOnClickListener(v -> {
			// Prefills the dialog with the waiter currently shown.
			InputNumber.value = bmozo.getText().toString();
			InputNumber.ask(activity, "Mozo #", () -> {
				// Input " 7 " becomes "7" and matches a waiter whose `getNumero()` prints as "7";
				// the button, the sale and `Globals.nroMozo` are updated only on a match,
				// otherwise all three keep their values.
				String numero = InputNumber.value == null ? "" : InputNumber.value.trim();
				Mozos mozoSeleccionado = findMozoByNumero(numero);
				if (mozoSeleccionado == null) {
					// An empty list means the waiters never loaded, which is reported differently
					// from a number that simply matches no one.
					if (mozosDisponibles == null || mozosDisponibles.isEmpty()) {
						Funciones.msgbox("Los datos de mozos no estan disponibles, intente nuevamente", activity);
					} else {
						Funciones.msgbox("Mozo invalido, intente nuevamente", activity);
					}
					return;
				}
				bmozo.setText(numero);
				Globals.venta.setMozo(numero);
				Globals.nroMozo = numero;
			});
		});
		tcubiertos.setText(String.valueOf(Globals.venta.getCubiertos()));
		
		bmesa.setText(Globals.venta.getMesa().getNombre());
		bmozo.setText(Globals.venta.getMozo());
		
		cingreso.setOnClickListener(v -> {
			// With the default "1" a confirmation is asked first. Both branches copy the on-screen
			// values into the sale before sending, and only the success callback clears the order
			// and closes.
			if (Configuracion.getSetting("sConfirmarComandar","1").equals("1")){
				Funciones.yesNoBox("Esta seguro?",()-> {
							copyValues();
							Globals.comandar(()->{
								cancelar();
								finish();
							},activity, Reservas.COM_OTROS);
            },  null,activity);
			} else{
				copyValues();
				Globals.comandar(()->{
					cancelar();
					finish();
				},activity, Reservas.COM_OTROS);
			}

		});
		bcliente.setOnClickListener(v -> SeleccionarCliente.show(activity));
		bmenu.setOnClickListener(v -> drawer.openDrawer(GravityCompat.START));
		hideItem();
		// This timer slot is overwritten each time this screen is created. isRunning limits it to the
		// resumed state, and the view changes are posted to the main looper because the timer does
		// not run on it.
		Globals.timerTasks[Globals.TIMER_EPB]=new RunnableTimed(() -> {
			if (!isRunning) {
				return;
			}
			Handler mainHandler = new Handler(Globals.context.getMainLooper());
			Runnable myRunnable = ()->{
				if(Globals.net_ok()){
					istatus.setBackgroundColor(Color.GREEN);
					// The update check runs only when the network test passes.
					Globals.checkUpdate(activity,null);

				}
				else{istatus.setBackgroundColor(Color.RED);}

			};
			mainHandler.post(myRunnable);
		},1);
		mesaColores();
		// The success callback reloads the text from the sale; the failure callback does nothing,
		// so the old value stays.
		tcubiertos.setOnClickListener(v -> new ConsultarCubiertos().pedirCubiertos(activity,
						() -> tcubiertos.setText(String.valueOf(Globals.venta.getCubiertos())), () -> {}));
		// With PIN login the waiter is fixed to the logged-in one and the button is disabled,
		// overriding the value set from the sale above.
		if (Globals.mozoConPin) {
			bmozo.setEnabled(false);
			String nro = String.valueOf(Globals.mozoActual.getNumero());
			bmozo.setText(nro);
			Globals.venta.setMozo(nro);
			Globals.nroMozo = nro;
		}
	}

	private void mesaColores() {

		// State 0 gives black on white, 1 white on blue, 2 a yellow background with the text color
		// unchanged; any other value leaves the button as it is.
		switch (Globals.venta.getEstado()){
			case 0:bmesa.setTextColor(Color.BLACK);
				bmesa.setBackgroundColor(Color.WHITE);
				break;
			case 1: bmesa.setTextColor(Color.WHITE);
				bmesa.setBackgroundColor(Color.rgb(102,153,255));
				break;
			case 2:  bmesa.setBackgroundColor(Color.rgb(249, 209, 51));
				break;
			default: break;
		}
	}

	private void hideItem(){
		NavigationView navigationView = findViewById(R.id.navigationView);
		Menu nav_Menu = navigationView.getMenu();
		nav_Menu.findItem(R.id.transferir).setVisible(false);
		nav_Menu.findItem(R.id.platoEspecial).setVisible(false);
		// The client item is shown only when clients are enabled.
		nav_Menu.findItem(R.id.menu_select_cliente).setVisible(Globals.hasClientes);

	}
	public void refresh(){

		this.E.getAdapter().notifyDataSetChanged();
		// Each list is redrawn and scrolled to its last item, where newly added entries appear.
		E.scrollToPosition(E.getAdapter().getItemCount() - 1);
		this.P.getAdapter().notifyDataSetChanged();
		P.scrollToPosition(P.getAdapter().getItemCount() - 1);
		this.B.getAdapter().notifyDataSetChanged();
		B.scrollToPosition(B.getAdapter().getItemCount() - 1);
	}
	
	/**
	 * Clears the same list objects handed to the three helpers, so notifying the adapters redraws
	 * them empty; the client button returns to "Seleccionar".
	 */
	void cancelar(){
		Globals.venta.getBebidas().clear();
		Globals.venta.getPrincipales().clear();
		Globals.venta.getEntradas().clear();
		Globals.venta.setClienteId(null);
		Globals.venta.setClienteNombre(null);
		Globals.venta.setClienteDireccion(null);
		E.getAdapter().notifyDataSetChanged();
		P.getAdapter().notifyDataSetChanged();
		B.getAdapter().notifyDataSetChanged();
		updateClienteInfo();
	}


    @Override
	protected void onResume() {

        super.onResume();
		isRunning = true;
		// Redraws from the shared sale so changes made while this screen was not in front are
		// shown.
		E.getAdapter().notifyDataSetChanged();
		P.getAdapter().notifyDataSetChanged();
		B.getAdapter().notifyDataSetChanged();
		updateClienteInfo();

    }

	private void updateClienteInfo() {
		if (bcliente == null) {
			return;
		}
		// Without a sale the button shows the default label; a blank or whitespace-only name gets
		// the same label.
		if (Globals.venta == null) {
			bcliente.setText("Seleccionar");
			updateClienteVisibility();
			return;
		}
		String nombre = Globals.venta.getClienteNombre();
		if (nombre == null || nombre.trim().isEmpty()) {
			bcliente.setText("Seleccionar");
		} else {
			bcliente.setText(nombre);
		}
		updateClienteVisibility();
	}

	private void updateClienteVisibility() {
		if (clienteSection == null || bcliente == null) {
			return;
		}
		// GONE removes the section from the layout entirely, and the button is also disabled.
		clienteSection.setVisibility(Globals.hasClientes ? View.VISIBLE : View.GONE);
		bcliente.setEnabled(Globals.hasClientes);
	}

	public static void show(Activity act){
		act.startActivity(new Intent(act,SelectEPB.class));
	}
	private void copyValues(){
		// Covers text is converted with `Funciones.cv_i`. A missing table gets a new `Mesa` built
		// from the button text; any exception while setting the table is ignored, while waiter and
		// covers are already stored.
		Globals.venta.setMozo(bmozo.getText().toString());
		Globals.venta.setCubiertos(Funciones.cv_i(tcubiertos.getText().toString()));
		try {
			if (Globals.venta.getMesa()!=null) {
				Globals.venta.getMesa().setNombre(bmesa.getText().toString());
			}
			else {
				Globals.venta.setMesa(new Mesa(bmesa.getText().toString()));
			}
		} catch (Exception ignore) {

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// The special dish item stays disabled here, and the client item follows
		// `Globals.hasClientes` as in the drawer.
		menu.findItem(R.id.platoEspecial).setEnabled(false);
		MenuItem select = menu.findItem(R.id.menu_select_cliente);
		if (select != null) {
			select.setVisible(Globals.hasClientes);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id =item.getItemId();
		// The drawer closes before any action, including actions that fail on the network check.
		drawer.closeDrawers();

		switch (id){
			case R.id.menu_cancelar: Funciones.yesNoBox("¿Estas seguro de eliminar toda la adicion?", new Runnable() {
				@Override
				public void run() {
					cancelar();
				}
			}, null, activity);
			return true;

			case R.id.menu_select_cliente:
				SeleccionarCliente.show(activity);
				return true;

			// Each payment item needs the network, saves the on-screen values, and passes the
			// table name as the "mesa" extra.
			case R.id.menu_cobrar_qr: {
				if(!Globals.net_ok()){
					Funciones.msgbox("Sin conexion, reintente",activity);
					return false;
				}
				copyValues();
				Intent iqr = new Intent(activity,PagarQR.class);
				iqr.putExtra("mesa",bmesa.getText().toString());
				startActivity(iqr);
				return true;
			}
			case R.id.menu_solicitar_cierre: {
				if(!Globals.net_ok()){
					Funciones.msgbox("Sin conexion, reintente",activity);
					return false;
				}
				Funciones.showWait("Consultando ...", activity);
				copyValues();
				// Request format: mesa|mozo|cubiertos
				Globals.datosenviar = bmesa.getText().toString() + "|" + bmozo.getText().toString() + "|" + tcubiertos.getText().toString() + "\n\r";
				// The remote call runs off the main thread; the reply is stored in
				// `Globals._datos` on the main thread. A reply containing "ObtenerDetalleAdicion"
				// opens the bill screen with printing enabled; anything else is shown as a toast
				// with the end marker removed.
				Thread t = new Thread(() -> {
					try {
						String _datos = rmi_client.ObtenerDetalleAdicion(Globals.datosenviar);
						// No reply goes to the error message below.
						if (_datos == null) throw new Exception("Sin conexion, reintente");
						Funciones.runOnMain(() -> {
							Globals._datos = _datos;
							Funciones.hideWait();
							if (_datos.contains("ObtenerDetalleAdicion")) {
								Intent i = new Intent(activity, PedirCuenta.class);
								i.putExtra("title", "Pedir la cuenta");
								i.putExtra("imprimir", true);
								startActivity(i);

							} else {
								Common.ToastMessageShow(_datos.replace("%%'EOF'%%", ""), false);
							}
						});
					} catch (Exception ex) {
						Funciones.runOnMain(() -> {
							Funciones.hideWait();
							// Exceptions, including the null-reply case, close the wait dialog and
							// show their message.
							Funciones.msgbox("Error: " + ex.getLocalizedMessage(), activity);
						});
					}
				});
				t.start();
				return true;
			}
			case R.id.menu_cobrar_tarjeta: {
				if(!Globals.net_ok()){
					Funciones.msgbox("Sin conexion, reintente",activity);
					return false;
				}
				copyValues();
				Intent itarj = new Intent(activity,PagarTarjeta.class);
				itarj.putExtra("mesa",bmesa.getText().toString());
				startActivity(itarj);
				return true;

			}
			case R.id.menu_ver_art: {
				if(!Globals.net_ok()){
					Funciones.msgbox("Sin conexion, reintente",activity);
					return false;
				}
				Funciones.showWait("Consultando ...", activity);
				// This item sends the same request, but it skips saving values, logs the raw
				// reply, and opens the screen without printing.
				Globals.datosenviar = bmesa.getText().toString() + "|" + bmozo.getText().toString() + "|" + tcubiertos.getText().toString() + "\n\r";
				Thread t = new Thread(() -> {
					try {
						String _datos = rmi_client.ObtenerDetalleAdicion(Globals.datosenviar);
						logObtenerDetalleAdicion("SelectEPB/menu_ver_art", _datos);
						// No reply goes to the error message below.
						if (_datos == null) throw new Exception("Sin conexion, reintente");
						Funciones.runOnMain(() -> {
							Globals._datos = _datos;
							Funciones.hideWait();
							if (_datos.contains("ObtenerDetalleAdicion")) {
								Intent i = new Intent(activity, PedirCuenta.class);
								i.putExtra("title", "Artículos Adicionados");
								i.putExtra("imprimir", false);
								startActivity(i);

							} else {
								Common.ToastMessageShow(_datos.replace("%%'EOF'%%", ""), false);
							}
						});
					} catch (Exception ex) {
						Funciones.runOnMain(() -> {
							Funciones.hideWait();
							Funciones.msgbox("Error: " + ex.getLocalizedMessage(), activity);
						});
					}
				});
				t.start();
				return true;
			}
			// Unhandled drawer items are passed to the options-menu handler.
			default: return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Covers may have changed on another screen, so the text is reloaded from the sale.
		tcubiertos.setText(String.valueOf(Globals.venta.getCubiertos()));
	}

	private Mozos findMozoByNumero(String numero) {
		if (numero == null) {
			return null;
		}
		String trimmed = numero.trim();
		if (trimmed.isEmpty()) {
			return null;
		}
		// Copies the volatile reference once so the loop walks a single list even if the loader
		// replaces it meanwhile.
		List<Mozos> snapshot = mozosDisponibles;
		if (snapshot == null || snapshot.isEmpty()) {
			return null;
		}
		for (Mozos mozo : snapshot) {
			if (mozo == null) {
				continue;
			}
			// The match is made on the printed number, so "07" does not match waiter 7, while "7"
			// does.
			if (String.valueOf(mozo.getNumero()).equals(trimmed)) {
				return mozo;
			}
		}
		return null;
	}

	private void logObtenerDetalleAdicion(String origin, String raw) {
		if (raw == null) {
			// A null reply is logged as "(null)" so it can be told apart from an empty string.
			Log.i("ObtenerDetalleAdicion", origin + " -> (null)");
			return;
		}
		Log.i("ObtenerDetalleAdicion", origin + " -> " + raw);
	}

}
