package vstc2.nativecaller;

/**
 * Stand-in for the IP camera SDK's native calls (a JNI library that cannot load on this host).
 * The init string is opaque and is not read.
 */
public class NativeCaller {

	/** Returns 0: initialised. */
	public static int PPPPInitialOther(String server) {
		return 0;
	}
}
