/*
 * Holds one integer constant identifying the app name string resource.
 */
package tv.cjump.appres.two;

public final class AppResourceIdsAlt { 
  public static final class StringsAlt {
    public static final int app_name=	0x7f08004a;
  }
}
