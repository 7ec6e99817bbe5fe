/*
 * Stand-in for the robot. The robot is a device and is not rebuilt here: this small program only
 * listens where the app looks for it, prints each command line the app sends, and answers in the
 * robot's frame format, TYPE:LENGTH:CONTENTS followed by "\n", LENGTH being the byte length of
 * CONTENTS. Run it by itself (see the README) or create it from a test.
 *
 *   java stubs/robot/RobotStandIn.java HOST [PORT] [CONTENTS.xml]
 *
 * A line "close" on its standard input sends remo_close to every connected app.
 */
package robot;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RobotStandIn {
	public static final int PORT = 9002;
	/** How long the robot takes for one step of a pattern motion, and for an emotion. */
	public static final long STEP_MILLIS = 200, EMOTION_MILLIS = 500;

	private final ServerSocket server;
	private final String contents;
	private final List<OutputStream> clients = new CopyOnWriteArrayList<>();
	private final List<String> received = new ArrayList<>();
	private volatile int motion = 0;

	public RobotStandIn(String host, int port, String contentsXml) throws IOException {
		contents = contentsXml;
		server = new ServerSocket(port, 50, InetAddress.getByName(host));
		daemon("robot-accept", this::acceptLoop);
	}

	public static void main(String[] args) throws Exception {
		String xml = args.length > 2 ? Files.readString(Paths.get(args[2])) : "<response></response>";
		RobotStandIn robot = new RobotStandIn(args[0], args.length > 1 ? Integer.parseInt(args[1]) : PORT, xml);
		System.out.println("robot: listening on " + args[0] + ":" + robot.server.getLocalPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
			if (line.trim().equals("close"))
				robot.sendClose();
		Thread.currentThread().join();
	}

	/** The command lines received so far, in order. */
	public List<String> received() {
		synchronized (received) {
			return new ArrayList<>(received);
		}
	}

	/** Waits up to millis for a received line that starts with prefix, and returns it or null. */
	public String awaitLine(String prefix, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		synchronized (received) {
			while (true) {
				for (String line : received)
					if (line.startsWith(prefix))
						return line;
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					return null;
				received.wait(left);
			}
		}
	}

	/** Tells every connected app that the robot ends the link. */
	public void sendClose() {
		for (OutputStream out : clients)
			frame(out, "sys", "remo_close");
	}

	public void close() throws IOException {
		server.close();
		for (OutputStream out : clients)
			out.close();
	}

	private void acceptLoop() {
		try {
			while (true) {
				Socket s = server.accept();
				daemon("robot-client", () -> serve(s));
			}
		} catch (IOException closed) {
		}
	}

	private void serve(Socket s) {
		try (s) {
			serve(s.getInputStream(), s.getOutputStream());
		} catch (IOException gone) {
		}
	}

	/**
	 * Serves the robot's end of an in-process link made of java.io pipes, as Robolectric's
	 * BluetoothSocket is, on a thread of its own. A PipedInputStream refuses to read once the last
	 * thread that wrote into it has ended ("Write end dead", "Pipe broken"), though the app keeps
	 * the link and writes again from other threads; an RFCOMM link has no such rule, so here those
	 * only mean that nothing has come yet. The link ends when the app closes its end of the pipe,
	 * or when this stand-in is closed.
	 */
	public void serveLink(PipedInputStream fromApp, PipedOutputStream toApp) {
		InputStream link = new InputStream() {
			@Override
			public int read() throws IOException {
				byte[] one = new byte[1];
				return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				while (true) {
					try {
						return fromApp.read(b, off, len);
					} catch (IOException e) {
						if (server.isClosed() || !("Write end dead".equals(e.getMessage()) || "Pipe broken".equals(e.getMessage())))
							throw e;
					}
					try {
						Thread.sleep(20);
					} catch (InterruptedException stop) {
						throw new IOException(stop);
					}
				}
			}
		};
		daemon("robot-link", () -> {
			try {
				serve(link, toApp);
			} catch (IOException ended) {
			}
		});
	}

	/** Reads the app's command lines from one link and answers on it, until the link ends. */
	public void serve(InputStream link, OutputStream out) throws IOException {
		clients.add(out);
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(link, StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;) {
				System.out.println("robot: received " + line);
				synchronized (received) {
					received.add(line);
					received.notifyAll();
				}
				answer(out, line);
			}
		} finally {
			clients.remove(out);
		}
	}

	private void answer(OutputStream out, String line) {
		String[] part = line.split(":", 3);
		switch (part[0]) {
		case "swt":
			frame(out, "swt", line + ":true");
			break;
		case "isc":
			frame(out, "isc", "isc");
			break;
		case "whl":
		case "led":
		case "tts":
			frame(out, part[0], part[0] + ":true");
			break;
		case "cnt":
			frame(out, "cnt", contents);
			break;
		case "emo":
			later(EMOTION_MILLIS, () -> frame(out, "emo", "emo:finish"));
			break;
		case "ptn":
			int run = ++motion;
			if (part.length < 3 || part[2].isEmpty()) {
				frame(out, "ptn", "ptn:false");
			} else {
				// The motion is over after one step per move, unless a newer ptn replaced it.
				later(STEP_MILLIS * part[2].split(",").length, () -> {
					if (run == motion)
						frame(out, "ptn", "ptn:true");
				});
			}
			break;
		}
	}

	private static void later(long millis, Runnable r) {
		daemon("robot-later", () -> {
			try {
				Thread.sleep(millis);
				r.run();
			} catch (InterruptedException e) {
			}
		});
	}

	/** Runs r on a thread of its own that does not keep the JVM alive. */
	private static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	/** Writes one frame, and pauses so that the app reads each frame by itself. */
	private static void frame(OutputStream out, String type, String body) {
		int length = body.getBytes(StandardCharsets.UTF_8).length;
		byte[] frame = (type + ":" + length + ":" + body + "\n").getBytes(StandardCharsets.UTF_8);
		synchronized (out) {
			try {
				out.write(frame);
				out.flush();
				Thread.sleep(50);
			} catch (IOException | InterruptedException gone) {
			}
		}
	}
}
