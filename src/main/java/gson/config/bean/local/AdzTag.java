package gson.config.bean.local;

/** The A/B test tags of one rotation (rotaId), sent with each ad report. */
public class AdzTag {
    public int rotaId;
    public String rotaTest = "";
    public String groupTest = "";

    public String getRotaTest() {
        return rotaTest;
    }

    public String getGroupTest() {
        return groupTest;
    }
}
