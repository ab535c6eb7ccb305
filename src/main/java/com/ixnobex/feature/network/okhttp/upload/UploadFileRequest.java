/*
 * Builds a multipart form POST from signed text fields and file or stream parts, sends it
 * asynchronously on the default OkHttp client and reports to registered observers. upload() adds
 * each field returned by HttpSettingUtil.addSignParam. It wraps every UploadFileParam in a
 * streaming body that counts the bytes written, then enqueues the call with FORCE_NETWORK.
 * Progress, response and failure each pass through a static dispatch method to a private notifier.
 * The notifier posts to the UI thread and calls every observer, and for a response or a failure it
 * also calls onCompleted.
 */
package com.ixnobex.feature.network.okhttp.upload;

import androidx.annotation.NonNull;

import com.ixnobex.feature.network.okhttp.HttpSettingUtil;
import com.ixnobex.feature.network.okhttp.OkHttpClientWrapperFactory;
import com.ixnobex.library.base.Observable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Observers come from the Observable base. Each upload() call builds a new body from the current
 * field values.
 */
public class UploadFileRequest extends Observable<OnUploadFileObserver> {
    /**
     * source must be a File or an InputStream. Any other value gives length 0 and fails the upload.
     */
    public static class UploadFileParam {
        public Object source;
        public String fileName;
        public String mediaType;
        public String key;

        public String getFileName() {
            return fileName;
        }

        public String getKey() {
            return key;
        }

        public String getMediaType() {
            return mediaType;
        }

        public Object getSource() {
            return source;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        /**
         * These two overloads are the typed ways to set source, keeping it a File or an
         * InputStream.
         */
        public void setSource(@NonNull File file) {
            source = file;
        }

        public void setSource(@NonNull InputStream inputStream) {
            source = inputStream;
        }
    }

    /**
     * isJsonText is passed to HttpSettingUtil.addSignParam as its second argument; its effect is
     * decided there.
     */
    public UploadFileRequest(String url, Map<String, String> param, boolean isJsonText, List<UploadFileParam> uploadParams) {
        reqUrl = url;
        this.param = param;
        this.uploadParams = uploadParams;

        needJsonParam = isJsonText;
    }

    /**
     * Same as the four-argument constructor with isJsonText false.
     */
    public UploadFileRequest(String url, Map<String, String> param, List<UploadFileParam> uploadParams) {
        reqUrl = url;
        this.param = param;
        this.uploadParams = uploadParams;

        needJsonParam = false;
    }

    public void cancel() {
        OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper().cancelTag(this);
    }

    public void upload() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // map 里面是请求中所需要的 key 和 value
        Map<String, String> allParams = HttpSettingUtil.addSignParam(param, needJsonParam);
        for (Map.Entry<String, String> entry : allParams.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }

        // A null list sends only the text fields.
        if (uploadParams != null) {
            for (final UploadFileParam uploadParam : uploadParams) {
                RequestBody fileBody = new RequestBody() {
                    @Override
                    public long contentLength() {
                        // Length is the file size, or -1 (unknown) for a stream. This value is
                        // also the progress total.
                        long length = 0;
                        if (uploadParam.getSource() instanceof File) {
                            length = ((File) uploadParam.getSource()).length();
                        } else if (uploadParam.getSource() instanceof InputStream) {
                            length = -1;
                        }
                        return length;
                    }

                    @Override
                    public MediaType contentType() {
                        // A string that cannot be parsed gives null, and the part is then sent
                        // without a Content-Type.
                        return MediaType.parse(uploadParam.mediaType);
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        // Each write opens a new Source over the file or stream. The finally block
                        // closes it, which also closes an InputStream the caller supplied.
                        Source source = null;
                        try {
                            if (uploadParam.getSource() instanceof File) {
                                source = Okio.source((File)uploadParam.getSource());
                            } else if (uploadParam.getSource() instanceof InputStream) {
                                source = Okio.source((InputStream)uploadParam.getSource());
                            }
                            // For stream parts this is -1, and observers receive -1 as
                            // contentLength.
                            long total = contentLength();
                            long read = 0;
                            long len;
                            // Reads at most 8192 bytes per step straight into the sink's buffer.
                            // emitCompleteSegments pushes full segments onward, so read tracks
                            // what was handed to the connection; a 20,000-byte file needs at least
                            // three steps and ends at 20000.
                            while ((len = source.read(sink.buffer(), 8 * 1024)) != -1) {
                                read += len;
                                sink.emitCompleteSegments();
                                // Fires once per chunk on the writing thread;
                                // notifyAllUploadProgress moves delivery to the UI thread.
                                dispatchProgress(UploadFileRequest.this, uploadParam.getFileName(), total, read);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Non-IO errors are wrapped so OkHttp fails the call and onFailure
                            // runs.
                            if (ex instanceof IOException) {
                                throw (IOException) ex;
                            }
                            throw new IOException(ex);
                        } finally {
                            Util.closeQuietly(source);
                        }
                    }
                };
                // key is the form field name, and fileName is the filename sent in that part's
                // Content-Disposition.
                builder.addFormDataPart(uploadParam.getKey(), uploadParam.getFileName(), fileBody);
            }
        }

        // 创建RequestBody
        RequestBody requestBody = builder.build();

        // 创建Request
        final Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url(reqUrl);
        reqBuilder.post(requestBody);
        // FORCE_NETWORK keeps the HTTP cache out of the upload.
        reqBuilder.cacheControl(CacheControl.FORCE_NETWORK);
        Request request = reqBuilder.build();
        // enqueue returns at once; the callbacks run on OkHttp's dispatcher threads, which is why
        // each notifier hops to the UI thread.
        OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dispatchFailure(UploadFileRequest.this, e);
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read whatever the HTTP status, so an error reply from the server
                // also arrives through onResponse, not onFailure.
                String json = response.body().string();
                dispatchResponse(UploadFileRequest.this, json);
                call.cancel();
            }
        });
    }

    /**
     * Static entry points used from the anonymous body and the callback; each forwards to the
     * matching private notifier of the given request.
     */
    public static void dispatchProgress(UploadFileRequest uploadFileRequest, String fileName, long contentLength, long uploadByte) {
        uploadFileRequest.notifyAllUploadProgress(fileName, contentLength, uploadByte);
    }

    public static void dispatchFailure(UploadFileRequest uploadFileRequest, IOException e) {
        uploadFileRequest.notifyAllUploadFailure(e);
    }

    public static void dispatchResponse(UploadFileRequest uploadFileRequest, String json) {
        uploadFileRequest.notifyAllUploadResponse(json);

    }

    /**
     * Delivery happens later on the UI thread, so the observers registered at that moment are the
     * ones called; a null list skips delivery.
     */
    private void notifyAllUploadProgress(final String fileName, final long contentLength, final long uploadByte) {
        OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (observers != null) {
                    for (OnUploadFileObserver observer : observers) {
                        observer.onProgress(fileName, contentLength, uploadByte);
                    }
                }
            }
        });
    }

    private void notifyAllUploadResponse(final String json) {
        OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (observers != null) {
                    for (OnUploadFileObserver observer : observers) {
                        observer.onResponse(json);
                        // Each observer gets onResponse and then onCompleted before the next
                        // observer is called.
                        observer.onCompleted();
                    }
                }
            }
        });
    }

    private void notifyAllUploadFailure(final IOException e) {
        OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (observers != null) {
                    for (OnUploadFileObserver observer : observers) {
                        observer.onFailure(e);
                        observer.onCompleted();
                    }
                }
            }
        });
    }

    /**
     * These fields are public and are read only when upload() runs, so changes made before that
     * call change what is sent.
     */
    public String reqUrl;
    public Map<String, String> param;
    public List<UploadFileParam> uploadParams;
    public boolean needJsonParam;
}
