/*
 * Network settings built through NetConfigBuilder. The builder's chainable setters collect values,
 * and build() copies them into a NetConfig, where a zero timeout or a null engine type leaves the
 * default in place. In Request2, commonHeaders becomes form body fields and commonParams becomes
 * HTTP headers. RequestDispatcher hands the debug flag and the timeout to each engine it creates.
 */
package com.common.net;

import androidx.annotation.Nullable;

import com.common.net.common.NetEngineType;

import java.util.List;

public class NetConfig {

    /**
     * Keys of the configuration map that RequestDispatcher passes to a newly created engine. It
     * fills DEBUG_KEY, TIMEOUT_KEY and VERSION_KEY.
     */
    public interface ConfigKeys {
        String TIMEOUT_KEY = "CONFIG_TIMEOUT";
        String VERSION_KEY = "CONFIG_VERSION";
        String COMMON_HEADERS_KEY = "CONFIG_COMMON_HEADERS";
        String COMMON_PARAM_KEY = "CONFIG_COMMON_PARAM";
        String DEBUG_KEY = "CONFIG_DEBUG";
    }

    public static class NetConfigBuilder {

        private List<NameValuePair> commonHeaders;

        private List<HttpHeader> commonParams;

        private long timeoutMs;

        private boolean debug;

        private NetEngineType engineType = null;

        public NetConfigBuilder setEngineType(NetEngineType engineType) {
            this.engineType = engineType;
            return this;
        }

        public NetConfigBuilder setCommonHeaders(@Nullable List<NameValuePair> commonHeaders) {
            this.commonHeaders = commonHeaders;
            return this;
        }

        public NetConfig build() {
            return new NetConfig(this);
        }

        public NetConfigBuilder setTimeoutMs(long timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public NetConfigBuilder setCommonParams(@Nullable List<HttpHeader> commonParams) {
            this.commonParams = commonParams;
            return this;
        }

        public NetConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }
    }


    private final List<NameValuePair> commonHeaders;

    public List<NameValuePair> getCommonHeaders() {
        return commonHeaders;
    }

    private final List<HttpHeader> commonParams;
    private final boolean debug;

    public NetEngineType getEngineType() {
        return engineType;
    }

    /**
     * Field initializers run before the constructor body, so this default and the 10-second
     * timeout stand unless the builder overrides them.
     */
    private NetEngineType engineType = com.common.net.common.NetConfig.DEFAULT_ENGINE;

    public boolean isDebug() {
        return debug;
    }

    public List<HttpHeader> getCommonParams() {
        return commonParams;
    }

    private long timeoutMs = 10 * 1000;

    public long getTimeoutMs() {
        return timeoutMs;
    }
    private NetConfig(NetConfigBuilder builder){

        this.commonHeaders = builder.commonHeaders;
        this.commonParams =  builder.commonParams;

        // 0, the builder's unset value, keeps 10000 ms. setTimeoutMs(3000) gives 3000, and a
        // negative value is stored as given.
        if(builder.timeoutMs != 0){
            this.timeoutMs =  builder.timeoutMs;
        }

        this.debug = builder.debug;
        if(builder.engineType != null){
            this.engineType = builder.engineType;
        }
    }
}
