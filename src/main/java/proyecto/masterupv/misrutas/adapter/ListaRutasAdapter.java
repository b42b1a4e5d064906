/*
 * Binds a list of Ruta objects to list rows, showing each route's titulo and the toString of its
 * fecha in the row's two text views. The adapter keeps its own reference, rutas, and answers
 * getCount and getItem from it rather than from the ArrayAdapter storage. clear and addAll
 * therefore update both to keep them in step, and getView reads each item through getItem.
 */
package proyecto.masterupv.misrutas.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import proyecto.masterupv.misrutas.R;
import proyecto.masterupv.misrutas.modelo.Ruta;

public class ListaRutasAdapter extends ArrayAdapter<Ruta> {

    private static final String TAG = "ListaRutasAdapter";

    private final Context ctx;
    private List<Ruta> rutas;

    public ListaRutasAdapter(Context context, List<Ruta> objects) {
        super(context, R.layout.elementolistarutaslayout, objects);
        Log.d(TAG, "ListaRutasAdapter()");
        ctx = context;
        rutas = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Log.d(TAG, "getView() " + convertView +" position " +position);
        // Inflate only when no recycled row is offered; otherwise the old view is reused and its
        // text overwritten.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.elementolistarutaslayout, parent, false);
        }
        Ruta ruta = getItem(position);
        TextView textViewTitulo = (TextView) view.findViewById(R.id.titulo);
        textViewTitulo.setText(ruta.getTitulo());
        TextView textViewSubtitulo = (TextView) view.findViewById(R.id.subtitulo);
        // Each Ruta needs a non-null fecha, or calling toString here throws.
        textViewSubtitulo.setText(ruta.getFecha().toString());

        return view;
    }

    @Override
    public int getCount() {
        Log.d(TAG, "getCount():" + rutas.size());
        return rutas.size();
    }

    @Override
    public Ruta getItem(int position) {
        Log.d(TAG, "getItem():" + rutas.get(position));
        return rutas.get(position);
    }

    @Override
    public long getItemId(int position) {
        Log.d(TAG, "getItemId() " + super.getItemId(position));
        return super.getItemId(position);
    }

    @Override
    public void clear() {
        Log.d(TAG, "clear()");
        super.clear();
        // Also empties rutas, since getCount and getItem read from it.
        rutas.clear();
    }

    @Override
    public void addAll(Collection<? extends Ruta> collection) {
        Log.d(TAG, "addAll()");
        super.addAll(collection);
        // rutas becomes a fresh copy holding only the added items, so later changes to the
        // caller's collection do not reach getCount or getItem.
        rutas = new ArrayList<Ruta>(collection);
    }

}
