package adsdk.api.config.site.model;

import ads.core.api.model.platform.AdRequest;

import java.util.List;

/** The house-ad site config: its positions. */
public class SiteModel {
    private List<AdRequest> positions;

    public List<AdRequest> getPositions() {
        return positions;
    }
}
