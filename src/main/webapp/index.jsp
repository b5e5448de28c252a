<%@ page import="ixrano.platform6.api.session.SessionHelper" %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<script src="${ctx}/${applicationScope.resourceRoot}/static/sysmenu.js"></script>
<title>系统管理</title>
</head>
<body>
<p>当前用户：<c:out value="${sessionScope.CURRENT_LOGINUSER.name}"/>（<c:out value="${sessionScope.CURRENT_LOGINUSER.loginName}"/>），
部门：<c:out value="${sessionScope.CURRENT_DEPT_TL}"/> <a href="${ctx}/user/logout">退出</a></p>
<div data-tree="${ctx}/sysmenu/<%= SessionHelper.getApplicationId() %>/${sessionScope.CURRENT_LANGUAGE}/sysmenutree/9" data-ctx="${ctx}"></div>
</body>
</html>
