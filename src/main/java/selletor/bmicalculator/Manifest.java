/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package selletor.bmicalculator;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "selletor.photoink.permission.C2D_MESSAGE";
    }
}
