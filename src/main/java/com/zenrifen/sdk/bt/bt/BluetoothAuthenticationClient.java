/*
 * Singleton Bluetooth client that sends flagged commands to a device chosen by MAC address, using
 * an SM2 key pair that it supplies to its base class. Every public sendX method goes through send.
 * send submits a BindBtClientInner task to the inherited sendThread executor, then submits an
 * ExcuteWaitResult to singleThreadLister that holds the task's Future, the listener and the
 * timeout in seconds. Each sendX passes an AuthenticationBluetoothExcuteListener whose
 * connectionSuccess first runs a FLAG_CHECK exchange carrying the current time when a new
 * connection is made, and only then notifies the caller. The keys come from MMKV storage and are
 * cached in static fields.
 */
package com.zenrifen.sdk.bt.bt;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenrifen.sdk.bt.bt.exception.BusinessException;
import com.zenrifen.sdk.bt.bt.mmkv.MMkvTools;
import com.zenrifen.sdk.bt.bt.sign.SM2Utils;
import com.zenrifen.sdk.bt.bt.tool.ChciUtils;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public class BluetoothAuthenticationClient extends AbsBluetooth{

	/**
	 * Volatile, so the double-checked locking in newInstance never hands out a reference to a
	 * client whose construction and init have not finished.
	 */
	private static volatile BluetoothAuthenticationClient bindBtClient;
	/**
	 * Static caches shared by every caller, together with privateKey below. Each starts as null,
	 * and within this class only the matching getter and updateKey assign it.
	 */
	public static PublicKey publicKey;
	public static PrivateKey privateKey;

	private BluetoothAuthenticationClient()
	{
		init();
	}

	/**
	 * Creates the single instance lazily. The unlocked null check keeps later calls free of
	 * locking. The second check inside the lock stops two threads that both saw null from each
	 * building a client and running init twice.
	 */
	public static BluetoothAuthenticationClient newInstance()
	{
		if(bindBtClient==null)
		{
			synchronized (BluetoothAuthenticationClient.class) {
				if(bindBtClient==null)
					bindBtClient=new BluetoothAuthenticationClient();
			}
		}
		return  bindBtClient;
	}

	@Override
	protected UUID getUUID() {
		// The base class connects with this service UUID, the standard serial port profile. A
		// device listening on a different UUID will not accept the connection.
		return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	}

	
	/**
	 * Rejects an empty or null MAC before any connection attempt, otherwise returns whether the
	 * inherited connction gave a non-null result. Connection callbacks go to a default listener,
	 * so the caller receives none of them.
	 */
	@Override
	public boolean canConnction(String bluetoothMac) {
		if(TextUtils.isEmpty(bluetoothMac))
			return false;
		if(connction(bluetoothMac, new BluetoothListener.DefualtBluetoothExcuteListener())!=null)
			return true;
		return false;
	}

	
	/**
	 * The task goes to sendThread first because its Future must be passed to the ExcuteWaitResult
	 * that waits up to excuteSeconds. Being synchronized serialises only the submissions; the work
	 * itself runs later on the executors. listener must be non-null, because the empty-MAC path
	 * calls it directly.
	 */
	@Override
	public synchronized boolean send(final int falg ,String data ,final String bluetoothMac ,BluetoothListener.BluetoothExcuteListener listener ,int excuteSeconds) {
		if(TextUtils.isEmpty(bluetoothMac))
		{
			listener.excuteFail("请选择需要连接的设备");
			return false;
		}
		BindBtClientInner bindBtClientInner=new BindBtClientInner(falg,data,bluetoothMac,listener,this);
		try {
			Future future=sendThread.submit(bindBtClientInner);
			singleThreadLister.submit(new  ExcuteWaitResult(bindBtClientInner,future,listener,excuteSeconds));
		}catch (RejectedExecutionException e)
		{
			listener.excuteFail("设备正在执行其他任务,请稍后再试");
			e.printStackTrace();
		}
		// Returns true for every non-empty MAC, even after a rejection, so the caller learns of a
		// rejection only through excuteFail.
		return true;
	}


	/**
	 * The sendX methods below mostly differ only in the flag they pass to send. The wrapper's
	 * connectionSuccess adds the check step, and the other five callbacks pass straight through to
	 * the caller's listener.
	 */
	@Override
	public synchronized boolean sendWifi(String data, final String bluetoothMac, final BluetoothListener.BluetoothExcuteListener listener, int excuteSeconds) {
		return send(FLAG_WIFI, data , bluetoothMac ,new AuthenticationBluetoothExcuteListener(listener,bluetoothMac){
			@Override
			public void connectionSuccess(boolean isNewConnect) {
				// When isNewConnect is false the check is skipped and the caller is notified at
				// once.
				if(isNewConnect)
				{
					JSONObject mJsonObject=new JSONObject();
					// The payload is a JSON object with one string field; for a clock reading of
					// 1234567890123 it is {"time":"1234567890123"}.
					mJsonObject.put("time", ""+System.currentTimeMillis());
					// The check reports to a default listener, not to the caller's, so its
					// success, failure or timeout never reaches the caller.
					BindBtNotResultClientInner  bindBtNotResultClientInner =new BindBtNotResultClientInner(FLAG_CHECK,mJsonObject.toJSONString(),bluetoothMac,new BluetoothListener.DefualtBluetoothExcuteListener(),BluetoothAuthenticationClient.this);
					try {
						// Runs on whichever thread invokes connectionSuccess, so the caller's
						// callback below waits until the check returns. Exceptions are printed and
						// swallowed so that a failed check still lets that callback run.
						bindBtNotResultClientInner.call();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				listener.connectionSuccess(isNewConnect);
			}
		}, excuteSeconds);
	}

	/**
	 * Uses FLAG_MSG, the same flag as sendReadQrCode, so the two differ only in the data the
	 * caller passes.
	 */
	public synchronized boolean sendCheckIn(String data, final String bluetoothMac, final BluetoothListener.BluetoothExcuteListener listener, int excuteSeconds) {
		return send(FLAG_MSG, data , bluetoothMac ,new AuthenticationBluetoothExcuteListener(listener,bluetoothMac){
			@Override
			public void connectionSuccess(boolean isNewConnect) {
				if(isNewConnect)
				{
					JSONObject mJsonObject=new JSONObject();
					mJsonObject.put("time", ""+System.currentTimeMillis());
					BindBtNotResultClientInner  bindBtNotResultClientInner =new BindBtNotResultClientInner(FLAG_CHECK,mJsonObject.toJSONString(),bluetoothMac,new BluetoothListener.DefualtBluetoothExcuteListener(),BluetoothAuthenticationClient.this);
					try {
						bindBtNotResultClientInner.call();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				listener.connectionSuccess(isNewConnect);
			}
		}, excuteSeconds);
	}

	/**上传签入信息*/
	public synchronized boolean sendUploadCheckInWyf(String data, final String bluetoothMac, final BluetoothListener.BluetoothExcuteListener listener, int excuteSeconds) {
		return send(FLAG_CHECK_IN, data , bluetoothMac ,new AuthenticationBluetoothExcuteListener(listener,bluetoothMac){
			@Override
			public void connectionSuccess(boolean isNewConnect) {
				if(isNewConnect)
				{
					JSONObject mJsonObject=new JSONObject();
					mJsonObject.put("time", ""+System.currentTimeMillis());
					BindBtNotResultClientInner  bindBtNotResultClientInner =new BindBtNotResultClientInner(FLAG_CHECK,mJsonObject.toJSONString(),bluetoothMac,new BluetoothListener.DefualtBluetoothExcuteListener(),BluetoothAuthenticationClient.this);
					try {
						bindBtNotResultClientInner.call();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				listener.connectionSuccess(isNewConnect);
			}
		}, excuteSeconds);
	}

	/**上传签出信息*/
	public synchronized boolean sendUploadCheckOutWyf(String data, final String bluetoothMac, final BluetoothListener.BluetoothExcuteListener listener, int excuteSeconds) {
		return send(FLAG_CHECK_OUT, data , bluetoothMac ,new AuthenticationBluetoothExcuteListener(listener,bluetoothMac){
			@Override
			public void connectionSuccess(boolean isNewConnect) {
				if(isNewConnect)
				{
					JSONObject mJsonObject=new JSONObject();
					mJsonObject.put("time", ""+System.currentTimeMillis());
					BindBtNotResultClientInner  bindBtNotResultClientInner =new BindBtNotResultClientInner(FLAG_CHECK,mJsonObject.toJSONString(),bluetoothMac,new BluetoothListener.DefualtBluetoothExcuteListener(),BluetoothAuthenticationClient.this);
					try {
						bindBtNotResultClientInner.call();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				listener.connectionSuccess(isNewConnect);
			}
		}, excuteSeconds);
	}

	/**修改房间信息*/
	public synchronized boolean sendChangeHouseInfo(String data, final String bluetoothMac, final BluetoothListener.BluetoothExcuteListener listener, int excuteSeconds) {
		return send(FLAG_CHANGE_HOUSE_INFO, data , bluetoothMac ,new AuthenticationBluetoothExcuteListener(listener,bluetoothMac){
			@Override
			public void connectionSuccess(boolean isNewConnect) {
				if(isNewConnect)
				{
					JSONObject mJsonObject=new JSONObject();
					mJsonObject.put("time", ""+System.currentTimeMillis());
					BindBtNotResultClientInner  bindBtNotResultClientInner =new BindBtNotResultClientInner(FLAG_CHECK,mJsonObject.toJSONString(),bluetoothMac,new BluetoothListener.DefualtBluetoothExcuteListener(),BluetoothAuthenticationClient.this);
					try {
						bindBtNotResultClientInner.call();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				listener.connectionSuccess(isNewConnect);
			}
		}, excuteSeconds);
	}

	/**分机信息*/
	public synchronized boolean sendExtensionInfo(String data, final String bluetoothMac, final BluetoothListener.BluetoothExcuteListener listener, int excuteSeconds) {
		return send(FLAG_EXTENSION_INFO, data , bluetoothMac ,new AuthenticationBluetoothExcuteListener(listener,bluetoothMac){
			@Override
			public void connectionSuccess(boolean isNewConnect) {
				if(isNewConnect)
				{
					JSONObject mJsonObject=new JSONObject();
					mJsonObject.put("time", ""+System.currentTimeMillis());
					BindBtNotResultClientInner  bindBtNotResultClientInner =new BindBtNotResultClientInner(FLAG_CHECK,mJsonObject.toJSONString(),bluetoothMac,new BluetoothListener.DefualtBluetoothExcuteListener(),BluetoothAuthenticationClient.this);
					try {
						bindBtNotResultClientInner.call();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				listener.connectionSuccess(isNewConnect);
			}
		}, excuteSeconds);
	}

	public synchronized boolean sendReadQrCode(String data, final String bluetoothMac, final BluetoothListener.BluetoothExcuteListener listener, int excuteSeconds) {
		return send(FLAG_MSG, data , bluetoothMac ,new AuthenticationBluetoothExcuteListener(listener,bluetoothMac){
			@Override
			public void connectionSuccess(boolean isNewConnect) {
				if(isNewConnect)
				{
					JSONObject mJsonObject=new JSONObject();
					mJsonObject.put("time", ""+System.currentTimeMillis());
					BindBtNotResultClientInner  bindBtNotResultClientInner =new BindBtNotResultClientInner(FLAG_CHECK,mJsonObject.toJSONString(),bluetoothMac,new BluetoothListener.DefualtBluetoothExcuteListener(),BluetoothAuthenticationClient.this);
					try {
						bindBtNotResultClientInner.call();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				listener.connectionSuccess(isNewConnect);
			}
		}, excuteSeconds);
	}


	public synchronized boolean sendOpenStWyfWay(String data, final String bluetoothMac, final BluetoothListener.BluetoothExcuteListener listener, int excuteSeconds) {
		return send(FLAG_OPEN_ST_WYF_WAY, data , bluetoothMac ,new AuthenticationBluetoothExcuteListener(listener,bluetoothMac){
			@Override
			public void connectionSuccess(boolean isNewConnect) {
				if(isNewConnect)
				{
					JSONObject mJsonObject=new JSONObject();
					mJsonObject.put("time", ""+System.currentTimeMillis());
					BindBtNotResultClientInner  bindBtNotResultClientInner =new BindBtNotResultClientInner(FLAG_CHECK,mJsonObject.toJSONString(),bluetoothMac,new BluetoothListener.DefualtBluetoothExcuteListener(),BluetoothAuthenticationClient.this);
					try {
						bindBtNotResultClientInner.call();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				listener.connectionSuccess(isNewConnect);
			}
		}, excuteSeconds);
	}

	public synchronized boolean sendCloseStWyfWay(String data, final String bluetoothMac, final BluetoothListener.BluetoothExcuteListener listener, int excuteSeconds) {
		return send(FLAG_CLOSE_ST_WYF_WAY, data , bluetoothMac ,new AuthenticationBluetoothExcuteListener(listener,bluetoothMac){
			@Override
			public void connectionSuccess(boolean isNewConnect) {
				if(isNewConnect)
				{
					JSONObject mJsonObject=new JSONObject();
					mJsonObject.put("time", ""+System.currentTimeMillis());
					BindBtNotResultClientInner  bindBtNotResultClientInner =new BindBtNotResultClientInner(FLAG_CHECK,mJsonObject.toJSONString(),bluetoothMac,new BluetoothListener.DefualtBluetoothExcuteListener(),BluetoothAuthenticationClient.this);
					try {
						bindBtNotResultClientInner.call();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				listener.connectionSuccess(isNewConnect);
			}
		}, excuteSeconds);
	}

	public synchronized boolean sendSynWyfRoom(String data, final String bluetoothMac, final BluetoothListener.BluetoothExcuteListener listener, int excuteSeconds) {
		// Same wrapper and check step as the methods above; only FLAG_SYN_ROOM_LIST separates this
		// from sendQueryWyfRoom, which uses FLAG_QUERY_ROOM_LIST.
		return send(FLAG_SYN_ROOM_LIST, data , bluetoothMac ,new AuthenticationBluetoothExcuteListener(listener,bluetoothMac){
			@Override
			public void connectionSuccess(boolean isNewConnect) {
				if(isNewConnect)
				{
					JSONObject mJsonObject=new JSONObject();
					mJsonObject.put("time", ""+System.currentTimeMillis());
					BindBtNotResultClientInner  bindBtNotResultClientInner =new BindBtNotResultClientInner(FLAG_CHECK,mJsonObject.toJSONString(),bluetoothMac,new BluetoothListener.DefualtBluetoothExcuteListener(),BluetoothAuthenticationClient.this);
					try {
						bindBtNotResultClientInner.call();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				listener.connectionSuccess(isNewConnect);
			}
		}, excuteSeconds);
	}
	
	public synchronized boolean sendQueryWyfRoom(String data, final String bluetoothMac, final BluetoothListener.BluetoothExcuteListener listener, int excuteSeconds) {
		return send(FLAG_QUERY_ROOM_LIST, data , bluetoothMac ,new AuthenticationBluetoothExcuteListener(listener,bluetoothMac){
			@Override
			public void connectionSuccess(boolean isNewConnect) {
				if(isNewConnect)
				{
					JSONObject mJsonObject=new JSONObject();
					mJsonObject.put("time", ""+System.currentTimeMillis());
					BindBtNotResultClientInner  bindBtNotResultClientInner =new BindBtNotResultClientInner(FLAG_CHECK,mJsonObject.toJSONString(),bluetoothMac,new BluetoothListener.DefualtBluetoothExcuteListener(),BluetoothAuthenticationClient.this);
					try {
						bindBtNotResultClientInner.call();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				listener.connectionSuccess(isNewConnect);
			}
		}, excuteSeconds);
	}
	
	/**查询设备本身信息*/
	public synchronized boolean sendQueryEquInfo(final String bluetoothMac, final BluetoothListener.BluetoothExcuteListener listener, int excuteSeconds) {
		// Takes no data from the caller. It sends the same time-only JSON the check step uses,
		// built when this method is called.
		JSONObject mJsonObject=new JSONObject();
		mJsonObject.put("time", ""+System.currentTimeMillis());
		return send(FLAG_DEVICE_INFO,mJsonObject.toJSONString(), bluetoothMac ,new AuthenticationBluetoothExcuteListener(listener,bluetoothMac){
			@Override
			public void connectionSuccess(boolean isNewConnect) {
				if(isNewConnect)
				{
					JSONObject mJsonObject=new JSONObject();
					mJsonObject.put("time", ""+System.currentTimeMillis());
					BindBtNotResultClientInner  bindBtNotResultClientInner =new BindBtNotResultClientInner(FLAG_CHECK,mJsonObject.toJSONString(),bluetoothMac,new BluetoothListener.DefualtBluetoothExcuteListener(),BluetoothAuthenticationClient.this);
					try {
						bindBtNotResultClientInner.call();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				listener.connectionSuccess(isNewConnect);
			}
		}, excuteSeconds);
	}

	
	public synchronized boolean sendUnbind(String data, final String bluetoothMac, final BluetoothListener.BluetoothExcuteListener listener, int excuteSeconds) {
		return send(FLAG_UNBIND, data , bluetoothMac ,new AuthenticationBluetoothExcuteListener(listener,bluetoothMac){
			@Override
			public void connectionSuccess(boolean isNewConnect) {
				if(isNewConnect)
				{
					JSONObject mJsonObject=new JSONObject();
					mJsonObject.put("time", ""+System.currentTimeMillis());
					BindBtNotResultClientInner  bindBtNotResultClientInner =new BindBtNotResultClientInner(FLAG_CHECK,mJsonObject.toJSONString(),bluetoothMac,new BluetoothListener.DefualtBluetoothExcuteListener(),BluetoothAuthenticationClient.this);
					try {
						bindBtNotResultClientInner.call();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				listener.connectionSuccess(isNewConnect);
			}
		}, excuteSeconds);
	}


	
	/**
	 * Holds both the client lock and the socketMap lock while it looks up and closes the socket,
	 * so other code that locks socketMap cannot interleave. An unknown address or an entry without
	 * a socket is ignored, and the entry stays in socketMap.
	 */
	public synchronized void stopExcuting(String bluetoothAddress)
	{
		synchronized (socketMap) {
			if(socketMap.get(bluetoothAddress)!=null&&socketMap.get(bluetoothAddress).getBluetoothSocket()!=null)
			{
				try {
					// An IOException from close is only printed, and the method returns normally
					// either way.
					socketMap.get(bluetoothAddress).getBluetoothSocket().close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}



	@Override
	protected PublicKey getPublickKey() {
		// The stored string is checked on every call, even when a key is already cached. An empty
		// or null entry throws BusinessException 999, asking the user to choose a device.
		if ( TextUtils.isEmpty( MMkvTools.getInstance().decodeString( ChciUtils.PUBLIC_KEY ) ) ) {
			throw new BusinessException( 999, "请选择设备" );
		}
		// Parsed once and cached. Later changes to the stored key are not seen until updateKey
		// replaces this value.
		if ( publicKey == null ) {
			publicKey = SM2Utils.createPublicKey( MMkvTools.getInstance().decodeString( ChciUtils.PUBLIC_KEY ) );
		}
		return publicKey;
	}

	@Override
	protected PrivateKey getPrivateKey() {
		// Same per-call check, lazy parse and cache as getPublickKey, applied to the stored
		// private key.
		if ( TextUtils.isEmpty( MMkvTools.getInstance().decodeString( ChciUtils.PRIVATE_KEY ) ) ) {
			throw new BusinessException( 999, "请选择设备" );
		}
		if ( privateKey == null ) {
			privateKey = SM2Utils.createPrivateKey( MMkvTools.getInstance().decodeString( ChciUtils.PRIVATE_KEY ) );
		}
		return privateKey;
	}

	@Override
	public void updateKey( String _publicKey, String _privateKey ) {
		// 参数不使用，密钥从本地存储重新读取
		publicKey = SM2Utils.createPublicKey( MMkvTools.getInstance().decodeString( ChciUtils.PUBLIC_KEY ) );
		privateKey = SM2Utils.createPrivateKey( MMkvTools.getInstance().decodeString( ChciUtils.PRIVATE_KEY ) );
	}

	/**
	 * Delegating wrapper in which every callback forwards unchanged to the wrapped listener. The
	 * anonymous subclasses in the sendX methods can therefore override only connectionSuccess and
	 * keep the rest.
	 */
	public static class AuthenticationBluetoothExcuteListener implements BluetoothListener.BluetoothExcuteListener {

		private BluetoothListener.BluetoothExcuteListener listener;
		private String bluetoothMac;

		public AuthenticationBluetoothExcuteListener(BluetoothListener.BluetoothExcuteListener listener, String bluetoothMac)
		{
			this.listener=listener;
			this.bluetoothMac=bluetoothMac;
		}

		@Override
		public void excuteSuccess(int falg ,Object obj, String bluetoothMac) {
			// Forwards the MAC that arrives with the callback, not the one stored at construction.
			listener.excuteSuccess(falg,obj,bluetoothMac);
		}

		@Override
		public void excuteFail(String erro) {
			listener.excuteFail(erro);
		}

		@Override
		public void excuteTimeOut(int falg , String bluetoothMac) {
			listener.excuteTimeOut(falg ,bluetoothMac);
		}

		@Override
		public void needConnection() {
			listener.needConnection();
		}

		/**
		 * Replaced by the anonymous subclasses in every sendX method; they run the check step and
		 * then call the wrapped listener themselves.
		 */
		@Override
		public void connectionSuccess(boolean isNewConnect) {
			listener.connectionSuccess(isNewConnect);
		}

		@Override
		public void connectionFail() {
			listener.connectionFail();
		}
	}

}
