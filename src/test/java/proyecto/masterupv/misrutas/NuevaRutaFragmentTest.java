/*
 * Drives route recording on the first tab under Robolectric. GPS fixes go in through the shadow
 * location manager. The tests read what was drawn from the map object and what was saved from
 * RutasManager, which talks to the local routes server. grabar presses start, sends each
 * latitude-longitude pair as a fix and waits after each one. Two more tests cover the prompt to
 * turn GPS on, and the wake lock and location listeners across the activity's lifecycle.
 */
package proyecto.masterupv.misrutas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

import proyecto.masterupv.misrutas.modelo.Posicion;
import proyecto.masterupv.misrutas.modelo.Ruta;
import proyecto.masterupv.misrutas.modelo.RutasManager;

/** Recording a route on the first tab, with GPS from Robolectric's location manager. */
@RunWith(RobolectricTestRunner.class)
public class NuevaRutaFragmentTest extends PruebaBase {

    /**
     * Fetched before each test by activarGps, which also turns the GPS provider on; a test that
     * wants GPS off turns it off again.
     */
    private ShadowLocationManager gps;
    private long hora = 1000000L;

    @Before
    public void activarGps() {
        gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Each call first moves hora on by 10,000 ms, and JUnit makes a fresh instance per test
     * starting it at 1,000,000, so the first fix of a test is stamped 1,010,000 ms and the next
     * 1,020,000; the elapsed time is the same instant in nanoseconds.
     */
    private Location fijo(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(3);
        l.setTime(hora += 10000);
        l.setElapsedRealtimeNanos(hora * 1000000);
        return l;
    }

    /** Presses the start button, sends each fix, and answers the map. */
    private GoogleMap grabar(MisRutasActivity activity, double... coords) {
        activity.findViewById(R.id.nuevaRutaBoton).performClick();
        // Steps through coords two values at a time as latitude, longitude pairs; an odd count
        // would read past the end and throw.
        for (int i = 0; i < coords.length; i += 2) {
            gps.simulateLocation(fijo(coords[i], coords[i + 1]));
            // Runs the main looper and waits out any progress dialog before the next fix is sent.
            esperarTareas();
        }
        return mapa(fragmento(activity, NuevaRutaFragment.class), R.id.map);
    }

    /**
     * The number of positions must be half the number of values, and each coordinate must match
     * exactly and in order.
     */
    private static void assertPosiciones(Ruta ruta, double... coords) {
        List<Posicion> posiciones = ruta.getPosiciones();
        assertEquals(coords.length / 2, posiciones.size());
        for (int i = 0; i < coords.length; i += 2) {
            assertEquals(coords[i], posiciones.get(i / 2).getCoords().getLatitude(), 0);
            assertEquals(coords[i + 1], posiciones.get(i / 2).getCoords().getLongitude(), 0);
        }
    }

    @Test
    public void grabaLaRutaDibujandolaYLaGuardaAlParar() {
        // A last known fix set before start-up lets the tab place its current-position marker and
        // centre the camera on 39.0 at zoom 14 before any recording starts.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fijo(39.0, -0.5));
        MisRutasActivity activity = iniciar();
        GoogleMap mapa = mapa(fragmento(activity, NuevaRutaFragment.class), R.id.map);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, mapa.getMapType());
        assertTrue(mapa.isMyLocationEnabled());
        assertEquals(1, mapa.getMarkers().size());
        assertEquals(activity.getString(R.string.markerPosActTitle), mapa.getMarkers().get(0).getTitle());
        assertEquals(39.0, mapa.getCamera().target.latitude, 0);
        assertEquals(14, mapa.getCamera().zoom, 0);

        grabar(activity, 39.1, -0.4, 39.2, -0.3, 39.3, -0.2);
        View nueva = activity.findViewById(R.id.nuevaRutaBoton);
        View parar = activity.findViewById(R.id.pararRutaBoton);
        assertEquals(View.GONE, nueva.getVisibility());
        assertEquals(View.VISIBLE, parar.getVisibility());
        // Three fixes give two polylines, one per step between consecutive fixes; the second runs
        // from 39.2 to 39.3, and the camera follows the latest fix.
        assertEquals(2, mapa.getPolylines().size());
        assertEquals(39.2, mapa.getPolylines().get(1).getPoints().get(0).latitude, 0);
        assertEquals(39.3, mapa.getPolylines().get(1).getPoints().get(1).latitude, 0);
        assertEquals(39.3, mapa.getCamera().target.latitude, 0);

        long antes = System.currentTimeMillis();
        parar.performClick();
        esperarTareas();
        assertEquals(View.VISIBLE, nueva.getVisibility());
        assertEquals(View.GONE, parar.getVisibility());
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        List<Ruta> rutas = RutasManager.getInstance().getRutas();
        assertEquals(1, rutas.size());
        Ruta ruta = rutas.get(0);
        assertEquals("#00ffff", ruta.getColor());
        assertEquals("on", ruta.getVisible());
        // The title must be "Ruta -" followed by a number no smaller than antes; anything else
        // after the prefix makes parseLong throw.
        assertTrue(Long.parseLong(ruta.getTitulo().substring("Ruta -".length())) >= antes);
        assertFalse(ruta.getFecha().isEmpty());
        assertPosiciones(ruta, 39.1, -0.4, 39.2, -0.3, 39.3, -0.2);
    }

    @Test
    public void dejarLaPestanaGuardaLaRutaYSePuedeGrabarOtra() {
        MisRutasActivity activity = iniciar();
        grabar(activity, 39.1, -0.4, 39.2, -0.3);
        // Leaving the tab in the middle of a recording saves the route and resets the buttons
        // without pressing stop.
        mostrarTab(activity, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nuevaRutaBoton).getVisibility());
        assertEquals(1, RutasManager.getInstance().getRutas().size());

        mostrarTab(activity, 0);
        GoogleMap mapa = grabar(activity, 40.1, -1.4, 40.2, -1.3);
        // One polyline from two fixes: the previous recording's segment is no longer on the map.
        assertEquals(1, mapa.getPolylines().size());
        activity.findViewById(R.id.pararRutaBoton).performClick();
        esperarTareas();
        List<Ruta> rutas = RutasManager.getInstance().getRutas();
        assertEquals(2, rutas.size());
        assertPosiciones(rutas.get(1), 40.1, -1.4, 40.2, -1.3);
    }

    @Test
    public void sinGpsNiUltimaPosicionPideActivarloOCierra() {
        // GPS is off and no last known fix is set, so the tab has no position to show.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Built by hand rather than through iniciar because the settings prompt stays showing, and
        // esperarTareas, which waits for the latest dialog to close, would run out its ten
        // seconds.
        ActivityController<MisRutasActivity> controlador =
                Robolectric.buildActivity(MisRutasActivity.class).setup();
        MisRutasActivity activity = controlador.get();
        assertTrue(mapa(fragmento(activity, NuevaRutaFragment.class), R.id.map).getMarkers().isEmpty());

        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        pulsar(dialogo, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        // Back from the settings with GPS still off: the dialog shows again.
        controlador.pause().resume();
        dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        pulsar(dialogo, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laPantallaSeguraSoloMientrasLaPestanaSeVeYElGpsParaAlCerrar() {
        ActivityController<MisRutasActivity> controlador =
                Robolectric.buildActivity(MisRutasActivity.class).setup();
        // Taken as the tab's wake lock: it is held while the first tab shows and released on the
        // list tab.
        PowerManager.WakeLock wakelock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakelock.isHeld());
        mostrarTab(controlador.get(), 1);
        assertFalse(wakelock.isHeld());
        mostrarTab(controlador.get(), 0);
        assertTrue(wakelock.isHeld());
        controlador.get().findViewById(R.id.nuevaRutaBoton).performClick();
        // Pausing during a recording releases the lock even though the first tab is still
        // selected.
        controlador.pause();
        assertFalse(wakelock.isHeld());
        // Closed while recording: the location updates stop with the app.
        controlador.stop().destroy();
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }
}
