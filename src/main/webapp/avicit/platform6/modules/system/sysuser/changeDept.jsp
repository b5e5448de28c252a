<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>切换单位/部门</title>
</head>
<body>
<h3>切换单位/部门</h3>
<form action="${ctx}/sysuser/updateCurrentDeptByUserId" method="post" data-json>
	单位 <select name="orgId" id="org"></select> 部门 <select name="deptId" id="dept"></select> <button type="submit">切换</button>
</form>
<pre id="out"></pre>
<script>
var uid, org = document.getElementById('org'), dept = document.getElementById('dept');
function fill(select, list, value) {
	select.innerHTML = '';
	list.forEach(function (o) { select.add(new Option(o.name, o.id, false, o.id == value)); });
}
platformCall('${ctx}/sysuser/getOrgListByUserId', 'GET').then(function (a) {
	uid = a.uid;
	fill(org, a.orglist, a.currentOrgId);
	fill(dept, a.deptlist, a.selectDeptId);
});
org.onchange = function () {
	platformCall('${ctx}/sysuser/getDeptListByOrgUser/' + uid + '/' + org.value, 'GET').then(function (a) { fill(dept, a.list, a.id); });
};
</script>
</body>
</html>
