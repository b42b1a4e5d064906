/*
 * Edit screen for one route, filled from the extras that ListaRutasFragment puts in its intent.
 * The user can change the title, the visibility checkbox and the color; the date and coordinate
 * count are only shown. The update button runs TareaActualizar, which reloads the route by id,
 * applies the three edited values and saves it. The delete button runs TareaBorrar. Both tasks
 * show a blocking progress dialog, then set the result and finish, and the fragment reloads its
 * list. colorHex is shared between onCreate, the color picker and the update button.
 */
package proyecto.masterupv.misrutas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import proyecto.masterupv.misrutas.modelo.Ruta;
import proyecto.masterupv.misrutas.modelo.RutasManager;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ModificarRutaActivity extends Activity {
    private static final String TAG="ModificarRutaActivity";
    /**
     * The calling fragment reloads whatever the code is.
     */
    private static final int OK = RESULT_FIRST_USER;
    private EditText nombreRuta;
    private CheckBox esVisibleRuta;
    private EditText colorRuta;
    private EditText numCoordRuta;
    private EditText fechaRuta;
    private Button actualizarRuta;
    private Button borrarRuta;
    private AmbilWarnaDialog colorDialog;
    /**
     * Route id taken from the "ID" extra; both tasks use it to find the route.
     */
    private String idRuta;
    /**
     * Color text sent on update: first the incoming COLOR extra, then "#RRGGBB" from the picker's
     * onOk.
     */
    private String colorHex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modificarrutalayout);

        //Cogemos el intent
        idRuta = getIntent().getStringExtra("ID");


        nombreRuta = (EditText) findViewById(R.id.TextNombre);
        nombreRuta.setText(getIntent().getStringExtra("TITULO"));

        fechaRuta = (EditText) findViewById(R.id.TextFecha);
        fechaRuta.setText(getIntent().getStringExtra("FECHA"));

        numCoordRuta = (EditText) findViewById(R.id.TextNumCoordenadas);
        // Converts the int to text; shows 0 when the extra is absent.
        numCoordRuta.setText("" + getIntent().getIntExtra("NUMCOORDS",0));

        esVisibleRuta = (CheckBox) findViewById(R.id.CheckVisible);
        // Visibility travels as the string "on" or "off"; any other value leaves the box
        // unchecked, and the extra must be present for equals to be called.
        if (getIntent().getStringExtra("VISIBLE").equals("on")){
            esVisibleRuta.setChecked(true);
        }else{
            esVisibleRuta.setChecked(false);
        }

        colorRuta = (EditText) findViewById(R.id.TextColor);
        String color = getIntent().getStringExtra("COLOR");
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, so COLOR must
        // be a valid color string such as "#3366CC".
        colorRuta.setBackgroundColor(Color.parseColor(color));
        colorHex = color;
        colorRuta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"colorRuta onClick");
                // colorDialog is assigned further down in onCreate, but clicks only arrive after
                // onCreate returns, so it is set by then.
                colorDialog.show();
            }
        });

        actualizarRuta = (Button) findViewById(R.id.ButtonActualizar);
        actualizarRuta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String chkVis;
                // Maps the checkbox back to the same "on"/"off" strings that onCreate read.
                if (esVisibleRuta.isChecked()){
                    chkVis="on";
                }else{
                    chkVis="off";
                }
                // The current texts are read at click time and handed to the task, so edits made
                // while it runs are not included.
                TareaActualizar task = new TareaActualizar(getActivity()
                        ,idRuta
                        ,nombreRuta.getText().toString()
                        ,chkVis
                        ,colorHex);
                task.execute();
            }
        });

        borrarRuta = (Button) findViewById(R.id.ButtonBorrar);
        borrarRuta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TareaBorrar task = new TareaBorrar(getActivity()
                        ,idRuta
                        ,nombreRuta.getText().toString());

                task.execute();
            }
        });

        // The picker opens on blue, not on the route's current color; only onOk changes colorHex,
        // and cancel leaves it as it was.
        colorDialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                Log.d(TAG,"Color " + color);
                // For example, 0xFF3366CC masked gives 0x3366CC, formatted as "#3366CC"; %06X pads
                // with zeros, so pure blue gives "#0000FF".
                colorHex = String.format("#%06X", (0xFFFFFF & color));//sin canal alfa
                colorRuta.setBackgroundColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });


    }
    /**
     * Lets the anonymous listeners pass the activity, because inside them "this" is the listener.
     */
    private Activity getActivity() {

        return this;
    }

    /**
     * Inner class so it can use the activity's getString, setResult and finish.
     */
    class TareaActualizar extends AsyncTask<Void,Void,Ruta>{
        private static final String TAG = "TareaActualizar";
        private final ProgressDialog dialog;

        private String idRuta;
        private String tituloRuta;
        private String esVisibleRuta;
        private String colorRuta;

        public TareaActualizar(Activity mact, String idruta, String titulo, String visible, String color)
        {
            this.dialog = new ProgressDialog(mact);
            this.idRuta = idruta;
            this.tituloRuta = titulo;
            this.esVisibleRuta = visible;
            this.colorRuta = color;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute()");
            this.dialog.setMessage(getString(R.string.tareaActualizarMsg) + this.tituloRuta);
            this.dialog.setIndeterminate(true);
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected Ruta doInBackground(Void... params)
        {
            Log.d(TAG, "doInBackground() Inicio");
            Ruta ruta = null;
            Ruta rutaoriginal = null;
            // Starts from the stored route so fields not edited here, such as positions and date,
            // are kept when it is saved.
            rutaoriginal = RutasManager.getInstance().getRutaById(this.idRuta);
            if (rutaoriginal == null) { // El servidor no responde: no hay nada que guardar
                return null;
            }
            rutaoriginal.setTitulo(this.tituloRuta);
            rutaoriginal.setVisible(this.esVisibleRuta);
            rutaoriginal.setColor(this.colorRuta);

            ruta = RutasManager.getInstance().actualizarRuta(rutaoriginal);

            Log.d(TAG, "doInBackground() Fin ");
            return ruta;
        }

        @Override
        protected void onPostExecute(Ruta ruta)
        {
            // Runs on the UI thread even when doInBackground returned null, so the screen closes
            // with OK in both cases.
            super.onPostExecute(ruta);
            Log.d(TAG, "onPostExecute()");
            this.dialog.dismiss();
            setResult(OK); //Marcamos un OK al terminar la tarea
            finish(); //Cerramos esta actividad y volvemos a la anterior

        }
    }

    /**
     * Needs only the id to delete; the title is used only in the progress message.
     */
    class TareaBorrar extends AsyncTask<Void,Void,Void>{
        private static final String TAG = "TareaBorrar";
        private final ProgressDialog dialog;

        private String idRuta;
        private String tituloRuta;

        public TareaBorrar(Activity mact, String idruta, String titulo)
        {
            this.dialog = new ProgressDialog(mact);
            this.idRuta = idruta;
            this.tituloRuta = titulo;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute()");
            this.dialog.setMessage(getString(R.string.tareaBorrarMsg) + this.tituloRuta);
            this.dialog.setIndeterminate(true);
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Log.d(TAG, "doInBackground() Inicio");
            RutasManager.getInstance().borrarRuta(idRuta);

            Log.d(TAG, "doInBackground() Fin ");
            return null;
        }

        @Override
        protected void onPostExecute(Void vacio)
        {
            super.onPostExecute(vacio);
            Log.d(TAG, "onPostExecute()");
            // Dismissed before finish so the dialog is not left showing on a closing activity.
            this.dialog.dismiss();
            setResult(OK); //Marcamos un OK al terminar la tarea
            finish(); //Cerramos esta actividad y volvemos a la anterior
        }
    }
}
