/*
 * Registers no-op fallbacks for the feedback, banhao and sensitive-word providers in the logger
 * map.
 */
package app.router.providers;

import app.router.ServiceRouter;
import app.router.api.RouteInitializer;

import com.common.route.banhao.BanhaoProvider;
import com.common.route.feedback.FeedBackProvider;
import com.common.route.sensitiveword.SensitiveWordProvider;

/**
 * 额外Provider注册
 */
public final class ExtraProvidersRegistrar implements RouteInitializer {
    /**
     * These interfaces also get single routes from their own registrars; the separate fallback map
     * lets both coexist, and getSingleRoute returns the single route.
     */
    @Override
    public void register() {
        // 反馈 - 未注册实现时的兜底
        ServiceRouter.getInstance().addLogger(FeedBackProvider.class, new FeedBackEmpty());

        // 版号 - 未注册实现时的兜底
        ServiceRouter.getInstance().addLogger(BanhaoProvider.class, new BanhaoEmpty());

        // 敏感词 - 未注册实现时的兜底
        ServiceRouter.getInstance().addLogger(SensitiveWordProvider.class, new SensitiveWordProviderEmpty());
    }
}
