<!DOCTYPE html>
<html>
<head>
<%@ include file="sysmenu.jspf" %>
<title>移动菜单</title>
</head>
<body>
<h3>移动菜单（移到目标菜单之下，排在最后）</h3>
<div data-tree="${base}/sysmenutree/2" data-base="${base}"></div>
<form action="${base}/save/move" method="post" data-json>
	<p>菜单 ID <input name="src"></p>
	<p>目标菜单 ID（-1 为顶层）<input name="des"></p>
	<input type="hidden" name="callback" value="2">
	<button type="submit">移动</button>
</form>
<pre id="out"></pre>
</body>
</html>
