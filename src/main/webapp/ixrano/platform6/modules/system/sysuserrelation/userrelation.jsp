<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>人员关系</title>
</head>
<body>
<h3>人员关系</h3>
<p>关系类型：<c:out value="${relationCombo}"/></p>
<div data-src="${ctx}/sysUserRelationController/getSysUserRelationVo?page=1&amp;rows=100"></div>
<form action="${ctx}/sysUserRelationController/saveOrUpdateSysUserRelation" method="post" data-json>
	<textarea name="datas" rows="2" cols="80">[{"id":"","user1Id":"","user2Id":"","relation":"","validFlag":"1"}]</textarea> <button type="submit">保存</button>
</form>
<form action="${ctx}/sysUserRelationController/changeValidFlag" method="post" data-json>
	ids <input name="ids"> <select name="flag"><option value="1">有效</option><option value="0">无效</option></select> <button type="submit">设置有效标志</button>
</form>
<form action="${ctx}/sysUserRelationController/deleteUserRelation" method="post" data-json>ids <input name="ids"> <button type="submit">删除</button></form>
<pre id="out"></pre>
</body>
</html>
