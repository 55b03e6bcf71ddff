package b.a.a.b;

/**
 * Provides the bytes of the app's API key.
 */
public interface d {
	/**
	 * Returns the key as bytes; h.getKeyProvider hands out the implementation.
	 */
	byte[] a();
}
