package ixrano.platform6.api.sysshirolog;

/**
 * The three-officer joint login.
 */
public interface SanyuanServiceAPI {

	/**
	 * Checks the accounts of the system administrator, the security administrator and the security
	 * auditor; answers "" when all three may log in, else why not.
	 */
	String sanyuanLogin(String sysName, String sysPwd, String safeName, String safePwd, String auditName, String auditPwd, String ofcause);
}
