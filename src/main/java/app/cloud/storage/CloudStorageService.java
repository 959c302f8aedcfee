package app.cloud.storage;

import app.api.ApiRequest;
import app.api.Observer;
import app.cloud.storage.model.ImageOptions;

import com.netease.nimlib.apt.annotation.NIMService;

import java.io.File;

/**
 * Storage service interface. Upload methods return an Observer of String and downloadFile returns
 * the local path, per the Javadoc. getPublicUrl is the only synchronous method.
 */
@NIMService("网易云存储服务")
public interface CloudStorageService {
    /**
     * Uploads a file to the named bucket. Unlike uploadFileToBucket, it takes no remote file name.
     */
    Observer<String> uploadFile(File file, String bucket);

    /**
     * 上传文件
     *
     * @param file     待上传文件
     * @param bucket   存入的bucket名字
     * @param fileName 文件名字
     * @return 上传的结果的Observable
     */
    Observer<String> uploadFileToBucket(File file, String bucket, String fileName);

    /**
     * 上传文件
     *
     * @param file         待上传的文件
     * @param bucket       存入的bucket名字
     * @param name         文件名字
     * @param enableResume 断点配置
     * @return 上传结果的Observable
     */
    Observer<String> uploadFileWithOptions(File file, String bucket, String name, boolean enableResume);

    /**
     * 更新已存图片的处理参数
     *
     * @param url                url或objectName或filename
     * @param imageOptions       图片处理参数
     * @param asynchronousUpdate 是否异步更新
     * @return 更新的Observable
     */
    Observer<Void> updateImageOptions(String url, ImageOptions imageOptions, String asynchronousUpdate);

    /**
     * 下载某个文件
     *
     * @param objectName 远端的存储文件地址
     * @param filePath   本地存储文件路径
     * @return 文件路径的Observable
     */
    ApiRequest<String> downloadFile(String objectName, String filePath);

    /**
     * 获取文件的公开地址
     *
     * @param filename 文件名
     * @return 文件地址
     */
    String getPublicUrl(String filename);

    /**
     * 获取文件的下载地址
     *
     * @param objectName 文件的远端地址
     * @return 文件的下载地址
     */
    ApiRequest<String> getDownloadUrl(String objectName);
}
