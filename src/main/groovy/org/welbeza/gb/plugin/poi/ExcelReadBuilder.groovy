/*
 * Reads a workbook line by line: eachLine calls the closure with the cell values (as shown in
 * Excel) of each row of a sheet. params: sheet (name or index, default 0), offset (first row,
 * default 0), max (number of rows).
 */
package org.welbeza.gb.plugin.poi

import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook

class ExcelReadBuilder {
    Workbook workbook

    ExcelReadBuilder(Workbook workbook) {
        this.workbook = workbook
    }

    void eachLine(Map params, Closure closure) {
        Sheet sheet = params.sheet instanceof String ? workbook.getSheet(params.sheet) : workbook.getSheetAt((params.sheet ?: 0) as int)
        DataFormatter formatter = new DataFormatter()
        int first = (params.offset ?: 0) as int
        int last = params.max ? Math.min(sheet.lastRowNum, first + (params.max as int) - 1) : sheet.lastRowNum
        for (int i = first; i <= last; i++) {
            Row row = sheet.getRow(i)
            List values = row ? (0..<Math.max(row.lastCellNum as int, 0)).collect { formatter.formatCellValue(row.getCell(it)) } : []
            closure.maximumNumberOfParameters > 1 ? closure.call(values, i) : closure.call(values)
        }
    }
}
