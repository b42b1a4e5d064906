/*
 * Shows saved routes on a hybrid map. Each time the fragment becomes visible, TareaConsulta
 * fetches every route from RutasManager on a worker thread behind a progress dialog. Back on the
 * UI thread, dibujarRutas clears the map and draws each route flagged "on" that has at least two
 * positions. A drawn route gets segments in its own colour, a blue start marker and a green end
 * marker, and the camera moves to its end, so the last route drawn ends up centred.
 */
package proyecto.masterupv.misrutas;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

import proyecto.masterupv.misrutas.modelo.Posicion;
import proyecto.masterupv.misrutas.modelo.Ruta;
import proyecto.masterupv.misrutas.modelo.RutasManager;

public class VisualizarRutasFragment extends Fragment {

    private GoogleMap mapa;
    /**
     * Both icons are static and assigned in onActivityCreated, before any query finishes drawing.
     */
    private static BitmapDescriptor ICONOINICIO = null;
    private static BitmapDescriptor ICONOFIN = null;
    /**
     * Cached so the layout is inflated and the map configured only once per instance.
     */
    private View vista;

    private static final String TAG = "VisualizarRutasFragment";


    public VisualizarRutasFragment() {
        Log.d(TAG, "VisualizarRutasFragment()");
    }

    /**
     * With a null container nothing is inflated and the map field stays null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG, "onCreateView");

        // Si no hay contenedor no creamos la vista y devolvemos null

        if (container == null) {
            return null;
        }

        // Crear el View una sola vez. Si ya existe no lo infle de nuevo, lo reutilice
        if (vista == null) {
            vista = inflater.inflate(R.layout.visualizarrutalayout, container, false);
            // setUpMap uses the mapa field, so the lookup must run first.
            getGoogleMap();
            setUpMap();

        }
        return vista;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ICONOINICIO = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
        ICONOFIN = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.d(TAG,"setUserVisibleHint():" + isVisibleToUser);

        // Every change to visible starts a new query, even if an earlier one is still running;
        // becoming hidden leaves the map as it is.
        if (isVisibleToUser) {
                TareaConsulta tareaWS = new TareaConsulta(this);
                tareaWS.execute();
            }
        }


    /*****************************************************************
     * Funciones que trabajan sobre el mapa
     *****************************************************************/

    private GoogleMap getGoogleMap() {

        // Looked up once from the child map fragment and reused afterwards.
        if (mapa == null) {

            SupportMapFragment smf = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapVisualizar);
            mapa = smf.getMap();

        }
        return mapa;
    }

    private void setUpMap() {
        Log.d(TAG, "setUpMap()");

        mapa.setMyLocationEnabled(true);
        mapa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        mapa.getUiSettings().setZoomGesturesEnabled(true);
        mapa.getUiSettings().setRotateGesturesEnabled(true);
        mapa.getUiSettings().setMyLocationButtonEnabled(true);
    }


    //*****************************************************************
    // Dibujamos en el mapa las rutas visibles con al menos dos posiciones
    //*****************************************************************
    private void dibujarRutas(List<Ruta> rutas) {
        // Clearing first keeps repeated visits from stacking duplicate lines and markers.
        Log.d(TAG, "dibujarRutas() Inicio");
        // Borramos lo pintado la vez anterior
        mapa.clear();
        for (Ruta ruta : rutas) {
            // The size check guarantees dibujarRuta a first and a last position and at least one
            // segment; a one-position route, for example, is skipped.
            if (ruta.getVisible().equals("on") && ruta.getPosiciones().size()>=2) {
                dibujarRuta(ruta);
            }
        }
        Log.d(TAG, "dibujarRutas() Fin");

    }

    private void dibujarRuta(Ruta ruta) {

        // Safe to index the ends here because only routes with two or more positions reach this
        // method.
        Log.d(TAG, "dibujando Ruta: " + ruta.getTitulo() + " Id:" + ruta.getId() + " Posiciones:" + ruta.getPosiciones().size());
        Posicion posI;
        Posicion posF;

        // Obtengo una lista desarrollada de las posiciones
        int numcoordenadas = ruta.getPosiciones().size();
        // toArray fills and returns an array of exactly the list's size, so the last index is
        // size-1.
        Posicion posiciones[] = new Posicion[numcoordenadas];

        // Tomo la primera y la última posición
        posiciones = ruta.getPosiciones().toArray(posiciones);
        posI = posiciones[0];
        posF = posiciones[posiciones.length - 1];

        MarkerOptions moI = new MarkerOptions()
                .position(new LatLng(posI.getCoords().getLatitude(), posI.getCoords().getLongitude()))
                .title(getString(R.string.markerInicioRutaTitle) + " " + ruta.getTitulo())
                .snippet(getString(R.string.markerInicioRutaSnippet))
                .icon(ICONOINICIO);

        MarkerOptions moF = new MarkerOptions()
                .position(new LatLng(posF.getCoords().getLatitude(), posF.getCoords().getLongitude()))
                .title(getString(R.string.markerFinRutaTitle) + " " + ruta.getTitulo())
                .snippet(getString(R.string.markerFinRutaSnippet))
                .icon(ICONOFIN);

        // A null posAnt marks the first position; for P1, P2, P3 the segments are P1-P2 and P2-P3.
        Posicion posAnt = null;
        // Trazamos la línea
        for (Posicion pos : ruta.getPosiciones()) {
            if (posAnt == null) {
                posAnt = pos;
            } else {
                dibujarLinea(posAnt, pos, ruta.getColor());
                posAnt = pos;
            }
        }

        // Markers are added after the lines, so they are drawn above them.
        mapa.addMarker(moI);
        mapa.addMarker(moF);
        // Zoom 11 is wider than the recording view; with several routes, each drawn route moves
        // the camera again, so the last one wins.
        mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(posF.getCoords().getLatitude(), posF.getCoords().getLongitude()), 11));
        mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(posF.getCoords().getLatitude(), posF.getCoords().getLongitude()), 11));

    }

    //*****************************************************************
    // Pintamos el trazo entre la posición anterior y la actual
    //*****************************************************************
    private void dibujarLinea(Posicion anterior, Posicion actual, String color) {
        Log.d(TAG, "dibujarLinea");
        LatLng ant = new LatLng(anterior.getCoords().getLatitude(), anterior.getCoords().getLongitude());
        LatLng act = new LatLng(actual.getCoords().getLatitude(), actual.getCoords().getLongitude());

        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
        // text it cannot read.
        mapa.addPolyline(new PolylineOptions()
                .add(ant, act)
                .width(6)
                .color(Color.parseColor(color))
                .visible(true));
    }


    /*****************************************************************
     Tarea asíncrona que obtiene las rutas del RutasManager
     y luego dibuja cada una de ellas
     *****************************************************************/
    class TareaConsulta extends AsyncTask<Void, Void, List<Ruta>> {

        /**
         * Inner class, so dibujarRutas and getString act on the enclosing fragment; the
         * constructor argument only supplies the dialog's context.
         */
        private static final String TAG = "TareaConsulta";

        private final ProgressDialog dialog;

        public TareaConsulta(Fragment fragment) {
            dialog = new ProgressDialog(fragment.getActivity());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG,"onPreExecute()");
            this.dialog.setMessage(getString(R.string.tareaConsultaMsg));
            this.dialog.setIndeterminate(true);
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected List<Ruta> doInBackground(Void... params) {
            Log.d(TAG, "doInBackground() Inicio");
            // Runs on the worker thread; the map is not touched here.
            List<Ruta> rutas = RutasManager.getInstance().getRutas();
            Log.d(TAG, "doInBackground() Fin " + rutas.size());

            return rutas;

        }

        @Override
        protected void onPostExecute(List<Ruta> rutas) {

            super.onPostExecute(rutas);
            Log.d(TAG,"onPostExecute()");

            // onPostExecute runs on the UI thread, where map calls belong, and the dialog stays up
            // until drawing has finished.
            dibujarRutas(rutas);

            this.dialog.dismiss();

        }

    }

}
