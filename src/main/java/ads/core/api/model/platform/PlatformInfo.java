/*
 * Read-only holder: nothing in the class writes its fields, so an instance made with new keeps 0
 * in the ints and null in the strings, and each getter returns the stored value as is.
 */
package ads.core.api.model.platform;

/** One house ad of a position: its id, weight, tracking addresses, target package and links. */
public class PlatformInfo {
    private int id;
    /**
     * weight is not range-checked; zero or negative values pass through unchanged.
     */
    private int weight;
    private String rsTrack;
    private String packageName;
    private String upcTrack;
    private String mTrack;
    private String umTrack;
    private int attribute;
    private String atu;
    private String deeplink;

    public int getId() {
        return id;
    }

    public int getWeight() {
        return weight;
    }

    public String getRsTrack() {
        return rsTrack;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUpcTrack() {
        return upcTrack;
    }

    public String getMTrack() {
        return mTrack;
    }

    public String getUmTrack() {
        return umTrack;
    }

    public int getAttribute() {
        return attribute;
    }

    public String getAtu() {
        return atu;
    }

    public String getDeeplink() {
        return deeplink;
    }
}
