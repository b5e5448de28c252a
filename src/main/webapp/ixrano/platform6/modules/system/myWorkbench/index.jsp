<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>我的工作台</title>
</head>
<body>
<h3>快捷菜单</h3>
<table border="1"><tr><th>菜单 ID</th><th>名称</th><th>图标</th><th>页面</th></tr>
<c:forEach items="${myWorkbenchMenuList}" var="item" varStatus="s"><tr><td>${item.sysMenuId}</td><td><c:out value="${item.aliasMenuName}"/></td><td><c:out value="${item.iconClass}"/></td>
	<td><a href="${ctx}/${mySysMenuList[s.index].url}"><c:out value="${mySysMenuList[s.index].url}"/></a></td></tr></c:forEach>
</table>
<form action="${ctx}/myWorkbenchController/getRefreshMenu" method="post" data-json><button type="submit">刷新</button></form>
<h4>修改快捷菜单（1 到 12 个）</h4>
<form method="post" data-json onsubmit="this.action='${ctx}/myWorkbenchController/getMySysMenu/'+this.pId.value">上级菜单 ID（0 = 第一个顶级菜单）
	<input name="pId" value="0"> <button type="submit">可选的菜单</button></form>
<div data-src="${ctx}/myWorkbenchController/workbenchMenuEditInit"></div>
<form action="${ctx}/myWorkbenchController/subWorkbenchMenuEdit" method="post" data-json onsubmit="this.querySelectorAll('p').forEach(function (p) {
	var i = p.querySelectorAll('input'), id = i[0].value; i[0].name = id ? 'itemSort[]' : ''; i[1].name = 'aliasMenuName-' + id; i[2].name = 'iconClass-' + id; })">
<c:forEach items="${myWorkbenchMenuList}" var="item"><p><input value="${item.sysMenuId}"> <input value="<c:out value='${item.aliasMenuName}'/>"> <input value="<c:out value='${item.iconClass}'/>"></p></c:forEach>
<p><input placeholder="菜单 ID"> <input placeholder="名称"> <input placeholder="图标"></p>
<p><input placeholder="菜单 ID"> <input placeholder="名称"> <input placeholder="图标"></p>
<button type="submit">保存</button></form>
<h3>工作台门户</h3>
<c:set var="portal" value="${ctx}/myWorkbenchController"/>
<c:set var="isgloable" value="true"/>
<%@ include file="/ixrano/platform6/modules/system/sysportal/portalforms.jspf" %>
<pre id="out"></pre>
</body>
</html>
