/*
 * Declares list, fetch-by-id, create, update and delete operations on Ruta; RutasRESTServiceImpl
 * performs each over HTTP.
 */
package proyecto.masterupv.misrutas.servicio;

import java.util.List;

import proyecto.masterupv.misrutas.modelo.Ruta;

public interface RutasRESTService {

    public List<Ruta> obtenRutas();

    public Ruta obtenRuta(String id);

    public Ruta guardarRuta(Ruta ruta);

    public Ruta actualizaRuta(Ruta ruta);

    public void borrarRuta(String id);

}
