<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>系统语言管理</title>
</head>
<body>
<h3>系统语言</h3>
<div data-src="${ctx}/syslanguage/list"></div>
<h4>保存（新增或修改）</h4>
<form action="${ctx}/syslanguage/save" method="post" data-json>
	<textarea name="data" rows="3" cols="80">[{"id":"","languageCode":"","languageName":"","orderBy":1}]</textarea>
	<button type="submit">保存</button>
</form>
<h4>删除</h4>
<form action="${ctx}/syslanguage/delete" method="post" data-json>
	<textarea name="data" rows="2" cols="80">[{"id":""}]</textarea>
	<button type="submit">删除</button>
</form>
<pre id="out"></pre>
</body>
</html>
