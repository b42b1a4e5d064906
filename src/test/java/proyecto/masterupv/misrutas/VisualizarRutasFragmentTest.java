/*
 * Checks the third tab's map against four stored routes, two of which it must skip: a hidden one
 * and one with a single position. Each drawn route gets a start marker and an end marker titled
 * with the route's name, plus one two-point polyline in its colour for each pair of consecutive
 * positions. The camera ends on the last point drawn. Deleting a route and showing the tab again
 * must leave only the remaining route, so the map is cleared before it is redrawn.
 */
package proyecto.masterupv.misrutas;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import proyecto.masterupv.misrutas.modelo.Ruta;
import proyecto.masterupv.misrutas.modelo.RutasManager;

/** The third tab draws the visible routes with two or more positions, anew each time it shows. */
@RunWith(RobolectricTestRunner.class)
public class VisualizarRutasFragmentTest extends PruebaBase {

    @Test
    public void dibujaSoloLasRutasVisiblesConDosPosicionesOMas() {
        guardar("Ruta A", "on", "#FF0000", 39.1, -0.1, 39.2, -0.2, 39.3, -0.3);
        guardar("Ruta oculta", "off", "#00FF00", 41.1, -1.1, 41.2, -1.2);
        Ruta rutaB = guardar("Ruta B", "on", "#0000FF", 40.1, -1.1, 40.2, -1.2);
        guardar("Ruta corta", "on", "#00FF00", 42.1, -2.1);
        MisRutasActivity activity = iniciar();
        // Straight from the first tab to the third.
        mostrarTab(activity, 2);

        GoogleMap mapa = mapa(fragmento(activity, VisualizarRutasFragment.class), R.id.mapVisualizar);
        String inicio = activity.getString(R.string.markerInicioRutaTitle);
        String fin = activity.getString(R.string.markerFinRutaTitle);
        // Two drawn routes times two markers each; the order follows the save order, start before
        // end.
        assertEquals(4, mapa.getMarkers().size());
        assertMarcador(mapa.getMarkers().get(0), inicio + " Ruta A", 39.1);
        assertMarcador(mapa.getMarkers().get(1), fin + " Ruta A", 39.3);
        assertMarcador(mapa.getMarkers().get(2), inicio + " Ruta B", 40.1);
        assertMarcador(mapa.getMarkers().get(3), fin + " Ruta B", 40.2);

        // Ruta A's three positions give two segments and Ruta B's two positions give one.
        assertEquals(3, mapa.getPolylines().size());
        // #FF0000 parses to Color.RED and #0000FF to Color.BLUE.
        assertTramo(mapa.getPolylines().get(0), Color.RED, 39.1, 39.2);
        assertTramo(mapa.getPolylines().get(1), Color.RED, 39.2, 39.3);
        assertTramo(mapa.getPolylines().get(2), Color.BLUE, 40.1, 40.2);
        assertEquals(40.2, mapa.getCamera().target.latitude, 0);
        assertEquals(-1.2, mapa.getCamera().target.longitude, 0);

        // Shown again after a route is deleted: the map holds only the routes left, once each.
        RutasManager.getInstance().borrarRuta(rutaB.getId());
        mostrarTab(activity, 0);
        mostrarTab(activity, 2);
        // Without clearing, the map would hold 6 markers and 5 polylines here.
        assertEquals(2, mapa.getMarkers().size());
        assertEquals(2, mapa.getPolylines().size());
    }

    private static void assertMarcador(MarkerOptions marcador, String titulo, double latitud) {
        assertEquals(titulo, marcador.getTitle());
        assertEquals(latitud, marcador.getPosition().latitude, 0);
    }

    private static void assertTramo(PolylineOptions tramo, int color, double desde, double hasta) {
        assertEquals(color, tramo.getColor());
        assertEquals(desde, tramo.getPoints().get(0).latitude, 0);
        assertEquals(hasta, tramo.getPoints().get(1).latitude, 0);
    }
}
