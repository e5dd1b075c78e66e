/*
 * Pairs a cached ad object with the time it was created, and both fields can be read and set
 * publicly.
 */
package ad.cache;

public class CacheItem {
    public Object ad;
    public long createTime;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Object getAd() {
        return ad;
    }

    public void setAd(Object ad) {
        this.ad = ad;
    }
}
