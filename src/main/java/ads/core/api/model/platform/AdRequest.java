package ads.core.api.model.platform;

import java.util.List;

/** One house-ad position of the site config (its id, ad type and weighted platforms). */
public class AdRequest {
    private String id;
    private String adType;
    private List<PlatformInfo> platforms;

    public String getId() {
        return id;
    }

    public String getAdType() {
        return adType;
    }

    public List<PlatformInfo> getPlatforms() {
        return platforms;
    }
}
