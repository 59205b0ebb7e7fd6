// Stand-in for the ad service's banner sizes (com.google.android.gms.ads): only the size that
// Panel_imagen asks for.
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * This constant carries no width or height here, unlike the real one.
	 */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
