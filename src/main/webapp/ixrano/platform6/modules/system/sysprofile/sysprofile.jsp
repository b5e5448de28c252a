<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>系统参数</title>
</head>
<body>
<c:set var="grid" value="${ctx}/${url.substring(9)}?rows=50"/>
<c:set var="sub" value="${ctx}/${subUrl.substring(9)}/"/>
<h3>系统参数</h3>
<form onsubmit="var d = document.getElementById('options'); d.dataset.src = '${grid}&param=' + encodeURIComponent(JSON.stringify({'filter-LIKE-PROFILE_OPTION_CODE': this.code.value})); platformRefresh(); return false">
	编码 <input name="code"> <button>查询</button> <a href="${ctx}/sysprofile/operation/add/null">新增</a></form>
<div id="options" data-src="${grid}"></div>
<form onsubmit="location = '${ctx}/sysprofile/operation/edit/' + this.oid.value; return false">参数ID <input name="oid" size="34"> <button>编辑</button></form>
<form action="${ctx}/sysprofile/operation/delete" method="post" data-json="list">参数ID（逗号分隔）<input name="ids" size="70"> <button>删除</button></form>
<h4>参数值</h4>
<form onsubmit="document.getElementById('values').dataset.src = '${sub}' + this.pid.value; platformRefresh(); platformCall('${sub}moreinfo/' + this.pid.value, 'GET').then(platformShow); return false">
	参数ID <input name="pid" size="34"> <button>查看值</button></form>
<div id="values"></div>
<form action="${ctx}/sysprofile/operation/save/profileValue" method="post" data-json>参数ID <input name="pid" size="34"><br>
	<textarea name="datas" rows="3" cols="100">[{"levelCode":"site","levelValue":"site","profileOptionValue":""}]</textarea> <button>保存值</button></form>
<form action="${ctx}/sysprofile/operation/delete/profileValue" method="post" data-json="list">值ID（逗号分隔）<input name="ids" size="70"> <button>删除值</button></form>
<p>选择层级值：<a href="${ctx}/sysprofile/operation/choose/app/0/null">应用</a> <a href="${ctx}/sysprofile/operation/choose/site/0/null">站点</a>
	<a href="${ctx}/sysprofile/operation/choose/sql/0">SQL</a></p>
<pre id="out"></pre>
</body>
</html>
