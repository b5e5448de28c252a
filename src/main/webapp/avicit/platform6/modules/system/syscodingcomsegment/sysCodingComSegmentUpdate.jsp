<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>修改编码段</title>
</head>
<body>
<h3>修改编码段</h3>
<form action="${ctx}/sysCodingComSegmentController/updateComSegment" method="post" data-json>
	<textarea name="comSegment" rows="3" cols="80">{"id":"<c:out value='${comSegment.id}'/>","segmentName":"<c:out value='${comSegment.segmentName}'/>","segmentLength":"${comSegment.segmentLength}","sysApplicationId":"<c:out value='${comSegment.sysApplicationId}'/>"}</textarea>
	<button type="submit">保存</button>
</form>
<pre id="out"></pre>
</body>
</html>
