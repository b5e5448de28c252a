<!DOCTYPE html>
<html>
<head>
<%@ include file="/ixrano/platform6/modules/system/sysmenu/sysmenu.jspf" %>
<title>菜单名称</title>
</head>
<body>
<h3>菜单的各语言名称</h3>
<div data-src="${base}/getAllLanguage"></div>
<form action="${base}/save" method="post" data-json>
	<textarea name="datas" rows="3" cols="80">[{"sysLanguageCode":"en_US","name":"","comments":""}]</textarea>
	<button type="submit">保存</button>
</form>
<pre id="out"></pre>
</body>
</html>
