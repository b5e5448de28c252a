package ixrano.platform6.core.properties;

/**
 * Constants shared by the platform's modules.
 */
public class PlatformConstant {

	/** Result of an operation; the ordinal is what the pages receive, so the order is fixed. */
	public enum OpResult {
		success, failure
	}
}
