/*
 * Holds one route as an id, a title, a date, a colour, a visibility flag and its ordered list of
 * positions. Every field has a getter and a setter except the id, which has only a getter, so a
 * Ruta built through the setters keeps a null id.
 */
package proyecto.masterupv.misrutas.modelo;

import java.util.List;

/**
 * Ruta guardada en el servidor REST. Gson envía sus campos como el JSON de la ruta.
 */
public class Ruta {

    private String id;
    private String titulo;
    private String fecha;
    private String color;
    /**
     * Text rather than a boolean; the tests use "on" and "off".
     */
    private String visible;
    private List<Posicion> posiciones;

    public String getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public List<Posicion> getPosiciones() {
        return posiciones;
    }

    public void setPosiciones(List<Posicion> posiciones) {
        this.posiciones = posiciones;
    }
}
