<!DOCTYPE html>
<html>
<head>
<%@ include file="/ixrano/platform6/modules/system/sysmenu/sysmenu.jspf" %>
<title>门户配置的菜单</title>
</head>
<body>
<h3>配置 ${id} 的菜单</h3>
<div data-src="${ctx}/portlet/getPortletMenu/1/${id}"></div>
<form action="${ctx}/portlet/getPortletMenu/9/${id}" method="post" data-json><button type="submit">整棵菜单树</button></form>
<h4>加入菜单（放在节点 before 之后，或节点 after 之前）</h4>
<form action="${ctx}/portlet/savePortletMenu/${id}" method="post" data-json>菜单 ID <input name="now"> before <input name="before" value="first">
	after <input name="after" value="last"> <button type="submit">加入</button></form>
<h4>删除节点（连同其下的节点）</h4>
<form method="post" data-json onsubmit="this.action='${ctx}/portlet/deletePortletMenu/'+this.node.value">节点 ID <input name="node"> <button type="submit">删除</button></form>
<h4>系统菜单</h4>
<div data-tree="${base}/sysmenutree/2" data-base="${base}"></div>
<pre id="out"></pre>
</body>
</html>
