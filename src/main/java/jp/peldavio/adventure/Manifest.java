package jp.peldavio.adventure;

/**
 * Holds the app's message permission name as a string constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.peldavio.adventure.permission.C2D_MESSAGE";
    }
}
