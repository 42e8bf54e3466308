/*
 * Maps ad platform ids to API ids through fixed {platform id, API id} pairs. Each lookup scans its
 * table in order and returns the whole matching pair, or null when the id is absent.
 */
package ad.platform;

public class ApiIds {

    /**
     * Holds only platform ids 522 and 524, paired with the same API ids they have in API_IDS.
     */
    public final static int[][] VIDEO_INTERS_API_IDS = new int[][]{
            { 522, 22 },
            { 524, 24 },
    };

    public final static int[][] API_IDS = new int[][]{
            { 501, 2 }, { 502, 4 }, { 503, 5 }, { 504, 6 }, { 505, 7 }, { 506, 8 }, { 507, 9 }, { 508, 10 },
            { 509, 11 }, { 510, 12 }, { 511, 13 }, { 512, 14 }, { 513, 15 }, { 514, 16 }, { 515, 17 }, { 516, 18 },
            { 517, 1 }, { 518, 3 }, { 519, 19 }, { 520, 20 }, { 521, 21 }, { 522, 22 }, { 523, 23 }, { 524, 24 },
            { 525, 25 }, { 526, 26 }, { 527, 27 }, { 528, 28 }, { 529, 29 }, { 530, 30 }, { 531, 31 }, { 532, 32 },
            { 533, 33 }, { 534, 34 }, { 535, 35 }, { 536, 36 }, { 537, 37 }, { 538, 38 }, { 539, 39 }, { 540, 40 }
    };

    /**
     * Callers read index 1 for the API id. For example, 517 returns {517, 1}, so its API id is 1,
     * while 518 gives 3.
     */
    public static int[] getApiIds(int adPlatID) {
        for (int[] platIDs : API_IDS) {
            if (platIDs[0] == adPlatID) {
                return platIDs;
            }
        }
        return null;
    }

    public static int[] getVideoIntersApiIds(int adPlatID) {
        for (int[] platIDs : VIDEO_INTERS_API_IDS) {
            if (platIDs[0] == adPlatID) {
                return platIDs;
            }
        }
        return null;
    }

}
