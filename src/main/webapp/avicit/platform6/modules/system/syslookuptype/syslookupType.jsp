<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>系统代码</title>
</head>
<body>
<c:set var="base" value="${ctx}/${url.substring(9)}"/>
<h3>系统代码类型</h3>
<p>validFlag：<c:forEach items="${validFlag}" var="o">${o.lookupCode} <c:out value="${o.lookupName}"/>；</c:forEach></p>
<form onsubmit="var d = document.getElementById('types'); d.dataset.src = '${base}/allSysLookupType?rows=50&param=' + encodeURIComponent(JSON.stringify({'filter-LIKE-LOOKUP_TYPE': this.code.value})); platformRefresh(); return false">
	类型编码 <input name="code"> <button>查询</button> <a href="${base}/operation/add/null">新增</a></form>
<div id="types" data-src="${base}/allSysLookupType?rows=50"></div>
<form onsubmit="location = '${base}/' + this.to.value + '/' + this.oid.value; return false">
	<select name="to"><option value="operation/edit">编辑类型</option><option value="chooseLanguage/1">类型名称多语言</option><option value="chooseLanguage/2">代码名称多语言</option></select>
	ID <input name="oid" size="34"> <button>打开</button></form>
<form action="${ctx}/syslookuptype/operation/lookuptype/delete" method="post" data-json="list">类型ID（逗号分隔）<input name="ids" size="70"> <button>删除类型</button></form>
<h4>代码</h4>
<form onsubmit="document.getElementById('codes').dataset.src = '${ctx}/${subUrl.substring(9)}/' + this.pid.value; platformRefresh(); return false">类型ID <input name="pid" size="34"> <button>查看代码</button></form>
<div id="codes"></div>
<form method="post" data-json onsubmit="this.action = '${base}/operation/saveSysLookup/' + this.pid.value">类型ID <input name="pid" size="34"><br>
	<textarea name="datas" rows="3" cols="100">[{"lookupCode":"","lookupName":"","displayOrder":1,"validFlag":"1"}]</textarea> <button>保存代码</button></form>
<form action="${ctx}/syslookuptype/operation/lookup/delete" method="post" data-json="list">代码ID（逗号分隔）<input name="ids" size="70"> <button>删除代码</button></form>
<form onsubmit="platformCall('${ctx}/syslookuptype/getLookUpCode/' + this.code.value + '/1', 'GET').then(platformShow); return false">下拉选项：类型编码 <input name="code"> <button>查看</button></form>
<h4>分级代码</h4>
<form onsubmit="document.getElementById('tree').dataset.src = '${ctx}/sysLookupHibearchy/getHibearchyTreeData?id=' + this.pid.value; platformRefresh(); return false">上级ID（空为顶级）<input name="pid" size="34"> <button>查看下级</button></form>
<div id="tree" data-src="${ctx}/sysLookupHibearchy/getHibearchyTreeData"></div>
<form method="post" data-json onsubmit="this.action = '${ctx}/sysLookupHibearchy/' + this.op.value"><select name="op"><option value="addHibearchy">新增</option><option value="updateHibearchy">修改</option></select><br>
	<textarea name="dataVo" rows="2" cols="100">{"id":"","parentId":"-1","lookupCode":"","lookupName":"","displayOrder":1}</textarea> <button>保存节点</button></form>
<form method="post" data-json onsubmit="this.action = '${ctx}/sysLookupHibearchy/' + this.op.value"><select name="op"><option value="getHibearchy">查看</option><option value="isHasChirdren">有无下级</option><option value="deleteHibearchy">删除</option></select>
	节点ID <input name="id" size="34"> <button>执行</button></form>
<pre id="out"></pre>
</body>
</html>
