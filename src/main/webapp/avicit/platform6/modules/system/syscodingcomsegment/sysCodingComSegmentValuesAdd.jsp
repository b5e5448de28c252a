<!DOCTYPE html>
<html>
<head>
<%@ include file="/static/head.jspf" %>
<title>新增段值</title>
</head>
<body>
<h3>新增段值：<c:out value="${segment.segmentName}"/>（长度 ${segment.segmentLength}）</h3>
<form action="${ctx}/sysCodingComSegmentController/addSegmentValue" method="post" data-json>
	<textarea name="dataValue" rows="3" cols="80">{"segmentId":"<c:out value='${segment.id}'/>","segmentValue":"","segmentValueName":""}</textarea>
	<button type="submit">保存</button>
</form>
<pre id="out"></pre>
</body>
</html>
