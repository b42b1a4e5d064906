package proyecto.masterupv.misrutas.modelo;

import java.util.ArrayList;
import java.util.List;

import proyecto.masterupv.misrutas.servicio.RutasRESTService;
import proyecto.masterupv.misrutas.servicio.RutasRESTServiceImpl;

public class RutasManager {

    private static RutasManager instance= null;

    private RutasRESTService rutasWS;

    protected RutasManager() {
        rutasWS = new RutasRESTServiceImpl();
    }

    public static RutasManager getInstance() {
        if(instance == null) {
            instance = new RutasManager();
        }
        return instance;
    }

    public List<Ruta> getRutas() {
        //Obtiene la lista de rutas; vacía si el servidor no responde.
        List<Ruta> rutas = rutasWS.obtenRutas();
        return rutas != null ? rutas : new ArrayList<Ruta>();
    }

    public Ruta getRutaById(String id) {
        //Obtiene la ruta con el id indicado.
        return rutasWS.obtenRuta(id);
    }

    public Ruta guardarRuta(Ruta ruta) {
        //Guarda la ruta.
        return rutasWS.guardarRuta(ruta);
    }

    public Ruta actualizarRuta (Ruta ruta) {
        //Actualiza la ruta, buscando el id.
        return rutasWS.actualizaRuta(ruta);
    }

    public void borrarRuta(String idRuta){
        //Borra la ruta con el id indicado.
        rutasWS.borrarRuta(idRuta);
    }



}
