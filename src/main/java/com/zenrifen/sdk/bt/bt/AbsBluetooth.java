/*
 * Opens RFCOMM Bluetooth connections to devices by MAC address and runs one request at a time over
 * them. Each send wraps the request in a Callable run on sendThread, which is a one-worker pool
 * with no queue, and submits an ExcuteWaitResult to singleThreadLister that waits for that task
 * with a timeout and reports failures to the listener. connction reuses or opens the socket cached
 * in socketMap while holding a lock taken with tryLock, and a loop started by init drops entries
 * that are disconnected or idle for five minutes. A frame is an int flag followed by a payload
 * written by the filter listener's encrypt with the public key, and replies come back through
 * receive with the private key. init must run before any send, since it creates the maps and
 * executors.
 */
package com.zenrifen.sdk.bt.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenrifen.sdk.bt.bt.exception.BaseException;
import com.zenrifen.sdk.bt.bt.exception.BusinessException;
import com.zenrifen.sdk.bt.bt.tool.LogUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbsBluetooth {
    /**
     * Request flags. The flag is written as the first int of each frame, and a waiting send only
     * accepts a reply that starts with the same value.
     */
    public static final int FLAG_MSG = 0;
    public static final int FLAG_FILE = 1;
    public static final int FLAG_HEARD = 99;//心跳
    public static final int FLAG_WIFI = 3; //wifi
    public static final int FLAG_CHECK = 4;
    public static final int FLAG_BIND = 5;
    public static final int FLAG_BIND_SURE = 6;
    public static final int FLAG_UNBIND = 7;//解绑
    public static final int FLAG_DEVICE_INFO = 10;
    public static final int FLAG_DEVICE_STATE = 9;
    public static final int FLAG_OPEN_ST_WYF_WAY = 11;
    public static final int FLAG_CLOSE_ST_WYF_WAY = 12;
    public static final int FLAG_SYN_ROOM_LIST = 13;
    public static final int FLAG_QUERY_ROOM_LIST = 14;
    public static final int FLAG_CHECK_IN = 15;
    public static final int FLAG_CHECK_IN_WITH_FACE = 16;
    public static final int FLAG_CHECK_OUT = 17;
    public static final int FLAG_CHANGE_HOUSE_INFO = 18;
    public static final int FLAG_EXTENSION_INFO = 19;

    /**
     * Serialises connction. It is taken with tryLock, so a second caller fails at once instead of
     * waiting while a connect is in progress.
     */
    private Lock lock = new ReentrantLock();

    /**
     * Devices cached by MAC. connction looks here before asking the adapter, and entries are
     * removed together with the matching socketMap entry.
     */
    protected HashMap<String, BluetoothDevice> hashMap;
    /**
     * Live connections by MAC. Removals and replacements happen inside synchronized(socketMap), so
     * they do not clash with the cleanup loop's iteration.
     */
    protected HashMap<String, InnerConnections> socketMap;
    /**
     * Runs only the cleanup loop started in init, which never returns.
     */
    protected ExecutorService singleThread;
    /**
     * One worker with a SynchronousQueue and AbortPolicy, so only one send runs at a time and
     * nothing waits in line.
     */
    protected ExecutorService sendThread;
    /**
     * Runs the ExcuteWaitResult waiters one after another, so a waiter starts its timeout only
     * after the previous waiter has finished.
     */
    protected ExecutorService singleThreadLister;


    /**
     * Service UUID used to create the insecure RFCOMM socket for each connection.
     */
    protected abstract UUID getUUID();

    /**
     * Decrypts reply payloads in BindBtClientInner.call, while the public key below encrypts
     * outgoing payloads.
     */
    protected abstract PrivateKey getPrivateKey();

    protected abstract PublicKey getPublickKey();

    protected abstract void updateKey(String number, String mac);

    protected void init() {
        hashMap = new HashMap<>();
        socketMap = new HashMap<>();
        singleThread = Executors.newSingleThreadExecutor();
        singleThreadLister = Executors.newSingleThreadExecutor();
        // Example: while one send is running, a second submit finds no idle thread and no queue
        // capacity, so it throws RejectedExecutionException and the caller reports the device as
        // busy.
        sendThread = new ThreadPoolExecutor(1, 1, 0L,
                TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new ThreadPoolExecutor.AbortPolicy());

        // Once a second, closes and forgets every connection whose isMove is true.
        singleThread.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        synchronized (socketMap) {
                            Iterator<String> iterator = socketMap.keySet().iterator();
                            while (iterator.hasNext()) {
                                String k = iterator.next();
                                InnerConnections connections = socketMap.get(k);
                                if (connections.isMove()) {
                                    // Removing through the iterator avoids a
                                    // ConcurrentModificationException. The MAC is dropped from
                                    // both maps before the socket is closed, so even a failing
                                    // close leaves nothing cached.
                                    iterator.remove();
                                    hashMap.remove(k);
                                    connections.getBluetoothSocket().close();
                                    LogUtil.i("=======移除" + k);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // An exception ends the current pass, and any entries not yet visited are
                        // checked on the next pass a second later.
                        ex.printStackTrace();
                    } finally {
                        try {
                            // The sleep sits in finally so the loop keeps its one-second pace even
                            // after an error. An interrupt during the sleep is ignored.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Shared filter used by every request that is not given its own filter.
     */
    public static final BluetoothListener.DefualtBluetoothFilterListener defualtBluetoothFilterListener = new BluetoothListener.DefualtBluetoothFilterListener();

    /**
     * 发送新消息，不等待结果
     *
     * @param msg                消息
     * @param bluetoothMac       mac地址
     * @param receiveTimeOutTime 接收超时时间
     * @param listener           消息发送回调
     */
    public synchronized void sendNoWaitResult(int falg, String msg, String bluetoothMac, BluetoothListener.BluetoothExcuteListener listener, int receiveTimeOutTime, BluetoothListener.DefualtBluetoothFilterListener filterListener) {
        // An empty MAC is reported through the listener and no task is created.
        if (TextUtils.isEmpty(bluetoothMac)) {
            listener.excuteFail("请选择需要连接的设备");
            return;
        }
        // The task only writes the frame and does not read a reply, yet the waiter still applies
        // receiveTimeOutTime to its completion.
        BindBtNotResultClientInner call = new BindBtNotResultClientInner(falg, msg, bluetoothMac, listener, AbsBluetooth.this, filterListener);
        try {
            // submit throws when the single send worker is busy, and in that case no waiter is
            // queued either.
            Future<Boolean> submit = sendThread.submit(call);
            ExcuteWaitResult excuteWaitResult = new ExcuteWaitResult(call, submit, listener, receiveTimeOutTime);
            singleThreadLister.submit(excuteWaitResult);
        } catch (RejectedExecutionException ex) {
            listener.excuteFail("设备正在执行其他任务,请稍后再试");
        }
    }

    /**
     * Same as the overload above, with the shared default filter.
     */
    public synchronized void sendNoWaitResult(int falg, String msg, String bluetoothMac, BluetoothListener.BluetoothExcuteListener listener, int receiveTimeOutTime) {
        if (TextUtils.isEmpty(bluetoothMac)) {
            listener.excuteFail("请选择需要连接的设备");
            return;
        }
        BindBtNotResultClientInner call = new BindBtNotResultClientInner(falg, msg, bluetoothMac, listener, AbsBluetooth.this);
        try {
            Future<Boolean> submit = sendThread.submit(call);
            ExcuteWaitResult excuteWaitResult = new ExcuteWaitResult(call, submit, listener, receiveTimeOutTime);
            singleThreadLister.submit(excuteWaitResult);
        } catch (RejectedExecutionException ex) {
            listener.excuteFail("设备正在执行其他任务,请稍后再试");
            ex.printStackTrace();
        }
    }

    /**
     * Returns false only for an empty MAC. It returns true even when the task is rejected, because
     * that failure and every later outcome reach the caller through the listener.
     */
    public synchronized boolean send(int falg, String msg, String bluetoothMac, BluetoothListener.BluetoothExcuteListener listener, int receiveTimeOutTime) {
        LogUtil.i("========================send======");
        if (TextUtils.isEmpty(bluetoothMac)) {
            listener.excuteFail("请选择需要连接的设备");
            return false;
        }
        BindBtClientInner call = new BindBtClientInner(falg, msg, bluetoothMac, listener, AbsBluetooth.this);
        try {
            Future<Boolean> submit = sendThread.submit(call);
            ExcuteWaitResult excuteWaitResult = new ExcuteWaitResult(call, submit, listener, receiveTimeOutTime);
            singleThreadLister.submit(excuteWaitResult);
        } catch (RejectedExecutionException ex) {
            listener.excuteFail("设备正在执行其他任务,请稍后再试");
            ex.printStackTrace();
        }
        return true;
    }

    public synchronized boolean send(int falg, String msg, String bluetoothMac, BluetoothListener.BluetoothExcuteListener listener, int receiveTimeOutTime, BluetoothListener.DefualtBluetoothFilterListener filterListener) {
        if (TextUtils.isEmpty(bluetoothMac)) {
            listener.excuteFail("请选择需要连接的设备");
            return false;
        }
        BindBtClientInner call = new BindBtClientInner(falg, msg, bluetoothMac, listener, AbsBluetooth.this, filterListener);
        try {
            Future<Boolean> submit = sendThread.submit(call);
            ExcuteWaitResult excuteWaitResult = new ExcuteWaitResult(call, submit, listener, receiveTimeOutTime);
            singleThreadLister.submit(excuteWaitResult);
        } catch (RejectedExecutionException ex) {
            listener.excuteFail("设备正在执行其他任务,请稍后再试");
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Sends with flag 3 (FLAG_WIFI) and waits for a reply carrying the same flag.
     */
    public synchronized boolean sendWifi(String msg, String bluetoothMac, BluetoothListener.BluetoothExcuteListener listener, int receiveTimeOutTime) {
        return send(FLAG_WIFI, msg, bluetoothMac, listener, receiveTimeOutTime);
    }

    public synchronized void sendBindSureSuccess(String msg, String bluetoothMac) {
        // Example: msg "A1" becomes {"number":"A1"} before it is sent with FLAG_BIND_SURE and a
        // two-second wait.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("number", msg);
        msg = jsonObject.toJSONString();
        sendNoWaitResult(FLAG_BIND_SURE, msg, bluetoothMac, new BluetoothListener.DefualtBluetoothExcuteListener() {
            @Override
            public void excuteSuccess(int falg, Object o, String bluetoothMac) {
                // After the write succeeds, closes the connection's output stream and drops the
                // cached entry, so the next connction opens a fresh socket. If the lock is held
                // elsewhere, the cleanup is skipped. A missing entry throws NullPointerException,
                // which the empty catch absorbs.
                if (lock.tryLock()) {
                    try {
                        try {
                            socketMap.get(bluetoothMac).getBluetoothSocket().getOutputStream().close();
                            synchronized (socketMap) {
                                socketMap.remove(bluetoothMac);
                            }
                        } catch (Exception ex) {

                        }
                    } finally {
                        lock.unlock();
                    }
                }
            }
        }, 2);
    }

    /**
     * 判断是否可以连接
     *
     * @param mac
     * @return
     */
    public boolean canConnction(String mac) {
        // Probes by opening or reusing a socket with a no-op listener, then closes it and removes
        // both map entries. A true result therefore leaves no cached connection behind. A
        // BusinessException from a busy lock propagates to the caller.
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        BluetoothSocket connction = connction(mac, new BluetoothListener.DefualtBluetoothExcuteListener());
        LogUtil.i("=========connction" + connction);
        if (connction != null) {
            try {
                connction.getInputStream().close();
            } catch (Exception ex) {
            }
            try {
                connction.getOutputStream().close();
            } catch (Exception ex) {
            }
            try {
                connction.close();
            } catch (Exception ex) {
            }
            synchronized (socketMap) {
                socketMap.remove(mac);
                hashMap.remove(mac);
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * 连接设备
     *
     * @param bluetoothMac 设备mac地址
     * @param listener     连接的时候回调
     * @return BluetoothSocket连接
     */
    protected BluetoothSocket connction(String bluetoothMac, BluetoothListener.BluetoothExcuteListener listener) {
        // Fails with code 999 instead of blocking when another thread is already connecting.
        if (!lock.tryLock()) {
            throw new BusinessException(999, "连接蓝牙中");
        }
        try {
            // A cached entry has its time refreshed and is returned while still connected.
            // Otherwise its streams and socket are closed, both map entries are dropped, and a new
            // socket is opened below.
            if (socketMap.get(bluetoothMac) != null) {
                InnerConnections innerConnections = socketMap.get(bluetoothMac);
                innerConnections.updateTime();
                if (innerConnections.getBluetoothSocket().isConnected()) {
                    return innerConnections.getBluetoothSocket();
                } else {
                    try {
                        innerConnections.getBluetoothSocket().getInputStream().close();
                    } catch (Exception ex) {
                    }
                    try {
                        innerConnections.getBluetoothSocket().getOutputStream().close();
                    } catch (Exception ex) {
                    }
                    try {
                        innerConnections.getBluetoothSocket().close();
                    } catch (Exception ex) {
                    }
                    synchronized (socketMap) {
                        socketMap.remove(bluetoothMac);
                        hashMap.remove(bluetoothMac);
                    }
                }
            }
            BluetoothSocket createRfcommSocketToServiceRecord = null;
            // getRemoteDevice throws IllegalArgumentException for a malformed address. That
            // exception is not caught here and leaves through the finally, which still releases
            // the lock.
            BluetoothDevice bluetoothDevice = hashMap.get(bluetoothMac) != null ? hashMap.get(bluetoothMac) : BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bluetoothMac);
            try {
                LogUtil.i("createInsecureRfcommSocketToServiceRecord===========================>>> " + getUUID());
                // connect() below blocks until the link is made or fails with IOException.
                createRfcommSocketToServiceRecord = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(getUUID());
                LogUtil.i("========" + createRfcommSocketToServiceRecord.hashCode());
                // If the new socket already reports connected, the listener gets
                // connectionSuccess(false) and the socket is returned without being cached.
                if (createRfcommSocketToServiceRecord.isConnected()) {
                    listener.connectionSuccess(false);
                } else {
                    // The listener hears needConnection before the blocking connect and
                    // connectionSuccess(true) only after the socket is stored in socketMap.
                    listener.needConnection();
                    createRfcommSocketToServiceRecord.connect();
                    InnerConnections innerConnections = new InnerConnections(createRfcommSocketToServiceRecord);
                    synchronized (socketMap) {
                        // Any previous entry is closed before it is replaced. When none exists,
                        // remove is null, each guarded close throws NullPointerException, and the
                        // empty catches absorb it.
                        InnerConnections remove = socketMap.get(bluetoothMac);
                        try {
                            remove.getBluetoothSocket().getInputStream().close();
                        } catch (Exception ex) {
                        }
                        try {
                            remove.getBluetoothSocket().getOutputStream().close();
                        } catch (Exception ex) {
                        }
                        try {
                            remove.getBluetoothSocket().close();
                        } catch (Exception ex) {
                        }
                        socketMap.remove(bluetoothMac);
                        socketMap.put(bluetoothMac, innerConnections);
                    }
                    listener.connectionSuccess(true);
                }
                return createRfcommSocketToServiceRecord;
            } catch (IOException e) {
                try {
                    listener.connectionFail();
                } catch (Exception ex) {

                }
                e.printStackTrace();
                try {
                    createRfcommSocketToServiceRecord.getInputStream().close();
                } catch (Exception ex) {
                }
                try {
                    createRfcommSocketToServiceRecord.getOutputStream().close();
                } catch (Exception ex) {
                }
                try {
                    createRfcommSocketToServiceRecord.close();
                } catch (Exception ex) {
                }
                synchronized (socketMap) {
                    socketMap.remove(bluetoothMac);
                    hashMap.remove(bluetoothMac);
                }
                LogUtil.i("=========connection" + null);
                return null;
            }
        } finally {
            // Unlocking in finally frees the lock on every return and exception path.
            lock.unlock();
        }
    }

    /**
     * class ExcuteWaitResult
     * <p>
     * 等待结果
     */
    public class ExcuteWaitResult implements Runnable {
        private Future<Boolean> submit;
        private BluetoothListener.BluetoothExcuteListener listener;
        private BindBtClientInner bindBtClientInner;
        /**
         * Timeout in seconds for submit.get. For example, sendBindSureSuccess passes 2.
         */
        private int seconds;

        public ExcuteWaitResult(BindBtClientInner bindBtClientInner, Future<Boolean> submit, BluetoothListener.BluetoothExcuteListener listener, int seconds) {
            this.submit = submit;
            this.listener = listener;
            this.bindBtClientInner = bindBtClientInner;
            this.seconds = seconds;
        }

        @Override
        public void run() {
            // On success nothing more is reported, because the task has already called
            // excuteSuccess. Each failure branch closes the task's streams and socket and reports
            // exactly one excuteFail.
            try {
                submit.get(seconds, TimeUnit.SECONDS);
                LogUtil.i("===========================");
            } catch (ExecutionException e) {
                bindBtClientInner.close();
                e.printStackTrace();
                // A BaseException thrown by the send arrives wrapped; its own message is reported.
                listener.excuteFail(e.getCause() instanceof BaseException ? e.getCause().getMessage() : "设备执行失败");
                Thread.currentThread().interrupt();
            } catch (BaseException ex) {
                bindBtClientInner.close();
                ex.printStackTrace();
                listener.excuteFail(ex.getMessage());
                Thread.currentThread().interrupt();
            } catch (InterruptedException ex) {
                bindBtClientInner.close();
                Thread.currentThread().interrupt();
                ex.printStackTrace();
                listener.excuteFail("设备正在执行其他任务,请稍后再试");
                Thread.currentThread().interrupt();
            } catch (TimeoutException ex) {
                ex.printStackTrace();
                bindBtClientInner.close();
                listener.excuteFail("等待设备返回超时");
                listener.excuteTimeOut(bindBtClientInner.falg, bindBtClientInner.bluetoothMac);
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * class BindBtNotResultClientInner
     * <p>
     * 不等待结果
     */
    public class BindBtNotResultClientInner extends BindBtClientInner {
        public BindBtNotResultClientInner(int falg, String msg, String blueBindDeviceMac, BluetoothListener.BluetoothExcuteListener listener, AbsBluetooth absBluetooth) {
            super(falg, msg, blueBindDeviceMac, listener, absBluetooth);
        }

        public BindBtNotResultClientInner(int falg, String msg, String blueBindDeviceMac, BluetoothListener.BluetoothExcuteListener listener, AbsBluetooth absBluetooth, BluetoothListener.DefualtBluetoothFilterListener filterListener) {
            this(falg, msg, blueBindDeviceMac, listener, absBluetooth);
            this.filterListener = filterListener;
        }

        @Override
        public Boolean call() throws Exception {
            // Sends the frame exactly like the parent class but reads no reply. On success it
            // returns without closing, so the cached socket stays open for reuse until idle
            // cleanup removes it.
            connction = absBluetooth.connction(bluetoothMac, listener);
            if (connction != null) {
                LogUtil.i("==================BindBtNotResultClientInner" + (connction == null));
                try {
                    if (socketMap.get(bluetoothMac) != null) {
                        socketMap.get(bluetoothMac).time = System.currentTimeMillis();
                    }
                    outputStream = connction.getOutputStream();
                    dataOutputStream = new DataOutputStream(outputStream);
                    dataOutputStream.writeInt(falg);
                    filterListener.encrypt(falg, msg, dataOutputStream, absBluetooth.getPublickKey());
                    // Success is reported with an empty string as the payload, right after the
                    // write.
                    listener.excuteSuccess(falg, "", bluetoothMac);
                    return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Thread.currentThread().interrupt();
                    close();
                    if (ex instanceof BaseException) {
                        throw ex;
                    } else {
                        throw new BusinessException(999, "长时间无操作,设备连接已断开");
                    }
                }
            } else {
                // When connction failed with an IOException, connectionFail has already been
                // called once there. Returning false completes the future normally, so the waiter
                // reports nothing further.
                listener.connectionFail();
                listener.excuteFail("连接设备失败");
                return false;
            }
        }

    }

    /**
     * 发送消息并等待设备返回结果
     */
    public class BindBtClientInner implements Callable<Boolean> {
        protected int falg;
        protected String msg;
        protected String bluetoothMac;
        protected BluetoothListener.BluetoothExcuteListener listener;
        protected AbsBluetooth absBluetooth;
        /**
         * volatile because close() runs on the waiter thread while call() runs on the send worker.
         */
        protected volatile BluetoothSocket connction;
        protected OutputStream outputStream = null;
        protected DataOutputStream dataOutputStream = null;
        protected InputStream inputStream = null;
        protected DataInputStream dataInputStream = null;
        /**
         * Encrypts outgoing payloads and decodes replies. It defaults to the shared instance
         * unless the six-argument constructor sets one.
         */
        protected BluetoothListener.DefualtBluetoothFilterListener filterListener = defualtBluetoothFilterListener;

        public BindBtClientInner(int falg, String msg, String bluetoothMac, BluetoothListener.BluetoothExcuteListener listener, AbsBluetooth absBluetooth) {
            this.falg = falg;
            this.msg = msg;
            this.bluetoothMac = bluetoothMac;
            this.listener = listener;
            this.absBluetooth = absBluetooth;
        }

        public BindBtClientInner(int falg, String msg, String bluetoothMac, BluetoothListener.BluetoothExcuteListener listener, AbsBluetooth absBluetooth, BluetoothListener.DefualtBluetoothFilterListener filterListener) {
            this(falg, msg, bluetoothMac, listener, absBluetooth);
            this.filterListener = filterListener;
        }

        /**
         * Closes the wrappers, then the raw streams, then the socket, each in its own try, so one
         * failure does not stop the rest. A closed socket no longer reports connected, so its
         * cached entry is replaced by connction or removed by the cleanup loop.
         */
        public void close() {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                }
            }
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (connction != null) {
                try {
                    connction.close();
                } catch (IOException e) {
                }
            }
        }

        @Override
        public Boolean call() throws Exception {
            // A lock-busy BusinessException from connction propagates out of call and reaches the
            // waiter as an ExecutionException.
            connction = absBluetooth.connction(bluetoothMac, listener);
            if (connction != null) {
                LogUtil.i("==================BindBtNotResultClientInner" + (connction == null));
                try {
                    // Refreshing the time keeps the cleanup loop from dropping the connection
                    // while it is in use.
                    if (socketMap.get(bluetoothMac) != null) {
                        socketMap.get(bluetoothMac).time = System.currentTimeMillis();
                    }
                    outputStream = connction.getOutputStream();
                    dataOutputStream = new DataOutputStream(outputStream);
                    // writeInt emits four big-endian bytes. For example, FLAG_WIFI is sent as 00
                    // 00 00 03, followed by the encrypted payload.
                    dataOutputStream.writeInt(falg);
                    filterListener.encrypt(falg, msg, dataOutputStream, absBluetooth.getPublickKey());

                    inputStream = connction.getInputStream();
                    dataInputStream = new DataInputStream(inputStream);
                    int receiveFlag;
                    // 88888 标识的数据跳过，继续读取下一个标识
                    do {
                        receiveFlag = dataInputStream.readInt();
                        LogUtil.i(receiveFlag + "==============接收信息标识================" + receiveFlag);

                    } while (receiveFlag == 88888);
                    // Example: a request with flag 3 accepts a reply flag of 3, while a reply flag
                    // of 5 raises code 999 "获取结果与预期不同".
                    if (receiveFlag == falg) {
                        Object decrypt = filterListener.receive(receiveFlag, dataInputStream, absBluetooth.getPrivateKey());
                        if (socketMap.get(bluetoothMac) != null) {
                            socketMap.get(bluetoothMac).time = System.currentTimeMillis();
                        }
                        listener.excuteSuccess(receiveFlag, decrypt, bluetoothMac);
                        // Closing after a successful reply also closes the cached socket, so the
                        // next request to this MAC opens a new connection.
                        close();
                        return true;
                    } else {
                        LogUtil.e(receiveFlag + "==============AbsBluetooth================" + falg);
                        LogUtil.i(receiveFlag + "___________" + falg);
                        throw new BusinessException(999, "获取结果与预期不同");
                    }
                } catch (Exception ex) {
                    close();
                    Thread.currentThread().interrupt();
                    ex.printStackTrace();
                    // A dropped connection (IOException) becomes code 999 "设备连接已断开", which the
                    // waiter reports unless it has already timed out. A BaseException passes through
                    // unchanged; anything else becomes code 999.
                    if (ex instanceof IOException) {
                        throw new BusinessException(999, "设备连接已断开");
                    } else if (ex instanceof BaseException) {
                        throw ex;
                    }
                    throw new BusinessException(999, "长时间无操作,设备连接已断开");
                }
            } else {
                listener.connectionFail();
                listener.excuteFail("连接设备失败");
                return false;
            }
        }


    }

    /**
     * class InnerConnections
     * <p>
     * 已建立的连接及其最后使用时间
     */
    public class InnerConnections {
        /**
         * Both fields are volatile because the cleanup thread reads them while send threads update
         * time.
         */
        private volatile BluetoothSocket bluetoothSocket;
        private volatile long time;

        public InnerConnections(BluetoothSocket bluetoothSocket) {
            this.bluetoothSocket = bluetoothSocket;
            time = System.currentTimeMillis();
        }

        /**
         * Example: last use 310 s ago gives 310 ≥ 300, so the entry is removed. At 299 s it is
         * kept. Math.abs also treats a clock set back by 400 s as 400 s idle.
         */
        public boolean isMove() {
            if (!bluetoothSocket.isConnected()) {
                return true;
            } else {
                //如果5分钟没有发送消息，认为这个连接应该关闭
                long t = Math.abs(System.currentTimeMillis() - time) / 1000;
                return t >= 60 * 5 ? true : false;
            }
        }

        /**
         * Called by connction when it reuses a cached entry.
         */
        public void updateTime() {
            time = System.currentTimeMillis();
        }

        public BluetoothSocket getBluetoothSocket() {
            return bluetoothSocket;
        }

    }

}
