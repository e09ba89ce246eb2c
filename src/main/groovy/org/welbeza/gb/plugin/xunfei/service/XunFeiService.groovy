/*
 * Turns each supported recognition, content-filtering, translation and text-analysis request into
 * one delegation to the request helpers inherited from ExecuteService, so callers get one typed
 * method per remote capability. Every method except the two translation ones picks a fixed ApiEnum
 * constant and forwards its arguments unchanged to execute. The arguments come in one of three
 * shapes: a param bean with a body bean, a param bean with an image File, or two raw strings. The
 * translation methods instead run ValidatedUtil.validate on the body, Base64-encode its text as
 * UTF-8, write it back and call execute4Digest. The class declares no fields of its own; Slf4j
 * adds only the logger.
 */
package org.welbeza.gb.plugin.xunfei.service

import java.io.File
import java.util.Base64

import groovy.util.logging.Slf4j
import org.springframework.stereotype.Service
import org.welbeza.gb.plugin.xunfei.bean.body.AdFilterBody
import org.welbeza.gb.plugin.xunfei.bean.body.BankCardRecognitionBody
import org.welbeza.gb.plugin.xunfei.bean.body.BusinessCardRecognitionBody
import org.welbeza.gb.plugin.xunfei.bean.body.BusinessLicenseRecognitionBody
import org.welbeza.gb.plugin.xunfei.bean.body.DependencyGrammarAnalysisBody
import org.welbeza.gb.plugin.xunfei.bean.body.EmotionAnalysisBody
import org.welbeza.gb.plugin.xunfei.bean.body.FaceRecognitionBody
import org.welbeza.gb.plugin.xunfei.bean.body.FaceWatermarkRecognitionBody
import org.welbeza.gb.plugin.xunfei.bean.body.HandWritingRecognitionBody
import org.welbeza.gb.plugin.xunfei.bean.body.IdCardRecognitionBody
import org.welbeza.gb.plugin.xunfei.bean.body.KeywordExtractionBody
import org.welbeza.gb.plugin.xunfei.bean.body.LexicalAnalysisBody
import org.welbeza.gb.plugin.xunfei.bean.body.MachineTranslationBody
import org.welbeza.gb.plugin.xunfei.bean.body.PoliticalScrutinyBody
import org.welbeza.gb.plugin.xunfei.bean.body.PornographyFilterBody
import org.welbeza.gb.plugin.xunfei.bean.body.PrintRecognitionBody
import org.welbeza.gb.plugin.xunfei.bean.body.PrintRecognitionMultilingualBody
import org.welbeza.gb.plugin.xunfei.bean.body.SemanticDependencyAnalysisGraphBody
import org.welbeza.gb.plugin.xunfei.bean.body.SemanticDependencyAnalysisTreeBody
import org.welbeza.gb.plugin.xunfei.bean.body.SemanticRoleLabelingBody
import org.welbeza.gb.plugin.xunfei.bean.body.SilentLivingDetectionBody
import org.welbeza.gb.plugin.xunfei.bean.body.TaxRecognitionBody
import org.welbeza.gb.plugin.xunfei.bean.body.ViolenceFilterBody
import org.welbeza.gb.plugin.xunfei.bean.param.AdFilterParam
import org.welbeza.gb.plugin.xunfei.bean.param.BankCardRecognitionParam
import org.welbeza.gb.plugin.xunfei.bean.param.BusinessCardRecognitionParam
import org.welbeza.gb.plugin.xunfei.bean.param.BusinessLicenseRecognitionParam
import org.welbeza.gb.plugin.xunfei.bean.param.DependencyGrammarAnalysisParam
import org.welbeza.gb.plugin.xunfei.bean.param.EmotionAnalysisParam
import org.welbeza.gb.plugin.xunfei.bean.param.FaceFeatureAnalysisAgeParam
import org.welbeza.gb.plugin.xunfei.bean.param.FaceFeatureAnalysisExpressionParam
import org.welbeza.gb.plugin.xunfei.bean.param.FaceFeatureAnalysisFaceScoreParam
import org.welbeza.gb.plugin.xunfei.bean.param.FaceFeatureAnalysisSexParam
import org.welbeza.gb.plugin.xunfei.bean.param.FaceRecognitionParam
import org.welbeza.gb.plugin.xunfei.bean.param.FaceWatermarkRecognitionParam
import org.welbeza.gb.plugin.xunfei.bean.param.HandWritingRecognitionParam
import org.welbeza.gb.plugin.xunfei.bean.param.IdCardRecognitionParam
import org.welbeza.gb.plugin.xunfei.bean.param.KeywordExtractionParam
import org.welbeza.gb.plugin.xunfei.bean.param.LexicalAnalysisParam
import org.welbeza.gb.plugin.xunfei.bean.param.PoliticalScrutinyParam
import org.welbeza.gb.plugin.xunfei.bean.param.PornographyFilterParam
import org.welbeza.gb.plugin.xunfei.bean.param.PrintRecognitionMultilingualParam
import org.welbeza.gb.plugin.xunfei.bean.param.PrintRecognitionParam
import org.welbeza.gb.plugin.xunfei.bean.param.SceneRecognitionParam
import org.welbeza.gb.plugin.xunfei.bean.param.SemanticDependencyAnalysisGraphParam
import org.welbeza.gb.plugin.xunfei.bean.param.SemanticDependencyAnalysisTreeParam
import org.welbeza.gb.plugin.xunfei.bean.param.SemanticRoleLabelingParam
import org.welbeza.gb.plugin.xunfei.bean.param.SilentLivingDetectionParam
import org.welbeza.gb.plugin.xunfei.bean.param.SubstanceRecognitionParam
import org.welbeza.gb.plugin.xunfei.bean.param.TaxRecognitionParam
import org.welbeza.gb.plugin.xunfei.bean.param.ViolenceFilterParam
import org.welbeza.gb.plugin.xunfei.bean.result.XfResult
import org.welbeza.gb.plugin.xunfei.enums.ApiEnum
import org.welbeza.gb.plugin.xunfei.utils.ValidatedUtil

/**
 * <p>
 * 科大讯飞Service
 * </p>
 *
 */
@Slf4j
@Service
class XunFeiService extends ExecuteService {

    /**
     * 人脸检测和属性分析
     *
     * @param param
     * @param body
     * @return
     */
    XfResult faceRecognition(FaceRecognitionParam param, FaceRecognitionBody body) {
        // Groovy returns the value of the last expression, so the XfResult from execute is handed
        // straight back; the ApiEnum constant alone selects which remote capability the param and
        // body are sent to.
        execute(ApiEnum.face_recognition, param, body)
    }

    /**
     * 人脸水印照识别
     *
     * @param param
     * @param body
     * @return
     */
    XfResult faceWatermarkRecognition(FaceWatermarkRecognitionParam param, FaceWatermarkRecognitionBody body) {
        // Same param-plus-body shape as faceRecognition; only the ApiEnum constant differs, so
        // passing the wrong constant would route valid beans to another capability.
        execute(ApiEnum.face_watermark_recognition, param, body)
    }

    /**
     * 人脸核身
     *
     * @param param
     * @param body
     * @return
     */
    XfResult silentLivingDetection(SilentLivingDetectionParam param, SilentLivingDetectionBody body) {
        // Forwards both beans untouched; any checking of their fields is left to execute.
        execute(ApiEnum.silent_living_detection, param, body)
    }

    /**
     * 人脸特征分析-年龄识别
     *
     * @param param
     * @param file
     * @return
     */
    XfResult faceFeatureAnalysisAge(FaceFeatureAnalysisAgeParam param, File file) {
        // Uses the param-plus-File shape: the image travels as a File rather than inside a body
        // bean, and how it is read or sent is decided by the execute overload.
        execute(ApiEnum.face_feature_analysis_age, param, file)
    }

    /**
     * 人脸特征分析-面部分析
     *
     * @param param
     * @param file
     * @return
     */
    XfResult faceFeatureAnalysisFaceScore(FaceFeatureAnalysisFaceScoreParam param, File file) {
        // Same File shape as the age method, differing only in the
        // face_feature_analysis_face_score constant.
        execute(ApiEnum.face_feature_analysis_face_score, param, file)
    }

    /**
     * 人脸特征分析-性别识别
     *
     * @param param
     * @param file
     * @return
     */
    XfResult faceFeatureAnalysisSex(FaceFeatureAnalysisSexParam param, File file) {
        // Same File shape as the other face feature methods, keyed by face_feature_analysis_sex.
        execute(ApiEnum.face_feature_analysis_sex, param, file)
    }

    /**
     * 人脸特征分析-表情识别
     *
     * @param param
     * @param file
     * @return
     */
    XfResult faceFeatureAnalysisExpression(FaceFeatureAnalysisExpressionParam param, File file) {
        // Last of the four face feature methods that share the param-plus-File shape, keyed by
        // face_feature_analysis_expression.
        execute(ApiEnum.face_feature_analysis_expression, param, file)
    }

    /**
     * 手写文字识别
     *
     * @param param
     * @param body
     * @return
     */
    XfResult handWritingRecognition(HandWritingRecognitionParam param, HandWritingRecognitionBody body) {
        // Back to the param-plus-body shape used by the OCR group that follows.
        execute(ApiEnum.hand_writing_recognition, param, body)
    }

    /**
     * 印刷文字识别
     *
     * @param param
     * @param body
     * @return
     */
    XfResult printRecognition(PrintRecognitionParam param, PrintRecognitionBody body) {
        // Plain delegation for the print_recognition entry.
        execute(ApiEnum.print_recognition, param, body)
    }

    /**
     * 印刷文字识别多语种版
     *
     * @param param
     * @param body
     * @return
     */
    XfResult printRecognitionMultilingual(PrintRecognitionMultilingualParam param, PrintRecognitionMultilingualBody body) {
        // Has its own param and body types, separate from printRecognition, so the two cannot be
        // swapped.
        execute(ApiEnum.print_recognition_multilingual, param, body)
    }

    /**
     * 名片识别
     *
     * @param param
     * @param body
     * @return
     */
    XfResult businessCardRecognition(BusinessCardRecognitionParam param, BusinessCardRecognitionBody body) {
        // Plain delegation for the business_card_recognition entry.
        execute(ApiEnum.business_card_recognition, param, body)
    }

    /**
     * 身份证识别
     *
     * @param param
     * @param body
     * @return
     */
    XfResult idCardRecognition(IdCardRecognitionParam param, IdCardRecognitionBody body) {
        // Plain delegation for the id_card_recognition entry.
        execute(ApiEnum.id_card_recognition, param, body)
    }

    /**
     * 银行卡识别
     *
     * @param param
     * @param body
     * @return
     */
    XfResult bankCardRecognition(BankCardRecognitionParam param, BankCardRecognitionBody body) {
        // Plain delegation for the bank_card_recognition entry.
        execute(ApiEnum.bank_card_recognition, param, body)
    }

    /**
     * 营业执照识别
     *
     * @param param
     * @param body
     * @return
     */
    XfResult businessLicenseRecognition(BusinessLicenseRecognitionParam param, BusinessLicenseRecognitionBody body) {
        // Plain delegation for the business_license_recognition entry.
        execute(ApiEnum.business_license_recognition, param, body)
    }

    /**
     * 增值税发票识别
     *
     * @param param
     * @param body
     * @return
     */
    XfResult taxRecognition(TaxRecognitionParam param, TaxRecognitionBody body) {
        // Plain delegation for the tax_recognition entry.
        execute(ApiEnum.tax_recognition, param, body)
    }

    /**
     * 上传拍照评分识别图片
     *
     * @param param
     * @param body
     * @return
     */
    XfResult photoRateRecognitionResult(String param, String body) {
        // The only method taking two raw Strings instead of beans, so the caller must build both
        // values itself. Unlike the other methods, its name ends in Result.
        execute(ApiEnum.photo_rate_recognition, param, body)
    }

    /**
     * 场景识别上传图片
     *
     * @param param
     * @param file
     * @return
     */
    XfResult sceneRecognition(SceneRecognitionParam param, File file) {
        // Param-plus-File shape, keyed by scene_recognition.
        execute(ApiEnum.scene_recognition, param, file)
    }

    /**
     * 物体识别上传图片
     *
     * @param param
     * @param file
     * @return
     */
    XfResult substanceRecognition(SubstanceRecognitionParam param, File file) {
        // Param-plus-File shape, keyed by substance_recognition.
        execute(ApiEnum.substance_recognition, param, file)
    }

    /**
     * 文本内容安全鉴谈－文本鉴黄
     *
     * @param param
     * @param body
     * @return
     */
    XfResult pornographyFilter(PornographyFilterParam param, PornographyFilterBody body) {
        // First of four text-filter methods that share the param-plus-body shape and differ only
        // in their ApiEnum constant.
        execute(ApiEnum.pornography_filter, param, body)
    }

    /**
     * 文本内容安全鉴谈－文本政审
     *
     * @param param
     * @param body
     * @return
     */
    XfResult politicalScrutiny(PoliticalScrutinyParam param, PoliticalScrutinyBody body) {
        // Text-filter delegation keyed by political_scrutiny.
        execute(ApiEnum.political_scrutiny, param, body)
    }

    /**
     * 文本内容安全鉴谈－文本涉暴
     *
     * @param param
     * @param body
     * @return
     */
    XfResult violenceFilter(ViolenceFilterParam param, ViolenceFilterBody body) {
        // Text-filter delegation keyed by violence_filter.
        execute(ApiEnum.violence_filter, param, body)
    }

    /**
     * 文本内容安全鉴谈－文本广告
     *
     * @param param
     * @param body
     * @return
     */
    XfResult adFilter(AdFilterParam param, AdFilterBody body) {
        // Last text-filter delegation, keyed by ad_filter.
        execute(ApiEnum.ad_filter, param, body)
    }

    /**
     * 机器翻译
     *
     * @param body
     * @return
     */
    XfResult machineTranslation(MachineTranslationBody body) {
        // Validation runs before the text is read, so it sees the caller's plain text rather than
        // the encoded form.
        ValidatedUtil.validate(body)
        MachineTranslationBody.Data data = body.data
        // Replaces the text with its UTF-8 bytes in Base64; for example "hi" becomes the bytes
        // 0x68 0x69 and then "aGk=", and each three-byte Chinese character grows to four Base64
        // characters. A null text makes getBytes throw a NullPointerException before any request
        // is made.
        data.text = Base64.encoder.encodeToString(data.text.getBytes("UTF-8"))
        // Stores the encoded data back on the caller's body, so the body passed to execute4Digest
        // carries Base64 text. The caller's object is left changed, and reusing the same body for
        // a second call would encode the text twice.
        // Uses execute4Digest rather than execute and passes no param bean; only the body goes
        // with the constant.
        return execute4Digest(ApiEnum.machine_translation, body)
    }

    /**
     * 小牛机器翻译
     *
     * @param body
     * @return
     */
    XfResult machineTranslationNiutrans(MachineTranslationBody body) {
        // Same validate, encode and digest sequence as machineTranslation, on the same body type;
        // only the ApiEnum constant differs.
        ValidatedUtil.validate(body)
        MachineTranslationBody.Data data = body.data
        // Base64 of the UTF-8 bytes, as in machineTranslation; the same null-text exception
        // applies here.
        data.text = Base64.encoder.encodeToString(data.text.getBytes("UTF-8"))
        // Same write-back as in machineTranslation: the caller's body now holds encoded text, and
        // reusing it would encode the text twice.
        // Sends the encoded body through the digest path under the machine_translation_niutrans
        // constant.
        return execute4Digest(ApiEnum.machine_translation_niutrans, body)
    }

    /**
     * 词法分析
     *
     * @param param
     * @param body
     * @return
     */
    XfResult lexicalAnalysis(LexicalAnalysisParam param, LexicalAnalysisBody body) {
        // Start of the text-analysis group, which goes back to plain param-plus-body delegation to
        // execute.
        execute(ApiEnum.lexical_analysis, param, body)
    }

    /**
     * 依存句法分析
     *
     * @param param
     * @param body
     * @return
     */
    XfResult dependencyGrammarAnalysis(DependencyGrammarAnalysisParam param, DependencyGrammarAnalysisBody body) {
        // Plain delegation keyed by dependency_grammar_analysis.
        execute(ApiEnum.dependency_grammar_analysis, param, body)
    }

    /**
     * 语义角色标注
     *
     * @param param
     * @param body
     * @return
     */
    XfResult semanticRoleLabeling(SemanticRoleLabelingParam param, SemanticRoleLabelingBody body) {
        // Plain delegation keyed by semantic_role_labeling.
        execute(ApiEnum.semantic_role_labeling, param, body)
    }

    /**
     * 语义关系依存分析（树状图）
     *
     * @param param
     * @param body
     * @return
     */
    XfResult semanticDependencyAnalysisTree(SemanticDependencyAnalysisTreeParam param, SemanticDependencyAnalysisTreeBody body) {
        // Tree and graph variants have distinct bean types and constants, so each must be paired
        // with its own.
        execute(ApiEnum.semantic_dependency_analysis_tree, param, body)
    }

    /**
     * 语义依存分析（关系图）
     *
     * @param param
     * @param body
     * @return
     */
    XfResult semanticDependencyAnalysisGraph(SemanticDependencyAnalysisGraphParam param, SemanticDependencyAnalysisGraphBody body) {
        // Graph variant of the semantic dependency call, keyed by
        // semantic_dependency_analysis_graph.
        execute(ApiEnum.semantic_dependency_analysis_graph, param, body)
    }

    /**
     * 情感分析
     *
     * @param param
     * @param body
     * @return
     */
    XfResult emotionAnalysis(EmotionAnalysisParam param, EmotionAnalysisBody body) {
        // Plain delegation keyed by emotion_analysis.
        execute(ApiEnum.emotion_analysis, param, body)
    }

    /**
     * 关键词抽取
     *
     * @param param
     * @param body
     * @return
     */
    XfResult keywordExtraction(KeywordExtractionParam param, KeywordExtractionBody body) {
        // Last capability; like the others in this group, it returns execute's XfResult unchanged.
        execute(ApiEnum.keyword_extraction, param, body)
    }

}
