/*
 * Captures the Spring application context, environment, message source and resource loader into
 * static fields the first time Spring injects them, so static helpers can look up beans,
 * configuration values, i18n messages and resources without injection. It also keeps lazy static
 * caches: GORM domain classes and their constraints gathered from every Datastore bean, and
 * controller and service class names found by scanning the ComponentScan base packages of
 * SpringBootApplication beans. The getters fill an empty cache on first use. The remaining helpers
 * reload, flatten and fill domain objects and publish events through the captured context.
 */
package org.welbeza.gb.core

import org.springframework.beans.BeansException
import org.springframework.beans.factory.config.BeanDefinition
import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.autoconfigure.web.format.WebConversionService
import org.springframework.context.ApplicationContext
import org.springframework.context.ApplicationContextAware
import org.springframework.context.ApplicationListener
import org.springframework.context.ConfigurableApplicationContext
import org.springframework.context.EnvironmentAware
import org.springframework.context.MessageSource
import org.springframework.context.MessageSourceAware
import org.springframework.context.ResourceLoaderAware
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider
import org.springframework.context.annotation.ComponentScan
import org.springframework.context.i18n.LocaleContextHolder
import org.springframework.core.annotation.Order
import org.springframework.core.convert.TypeDescriptor
import org.springframework.core.env.Environment
import org.springframework.core.io.Resource
import org.springframework.core.io.ResourceLoader
import org.springframework.core.type.filter.AnnotationTypeFilter
import org.springframework.stereotype.Component
import org.springframework.stereotype.Controller
import org.welbeza.gb.core.annotation.GbController
import org.welbeza.gb.core.annotation.GbRestController
import org.welbeza.gb.core.annotation.GbService
import org.welbeza.gb.core.event.AppEvent
import org.grails.datastore.mapping.core.Datastore
import org.grails.datastore.mapping.model.MappingContext
import org.grails.datastore.mapping.model.PersistentProperty
import org.grails.datastore.mapping.model.types.OneToMany
import org.hibernate.proxy.HibernateProxy
import java.lang.reflect.Field
import grails.gorm.validation.PersistentEntityValidator
import org.springframework.stereotype.Service
import org.springframework.util.ClassUtils

//注册为spring Bean管理, 这样可以调用其中方法.
@Order(49)
@Component
class GbSpringUtils implements ApplicationContextAware, EnvironmentAware, MessageSourceAware, ResourceLoaderAware {
	//结构化错误信息
	final public static String SPRING_BOOT_ERROR_INFO_MAP = 'SPRING_BOOT_ERROR_INFO_MAP'
	//用于存储结构化后的请求 json 的相关内容
	final public static String GB_REQUEST_JSON_MAP = "GB_REQUEST_JSON_MAP"
	//请求json对应的Map数组结果
	final public static String GB_REQUEST_JSON_LIST = "GB_REQUEST_JSON_LIST"
	//请求json对应的Map对象结果
	final public static String GB_REQUEST_JSON_OBJECT = "GB_REQUEST_JSON_OBJECT"
	//解析请求json时发生的errors
	final public static String GB_REQUEST_JSON_ERROR_INFO = "GB_REQUEST_JSON_ERROR_INFO"

	/**
	 * These statics are shared by every instance and every static call, and stay null until Spring
	 * calls the setters or init4UnitTest runs; every helper below dereferences them.
	 */
	private static ApplicationContext applicationContext
	private static Environment environment
	private static MessageSource messageSource
	private static ResourceLoader resourceLoader
	//保存所有domain的数组
	private static List domains = []
	//保存所有domain的约束信息
	private static Map domainsConstraints = [:]
	//包含所有 controllerName 的数组
	private static List controllerNameList = []
	//包含所有 serviceName 的数组
	private static List serviceNameList = []

	//单元测试时直接设置静态引用
	public static void init4UnitTest(ApplicationContext applicationContext, Environment environment, MessageSource messageSource, ResourceLoader resourceLoader) {
		// Unlike the Spring setters, this overwrites unconditionally, so a test can replace values
		// that are already set.
		GbSpringUtils.applicationContext = applicationContext
		GbSpringUtils.environment = environment
		GbSpringUtils.messageSource = messageSource
		GbSpringUtils.resourceLoader = resourceLoader
	}

	@Override
	void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// First write wins: once a context is stored, a later injection from another context is
		// ignored, and the same holds for the three setters below.
		if(GbSpringUtils.applicationContext == null){
			GbSpringUtils.applicationContext = applicationContext
		}
	}

	@Override
	void setEnvironment(Environment environment) throws BeansException {
		if(GbSpringUtils.environment == null){
			GbSpringUtils.environment = environment
		}
	}

	public static Environment getEnvironment(){
		return environment
	}

	@Override
	void setMessageSource(MessageSource messageSource) throws BeansException {
		if(GbSpringUtils.messageSource == null){
			GbSpringUtils.messageSource = messageSource
		}
	}

	@Override
	void setResourceLoader(ResourceLoader resourceLoader) throws BeansException {
		if(GbSpringUtils.resourceLoader == null){
			GbSpringUtils.resourceLoader = resourceLoader
		}
	}

	/**
	 * 获取applicationContext
	 *
	 * @return
	 */
	public static ApplicationContext getApplicationContext() {
		// May return null before injection; publishEvent and addApplicationListener check for
		// that, while the getBean helpers call through it directly.
		return applicationContext
	}

	/**
	 * SpringConfig对象获取
	 * 获取存储配置中的值
	 *
	 * @param key 配置KEY
	 * @return
	 */
	public static String getConfiginfo(String key) {
		// Environment.getProperty returns null when the key is absent.
		return environment.getProperty(key)
	}


	/**
	 * 国际化读取
	 *
	 * @param code 编码
	 * @param arguments 参数(若有)
	 * @param defaultMessage 若无国际化值,返回的默认值
	 * @param locale 地区设定(默认使用local线程变量)
	 * @return 国际化读取值
	 */
	public static String getI18nMessage(String code, List arguments = [], String defaultMessage = "", Locale locale = LocaleContextHolder.getLocale()) {
		// The Groovy default arguments become overloads, and the locale default is read from the
		// current thread on each call; for example, getI18nMessage('a.b') passes an empty argument
		// array and falls back to an empty string.
		return messageSource.getMessage(code, arguments.toArray(), defaultMessage, locale)
	}

	/**
	 *
	 * @param resource  classpath:SKSKS.txt
	 * @return
	 */
	static Resource getResource(String resource){
		// Accepts locations with resource-loader prefixes such as classpath:.
		return resourceLoader.getResource(resource)
	}

	/**
	* 获取 springBean
	*
	* @param name
	* @return
	*/
	static Object getBean(String name) {
		getApplicationContext().getBean(name)
	}

	/**
	 * 获取 spring bean
	 *
	 * @param clazz
	 * @return
	 */
	static <T> T getBean(Class<T> clazz) {
		getApplicationContext().getBean(clazz)
	}

	/**
	 * 获取 spring bean
	 *
	 * @param name
	 * @param clazz
	 * @return
	 */
	static <T> T getBean(String name, Class<T> clazz) {
		getApplicationContext().getBean(name, clazz)
	}

	/**
	 * 获取 所有 domains
	 *
	 * @return
	 */
	static List getDomains() {
		// An empty cache triggers a rescan, so an application with no persistent entities rescans
		// on every call.
		if (domains.size() == 0) {
			reCollectDomains()
		}
		return domains
	}

	/**
	 * 获取 所有拥有controller的 domain name
	 *
	 * @return
	 */
	static List getHasControllerDomainNames() {
		// Reads the raw list without triggering a scan and keeps only the simple class name; for
		// example, 'com.x.BookController' matches the domain Book, which is returned as 'book'.
		List names = controllerNameList.collect { it.tokenize('.')[-1] }
		return getDomains().findAll {
			names.contains(it.simpleName + 'Controller')
		}.collect { it.simpleName[0].toLowerCase() + it.simpleName[1..-1] }
	}

	/**
	 * 获取所有 controller 的 name
	 *
	 * @return
	 */
	static List getControllerNames() {
		//当controllerList为0时,tryReset一次, 如果还是0 则确实没有注册的 controller.
		if (controllerNameList.size() == 0) {
			// The scan appends to both the controller and the service lists.
			collectComponent()
		}
		// Groovy's List.unique() removes duplicates in place, so the stored list is deduplicated
		// as well as the returned one.
		controllerNameList.unique()
	}

	/**
	 * 动态添加 controller name ( 谨慎使用 )
	 *
	 * @param name
	 */
	static void addController(String name) {
		// Duplicates added here are dropped on the next getControllerNames call.
		controllerNameList << name
	}

	/**
	 * 获取所有 service 的 name
	 *
	 * @return
	 */
	static List getServiceNames() {
		//当serviceNameList为0 且 controllerList为0时,tryReset一次, 如果还是0 则确实没有注册的 service.
		if (serviceNameList.size() == 0 && controllerNameList.size() == 0) {
			collectComponent()
		}
		serviceNameList.unique()
	}

	/**
	 * 动态添加 service name ( 谨慎使用 )
	 *
	 * @param name
	 */
	static void addService(String name) {
		// Duplicates added here are dropped on the next getServiceNames call.
		serviceNameList << name
	}

	/**
	 * 设置 domain 集合 ( 清空后 重设 )
	 *
	 * @param list
	 */
	static void setDomains(List list) {
		// Replaces only the class list; domainsConstraints keeps its entries.
		domains = list
	}

	/**
	 * 判断 domainName  是否为 domain    ( 包含proxy的类型 )
	 *
	 * @param domainName
	 * @return
	 */
	static boolean isDomain(String domainName) {
		// Any name that carries the CGLIB proxy marker counts as a domain without checking which
		// class it proxies.
		if (ClassUtils.isCglibProxyClassName(domainName)) {
			return true
		}
		if (getDomains().find { domainName.equals(it.name) }) {
			return true
		}
		return false
	}

	/**
	 * 判断 class 是 domain  ( 包含proxy的类型 )
	 *
	 * @param aclass
	 * @return
	 */
	static boolean isDomain(Class<?> aclass) {
		String className = aclass.name
		// A CGLIB subclass is unwrapped to its user class so that the name matches the registered
		// domain class.
		if (ClassUtils.isCglibProxyClass(aclass)) {
			className = ClassUtils.getUserClass(aclass).name
		}
		if (getDomains().find { className.equals(it.name) }) {
			return true
		}
		return false
	}

	/**
	 * 判断 对象 是否为 domain 的 proxy类型对象 (HibernateProxy)
	 *
	 * @param object Domain 对象
	 * @return
	 */
	static boolean isDomainProxy(def object) {
		// Only Hibernate proxies are recognised here, not CGLIB proxies.
		if (object instanceof HibernateProxy) {
			return true
		}
		return false
	}

	/**
	 * 获取 Domain类
	 *
	 * @param domainName
	 * @return
	 */
	static def getDomain(String domainName) {
		// Matches by fully qualified class name and returns null when nothing matches.
		return getDomains().find() { domainName.equals(it.name) }
	}

	/**
	 * 重置 domains (collect ALL domains)
	 *
	 * @return
	 */
	static List reCollectDomains() {
		List domainList = []
		ConfigurableApplicationContext configurableApplicationContext = applicationContext
		// Every Datastore bean contributes its entities, so domains mapped in several datastores
		// are appended once per datastore.
		configurableApplicationContext.getBeansOfType(Datastore.class).each { String key, Datastore datastore ->
			MappingContext mappingContext = datastore.getMappingContext()
			mappingContext.persistentEntities.each {
				domainList << it.javaClass
				// Constraints are keyed by the entity's fully qualified name, and the safe
				// navigation stores null when no validator is registered; entries are overwritten
				// but never removed.
				domainsConstraints."${it.name}" = ((PersistentEntityValidator) mappingContext.getEntityValidator(it))?.constrainedProperties
			}
		}
		setDomains(domainList)
		return domainList
	}

	/**
	 * 扫描 SpringBootApplication 的 basePackages, 收集所有 controller or service类型名 集合
	 *
	 * @return
	 */
	static void collectComponent() {
		// Passing false disables the default stereotype filters, so only the five annotations
		// added below are matched.
		ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false)
		scanner.addIncludeFilter(new AnnotationTypeFilter(Controller))
		scanner.addIncludeFilter(new AnnotationTypeFilter(GbController))
		scanner.addIncludeFilter(new AnnotationTypeFilter(GbRestController))
		scanner.addIncludeFilter(new AnnotationTypeFilter(Service))
		scanner.addIncludeFilter(new AnnotationTypeFilter(GbService))
		List basePackages = []
		// Base packages come from an explicit @ComponentScan on the application class, after
		// unwrapping any CGLIB subclass, else from the package that @SpringBootApplication implies.
		applicationContext.getBeansWithAnnotation(SpringBootApplication).each { k, v ->
			Class clazz = v?.class
			if (ClassUtils.isCglibProxyClass(clazz)) {
				clazz = ClassUtils.getUserClass(clazz)
			}
			basePackages << (clazz.getAnnotation(ComponentScan)?.basePackages() ?: clazz.package.name)
		}
		basePackages = basePackages?.flatten()?.unique()

		basePackages.each { String basePackage ->
			for (BeanDefinition bd in scanner.findCandidateComponents(basePackage)) {
				// The class is sorted by its name suffix, not by its annotation; for example, a
				// @Service class named FooController lands in the controller list, and a match
				// that ends in neither suffix is dropped.
				if (bd.beanClassName.endsWith('Controller')) {
					controllerNameList.add(bd.beanClassName)
				}
				if (bd.beanClassName.endsWith('Service')) {
					serviceNameList << bd.beanClassName
				}
			}
		}
	}

	/**
	 * 重新加载 domain instance
	 * 如果domain实例有id, 则从数据库重新读取, 否则新建实例; 再复制除 id,version,dateCreated,lastUpdated 外的持久化属性
	 *
	 * @param domainInstance 需要重新加载的domain instance
	 */
	static Object reloadDomainInstance(Object domainInstance) {
		// Copies the persistent properties onto a managed instance: the stored row if there is an
		// id, otherwise a fresh object.
		def domain = domainInstance.class
		List persistentProperties = domain.gormPersistentEntity.persistentProperties
		List excludedProps = ['id', 'version', 'dateCreated', 'lastUpdated']
		def newDomainInstance = null
		// Groovy truth treats a null or zero id as unsaved.
		if (domainInstance.id) {
			newDomainInstance = domain.get(domainInstance.id)
		} else {
			newDomainInstance = domain.newInstance()
		}
		// get() yields null when no row has that id; the caller receives null and the source
		// instance is left attached.
		if (!newDomainInstance) {
			return newDomainInstance
		}
		persistentProperties.each {
			if (!excludedProps.contains(it.name)) {
				if (isDomain(it.type)) {
					// Associations are re-read by id from the source's associated object, and a
					// null association passes a null id.
					newDomainInstance."${it.name}" = it.type.read(domainInstance."${it.name}"?.id)
				} else {
					newDomainInstance."${it.name}" = domainInstance."${it.name}"
				}
			}
		}
		newDomainInstance.clearErrors()
		// Detaches the source from the session so that its changes are not flushed, unless get()
		// returned that same attached instance; nulling the parameter only clears the local reference.
		if (!domainInstance.is(newDomainInstance)) domainInstance.discard()
		domainInstance = null
		return newDomainInstance
	}

	/**
	 * 获取 domain约束集合, 以 domainClass 的全类名查找
	 *
	 * @return
	 */
	static Map getDomainConstraintsMap(Class domainClass) {
		// Non-domain classes get an empty map, while a domain whose constraints were never
		// recorded gets null.
		if (isDomain(domainClass)) {
			if (domains.size() == 0) {
				reCollectDomains()
			}
			return domainsConstraints."${domainClass.name}"
		}
		return [:]
	}

	/**
	 * publishEvent.
	 *
	 * 发布Event, 已注册的ApplicationListener会收到该Event. Publish the Event to the registered ApplicationListeners.
	 *
	 * @param event
	 * @return
	 */
	static boolean publishEvent(def event) {
		// Returns false instead of throwing when no context has been captured yet; the AppEvent
		// overload below behaves the same way.
		if (applicationContext) {
			applicationContext.publishEvent(event)
			return true
		}
		return false
	}

	/**
	 * publishEvent 使用 AppEvent
	 * if your event is not extends from AppEvent, please use "boolean publishEvent(def event)"
	 *
	 * @param event
	 * @return
	 */
	static boolean publishEvent(AppEvent event) {
		if (applicationContext) {
			applicationContext.publishEvent(event)
			return true
		}
		return false
	}

	/**
	 * Registers the listener directly on the context rather than as a bean; the cast requires a
	 * configurable context.
	 */
	static boolean addApplicationListener(ApplicationListener<?> listener) {
		if (applicationContext) {
			((ConfigurableApplicationContext) applicationContext).addApplicationListener(listener)
			return true
		}
		return false
	}

	/**
	 * 将一个domainObject转换为Map结构的对象
	 *
	 * @param domainObject
	 * @return Map结构的domainObject
	 */
	static Map extractData(def domainObject) {
		// Values are copied as they are, so associations stay as domain objects rather than ids.
		Map map = [:]
		domainObject.class.gormPersistentEntity.persistentProperties.each { persistentProperty ->
			map[persistentProperty.name] = domainObject."${persistentProperty.name}"
		}
		return map
	}

	/**
	 * 将Map结构的数据装入domain中
	 * 装入时会进行转换
	 * @param domainObject
	 * @param map
	 */
	static void loadData(def domainObject, Map map) {
		// Looks up the MVC conversion service by its bean name and uses it to coerce incoming
		// values to the declared field types.
		WebConversionService webConversionService = applicationContext.getBean('mvcConversionService')
		List persistentProperties = domainObject.class.gormPersistentEntity.persistentProperties
		List fields = domainObject.class.declaredFields
		map.each { k, v ->
			PersistentProperty persistentProperty = persistentProperties.find { it.name == k && it.name.toLowerCase() != 'version' }
			Field field = fields.find { it.name == k}
			// A key must be both a persistent property and a field declared on this exact class;
			// inherited fields and unknown keys are skipped silently.
			if (persistentProperty && field) {
				if(v != null){
					// Compares the property's direct superclass, so it catches concrete
					// one-to-many types; for example, the key 'books' calls addToBooks once per
					// element.
					if(persistentProperty.class.superclass == OneToMany){
						v.each { setOne ->
							domainObject."addTo${k.toString()?.capitalize()}"(setOne)
						}
					}else{
						// When the types differ and no converter exists, the value is skipped
						// silently; for example, the String "42" is converted into an Integer
						// field.
						TypeDescriptor source = TypeDescriptor.valueOf(v?.class)
						TypeDescriptor target = new TypeDescriptor(field)
						if(source.equals(target)){
							domainObject."${k}" = v
						}else{
							if (webConversionService.canConvert(source,target)) {
								domainObject."${k}" = webConversionService.convert(v, target)
							}
						}
					}
				}else{
					// A null value is assigned directly, clearing the property, including a
					// one-to-many collection.
					domainObject."${k}" = v
				}
			}
		}
	}
}
