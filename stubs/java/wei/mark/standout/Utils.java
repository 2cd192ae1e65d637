// Stand-in for the StandOut floating-window library (wei.mark.standout, not served by any registry): only the members this app calls.
package wei.mark.standout;

public class Utils {

	public static boolean isSet(int flags, int flag) {
		return (flags & flag) == flag;
	}
}
