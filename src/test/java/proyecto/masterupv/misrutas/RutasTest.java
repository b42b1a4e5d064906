/*
 * Runs the list tab's flows end to end. Routes are put on the server with guardar, the list opens
 * on the second tab, and a row tap yields the intent from which the edit screen is built by hand.
 * After Actualizar or Borrar, the screen's result is handed back to the list activity, which
 * reloads. The tests then check both the server, through RutasManager, and the list rows. The last
 * test stops the server.
 */
package proyecto.masterupv.misrutas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import proyecto.masterupv.misrutas.modelo.Ruta;
import proyecto.masterupv.misrutas.modelo.RutasManager;
import rutasgps.ServidorRutas;

/** List, edit and delete routes, run from the list tab against the routes server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RutasTest extends PruebaBase {

    private MisRutasActivity activity;
    /**
     * Set by mostrarLista; the tests keep reading it after switching tabs.
     */
    private ListView lista;

    private void mostrarLista() {
        activity = iniciar();
        mostrarTab(activity, 1);
        lista = fragmento(activity, ListaRutasFragment.class).getListView();
    }

    private void assertFila(int i, String titulo, String fecha) {
        // A null convertView makes getView build a fresh row from the adapter's current data, not
        // from what is laid out on screen.
        android.view.View fila = lista.getAdapter().getView(i, null, lista);
        assertEquals(titulo, ((TextView) fila.findViewById(R.id.titulo)).getText().toString());
        assertEquals(fecha, ((TextView) fila.findViewById(R.id.subtitulo)).getText().toString());
    }

    /** Taps row i and opens the edit screen with the intent the list started. */
    private ShadowActivity.IntentForResult pulsarFila(int i) {
        shadowOf(lista).performItemClick(i);
        // Robolectric records the started activity but does not start it; this returns its intent
        // and request code, or null if the tap started nothing.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private ModificarRutaActivity abrir(Intent intent) {
        return Robolectric.buildActivity(ModificarRutaActivity.class, intent).setup().get();
    }

    /** Presses Actualizar or Borrar, waits for the screen to close and hands its result back. */
    private void pulsarYVolver(ModificarRutaActivity m, int boton, Intent peticion) {
        m.findViewById(boton).performClick();
        esperar(m::isFinishing);
        // Both buttons are expected to finish with result code 1, the value of
        // Activity.RESULT_FIRST_USER.
        assertEquals(1, shadowOf(m).getResultCode());
        // Delivers that result to the list activity as onActivityResult would, matched by the
        // request's intent; the wait after it lets the reload finish.
        shadowOf(activity).receiveResult(peticion, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        esperarTareas();
    }

    @Test
    public void listaLasRutasYLaRecargaSinDuplicar() {
        guardar("Ruta A", "on", "#FF0000", 39.4, -0.3, 39.5, -0.4);
        // Saved second, so it is row 1: rows follow the server's insertion order.
        guardar("Ruta B", "off", "#00FF00", 40.0, -1.0);
        mostrarLista();
        assertEquals(2, lista.getAdapter().getCount());
        assertFila(0, "Ruta A", "Fecha Ruta A");
        assertFila(1, "Ruta B", "Fecha Ruta B");

        guardar("Ruta C", "on", "#0000FF", 41.0, -2.0);
        // Leaving the list and coming back reloads it; three rows rather than five shows that the
        // old rows were replaced, not appended.
        mostrarTab(activity, 0);
        mostrarTab(activity, 1);
        assertEquals(3, lista.getAdapter().getCount());
        assertFila(2, "Ruta C", "Fecha Ruta C");
    }

    @Test
    public void modificaTituloVisibleYColorDeLaRuta() {
        guardar("Ruta A", "on", "#FF0000", 39.4, -0.3);
        Ruta b = guardar("Ruta B", "off", "#00FF00", 40.0, -1.0, 40.1, -1.1);
        mostrarLista();
        ShadowActivity.IntentForResult peticion = pulsarFila(1);
        ModificarRutaActivity m = abrir(peticion.intent);

        EditText nombre = m.findViewById(R.id.TextNombre);
        assertEquals("Ruta B", nombre.getText().toString());
        assertEquals("Fecha Ruta B", ((EditText) m.findViewById(R.id.TextFecha)).getText().toString());
        assertEquals("2", ((EditText) m.findViewById(R.id.TextNumCoordenadas)).getText().toString());
        CheckBox visible = m.findViewById(R.id.CheckVisible);
        // Unchecked because the route was saved with "off".
        assertFalse(visible.isChecked());

        // The picker opens on blue; OK takes it.
        m.findViewById(R.id.TextColor).performClick();
        // OK takes blue, so the saved colour becomes #0000FF although the route had #00FF00.
        pulsar(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        nombre.setText("Ruta B nueva");
        visible.setChecked(true);
        pulsarYVolver(m, R.id.ButtonActualizar, peticion.intent);

        Ruta guardada = RutasManager.getInstance().getRutaById(b.getId());
        assertEquals("Ruta B nueva", guardada.getTitulo());
        assertEquals("on", guardada.getVisible());
        assertEquals("#0000FF", guardada.getColor());
        // The update carries the date and positions over unchanged.
        assertEquals("Fecha Ruta B", guardada.getFecha());
        assertEquals(2, guardada.getPosiciones().size());
        assertEquals(40.1, guardada.getPosiciones().get(1).getCoords().getLatitude(), 0);
        // The row shows the new title once the returned result has triggered the reload.
        assertFila(1, "Ruta B nueva", "Fecha Ruta B");
    }

    @Test
    public void sinConfirmarElSelectorSeGuardaElColorDeAntes() {
        Ruta a = guardar("Ruta A", "on", "#FF0000", 39.4, -0.3);
        mostrarLista();
        ShadowActivity.IntentForResult peticion = pulsarFila(0);
        ModificarRutaActivity m = abrir(peticion.intent);
        CheckBox visible = m.findViewById(R.id.CheckVisible);
        assertTrue(visible.isChecked());

        m.findViewById(R.id.TextColor).performClick();
        // Cancelling the picker keeps the colour the route already had, and the unchecked box is
        // saved as "off".
        pulsar(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        visible.setChecked(false);
        pulsarYVolver(m, R.id.ButtonActualizar, peticion.intent);

        Ruta guardada = RutasManager.getInstance().getRutaById(a.getId());
        assertEquals("off", guardada.getVisible());
        assertEquals("#FF0000", guardada.getColor());
    }

    @Test
    public void borraLaRutaYLaListaYaNoLaTiene() {
        guardar("Ruta A", "on", "#FF0000", 39.4, -0.3);
        Ruta b = guardar("Ruta B", "on", "#00FF00", 40.0, -1.0);
        mostrarLista();
        ShadowActivity.IntentForResult peticion = pulsarFila(1);
        pulsarYVolver(abrir(peticion.intent), R.id.ButtonBorrar, peticion.intent);

        assertNull(RutasManager.getInstance().getRutaById(b.getId()));
        assertEquals(1, RutasManager.getInstance().getRutas().size());
        // The list drops the deleted row, leaving Ruta A at index 0.
        assertEquals(1, lista.getAdapter().getCount());
        assertFila(0, "Ruta A", "Fecha Ruta A");
    }

    @Test
    public void sinServidorLasPestanasQuedanVaciasYActualizarCierra() throws Exception {
        guardar("Ruta A", "on", "#FF0000", 39.4, -0.3, 39.5, -0.4);
        mostrarLista();
        // The request is taken while the server still answers, and only then is the server
        // stopped, with no delay.
        ShadowActivity.IntentForResult peticion = pulsarFila(0);
        int puerto = servidor.getAddress().getPort();
        servidor.stop(0);
        try {
            mostrarTab(activity, 0);
            // Reloading with the server down gives a list with no rows.
            mostrarTab(activity, 1);
            assertEquals(0, lista.getAdapter().getCount());
            mostrarTab(activity, 2);
            assertTrue(mapa(fragmento(activity, VisualizarRutasFragment.class), R.id.mapVisualizar)
                    .getPolylines().isEmpty());
            // Actualizar still finishes with result code 1 when no server answers.
            pulsarYVolver(abrir(peticion.intent), R.id.ButtonActualizar, peticion.intent);
        } finally {
            // Restarted on the same port so the recorded misrutas.url stays valid for later tests;
            // the new server holds no routes.
            servidor = ServidorRutas.arrancar(puerto);
        }
    }
}
