package proyecto.masterupv.misrutas.servicio;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import proyecto.masterupv.misrutas.modelo.Ruta;

public class RutasRESTServiceImpl implements RutasRESTService {

    private static final String TAG = "RutasRESTServiceImpl";

    // The system property misrutas.url points the app at another server, e.g. one on this machine.
    private static final String URL = System.getProperty("misrutas.url", "http://rutas-app.example/rutasGPS/rutas/");


    @Override
    public List<Ruta> obtenRutas() {

        List<Ruta> rutas = null;
        //Crea el cliente HTTP.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            //Asigna al método HttpGet la URL que se va a invocar.
            HttpGet httpget = new HttpGet(URL);

            //GSON API.
            GsonBuilder gsonB = new GsonBuilder();
            Gson gson = gsonB.create();

            JsonParser parser=new JsonParser();

            //Añade la cabecera con el tipo de datos.
            httpget.addHeader("content-type", "application/json");

            //Se lanza la solicitud HTTP y se obtiene el objeto HttpResponse.
            HttpResponse response = httpClient.execute(httpget);
            String s = "" + response.getStatusLine();
            Log.d(TAG, s);

            //Se obtiene la respuesta y se parsea el contenido para obtener la información.
            response.getEntity();
            BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));

            JsonArray jArray = parser.parse(br).getAsJsonArray();

            rutas=new ArrayList<Ruta>();

            for(JsonElement obj : jArray)
            {
                Ruta ruta = gson.fromJson( obj , Ruta.class);
                rutas.add(ruta);
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            //En el finally se cierra la conexión.
            httpClient.getConnectionManager().shutdown();
        }

        return rutas;
    }

    @Override
    public Ruta obtenRuta(String id) {

        Ruta ruta = null;

        //Crea el cliente HTTP.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            //Asigna al método HttpGet la URL que se va a invocar.
            HttpGet httpget = new HttpGet(URL + id);

            //Añade la cabecera con el tipo de datos.
            httpget.addHeader("content-type", "application/json");

            //Se lanza la solicitud HTTP y se obtiene el objeto HttpResponse.
            HttpResponse response = httpClient.execute(httpget);
            String s = "" + response.getStatusLine();
            Log.d(TAG, s);

            //Se obtiene la respuesta y se parsea el contenido para obtener la información.
            response.getEntity();
            BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));


            //GSON API.
            GsonBuilder gsonB = new GsonBuilder();
            Gson gson = gsonB.create();

            ruta = gson.fromJson(br, Ruta.class);

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            //En el finally se cierra la conexión.
            httpClient.getConnectionManager().shutdown();
        }

        return ruta;

    }

    @Override
    public Ruta guardarRuta(Ruta ruta) {

        Ruta rutaCreada = null;

        //Crea el cliente HTTP.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            //Realizamos una solicitud por POST.
            HttpPost httppost = new HttpPost(URL);

            GsonBuilder gsonB = new GsonBuilder();
            Gson gson = gsonB.create();

            String jsonruta = gson.toJson(ruta);

            httppost.addHeader("content-type", "application/json");
            ByteArrayEntity s = new ByteArrayEntity(jsonruta.getBytes());

            //Asignamos al método el json con la información.
            httppost.setEntity(s);

            //Se ejecuta la petición y se obtiene la respuesta.
            HttpResponse response = httpClient.execute(httppost);
            //Obtenemos el código de la respuesta para hacer log.
            String status = "" + response.getStatusLine();
            Log.d(TAG, status);

            //Se obtiene la respuesta y se parsea el contenido para obtener la información.
            response.getEntity();
            BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));

            rutaCreada = gson.fromJson(br, Ruta.class);

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            //En el finally se cierra la conexión.
            httpClient.getConnectionManager().shutdown();
        }

        return rutaCreada;

    }

    @Override
    public Ruta actualizaRuta(Ruta ruta) {
        Ruta rutaModificada = null;

        //Crea el cliente HTTP.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            //Realizamos una solicitud por PUT, se debe pasar el Id de la ruta.
            HttpPut httpPut = new HttpPut(URL + ruta.getId());

            GsonBuilder gsonB = new GsonBuilder();
            Gson gson = gsonB.create();

            String jsonruta = gson.toJson(ruta);

            httpPut.addHeader("content-type", "application/json");
            ByteArrayEntity s = new ByteArrayEntity(jsonruta.getBytes());

            //Asignamos al método el json con la información.
            httpPut.setEntity(s);

            //Se ejecuta la petición y se obtiene la respuesta.
            HttpResponse response = httpClient.execute(httpPut);
            //Obtenemos el código de la respuesta para hacer log.
            String status = "" + response.getStatusLine();
            Log.d(TAG, status);

            //Se obtiene la respuesta y se parsea el contenido para obtener la información.
            response.getEntity();
            BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));

            rutaModificada = gson.fromJson(br, Ruta.class);

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            //En el finally se cierra la conexión.
            httpClient.getConnectionManager().shutdown();
        }

        return rutaModificada;
    }

    @Override
    public void borrarRuta(String id) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpDelete httpdelete = new HttpDelete(URL + id);
            HttpResponse response = httpClient.execute(httpdelete);
            //Obtenemos el código de la respuesta para hacer log.
            String status = "" + response.getStatusLine();
            Log.d(TAG, status);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            e.printStackTrace();
            return;
        } finally {
            //En el finally se cierra la conexión.
            httpClient.getConnectionManager().shutdown();
        }

    }
}
