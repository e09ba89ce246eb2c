/*
 * Wraps an Apache POI XWPFDocument, loaded from a file or created blank, in a closure-driven
 * builder for editing Word documents. Each navigation method stores the element it reaches in a
 * "current" field, makes the builder the closure's delegate, and calls the closure with that
 * element, so nested calls inside the closure act on it. The fields form chains: table, then row,
 * then cell; paragraph, then run; chart, then chart data, then series, then the chart's embedded
 * workbook. An inner method therefore needs its outer element chosen first. replaceParagraphText
 * fills ${key} placeholders from a map. Results leave through download, getBytes, saveAs, toPdf or
 * toHtml.
 */
package org.welbeza.gb.plugin.poi

import fr.opensagres.poi.xwpf.converter.core.BasicURIResolver
import fr.opensagres.poi.xwpf.converter.core.FileImageExtractor
import fr.opensagres.poi.xwpf.converter.pdf.PdfConverter
import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions
import fr.opensagres.poi.xwpf.converter.xhtml.XHTMLConverter
import fr.opensagres.poi.xwpf.converter.xhtml.XHTMLOptions

import groovy.transform.CompileStatic

import java.math.BigInteger

import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.util.Units
import org.apache.poi.xddf.usermodel.PresetColor
import org.apache.poi.xddf.usermodel.XDDFColor
import org.apache.poi.xddf.usermodel.XDDFShapeProperties
import org.apache.poi.xddf.usermodel.XDDFSolidFillProperties
import org.apache.poi.xddf.usermodel.chart.XDDFCategoryDataSource
import org.apache.poi.xddf.usermodel.chart.XDDFChartData
import org.apache.poi.xddf.usermodel.chart.XDDFNumericalDataSource
import org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy
import org.apache.poi.xwpf.usermodel.Borders
import org.apache.poi.xwpf.usermodel.ParagraphAlignment
import org.apache.poi.xwpf.usermodel.TextAlignment
import org.apache.poi.xwpf.usermodel.XWPFChart
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.apache.poi.xwpf.usermodel.XWPFFooter
import org.apache.poi.xwpf.usermodel.XWPFHeader
import org.apache.poi.xwpf.usermodel.XWPFParagraph
import org.apache.poi.xwpf.usermodel.XWPFPicture
import org.apache.poi.xwpf.usermodel.XWPFPictureData
import org.apache.poi.xwpf.usermodel.XWPFRun
import org.apache.poi.xwpf.usermodel.XWPFStyle
import org.apache.poi.xwpf.usermodel.XWPFStyles
import org.apache.poi.xwpf.usermodel.XWPFTable
import org.apache.poi.xwpf.usermodel.XWPFTableCell
import org.apache.poi.xwpf.usermodel.XWPFTableRow
import org.apache.xmlbeans.impl.xb.xmlschema.SpaceAttribute
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTDecimalNumber
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTFldChar
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTOnOff
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTP
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPr
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTString
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTabStop
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTText
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STFldCharType
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STHdrFtr
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STStyleType
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTabJc

@CompileStatic
public class WordOperateBuilder {

    /**
     * Set only when the builder is built from a file; a blank document leaves it null.
     */
    private File file
    private XWPFDocument document
    /**
     * Assigned only when a file is loaded, so addHeadStyle has a style table to add to only for
     * loaded documents.
     */
    private XWPFStyles styles

    /**
     * The current-element fields below are overwritten on every navigation call and are not
     * restored when a closure returns. After eachParagraph finishes, paragraph still holds the
     * last paragraph visited.
     */
    private XWPFParagraph paragraph //每一个段，段落相关操作时使用，eachParagraph 循环时获得
    private XWPFRun run //段下面每一个文字片段，段落相关操作时使用，段落下 eachRun时获得
    private XWPFTable table //每一个表格，表格相关操作时使用，文档下 eachTable时获得
    private XWPFTableRow row //每一个表格行，表格相关操作时使用， eachTableRow时获得
    private XWPFTableCell cell //每一个表格单元格，表格相关操作时使用， eachTableCell时获得
    private XWPFPictureData picture //每一个图片，图片流相关操作时使用
    private XWPFChart chart //每一个图表，图表相关操作时使用
    private XDDFChartData chartSeries //每个图表序列，图表相关操作时使用
    private XDDFChartData.Series series //每个图表序列，图表相关操作时使用
    private Workbook workbook //图表内嵌工作簿相关操作时使用

    /**
     * Both helpers are rebuilt on each eachLineInSheet or workbook call, around whatever workbook
     * those calls select.
     */
    ExcelWriteBuilder excelWriteBuilder
    ExcelReadBuilder excelReadBuilder

    public WordOperateBuilder() {
        init(null)
    }

    public WordOperateBuilder(String fileName) {
        init(new File(fileName))
    }

    public WordOperateBuilder(File wordFile) {
        init(wordFile)
    }

    /**
     * Groovy truth on a File is a null check. The no-argument constructor passes null and gets an
     * empty document, while the String constructor always passes a File and so always tries to
     * read it.
     */
    private void init(File wordFile) {
        if (wordFile) {
            file = wordFile
            document = new FileInputStream(file).withCloseable { new XWPFDocument(it) }
            styles = document.styles
        } else {
            document = new XWPFDocument()
        }
    }

// 创建带有图片的页眉
    private void createHeader(String headerName, String logoFilePath) {

        //页面设置
        CTSectPr sectPr = document.document.body.addNewSectPr()
        // Every call appends a fresh sectPr to the body and builds a header/footer policy on it,
        // so the header and the footer each work on their own section properties.
        XWPFHeaderFooterPolicy headerFooterPolicy = new XWPFHeaderFooterPolicy(document, sectPr)
        // 添加页眉
        XWPFHeader header = headerFooterPolicy.createHeader(XWPFHeaderFooterPolicy.DEFAULT)

        XWPFParagraph paragraph = header.createParagraph()

        paragraph.setAlignment(ParagraphAlignment.RIGHT)
        // 下面边框
        paragraph.setBorderBottom(Borders.THICK)
        // 定义右对齐制表符的位置
        CTTabStop ctTabStop = paragraph.getCTP().getPPr().addNewTabs().addNewTab()
        // A right-aligned tab stop lets the run after addTab end flush at the stop position
        // instead of starting there.
        ctTabStop.setVal(STTabJc.RIGHT)
        //1英寸为1440缇
        int twipsPerInch = 1440
        // 6 × 1440 = 8640 twips, which places the stop six inches from the left margin.
        ctTabStop.setPos(BigInteger.valueOf(6 * twipsPerInch))

        XWPFRun run = paragraph.createRun()
        //图片路径
        byte[] logoBytes = new URL(logoFilePath).openStream().getBytes()
        // The logo is read whole from a URL into memory, so logoFilePath needs a scheme such as
        // file: or http:. A bare path makes new URL throw MalformedURLException.
        ByteArrayInputStream logoStream = new ByteArrayInputStream(logoBytes)

        // Size is 100 by 28 points. Units.toEMU multiplies points by 12700, giving 1,270,000 by
        // 355,600 EMU. The data is declared JPEG whatever its actual bytes are.
        XWPFPicture picture = run.addPicture(logoStream, XWPFDocument.PICTURE_TYPE_JPEG, 'logoFileName', Units.toEMU(100), Units.toEMU(28))
        String blipID = ''
        // Keeps the relation id of the last picture the header package reports; the blip embed is
        // then pointed at that id.
        for (XWPFPictureData picturedata : header.getAllPackagePictures()) {
            blipID = header.getRelationId(picturedata)
        }

        picture.getCTPicture().getBlipFill().getBlip().setEmbed(blipID)
        // The tab after the logo pushes the header text that follows to the right tab stop set
        // above.
        run.addTab()
        logoStream.close()
        // 创建页眉内容
        XWPFRun headerRun = paragraph.createRun()
        headerRun.setFontFamily('微软雅黑')
        headerRun.setFontSize(10)
        headerRun.setText(headerName)

    }

    // 创建页脚
    private void createFooter(String address) {
        //页面设置
        CTSectPr sectPr = document.document.body.addNewSectPr()
        XWPFHeaderFooterPolicy headerFooterPolicy = new XWPFHeaderFooterPolicy(document, sectPr)
        // 添加页脚
        XWPFFooter footer = headerFooterPolicy.createFooter(STHdrFtr.DEFAULT)

        // Same section and tab-stop setup as the header, but left-aligned with a top border.
        // Address text sits at the left and page numbering is tabbed to the 8640-twip stop.
        XWPFParagraph paragraph = footer.createParagraph()
        paragraph.setAlignment(ParagraphAlignment.LEFT)
        paragraph.setVerticalAlignment(TextAlignment.CENTER)
        // 上面边框
        paragraph.setBorderTop(Borders.THICK)
        // 定义右对齐制表符的位置
        CTTabStop ctTabStop = paragraph.getCTP().getPPr().addNewTabs().addNewTab()
        ctTabStop.setVal(STTabJc.RIGHT)
        //1英寸为1440缇
        int twipsPerInch = 1440
        ctTabStop.setPos(BigInteger.valueOf(6 * twipsPerInch))

        XWPFRun run = paragraph.createRun()
        run.setText(address)
        run.setFontFamily('微软雅黑')
        run.setFontSize(10)

        run.addTab()//放一个制表符
        // 页脚显示页数
        run = paragraph.createRun()
        // The literal runs around the two fields read "page N, total M pages", with N and M filled
        // in by Word when the footer is displayed.
        run.setText('第')
        run.setFontFamily('微软雅黑')
        run.setFontSize(10)

        run = paragraph.createRun()
        // A field here takes three parts: a run holding the begin marker, then a run holding the
        // instruction text followed by the end marker. No separate marker is written, so Word
        // computes the value when it renders the field.
        CTFldChar fldChar = run.getCTR().addNewFldChar()
        fldChar.setFldCharType(STFldCharType.Enum.forString('begin'))

        run = paragraph.createRun()
        CTText ctText = run.getCTR().addNewInstrText()
        ctText.setStringValue('PAGE  \\* MERGEFORMAT')
        // preserve keeps the double space inside the instruction, which XML would otherwise be
        // free to collapse.
        ctText.setSpace(SpaceAttribute.Space.Enum.forString('preserve'))
        run.setFontFamily('微软雅黑')
        run.setFontSize(10) // 设置文字大小

        fldChar = run.getCTR().addNewFldChar()
        fldChar.setFldCharType(STFldCharType.Enum.forString('end'))

        run = paragraph.createRun()
        run.setText('页 总共')
        run.setFontFamily('微软雅黑')
        run.setFontSize(10)

        run = paragraph.createRun()
        fldChar = run.getCTR().addNewFldChar()
        // Second field, same begin/instruction/end layout, using NUMPAGES so it shows the total
        // page count.
        fldChar.setFldCharType(STFldCharType.Enum.forString('begin'))

        run = paragraph.createRun()
        ctText = run.getCTR().addNewInstrText()
        ctText.setStringValue('NUMPAGES  \\* MERGEFORMAT ')
        ctText.setSpace(SpaceAttribute.Space.Enum.forString('preserve'))
        run.setFontFamily('微软雅黑')
        run.setFontSize(10) // 设置文字大小

        fldChar = run.getCTR().addNewFldChar()
        fldChar.setFldCharType(STFldCharType.Enum.forString('end'))

        run = paragraph.createRun()
        run.setText('页')
        run.setFontFamily('微软雅黑')
        run.setFontSize(10)

    }

    /**
     * Builds a paragraph style whose id and display name are both strStyleId, with headingLevel
     * used as its UI priority, and registers it in the loaded document's style table.
     */
    private void addHeadStyle(String strStyleId, int headingLevel) {
        //定义标题样式
        CTStyle ctStyle = CTStyle.Factory.newInstance()
        ctStyle.setStyleId(strStyleId)

        CTString styleName = CTString.Factory.newInstance()
        styleName.setVal(strStyleId)
        ctStyle.setName(styleName)

        CTDecimalNumber indentNumber = CTDecimalNumber.Factory.newInstance()
        indentNumber.setVal(BigInteger.valueOf(headingLevel))
        ctStyle.setUiPriority(indentNumber)

        // One empty CTOnOff serves both flags. In WordprocessingML an on/off element without a val
        // attribute counts as on, so the style is unhidden when used and shown in the quick style
        // list.
        CTOnOff on = CTOnOff.Factory.newInstance()
        ctStyle.setUnhideWhenUsed(on)

        ctStyle.setQFormat(on)

        CTPPr ppr = CTPPr.Factory.newInstance()
        ppr.setOutlineLvl(indentNumber)

        XWPFStyle style = new XWPFStyle(ctStyle)

        //段落样式
        style.setType(STStyleType.PARAGRAPH)

        styles.addStyle(style)
    }

    /**
     * Serialises the whole in-memory document into a byte buffer. The document itself stays
     * usable, so editing can continue after a download.
     */
    public byte[] download() throws IOException {
        //文件流转字节数组
        ByteArrayOutputStream wordStream = new ByteArrayOutputStream()
        document.write(wordStream)
        byte[] value = wordStream.toByteArray()
        wordStream.close()
        wordStream.flush()
        return value
    }

    /**
     * Lets Groovy callers read builder.bytes as a property; it produces the same bytes as
     * download.
     */
    public byte[] getBytes() throws IOException {
        return download()
    }


    /**
     * Hands the raw XWPFDocument to the closure without touching any current-element field.
     */
    public WordOperateBuilder document(Closure closure) {
        closure.setDelegate(this)
        closure.call(document)
        return this
    }

    public WordOperateBuilder lastParagraph(Closure closure) {
        //word文档中最后一段
        paragraph = document.getLastParagraph()
        closure.setDelegate(this)
        closure.call(paragraph)
        return this
    }

    /**
     * pos counts body elements, paragraphs and tables together in document order, not paragraphs
     * alone. The boolean POI returns is discarded.
     */
    public WordOperateBuilder removeElementBody(int pos) {
        //移除word文档中位置 pos 的元素
        document.removeBodyElement(pos)
        return this
    }

    //word文档段落
    public WordOperateBuilder createParagraph(Closure closure) {
        paragraph = document.createParagraph()
        closure.setDelegate(this)
        closure.call(paragraph)
        return this
    }

    public WordOperateBuilder editParagraph(CTP p, Closure closure) {
        // Finds the XWPFParagraph wrapping the given low-level CTP, for callers that hold XML
        // objects instead of wrapper indexes.
        paragraph = document.getParagraph(p)
        closure.setDelegate(this)
        closure.call(paragraph)
        return this
    }

    //替换当前段落中的占位符
    public WordOperateBuilder replaceParagraphText(Map<String, Object> map) {
        // 处理占位符，处理段落中每一个文字片段
        if (!paragraph.getText().contains("\$") && !paragraph.getText().contains("\${")){
            return  this
        }
        List<XWPFRun> runs = this.paragraph.getRuns()
        XWPFRun currentRun = null
        XWPFRun nextRun = null
        String runsText = null
        // Counts how many following runs have been merged into runsText for the placeholder being
        // assembled.
        int mergedRunCount = 0
        // Caps that merge at 60 steps. Once the last run is passed, its text keeps being appended,
        // so this cap is what ends the loop when no closing brace appears.
        int maxStringLength = 60
        for (int i = 0; i < runs.size(); i++) {
            currentRun = runs.get(i)
            // On the last run, nextRun keeps the value set by an earlier pass instead of being
            // cleared.
            if (i < runs.size() - 1) {
                nextRun = runs.get(i + 1)
            }
            runsText = currentRun.text()
            // A placeholder counts as started when one run holds "${", or when a run holds "$" and
            // the next run begins with "{", which covers Word splitting the dollar sign from the
            // brace.
            if (runsText.contains("\${")  || (runsText.contains("\$") && nextRun != null && nextRun.text().startsWith("{"))){
                mergedRunCount = 0
                List<XWPFRun> needEmptyRuns = []
                // 占位符被拆分到多个文字片段时，向后拼接直到遇到 }
                while (!runsText.contains("}") && mergedRunCount < maxStringLength){
                    mergedRunCount ++
                    int whileStep = i + mergedRunCount
                    if (whileStep - 1 < runs.size() - 1){
                        nextRun = runs.get(whileStep)
                    }
                    runsText = runsText + nextRun.text()
                    needEmptyRuns << nextRun
                }

                // Only a placeholder closed within the cap is replaced; otherwise every run is
                // left as it was.
                if (mergedRunCount < maxStringLength) {
                    int begin = runsText.indexOf("{")
                    int end = runsText.indexOf("}")
                    String beginStr = ''
                    String endStr = ''
                    // beginStr is the text before the dollar sign, which assumes "$" sits directly
                    // before "{". With "${" at the very start, begin is 1 and beginStr stays
                    // empty.
                    if (begin > 1){
                        beginStr = runsText[0..begin-2]
                    }
                    if (end < runsText.length() -1){
                        endStr = runsText[end+1 .. runsText.length() -1]
                    }
                    // Only the first brace pair in the merged text is used. Example: runs "Hello
                    // $", "{na", "me}!" merge to "Hello ${name}!", giving begin 7, end 12,
                    // beginStr "Hello ", endStr "!" and key "name".
                    runsText = runsText[begin + 1 .. end - 1]

                    String key = runsText
                    // The merged runs are blanked only when the key is in the map; otherwise every
                    // run keeps its text.
                    if (map.containsKey(key)) {
                        needEmptyRuns.each { XWPFRun oneRun ->
                            (0..<oneRun.getCTR().sizeOfTArray()).each {
                                oneRun.setText("", it)
                            }
                        }
                        (0..<currentRun.getCTR().sizeOfTArray()).each {
                            currentRun.setText("", it)
                        }
                        // The whole placeholder is written into the first run, so it keeps that
                        // run's formatting. In the example with map [name: 'Tom'], run 0 becomes
                        // "Hello Tom!" and runs 1 and 2 become empty.
                        currentRun.setText(beginStr + map.get(key).toString() + endStr)
                    }
                }

            }
        }
        return this
    }


    public WordOperateBuilder editParagraph(Integer index, Closure closure) {
        // Indexes body-level paragraphs only; paragraphs inside table cells are not in this list.
        paragraph = document.getParagraphs().get(index)
        if (paragraph) {
            closure.setDelegate(this)
            closure.call(paragraph)
            return this
        } else {
            throw new Exception('no paragraph found')
        }
    }

    public WordOperateBuilder eachParagraph(Closure closure) {
        List<XWPFParagraph> paragraphs = document.getParagraphs()
        closure.setDelegate(this)
        for (XWPFParagraph p in paragraphs) {
            paragraph = p
            closure.call(paragraph)
        }
        return this
    }

    /**
     * The closure receives two arguments, the zero-based index and the paragraph.
     */
    public WordOperateBuilder eachParagraphWithIndex(Closure closure) {
        List<XWPFParagraph> paragraphs = document.getParagraphs()
        closure.setDelegate(this)
        for (int index = 0; index < paragraphs.size(); index++) {
            paragraph = paragraphs.get(index)
            closure.call(index, paragraph)
        }
        return this
    }


    public WordOperateBuilder eachTable(Closure closure) {
        // Lists top-level tables only; a table nested in a cell is reached through that cell, not
        // here.
        List<XWPFTable> tables = document.getTables()
        closure.setDelegate(this)
        for (XWPFTable t in tables) {
            table = t
            closure.call(table)
        }
        return this
    }

    public WordOperateBuilder eachTableWithIndex(Closure closure) {

        List<XWPFTable> tables = this.document.getTables()
        closure.setDelegate(this)
        for (int index = 0; index < tables.size(); index++) {
            table = tables.get(index)
            closure.call(index, table)
        }
        return this
    }

    public WordOperateBuilder editTable(int index, Closure closure) {
        //word文档表格
        table = document.getTables().get(index)

        closure.setDelegate(this)
        closure.call(table)
        return this
    }

    public WordOperateBuilder createTable(int rows, int cols, Closure closure) {
        // Appends a new table of rows × cols at the end of the body and makes it the current
        // table.
        table = document.createTable(rows, cols)
        closure.setDelegate(this)
        closure.call(table)
        return this
    }

    //表格行
    public WordOperateBuilder eachTableRow(Closure closure) {

        // Works on whichever table eachTable, editTable or createTable selected last.
        List<XWPFTableRow> rows = table.getRows()
        closure.setDelegate(this)

        for (XWPFTableRow r in rows) {
            row = r
            closure.call(row)
        }
        return this
    }

    public WordOperateBuilder eachTableRowWithIndex(Closure closure) {

        List<XWPFTableRow> rows = table.getRows()
        closure.setDelegate(this)

        for (int index = 0; index < rows.size(); index++) {
            row = rows.get(index)
            closure.call(index, row)
        }
        return this
    }

    public WordOperateBuilder editTableRow(int index, Closure closure) {
        row = table.getRow(index)
        closure.setDelegate(this)
        closure.call(row)
        return this
    }

    public WordOperateBuilder createTableRow(Closure closure) {
        // POI creates the new row with as many cells as the table's first row has, so the cells
        // can be filled at once through eachTableCell.
        row = table.createRow()
        closure.setDelegate(this)
        closure.call(row)
        return this
    }

    //表格列
    public WordOperateBuilder eachTableCell(Closure closure) {
        // Works on the row selected last by a row method; eachTableRow leaves it on the last row
        // visited.
        List<XWPFTableCell> cells = row.getTableCells()
        closure.setDelegate(this)
        for (XWPFTableCell c in cells) {
            cell = c
            closure.call(cell)
        }
        return this
    }

    public WordOperateBuilder eachTableCellWithIndex(Closure closure) {
        List<XWPFTableCell> cells = row.getTableCells()
        closure.setDelegate(this)
        for (int index = 0; index < cells.size(); index++) {
            cell = cells.get(index)
            closure.call(index, cell)
        }
        return this
    }

    public WordOperateBuilder editTableCell(int index, Closure closure) {
        cell = row.getCell(index)
        closure.setDelegate(this)
        closure.call(cell)
        return this
    }

    public WordOperateBuilder createTableCell(Closure closure) {
        // Appends one cell to the end of the current row only; other rows keep their cell count.
        cell = row.createCell()
        closure.setDelegate(this)
        closure.call(cell)
        return this
    }

    public WordOperateBuilder eachRun(Closure closure) {
        //段落下每个文字片段
        List<XWPFRun> runs = paragraph.getRuns()
        closure.setDelegate(this)
        for (XWPFRun r in runs) {
            run = r
            closure.call(run)
        }
        return this
    }

    public WordOperateBuilder eachRunWithIndex(Closure closure) {
        //段落下每个文字片段
        List<XWPFRun> runs = paragraph.getRuns()
        closure.setDelegate(this)

        for (int index = 0; index < runs.size(); index++) {
            run = runs.get(index)
            closure.call(index, run)
        }
        return this
    }

    public WordOperateBuilder editRun(Integer index, Closure closure) {
        run = paragraph.getRuns().get(index)
        closure.setDelegate(this)
        closure.call(run)
        return this
    }

    public WordOperateBuilder removeRun(Integer index) {
        // Removes the run at index from the current paragraph; later runs shift down by one, so
        // indexes taken earlier move.
        paragraph.removeRun(index)
        return this
    }

    public WordOperateBuilder createRun(Closure closure) {
        run = paragraph.createRun()
        closure.setDelegate(this)
        closure.call(run)
        return this
    }

    //图片
    public WordOperateBuilder eachPicture(Closure closure) {
        // Iterates the picture parts stored in the document package, not the places where pictures
        // appear in the text.
        List<XWPFPictureData> pictures = document.getAllPictures()
        closure.setDelegate(this)
        for (XWPFPictureData p in pictures) {
            picture = p
            closure.call(picture)
        }
        return this
    }

    public WordOperateBuilder eachPictureWithIndex(Closure closure) {
        List<XWPFPictureData> pictures = document.getAllPictures()
        closure.setDelegate(this)
        for (int index = 0; index < pictures.size(); index++) {
            picture = pictures.get(index)
            closure.call(index, picture)
        }
        return this
    }

    public WordOperateBuilder editPicture(Integer index, Closure closure) {
        picture = document.getAllPictures().get(index)
        closure.setDelegate(this)
        closure.call(picture)
        return this
    }

    /**
     * @param is 图片文件流
     * @param format 图片格式，取 XWPFDocument.PICTURE_TYPE_* 常量
     */
    public WordOperateBuilder createPicture(InputStream is, int format, Closure closure) {
        // Stores the image as a package part and gets back its relation id. Nothing is placed in
        // the text until a run refers to that data.
        String relationId = document.addPictureData(is, format)
        picture = document.getPictureDataByID(relationId)
        closure.setDelegate(this)
        closure.call(picture)
        return this
    }

    public WordOperateBuilder createPicture(byte[] pictureData, int format, Closure closure) {
        String relationId = document.addPictureData(pictureData, format)
        picture = document.getPictureDataByID(relationId)
        closure.setDelegate(this)
        closure.call(picture)
        return this
    }

    //图表
    public WordOperateBuilder eachChart(Closure closure) {
        List<XWPFChart> charts = document.getCharts()
        closure.setDelegate(this)
        for (XWPFChart c in charts) {
            chart = c
            closure.call(chart)
        }
        return this
    }

    public WordOperateBuilder eachChartWithIndex(Closure closure) {
        List<XWPFChart> charts = document.getCharts()
        closure.setDelegate(this)
        for (int index = 0; index < charts.size(); index++) {
            chart = charts.get(index)
            closure.call(index, chart)
        }
        return this
    }

    public WordOperateBuilder editChart(Integer index, Closure closure) {
        chart = document.getCharts().get(index)
        closure.setDelegate(this)
        closure.call(chart)
        return this
    }

    public WordOperateBuilder createChart(Closure closure) {
        chart = document.createChart()
        closure.setDelegate(this)


        closure.call(chart)
        return this
    }

    public WordOperateBuilder createChart(int width, int height, Closure closure) {
        // Width and height go straight to XWPFDocument.createChart, which takes them in EMU.
        chart = document.createChart(width, height)
        closure.setDelegate(this)
        closure.call(chart)
        return this
    }

    //图表数据
    public WordOperateBuilder eachChartSeries(Closure closure) {
        // Each XDDFChartData is one plot group of the chart, holding its own series; chartSeries
        // holds such a group despite its name.
        List<XDDFChartData> allChartSeries = chart.getChartSeries()
        closure.setDelegate(this)
        for (XDDFChartData data in allChartSeries) {
            chartSeries = data
            closure.call(chartSeries)
        }
        return this
    }

    public WordOperateBuilder eachChartSeriesWithIndex(Closure closure) {
        List<XDDFChartData> allChartSeries = chart.getChartSeries()
        closure.setDelegate(this)

        for (int index = 0; index < allChartSeries.size(); index++) {
            chartSeries = allChartSeries.get(index)
            closure.call(index, chartSeries)
        }
        return this
    }

    public WordOperateBuilder editChartSeries(int index, Closure closure) {
        chartSeries = chart.getChartSeries().get(index)
        closure.setDelegate(this)
        closure.call(chartSeries)
        return this
    }

    //chart系列
    public WordOperateBuilder eachSeries(Closure closure) {
        // Needs chartSeries chosen by eachChartSeries, eachChartSeriesWithIndex or
        // editChartSeries.
        List<XDDFChartData.Series> allseries = this.chartSeries.getSeries()
        closure.setDelegate(this)
        for (XDDFChartData.Series s in allseries) {
            series = s
            closure.call(series)
        }
        return this
    }

    public WordOperateBuilder editSeries(int index, Closure closure) {
        series = this.chartSeries.getSeries(index)
        closure.setDelegate(this)
        closure.call(series)
        return this
    }

    public WordOperateBuilder createSeries(XDDFCategoryDataSource category, XDDFNumericalDataSource values, Closure closure) {
        // Adds a series pairing the category source with the value source inside the current plot
        // group.
        series = this.chartSeries.addSeries(category, values)
        closure.setDelegate(this)
        closure.call(series)
        return this
    }

    public WordOperateBuilder changeSeriesFillColor(PresetColor color) {
        XDDFSolidFillProperties fill = new XDDFSolidFillProperties(XDDFColor.from(color))
        // 返回图表 属性对象
        XDDFShapeProperties properties = series.getShapeProperties()
        if (properties == null) {
            properties = new XDDFShapeProperties()
        }
        // 指定填充样式
        properties.setFillProperties(fill)
        // 设置填充颜色
        series.setShapeProperties(properties)
        return this
    }


    public WordOperateBuilder eachLineInSheet(Map params = [:], Closure closure) {
        //图表内嵌工作簿中一个sheet的每一行数据
        this.workbook = this.chart.getWorkbook()
        excelReadBuilder = new ExcelReadBuilder(this.workbook)
        excelReadBuilder.eachLine(params,closure)
        return this
    }

    public WordOperateBuilder workbook(Closure closure) {
        //编辑图表内嵌工作簿
        if (!this.workbook){
            this.workbook = this.chart.getWorkbook()
        }

        excelWriteBuilder = new ExcelWriteBuilder(this.workbook)
        excelWriteBuilder.workbook(closure)
        return this
    }

    /**
     * word保存为pdf
     * @param pdfFilePath 生成的pdf文件路径
     */
    public WordOperateBuilder toPdf(String pdfFilePath) {
        // 新建一个pdf文档
        FileOutputStream out = new FileOutputStream(pdfFilePath)
        // Converts the current in-memory state, unsaved edits included, so the PDF shows edits
        // made through the builder without writing the .docx first.
        out.withCloseable { toPdfByStream(it) }
        return this
    }

    private WordOperateBuilder toPdfByStream(OutputStream out) {
        PdfOptions options = PdfOptions.create()
        PdfConverter.getInstance().convert(document, out, options)
        return null
    }

    /**
     * word转成html
     * @param htmlFilePath 生成的html文件
     */
    public WordOperateBuilder toHtml(String htmlFilePath) {
        File htmlFile = new File(htmlFilePath)
        FileOutputStream out = new FileOutputStream(htmlFile)
        XHTMLOptions options = XHTMLOptions.create()
        // 存放图片的文件夹
        File imageFolderFile = new File(htmlFile.getAbsoluteFile().getParentFile().getPath() + File.separator + "image")
        // Images are extracted into an "image" folder beside the HTML file and linked by the
        // relative URI "image", so the HTML and that folder must stay together.
        options.setExtractor(new FileImageExtractor(imageFolderFile))
        // html中图片的路径
        options.URIResolver(new BasicURIResolver("image"))
        out.withCloseable { toHtmlByStream(it, options) }
        return this
    }

    private WordOperateBuilder toHtmlByStream(OutputStream out, XHTMLOptions options) {
        XHTMLConverter.getInstance().convert(document, out, options)
        return null
    }

    public WordOperateBuilder close() {
        // Closing does not write anything; call saveAs or download first to keep the edits.
        document.close()
        return this
    }

    public WordOperateBuilder saveAs(String filePath) {

        // Writes to any path, including the path the document was loaded from; the file field is
        // not used here.
        new FileOutputStream(new File(filePath)).withCloseable { document.write(it) }
        return this
    }

}
