<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>多语言</title>
</head>
<body>
<c:set var="base" value="${ctx}/${url.substring(9)}"/>
<h3>${display}多语言</h3>
<p>已有名称的语言</p>
<div data-src="${base}/getAllLanguage"></div>
<div data-src="${base}/allData"></div>
<form action="${base}/save" method="post" data-json>
	<textarea name="datas" rows="3" cols="100">[{"id":"","sysLanguageCode":"en_US","${name}":""}]</textarea> <button>保存</button></form>
<form action="${base}/delete" method="post" data-json="list">ID（逗号分隔）<input name="ids" size="70"> <button>删除</button></form>
<pre id="out"></pre>
</body>
</html>
