package unnamed;

/**
 * Intent extra keys shared by the services and their callers.
 */
public class IntentExtras {
	/** The song of a download request to AudioDownloadService. */
	public static final String TRACK = "DOWNLOAD_TRACK";
}
