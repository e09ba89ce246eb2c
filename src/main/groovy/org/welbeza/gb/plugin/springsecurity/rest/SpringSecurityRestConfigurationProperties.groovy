/*
 * Holds the settings that Spring Boot binds from keys under gb.springsecurity.rest. The settings
 * are grouped into nested beans that follow the key path, so
 * gb.springsecurity.rest.token.storage.jwt.secret ends up in token.storage.jwt.secret. Binding
 * writes the values through the setters. Nested groups (login, logout, token and the groups inside
 * them) start null, and nothing in this class creates them. Code reading a group that the
 * configuration leaves out must therefore check for null. Unset primitive settings keep their Java
 * defaults of false, 0 or 0L.
 */
package org.welbeza.gb.plugin.springsecurity.rest

import org.springframework.boot.context.properties.ConfigurationProperties

/**
 * Configuration properties.
 */
@ConfigurationProperties(prefix = 'gb.springsecurity.rest')
class SpringSecurityRestConfigurationProperties {

    /**
     * Login endpoint settings, bound from gb.springsecurity.rest.login.*. Relaxed binding maps
     * dashed keys such as failure-status-code onto these camel-case fields.
     */
    static class Login {

        boolean active

        String endpointUrl

        String usernamePropertyName

        String passwordPropertyName

        // 登录失败抛出的异常码
        int failureStatusCode

        // 是否支持json格式发送凭证
        boolean useJsonCredentials

        // 是否支持HTTP请求参数发送凭证
        boolean useRequestParamsCredentials

        /**
         * These hand-written accessors take the place of the ones Groovy would generate. They only
         * read or write the field, so binding behaves as it would for plain properties.
         * failureStatusCode is a primitive int, so it reads 0 when no value is configured.
         */
        boolean getActive() { active }

        void setActive(boolean active) { this.active = active }

        String getEndpointUrl() { endpointUrl }

        void setEndpointUrl(String endpointUrl) { this.endpointUrl = endpointUrl }

        String getUsernamePropertyName() { usernamePropertyName }

        void setUsernamePropertyName(String usernamePropertyName) { this.usernamePropertyName = usernamePropertyName }

        String getPasswordPropertyName() { passwordPropertyName }

        void setPasswordPropertyName(String passwordPropertyName) { this.passwordPropertyName = passwordPropertyName }

        int getFailureStatusCode() { failureStatusCode }

        void setFailureStatusCode(int failureStatusCode) { this.failureStatusCode = failureStatusCode }

        boolean getUseJsonCredentials() { useJsonCredentials }

        void setUseJsonCredentials(boolean useJsonCredentials) { this.useJsonCredentials = useJsonCredentials }

        boolean getUseRequestParamsCredentials() { useRequestParamsCredentials }

        void setUseRequestParamsCredentials(boolean useRequestParamsCredentials) { this.useRequestParamsCredentials = useRequestParamsCredentials }
    }


    /**
     * Bound from gb.springsecurity.rest.logout.*. endpointUrl stays null when that key is absent.
     */
    static class Logout{
        String endpointUrl

        String getEndpointUrl() { endpointUrl }

        void setEndpointUrl(String endpointUrl) { this.endpointUrl = endpointUrl }
    }

    /**
     * Token settings split into four groups (generation, storage, validation and rendering), each
     * bound from token.<group>.*. Every group starts null until binding supplies it.
     */
    static class Token {

        /**
         * Holds three property names, one each for the username, the token and the authorities.
         * Each stays null unless configured.
         */
        static class Rendering {
            String usernamePropertyName
            String tokenPropertyName
            String authoritiesPropertyName

            String getUsernamePropertyName() { usernamePropertyName }

            void setUsernamePropertyName(String usernamePropertyName) { this.usernamePropertyName = usernamePropertyName }

            String getTokenPropertyName() { tokenPropertyName }

            void setTokenPropertyName(String tokenPropertyName) { this.tokenPropertyName = tokenPropertyName }

            String getAuthoritiesPropertyName() { authoritiesPropertyName }

            void setAuthoritiesPropertyName(String authoritiesPropertyName) { this.authoritiesPropertyName = authoritiesPropertyName }
        }

        /**
         * Bound from token.validation.*. All four booleans default to false, and
         * tokenHeaderMissingStatusCode defaults to 0 when no value is given.
         */
        static class Validation {

            // should validate?
            boolean active

            String headerName

            String endpointUrl

            // 验证token异常抛出的异常码
            int tokenHeaderMissingStatusCode

            // 是否支持匿名访问
            boolean enableAnonymousAccess

            // 是否启用Bearer token authentication scheme
            boolean useBearerToken

            /**
             * Plain field accessors. Binding uses the setters, so any logic added here would also
             * run during binding.
             */
            boolean getActive() { active }

            void setActive(boolean active) { this.active = active }

            String getHeaderName() { headerName }

            void setHeaderName(String headerName) { this.headerName = headerName }

            String getEndpointUrl() { endpointUrl }

            void setEndpointUrl(String endpointUrl) { this.endpointUrl = endpointUrl }

            int getTokenHeaderMissingStatusCode() { tokenHeaderMissingStatusCode }

            void setTokenHeaderMissingStatusCode(int tokenHeaderMissingStatusCode) { this.tokenHeaderMissingStatusCode = tokenHeaderMissingStatusCode }

            boolean getEnableAnonymousAccess() { enableAnonymousAccess }

            void setEnableAnonymousAccess(boolean enableAnonymousAccess) { this.enableAnonymousAccess = enableAnonymousAccess }

            boolean getUseBearerToken() { useBearerToken }

            void setUseBearerToken(boolean useBearerToken) { this.useBearerToken = useBearerToken }

        }

        /**
         * Bound from token.generation.*. useSecureRandom, useUUID and stopSupportRefresh are
         * independent booleans, and this class does not check how they combine.
         */
        static class Generation {

            // 是否启用安全随机数算法
            boolean useSecureRandom

            // 是否使用UUID获取token,默认为false
            boolean useUUID

            // 是否禁用jwt生成refresh_token/access_token
            boolean stopSupportRefresh

            /**
             * This Jwt is nested in Generation and is a separate type from the Jwt nested in
             * Storage. Keys under token.generation.jwt bind here, not into storage settings.
             */
            static class Jwt {
                String issuer
                String algorithm
                /**
                 * A raw List, so this class fixes no element type. It stays null, not empty, when
                 * the key is absent.
                 */
                List  userDetaisClaims
                String jweAlgorithm
                String encryptionMethod

                List getUserDetaisClaims() { userDetaisClaims }

                void setUserDetaisClaims(List userDetaisClaims) { this.userDetaisClaims = userDetaisClaims }

                String getIssuer() { issuer }

                void setIssuer(String issuer) { this.issuer = issuer }

                String getAlgorithm() { algorithm }

                void setAlgorithm(String algorithm) { this.algorithm = algorithm }

                String getJweAlgorithm() { jweAlgorithm }

                void setJweAlgorithm(String jweAlgorithm) { this.jweAlgorithm = jweAlgorithm }

                String getEncryptionMethod() { encryptionMethod }

                void setEncryptionMethod(String encryptionMethod) { this.encryptionMethod = encryptionMethod }

            }

            /**
             * Inside Generation, the name Jwt resolves to Generation.Jwt, because the nearest
             * enclosing class's nested type takes precedence.
             */
            Jwt jwt

            boolean getUseSecureRandom() { useSecureRandom }

            void setUseSecureRandom(boolean useSecureRandom) { this.useSecureRandom = useSecureRandom }

            boolean getUseUUID() { useUUID }

            void setUseUUID(boolean useUUID) { this.useUUID = useUUID }

            Jwt getJwt() { jwt }

            void setJwt(Jwt jwt) { this.jwt = jwt }

            boolean getStopSupportRefresh() { stopSupportRefresh }

            void setStopSupportRefresh(boolean stopSupportRefresh) { this.stopSupportRefresh = stopSupportRefresh }
        }


        /**
         * Bound from token.storage.*. useJwt is a flag kept beside the jwt group, and it does not
         * create or clear that group.
         */
        static class Storage {
            boolean useJwt
            /**
             * Storage-side JWT settings, bound from token.storage.jwt.*. Both useSignedJwt and
             * useEncryptedJwt can be true at once, since nothing here rules that out.
             */
            static class Jwt {
                // 是否使用签名jwt标准
                boolean useSignedJwt

                // 是否使用加密签名标准
                boolean useEncryptedJwt

                // 加密签名使用
                String privateKeyPath
                /**
                 * Stored as a path string. This class does not read or check the file.
                 */
                String publicKeyPath

                // 签名模式
                String secret

                // 过期时间
                long expiration

                String getPrivateKeyPath() { privateKeyPath }

                void setPrivateKeyPath(String privateKeyPath) { this.privateKeyPath = privateKeyPath }

                String getPublicKeyPath() { publicKeyPath }

                void setPublicKeyPath(String publicKeyPath) { this.publicKeyPath = publicKeyPath }

                boolean getUseSignedJwt() { useSignedJwt }

                void setUseSignedJwt(boolean useSignedJwt) { this.useSignedJwt = useSignedJwt }

                boolean getUseEncryptedJwt() { useEncryptedJwt }

                void setUseEncryptedJwt(boolean useEncryptedJwt) { this.useEncryptedJwt = useEncryptedJwt }

                String getSecret() { secret }

                void setSecret(String secret) { this.secret = secret }

                /**
                 * A primitive long, so it reads 0L when not configured. This class sets no unit
                 * for it.
                 */
                long getExpiration() { expiration }

                void setExpiration(long expiration) { this.expiration = expiration }

            }
            /**
             * Here Jwt resolves to Storage.Jwt, not Generation.Jwt, because Storage declares its
             * own nested Jwt.
             */
            Jwt jwt

            boolean getUseJwt() { useJwt }

            void setUseJwt(boolean useJwt) { this.useJwt = useJwt }

            Jwt getJwt() { jwt }

            void setJwt(Jwt jwt) { this.jwt = jwt }
        }
        /**
         * The four group fields start null, so a missing token.<group> section leaves the matching
         * getter returning null.
         */
        Generation generation

        Storage storage

        Validation validation

        Rendering rendering

        Generation getGeneration() { generation }

        void setGeneration(Generation generation) { this.generation = generation }

        Storage getStorage() { storage }

        void setStorage(Storage storage) { this.storage = storage }

        Validation getValidation() { validation }

        void setValidation(Validation validation) { this.validation = validation }

        Rendering getRendering() { rendering }

        void setRendering(Rendering rendering) { this.rendering = rendering }
    }

    /**
     * The top-level active flag defaults to false. login starts null until keys under login.* are
     * bound.
     */
    boolean active
    Login login

    // the active flag of combine spa js
    boolean jsSpaCombine

    // 需要合并的js路径前缀
    List<String > jsPathPrefix = []

    // 需要重置的js路径
    String jsRewritePath

    // 是否支持Options请求
    // 默认这个开关是打开的
    boolean optionRequest = true

    // 是否一直验证token, 而不管原来用户是否已经认证成功
    boolean alwaysValidateTokenInsteadofRedirect = true

    /**
     * jsPathPrefix, optionRequest and alwaysValidateTokenInsteadofRedirect have initial values
     * ([], true and true). Because of those initializers they keep these values when their keys
     * are absent, while jsSpaCombine and jsRewritePath fall back to false and null. None of these
     * five has hand-written accessors, so Groovy generates them and binding still reaches them.
     */
    Token token 

    Logout logout

    /**
     * Hand-written accessors exist only for active, login, logout and token. The other top-level
     * fields rely on Groovy's generated ones.
     */
    boolean getActive() { active }

    void setActive(boolean active) { this.active = active }

    Login getLogin() { login }

    void setLogin(Login login) { this.login = login }

    Logout getLogout() { logout }

    void setLogout(Logout logout) { this.logout = logout }

    Token getToken() { token }

    /**
     * Replaces the whole token tree at once. Passing null drops every token group together.
     */
    void setToken(Token token) { this.token = token }
}
