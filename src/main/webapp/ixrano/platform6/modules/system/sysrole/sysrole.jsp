<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>角色管理</title>
</head>
<body>
<h3>角色管理</h3>
<form>编码 <input name="filter_LIKE_roleCode" value="<c:out value='${param.filter_LIKE_roleCode}'/>">
	名称 <input name="filter_LIKE_roleName" value="<c:out value='${param.filter_LIKE_roleName}'/>">
	角色id（看其用户）<input name="roleId" value="<c:out value='${param.roleId}'/>"> 候选人姓名 <input name="name" value="<c:out value='${param.name}'/>"> <button>查询</button></form>
<c:url var="roles" value="/sysrole/getSysRoleListByPage"><c:param name="page" value="1"/><c:param name="rows" value="100"/>
	<c:param name="filter_LIKE_roleCode" value="${param.filter_LIKE_roleCode}"/><c:param name="filter_LIKE_roleName" value="${param.filter_LIKE_roleName}"/></c:url>
<div data-src="${roles}"></div>
<form action="${ctx}/sysrole/saveSysRole" method="post" data-json>
	<textarea name="datas" rows="2" cols="110">[{"id":"","roleCode":"","roleName":"","sysApplicationId":"platform6","usageModifier":"1","validFlag":"1","orderBy":10,"desc":""}]</textarea> <button>保存</button></form>
<form action="${ctx}/sysrole/deleteSysRole" method="post" data-json><input name="datas" value='[{"id":""}]' size="50"> <button>删除</button></form>
<form action="${ctx}/sysrole/checkRoleNameValid" method="post" data-json>名称 <input name="parameter"> <button>名称可用？</button></form>
<form action="${ctx}/sysrole/checkRoleCodeValid" method="post" data-json>编码 <input name="parameter"> <button>编码可用？</button></form>
<form action="${ctx}/sysrole/exportServer" method="post"><input type="hidden" name="fileName" value="角色">
	<input type="hidden" name="filter_LIKE_roleCode" value="<c:out value='${param.filter_LIKE_roleCode}'/>"><input type="hidden" name="filter_LIKE_roleName" value="<c:out value='${param.filter_LIKE_roleName}'/>">
	<input type="hidden" name="dataGridFields" value='[{"field":"roleCode","title":"编码"},{"field":"roleName","title":"名称"},{"field":"validFlag","title":"有效"},{"field":"usageModifier","title":"类型"}]'>
	<button>导出查询结果</button></form>
<form action="${ctx}/sysrole/exportClient" method="post"><input type="hidden" name="fileName" value="角色">
	<textarea name="datas" rows="2" cols="80">[{"roleCode":"","roleName":"","validFlag":"1"}]</textarea> <button>导出这些行</button></form>
<h4>角色的用户</h4>
<c:url var="users" value="/sysrole/getUerListByRoleId"><c:param name="page" value="1"/><c:param name="rows" value="100"/><c:param name="roleId" value="${param.roleId}"/></c:url>
<div data-src="${users}"></div>
<form action="${ctx}/sysrole/deleteUserRole" method="post" data-json><input type="hidden" name="roleId" value="<c:out value='${param.roleId}'/>">
	<input name="datas" value='[{"id":""}]' size="50"> <button>移出本角色</button></form>
<h4>候选用户</h4>
<c:url var="candidates" value="/sysrole/getUserListByCondition"><c:param name="page" value="1"/><c:param name="rows" value="100"/><c:param name="name" value="${param.name}"/></c:url>
<div data-src="${candidates}"></div>
<form action="${ctx}/sysrole/saveUserRole" method="post" data-json>用户ids <input name="ids"> 角色ids <input name="roleIds" value="<c:out value='${param.roleId}'/>"> <button>加入角色</button></form>
<p><a href="${ctx}/sysrole/getSysRoleList">本应用角色</a> | <a href="${ctx}/sysrole/getRolesByKeyValue">角色id/名称</a> | <a href="${ctx}/sysrole/sanyanroleinfo">三员角色</a></p>
<form onsubmit="location = '${ctx}/sysrole/getRoleByCode/' + encodeURIComponent(this.code.value); return false">按编码查角色 <input name="code"> <button>查</button></form>
<pre id="out"></pre>
</body>
</html>
