/*
 * Holds a single immutable string value.
 */
package qk.ad.sdk.request;

public final class IdHolder  {
	public final String value;
	
	public IdHolder(String value, boolean limitTrackingEnabled) {
        this.value = value;
    }
}
