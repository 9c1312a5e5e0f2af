/*
 * Exposes the package's custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package jalvelio.borderlight.niyati.edgelighting;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE =
                "jalvelio.borderlight.niyati.edgelighting.permission.C2D_MESSAGE";
    }
}
