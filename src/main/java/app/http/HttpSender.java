/*
 * Builds an HttpRequest2 from a URL and body bytes, then POSTs it through Apache HttpClient in a
 * retry loop over candidate addresses. Candidates are the IPs of a DNS record from the config
 * store (if allowed), then the request host with each port (or 80), or only the online host when
 * behind a proxy. Each attempt resets the shared HttpResult, handles a pending redirect, reads the
 * body into a fixed buffer and maps failures to negative codes. Attempts fill a ReportData that is
 * stored on the request and, if sampling passes, reported on a new thread. execute sets store,
 * which shouldSample later reads.
 */
package app.http;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.MalformedChunkCodingException;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import dns.Record;

/**
 * Http请求发送
 */
public final class HttpSender {
    /**
     * Replaced only when StoreFactory.getStore succeeds in execute; on StoreException it keeps the
     * previous value, which may be null.
     */
    private ConfigStore store = null;
    /**
     * Holds the rate chosen by the latest shouldSample call; it is overwritten on every sampled
     * report.
     */
    private Byte sampleRate;

    /**
     * 由url与请求数据构造请求
     * @return
     * @throws HttpException2
     */
    public static HttpRequest2 buildRequest(String httpurl, byte[] pkgData) throws HttpException2 {
        // Only delegates; a URL without an explicit port yields a single port of -1.
        return parseUrl(httpurl, pkgData);
    }

    /**
     * 上报采样判断
     * @param httpCode
     * @param data
     * @return true表示采样上报，false表示不上报
     */
    private boolean shouldSample(int httpCode, ReportData data) {
        // No store yet means every report is sent, and data.sampleRate stays at its default.
        if (store == null) return true;
        ConfigData configData = store.getConfig();
        // Without config or a per-code map the report is also always sent.
        if (configData == null || configData.codeRates == null) return true;
        //code级别采样
        sampleRate = (Byte) configData.codeRates.get(httpCode);
        if (sampleRate == null) {//默认采样
            // Falls back to the default rate, narrowed to a byte.
            sampleRate = (byte) configData.defaultRate;
        }
        if (data != null) {
            data.sampleRate = sampleRate.byteValue();
        }
        // Math.random()*100 lies in [0,100), so the rate acts as a percentage: rate 30 sends about
        // 30% of reports, 100 sends all of them, and a rate of 0 or less almost never sends.
        if (Math.random() * 100 <= sampleRate.floatValue()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * http发送模块入口函数，请求server资源数据。可能会有重试操作。
     *
     * @param sendData 请求数据
     * @return 回包数据
     */
    public final HttpResult send(HttpRequest2 sendData) {
        // Any exception escaping execute is swallowed, so callers must handle a null result.
        Logger2.info();
        try {
            return execute(sendData);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * url解析
     * @return
     * @throws HttpException2
     */
    private static HttpRequest2 parseUrl(String httpurl, byte[] reqData)
            throws HttpException2 {
        HttpRequest2 httpRequest = null;
        try {
            // The URL is normalized before parsing, but request.url keeps the raw string.
            URL url = new URL(UrlUtil.normalizeUrl(httpurl));

            // getPort returns -1 when no port is given; execute then builds the URL without a
            // port.
            int[] port = new int[1];
            port[0] = url.getPort();

            httpRequest = new HttpRequest2(url.getHost(), port);

            httpRequest.path = url.getFile();
            httpRequest.body = reqData;
            httpRequest.url = httpurl;

            return httpRequest;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Only a malformed URL is converted; the message carries the raw input.
            throw new HttpException2("url format error:" + httpurl);
        }
    }

    /**
     * http数据收发逻辑。
     *
     * @param httpRequest 请求的数据体。
     * @return 返回数据。
     */
    private HttpResult execute(HttpRequest2 httpRequest) {
        // Counts attempts against maxRetry; a redirect counts only after more than six in a row.
        int currentRetry = 0;

        // Start of the whole call, used for totalTimeout and result.totalTime.
        long beginTime = System.currentTimeMillis();

        ConfigStore configStore = null;
        try {
            // If this fails, configStore stays null and the DNS-record IPs are skipped.
            configStore = StoreFactory.getStore(Env.getContext(), Env.getAppId(), Env.getUuid(),
                    Env.getProcessName());
            store = configStore;
        } catch (StoreException e) {
            e.printStackTrace();
        }

        String recordLabel = "";
        List<HostAddress> accessList = new ArrayList<HostAddress>();
        // Entries below this index come from the DNS record; attempts that land on them send Host
        // overrides.
        int accessNum = 0;//取自域名记录的ip数量
        if (!NetState.isProxy) {
            // 1.填入从domain构造的ip列表
            if (configStore != null) {
                Logger2.info();
                List<HostAddress> recordList = new ArrayList<HostAddress>();
                Record localRecord = configStore.getRecord(httpRequest.host);
                // Record addresses are used only when the request allows an IP list.
                if (localRecord != null && httpRequest.useIpList) {
                    recordList = localRecord.addresses;
                    recordLabel = localRecord.label;
                }
                if (recordList != null && recordList.size() > 0) {
                    accessList.addAll(recordList);
                    // At most maxRetry record IPs are kept; e.g. 5 IPs with maxRetry 3 leaves 3.
                    if (accessList.size() > httpRequest.maxRetry) {
                        accessList = accessList.subList(0, httpRequest.maxRetry);
                    }
                    accessNum = accessList.size();
                }
            }

            // 2.填入从字符串参数构造的ip
            int[] ports = httpRequest.ports;
            // One entry per port; with no ports, port 80 is used.
            if (ports != null && ports.length > 0) {
                for (int i = 0; i < ports.length; i++) {
                    accessList.add(new HostAddress(httpRequest.host,
                            ports[i]));
                }
            } else {
                accessList.add(new HostAddress(httpRequest.host, 80));
            }

            // 3.输出ip列表
            for (HostAddress addr : accessList) {
                String accessLog = "accessList:" + addr;
                Logger2.debug();
            }
        } else {// 代理环境，ip直接用onlineHost
            String onlineHost = httpRequest.onlineHost;
            // Port -1 makes the URL omit the port.
            accessList.add(new HostAddress(onlineHost, -1));
        }
        // Each branch adds at least one entry, so ipNum is at least 1 and the modulo below is
        // safe.
        int ipNum = accessList.size();
        httpRequest.addHeader("Halley-sdk", "sdk:" + Env.getSdkVersion() + "key:" + httpRequest.key);

        int jumpTimes = 0;
        String jumpUrl = null;
        HttpResult result = new HttpResult();
        // Up to maxRetry+1 counted attempts, plus uncounted redirect follow-ups.
        while (currentRetry <= httpRequest.maxRetry) {
            long tryBeginTime = System.currentTimeMillis();
            // result is shared by all attempts, so fields from a failed try are cleared; totalTime
            // is recomputed in finally.
            result.code = 0;
            result.connectTime = 0;
            result.readTime = 0;
            result.response = null;
            result.data = null;

            ReportData data = new ReportData();

            // 判断网络是否可用
            NetState.refresh();
            // With no network the call returns at once, without more retries and without
            // addReportData.
            if (!NetState.isAvailable()) {
                result.code = -4;
                data.url = httpRequest.url;
                data.key = httpRequest.key;
                data.retry = currentRetry;
                data.errorMessage = "Network unable before request";
                data.resultCode = result.code;

                if (httpRequest.reportEnabled && shouldSample(result.code, data)) {
                    ReportTask task = new ReportTask(this, data, false, recordLabel, false);
                    new Thread(task).start();
                }
                return result;
            }

            // Also forced true on a 200, so the report marks that attempt as final.
            boolean isLastRetry = (currentRetry == httpRequest.maxRetry);
            DefaultHttpClient httpClient = null;
            boolean needXhost = false;// 是否使用域名记录中的ip访问
            try {
                // Round-robin: with [ip1, ip2, host:80], accessNum 2, attempts 0..3 use ip1, ip2,
                // host:80, ip1; only the first two set needXhost.
                int getPos = currentRetry % ipNum;
                if (getPos < accessNum) {
                    needXhost = true;
                }

                HostAddress addr = accessList.get(getPos);
                //若超过总的超时时间，则使用列表最后的地址访问
                if (System.currentTimeMillis() - beginTime > httpRequest.totalTimeout) {
                    addr = accessList.get(accessList.size() - 1);
                }
                data.accessAddress = addr;

                String url;
                if (TextUtils.isEmpty(jumpUrl)) {
                    String portUrl = addr.port == -1 ? addr.host : addr.host + ":" + addr.port;
                    if (!addr.host.toLowerCase().startsWith("http://")) {
                        portUrl = "http://" + portUrl;
                    }
                    String re_path = httpRequest.path;
                    if (!TextUtils.isEmpty(re_path)) {
                        // Joins the path with exactly one slash.
                        if (re_path.startsWith("/")) {
                            portUrl = portUrl + re_path;
                        } else {
                            portUrl = portUrl + "/" + re_path;
                        }
                    }
                    data.isJump = false;
                    url = portUrl;
                } else {
                    //若存在跳转链接则用跳转链接访问，用过后清空
                    url = jumpUrl;
                    // A redirect target is used once; the next attempt reverts to the address list
                    // unless another redirect arrives.
                    jumpUrl = null;
                    data.isJump = true;
                }
                data.url = url;

                String retryLog = "retry:" + currentRetry + ",url:" + data.url + ",isJump:" + data.isJump
                        + ",accessIP:" + data.accessAddress;
                Logger2.debug();

                // Every attempt, redirects included, is a POST.
                HttpUriRequest httpUriRequest = new HttpPost(url);
                Map<String, String> headers = new HashMap<String, String>();
                // Copied so the per-attempt Host overrides do not change the request's own
                // headers.
                headers.putAll(httpRequest.headers);
                // When an IP from the record is used, Host and x-tx-host carry the real host name;
                // redirects skip this.
                if (needXhost && !data.isJump) {
                    headers.put("Host", httpRequest.onlineHost);
                    headers.put("x-tx-host", httpRequest.onlineHost);
                }

                if (headers.size() > 0) {
                    if (!data.isJump) {
                        for (String key : headers.keySet()) {
                            httpUriRequest.setHeader(key, headers.get(key));
                        }
                        if (NetState.isProxy) {
                            httpUriRequest.setHeader("X-Online-Host", httpRequest.onlineHost);
                        }
                    }
                }
                // Redirect attempts get the plain headers, and behind a proxy X-Online-Host is the
                // redirect URL's host.
                if (data.isJump) {
                    for (String key : headers.keySet()) {
                        httpUriRequest.setHeader(key, headers.get(key));
                    }
                    if (NetState.isProxy) {
                        //跳转链接的host写入X-Online-Host
                        httpUriRequest.setHeader("X-Online-Host", UrlUtil.getHost(url));
                    }
                }

                // 把数据写入body
                if (httpRequest.body != null && httpRequest.body.length > 0) {
                    ((HttpPost) httpUriRequest).setEntity(new ByteArrayEntity(httpRequest.body));
                }

                // 创建httpClient对象
                int connectTimeout = httpRequest.connectTimeout;
                // Both timeouts come from the request and are applied per attempt.
                int readTimeout = httpRequest.readTimeout;
                String clientLog = "try createHttpClient... connectTimeout:" + connectTimeout + ",readTimeout:"
                        + readTimeout;
                Logger2.debug();

                BasicHttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
                HttpConnectionParams.setSoTimeout(params, readTimeout);
                HttpConnectionParams.setSocketBufferSize(params, 8192);
                // Automatic redirects are off so the loop handles 3xx itself, counting jumps and
                // honouring allowRedirect.
                HttpClientParams.setRedirecting(params, false);
                // A fresh client per attempt; finally shuts it down in most cases.
                httpClient = new DefaultHttpClient(params);
                NetState.applyProxy(httpClient);

                long connectStartTime = System.currentTimeMillis();
                // connectTime spans the whole execute call up to the response headers, not just
                // the TCP connect.
                HttpResponse httpResponse = httpClient.execute(httpUriRequest);

                // 请求链接时间
                result.connectTime = (int) (System.currentTimeMillis() - connectStartTime);
                String connectLog = "connectTime:" + result.connectTime;
                Logger2.debug();

                // 获取请求状态码
                int statusCode = httpResponse.getStatusLine().getStatusCode();

                result.response = httpResponse;

                data.connectTime = result.connectTime;

                if (statusCode == 200) {
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    isLastRetry = true;
                    // The stream is not read here, and because finally shuts the client down only
                    // if needData is set or the code is non-zero, the entity in result.response
                    // stays readable.
                    if (!httpRequest.needData) {// 不需要拿数据
                        Logger2.info();
                        result.code = 0;
                    } else {
                        int buffSize = httpRequest.bufferSize;
                        byte[] buff;
                        try {
                            // bufferSize caps the body size; if allocation fails the code is -8.
                            // The return still passes through finally, so the attempt is reported.
                            buff = new byte[buffSize];
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();

                            try {
                                inputStream.close();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            result.code = -8;
                            data.errorMessage = "OutOfMemory buffSize:" + buffSize;
                            data.readLength = buffSize;
                            return result;
                        }

                        int tempIndex = 0;
                        long readStartTime = System.currentTimeMillis();

                        // Reads until end of stream or until the buffer is full.
                        while (tempIndex < buffSize) {
                            int read = inputStream.read(buff, tempIndex, buffSize - tempIndex);
                            if (read == -1) {
                                break;
                            }
                            tempIndex += read;
                        }

                        result.readTime = (int) (System.currentTimeMillis() - readStartTime);
                        data.readTime = result.readTime;
                        String readLog = "readTime:" + result.readTime + ", readLen:" + tempIndex + ", buffSize:"
                                + buffSize;
                        Logger2.debug();

                        data.readLength = tempIndex;

                        // A body of exactly bufferSize bytes also counts as too long, because
                        // reading stops once the buffer is full without checking for end of
                        // stream. E.g. size 1024 and a 1024-byte body give -1.
                        if (tempIndex >= buffSize) {// buff填满，数据没读完，返回错误码并且把读到的数据存进去. -1表示数据太长
                            result.code = -1;
                            data.errorMessage = new String(buff);
                        } else if (tempIndex != 0) {
                            try {
                                // Copies only the bytes read, e.g. 300 of a 1024-byte buffer.
                                result.data = new byte[tempIndex];
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();

                                try {
                                    inputStream.close();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                result.code = -8;
                                data.errorMessage = "OutOfMemory buffSize:" + buffSize;
                                return result;
                            }
                            System.arraycopy(buff, 0, result.data, 0, tempIndex);
                            result.code = 0;
                        } else {// 没有数据，无法解析。 -2表示没数据
                            result.code = -2;
                        }

                        try {
                            inputStream.close();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    // Only code 0 returns; -1 and -2 fall through to finally and retry.
                    if (result.code == 0) {
                        return result;
                    }
                } else if (statusCode == 301 || statusCode == 302 || statusCode == 303
                        || statusCode == 307) {// 重定向
                    // Apache's header lookup ignores case, so "Location" matches.
                    Header locationHeader = httpResponse.getFirstHeader("location");
                    if (locationHeader != null) {
                        jumpUrl = locationHeader.getValue();
                        String jumpLog = "jumpUrl:" + jumpUrl;
                        Logger2.info();
                    } else {
                        Logger2.warn();
                    }
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        // With redirects disallowed it returns code 0 with the 3xx response;
                        // finally still counts the jump and reports.
                        if (!httpRequest.allowRedirect) {// 不允许跳转时直接返回
                            Logger2.info();
                            return result;
                        }
                    } else {
                        jumpUrl = null;
                        // A 3xx without a usable Location gives -6 and a normal retry.
                        result.code = -6;
                    }
                } else {// http其他错误，比如404
                    // Any other status is stored as the code, and the attempt is retried.
                    result.code = statusCode;
                }
            } catch (Exception e) {
                Logger2.error();

                data.exceptionName = e.getClass().getSimpleName();
                data.errorMessage = UrlUtil.toMessage(e);

                // Unlike the check before the request, an outage here sets -4 but the loop
                // continues.
                if (!NetState.isAvailable()) {
                    result.code = -4;// 网络无法使用
                } else {// 网络还能使用
                    // If the probe host is unreachable, the failure is blamed on a network change
                    // (-17) rather than classified.
                    if (HostChecker.isReachable("probe.example")) {
                        if (e instanceof ConnectTimeoutException) {
                            result.code = -10;// 请求连接超时
                        } else if (e instanceof SocketTimeoutException) {// 读等待超时
                            result.code = -11;
                        } else if (e instanceof SocketException && !(e instanceof ConnectException)) {
                            result.code = -12;
                        } else if (e instanceof NoHttpResponseException) {// 服务端无响应
                            result.code = -13;
                        } else if (e instanceof UnknownHostException) {// dns解析失败
                            result.code = -14;
                        } else if (e instanceof ConnectException) {// 无法链接服务器
                            result.code = -15;
                        } else if (e instanceof IllegalArgumentException) {
                            result.code = -16;
                        } else if (e instanceof MalformedChunkCodingException) {
                            result.code = -9;
                        } else {
                            result.code = -3;
                        }
                    } else {// 网络环境变化了
                        result.code = -17;
                    }
                }
            } finally {
                // Runs for every attempt, including returns from inside try.
                data.retry = currentRetry;
                //无跳转时计入重试；跳转多次仍未成功时置错误码并计入重试
                if (TextUtils.isEmpty(jumpUrl)) {
                    currentRetry++;
                    jumpTimes = 0;
                } else if (++jumpTimes > 6) {
                    currentRetry++;
                    result.code = -5;
                    jumpTimes = 0;
                }

                // Cumulative since the call began; tryTime below covers only this attempt.
                result.totalTime = (int) (System.currentTimeMillis() - beginTime);
                data.resultCode = result.code;
                data.key = httpRequest.key;
                data.host = httpRequest.host;
                data.totalTime = result.totalTime;
                data.tryTime = (int) (System.currentTimeMillis() - tryBeginTime);
                data.jumpUrl = jumpUrl;
                data.bodyLength = httpRequest.body != null ? httpRequest.body.length : 0L;

                // Each finished attempt's data is kept on the request, whether or not it is sent.
                httpRequest.addReportData(data);

                // 将本次data上报
                if (httpRequest.reportEnabled && shouldSample(result.code, data)) {
                    // Each sampled attempt is reported on its own new thread.
                    ReportTask task = new ReportTask(this, data, needXhost, recordLabel, isLastRetry);
                    new Thread(task).start();
                }

                // The client is kept open only for a successful call that did not read data.
                if (httpClient != null && (httpRequest.needData || result.code != 0)) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }
        // When retries run out, the last attempt's code and timings are returned.
        return result;
    }
}
