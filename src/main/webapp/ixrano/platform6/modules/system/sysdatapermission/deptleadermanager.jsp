<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>数据权限</title>
</head>
<body>
<c:set var="ld" value="${ctx}/sysPermissionLeaddeptController"/>
<c:set var="pt" value="${ctx}/sysPermissionTreeController"/>
<h3>部门领导（deptId：所领导部门的 ID，以逗号分隔）</h3>
<div data-src="${ld}/getData" data-datagrid="leaders" title="部门领导"></div>
<form action="${ld}/getData" method="post" data-json>关键字 <input name="KeyWord"> <button>查询</button></form>
<form action="${ld}/leaddept/save" method="post" data-json>
	<textarea name="datas" rows="2" cols="80">[{"id":"","userId":"","deptId":""}]</textarea> <button>保存</button>
</form>
<form action="${ld}/leaddept/delete" method="post" data-json="list">ID <input name="ids"> <button>删除</button></form>
<h3>菜单的数据权限资源（页面中标记 data-datagrid 的数据表格）</h3>
<form action="${pt}/listMemuTreeById" method="post" data-json>上级菜单 ID <input name="id"> <button>菜单树</button></form>
<form action="${pt}/searchMemu" method="post" data-json>菜单名 <input name="search_text"> <button>查找菜单</button></form>
<form action="${pt}/refreshResource" method="post" data-json>菜单 ID <input name="id"> <button>按页面标签刷新资源</button></form>
<form action="${pt}/listResource" method="post" data-json>菜单 ID <input name="id"> 关键字 <input name="param"> <button>资源</button></form>
<form action="${pt}/listAccess" method="post" data-json>资源 ID <input name="id"> <button>规则</button></form>
<pre id="out"></pre>
</body>
</html>
