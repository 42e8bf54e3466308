/*
 * Registers CertificationProviderImp as the single CertificationProvider route; registerAll runs
 * this first, so a repeated registerAll fails here.
 */
package app.router.providers;

import app.router.ServiceRouter;
import app.router.api.RouteInitializer;

import com.common.route.certification.CertificationProvider;
import com.common.third.manager.CertificationProviderImp;

public final class CertificationRouteRegistrar implements RouteInitializer {
    @Override
    public void register() {
        ServiceRouter.getInstance().addSingleRoute(CertificationProvider.class, new CertificationProviderImp());
    }
}
