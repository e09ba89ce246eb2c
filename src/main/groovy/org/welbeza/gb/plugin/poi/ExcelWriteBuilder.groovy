/*
 * Writes into a workbook: workbook { sheet(0) { row(['a', 1]); cell(2, 1, 3.5) } } — row writes
 * the next row from the top, cell one cell by row and column.
 */
package org.welbeza.gb.plugin.poi

import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook

class ExcelWriteBuilder {
    Workbook workbook
    Sheet currentSheet
    int nextRow

    ExcelWriteBuilder(Workbook workbook) {
        this.workbook = workbook
    }

    void workbook(Closure closure) {
        closure.delegate = this
        closure.resolveStrategy = Closure.DELEGATE_FIRST
        closure.call()
    }

    void sheet(def nameOrIndex, Closure closure) {
        currentSheet = nameOrIndex instanceof String ? (workbook.getSheet(nameOrIndex) ?: workbook.createSheet(nameOrIndex)) : workbook.getSheetAt(nameOrIndex as int)
        nextRow = 0
        closure.delegate = this
        closure.resolveStrategy = Closure.DELEGATE_FIRST
        closure.call()
    }

    void row(List values) {
        values.eachWithIndex { v, col -> cell(nextRow, col, v) }
        nextRow++
    }

    void cell(int rowIndex, int colIndex, def value) {
        Row row = currentSheet.getRow(rowIndex) ?: currentSheet.createRow(rowIndex)
        Cell cell = row.getCell(colIndex) ?: row.createCell(colIndex)
        if (value instanceof Number) {
            cell.setCellValue(value as double)
        } else {
            cell.setCellValue(value?.toString())
        }
    }
}
