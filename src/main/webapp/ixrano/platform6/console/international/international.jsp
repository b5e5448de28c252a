<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><c:set var="list" value="listH5"/><%@ include file="/avicit/platform6/modules/system/sysinternational/sysinternationalManage.jsp" %>
