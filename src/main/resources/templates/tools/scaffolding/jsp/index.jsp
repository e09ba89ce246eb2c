<html>
<head><title>${className}</title></head>
<body>
<h1>${className}</h1>
<table>
<tr><% domainClass.gormPersistentEntity.persistentProperties.each { p -> %><th>${p.name}</th><% } %></tr>
<tr><% domainClass.gormPersistentEntity.persistentProperties.each { p -> %><td>\${${propertyName}.${p.name}}</td><% } %></tr>
</table>
</body>
</html>
