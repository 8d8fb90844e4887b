package csv.pcp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * C2D_MESSAGE permission name used for cloud messaging.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="csv.gcm.permission.C2D_MESSAGE";
    }
}
