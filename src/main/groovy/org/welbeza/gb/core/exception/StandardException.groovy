package org.welbeza.gb.core.exception

/**
 * 标准化的错误代码
 * 
 */
public class StandardException{
}
