/*
 * Serializable holder for one platform user, loaded whole by SysUserAPImpl, found there by id and
 * sent back to the backend when it is updated. deptName is not kept in step with deptId by this
 * class; SysUserAPImpl.updateSysUserNotEvent rewrites it from the dept whose id is in attribute05,
 * in the system default language, and only after the backend call returned without an exception.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * A user of the platform. attribute05 holds the id of the user's current dept.
 */
public class SysUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each cached user needs a non-null id, because SysUserAPImpl.getSysUserById calls equals on
	 * it.
	 */
	private String id;
	private String loginName;
	/**
	 * Returned by SysUserAPImpl.getSysUserNameById, which gives null when no user matches the id.
	 */
	private String name;
	private String nameEn;
	/**
	 * SysUserLockLog stores this value, not the login name, as its username.
	 */
	private String no;
	private String unitCode;
	/**
	 * Kept as a String; the caches here return users whatever their status.
	 */
	private String status;
	private String type;
	/**
	 * String flag; SysUserDeptPosition carries its own isManager for each dept the user is placed
	 * in.
	 */
	private String isManager;
	private String secretLevel;
	/**
	 * Per-user language code; updateSysUserNotEvent does not read it and uses the system default
	 * language for deptName.
	 */
	private String languageCode;
	private String sex;
	private String nation;
	private String degree;
	private String polity;
	/**
	 * Getter and setter pass the mutable Date through without copying, so a caller that changes it
	 * changes this user; lastPasswordDate below works the same way.
	 */
	private Date birthday;
	private String mobile;
	private String email;
	private String photo;
	private String sign;
	/**
	 * Id of a dept, kept apart from attribute05; updateSysUserNotEvent reads attribute05, not this
	 * field, when it rewrites deptName.
	 */
	private String deptId;
	private String deptName;
	private String deptCode;
	private String orgIdentity;
	/**
	 * Boxed, so it is null when no sort key is set.
	 */
	private Long orderBy;
	private Date lastPasswordDate;
	/**
	 * Generic extension columns; of the five, only attribute05 is read by the caches here.
	 */
	private String attribute01;
	private String attribute02;
	private String attribute03;
	private String attribute04;
	private String attribute05;
	private String sysApplicationId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameEn() {
		return nameEn;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsManager() {
		return isManager;
	}

	public void setIsManager(String isManager) {
		this.isManager = isManager;
	}

	public String getSecretLevel() {
		return secretLevel;
	}

	public void setSecretLevel(String secretLevel) {
		this.secretLevel = secretLevel;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getPolity() {
		return polity;
	}

	public void setPolity(String polity) {
		this.polity = polity;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getOrgIdentity() {
		return orgIdentity;
	}

	public void setOrgIdentity(String orgIdentity) {
		this.orgIdentity = orgIdentity;
	}

	public Long getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(Long orderBy) {
		this.orderBy = orderBy;
	}

	public Date getLastPasswordDate() {
		return lastPasswordDate;
	}

	public void setLastPasswordDate(Date lastPasswordDate) {
		this.lastPasswordDate = lastPasswordDate;
	}

	public String getAttribute01() {
		return attribute01;
	}

	public void setAttribute01(String attribute01) {
		this.attribute01 = attribute01;
	}

	public String getAttribute02() {
		return attribute02;
	}

	public void setAttribute02(String attribute02) {
		this.attribute02 = attribute02;
	}

	public String getAttribute03() {
		return attribute03;
	}

	public void setAttribute03(String attribute03) {
		this.attribute03 = attribute03;
	}

	public String getAttribute04() {
		return attribute04;
	}

	public void setAttribute04(String attribute04) {
		this.attribute04 = attribute04;
	}

	public String getAttribute05() {
		return attribute05;
	}

	public void setAttribute05(String attribute05) {
		this.attribute05 = attribute05;
	}

	public String getSysApplicationId() {
		return sysApplicationId;
	}

	public void setSysApplicationId(String sysApplicationId) {
		this.sysApplicationId = sysApplicationId;
	}
}
