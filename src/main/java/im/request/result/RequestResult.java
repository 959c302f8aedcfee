/*
 * Generic result holder with public mutable fields: a status code, an optional exception and the
 * returned data.
 */
package im.request.result;

/**
 * RequestResult是请求结果封装类
 * @param <T> 请求的返回值
 */
public class RequestResult<T> {
    public int code;  //请求结果代码
    public Throwable exception;
    public T data;  //请求的返回值
    
    public RequestResult(int code, T result, Throwable exception) {
        this.code = code;
        this.data = result;
        this.exception = exception;
    }
    
    @Override
    public String toString() {
        return "RequestResult{" +
                "code=" + code +
                ", exception=" + exception +
                ", data=" + data +
                '}';
    }
    /**
     * Leaves data and exception null; toString then prints both as null.
     */
    public RequestResult(int code) {
        this.code = code;
    }
}
