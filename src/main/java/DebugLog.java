/*
 * Diagnostic log of the main loop's start-up checks, written to standard output.
 */
public final class DebugLog {
	static void log(String message) {
		System.out.println(message);
	}
}
