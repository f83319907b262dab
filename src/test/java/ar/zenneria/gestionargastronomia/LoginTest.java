/*
 * Walks a waiter through the PIN screen that the plano starts. A wrong PIN is refused and cleared,
 * and "not me" returns to the waiter list. A correct PIN closes the screen and sets
 * Globals.mozoActual, and logout clears it. Pausing the plano sets Globals.mozoNeedLogin after
 * five seconds, so the login screen returns with the previous waiter shown.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import ar.zenneria.gestionargastronomia.gui.Plano;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends PruebaPlanoBase {

    @Test
    public void elMozoEntraConSuPinSaleDesdeElMenuYVuelveAEntrarTrasCincoSegundosFuera() throws Exception {
        ActivityController<Plano> c = abrirPlano();
        Plano plano = c.get();
        // The screen is built from the intent the plano started, so it receives the same extras
        // the app passes.
        MozosLogin login = Robolectric.buildActivity(MozosLogin.class, siguiente(MozosLogin.class)).setup().get();
        entrar(login, "Juan", "5678");
        assertEquals("Juan", ((TextView) vista(login, R.id.mozonombre)).getText().toString());
        assertEquals(View.GONE, vista(login, R.id.mozos_ly).getVisibility());
        // Four typed digits are shown masked as four asterisks.
        assertEquals("****", ((TextView) vista(login, R.id.pin)).getText().toString());
        vista(login, R.id.baceptar).performClick();
        esperar("aviso", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("PIN Equivocado", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After a wrong PIN the field is emptied, the screen stays open and login is still
        // required.
        assertEquals("", ((TextView) vista(login, R.id.pin)).getText().toString());
        assertFalse(login.isFinishing());
        assertTrue(Globals.mozoNeedLogin);

        vista(login, R.id.button1).performClick();
        vista(login, R.id.bnosoyx).performClick();
        assertNull(Globals.mozoActual);
        assertEquals(View.VISIBLE, vista(login, R.id.mozos_ly).getVisibility());
        assertEquals(View.GONE, vista(login, R.id.mozosLoginCheck).getVisibility());
        entrar(login, "Maria", "5678");
        assertTrue(login.isFinishing());
        assertEquals(2, Globals.mozoActual.getNumero());
        assertFalse(Globals.mozoNeedLogin);

        // Called before logout so that the empty-list assertion later covers only what happens
        // while the plano is paused.
        iniciadas();
        menu(plano, R.id.menu_logout);
        assertNull(Globals.mozoActual);
        MozosLogin otra = Robolectric.buildActivity(MozosLogin.class, siguiente(MozosLogin.class)).setup().get();
        entrar(otra, "Juan", "1234");
        assertTrue(otra.isFinishing());

        // Threads alive before pause are snapshotted so that the Timer- threads created by pause
        // can be singled out.
        Set<Thread> antes = Thread.getAllStackTraces().keySet();
        c.pause();
        List<Thread> aviso = new ArrayList<>(Thread.getAllStackTraces().keySet());
        aviso.removeIf(t -> antes.contains(t) || !t.getName().startsWith("Timer-"));
        esperar("cinco segundos fuera", () -> Globals.mozoNeedLogin);
        // Beyond the flag, the timer thread must end, so no timer keeps running once it has fired.
        esperar("fin del hilo del aviso", () -> aviso.stream().noneMatch(Thread::isAlive));
        // Nothing is launched while paused. The login screen is started only after resume.
        assertEquals(Collections.emptyList(), iniciadas());
        c.resume();
        MozosLogin vuelta = Robolectric.buildActivity(MozosLogin.class, siguiente(MozosLogin.class)).setup().get();
        // On return the check view is visible with the previous waiter's name already filled in.
        assertEquals(View.VISIBLE, vista(vuelta, R.id.mozosLoginCheck).getVisibility());
        assertEquals("Juan", ((TextView) vista(vuelta, R.id.mozonombre)).getText().toString());
    }
}
