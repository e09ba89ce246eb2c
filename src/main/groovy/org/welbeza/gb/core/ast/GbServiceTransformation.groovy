/*
 * Registers this class as a Groovy AST transformation that runs in the semantic analysis compile
 * phase: GORM's data service transformation, applied to classes that carry GbService.
 */
package org.welbeza.gb.core.ast

import org.codehaus.groovy.ast.ClassHelper
import org.codehaus.groovy.ast.ClassNode
import org.codehaus.groovy.control.CompilePhase
import org.grails.datastore.gorm.services.transform.ServiceTransformation
import org.welbeza.gb.core.annotation.GbService
import org.codehaus.groovy.transform.GroovyASTTransformation

@GroovyASTTransformation(phase = CompilePhase.SEMANTIC_ANALYSIS)
public class GbServiceTransformation extends ServiceTransformation {
    @Override
    protected ClassNode getAnnotationType() {
        ClassHelper.make(GbService)
    }
}
