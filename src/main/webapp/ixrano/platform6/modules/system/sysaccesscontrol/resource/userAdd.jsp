<!DOCTYPE html>
<html>
<head>
<%@ include file="/avicit/platform6/modules/system/sysaccesscontrol/access.jspf" %>
<c:set var="grantee" value="USER"/><c:set var="title" value="用户"/>
<%@ include file="add.jspf" %>
<pre id="tree"></pre>
<pre id="out"></pre>
<script>
platformCall('${ca}/getOrgDepts?selectType=user', 'GET').then(function (answer) {
	document.getElementById('tree').textContent = JSON.stringify(JSON.parse(answer.orgDatajson), ['id', 'text', 'children'], 1);
});
</script>
</body>
</html>
