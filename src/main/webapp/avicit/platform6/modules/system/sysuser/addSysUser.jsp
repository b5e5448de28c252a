<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<title>用户</title>
</head>
<body>
<h3>用户 <c:out value="${sysUser.loginName}"/></h3>
<form id="user" action="${ctx}/sysuser/toSaveUser/${empty sysUser.id ? 1 : 2}" method="post" data-json>
	<input type="hidden" name="datas">
	<input type="hidden" data-key="id" value="${userId}">
	<c:set var="userDeptId" value="${empty sysUser.id ? deptId : sysUser.deptId}"/><c:set var="userDeptName" value="${empty sysUser.id ? deptName : sysUser.deptName}"/>
	<c:if test="${not empty userDeptId}"><input type="hidden" data-key="deptId" value="<c:out value='${userDeptId}'/>"><p>部门 <c:out value="${userDeptName}"/></p></c:if>
	<p>登录名 <input data-key="loginName" value="<c:out value='${sysUser.loginName}'/>">
	姓名 <input data-key="name" value="<c:out value='${sysUser.name}'/>">
	用户编码 <input data-key="no" value="<c:out value='${sysUser.no}'/>">
	统一集团编码 <input data-key="unitCode" value="<c:out value='${sysUser.unitCode}'/>">
	邮箱 <input data-key="email" value="<c:out value='${sysUser.email}'/>"></p>
	<p>密级 <t:select name="secretLevel" items="${secret}" value="${defsecretLevel}"/>
	性别 <t:select name="sex" items="${sex}" value="${defsex}"/>
	民族 <t:select name="nation" items="${nation}" value="${defnation}"/>
	政治面貌 <t:select name="polity" items="${political}" value="${defpolitical}"/>
	学位 <t:select name="degree" items="${degree}" value="${defdegree}"/></p>
	<p>语言 <select data-key="languageCode"><c:forEach var="l" items="${language}"><option value="${l.languageCode}"${l.languageCode == deflanguageCode ? ' selected' : ''}><c:out value="${l.languageName}"/></option></c:forEach></select>
	状态 <t:select name="status" items="${status}" value="${defstatus}"/>
	类型 <t:select name="type" items="${uType}" value="${defType}"/>
	管理员 <t:select name="isManager" items="${isManager}" value="${defisManager}"/></p>
	<button type="submit">保存</button>
</form>
<form action="${ctx}/sysuser/checkLoginName" method="post" data-json>
	<select onchange="this.form.action = this.value"><option value="${ctx}/sysuser/checkLoginName">登录名</option>
		<option value="${ctx}/sysuser/checkUserCode">用户编码</option><option value="${ctx}/sysuser/checkUnitCode">统一集团编码</option></select>
	<input name="value"><input type="hidden" name="sysUserId" value="${sysUser.id}"> <button type="submit">检查是否可用</button>
</form>
<c:if test="${not empty sysUser.id}">
<h4>部门与岗位</h4>
<div data-src="${ctx}/sysuser/getMapDept?id=${userId}"></div>
<form action="${ctx}/sysuser/saveMapDept" method="post" data-json><input type="hidden" name="userId" value="${userId}">
	<textarea name="datas" rows="2" cols="100">[{"id":"","deptId":"","deptName":"","positionId":"","positionName":"","isChiefDept":"0","isManager":"0"}]</textarea>
	<button type="submit">保存部门</button></form>
<form action="${ctx}/sysuser/deleteMapDept" method="post" data-json>ids <input name="ids"> <button type="submit">删除部门</button></form>
<h4>角色</h4>
<form action="${ctx}/sysuser/getMapUserRole" method="post" data-json><input type="hidden" name="userId" value="${userId}"><button type="submit">显示角色</button></form>
<form action="${ctx}/sysuser/getRoleCode" method="post" data-json><button type="submit">角色类型与有效标记</button></form>
<form action="${ctx}/sysuser/saveMapRole" method="post" data-json><input type="hidden" name="userId" value="${userId}">角色ids <input name="datas"> <button type="submit">添加角色</button></form>
<form action="${ctx}/sysuser/deleteMapRole" method="post" data-json><input type="hidden" name="userId" value="${userId}">角色ids <input name="ids"> <button type="submit">移除角色</button></form>
<p><a href="${ctx}/sysuser/toUserLockJsp?id=${userId}">锁定日志</a></p>
</c:if>
<pre id="out"></pre>
<script>
/* The handler reads the user as one JSON object in "datas". */
document.getElementById('user').addEventListener('submit', function () {
	var datas = {};
	this.querySelectorAll('[data-key]').forEach(function (input) { datas[input.getAttribute('data-key')] = input.value; });
	this.datas.value = JSON.stringify(datas);
}, true);
</script>
</body>
</html>
