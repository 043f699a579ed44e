/*
 * Sends a byte payload by HTTP POST to the upload path of a host and reports the server's result
 * code and elapsed time. It picks http or https from the sender config, adds key and signature
 * headers, writes the body, reads the whole response, and checks a framed header before taking the
 * code from it. Every early failure returns an UploadResult whose code is still -1.
 */
package app.upload;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

import app.buffer.BufferUtils;
import app.counter.MonitorSender;
import app.encoding.PayloadEncoder;
import logging.AppLogger;
import app.signing.RequestSigner;

public abstract class HttpUploader {

    static {
        // Runs once at class load and sets a JVM-wide property, so keep-alive applies to every
        // HttpURLConnection in the process.
        System.setProperty("http.keepAlive", "true");
    }

    public static UploadResult upload(MonitorSender config, String host, byte[] uploadBytes) {

        HttpURLConnection connection = null;
        InputStream input = null;
        int code = -1;
        UploadResult result = new UploadResult();
        // -1 marks failure; every early return hands back this value unchanged.
        result.code = -1;
        result.spendTime = 0L;
        String url = null;
        String appKey = config.appKey;
        if (config.useHttp) {
            url = "http://" + host + "/upload";
        } else {
            url = "https://" + host + "/upload";
        }


        try {
            URL ur = new URL(url);
            connection = (HttpURLConnection) ur.openConnection();
        } catch (IOException e) {
            return result;
        }

        if (connection == null) {
            return result;
        }

        connection.setDoOutput(true);
        connection.setDoInput(true);
        try {
            connection.setRequestMethod("POST");
        } catch (ProtocolException e) {
            return result;
        }
        connection.setUseCaches(false);

        // Connect waits up to 10 seconds; each read waits up to 60 seconds.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(60000);

        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        connection.setRequestProperty("Charset", "UTF-8");

        // x-k is omitted when the app key is null or empty.
        if (!TextUtils.isEmpty(appKey)) {
            connection.setRequestProperty("x-k",
                    appKey);
        }

        try {
            String secretKey = config.secret;
            // With a secret, the signature over the encoded payload is marked type 2; without one,
            // it is signed with an empty secret and marked type 3.
            if (secretKey != null && secretKey.length() > 0) {
                String signature = new RequestSigner(appKey, secretKey, true).sign(PayloadEncoder.encode(uploadBytes));
                connection.setRequestProperty("x-s",
                        signature);
                connection.setRequestProperty("x-t", "2");
            } else {
                String signature = new RequestSigner(appKey, "", false).sign(PayloadEncoder.encode(uploadBytes));
                connection.setRequestProperty("x-s",
                        signature);
                connection.setRequestProperty("x-t", "3");
            }
        } catch (Throwable ex) {
            // Any signing failure is only logged, and the request goes ahead without x-s and x-t.
            AppLogger.d(ex.toString());
        }

        // The timer starts before connect, so spendTime includes connection setup.
        long spendStartTime = System.currentTimeMillis();
        DataOutputStream out = null;
        try {
            connection.connect();

            // An empty payload still connects but writes no body.
            if (uploadBytes.length > 0) {
                out = new DataOutputStream(connection.getOutputStream());
                out.write(uploadBytes);
                out.flush();
            }
        } catch (SSLHandshakeException e) {
            AppLogger.d(android.util.Log.getStackTraceString(e));
            result.spendTime = System.currentTimeMillis() - spendStartTime;
            connection.disconnect();
            return result;
        } catch (Exception e) {
            // Both catch branches record the time spent, disconnect and return with code -1.
            AppLogger.d(android.util.Log.getStackTraceString(e));
            result.spendTime = System.currentTimeMillis() - spendStartTime;
            connection.disconnect();
            return result;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                AppLogger.d(e.toString());
            }
        }
        // On success spendTime covers connect and write only, not reading the response.
        result.spendTime = System.currentTimeMillis() - spendStartTime;

        ByteArrayOutputStream recvBuffer = new ByteArrayOutputStream();
        try {
            input = new DataInputStream(connection.getInputStream());

            byte[] buffer = new byte[2048];
            int bytes = -1;
            // Reads in 2048-byte chunks until end of stream, so the whole response ends up in
            // memory.
            while ((bytes = input.read(buffer, 0, buffer.length)) != -1) {
                recvBuffer.write(buffer, 0, bytes);
            }

        } catch (IOException e) {
            // getInputStream throws for HTTP error statuses, so those land here; the error stream
            // is closed unread, and any bytes read before the failure stay in recvBuffer.
            AppLogger.d(e.toString());
            InputStream errorStream = connection.getErrorStream();
            if (errorStream != null) {
                try {
                    errorStream.close();
                } catch (IOException ex) {
                    AppLogger.d(ex.toString());
                }
            }
            connection.disconnect();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    AppLogger.d(e.toString());
                }
            }
        }

        // Response: 12-byte header (body length in bytes 1-3, gzip flag in byte 5, code in bytes 8-11), then the body
        if (recvBuffer.size() > 0) {
            byte[] responseData = recvBuffer.toByteArray();
            // Anything shorter than the 12-byte header is rejected, and result.code becomes -1.
            if (responseData == null || responseData.length < 12) {
                AppLogger.d("recv errCode UNKNOWN_ERROR");
            } else {
                // The length field excludes the first 8 bytes. For a 30-byte response, the
                // three-byte field must read 22, because 8 + 22 = 30; any mismatch leaves the code
                // at -1.
                int packetLength = 8 + BufferUtils.readInt(1, 3, responseData);
                if (packetLength != responseData.length) {
                    AppLogger.d("recv len error");
                } else {
                    // Only the lowest bit of byte 5 marks a gzip body; the other bits are ignored.
                    boolean ungzip = (responseData[5] & 0x01) == 1;
                    code = BufferUtils.readInt(8, 4, responseData);
                    int body_len = 0;
                    // Always true here because the length is already at least 12, so the body is
                    // whatever follows the header.
                    if (responseData.length - 12 >= 0) {
                        body_len = responseData.length - 12;
                    }
                    if (body_len > 0) {
                        String text = null;
                        // The body is copied out past the header and inflated in 1024-byte chunks.
                        if (ungzip) {
                            byte[] body = new byte[body_len];
                            System.arraycopy(responseData, 12, body, 0, body_len);
                            byte[] ungzData = null;
                            ByteArrayInputStream bais = null;
                            GZIPInputStream zip = null;
                            ByteArrayOutputStream baos = null;
                            try {
                                bais = new ByteArrayInputStream(body);
                                zip = new GZIPInputStream(bais);

                                byte[] buffer = new byte[1024];
                                int offset = -1;
                                baos = new ByteArrayOutputStream();
                                while ((offset = zip.read(buffer, 0, buffer.length)) != -1) {
                                    baos.write(buffer, 0, offset);
                                }
                                baos.flush();

                                ungzData = baos.toByteArray();
                                text = new String(ungzData, 0, ungzData.length);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (baos != null) {
                                        baos.close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (zip != null) {
                                        zip.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (bais != null) {
                                        bais.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            // Decoded with the platform default charset, as is the inflated text
                            // above.
                            text = new String(responseData, 12, body_len);
                        }
                    }
                }
            }
            // Runs only when bytes were received, but code stays -1 unless the header checks
            // passed.
            result.code = code;
        }
        return result;
    }
}
