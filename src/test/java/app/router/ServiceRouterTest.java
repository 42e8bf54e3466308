package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.login.api.LoginType;
import app.provider.SensitiveProviderImpl;
import com.common.account.adapter.LoginTouristAdapter;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.fendarel.exception.RouterAnnotationTypeErrorException;
import com.renralin.core.AdsConfig;
import com.renralin.core.AdsManagerLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceRouterTest {

    /** The Application may have run registerAll already; then this call throws and changes nothing. */
    @Before
    public void registerOnce() {
        try {
            ServiceRouter.registerAll();
        } catch (RouterAnnotationTypeErrorException alreadyRegistered) {
            // registered at start
        }
    }

    @Test
    public void registerAllWiresSingleMultiAndFallbackRoutes() {
        ServiceRouter router = ServiceRouter.getInstance();
        // single route wins over the fallback that ExtraProvidersRegistrar adds for the same interface
        assertTrue(router.getSingleRoute(SensitiveWordProvider.class) instanceof SensitiveProviderImpl);
        assertTrue(router.getMultiRoute(LoginType.class, "LoginTouristAdapter") instanceof LoginTouristAdapter);
        assertEquals("app.router.providers.AdsConfigEmpty", router.getSingleRoute(AdsConfig.class).getClass().getName());
        // a multi route exists for AdsManagerLoader, so an unknown key does not reach its fallback
        assertNull(router.getMultiRoute(AdsManagerLoader.class, "unknown"));
    }

    @Test
    public void secondRegisterAllThrows() {
        assertThrows(RouterAnnotationTypeErrorException.class, ServiceRouter::registerAll);
    }
}
