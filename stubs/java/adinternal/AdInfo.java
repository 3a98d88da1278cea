// Stand-in for an internal part of the Mobile Ads SDK (see AdServer): the ad info of one request.
package adinternal;

public final class AdInfo {
    private final String unitId;

    public AdInfo(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
