/*
 * Removes the GORM version property from the Jackson JsonIgnoreProperties ignore list on a class
 * being compiled. visit casts the annotated node to a ClassNode and passes it to gbVisit with the
 * flag set to false. gbVisit then finds or creates the annotation on that class and edits its
 * value list in place. The transformation runs in the instruction selection phase.
 */
package org.welbeza.gb.core.ast

import groovy.transform.CompileStatic

import org.codehaus.groovy.ast.ASTNode
import org.codehaus.groovy.ast.AnnotationNode
import org.codehaus.groovy.ast.ClassNode
import org.codehaus.groovy.ast.expr.Expression
import org.codehaus.groovy.ast.expr.ListExpression
import org.codehaus.groovy.control.CompilePhase
import org.codehaus.groovy.control.SourceUnit
import org.codehaus.groovy.transform.ASTTransformation
import org.codehaus.groovy.transform.AbstractASTTransformation
import org.codehaus.groovy.transform.GroovyASTTransformation
import org.grails.datastore.mapping.reflect.AstUtils
import org.grails.datastore.mapping.reflect.ClassUtils
import org.grails.datastore.mapping.model.config.GormProperties

/**
 * 从 JsonIgnoreProperties 的忽略列表中移除 version 属性
 *
 */
@CompileStatic
@GroovyASTTransformation(phase = CompilePhase.INSTRUCTION_SELECTION)
class GbVersionJsonIgnoreTransformation extends AbstractASTTransformation implements ASTTransformation {

    @Override
    void visit(ASTNode[] astNodes, SourceUnit sourceUnit) {
        // The second node is the annotated element; the cast to ClassNode assumes the annotation
        // sits on a type.
        gbVisit((ClassNode) astNodes[1], sourceUnit, false)
    }

    private void gbVisit(ClassNode classNode, SourceUnit sourceUnit, boolean versionIgnore) {

        // The check is made by class name, so nothing happens when Jackson is not on the compile
        // classpath.
        if (ClassUtils.isPresent("com.fasterxml.jackson.annotation.JsonIgnoreProperties")) {
            // Reuses the class's existing JsonIgnoreProperties annotation or adds one; only an
            // existing list value is edited below.
            AnnotationNode ignorePropertiesAnn = AstUtils.addAnnotationOrGetExisting(classNode, this.getClass().getClassLoader()
                    .loadClass("com.fasterxml.jackson.annotation.JsonIgnoreProperties") as Class)
            Expression existing = ignorePropertiesAnn.getMember("value")
            // A value that is a single string rather than a list is left unchanged.
            if (existing && existing instanceof ListExpression) {
                ListExpression listExpression = (ListExpression) existing
                List<Expression> expressions = listExpression.expressions
                // visit always passes false, so this branch runs for every list that reaches here.
                if (!versionIgnore) {
                    Expression expression = expressions.find {
                        it.text == GormProperties.VERSION
                    }
                    // Edits the annotation's own list in place, so ['version', 'dirty'] becomes
                    // ['dirty']; when nothing matches, find yields null and remove changes
                    // nothing.
                    expressions.remove(expression)
                }
            }
        }

    }
}
