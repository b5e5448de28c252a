<!DOCTYPE html>
<html>
<head>
<%@ include file="/avicit/platform6/modules/system/sysaccesscontrol/access.jspf" %>
<c:set var="grantee" value="GROUP"/><c:set var="title" value="群组"/>
<%@ include file="add.jspf" %>
<div data-src="${ca}/getSysGroup?type=group&rows=100"></div>
<form action="${ca}/getSysGroup" method="post" data-json>
	<input type="hidden" name="type" value="group"> 关键字 <input name="queryKeyWord"> <button>查找</button>
</form>
<pre id="out"></pre>
</body>
</html>
