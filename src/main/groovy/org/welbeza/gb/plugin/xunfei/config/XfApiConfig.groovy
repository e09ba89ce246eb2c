/*
 * Builds the configuration for one requested API by joining a fixed endpoint table with the
 * entries bound from configuration properties. The constructor fills a static map from api name to
 * endpoint. getApiConf checks the enum code against that map, then requires exactly one configured
 * entry with the same apiName. It merges the global appId, that entry's key and secret, and the
 * map's endpoint into a new ApiConf. Each mismatch throws IllegalApiConfException, whose message
 * names the configuration key to check.
 */
package org.welbeza.gb.plugin.xunfei.config

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Configuration
import org.springframework.stereotype.Component
import org.welbeza.gb.plugin.xunfei.bean.ApiConf
import org.welbeza.gb.plugin.xunfei.enums.ApiEnum
import org.welbeza.gb.plugin.xunfei.expecation.IllegalApiConfException

/**
 * Declared as a Spring bean with the properties class enabled, so the properties field below can
 * be injected.
 */
@Component
@Configuration
@EnableConfigurationProperties(XfApiConfigurationProperties.class)
class XfApiConfig {

    // api name -> service endpoint; an empty url marks an api without a known endpoint
    private static Map<String, String> urls = [:]

    /**
     * Injected by Spring after construction. getApiConf reads the shared appId and the apis list
     * from it.
     */
    @Autowired
    private XfApiConfigurationProperties properties

    /**
     * Fills the shared static table. Because put replaces existing keys, building the bean more
     * than once leaves the same contents rather than adding entries. Names with an empty value
     * still pass the known-name check in getApiConf, which then returns an empty apiUrl.
     */
    XfApiConfig() {
        urls.put("voice_dictation", "")
        urls.put("voice_transcription", "")
        urls.put("voice_transcription_real_time", "")
        urls.put("voice_transcription_off_line", "")
        urls.put("voice_wake_up", "")
        urls.put("command_dictation", "")
        urls.put("voice_compound_online", "")
        urls.put("voice_compound_offline_low", "")
        urls.put("voice_compound_offline_high", "")
        urls.put("voice_evaluation", "")
        urls.put("gender_evaluation", "")
        urls.put("song_evaluation", "https://webqbh.xfyun.cn/v1/service/v1/qbh")
        urls.put("face_recognition", "https://api.xfyun.cn/v1/service/v1/image_identify/face_verification")
        urls.put("face_watermark_recognition", "https://api.xfyun.cn/v1/service/v1/image_identify/watermark_verification")
        urls.put("silent_living_detection", "https://api.xfyun.cn/v1/service/v1/image_identify/silent_detection")
        urls.put("face_feature_analysis_age", "http://tupapi.xfyun.cn/v1/age")
        urls.put("face_feature_analysis_face_score", "http://tupapi.xfyun.cn/v1/face_score")
        urls.put("face_feature_analysis_sex", "http://tupapi.xfyun.cn/v1/sex")
        urls.put("face_feature_analysis_expression", "http://tupapi.xfyun.cn/v1/expression")
        urls.put("hand_writing_recognition", "https://webapi.xfyun.cn/v1/service/v1/ocr/handwriting")
        urls.put("print_recognition", "https://webapi.xfyun.cn/v1/service/v1/ocr/general")
        urls.put("print_recognition_multilingual", "https://webapi.xfyun.cn/v1/service/v1/ocr/recognize_document")
        urls.put("business_card_recognition", "https://webapi.xfyun.cn/v1/service/v1/ocr/business_card")
        urls.put("id_card_recognition", "https://webapi.xfyun.cn/v1/service/v1/ocr/idcard")
        urls.put("bank_card_recognition", "https://webapi.xfyun.cn/v1/service/v1/ocr/bankcard")
        urls.put("business_license_recognition", "https://webapi.xfyun.cn/v1/service/v1/ocr/business_license")
        urls.put("tax_recognition", "https://webapi.xfyun.cn/v1/service/v1/ocr/invoice")
        urls.put("photo_rate_recognition", "https://rest-api.xfyun.cn/v2/itr")
        urls.put("scene_recognition", "http://tupapi.xfyun.cn/v1/scene")
        urls.put("substance_recognition", "http://tupapi.xfyun.cn/v1/currency")
        urls.put("pornography_filter", "https://api.xfyun.cn/v1/service/v1/image_identify/sexy_filter")
        urls.put("political_scrutiny", "https://api.xfyun.cn/v1/service/v1/image_identify/celebrity_filter")
        urls.put("violence_filter", "https://api.xfyun.cn/v1/service/v1/image_identify/terror_filter")
        urls.put("ad_filter", "https://api.xfyun.cn/v1/service/v1/image_identify/ad_filter")
        urls.put("machine_translation", "https://itrans.xfyun.cn/v2/its")
        urls.put("machine_translation_niutrans", "https://ntrans.xfyun.cn/v2/ots")
        urls.put("lexical_analysis", "https://ltpapi.xfyun.cn/v1/cws")
        urls.put("dependency_grammar_analysis", "https://ltpapi.xfyun.cn/v1/dp")
        urls.put("semantic_role_labeling", "https://ltpapi.xfyun.cn/v1/srl")
        urls.put("semantic_dependency_analysis_tree", "https://ltpapi.xfyun.cn/v1/sdp")
        urls.put("semantic_dependency_analysis_graph", "https://ltpapi.xfyun.cn/v1/sdgp")
        urls.put("emotion_analysis", "https://ltpapi.xfyun.cn/v2/sa")
        urls.put("keyword_extraction", "https://ltpapi.xfyun.cn/v1/ke")
    }

    /**
     * For example, with the enum code "emotion_analysis", the table check passes. If the apis list
     * holds one entry named "emotion_analysis", the result carries that entry's key and secret,
     * the global appId and the table's endpoint for that name.
     */
    ApiConf getApiConf(ApiEnum apiEnum) {
        // Rejects enum codes that are not in the table before any configuration is read.
        if (!urls.containsKey(apiEnum.code)) {
            throw new IllegalApiConfException("api参数配置不正确,请检查gb.xunfei配置项")
        }
        List apis = properties.apis
        // An absent apis list gets its own message, separate from the case where no entry matches.
        if (apis == null) {
            throw new IllegalApiConfException("api参数配置不正确,请检查gb.xunfei.apis配置项")
        }
        // Matches apiName by exact string equality and keeps every match, so duplicate entries
        // stay visible to the size check below.
        List api = apis.stream()
                .filter({ item -> item.apiName == apiEnum.code })
                .collect()
        // Zero matches and two or more matches both fail, so each api name must be configured
        // exactly once.
        if (api.size() == 0) {
            throw new IllegalApiConfException("api参数配置不正确,请在application.yml中检查gb.xunfei.apis.apiName=" + apiEnum.code + "的配置项是否正确")
        } else if (api.size() != 1) {
            throw new IllegalApiConfException("api参数配置不正确,请检查gb.xunfei.apis.apiName=" + apiEnum.code + "的配置项")
        }
        // A new ApiConf is built on every call, so callers never get the same instance.
        ApiConf conf = new ApiConf()
        conf.appId = properties.appId
        conf.apiName = api[0].apiName
        conf.apiKey = api[0].apiKey
        conf.apiSecret = api[0].apiSecret
        // The endpoint always comes from the static table and never from configuration.
        conf.apiUrl = urls.get(apiEnum.code)
        return conf
    }

}
