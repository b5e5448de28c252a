package ixrano.platform6.core.properties;

/**
 * Constants shared by the platform's modules.
 */
public class PlatformConstant {

	/** The ids of the fixed roles, set at start from the Redis list "roles". */
	public static String ID_ADMIN, ID_SYSADMIN, ID_SAFEADMIN, ID_SAFEAUDI;

	/** Result of an operation; the ordinal is what the pages receive, so the order is fixed. */
	public enum OpResult {
		success, failure
	}

	/** The fixed roles, by role code, in the order of the Redis list "roles" that holds their ids. */
	public enum FixedRole {
		admin, system_manager, safety_manager, safety_auditor
	}
}
