package ads.dau.config;

/** A native (feed) zone; adzCode names it, e.g. "NATIVE_BIG". */
public class AdPlatformConfig extends AdzConfig {
}
