/*
 * The XunFei APIs; each code is the API's key in XfApiConfig.urls.
 */
package org.welbeza.gb.plugin.xunfei.enums

enum ApiEnum {
    face_recognition('face_recognition'),
    face_watermark_recognition('face_watermark_recognition'),
    silent_living_detection('silent_living_detection'),
    face_feature_analysis_age('face_feature_analysis_age'),
    face_feature_analysis_face_score('face_feature_analysis_face_score'),
    face_feature_analysis_sex('face_feature_analysis_sex'),
    face_feature_analysis_expression('face_feature_analysis_expression'),
    hand_writing_recognition('hand_writing_recognition'),
    print_recognition('print_recognition'),
    print_recognition_multilingual('print_recognition_multilingual'),
    business_card_recognition('business_card_recognition'),
    id_card_recognition('id_card_recognition'),
    bank_card_recognition('bank_card_recognition'),
    business_license_recognition('business_license_recognition'),
    tax_recognition('tax_recognition'),
    photo_rate_recognition('photo_rate_recognition'),
    scene_recognition('scene_recognition'),
    substance_recognition('substance_recognition'),
    pornography_filter('pornography_filter'),
    political_scrutiny('political_scrutiny'),
    violence_filter('violence_filter'),
    ad_filter('ad_filter'),
    machine_translation('machine_translation'),
    machine_translation_niutrans('machine_translation_niutrans'),
    lexical_analysis('lexical_analysis'),
    dependency_grammar_analysis('dependency_grammar_analysis'),
    semantic_role_labeling('semantic_role_labeling'),
    semantic_dependency_analysis_tree('semantic_dependency_analysis_tree'),
    semantic_dependency_analysis_graph('semantic_dependency_analysis_graph'),
    emotion_analysis('emotion_analysis'),
    keyword_extraction('keyword_extraction')

    final String code

    ApiEnum(String code) {
        this.code = code
    }
}
