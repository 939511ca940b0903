/*
 * Runs HTTP requests and file transfers on background threads and reports each outcome through
 * listener callbacks. Each get, post, put or delete call starts its own thread, which reads the
 * whole response body into a string. Download and upload calls push items onto a priority queue
 * for their direction. One worker thread per direction drains that queue and is created only when
 * no worker is marked running. The stop, pause, resume and priority methods lock on the current
 * worker's Thread object and share the stop and run flags with that worker. They have no effect
 * until a first call has created the thread.
 */
package com.bellatia.libjee.utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BDHttp {
    private final String TAG = "BDHttp";
    /**
     * 100 * 1024 = 102400 bytes; this sizes the method body read buffer, the download read and
     * file write buffers, and the upper bound of each upload chunk.
     */
    private final int BUFFER_SIZE = 100 * 1024;

    /**
     * In milliseconds: 30000 for connect and read on downloads and uploads, 15000 for each on
     * get/post/put/delete calls.
     */
    private final int HTTP_UPDOWN_TIMEOUT = 30 * 1000;
    private final int HTTP_CALLMETHOD_CONN_TIMEOUT = 15 * 1000;
    private final int HTTP_CALLMETHOD_SOCK_TIMEOUT = 15 * 1000;

    /**
     * Header name read only by the method thread. When that header holds a nonzero integer, its
     * value replaces the HTTP status passed to OnHttpMethodListener. When the field is null the
     * lookup is skipped. Downloads and uploads use their own fixed header names instead.
     */
    private String mXStatusCodeName;

    /**
     * Each thread reference also serves as the monitor for its direction's queue and flags, so
     * replacing the reference also changes the lock that later calls take.
     */
    private Thread mMethodThread = null;
    private Thread mDownThread = null;
    private Thread mUpThread = null;
    /**
     * True means no live worker or call owns the flag. download() and upload() read it to decide
     * whether a new worker must be started.
     */
    private boolean mIsStopMethodThread = true;
    private boolean mIsStopDownThread = true;
    private boolean mIsStopUpThread = true;
    /**
     * False makes a worker wait on its thread's monitor before it takes the next item. Each worker
     * sets its flag back to true when it starts.
     */
    private boolean mIsRunDownThread = false;
    private boolean mIsRunUpThread = false;
    private BDPriorityQueue<UpDownQueueItem> mDownQueue = new BDPriorityQueue<>();
    private BDPriorityQueue<UpDownQueueItem> mUpQueue = new BDPriorityQueue<>();
    /**
     * Reentrancy guards: a progress update that arrives while the previous progress callback is
     * still running is dropped, not queued.
     */
    private boolean isDownProgressRun = false;
    private boolean isUpProgressRun = false;

    /**
     * One queued transfer. The id lets stopDownload/stopUpload ranges and the priority setters
     * find the item, and it is passed back to the listener. filename is sent as the multipart file
     * name on upload; for downloads it is derived from targetPath.
     */
    private static class UpDownQueueItem {
        long id;
        public String url = "";
        public String targetPath = "";
        public String filename = "";

        public UpDownQueueItem(long id, String url, String targetPath, String filename) {
            this.id = id;
            this.url = url;
            this.targetPath = targetPath;
            this.filename = filename;
        }

        @Override
        public String toString() {
            return "UpDownQueueItem[" + id + "] url: " + this.url + ", targetPath: " + this.targetPath + ", filename: " + this.filename;
        }
    }

    /**
     * Holds a request header or a multipart form field; both fields are set once in the
     * constructor.
     */
    public static class NameValuePair {
        private String name, value;

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return this.name;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Outcome passed to every result callback. FileNotFound also covers an upload that got a
     * non-200 status or whose local file is missing. NetworkFail covers exceptions and failed
     * method or download statuses. Cancel follows a stop request.
     */
    public enum HttpNotifyCode {
        HttpNotifyCode_Success,
        HttpNotifyCode_FileNotFound,
        HttpNotifyCode_NetworkFail,
        HttpNotifyCode_NoAuthFound,
        HttpNotifyCode_Cancel
    }

    public BDHttp() {
        super();
    }

    /**
     * Takes effect for any method call whose thread reads the field after this, since the value is
     * read at response time, not at call time.
     */
    public void setXStatusCodeName(String xStatusCodeName) {
        mXStatusCodeName = xStatusCodeName;
    }

    /**
     * Each stop method returns at once if its thread was never created, so this is safe to call
     * before any request.
     */
    public void stopAll() {
        stopMethod();
        stopDownload();
        stopUpload();
    }

    /**
     * Only sets the flag; the running call finds it after the response status arrives and then
     * reports Cancel instead of reading the body.
     */
    public void stopMethod() {
        if (mMethodThread == null)
            return;

        // Locks the same Thread object that the method thread uses when it checks and sets this
        // flag.
        synchronized (mMethodThread) {
            if (mIsStopMethodThread == false) {
                mIsStopMethodThread = true;
            }
        }
    }

    /**
     * Clears the pending items first, so that a worker woken by the interrupt finds an empty queue
     * and ends. The interrupt also ends a retry sleep with Cancel. A transfer in progress sees the
     * flag after its next chunk, deletes the partial file and reports Cancel.
     */
    public void stopDownload() {
        if (mDownThread == null)
            return;

        BDLog.i(TAG, "stopDownload");
        boolean interrupt = false;
        synchronized (mDownThread) {
            mDownQueue.clear();
            if (mIsStopDownThread == false) {
                mIsStopDownThread = true;
                if (mDownThread.isAlive()) {
                    interrupt = true;
                }
            }
        }
        // The interrupt is issued after the lock is released.
        if (interrupt)
            mDownThread.interrupt();
    }

    /**
     * Drops pending items whose id lies in the inclusive range. For example, 3 and 5 remove ids 3,
     * 4 and 5. An item the worker has already popped keeps running.
     */
    public void stopDownload(int minId, int maxId) {
        if (mDownThread == null)
            return;

        synchronized (mDownThread) {
            for (UpDownQueueItem item : mDownQueue) {
                if (item.id >= minId && item.id <= maxId) {
                    mDownQueue.remove(item);
                }
            }
        }
    }

    /**
     * Only the first pending item with this id is handed to the queue's pushFront; an item already
     * in transfer is not affected.
     */
    public void setDownloadPriority(int id) {
        if (mDownThread == null)
            return;

        synchronized (mDownThread) {
            Iterator<UpDownQueueItem> it = mDownQueue.iterator();
            while (it.hasNext()) {
                UpDownQueueItem item = it.next();
                if (item.id == id) {
                    mDownQueue.pushFront(item);
                    break;
                }
            }
        }
    }

    /**
     * Clears pending uploads and raises the flag. The upload loop never reads mIsStopUpThread, so
     * an item already being sent still completes and reports its result, and the worker then ends
     * on the empty queue.
     */
    public void stopUpload() {
        if (mUpThread == null)
            return;

        BDLog.i(TAG, "stopUpload");
        boolean interrupt = false;
        synchronized (mUpThread) {
            mUpQueue.clear();
            if (mIsStopUpThread == false) {
                mIsStopUpThread = true;
                if (mUpThread.isAlive()) {
                    interrupt = true;
                }
            }
        }
        if (interrupt)
            mUpThread.interrupt();
    }

    /**
     * Inclusive id range; items already popped by the upload worker are unaffected.
     */
    public void stopUpload(int minId, int maxId) {
        if (mUpThread == null)
            return;

        synchronized (mUpThread) {
            for (UpDownQueueItem item : mUpQueue) {
                if (item.id >= minId && item.id <= maxId) {
                    mUpQueue.remove(item);
                }
            }
        }
    }

    /**
     * Same as setDownloadPriority: the first match goes to pushFront and the search stops.
     */
    public void setUploadPriority(int id) {
        if (mUpThread == null)
            return;

        synchronized (mUpThread) {
            Iterator<UpDownQueueItem> it = mUpQueue.iterator();
            while (it.hasNext()) {
                UpDownQueueItem item = it.next();
                if (item.id == id) {
                    mUpQueue.pushFront(item);
                    break;
                }
            }
        }
    }

    /**
     * Sets the flags without locking. Each worker checks its flag only before taking the next
     * item, so the current transfer finishes first.
     */
    public void pause() {
        mIsRunDownThread = false;
        mIsRunUpThread = false;
    }

    /**
     * The flag is set and notify is called while holding the same monitor the paused worker waits
     * on. If no worker is waiting, the notify has no effect and the flag simply stays true.
     */
    public void resume() {
        if (mDownThread != null) {
            synchronized (mDownThread) {
                BDLog.i(TAG, "down thread resume");
                mIsRunDownThread = true;
                mDownThread.notify();
            }
        }

        if (mUpThread != null) {
            synchronized (mUpThread) {
                BDLog.i(TAG, "up thread resume");
                mIsRunUpThread = true;
                mUpThread.notify();
            }
        }
    }

    public void get(String url, NameValuePair[] headerList, OnHttpMethodListener listener) {
        callMethod(MethodType.GET, url, headerList, null, listener);
    }

    /**
     * postData is required: a null body throws inside the method thread, which is caught there and
     * reported as NetworkFail with code 0.
     */
    public void post(String url, NameValuePair[] headerList, String postData, OnHttpMethodListener listener) {
        callMethod(MethodType.POST, url, headerList, postData, listener);
    }

    public void put(String url, NameValuePair[] headerList, String postData, OnHttpMethodListener listener) {
        callMethod(MethodType.PUT, url, headerList, postData, listener);
    }

    public void delete(String url, NameValuePair[] headerList, OnHttpMethodListener listener) {
        callMethod(MethodType.DELETE, url, headerList, null, listener);
    }

    /**
     * Invoked on the background method thread, not on the caller's thread.
     */
    public interface OnHttpMethodListener {
        void onHttpMethodResult(HttpNotifyCode httpNotifyCode, int resultCode, String strResult);
    }

    private void sendMethodNotifyResult(HttpNotifyCode httpNotifyCode, int resultCode, String strResult, OnHttpMethodListener listener) {
        if (listener == null)
            return;

        listener.onHttpMethodResult(httpNotifyCode, resultCode, strResult);
    }

    /**
     * Builds a form-encoded string with both names and values URL-encoded as UTF-8. For example,
     * ("a","1") and ("b","x y") give "a=1&b=x+y", and an empty list gives "".
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * name() of each constant is passed directly as the HTTP request method.
     */
    private enum MethodType {
        GET,
        POST,
        PUT,
        DELETE
    }

    /**
     * Null or empty url returns without any callback. Every call starts a fresh thread and
     * repoints mMethodThread at it. An earlier call still running keeps going, but it no longer
     * owns the stop flag.
     */
    private void callMethod(MethodType method, String url, NameValuePair[] headerList, final String postData, final OnHttpMethodListener listener) {
        if (url == null || url.length() == 0)
            return;

        BDLog.i(TAG, "callMethod, url: " + url);
        final String urlStr = url;
        final MethodType methodType = method;
        mMethodThread = new Thread(new Runnable() {
            public void run() {
                BDLog.i(TAG, "begin method thread");
                HttpURLConnection connection = null;
                // Setup errors are only logged. connection may then be null, and the later
                // getResponseCode call throws inside the next try, so the listener receives
                // NetworkFail with code 0.
                try {
                    URL methodUrl = new URL(urlStr);
                    connection = (HttpURLConnection) methodUrl.openConnection();
                    connection.setConnectTimeout(HTTP_CALLMETHOD_CONN_TIMEOUT);
                    connection.setReadTimeout(HTTP_CALLMETHOD_SOCK_TIMEOUT);

                    connection.setRequestMethod(methodType.name());

                    if (headerList != null) {
                        for (NameValuePair pair : headerList) {
                            connection.setRequestProperty(pair.getName(), pair.getValue());
                        }
                    }
                } catch (MalformedURLException e) {
                    BDLog.e(TAG, e);
                } catch (IOException e) {
                    BDLog.e(TAG, e);
                }

                // -1 stays as resultCode only if no branch below obtains a status; 0 in
                // extraResultCode means no override header value.
                int resultCode = -1, extraResultCode = 0;
                OutputStream os = null;
                InputStreamReader in = null;
                try {
                    if (methodType == MethodType.GET || methodType == MethodType.DELETE) {
                        // GET and DELETE send nothing; asking for the status code performs the
                        // request.
                        resultCode = connection.getResponseCode();
                    } else if (methodType == MethodType.POST || methodType == MethodType.PUT) {
                        // Output must be enabled before getOutputStream, and the body is fully
                        // written and closed before the status is read.
                        connection.setDoOutput(true);
                        os = connection.getOutputStream();
                        os.write(postData.getBytes("UTF-8"));
                        os.flush();
                        os.close();
                        resultCode = connection.getResponseCode();
                    }

                    // A non-numeric header value is logged and leaves the code at 0.
                    if (mXStatusCodeName != null) {
                        String strExtraResultCode = connection.getHeaderField(mXStatusCodeName);
                        if (strExtraResultCode != null && strExtraResultCode.length() > 0) {
                            try {
                                extraResultCode = Integer.parseInt(strExtraResultCode);
                            } catch (NumberFormatException e) {
                                BDLog.e(TAG, e);
                            }
                        }
                    }
                    // Fallback example: no header gives the listener 200; header "1203" gives
                    // 1203. A header value of "0" also falls back to the HTTP status.
                    if (extraResultCode == 0)
                        extraResultCode = resultCode;

                    BDLog.i(TAG, "url: " + urlStr + ", responseCode: " + resultCode);
                    // Only 200 and 201 count as success. Anything else, for example 404 without an
                    // override header, is reported as NetworkFail with 404 and a null body.
                    if (resultCode != HttpURLConnection.HTTP_OK && resultCode != HttpURLConnection.HTTP_CREATED) {
                        // Only the latest call clears ownership of the stop flag, so an older call
                        // ending here cannot touch a newer call's flag. notify wakes any thread
                        // waiting on this monitor.
                        synchronized (mMethodThread) {
                            if (mMethodThread == Thread.currentThread())
                                mIsStopMethodThread = true;
                            mMethodThread.notify();
                            BDLog.i(TAG, "end method thread, url: " + urlStr + ", extraCode: " + extraResultCode);
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                        sendMethodNotifyResult(HttpNotifyCode.HttpNotifyCode_NetworkFail, extraResultCode, null, listener);
                        return;
                    }

                    // stopMethod() only sets this flag. The request is not aborted; the stop takes
                    // effect here, after the status has arrived, and is reported as Cancel. The
                    // flag belongs to the latest call, so an older call still running ignores it.
                    synchronized (mMethodThread) {
                        if (mIsStopMethodThread == true && mMethodThread == Thread.currentThread()) {
                            mMethodThread.notify();
                            BDLog.i(TAG, "end method thread, url: " + urlStr + ", [user stop 1]");
                            if (connection != null) {
                                connection.disconnect();
                            }
                            sendMethodNotifyResult(HttpNotifyCode.HttpNotifyCode_Cancel, extraResultCode, null, listener);
                            return;
                        }
                    }
                    if (resultCode != HttpURLConnection.HTTP_OK && resultCode != HttpURLConnection.HTTP_CREATED) {
                        sendMethodNotifyResult(HttpNotifyCode.HttpNotifyCode_FileNotFound, extraResultCode, null, listener);
                        return;
                    }

                    in = new InputStreamReader(connection.getInputStream());
                    BufferedReader reader = new BufferedReader(in);
                    StringBuffer resultBuffer = new StringBuffer();
                    // Read in chunks, not lines, so the body keeps its line breaks.
                    char[] chars = new char[BUFFER_SIZE];
                    int read;
                    while ((read = reader.read(chars)) != -1) {
                        resultBuffer.append(chars, 0, read);
                    }
                    // Stream and connection are closed before the completion is signalled, so the
                    // listener never sees an open connection.
                    in.close();
                    connection.disconnect();

                    synchronized (mMethodThread) {
                        if (mMethodThread == Thread.currentThread())
                            mIsStopMethodThread = true;
                        mMethodThread.notify();
                        BDLog.i(TAG, "end method thread, success, url: " + urlStr);
                    }
                    // The listener runs on the method thread after the stop flag is set, so a call
                    // it starts keeps its own flag. Only the latest call sets it, so an older call
                    // that ends later leaves a newer call's flag alone.
                    sendMethodNotifyResult(HttpNotifyCode.HttpNotifyCode_Success, extraResultCode, resultBuffer.toString(), listener);
                } catch (IOException e) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    sendMethodNotifyResult(HttpNotifyCode.HttpNotifyCode_NetworkFail, 0, null, listener);
                    BDLog.e(TAG, e);
                } catch (IllegalStateException e) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    sendMethodNotifyResult(HttpNotifyCode.HttpNotifyCode_NetworkFail, 0, null, listener);
                    BDLog.e(TAG, e);
                } catch (Exception e) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    sendMethodNotifyResult(HttpNotifyCode.HttpNotifyCode_NetworkFail, 0, null, listener);
                    BDLog.e(TAG, e);
                } finally {
                    // Repeats the closes for paths that threw before closing; errors here are
                    // ignored.
                    try {
                        if (os != null)
                            os.close();
                        if (in != null)
                            in.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
        BDLog.i(TAG, "start method thread");
        // Clearing the flag just before start means a stopMethod issued for an earlier call does
        // not cancel this new one.
        mIsStopMethodThread = false;
        mMethodThread.start();
    }

    /**
     * Called on the download worker thread. On success, resultCode is the x-statusCode header
     * value, or 0 if that header is absent. On failure it is that value or the HTTP status.
     */
    public interface OnHttpDownloadListener {
        void onHttpDownloadResult(HttpNotifyCode httpNotifyCode, int resultCode, long id);

        void onHttpFileDownloading(int readByte, int totalByte, long id);
    }

    private void sendDownNotifyResult(HttpNotifyCode httpNotifyCode, int resultCode, long id, OnHttpDownloadListener listener) {
        if (listener == null)
            return;

        listener.onHttpDownloadResult(httpNotifyCode, resultCode, id);
    }

    /**
     * Called once per chunk written. readByte grows by each chunk length, and totalByte is -1 when
     * the server sends no content length.
     */
    private void sendDownFileDownloading(int readByte, int totalByte, long id, OnHttpDownloadListener listener) {
        if (listener == null)
            return;

        if (isDownProgressRun)
            return;

        isDownProgressRun = true;
        listener.onHttpFileDownloading(readByte, totalByte, id);
        isDownProgressRun = false;
    }

    /**
     * Returns false for an empty url or when the queue refuses the item; otherwise the item is
     * queued and true is returned. A worker already running picks the item up. Items it takes use
     * the headers and listener captured by the call that started that worker, not those of later
     * calls.
     */
    public boolean download(String url, NameValuePair[] headerList, String targetPath, long id, final OnHttpDownloadListener listener) {
        if (url == null || url.length() == 0)
            return false;

        BDLog.i(TAG, "download, url: " + url + ", targetPath: " + targetPath);
        final NameValuePair[] headerParams = headerList;
        boolean pushResult;
        final boolean isThreadStop;

        if (mDownThread != null) {
            synchronized (mDownThread) {
                // Push and the stop-flag read share one lock, the same one the worker uses when it
                // pops and when it marks itself stopped.
                pushResult = mDownQueue.push(new UpDownQueueItem(id, url, targetPath, BDFile.getFileName(targetPath)));
                isThreadStop = mIsStopDownThread;
            }
        } else {
            pushResult = mDownQueue.push(new UpDownQueueItem(id, url, targetPath, BDFile.getFileName(targetPath)));
            isThreadStop = true;
        }
        if (!pushResult)
            return false;

        if (isThreadStop == true) {
            // The new worker replaces mDownThread, so later stop, priority and pause calls lock
            // this thread's monitor.
            mDownThread = new Thread(new Runnable() {
                public void run() {
                    BDLog.i(TAG, "begin down thread");
                    mIsRunDownThread = true;
                    while (true) {
                        // A pause is honoured only here, between items. An interrupt while waiting
                        // is logged and the loop goes on to pop.
                        if (mIsRunDownThread == false) {
                            try {
                                synchronized (mDownThread) {
                                    BDLog.i(TAG, "download, paused");
                                    mDownThread.wait();
                                    BDLog.i(TAG, "download, resumed");
                                }
                            } catch (InterruptedException e) {
                                BDLog.e(TAG, e);
                            }
                        }
                        UpDownQueueItem item;
                        synchronized (mDownThread) {
                            item = mDownQueue.pop();
                        }
                        // An empty queue ends the worker and raises the stop flag, so the next
                        // download() starts a fresh worker.
                        if (item == null) {
                            synchronized (mDownThread) {
                                mIsStopDownThread = true;
                                BDLog.i(TAG, "end down thread");
                            }
                            break;
                        }

                        int resultCode = 0;
                        int extraResultCode = 0;
                        InputStream is = null;
                        BufferedOutputStream os = null;
                        // Up to five attempts per item, stopping early on 200, 500 or an
                        // authentication failure.
                        for (int tryCount = 0; resultCode != 200 && tryCount < 5; tryCount++) {
                            // Each attempt reopens the target with FileOutputStream, which
                            // truncates it, so a retry writes the file from the start.
                            File file = new File(item.targetPath);
                            byte data[] = new byte[BUFFER_SIZE];
                            int readByte = 0;

                            HttpURLConnection connection = null;
                            try {
                                URL downloadUrl = new URL(item.url);
                                connection = (HttpURLConnection) downloadUrl.openConnection();
                                if (connection != null) {
                                    connection.setConnectTimeout(HTTP_UPDOWN_TIMEOUT);
                                    connection.setReadTimeout(HTTP_UPDOWN_TIMEOUT);
                                    connection.setRequestMethod("GET");
                                    connection.setDoInput(true);

                                    if (headerParams != null) {
                                        for (NameValuePair pair : headerParams) {
                                            connection.setRequestProperty(pair.getName(), pair.getValue());
                                        }
                                    }

                                    resultCode = connection.getResponseCode();

                                    String extraHeaderValue = connection.getHeaderField("x-statusCode");
                                    if (extraHeaderValue != null) {
                                        extraResultCode = Integer.parseInt(extraHeaderValue);
                                    }

                                    // A non-200 status is only logged here; the retry logic below
                                    // decides what follows.
                                    if (resultCode != 200) {
                                        BDLog.i(TAG, "download: " + resultCode + ", extraCode: " + extraResultCode);
                                    } else {
                                        int totalByte = connection.getContentLength();
                                        BDLog.i(TAG, "download file size: " + totalByte);

                                        is = connection.getInputStream();
                                        os = new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE);
                                        // A read of -1 marks the end of the body. The stop flag is
                                        // checked after each chunk is read and before it is
                                        // written, so a cancel loses at most that chunk.
                                        while (true) {
                                            int len = is.read(data, 0, BUFFER_SIZE);
                                            if (len < 0) {
                                                os.flush();
                                                os.close();
                                                is.close();
                                                connection.disconnect();
                                                is = null;
                                                os = null;
                                                sendDownNotifyResult(HttpNotifyCode.HttpNotifyCode_Success, extraResultCode, item.id, listener);
                                                break;
                                            }
                                            if (mIsStopDownThread == true) {
                                                BDLog.i(TAG, "download user cancel");
                                                os.flush();
                                                os.close();
                                                is.close();
                                                connection.disconnect();
                                                is = null;
                                                os = null;

                                                // The partial file is deleted and the worker
                                                // returns, ending the thread; the queue was already
                                                // cleared by stopDownload.
                                                file.delete();
                                                sendDownNotifyResult(HttpNotifyCode.HttpNotifyCode_Cancel, extraResultCode, item.id, listener);
                                                return;
                                            }
                                            os.write(data, 0, len);
                                            readByte += len;
                                            sendDownFileDownloading(readByte, totalByte, item.id, listener);
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                BDLog.e(TAG, e);
                                String message = e.getMessage();
                                if (message != null) {
                                    // authentication failure is reported as 401 without retrying
                                    if (message.contains("authentication challenge")) {
                                        resultCode = 401;
                                        break;
                                    }
                                }
                                // Any other I/O failure, including one in mid-body after a 200,
                                // resets the code to 0, so the item is retried from scratch.
                                resultCode = 0;
                            } finally {
                                try {
                                    if (os != null)
                                        os.close();
                                    if (is != null)
                                        is.close();
                                } catch (IOException e) {
                                }
                            }
                            // A 500 ends the attempts at once, with no wait.
                            if (resultCode == 500) {
                                BDLog.i(TAG, "download: http internal error (500)");
                                break;
                            }
                            // Waits (tryCount + 1) * 2000 ms: 2, 4, 6, 8 and 10 seconds. The wait
                            // also follows the fifth failed attempt, so one item can wait up to 30
                            // s in total.
                            if (resultCode != 200 && resultCode != 500) {
                                BDLog.i(TAG, "download: retry after " + ((tryCount + 1) * 2000) / 1000 + "sec");
                                try {
                                    Thread.sleep(((tryCount + 1) * 2000));
                                } catch (InterruptedException e) {
                                    BDLog.e(TAG, e);
                                    // stopDownload() interrupts the wait: the item is cancelled
                                    // and this worker ends, as on a stop during the transfer.
                                    sendDownNotifyResult(HttpNotifyCode.HttpNotifyCode_Cancel, extraResultCode, item.id, listener);
                                    return;
                                }
                            }
                        }
                        // The override code wins when present. Examples: 404 with no header gives
                        // NetworkFail 404; five I/O failures give NetworkFail 0.
                        if (resultCode != 200) {
                            sendDownNotifyResult(HttpNotifyCode.HttpNotifyCode_NetworkFail, (extraResultCode == 0) ? resultCode : extraResultCode, item.id, listener);
                        }
                    }
                }
            });
            BDLog.i(TAG, "start down thread");
            mIsStopDownThread = false;
            mDownThread.start();
        }
        return true;
    }

    /**
     * Called on the upload worker thread. extraCode is the x-pet-statusCode header value, or 0
     * when absent or when an I/O error occurred.
     */
    public interface OnHttpUploadListener {
        void onHttpUploadResult(HttpNotifyCode httpNotifyCode, int extraCode, long id);

        void onHttpFileUploading(int readByte, int totalByte, long id);
    }

    private void sendUpNotifyResult(HttpNotifyCode httpNotifyCode, int extraCode, long id, OnHttpUploadListener listener) {
        if (listener == null)
            return;

        listener.onHttpUploadResult(httpNotifyCode, extraCode, id);
    }

    /**
     * Called once per chunk sent. totalByte is the file length at send time, cast to int.
     */
    private void sendUpFileUploading(int readByte, int totalByte, long id, OnHttpUploadListener listener) {
        if (listener == null)
            return;

        if (isUpProgressRun)
            return;

        isUpProgressRun = true;
        listener.onHttpFileUploading(readByte, totalByte, id);
        isUpProgressRun = false;
    }

    /**
     * Same queueing rules as download(): false for an empty url or a refused push, true otherwise.
     * Only the call that starts a worker supplies the headers, form params and listener used for
     * every item that worker sends.
     */
    public boolean upload(String url, NameValuePair[] headerList, ArrayList<NameValuePair> params, String targetPath, String filename, long id, final OnHttpUploadListener listener) {
        if (url == null || url.length() == 0)
            return false;

        BDLog.i(TAG, "upload, url: " + url + ", targetPath: " + targetPath + ", filename: " + filename);
        final NameValuePair[] headerParams = headerList;
        final ArrayList<NameValuePair> httpParams = params;
        boolean pushResult;
        final boolean isThreadStop;

        if (mUpThread != null) {
            synchronized (mUpThread) {
                pushResult = mUpQueue.push(new UpDownQueueItem(id, url, targetPath, filename));
                isThreadStop = mIsStopUpThread;
            }
        } else {
            pushResult = mUpQueue.push(new UpDownQueueItem(id, url, targetPath, filename));
            isThreadStop = true;
        }
        if (!pushResult)
            return false;

        if (isThreadStop == true) {
            mUpThread = new Thread(new Runnable() {
                public void run() {
                    BDLog.i(TAG, "begin up thread");
                    mIsRunUpThread = true;
                    while (true) {
                        // As in download, a pause takes effect only between items.
                        if (mIsRunUpThread == false) {
                            try {
                                synchronized (mUpThread) {
                                    BDLog.i(TAG, "upload, paused");
                                    mUpThread.wait();
                                    BDLog.i(TAG, "upload, resumed");
                                }
                            } catch (InterruptedException e) {
                                BDLog.e(TAG, e);
                            }
                        }
                        UpDownQueueItem item;
                        synchronized (mUpThread) {
                            item = mUpQueue.pop();
                        }
                        // An empty queue ends the upload worker and marks it stopped for the next
                        // upload() call.
                        if (item == null) {
                            synchronized (mUpThread) {
                                mIsStopUpThread = true;
                                BDLog.i(TAG, "end up thread");
                            }
                            break;
                        }

                        // A missing local file is reported as FileNotFound with code 0, and the
                        // worker moves on to the next item without opening a connection.
                        if (BDFile.isFile(item.targetPath) == false) {
                            sendUpNotifyResult(HttpNotifyCode.HttpNotifyCode_FileNotFound, 0, item.id, listener);
                            continue;
                        }

                        File file;
                        FileInputStream fis = null;
                        DataOutputStream os = null;
                        try {
                            file = new File(item.targetPath);
                            fis = new FileInputStream(file);
                            byte[] data = new byte[BUFFER_SIZE];

                            // Multipart framing: each part starts with "--*****\r\n" and its
                            // headers, then a blank line, the value and "\r\n". The body ends with
                            // "--*****--\r\n".
                            String lineEnd = "\r\n";
                            String twoHyphens = "--";
                            String boundary = "*****";

                            HttpURLConnection connection = null;
                            connection = (HttpURLConnection) (new URL(item.url)).openConnection();
                            if (connection != null) {
                                connection.setConnectTimeout(HTTP_UPDOWN_TIMEOUT);
                                connection.setReadTimeout(HTTP_UPDOWN_TIMEOUT);
                                connection.setRequestMethod("POST");
                                connection.setDoInput(true);
                                connection.setDoOutput(true);
                                connection.setUseCaches(false);
                                connection.setRequestProperty("Connection", "Keep-Alive");
                                connection.setRequestProperty("Cache-Control", "no-cache");
                                // The boundary declared here must match the one written between
                                // parts below.
                                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                                if (headerParams != null) {
                                    for (NameValuePair pair : headerParams) {
                                        connection.setRequestProperty(pair.getName(), pair.getValue());
                                    }
                                }

                                os = new DataOutputStream(connection.getOutputStream());
                                if (httpParams != null) {
                                    for (NameValuePair param : httpParams) {
                                        os.writeBytes(twoHyphens + boundary + lineEnd);
                                        // A blank line, two CRLFs, separates a part's headers from
                                        // its value.
                                        // Names and values go as UTF-8; writeBytes would drop each char's high byte.
                                        os.write(("Content-Disposition: form-data; name=\"" + param.getName() + "\"" + lineEnd + lineEnd).getBytes("UTF-8"));
                                        os.write(param.getValue().getBytes("UTF-8"));
                                        os.writeBytes(lineEnd);
                                    }
                                }

                                // plain file part
                                os.writeBytes(twoHyphens + boundary + lineEnd);
                                // The file part header carries no Content-Type; item.filename is
                                // written as UTF-8 inside the quotes.
                                os.write(("Content-Disposition: form-data; name=\"file\";filename=\"" + item.filename + "\"" + lineEnd).getBytes("UTF-8"));
                                os.writeBytes(lineEnd);

                                int totalByte = (int) file.length();
                                int readByte = 0;
                                int len = 0;
                                // Each chunk is sized by min(available, 102400). For example, a
                                // 250000-byte file whose available() reports the remaining bytes
                                // goes out as 102400, 102400 and 45200. An empty file gives a
                                // zero-length read, so its part has no content.
                                int bufferSize = Math.min(fis.available(), BUFFER_SIZE);
                                data = new byte[bufferSize];
                                len = fis.read(data, 0, bufferSize);
                                while (len > 0) {
                                    os.write(data, 0, len);
                                    readByte += len;
                                    sendUpFileUploading(readByte, totalByte, item.id, listener);
                                    bufferSize = Math.min(fis.available(), BUFFER_SIZE);
                                    len = fis.read(data, 0, bufferSize);
                                }

                                // The CRLF closes the file part, and the closing boundary with
                                // trailing hyphens ends the body.
                                os.writeBytes(lineEnd);
                                os.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                                os.flush();
                                os.close();
                                fis.close();

                                // The status is read only after the body is fully written and
                                // closed, which sends the request.
                                int resultCode = connection.getResponseCode();
                                String strHeaderExtraCode = connection.getHeaderField("x-pet-statusCode");
                                int extraCode = 0;
                                if (strHeaderExtraCode != null) {
                                    extraCode = Integer.parseInt(strHeaderExtraCode);
                                }
                                // Only 200 counts as success; any other status is reported as
                                // FileNotFound, together with the header code.
                                if (resultCode == 200) {
                                    sendUpNotifyResult(HttpNotifyCode.HttpNotifyCode_Success, extraCode, item.id, listener);
                                } else {
                                    BDLog.i(TAG, "upload fail: " + resultCode + ", extraCode: " + strHeaderExtraCode + ", respMsg: "
                                            + connection.getResponseMessage());
                                    sendUpNotifyResult(HttpNotifyCode.HttpNotifyCode_FileNotFound, extraCode, item.id, listener);
                                }
                            }
                        } catch (IOException e) {
                            BDLog.e(TAG, e);
                            sendUpNotifyResult(HttpNotifyCode.HttpNotifyCode_NetworkFail, 0, item.id, listener);
                        } finally {
                            try {
                                if (fis != null)
                                    fis.close();
                                if (os != null)
                                    os.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            });
            BDLog.i(TAG, "start up thread");
            // Cleared before start, so a stopUpload during this worker's run has a false flag to
            // raise and a live thread to interrupt.
            mIsStopUpThread = false;
            mUpThread.start();
        }
        return true;
    }
}
