<!DOCTYPE html>
<html>
<head>
<%@ include file="/avicit/platform6/modules/system/sysaccesscontrol/access.jspf" %>
<c:set var="grantee" value="ROLE"/><c:set var="title" value="角色"/>
<%@ include file="add.jspf" %>
<div data-src="${ca}/getSysRole?type=role&rows=100"></div>
<form action="${ca}/getSysRole" method="post" data-json>
	<input type="hidden" name="type" value="role"> 关键字 <input name="roleQueryKey"> <button>查找</button>
</form>
<pre id="out"></pre>
</body>
</html>
