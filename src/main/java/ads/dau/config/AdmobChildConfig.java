package ads.dau.config;

/** A child zone of a mediation manager; held by DAUAdzManager.admobChildConfigs. */
public class AdmobChildConfig extends AdzConfig {
}
