/*
 * Central registry that maps routed interfaces to implementation objects and hands them back on
 * lookup. registerAll runs each provider registrar, and each registrar calls the add methods on
 * the lazily created singleton to fill three maps. One map holds one implementation per interface,
 * one holds several per interface keyed by class simple name, and one holds fallback objects kept
 * apart so they never clash with the other two. The get methods prefer a real registration, drop
 * to the fallback map only when the interface has no entry of the requested kind, and log each
 * outcome to standard output.
 */
package app.router;

import app.router.api.AccountLoginBase;
import app.router.providers.PermissionRouteRegistrar;
import app.router.providers.UpgradeRouteRegistrar;
import app.router.providers.AccountRouteRegistrar;
import app.router.providers.FeedBackRouteRegistrar;
import app.router.providers.AdsRouteRegistrar;
import app.router.providers.BanhaoRouteRegistrar;
import app.router.providers.ExtraRouteRegistrar;
import app.router.providers.PayRouteRegistrar;
import app.router.providers.ExtraProvidersRegistrar;
import app.router.providers.PrivacyBaseRouteRegistrar;
import app.router.providers.FeedNativeRouteRegistrar;
import app.router.providers.PrivacyRouteRegistrar;
import app.router.providers.SensitiveWordRouteRegistrar;
import app.router.providers.CommonRouteRegistrar;
import app.router.providers.ShareRouteRegistrar;
import app.router.providers.CertificationRouteRegistrar;

import com.fendarel.exception.RouterAnnotationTypeErrorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ServiceRouter {
    /**
     * Created on the first getInstance call; volatile so the double-checked locking below
     * publishes a fully constructed object to other threads.
     */
    private static volatile ServiceRouter instance = null;
    /**
     * Exactly one implementation per interface; a second addSingleRoute for the same interface
     * throws and keeps the first.
     */
    private final Map<Class<? extends AccountLoginBase>, AccountLoginBase> singleRoutes = new HashMap<>();
    /**
     * Interface to a map from implementation simple class name to implementation, so LoginType can
     * hold LoginTokenAdapter, LoginPhoneAdapter and others side by side.
     */
    private final Map<Class<? extends AccountLoginBase>, Map<String, AccountLoginBase>> multiRoutes = new HashMap<>();
    /**
     * Fallback objects per interface, read only when the primary map has no entry; for example
     * PlatformInfo has FallbackPlatformInfo here and PlatformFallbackImpl in singleRoutes, and
     * getSingleRoute returns the latter.
     */
    private final Map<Class<? extends AccountLoginBase>, AccountLoginBase> loggers = new HashMap<>();
    private ServiceRouter() {}
    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ServiceRouter getInstance(){
        if (instance == null) {
            synchronized (ServiceRouter.class) {
                if (instance == null) {
                    instance = new ServiceRouter();
                }
            }
        }
        return instance;
    }
    private void log(final CharSequence content) {
        final String logContent = getClass().getSimpleName() + " " + content;
        System.out.println(logContent);
    }

    /**
     * The interface check runs before the null check, so a concrete class throws even with a null
     * target. Calling registerAll twice on one instance throws at its first registrar, because
     * CertificationProvider is already present.
     */
    public <I extends AccountLoginBase> void addSingleRoute(final Class<I> clazz, final I target) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        // A null target on a valid interface is ignored without logging, leaving the interface
        // unregistered rather than failing.
        if (target == null) {
            return;
        }
        if (singleRoutes.containsKey(clazz)) {
            throw new RouterAnnotationTypeErrorException("@SingleRoute interface " + clazz.getName()
                    + " should only be added once. maybe you should use @MultiplyRoute.");
        }
        singleRoutes.put(clazz, target);
        log("@SingleRoute" + ": interface " + clazz.getName() +" has been Loaded successfully: "+ target.getClass().getName()+".");
    }
    /**
     * Duplicates throw IllegalArgumentException here rather than
     * RouterAnnotationTypeErrorException, and a fallback never conflicts with a single or multi
     * route for the same interface because it lives in its own map.
     */
    public <I extends AccountLoginBase> void addLogger(final Class<I> clazz, final I target) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        if (target == null) {
            return;
        }
        if (loggers.containsKey(clazz)) {
            throw new IllegalArgumentException("@Logger" + " interface " + clazz.getName() + " should only be added once.");
        }
        loggers.put(clazz, target);
        log("@Logger"+" interface "+clazz.getName()+" has been Loaded successfully: "+target.getClass().getName()+".");
    }
    public <I extends AccountLoginBase> void addMultiRoute(final Class<I> clazz, final I target) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        if (target == null) {
            return;
        }
        // The key is the simple class name, so two implementations whose classes share a simple
        // name in different packages replace each other without error.
        String key = target.getClass().getSimpleName();
        if (multiRoutes.containsKey(clazz)) {
            Map<String, AccountLoginBase> map = multiRoutes.get(clazz);
            // Covers an interface present with a null value by installing a fresh map before
            // adding.
            if (map == null) {
                multiRoutes.put(clazz, new HashMap<>());
                map = multiRoutes.get(clazz);
            }
            map.put(key, target);
            log("@MultiplyRoute"+" interface " + clazz.getName() +" has been Loaded successfully: "+target.getClass().getName()+".");
        } else {
            Map<String, AccountLoginBase> map = new HashMap<>();
            map.put(key, target);
            multiRoutes.put(clazz, map);
            log("@MultiplyRoute"+" interface " + clazz.getName() +" has been Loaded successfully: "+target.getClass().getName()+".");
        }
    }

    /**
     * Looks up one provider by simple-class-name key. If the interface has any multi route, a
     * missing key returns null without trying loggers. For example,
     * getMultiRoute(AdsManagerLoader.class, "AdsManagerRouteAdv") returns the CommonRouteRegistrar
     * object, and any other key returns null.
     */
    public  <I extends AccountLoginBase> I getMultiRoute(final Class<I> clazz, String key) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        if (multiRoutes.containsKey(clazz)) {
            Map<String, AccountLoginBase> map = multiRoutes.get(clazz);
            if (map == null || map.size() == 0 || !map.containsKey(key)) {
                log("@MultiplyRoute"+" interface " + clazz.getName() + " get provider failed.");
                return null;
            }
            log("@MultiplyRoute"+" interface " + clazz.getName()+" get provider successfully: "+multiRoutes.get(clazz).get(key).getClass().getName()+".");
            return clazz.cast(map.get(key));
        }else if(loggers.containsKey(clazz)){
            // The key is ignored on this path: the single fallback comes back for any key.
            log("@MultiplyRoute"+" interface " + clazz.getName()+" get provider successfully: "+loggers.get(clazz).getClass().getName()+".");
            return clazz.cast(loggers.get(clazz));
        }
        log("@MultiplyRoute"+" interface " + clazz.getName() + " get provider failed.");
        return null;
    }

    /**
     * Collects every provider for the interface, in HashMap iteration order rather than
     * registration order. singleRoutes is never read, so an interface registered only through
     * addSingleRoute yields an empty list.
     */
    public  <I extends AccountLoginBase> List<I> getMultiRoutes(final Class<I> clazz) {
        List<I> list = new ArrayList<I>();
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        final StringBuilder message = new StringBuilder().append("@MultiplyRoute").append(" interface ").append(clazz.getName()).append(" get providers successfully: ");
        List<String> providers = new ArrayList<String>();
        if (multiRoutes.containsKey(clazz)) {
            Map<String, AccountLoginBase> map = multiRoutes.get(clazz);
            if (map == null || map.size() == 0) {
                // Returns the empty list without logging.
                return list;
            }
            for (AccountLoginBase target:map.values()) {
                providers.add(target.getClass().getName());
                list.add(clazz.cast(target));
            }
        }else if(loggers.containsKey(clazz)){
            AccountLoginBase target = loggers.get(clazz);
            providers.add(target.getClass().getName());
            list.add(clazz.cast(target));
        }
        // Also logs when nothing was found, listing an empty array.
        log(message.append(Arrays.toString(providers.toArray())).append("."));
        return list;
    }

    /**
     * Returns the single route, else the fallback, else null after logging the failure; multi
     * routes are not consulted.
     */
    public <I extends AccountLoginBase> I getSingleRoute(final Class<I> clazz) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        if (singleRoutes.containsKey(clazz)) {
            log("@SingleRoute"+" interface " + clazz.getName()+" get provider successfully: "+singleRoutes.get(clazz).getClass().getName()+".");
            return clazz.cast(singleRoutes.get(clazz));
        }else if(loggers.containsKey(clazz)){
            log("@SingleRoute"+" interface " + clazz.getName()+" get provider successfully: "+loggers.get(clazz).getClass().getName()+".");
            return clazz.cast(loggers.get(clazz));
        }
        log("@SingleRoute"+" interface " + clazz.getName() + " get provider failed.");
        return null;
    }
    /**
     * Runs each registrar once. Precedence between real routes and fallbacks comes from which map
     * is read first, not from this order; order only decides which duplicate registration throws.
     */
    public static void registerAll() {
        new CertificationRouteRegistrar().register();
        new UpgradeRouteRegistrar().register();
        new ExtraRouteRegistrar().register();
        new PrivacyRouteRegistrar().register();
        new PayRouteRegistrar().register();
        new AdsRouteRegistrar().register();
        new CommonRouteRegistrar().register();
        new BanhaoRouteRegistrar().register();
        new AccountRouteRegistrar().register();
        new FeedNativeRouteRegistrar().register();
        new PermissionRouteRegistrar().register();
        new ExtraProvidersRegistrar().register();
        new ShareRouteRegistrar().register();
        new SensitiveWordRouteRegistrar().register();
        new FeedBackRouteRegistrar().register();
        new PrivacyBaseRouteRegistrar().register();
    }
}
