package ads.dau.config;

/**
 * One platform of a zone's rotation: platform id, its ids ("appId,posId"), weights and times.
 */
public class AdPlatConfig {
    public int platId;
    public String adIdVals = "";
    public double price;
    public double percent = 1;
    public int groupId;
    public int priority;
    /** Seconds. */
    public int showOutTime;
    public int rotaTimeout = 3;
    public String adzPlat = "";
    public double rate = 1;
    public String timesLimit = "0,0,0,0";
    public double reqInter;
    public double maxReqFailTimes;
    public double banShowTime;
    public String clsbtnSize;
    public int clsbtnPosition;

    @Override
    public String toString() {
        return "{platId=" + platId + ", priority=" + priority + ", percent=" + percent + "}";
    }
}
