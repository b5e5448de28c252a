<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>报表权限</title>
</head>
<body>
<h3>报表（应用 ${appId}）</h3>
<form action="${ctx}/fineReportAuthorityController/getModuleTree" method="post" data-json><button>报表树</button></form>
<a href="${ctx}/fineReportAuthorityController/toAddRoleJsp">角色</a> <a href="${ctx}/fineReportAuthorityController/toAddGroupJsp">群组</a>
<a href="${ctx}/fineReportAuthorityController/toAddPositionJsp">岗位</a>
<pre id="out"></pre>
</body>
</html>
