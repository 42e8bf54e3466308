package ads.dau.config;

/** A video zone: videotype 0 rewarded video, 1 insert video. */
public class AdConfig extends AdzConfig {
    public int videotype;
}
