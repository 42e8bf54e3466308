package app.sensitive.api;

import androidx.annotation.NonNull;

import com.common.common.utils.ResultCallback;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 三方敏感词接口
 */
public interface SensitiveWordApi {
    /**
     * 请求敏感词接口
     */
    void requestSensitiveWords(@NonNull String path, @NonNull Map<String, String> params, ResultCallback<String> callback);

    /**
     * 获取线程池
     */
    ExecutorService getExecutor();
}
