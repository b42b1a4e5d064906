/*
 * Records a new route from GPS fixes on a hybrid Google Map and saves it. The start button
 * registers this fragment as a GPS LocationListener and creates a fresh position list. Each fix is
 * turned into a Posicion, joined to the previous one by a green segment, marked on the map and
 * appended. The stop button unregisters, wraps the list in a Ruta and hands it to TareaGuardar,
 * which saves it through RutasManager on a worker thread behind a progress dialog. A screen-dim
 * wake lock is held while the fragment is resumed or visible, and hiding the fragment stops a
 * route in progress.
 */
package proyecto.masterupv.misrutas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import proyecto.masterupv.misrutas.modelo.Coordinates;
import proyecto.masterupv.misrutas.modelo.Posicion;
import proyecto.masterupv.misrutas.modelo.Ruta;
import proyecto.masterupv.misrutas.modelo.RutasManager;

/**
 * The fragment is its own LocationListener, so the same instance is passed to
 * requestLocationUpdates and to every removeUpdates call.
 */
public class NuevaRutaFragment extends Fragment implements LocationListener {

    /**
     * Looked up once from the child SupportMapFragment and set back to null in onDestroyView.
     */
    private GoogleMap mapa;
    private static final String TAG = "NuevaRutaFragment";
    /**
     * Zoom level used every time the camera is centred on the current position while recording.
     */
    private static final int ZOOM = 14;
    private static final int COLOR = Color.GREEN;
    /**
     * Fixes of the route in progress; null until the first iniciarNuevaRuta, then replaced by a
     * new empty list on each start.
     */
    private List<Posicion> posiciones;
    /**
     * Static and assigned in onActivityCreated, which runs after onCreateView has already drawn
     * the marker for the last known position.
     */
    private static BitmapDescriptor ICONOPOSACTUAL = null;
    /**
     * Cached so the layout is inflated only once per fragment instance.
     */
    private View vista;
    private LocationManager manejador;
    /**
     * Built in onViewCreated and shown from onResume whenever the GPS provider is off.
     */
    private AlertDialog.Builder dialogoGPS;
    private Button nuevaRutaBoton;
    private Button pararRutaBoton;
    private PowerManager.WakeLock wakelock;



    public NuevaRutaFragment() {
        Log.d(TAG, "NuevaRutaFragment()");
    }

    /**
     * Later calls return the cached view, so the map setup, location manager and wake lock are
     * created only on the first inflation; with a null container nothing is created and those
     * fields stay unset.
     */
    @Nullable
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
            vista = inflater.inflate(R.layout.nuevarutalayout, container, false);
            // Obtenemos el mapa e inicializamos las propiedades del mismo
            getGoogleMap();
            // setUpMap works on the mapa field, so getGoogleMap must have filled it first.
            setUpMap();
            // Obtenemos el manejador de localizaciones
            manejador = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Necesitamos obtener la última posición obtenida para centrar el mapa
            Location loc = manejador.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // cambiaPosicion ignores null, so with no previous GPS fix the map opens without a
            // marker.
            cambiaPosicion(loc);
            // Obtenemos el wakeLock para que se mantenga la pantalla encendida en caso de
            // estar obteniendo posiciones en nuestra ruta
            PowerManager pm = (PowerManager)getActivity().getSystemService(Context.POWER_SERVICE);
            // The lock is only created here; it is acquired and released in onResume, onPause and
            // setUserVisibleHint.
            wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"pantalla");

        }


        return vista;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated");
        // Both buttons are looked up in the activity's view tree, not in the fragment's own view.
        nuevaRutaBoton = (Button)getActivity().findViewById(R.id.nuevaRutaBoton);
        pararRutaBoton = (Button)getActivity().findViewById(R.id.pararRutaBoton);
        // Start shows and stop hides on each click, so a visible stop button means a route is in
        // progress; setUserVisibleHint relies on this.
        nuevaRutaBoton.setVisibility(View.VISIBLE);
        nuevaRutaBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nuevaRutaBoton.setVisibility(View.GONE);
                pararRutaBoton.setVisibility(View.VISIBLE);
                iniciarNuevaRuta();
            }
            });

        pararRutaBoton.setVisibility(View.GONE);
        pararRutaBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nuevaRutaBoton.setVisibility(View.VISIBLE);
                pararRutaBoton.setVisibility(View.GONE);
                pararNuevaRuta();
            }
        });


        // Generamos el cuadro de diálogo que nos indicará que necesitamos el GPS
        // en caso de no estar activado
        dialogoGPS = new AlertDialog.Builder(getActivity());
        dialogoGPS.setTitle(getString(R.string.GPSDialogoTitle));
        dialogoGPS.setMessage(getString(R.string.GPSDialogoMessage));
        dialogoGPS.setCancelable(false);
        dialogoGPS.setPositiveButton(getString(R.string.GPSDialogoPositiveButton),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens the location settings; when the user comes back, onResume checks
                        // the provider again and shows the dialog again if GPS is still off.
                        activarGPS();
                    }
                });
        dialogoGPS.setNegativeButton(getString(R.string.GPSDialogoNegativeButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Declining closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        ICONOPOSACTUAL = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // Checked on every resume, which is what makes the dialog come back after a visit to
        // settings.
        if (!manejador.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            dialogoGPS.show();
        }

        // Mantenemos la pantalla encendida
        if (!wakelock.isHeld()) {
            // The isHeld guard keeps at most one hold, since a reference-counted lock, the
            // default, would need one release per acquire.
            wakelock.acquire();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
        // Dejamos de mantener la pantalla encendida
        if (wakelock.isHeld()) {
            wakelock.release();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint():" + isVisibleToUser);
        // This hint can arrive before onCreateView, when the lock and the map are still null.
        if (wakelock != null) {
            if (isVisibleToUser) {
                if (!wakelock.isHeld()) {
                    wakelock.acquire();
                }
            } else {
                if (wakelock.isHeld()) {
                    wakelock.release();
                }
            }
        }

        // Becoming visible wipes everything drawn earlier; any other case, including becoming
        // hidden, stops a route that is in progress.
        if (mapa != null && isVisibleToUser) {
            // El Fragment pasa a visible, por lo que borramos lo pintado
            mapa.clear();
        } else {
            // Si hay una ruta en curso, la paramos
            if (pararRutaBoton != null && pararRutaBoton.getVisibility()==View.VISIBLE) {
                // performClick runs the same listener as a user tap, so the buttons swap, updates
                // are removed and the route is saved.
                pararRutaBoton.performClick();
            }

        }
    }

    /*****************************************************************
     * Funciones que trabajan sobre el mapa
     *****************************************************************/

    private GoogleMap getGoogleMap() {

        // Later calls return the cached map until onDestroyView clears the field.
        if (mapa == null) {

            SupportMapFragment smf = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            mapa = smf.getMap();

        }
        return mapa;
    }

    private void setUpMap() {
        Log.d(TAG, "setUpMap()");

        // Enables the map's own location layer and button, separate from the red markers this
        // class adds.
        mapa.setMyLocationEnabled(true);
        mapa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        mapa.getUiSettings().setZoomGesturesEnabled(true);
        mapa.getUiSettings().setRotateGesturesEnabled(true);
        mapa.getUiSettings().setMyLocationButtonEnabled(true);
    }


    private void cambiaPosicion(Location location) {
        Log.d(TAG, "cambiaPosicion()");
        // A null location does nothing; otherwise a new marker is added without removing the old
        // ones, so every fix of a route leaves its own marker until the map is cleared.
        if (location != null) {
            LatLng latlong = new LatLng(location.getLatitude(), location.getLongitude());
            // Añadimos el marcador de la posición actual
            mapa.addMarker(new MarkerOptions().position(latlong)
                    .title(getString(R.string.markerPosActTitle))
                    .snippet(getString(R.string.markerPosActSnippet))
                    .icon(ICONOPOSACTUAL));
            // moveCamera jumps straight to the spot and animateCamera then targets the same point
            // and zoom.
            mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(latlong, ZOOM));
            mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(latlong, ZOOM));
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();

        if (mapa != null) {
            // Updates stop here without saving the route; the collected fixes stay in posiciones.
            mapa = null;
        }
        // Si se cierra con una ruta en curso, dejamos de recibir posiciones
        manejador.removeUpdates(this);
    }




    /*****************************************************************
     * Funciones invocadas por el LocationListener, que reciben las modificaciones de posición
     *****************************************************************/
    @Override
    public void onLocationChanged(Location location) {
        // Fixes arrive on the main thread because updates were requested there; for fixes A, B and
        // C the segments drawn are A-B and B-C, with three markers.
        Log.d(TAG, "onLocationChanged()");

        // Obtenemos la posición
        Posicion nueva = obtenerPosicion(location);

        // Dibujamos el tramo de la ruta entre la última posición y la obtenida,
        // centramos el mapa con la nueva posición y la añadimos a la lista de posiciones
        if (!posiciones.isEmpty()) {
            // The last stored element is the previous fix, because the new one is only appended
            // after drawing.
            Posicion p = posiciones.get(posiciones.size()-1);
            dibujarLinea(p,nueva);
        }
        cambiaPosicion(location);
        posiciones.add(nueva);

    }

    /**
     * Provider changes while recording are not handled; the GPS state is only checked in onResume.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}



    //*****************************************************************
    // Funciones de creación de ruta
    //*****************************************************************

    /*****************************************************************
     Inicializa el registro de posiciones
     *****************************************************************/
    private void iniciarNuevaRuta() {
        // Requests GPS fixes at least 5000 ms and 5 metres apart.
        Log.d(TAG, "iniciarNuevaRuta()");
        // Solicito actualizaciones de posicion para actualizar el listener
        manejador.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                5000L, 5.0F, this);
        // Assigned after registering, which is safe because callbacks are queued on this thread's
        // looper and cannot run before this method returns; the new list leaves the list given to
        // any earlier Ruta untouched.
        posiciones = new ArrayList<>();
    }

    /*****************************************************************/
    // Tomamos el arrayList de posiciones, creamos una nueva ruta y la guardamos
    /*****************************************************************/
    private void pararNuevaRuta() {
        // Updates are removed first so no fix lands in the list while it is being saved.
        Log.d(TAG, "pararNuevaRuta()");
        // Invocamos a removeUpdates, para desregistrarnos de las actualizaciones
        manejador.removeUpdates(this);

        // Creamos una ruta con el arraylist de posiciones y la guardamos
        Ruta r = new Ruta();
        // Every recorded route gets this same colour; the viewer parses it with Color.parseColor.
        r.setColor("#00ffff");
        Date d = new Date();
        r.setFecha(d.toString());
        r.setTitulo("Ruta -" + System.currentTimeMillis());
        // "on" is the value the viewer requires before it draws a route.
        r.setVisible("on");
        // The Ruta is built even with zero or one position; the viewer skips routes with fewer
        // than two.
        r.setPosiciones(posiciones);

        TareaGuardar task = new TareaGuardar(getActivity(),r);
        task.execute();

    }


    /**
     * An inner class, so getString resolves through the enclosing fragment; the dialog shows
     * before the save and is dismissed after it, and the returned Ruta is not used further.
     */
    class TareaGuardar extends AsyncTask<Void,Void,Ruta> {

        private static final String TAG = "TareaGuardar";

        private final ProgressDialog dialog;
        private Ruta ruta;


        public TareaGuardar (Activity act, Ruta ruta) {
            dialog = new ProgressDialog(act);
            this.ruta = ruta;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG,"onPreExecute()");
            this.dialog.setMessage(getString(R.string.tareaGuardarMsg));
            this.dialog.setIndeterminate(true);
            this.dialog.setCancelable(false);
            this.dialog.show();

        }

        @Override
        protected Ruta doInBackground(Void... params) {
            Log.d(TAG, "doInBackground() Inicio");
            // Runs on the worker thread, off the UI thread.
            Ruta rutacreada = RutasManager.getInstance().guardarRuta(this.ruta);
            Log.d(TAG, "doInBackground() Fin " );

            return rutacreada;

        }

        @Override
        protected void onPostExecute(Ruta ruta) {
            super.onPostExecute(ruta);
            Log.d(TAG,"onPostExecute()");
            this.dialog.dismiss();

        }

    }

    /*****************************************************************
     Generamos una variable de posición con la información de la localización actual
     *****************************************************************/
    private Posicion obtenerPosicion(Location location) {
        // Copies accuracy, altitude, latitude, longitude and speed; the timestamp is the device
        // clock when the fix is processed, not the time stored in the Location.
        Posicion retorno = new Posicion();
        Coordinates coord = new Coordinates();

        coord.setAccuracy(location.getAccuracy());
        coord.setAltitude(location.getAltitude());
        coord.setLatitude(location.getLatitude());
        coord.setLongitude(location.getLongitude());
        coord.setSpeed(location.getSpeed());
        retorno.setCoords(coord);
        retorno.setTimestamp(System.currentTimeMillis());
        return retorno;
    }

    //*****************************************************************
    // Centramos el mapa en la posición actual y pintamos el trazo
    // entre la posición anterior y la actual
    //*****************************************************************
    private void dibujarLinea(Posicion anterior, Posicion actual) {
        // Each segment is its own two-point polyline, so a route of n fixes ends up as n-1
        // polylines on the map.
        Log.d(TAG, "dibujarLinea");
        LatLng ant = new LatLng(anterior.getCoords().getLatitude(),anterior.getCoords().getLongitude());
        LatLng act = new LatLng(actual.getCoords().getLatitude(),actual.getCoords().getLongitude());
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(act,ZOOM);
        // Together with cambiaPosicion, the camera receives three updates for each new fix.
        mapa.animateCamera(update);

        mapa.addPolyline(new PolylineOptions()
                .add(ant, act)
                .width(6)
                .color(COLOR)
                .visible(true));
    }

    private void activarGPS() {
        // Starting the settings screen pauses this fragment, so onResume runs again when the user
        // returns.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

}
