/*
 * Fills a Word XML template (the content of a .docx's word/document.xml) with the values in a map
 * through the core template service. The rendered text goes to a temporary file, which POI parses
 * into the body of a new Word document and then saves to the target file.
 */
package org.welbeza.gb.plugin.poi.service

import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.openxmlformats.schemas.wordprocessingml.x2006.main.DocumentDocument
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service
import org.welbeza.gb.core.service.GbTemplateService

@Service
class WordTemplateService {

    /**
     * Optional bean, so the application can start even when no template service is present.
     */
    @Autowired(required = false)
    private GbTemplateService gbTemplateService

    void generateWord(Map<String, Object> inputArgs, File wordXmlTemplateFile, File wordDocFile) {
        // The temporary file carries the rendered text from the template engine to POI's stream
        // reader.
        File templateFile = File.createTempFile('_tmp', "_doc")
        //生成xml文档
        templateFile.text = gbTemplateService?.makeTemplate(inputArgs, wordXmlTemplateFile.text)
        //读取xml文件流
        FileInputStream stream = new FileInputStream(templateFile)
        //生成word文档对象: 渲染结果是 word/document.xml 的内容, 放入一个新的 .docx 包
        XWPFDocument template = new XWPFDocument()
        template.document.set(DocumentDocument.Factory.parse(stream).document)
        template.createStyles()
        //释放临时文件的输入流，以便随后能删除该文件
        stream.close()
        //创建word文档输出流
        FileOutputStream out = new FileOutputStream(wordDocFile)
        //写入word文档到指定的输出流
        template.write(out)
        out.close()
        //删除临时文件
        templateFile.delete()
    }
    
}
