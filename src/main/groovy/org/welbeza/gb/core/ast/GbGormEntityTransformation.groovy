/*
 * Compile-time transformation, run at semantic analysis, that makes the annotated class a GORM
 * entity and, when Jackson is present, prepares its JSON handling of the version property. If
 * @Entity is missing, it adds it and makes the class implement GormEntity. If Jackson's
 * JsonIgnoreProperties is on the classpath, it makes sure the class has a GbDomain annotation. It
 * then checks whether GbDomain already ignores version. If it does not, it adds the
 * GbVersionJsonIgnoreFix marker, which in turn triggers GbVersionJsonIgnoreTransformation.
 */
package org.welbeza.gb.core.ast

import grails.gorm.annotation.Entity

import groovy.transform.CompileStatic

import java.lang.annotation.Annotation

import org.codehaus.groovy.ast.ASTNode
import org.codehaus.groovy.ast.AnnotationNode
import org.codehaus.groovy.ast.ClassHelper
import org.codehaus.groovy.ast.ClassNode
import org.codehaus.groovy.ast.expr.ConstantExpression
import org.codehaus.groovy.ast.expr.Expression
import org.codehaus.groovy.ast.expr.ListExpression
import org.codehaus.groovy.ast.tools.GenericsUtils
import org.codehaus.groovy.control.CompilePhase
import org.codehaus.groovy.control.SourceUnit
import org.codehaus.groovy.transform.ASTTransformation
import org.codehaus.groovy.transform.AbstractASTTransformation
import org.codehaus.groovy.transform.GroovyASTTransformation
import org.grails.datastore.gorm.GormEntity
import org.grails.datastore.mapping.model.config.GormProperties
import org.grails.datastore.mapping.reflect.AstUtils
import org.grails.datastore.mapping.reflect.ClassUtils
import org.welbeza.gb.core.annotation.GbVersionJsonIgnoreFix

@GroovyASTTransformation(phase = CompilePhase.SEMANTIC_ANALYSIS)
@CompileStatic
public class GbGormEntityTransformation extends AbstractASTTransformation implements ASTTransformation {

    @Override
    void visit(ASTNode[] astNodes, SourceUnit sourceUnit) {
        // Prints the names of every class in the current source unit to the build output.
        println "===========begin Bytecode Enhancement (${sourceUnit.getAST().getClasses().collect {it.getName()}})==================="
        ClassNode cNode = (ClassNode) astNodes[1]
        // Annotation types are loaded by name through this transformation's class loader to
        // compare them. The step only runs when @Entity is absent, so an explicit @Entity class is
        // left alone.
        if(!AstUtils.hasAnnotation(cNode, (Class<? extends Annotation>) getClass().getClassLoader().loadClass("grails.gorm.annotation.Entity"))){
            cNode.addAnnotation(new AnnotationNode(ClassHelper.make(grails.gorm.annotation.Entity)))
            // GormEntity is parameterised with the class itself, then added as a plain interface
            // reference.
            ClassNode traitClassNode = GenericsUtils.makeClassSafeWithGenerics(GormEntity,cNode.getPlainNodeReference())
            cNode.addInterface(traitClassNode.getPlainNodeReference())
            cNode.setUsingGenerics(true)
        }
        Boolean hasOriginVersionIgnore = false
        if (ClassUtils.isPresent('com.fasterxml.jackson.annotation.JsonIgnoreProperties')) {
            // Returns the existing GbDomain node, or adds and returns a new one, so from here on
            // the class always carries GbDomain.
            AnnotationNode gbDomainPropertiesAnn = AstUtils.addAnnotationOrGetExisting(cNode,(Class<? extends Annotation>) getClass().getClassLoader().loadClass("org.welbeza.gb.core.annotation.GbDomain"))
            Expression jsonIgnore = gbDomainPropertiesAnn.getMember('jsonIgnore')
            Expression versionIgnore = gbDomainPropertiesAnn.getMember('isVersionIgnore')
            // An annotation member literal is a ConstantExpression; its text is turned into a boolean.
            if (versionIgnore && versionIgnore instanceof ConstantExpression) {
                hasOriginVersionIgnore = ((ConstantExpression) versionIgnore).getText().toBoolean()
            }
            List<Expression> expressions
            // The assignment sits inside the condition, so an empty list counts as false. For
            // example, jsonIgnore=['version'] sets the flag. Returning true only leaves the
            // closure, so every element is still visited.
            if (jsonIgnore && jsonIgnore instanceof ListExpression && (expressions = ((ListExpression)jsonIgnore).getExpressions())) {
                expressions.each { expression ->
                    if (expression.getText() == GormProperties.VERSION) {
                        hasOriginVersionIgnore = true
                        return true
                    }
                }
            }
            // No marker is added when version is already ignored or the marker is already present,
            // so it is never added twice.
            if (!hasOriginVersionIgnore && !AstUtils.hasAnnotation(cNode, (Class<? extends Annotation>) getClass().getClassLoader().loadClass("org.welbeza.gb.core.annotation.GbVersionJsonIgnoreFix"))) {
                cNode.addAnnotation(new AnnotationNode(ClassHelper.make(org.welbeza.gb.core.annotation.GbVersionJsonIgnoreFix)))
            }
        }
    }
}
