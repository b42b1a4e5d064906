// Stand-in for the routes REST server (rutasGPS/rutas/), which can't be had here: a small working
// replacement that keeps the routes it is sent in memory and answers from them.
//   GET <base>       the JSON array of all routes
//   GET <base><id>   one route
//   POST <base>      stores the route under a new id and answers it with that id
//   PUT <base><id>   replaces that route and answers it
//   DELETE <base><id> removes it
package rutasgps;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServidorRutas {

    public static final String BASE = "/rutasGPS/rutas/";

    private final Map<String, JsonObject> rutas = new LinkedHashMap<>();
    private int ultimoId = 0;

    /** Starts the server on localhost; port 0 takes a free one. */
    public static HttpServer arrancar(int puerto) throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        ServidorRutas rutas = new ServidorRutas();
        servidor.createContext(BASE, rutas::atender);
        servidor.start();
        return servidor;
    }

    public static void main(String[] args) throws IOException {
        HttpServer servidor = arrancar(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://localhost:" + servidor.getAddress().getPort() + BASE);
    }

    private synchronized void atender(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring(BASE.length());
        String metodo = ex.getRequestMethod();
        JsonObject ruta;
        if (metodo.equals("GET") && id.isEmpty()) {
            JsonArray todas = new JsonArray();
            rutas.values().forEach(todas::add);
            responder(ex, 200, todas.toString());
        } else if (metodo.equals("POST") && id.isEmpty()) {
            ruta = leer(ex);
            ruta.addProperty("id", String.valueOf(++ultimoId));
            rutas.put(ruta.get("id").getAsString(), ruta);
            responder(ex, 201, ruta.toString());
        } else if (!rutas.containsKey(id)) {
            responder(ex, 404, "");
        } else if (metodo.equals("GET")) {
            responder(ex, 200, rutas.get(id).toString());
        } else if (metodo.equals("PUT")) {
            ruta = leer(ex);
            ruta.addProperty("id", id);
            rutas.put(id, ruta);
            responder(ex, 200, ruta.toString());
        } else if (metodo.equals("DELETE")) {
            rutas.remove(id);
            responder(ex, 204, null);
        } else {
            responder(ex, 405, "");
        }
    }

    private static JsonObject leer(HttpExchange ex) throws IOException {
        try (InputStreamReader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static void responder(HttpExchange ex, int codigo, String cuerpo) throws IOException {
        byte[] bytes = cuerpo == null ? new byte[0] : cuerpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(codigo, cuerpo == null ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
