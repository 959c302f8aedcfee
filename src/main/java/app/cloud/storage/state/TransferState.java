package app.cloud.storage.state;

/**
 * 上传/下载状态的枚举
 */
public enum TransferState {
    /**
     * 初始状态
     */
    def(0),
    /**
     * 正在传输
     */
    transferring(1),
    /**
     * 传输完成
     */
    transferred(2),
    /**
     * 传输失败
     */
    fail(3);

    /**
     * Numeric code kept next to each state so it can be stored and later mapped back with
     * fromCode.
     */
    private int code;

    /**
     * 构造函数
     *
     * @param code 状态的code
     */
    TransferState(int code) {
        this.code = code;
    }

    /**
     * 以状态的code获取对应的枚举对象
     *
     * @param code 状态的code
     * @return 对应的枚举对象
     */
    public static TransferState fromCode(int code) {
        // Linear scan over the four values.
        for (TransferState o : values()) {
            if (code == o.getCode()) {
                return o;
            }
        }
        // Unknown or unmapped codes fall back to the initial state rather than failing.
        return def;
    }

    /**
     * 获取状态的code
     *
     * @return 状态的code
     */
    public int getCode() {
        return code;
    }
}
