/*
 * Sends one event: ReportBuilder renders it as a report line, the line is gzipped and framed with
 * an 8-byte header, and HttpUploader posts the body to the gateway. This shared instance is passed
 * to both builder and uploader as the sender. useHttp is reset from the gateway's scheme on each
 * send, just before the upload.
 */
package app.counter;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import app.buffer.BufferUtils;
import app.upload.HttpUploader;
import app.upload.UploadResult;
import logging.AppLogger;
import report2.ReportBuilder;

/**
 * UT（adash）事件上报：一条事件按 ReportBuilder 的格式拼成一行，打包后由 HttpUploader POST 到
 * {host}/upload。包的格式与回包相同：8 字节头（1-3 字节为头后长度，第 5 字节最低位表示 gzip），
 * 其后是 gzip 过的内容。回包里的错误码为 0 才算送达。
 */
public final class MonitorSender {
    /** 进程里共用的发送器；Apm 启动时填上 context、appKey 和 secret。 */
    public static final MonitorSender instance = new MonitorSender();

    public Context context;
    public String appKey;
    /** 为空时请求以不带密钥的摘要签名（x-t 为 3）。 */
    public String secret;
    public String appVersion;
    public String channel;
    public String userNick;
    /** 系统信息，含 "aliyunos" 时 OS 记为 "y"。 */
    public String systemInfo;
    /** 隐私位：1 不报品牌、型号和分辨率，2 不报语言和系统版本，4 不报运营商和接入方式。 */
    public int privacyFlags;
    /** 是否走明文 http；每次发送时按上报地址定下。 */
    public boolean useHttp;

    /**
     * 发送一条事件，送达时返回 true。事件行拼不出来（eventId 为 0、取不到 utdid）或打包失败时不发送，返回 false。
     */
    public boolean send(long timestamp, String page, int eventId, Object arg1, Object arg2, Object arg3, Map args) {
        // A null args map stays null; otherwise ReportBuilder gets a copy of it.
        String report = ReportBuilder.buildReport(this, appKey, timestamp, page, eventId, arg1, arg2, arg3,
                args == null ? null : new HashMap(args));
        if (report == null || report.length() == 0) {
            return false;
        }
        byte[] body;
        try {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream zip = new GZIPOutputStream(zipped);
            zip.write(report.getBytes(Charset.forName("UTF-8")));
            zip.close();
            byte[] content = zipped.toByteArray();
            // For 100 gzipped bytes the body is 108 long: byte 0 is 1, bytes 1-3 hold 100, byte 5
            // flags gzip, and bytes 8-107 carry the content.
            body = new byte[8 + content.length];
            body[0] = 1;
            BufferUtils.writeInt(content.length, 1, 3, body);
            body[5] = 1;
            System.arraycopy(content, 0, body, 8, content.length);
        } catch (IOException e) {
            AppLogger.e(e, "pack report failed");
            return false;
        }
        // 上报地址取自设置（系统属性）emas.rest.gateway，默认是本机的替身收集器
        URI gateway = URI.create(System.getProperty("emas.rest.gateway", "http://localhost:8089"));
        // With the default gateway this is true; an https address makes it false.
        useHttp = "http".equals(gateway.getScheme());
        // Only the authority, such as localhost:8089, is passed on, not the scheme or path of the
        // setting.
        UploadResult result = HttpUploader.upload(this, gateway.getAuthority(), body);
        return result.code == 0;
    }
}
