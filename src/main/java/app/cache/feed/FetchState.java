package app.cache.feed;

/**
 * 获取状态
 */
public class FetchState {
    // 获取状态信息
    public String key = "";              // 状态键名
    /**
     * Both times start at 0, so endTime - startTime only means something once both are set.
     */
    public long startTime;     // 开始时间
    public long endTime;       // 结束时间
    /**
     * Starts at 0.
     */
    public int retryCount;     // 重试次数
}
