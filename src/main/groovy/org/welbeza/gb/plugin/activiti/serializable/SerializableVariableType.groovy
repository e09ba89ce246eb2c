/*
 * Keeps serializable process variables (Groovy objects included) as Java-serialized bytes.
 */
package org.welbeza.gb.plugin.activiti.serializable

import org.activiti.engine.impl.variable.SerializableType

class SerializableVariableType extends SerializableType {
}
