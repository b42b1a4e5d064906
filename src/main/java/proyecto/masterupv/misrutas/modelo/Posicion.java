package proyecto.masterupv.misrutas.modelo;

/**
 * Una posición de una ruta: sus coordenadas y el instante en que se tomó.
 */
public class Posicion {

    private Coordinates coords;
    private long timestamp;

    public Coordinates getCoords() {
        return coords;
    }

    public void setCoords(Coordinates coords) {
        this.coords = coords;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
