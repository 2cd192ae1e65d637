/*
 * Holds one integer constant identifying the app name string resource.
 */
package tv.cjump.appres.three;

public final class AppResourceIdsExtra { 
  public static final class StringsExtra {
    public static final int app_name=	0x7f08004a;
  }
}
