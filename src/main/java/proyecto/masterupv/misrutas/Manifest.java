/*
 * Holds the app's MAPS_RECEIVE permission name as a string constant.
 */
package proyecto.masterupv.misrutas;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="proyecto.masterupv.misrutas.permission.MAPS_RECEIVE";
    }
}
