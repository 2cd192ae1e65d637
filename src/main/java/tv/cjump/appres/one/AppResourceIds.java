/*
 * Holds one integer constant identifying the app name string resource.
 */
package tv.cjump.appres.one;

public final class AppResourceIds { 
  public static final class Strings {
    public static final int app_name=	0x7f08004a;
  }
}
