package app.router.api;

/**
 * Marker of every interface that ServiceRouter routes (the bound of its add and get methods).
 */
public interface AccountLoginBase {
}
