package app.router.api;

/**
 * A registrar: puts its routes into ServiceRouter when ServiceRouter.registerAll() runs.
 */
public interface RouteInitializer {
    void register();
}
