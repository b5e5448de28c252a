<!DOCTYPE html>
<html>
<head>
<%@ include file="sysmenu.jspf" %>
<title>菜单管理</title>
</head>
<body>
<h3>菜单</h3>
<p><a href="${base}/move">移动菜单</a></p>
<div data-tree="${base}/sysmenutree/2" data-base="${base}"></div>
<h4>查找</h4>
<form action="${base}/search" method="post" data-json><input name="search_text"> <button type="submit">查找</button></form>
<h4>删除（菜单 ID 的 JSON 数组，其下的菜单一并删除）</h4>
<form action="${ctx}/sysmenu/operation/sysmenu/delete" method="post" data-body>
	<textarea name="json" rows="2" cols="60">[""]</textarea> <button type="submit">删除</button>
</form>
<h4>菜单缓存</h4>
<form action="${ctx}/sysmenu/reload" method="post" data-json><button type="submit">重新加载</button></form>
<h4>个人菜单</h4>
<p>可选</p>
<div data-src="${base}/getLeftMenuList"></div>
<p>已选</p>
<div data-src="${base}/getRightMenuList"></div>
<form action="${base}/setPersonalMenu" method="post" data-json>
	<textarea name="dataVo" rows="2" cols="60">[{"id":""}]</textarea> <button type="submit">保存个人菜单</button>
</form>
<pre id="out"></pre>
</body>
</html>
