<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>密级对应关系</title>
</head>
<body>
<h3>人员密级</h3>
<div data-src="${ctx}/syssecret/getUserSecretList"></div>
<h4>人员密级可见的文件密级（remark 1）</h4>
<form onsubmit="document.getElementById('word').dataset.src = '${ctx}/syssecret/getWordSecretList?userSecret=' + this.userSecret.value; platformRefresh(); return false">
	人员密级编码 <input name="userSecret"> <button>查看</button></form>
<div id="word"></div>
<form action="${ctx}/syssecret/saveSingleSetAuth" method="post" data-json>人员密级编码 <input name="userSecret"> 文件密级编码 <input name="wordSecret"> <button>切换对应关系</button></form>
<pre id="out"></pre>
</body>
</html>
