package ads.dau.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad zone of the ad config (local asset or online rota config): its type, ids, report fields,
 * limits and the platforms it rotates over. adzType: 0 banner, 1 interstitial, 2 splash, 3 native,
 * 4 video (ConfigLoader.ADS_TYPE_*).
 */
public class AdzConfig {
    public int adzType;
    public String adzId = "";
    public String adzCode = "";
    public int adzUnionType;
    public int setId;
    public int flowGroupId;
    public int rotaId;
    public String adzReserved = "";
    public String setReserved = "";
    public String flowGroupReserved = "";
    public String rotaReserved = "";
    public List<AdPlatConfig> adPlatDistribConfigs = new ArrayList<>();
    /** Rotation request window and per-platform skip time, in seconds. */
    public double reqOutTime = 3;
    public double skipOutTime = 1;
    /** Caps "request,fill,show,click" per reset period; "0,0,0,0" means none. */
    public String timesLimit = "0,0,0,0";
    /** Minimum minutes between two shows of this zone. */
    public double timeLimit;
    public String resetPeriod = "1";
    public int timesShow;
    public List<String> ecpmLevels = new ArrayList<>();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{adzType=" + adzType + ", adzId=" + adzId + ", adzCode=" + adzCode
                + ", adzUnionType=" + adzUnionType + ", plats=" + adPlatDistribConfigs + "}";
    }
}
