<%@ tag pageEncoding="UTF-8" body-content="empty" trimDirectiveWhitespaces="true" description="A dropdown of lookup codes (data-key = name) with the value chosen." %>
<%@ attribute name="name" required="true" %>
<%@ attribute name="items" required="true" type="java.util.Collection" %>
<%@ attribute name="value" type="java.lang.Object" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<select data-key="${name}"><c:forEach var="o" items="${items}"><option value="${o.lookupCode}"${o.lookupCode == value ? ' selected' : ''}><c:out value="${o.lookupName}"/></option></c:forEach></select>
