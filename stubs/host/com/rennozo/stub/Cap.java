/*
 * Stand-in for the fever cap (a Bluetooth SPP device), written for this project and built on Robolectric's
 * Bluetooth shadows. The cap is paired with the phone under its MAC; while it is on it answers the phone's
 * discovery (ACTION_FOUND for its MAC) with a new RFCOMM socket, which is the one the app gets when it creates
 * a socket on a device of that MAC and connects (Cap.Device, a shadow of BluetoothDevice registered for every
 * test in robolectric.properties; Robolectric's own gives every device one shared socket); it
 * sends readings as SecondTempDecoder's 7-byte frames through that socket (ShadowBluetoothSocket's input
 * feeder is what the app reads); and its link can drop, which the app sees as its blocked read failing
 * with an IOException, as on a phone. The app closing the socket ends the app's blocked read the same way.
 *
 * Use inside a Robolectric test, from the test's thread: new Cap(name, mac) before or after the app
 * starts; the cap watches the phone on the main looper (every 50 ms of looper time), so the test idles
 * the main looper (AppDriver.waitFor) while the app discovers and connects: waitFor(cap::isLinked).
 */
package com.rennozo.stub;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Cap implements Runnable {
	/** 开着的冰帽，按 MAC */
	static final Map<String, Cap> ON = new ConcurrentHashMap<String, Cap>();

	final BluetoothDevice device;
	final Handler main = new Handler(Looper.getMainLooper());
	/** 最近一次搜索时交给手机的 RFCOMM socket（手机向本机 MAC 建立的就是它，见 Device） */
	BluetoothSocket socket;
	boolean answered;

	/** 与手机配对、开机的冰帽；mac 为大写的 "00:15:83:00:12:34" 形式 */
	public Cap(String name, String mac) {
		device = ShadowBluetoothDevice.newInstance(mac);
		Shadows.shadowOf(device).setName(name);
		Shadows.shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
		bonded.add(device);
		Shadows.shadowOf(adapter).setBondedDevices(bonded);
		ON.put(mac, this);
		main.post(this);
	}

	/** 手机是否与冰帽连着 */
	public synchronized boolean isLinked() {
		return socket != null && socket.isConnected();
	}

	/** 发送一次体温、冰温读数（℃） */
	public void send(double body, double ice) throws IOException {
		write(frame(body, ice));
	}

	/** 向连接写入原始字节（可为残帧、坏帧或半帧） */
	public void write(byte... bytes) throws IOException {
		if (!isLinked()) {
			throw new IOException("the cap has no link");
		}
		OutputStream out = Shadows.shadowOf(socket).getInputStreamFeeder();
		out.write(bytes);
		out.flush();
	}

	/** 连接断开（冰帽走出范围或关机后又开机）：手机正阻塞的读取以 IOException 失败；之后冰帽仍应答搜索 */
	public void drop() throws IOException {
		BluetoothSocket s;
		synchronized (this) {
			s = socket;
			if (s == null) {
				return;
			}
			s.close();
			// 连接已断，手机下一次搜索是新的搜索（手机可能在两次查看之间就又开始搜索了）
			answered = false;
		}
		long end = System.currentTimeMillis() + 2000;
		while (!breakReads(s) && System.currentTimeMillis() < end) {
			sleep();
		}
	}

	/** SecondTempDecoder 的帧：AA 55，体温、冰温（0.1℃，有符号，高字节在前），字节2到5之和 */
	public static byte[] frame(double body, double ice) {
		int b = (int) Math.round(body * 10), i = (int) Math.round(ice * 10);
		byte[] f = {(byte) 0xAA, 0x55, (byte) (b >> 8), (byte) b, (byte) (i >> 8), (byte) i, 0};
		f[6] = (byte) (f[2] + f[3] + f[4] + f[5]);
		return f;
	}

	/** 在主线程上每 50 ms 看一次手机：关掉的连接结束其读取，搜索中则应答 */
	@Override
	public void run() {
		synchronized (this) {
			if (socket != null && !socket.isConnected()) {
				breakReads(socket);
			}
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (!adapter.isDiscovering()) {
				answered = false;
			} else if (!answered && !isLinked()) {
				answered = true;
				// 新的连接用新的 socket
				socket = Shadow.newInstanceOf(BluetoothSocket.class);
				Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
				found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
				found.putExtra(BluetoothDevice.EXTRA_NAME, device.getName());
				RuntimeEnvironment.getApplication().sendBroadcast(found);
			}
		}
		main.postDelayed(this, 50);
	}

	/**
	 * 让阻塞在 s 的输入流上的线程的读取失败（中断它，PipedInputStream 抛出 InterruptedIOException）并等它结束；
	 * 返回是否有这样的线程。
	 */
	static boolean breakReads(BluetoothSocket s) {
		InputStream in;
		try {
			in = s.getInputStream();
		} catch (IOException e) {
			return false;
		}
		int lock = System.identityHashCode(in);
		boolean found = false;
		for (ThreadInfo info : ManagementFactory.getThreadMXBean().dumpAllThreads(false, false)) {
			if (info != null && info.getLockInfo() != null && info.getLockInfo().getIdentityHashCode() == lock) {
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					// 读取前 socket 已连上，所以此刻未连接就是已关闭（而非尚未连接的新 socket）
					if (t.getId() == info.getThreadId() && t != Thread.currentThread() && !s.isConnected()) {
						t.interrupt();
						try {
							t.join(2000);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
						found = true;
					}
				}
			}
		}
		return found;
	}

	/** 手机上的蓝牙设备：向某个 MAC 建立的 RFCOMM socket 是该 MAC 的冰帽最近一次应答搜索时给出的 */
	@Implements(BluetoothDevice.class)
	public static class Device extends ShadowBluetoothDevice {
		@RealObject
		BluetoothDevice real;

		@Implementation
		protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			Cap cap = ON.get(real.getAddress());
			if (cap == null) {
				return super.createRfcommSocketToServiceRecord(uuid);
			}
			synchronized (cap) {
				return cap.socket;
			}
		}
	}

	static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
