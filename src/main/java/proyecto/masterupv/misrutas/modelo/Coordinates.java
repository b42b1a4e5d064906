/*
 * Holds one GPS fix as five doubles, each 0.0 until set; latitude and longitude can be written and
 * read back, while accuracy, altitude and speed have setters only.
 */
package proyecto.masterupv.misrutas.modelo;

/**
 * Coordenadas de una posición GPS.
 */
public class Coordinates {

    private double accuracy;
    private double altitude;
    /**
     * The tests compare this and longitude exactly after a round trip through the server.
     */
    private double latitude;
    private double longitude;
    private double speed;

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
