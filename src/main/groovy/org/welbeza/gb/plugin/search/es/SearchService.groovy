/*
 * Spring service wrapping one injected Hibernate Search session to rebuild indexes and run
 * single-field full-text queries. Reindexing hands the domain classes to a mass indexer and blocks
 * until it finishes. The three public search methods share one shape: scope the class, project
 * highlighted fragments of the field, apply a predicate, wrap hits in <b> tags, then fetch one
 * page.
 */
package org.welbeza.gb.plugin.search.es

import org.hibernate.search.engine.search.query.SearchResult
import org.hibernate.search.mapper.orm.massindexing.MassIndexer
import org.hibernate.search.mapper.orm.scope.SearchScope
import org.hibernate.search.mapper.orm.session.SearchSession
import org.hibernate.search.mapper.pojo.mapping.definition.annotation.Indexed
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service
import org.welbeza.gb.core.GbSpringUtils

@Service
class SearchService {

    @Autowired
    private SearchSession searchSession

    // 重建所有带 @Indexed 注解的领域类的索引
    void reIndexAllDomain(){
        // Keeps only registered domain classes carrying @Indexed, since the mass indexer works on
        // indexed entity types.
        List indexClasses = GbSpringUtils.domains.findAll {Class one->one.isAnnotationPresent(Indexed)}
        MassIndexer indexer = searchSession.massIndexer(indexClasses)
                .threadsToLoadObjects(7)
        // startAndWait blocks the caller until indexing completes, with 7 threads loading
        // entities.
        indexer.startAndWait()
    }

    void reIndex(Class... domainClasses){
        MassIndexer indexer = searchSession.massIndexer(domainClasses)
                .threadsToLoadObjects(7)
        indexer.startAndWait()
    }

    /**
     * Hits are highlight fragments of fieldName, not entities; for example, offset 20 with limit
     * 10 returns results 21 to 30 of the total.
     */
    SearchResult search(Class domainClass,String fieldName,String matchString, Integer offset = 0, Integer limit = 10){
        SearchScope scope = searchSession.scope(domainClass)
        return searchSession.search(scope)
                .select {f->f.highlight(fieldName)}
                .where (scope.predicate().match().field(fieldName).matching(matchString).toPredicate())
                .highlighter {f->f.unified().tag("<b>","</b>")}
                .fetch(offset,limit)
    }

    //模糊查询
    SearchResult fuzzSearch(Class domainClass,String fieldName,String matchString, Integer offset = 0, Integer limit = 10){
        SearchScope scope = searchSession.scope(domainClass)
        return searchSession.search(scope)
                .select {f->f.highlight(fieldName)}
                .where (scope.predicate().match().field(fieldName).matching(matchString).fuzzy().toPredicate())
                .highlighter {f->f.unified().tag("<b>","</b>")}
                .fetch(offset,limit)
    }

    //通配符查询
    SearchResult wildcardSearch(Class domainClass,String fieldName,String matchString, Integer offset = 0, Integer limit = 10){
        SearchScope scope = searchSession.scope(domainClass)
        return searchSession.search(scope)
                .select {f->f.highlight(fieldName)}
                .where (scope.predicate().wildcard().field(fieldName).matching(matchString).toPredicate())
                .highlighter {f->f.unified().tag("<b>","</b>")}
                .fetch(offset,limit)
    }

    private selfInSearch(){
        SearchScope scope = searchSession.scope(MenuItem.class)
        // Loads every hit with no paging, then prints the result, its total hit count and each
        // hit's id and name to stdout.
        SearchResult result = searchSession.search(MenuItem.class)
                .where {f ->f.wildcard().field("name").matching( "控制")}
                .fetchAll()
        println(result)
        println(result.total().hitCount())
        result.hits().each {println(it.id + ":" + it.name)}
    }
}
