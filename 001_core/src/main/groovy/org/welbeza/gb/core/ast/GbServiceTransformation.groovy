/*
 * Registers this class as a Groovy AST transformation that runs in the semantic analysis compile
 * phase.
 */
package org.welbeza.gb.core.ast

import org.codehaus.groovy.control.CompilePhase
import org.codehaus.groovy.transform.GroovyASTTransformation

@GroovyASTTransformation(phase = CompilePhase.SEMANTIC_ANALYSIS)
public class GbServiceTransformation {
}
