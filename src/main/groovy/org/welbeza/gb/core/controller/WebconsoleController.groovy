/*
 * Serves a development-only web console that lists the application's domain classes and generates
 * scaffolding source files for a chosen one. index writes an HTML page whose table pages through
 * json and posts the selected row's class name to generate or generateHtml. Each generate action
 * resolves the class through GbSpringUtils, builds a template binding from its package, id type
 * and Title annotations, and renders SimpleTemplateEngine templates from the scaffolding directory
 * into files under the path getProjectPath works out. Each generate action returns a map with
 * result and message, and refuses to run unless spring.profiles.active is development.
 */
package org.welbeza.gb.core.controller

import java.lang.annotation.Annotation
import java.lang.reflect.Field
import java.sql.Blob
import java.sql.Clob

import groovy.text.SimpleTemplateEngine

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.springframework.context.annotation.Profile
import org.springframework.stereotype.Controller
import org.springframework.ui.Model
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.ResponseBody
import org.welbeza.gb.core.GbSpringUtils
import org.welbeza.gb.core.PageParams
import org.welbeza.gb.core.annotation.Title

@Controller
@RequestMapping('webconsole')
class WebconsoleController {


	/**
	 * Passed unchanged to every template binding under the key toolVersion.
	 */
	static String toolVersion="GB-1.0.0"

    /**
     * The page is written straight to the response writer instead of being returned. Outside the
     * development profile only the default notice text is written.
     */
    @RequestMapping('index')
    String index(HttpServletRequest request, HttpServletResponse response,Model model) {
		String str="此功能只支持spring.profiles.active=development的环境,请修改application.yml文件以启用此功能"
		// The console page replaces the notice only when the configured active profile equals
		// "development" exactly.
		if(GbSpringUtils.getConfiginfo("spring.profiles.active").equals("development")){
			// In this GString the jQuery dollar signs are escaped so Groovy leaves them alone,
			// while ${request.contextPath} is interpolated to point the table at the json action.
			// webconsoleQueryParams copies limit into max so the request binds to PageParams.max.
			// operationFormatter shows no buttons for rows flagged system. The relative post URLs
			// resolve against the page's own /webconsole/ path.
			str="""
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title >webconsole</title>
    <script  src="https://cdn.bootcss.com/jquery/1.12.4/jquery.min.js" ></script>
    <script src="https://cdn.bootcss.com/twitter-bootstrap/3.3.7/js/bootstrap.min.js"></script>
    <script src="https://cdn.bootcss.com/bootstrap-table/1.11.0/bootstrap-table.min.js"></script>
    <script src="https://cdn.bootcss.com/bootstrap-table/1.11.0/locale/bootstrap-table-zh-CN.js"></script>
    <link rel="stylesheet" href="https://cdn.bootcss.com/twitter-bootstrap/3.3.7/css/bootstrap.css">
    <link rel="stylesheet" href="https://cdn.bootcss.com/bootstrap-table/1.11.0/bootstrap-table.min.css">
    <script >
        \$(function(){
            \$("#domainTable").bootstrapTable({});
        });
        function webconsoleQueryParams(params) {
            params.max=params.limit;
            return params;
        }
        function operationFormatter(value, row,index){
            if(row.system){
                return '';
            }else{
                var str='<button class="btn btn-default margin" data-switch="box-edit" onclick="generate('+row.hasCode+',\\''+row.id+'\\')"  type="button"><span class="glyphicon glyphicon-edit"></span> &nbsp;生成Controller及Service</button></a>';
                str+='<button class="btn btn-default margin" data-switch="box-edit" onclick="generateTest('+row.hasCode+',\\''+row.id+'\\')"  type="button"><span class="glyphicon glyphicon-edit"></span> &nbsp;生成测试代码</button></a>';
                str+='<button class="btn btn-default margin" data-switch="box-edit" onclick="generateHtml('+row.hasCode+',\\''+row.id+'\\')"  type="button"><span class="glyphicon glyphicon-edit"></span> &nbsp;生成Html或vue页面</button></a>';
                return str;
            }
        }
        function generateTest(hasCode,id){
            if(hasCode){
                if(!confirm('操作将覆盖现有代码，您确认这么操作么?')) {
                    return false;
                }
            }
            \$.post("generate",{id:id,type:'test'}, function (data, textStatus) {
                if(data.result){
                    alert(data.message);
                    \$('#domainTable').bootstrapTable('refresh',[]);
                }else{
                    alert(data.message);
                }
            }, "json");

        }
        function generate(hasCode,id){
            if(hasCode){
                if(!confirm('操作将覆盖现有代码，您确认这么操作么?')) {
                    return false;
                }
            }
            \$.post("generate",{id:id}, function (data, textStatus) {
                if(data.result){
                    alert(data.message);
                    \$('#domainTable').bootstrapTable('refresh',[]);
                }else{
                    alert(data.message);
                }
            }, "json");

        }
        function generateHtml(hasCode,id){
            \$.post("generateHtml",{id:id}, function (data, textStatus) {
                if(data.result){
                    alert(data.message);
                    \$('#domainTable').bootstrapTable('refresh',[]);
                }else{
                    alert(data.message);
                }
            }, "json");

        }
        function generateJsp(hasCode,id){
            \$.post("generateJsp",{id:id}, function (data, textStatus) {
                if(data.result){
                    alert(data.message);
                    \$('#domainTable').bootstrapTable('refresh',[]);
                }else{
                    alert(data.message);
                }
            }, "json");

        }
    </script>

</head>
<body >

<div class="panel">
    <div class="panel-heading">
        <h3 class="panel-title">
            <div class="page-title">
                <h2><span class="fa fa-arrow-circle-o-left"></span>domain类列表</h2>
            </div>
        </h3>

    </div>
    <div class="panel-body">
        <!-- START FLOATED TITLES -->
        <div class="panel panel-default">
            <div class="panel-body">
                <div class="row box animated active" >

                    <table id="domainTable"  data-cache="false" data-toggle="table"
                           data-url="${request.contextPath}/webconsole/json" data-query-params="webconsoleQueryParams"
                           data-show-refresh="true" data-show-toggle="true" data-show-columns="true" data-search="true"
                           data-side-pagination="server"  data-checkbox="true" data-pagination="true"
                           data-select-item-name="checkIds" data-sort-name="id" data-sort-order="desc" >
                        <thead>
                        <th data-field="package" data-align="center" >package</th>
                        <th data-field="name" data-align="center" >name</th>
                        <th data-field="hasCode" data-align="center" >hasCode</th>
                        <th data-field="id" data-formatter="operationFormatter" >Operation</th>
                        </thead>
                    </table>
                </div>
            </div>
        </div>
        <!-- END FLOATED TITLES -->
    </div>

</div>
</body>
</html>
        """
		}
		// The header is set before anything is written, so the UTF-8 charset applies to the
		// Chinese text in the body.
		response.setHeader("Content-type","text/html;charset=UTF-8")
		response.writer.println(str)
    }

    /**
     * Answers the server-side paging request with total and rows, the shape the bootstrap table
     * reads. Domains are ordered by package name before paging.
     */
    @RequestMapping('json')
    @ResponseBody
    Map json(PageParams pageParams ,HttpServletRequest request){
		Map map=[:]
		List domains=GbSpringUtils.domains.sort{
			it.getPackage().name
		}
		// total is taken before the search filter, so it counts every domain class, not only the
		// matches.
		map.total=domains.size()
		// The search term is matched as a substring of the fully qualified class name and is
		// case-sensitive.
		if(request.getParameter('search')){
			domains=domains.findAll {
				it.name.contains(request.getParameter('search'))
			}
		}
		// end is the last index of the requested page; for example offset 10 and max 10 give 19.
		// If that index is past the end of the list (say 15 domains), end becomes -1, so the range
		// 10..-1 takes everything from index 10 to the last element.
		int end=(pageParams.offset+pageParams.max-1)
		if(end>=domains.size()){
			end=-1
		}
		// A page that starts past the last match, as with no matches at all, is empty.
		domains=pageParams.offset<domains.size() ? domains[pageParams.offset..end] : []
		List list=[]
		domains.each {
			Map one=[:]
			// The fully qualified name is the id the page posts back, and generate passes it to
			// GbSpringUtils.getDomain.
			one.id=it.name
			one.package=it.getPackage().name
			one.name=it.simpleName
			one.hasCode=hasCode(it)
			// These simple names are marked system, which makes the page render no generate
			// buttons for them.
			if(["BaseUser","BaseRole","BaseUserBaseRole","Requestmap","SystemLoginRecord"].contains(it.simpleName)){
				one.system=true
			}
			list<<one
		}
		map.rows=list
		return map
	}

    /**
     * The type parameter chooses what is rendered: "test" renders the Tests and Spec templates,
     * anything else falls back to "class", which renders controller, service and other source
     * templates.
     */
    @Profile("development")
    @RequestMapping('generate')
    @ResponseBody
    Map generate(PageParams pageParams ,HttpServletRequest request){
		String type=request.getParameter("type")
		if(!type){
			type="class"
		}
		String str="此功能只支持spring.profiles.active=development的环境,请修改application.yml文件以启用此功能"
		def map=[:]
		if(!GbSpringUtils.getConfiginfo("spring.profiles.active").equals("development")){
			map.result=false
			map.message=str
			return map
		}
		Class aClass=GbSpringUtils.getDomain(request.getParameter('id'))
		if(aClass){
			// Source and test roots mirror each other, so controller tests land in the test tree
			// at the same package path as the controller.
			String path="${projectPath}${File.separator}src${File.separator}main${File.separator}groovy${File.separator}"
			String testpath="${projectPath}${File.separator}src${File.separator}test${File.separator}groovy${File.separator}"
			List packages=aClass.getPackage().name.tokenize(".")
			String rootPackageName=""
			String packageName=""
			// The "domain" segment is swapped for "controller" and the segments before it become
			// the root package. For com.foo.domain.bar this gives packageName
			// com.foo.controller.bar, rootPackageName com.foo and a path ending in
			// com/foo/controller/bar/. Without a "domain" segment, rootPackageName stays empty and
			// the package is copied unchanged.
			packages.each {
				if(it=="domain"){
					rootPackageName=packageName
					path+="controller${File.separator}"
					testpath+="controller${File.separator}"
					packageName+="controller${File.separator}"
				}else{
					path+="${it}${File.separator}"
					testpath+="${it}${File.separator}"
					packageName+="${it}${File.separator}"
				}
			}
			packageName=packageName.tokenize(File.separator).join(".")
			rootPackageName=rootPackageName.tokenize(File.separator).join(".")
			Map constrainedProperties=GbSpringUtils.getDomainConstraintsMap(aClass)
			String className=aClass.simpleName
			// Lower-cases only the first letter, so BookItem becomes bookItem; this value names
			// i18n keys and view folders.
			String propertyName=className[0].toLowerCase()+className[1..-1]
			String idType="long"
			// idType is "String" only when the persistent property named id is declared as String;
			// any other id type, or no such property, leaves "long".
			if(aClass.gormPersistentEntity.persistentProperties.find{it.name.equals("id")}?.type==String){
				idType="String"
			}

			SimpleTemplateEngine engine = new SimpleTemplateEngine()
			Map binding = new HashMap()

			binding.put("packageName", packageName)
			binding.put("rootPackageName", rootPackageName)
			binding.put("className", className)
			binding.put("idType", idType)
			binding.put("domainClass", aClass)
			binding.put("propertyName", propertyName)
			binding.put("constrainedProperties", constrainedProperties)
			binding.put("toolVersion", toolVersion)

			Annotation annotation=aClass.getAnnotation(Title)
			// The English label is chosen from Title.value(), then Title.en(), then the simple
			// class name; the Chinese label from Title.zh_CN() or else the simple name.
			String classEn=annotation?.value()?:annotation?.en()
			classEn=classEn?:aClass.simpleName

			binding.put("classEnAnnotation", classEn)

			String classZh=aClass.getAnnotation(Title)?.zh_CN()?:aClass.simpleName

			binding.put("classZhAnnotation", classZh)

			Map propertiesEnAnnotation=[:]
			Map propertiesZhAnnotation=[:]

			// Properties whose backing field fetchDeepField cannot find get no entry in either
			// label map.
			aClass.gormPersistentEntity.persistentProperties.each {pp->
				def field=fetchDeepField(aClass,pp.name)
				if(field){
					Annotation fieldAnnotation=field.getAnnotation(Title)
					String fieldEn=fieldAnnotation?.value()?:fieldAnnotation?.en()
					fieldEn=fieldEn?:pp.name

					String fieldZh=fieldAnnotation?.zh_CN()?:pp.name
					propertiesEnAnnotation[pp.name]=fieldEn
					propertiesZhAnnotation[pp.name]=fieldZh
				}
			}
			binding.put("propertiesEnAnnotation", propertiesEnAnnotation)
			binding.put("propertiesZhAnnotation", propertiesZhAnnotation)

			File templateFile=new File("${projectPath}/src/main/resources/templates/tools/scaffolding")
			List finishTemplates=[]

			// Swaps the controller segment for service, so com.foo.controller becomes
			// com.foo.service.
			String servicePackageName=packageName.tokenize('.').collect{
				if(it.toString()=='controller'){
					"service"
				}else{
					return it
				}
			}.join(".")
			binding.put("servicePackageName", servicePackageName)
			// Each Controller template becomes the class name plus the template name without
			// .groovypage, so Controller.groovypage for Book yields BookController.groovy. The new
			// controller is registered with GbSpringUtils so hasCode reports it on the next table
			// refresh.
			templateFile.listFiles().each{ file->
				if("class"==type){
					if(file.isFile()&&file.name.endsWith("Controller.groovypage")){
						String generateName=aClass.simpleName+file.name.replace(".groovypage",".groovy")
						File generateFile=new File("${path}${generateName}")
						generateFile.parentFile.mkdirs()
						generateFile.text = engine.createTemplate(file.getText('utf-8')).make(binding).toString()
						GbSpringUtils.addController(packageName+"."+generateName.replace('.groovy',''))
						finishTemplates<<file.name
					}
					if(file.isFile()&&file.name.endsWith("Service.groovypage")){
						String generateName=aClass.simpleName+file.name.replace(".groovypage",".groovy")
						// The service file goes into the same folder tree as the controller, with
						// the controller segment replaced by service.
						List folders=new File(path).path.tokenize(File.separator).collect{
							if(it.toString()=='controller'){
								"service"
							}else{
								return it
							}
						}
						File serviceFile=new File(folders.join(File.separator)+File.separator+generateName)
						serviceFile.parentFile.mkdirs()
						// The binding is shared, so every template rendered after this point in
						// the same request sees the service package as packageName.
						binding.put("packageName", servicePackageName)
						serviceFile.text = engine.createTemplate(file.getText('utf-8')).make(binding).toString()

						GbSpringUtils.addService(servicePackageName+"."+generateName.replace('.groovy',''))
						finishTemplates<<file.name
					}
				}
				if("test"==type){
					if(file.isFile()&&(file.name.endsWith("Tests.groovypage")||file.name.endsWith("Spec.groovypage"))){
						String generateName=aClass.simpleName+file.name.replace(".groovypage",".groovy")
						File generateFile=null
						// testpath is reassigned here, so any test template handled after a
						// service test in the same request is also written under the service
						// folder.
						if(file.name.contains("ServiceTests.")||file.name.contains("ServiceSpec.")){
							binding.put("packageName", servicePackageName)
							List folders=new File(testpath).path.tokenize(File.separator).collect{
								if(it.toString()=='controller'){
									"service"
								}else{
									return it
								}
							}
							testpath=folders.join(File.separator)+File.separator
							generateFile=new File(testpath+generateName)
						}else{
							generateFile=new File(testpath+generateName)
						}
						generateFile.parentFile.mkdirs()
						generateFile.text = engine.createTemplate(file.getText('utf-8')).make(binding).toString()
						finishTemplates<<file.name
					}
				}
			}
			// A second pass renders every remaining .groovypage template not already covered by
			// the test, spec, controller or service suffixes, using the same class-name prefix.
			// These files go into path without creating folders; the folder exists only if an
			// earlier template in this request created it.
			templateFile.listFiles().each { it->
				if("class"==type){
					if(it.isFile()&&!finishTemplates.contains(it.name)&&it.name.endsWith(".groovypage")&&!it.name.endsWith("Tests.groovypage")&&!it.name.endsWith("Spec.groovypage")&&!it.name.endsWith("Controller.groovypage")&&!it.name.endsWith("Service.groovypage")){
						File newFile=new File("${path}${aClass.simpleName}${it.name.replace('.groovypage','.groovy')}")
						newFile.text = engine.createTemplate(it.getText('utf-8')).make(binding).toString()
					}
				}
			}
			// The label keys are appended on every successful call, whatever the type, so repeated
			// generation adds the same keys again.
			File i18nFile=new File("${projectPath}/src/main/resources/i18n/messages.properties")
			File i18nEnFile=new File("${projectPath}/src/main/resources/i18n/messages_en.properties")
			File i18nZhFile=new File("${projectPath}/src/main/resources/i18n/messages_zh_CN.properties")

			i18nFile.append("\n\r")
			i18nFile.append("${propertyName}.label=${classEn}\n")

			i18nEnFile.append("\n\r")
			i18nEnFile.append("${propertyName}.label=${classEn}\n")

			i18nZhFile.append("\n\r")
			i18nZhFile.append("${propertyName}.label=${classZh}\n")

			// Bookkeeping properties are skipped; others produce keys such as book.title.label.
			List excludedProps=['id', 'version','dateCreated','lastUpdated']
			aClass.gormPersistentEntity.persistentProperties.each {pp->
				if(!excludedProps.contains(pp.name)) {
					def field=fetchDeepField(aClass,pp.name)
					if(field){
						Annotation fieldAnnotation=field.getAnnotation(Title)
						String fieldEn=fieldAnnotation?.value()?:fieldAnnotation?.en()
						fieldEn=fieldEn?:pp.name

						String fieldZh=fieldAnnotation?.zh_CN()?:pp.name
						println("")
						i18nFile.append("${propertyName}.${pp.name}.label=${fieldEn}\n")
						i18nEnFile.append("${propertyName}.${pp.name}.label=${fieldEn}\n")
						i18nZhFile.append("${propertyName}.${pp.name}.label=${fieldZh}\n")
					}
				}
			}

			map.result=true
			map.message='生成成功'
		}else{
			map.result=false
			map.message='生成失败'
		}
		return map
	}

    /**
     * Builds the same binding as generate, without servicePackageName, and renders view templates
     * instead of source.
     */
    @Profile("development")
    @RequestMapping('generateHtml')
    @ResponseBody
    Map generateHtml(PageParams pageParams ,HttpServletRequest request,Model model){
		String str="此功能只支持spring.profiles.active=development的环境,请修改application.yml文件以启用此功能"
		def map=[:]
		if(!GbSpringUtils.getConfiginfo("spring.profiles.active").equals("development")){
			map.result=false
			map.message=str
			return map
		}
		Class aClass=GbSpringUtils.getDomain(request.getParameter('id'))
		if(aClass){
			String path="${projectPath}${File.separator}src${File.separator}main${File.separator}groovy${File.separator}"
			List packages=aClass.getPackage().name.tokenize(".")
			String rootPackageName=""
			String packageName=""
			packages.each {
				if(it=="domain"){
					path+="controller${File.separator}"
					rootPackageName=packageName
					packageName+="controller${File.separator}"
				}else{
					path+="${it}${File.separator}"
					packageName+="${it}${File.separator}"
				}
			}
			packageName=packageName.tokenize(File.separator).join(".")
			rootPackageName=rootPackageName.tokenize(File.separator).join(".")
			Map constrainedProperties=GbSpringUtils.getDomainConstraintsMap(aClass)
			String className=aClass.simpleName
			String propertyName=className[0].toLowerCase()+className[1..-1]
			String idType="long"
			if(aClass.gormPersistentEntity.persistentProperties.find{it.name.equals("id")}?.type==String){
				idType="String"
			}

			SimpleTemplateEngine engine = new SimpleTemplateEngine()
			Map binding = new HashMap()

			binding.put("packageName", packageName)
			binding.put("rootPackageName", rootPackageName)
			binding.put("className", className)
			binding.put("idType", idType)
			binding.put("domainClass", aClass)
			binding.put("propertyName", propertyName)
			binding.put("constrainedProperties", constrainedProperties)
			binding.put("toolVersion", toolVersion)

			Annotation annotation=aClass.getAnnotation(Title)
			String classEn=annotation?.value()?:annotation?.en()
			classEn=classEn?:aClass.simpleName

			binding.put("classEnAnnotation", classEn)

			String classZh=aClass.getAnnotation(Title)?.zh_CN()?:aClass.simpleName

			binding.put("classZhAnnotation", classZh)

			Map propertiesEnAnnotation=[:]
			Map propertiesZhAnnotation=[:]

			aClass.gormPersistentEntity.persistentProperties.each {pp->
				def field=fetchDeepField(aClass,pp.name)
				if(field){
					Annotation fieldAnnotation=field.getAnnotation(Title)
					String fieldEn=fieldAnnotation?.value()?:fieldAnnotation?.en()
					fieldEn=fieldEn?:pp.name

					String fieldZh=fieldAnnotation?.zh_CN()?:pp.name
					propertiesEnAnnotation[pp.name]=fieldEn
					propertiesZhAnnotation[pp.name]=fieldZh
				}
			}
			binding.put("propertiesEnAnnotation", propertiesEnAnnotation)
			binding.put("propertiesZhAnnotation", propertiesZhAnnotation)

			File templateFile=new File("${projectPath}/src/main/resources/templates/tools/scaffolding")
			templateFile.listFiles().each {
				// Template names ending in .html or .vue, in any letter case, are rendered into
				// templates/thymeleaf3/<propertyName>/ under their own file names, overwriting
				// existing files.
				if(it?.name?.toLowerCase()?.endsWith(".html")||it?.name?.toLowerCase()?.endsWith(".vue")){
					File newFile=new File("${projectPath}/src/main/resources/templates/thymeleaf3/${propertyName}/${it.name}")
					newFile.parentFile.mkdirs()
					newFile.text = engine.createTemplate(it.text).make(binding).toString()
				}
			}
			map.result=true
			map.message='生成成功'
		}else{
			map.result=false
			map.message='生成失败'
		}
		return map
	}

    /**
     * Renders the .jsp templates from the scaffolding jsp folder into WEB-INF/jsp/<propertyName>/.
     * Its binding has no rootPackageName, servicePackageName or Title labels, so the templates may
     * use only the keys set here.
     */
    @Profile("development")
    @RequestMapping('generateJsp')
    @ResponseBody
    Map generateJsp(PageParams pageParams ,HttpServletRequest request,Model model){
		String str="此功能只支持spring.profiles.active=development的环境,请修改application.yml文件以启用此功能"
		def map=[:]
		if(!GbSpringUtils.getConfiginfo("spring.profiles.active").equals("development")){
			map.result=false
			map.message=str
			return map
		}
		Class aClass=GbSpringUtils.getDomain(request.getParameter('id'))
		if(aClass){
			String path="${projectPath}${File.separator}src${File.separator}main${File.separator}groovy${File.separator}"
			List packages=aClass.getPackage().name.tokenize(".")
			String packageName=""
			packages.each {
				if(it=="domain"){
					path+="controller${File.separator}"
					packageName+="controller${File.separator}"
				}else{
					path+="${it}${File.separator}"
					packageName+="${it}${File.separator}"
				}
			}
			packageName=packageName.tokenize(File.separator).join(".")
			Map constrainedProperties=GbSpringUtils.getDomainConstraintsMap(aClass)
			String className=aClass.simpleName
			String propertyName=className[0].toLowerCase()+className[1..-1]
			String idType="long"
			if(aClass.gormPersistentEntity.persistentProperties.find{it.name.equals("id")}?.type==String){
				idType="String"
			}

			SimpleTemplateEngine engine = new SimpleTemplateEngine()
			Map binding = new HashMap()

			binding.put("packageName", packageName)
			binding.put("className", className)
			binding.put("idType", idType)
			binding.put("domainClass", aClass)
			binding.put("propertyName", propertyName)
			binding.put("constrainedProperties", constrainedProperties)
			binding.put("toolVersion", toolVersion)

			File templateFile=new File("${projectPath}/src/main/resources/templates/tools/scaffolding/jsp")
			templateFile.listFiles().each {
				if(it.name.endsWith(".jsp")){
					File newFile=new File("${projectPath}/src/main/webapp/WEB-INF/jsp/${propertyName}/${it.name}")
					newFile.parentFile.mkdirs()
					newFile.text = engine.createTemplate(it.text).make(binding).toString()
				}
			}
			map.result=true
			map.message='生成成功'
		}else{
			map.result=false
			map.message='生成失败'
		}
		return map
	}

	/**
	 * Compares only simple names, so a Book domain counts as having code when any registered
	 * controller, in any package, is named BookController.
	 */
	private boolean hasCode(Class aClass){
		return GbSpringUtils.controllerNames.collect {
			it.tokenize(".")[-1]
		}.contains(aClass.simpleName+"Controller")
	}

	/**
	 * Works out the project root that every generated file is written under. Starting from
	 * user.dir, it swaps in the bundled example project when run from the gb-framework directory.
	 * Otherwise it locates the controller template on the classpath and walks up to the file
	 * system root; each folder named build, in any letter case, sets the result to its parent, so
	 * the outermost build folder wins. For /p/app/build/resources/main/... this gives /p/app. When
	 * the template is not found, user.dir is kept.
	 */
	private String getProjectPath(){
    	String path=System.getProperty("user.dir")
		if(path.endsWith("gb-framework")){
			return path+File.separator+"examples"+File.separator+"gradleProject"
		}else{
			URL templateFileResource=ClassLoader.getResource("/templates/tools/scaffolding/Controller.groovypage")
			if(templateFileResource){
				File file=new File(templateFileResource.toURI())
				while(file?.parentFile){
					file=file.parentFile
					if(file.name.toLowerCase()=='build'){
						path= file.parentFile.path
					}
				}
			}
		}
		return path
	}

	/**
	 * Looks for the field backing a persistent property in the class, then its superclass, then
	 * recursively up the hierarchy, returning null once no superclass is left. The name version
	 * and fields of type byte[], Clob or Blob never match, so those properties get no labels.
	 */
	private Field fetchDeepField(Class pclass,String pvname){
		Field field=pclass.declaredFields.find {
			it.name==pvname&&pvname!="version"&&![byte[],Clob,Blob].contains(it.type)
		}
		if(field){
			return field
		}
		if(pclass.superclass){
			List fields = pclass.superclass.declaredFields
			field=fields.find {
				it.name==pvname&&pvname!="version"&&![byte[],Clob,Blob].contains(it.type)
			}
			if(field){
				return field
			}else{
				return fetchDeepField(pclass.superclass,pvname)
			}
		}else{
			return null
		}
	}
}
