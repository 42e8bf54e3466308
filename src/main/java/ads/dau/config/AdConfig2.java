package ads.dau.config;

/** A splash zone as the splash adapters see it. */
public class AdConfig2 extends AdzConfig {
}
