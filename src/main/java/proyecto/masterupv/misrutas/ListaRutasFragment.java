/*
 * Shows the user's routes in a list and opens the edit screen for the tapped row. The adapter
 * starts empty in onCreate and is attached to the ListView in onActivityCreated, after
 * onCreateView has found that view. Rows are filled by TareaConsulta, which fetches routes from
 * the RutasManager singleton on a worker thread and then replaces the adapter contents on the UI
 * thread. A load runs each time the fragment becomes visible to the user and each time the edit
 * screen returns. A tapped route's fields travel to ModificarRutaActivity as intent extras.
 */
package proyecto.masterupv.misrutas;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import proyecto.masterupv.misrutas.adapter.ListaRutasAdapter;
import proyecto.masterupv.misrutas.modelo.Ruta;
import proyecto.masterupv.misrutas.modelo.RutasManager;

public class ListaRutasFragment extends ListFragment {
    private static final String TAG="ListaRutasFragment";
    /**
     * Request code for the edit screen, so onActivityResult can tell when that screen has
     * returned.
     */
    private static final int MODIFICARRUTA = 1;

    private ListaRutasAdapter adaptadorLista;
    private ListView lista;

    public ListaRutasFragment() {
        Log.d(TAG,"ListaRutasFragment()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater,container,savedInstanceState);
        Log.d(TAG,"onCreateView()");

        // ListFragment needs a ListView with id android.R.id.list, so the layout must contain one.
        View v= inflater.inflate(R.layout.listarutaslayout,container,false);
        lista = (ListView) v.findViewById(android.R.id.list);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate()");

        // The list starts empty; rows appear only once TareaConsulta's onPostExecute fills the
        // adapter.
        adaptadorLista = new ListaRutasAdapter(getActivity().getBaseContext(), new ArrayList<Ruta>());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated()");
        // lista was assigned in onCreateView, which runs before onActivityCreated, so it is set by
        // this point.
        lista.setAdapter(adaptadorLista);
    }


    @Override
    public void onResume(){
        super.onResume();
        Log.d(TAG,"onResume()");
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Ruta sel= (Ruta) l.getItemAtPosition(position);

        Intent i = new Intent(getActivity(),ModificarRutaActivity.class);
        i.putExtra("TITULO",sel.getTitulo());
        i.putExtra("ID",sel.getId());
        i.putExtra("VISIBLE",sel.getVisible());
        i.putExtra("COLOR",sel.getColor());
        // Only the number of positions is sent, not the coordinates themselves; the edit screen
        // shows it as a count.
        i.putExtra("NUMCOORDS",sel.getPosiciones().size());
        i.putExtra("FECHA",sel.getFecha());

        // Started from the fragment rather than the activity, so the result comes back to this
        // fragment's onActivityResult with MODIFICARRUTA.
        startActivityForResult(i, MODIFICARRUTA);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG,"setUserVisibleHint():" + isVisibleToUser);

        if (isVisibleToUser){ //Si el fragment se hace visible, ejecutamos la tarea
            // TareaConsulta builds its dialog from getActivity(), so this relies on the fragment
            // being attached when the hint turns true.
            TareaConsulta tareaWS = new TareaConsulta(this);
            tareaWS.execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        if (requestCode == MODIFICARRUTA){ //Al volver de modificar una ruta, actualizamos la lista
            // The result code is not checked, so a save, a delete or a return with the back key
            // all lead to a reload.
            TareaConsulta tareaWS = new TareaConsulta(this);
            tareaWS.execute();

        }
    }

    /**
     * Inner (non-static) class, so onPostExecute can reach the enclosing fragment's adaptadorLista
     * and lista, and getString resolves through the fragment.
     */
    class TareaConsulta extends AsyncTask<Void,Void,List<Ruta>>
    {
        private static final String TAG = "TareaConsulta";
        private final ProgressDialog dialog;

        public TareaConsulta(ListFragment fragment)
        {
            dialog = new ProgressDialog(fragment.getActivity());
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            Log.d(TAG,"onPreExecute()");
            this.dialog.setMessage(getString(R.string.tareaConsultaMsg));
            this.dialog.setIndeterminate(true);
            // Not cancelable, so the user waits until the load finishes; only onPostExecute
            // dismisses it.
            this.dialog.setCancelable(false);
            this.dialog.show();

        }

        @Override
        protected List<Ruta> doInBackground(Void... params)
        {
            Log.d(TAG,"doInBackground() Inicio");
            List<Ruta> rutas;
            // Runs off the UI thread, so a slow fetch from RutasManager does not freeze the
            // screen.
            rutas= RutasManager.getInstance().getRutas();
            Log.d(TAG,"doInBackground() Fin " + rutas.size());
            return rutas;
        }

        @Override
        protected void onPostExecute(List<Ruta> rutas)
        {
            super.onPostExecute(rutas);
            Log.d(TAG,"onPostExecute()");

            // Clearing before addAll replaces the rows instead of appending, so repeated loads do
            // not duplicate routes.
            adaptadorLista.clear();
            adaptadorLista.addAll(rutas);
            adaptadorLista.notifyDataSetChanged();

            lista.invalidate();

            // Dismissed last, after the list already shows the new data.
            dialog.dismiss();
        }
    }
}
