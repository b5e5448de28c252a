<%@ include file="selector.jspf" %>
