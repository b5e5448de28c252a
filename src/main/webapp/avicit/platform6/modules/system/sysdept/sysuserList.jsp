<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>用户管理</title>
</head>
<body>
<h3>用户管理</h3>
<form action="${ctx}/sysuser/userlistinfo">部门id <input name="deptId" value="<c:out value='${param.deptId}'/>">
	登录名 <input name="loginName" value="<c:out value='${param.loginName}'/>"> 姓名 <input name="name" value="<c:out value='${param.name}'/>"> <button type="submit">查询</button></form>
<c:url var="rows" value="/sysuser/getUserListByCondition"><c:param name="page" value="1"/><c:param name="rows" value="100"/>
	<c:param name="deptId" value="${param.deptId}"/><c:param name="loginName" value="${param.loginName}"/><c:param name="name" value="${param.name}"/></c:url>
<div data-src="${rows}"></div>
<p><a href="${ctx}/sysuser/toAddJsp?deptId=<c:out value='${param.deptId}'/>">新增用户</a> |
	<a href="${ctx}/sysuser/toChangeDept">切换单位/部门</a> | <a href="${ctx}/sysuser/modifypsw">修改密码</a> |
	<a href="${ctx}/sysUserRelationController/toUserRelation">人员关系</a>
	<c:if test="${not empty param.deptId}">| <a href="${ctx}/sysdept/move/view/<c:out value='${param.deptId}'/>">移动本部门</a></c:if></p>
<form action="${ctx}/sysuser/toEditJsp">用户id <input name="sysUserId"> <button type="submit">编辑</button></form>
<form action="${ctx}/sysuser/toUserLockJsp">用户id <input name="id"> <button type="submit">锁定日志</button></form>
<form action="${ctx}/sysuser/deleteSysUser" method="post" data-json>
	用户ids <input name="ids"> 对应部门ids <input name="deptIds" value="<c:out value='${param.deptId}'/>"> <button type="submit">删除</button></form>
<form action="${ctx}/sysuser/exportServer" method="post">
	<input type="hidden" name="deptId" value="<c:out value='${param.deptId}'/>"><input type="hidden" name="loginName" value="<c:out value='${param.loginName}'/>">
	<input type="hidden" name="name" value="<c:out value='${param.name}'/>"><input type="hidden" name="fileName" value="用户">
	<input type="hidden" name="dataGridFields" value='[{"field":"loginName","title":"登录名"},{"field":"name","title":"姓名"},{"field":"no","title":"用户编码"}]'>
	<button type="submit">导出查询结果</button></form>
<form action="${ctx}/sysuser/exportClient" method="post"><input type="hidden" name="fileName" value="用户">
	<textarea name="datas" rows="2" cols="80">[{"loginName":"","name":""}]</textarea> <button type="submit">导出这些行</button></form>
<pre id="out"></pre>
</body>
</html>
