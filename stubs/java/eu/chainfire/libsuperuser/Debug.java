// Stand-in for libsuperuser (eu.chainfire, the versions this app uses are not served): only the members this app calls.
package eu.chainfire.libsuperuser;

public class Debug {

	private static boolean debug;

	public static void setDebug(boolean enable) {
		debug = enable;
	}
}
