package app.miririx.com.miririx;

/**
 * The permission name is prefixed with the application id com.miririx.app.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.miririx.app.permission.C2D_MESSAGE";
  }
}
