/*
 * Common base for the Robolectric tests. It starts one local routes server for the whole run and
 * empties it before each test. It offers helpers that start the activity, switch tabs, press
 * dialog buttons, find fragments and maps, and store routes through RutasManager. Waiting means
 * idling the main looper until the latest dialog is no longer showing.
 */
package proyecto.masterupv.misrutas;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import proyecto.masterupv.misrutas.modelo.Coordinates;
import proyecto.masterupv.misrutas.modelo.Posicion;
import proyecto.masterupv.misrutas.modelo.Ruta;
import proyecto.masterupv.misrutas.modelo.RutasManager;
import rutasgps.ServidorRutas;

/**
 * Shared by the tests: the routes server stand-in on a free localhost port, the app's start,
 * waiting for its AsyncTasks, and routes put on the server through RutasManager.
 */
public abstract class PruebaBase {

    /**
     * Static, so one server serves every test class in the run; RutasTest replaces it after
     * stopping it.
     */
    static HttpServer servidor;

    @BeforeClass
    public static void arrancarServidor() throws Exception {
        // @BeforeClass runs once per test class; the null check keeps later classes on the first
        // server.
        if (servidor == null) {
            servidor = ServidorRutas.arrancar(0);
            // Port 0 means the real port is known only after binding, so the address is built from
            // the loopback address, that port and BASE.
            System.setProperty("misrutas.url",
                    "http://127.0.0.1:" + servidor.getAddress().getPort() + ServidorRutas.BASE);
        }
    }

    @Before
    public void vaciarServidor() {
        // Deletes every stored route so that each test starts from an empty server.
        for (Ruta r : RutasManager.getInstance().getRutas()) {
            RutasManager.getInstance().borrarRuta(r.getId());
        }
    }

    static MisRutasActivity iniciar() {
        MisRutasActivity activity = Robolectric.buildActivity(MisRutasActivity.class).setup().get();
        esperarTareas();
        return activity;
    }

    static void mostrarTab(MisRutasActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.appbartabs)).getTabAt(tab).select();
        esperarTareas();
    }

    /** Runs the main looper until the condition holds, while the AsyncTasks work on their threads. */
    static void esperar(BooleanSupplier condicion) {
        // Ten-second deadline; past it, the assertion fails with "tiempo agotado".
        long fin = System.currentTimeMillis() + 10000;
        // Idled once before the loop, so a condition that queued main-thread work already meets
        // passes without sleeping.
        shadowOf(getMainLooper()).idle();
        while (!condicion.getAsBoolean()) {
            assertTrue("tiempo agotado", System.currentTimeMillis() < fin);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Waits until the progress dialog of the last task is closed. */
    static void esperarTareas() {
        esperar(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // If no dialog was ever shown, the wait counts as done; only the latest dialog is
            // checked.
            return d == null || !d.isShowing();
        });
    }

    /** Presses a dialog's button; the dialog hands the click on through the main looper. */
    static void pulsar(AlertDialog dialogo, int boton) {
        dialogo.getButton(boton).performClick();
        // Without this idle, the button's listener would not yet have run when the caller checks
        // its effect.
        shadowOf(getMainLooper()).idle();
    }

    static <T extends Fragment> T fragmento(MisRutasActivity activity, Class<T> clase) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (clase.isInstance(f)) {
                return clase.cast(f);
            }
        }
        // Fails with the class's simple name when no fragment of that type is attached.
        throw new AssertionError(clase.getSimpleName());
    }

    static GoogleMap mapa(Fragment fragmento, int id) {
        // Throws NullPointerException if no fragment has that id.
        return ((SupportMapFragment) fragmento.getChildFragmentManager().findFragmentById(id)).getMap();
    }

    /** Saves a route on the server; coords holds latitude, longitude pairs. */
    static Ruta guardar(String titulo, String visible, String color, double... coords) {
        Ruta r = new Ruta();
        r.setTitulo(titulo);
        // The date is derived from the title: "Ruta A" gives "Fecha Ruta A", which the list's
        // subtitle checks rely on.
        r.setFecha("Fecha " + titulo);
        r.setVisible(visible);
        r.setColor(color);
        List<Posicion> posiciones = new ArrayList<>();
        for (int i = 0; i < coords.length; i += 2) {
            Coordinates c = new Coordinates();
            c.setLatitude(coords[i]);
            c.setLongitude(coords[i + 1]);
            Posicion p = new Posicion();
            p.setCoords(c);
            posiciones.add(p);
        }
        r.setPosiciones(posiciones);
        return RutasManager.getInstance().guardarRuta(r);
    }
}
