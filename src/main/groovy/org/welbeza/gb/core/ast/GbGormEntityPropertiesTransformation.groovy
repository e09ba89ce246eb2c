/*
 * Compile-time transformation, run at semantic analysis, that gives the annotated class
 * getProperties() and setProperties(Map) methods when it lacks them. Each generated body is parsed
 * from a source string and loads GbSpringUtils by name through the class loader at run time, so no
 * compile-time link to that class is needed. The read goes through extractData(this) and the write
 * through loadData(this, map).
 */
package org.welbeza.gb.core.ast

import java.lang.reflect.Modifier

import org.codehaus.groovy.ast.ASTNode
import org.codehaus.groovy.ast.ClassNode
import org.codehaus.groovy.ast.MethodNode
import org.codehaus.groovy.ast.Parameter
import org.codehaus.groovy.ast.builder.AstBuilder
import org.codehaus.groovy.ast.stmt.Statement
import org.codehaus.groovy.control.CompilePhase
import org.codehaus.groovy.control.SourceUnit
import org.codehaus.groovy.transform.ASTTransformation
import org.codehaus.groovy.transform.AbstractASTTransformation
import org.codehaus.groovy.transform.GroovyASTTransformation
import org.grails.datastore.mapping.reflect.AstUtils

@GroovyASTTransformation(phase = CompilePhase.SEMANTIC_ANALYSIS)
class GbGormEntityPropertiesTransformation extends AbstractASTTransformation implements ASTTransformation {

    @Override
    void visit(ASTNode[] astNodes, SourceUnit sourceUnit) {
        // The second AST node is the annotated node; casting it to ClassNode assumes the
        // annotation sits on a class.
        ClassNode cNode = (ClassNode) astNodes[1]
        boolean hasGetProperties = AstUtils.implementsOrInheritsZeroArgMethod(cNode,'getProperties')
        // Both checks run before anything is added, so a method generated below never affects the
        // other check.
        boolean hasSetProperties = AstUtils.implementsOrInheritsZeroArgMethod(cNode,'setProperties')
        if(!hasGetProperties){
            //Map getProperties()
            def getPropertiesMethodBody = new AstBuilder().buildFromString('this.class.classLoader.loadClass("org.welbeza.gb.core.GbSpringUtils").extractData(this)')
            def getPropertiesMethod = new MethodNode('getProperties', Modifier.PUBLIC , new ClassNode(Map), new Parameter[0], new ClassNode[0] , getPropertiesMethodBody[0] as Statement)
            cNode.addMethod(getPropertiesMethod)
        }
        if(!hasSetProperties){
            //Object setProperties(Map)
            def setPropertiesMethodBody = new AstBuilder().buildFromString('this.class.classLoader.loadClass("org.welbeza.gb.core.GbSpringUtils").loadData(this, map)')
            def setPropertiesMethod = new MethodNode('setProperties', Modifier.PUBLIC , new ClassNode(Object), [new Parameter(new ClassNode(Map),'map')] as Parameter[], new ClassNode[0] , setPropertiesMethodBody[0] as Statement)
            cNode.addMethod(setPropertiesMethod)
        }
    }
}
