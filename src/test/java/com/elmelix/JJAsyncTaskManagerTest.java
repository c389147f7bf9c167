/*
 * Drives JJAsyncTaskManager, its HTTP and SOAP tasks and the SOAP transport against an in-process
 * HttpServer that builds each reply from the request it got, so each assertion checks what was
 * sent. Each test's tasks report to a Handler on a fresh looper thread, which copies every message
 * into a queue. next() takes those messages in order and checks each code. For /block, the server
 * counts down entered and then waits on release, so a test can hold one task running while it
 * queues, cancels or drops others.
 */
package com.elmelix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elmelix.http.JJAsyncHttpTask;
import com.elmelix.http.JJHttpTask;
import com.elmelix.task.JJAsyncTaskManager;
import com.elmelix.task.JJTask;
import com.elmelix.task.JJTaskException;
import com.elmelix.task.JJTaskType;
import com.elmelix.webservice.JJWSHttpTransport;
import com.elmelix.webservice.JJWebServiceTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.NodeList;

/**
 * Each feature as an app uses it, against a local server that computes its answers from the request.
 */
@RunWith(RobolectricTestRunner.class)
public class JJAsyncTaskManagerTest {
	/**
	 * Namespace of the Add service; add() sums only argument elements in it.
	 */
	private static final String NS = "http://calc.test/";
	private static HttpServer server;
	private static String base;
	/**
	 * Volatile because server pool threads read latches that setUp replaces before each test.
	 */
	private static volatile CountDownLatch entered, release;
	private final BlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();
	private Handler handler;
	private JJAsyncTaskManager manager;

	@BeforeClass
	public static void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets /block hold one thread while later requests are still served.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", JJAsyncTaskManagerTest::serve);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	/** /block waits for the test, /slow for 3 s, /missing is a 404, /soap adds its arguments; all else echoes. */
	private static void serve(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		byte[] request = ex.getRequestBody().readAllBytes();
		int status = path.equals("/missing") ? 404 : 200;
		// For a GET the echo is "GET /hello null" and a newline, since no Content-Type header was
		// sent and the body is empty.
		String answer = ex.getRequestMethod() + " " + path + " " + ex.getRequestHeaders().getFirst("Content-Type")
				+ "\n" + new String(request, UTF_8);
		try {
			if (path.equals("/block")) {
				entered.countDown();
				// Waits at most 10 s, so a test that never releases still lets the exchange end.
				release.await(10, TimeUnit.SECONDS);
			} else if (path.equals("/slow")) {
				Thread.sleep(3000);
			} else if (path.equals("/soap")) {
				answer = envelope("<n:AddResponse xmlns:n=\"" + NS + "\"><n:AddResult>" + add(request)
						+ "</n:AddResult></n:AddResponse>");
			}
		} catch (Exception e) {
			// A non-number argument such as "x" fails parseInt, and the answer becomes a 500 with
			// a SOAP Fault.
			status = 500;
			answer = envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>" + e.getMessage()
					+ "</faultstring></s:Fault>");
		}
		byte[] bytes = answer.getBytes(UTF_8);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private static int add(byte[] request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// The method element, then its arguments in the service's namespace.
		NodeList nodes = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getElementsByTagNameNS(NS, "*");
		int sum = 0;
		// Starts at 1 because item 0 is the method element, first in document order; for a=2, b=40
		// the sum is 42.
		for (int i = 1; i < nodes.getLength(); i++) {
			sum += Integer.parseInt(nodes.item(i).getTextContent());
		}
		return sum;
	}

	private static String envelope(String body) {
		return "<s:Envelope xmlns:s=\"" + SoapEnvelope.ENV + "\"><s:Body>" + body + "</s:Body></s:Envelope>";
	}

	@Before
	public void setUp() {
		HandlerThread thread = new HandlerThread("callbacks");
		thread.start();
		handler = new Handler(thread.getLooper(), msg -> messages.add(Message.obtain(msg)));
		manager = JJAsyncTaskManager.getInstance();
		// New latches for each test, since a latch that has been counted down cannot be reset.
		entered = new CountDownLatch(1);
		release = new CountDownLatch(1);
	}

	private JJTask next(int what) throws Exception {
		Message msg = messages.poll(10, TimeUnit.SECONDS);
		assertNotNull("no message", msg);
		assertEquals(what, msg.what);
		return (JJTask) msg.obj;
	}

	private static String read(InputStream in) throws Exception {
		try {
			return new String(in.readAllBytes(), UTF_8);
		} finally {
			in.close();
		}
	}

	private JJAsyncHttpTask httpTask(String path) {
		return new JJAsyncHttpTask(base + path, 5000, false, handler);
	}

	private JJWebServiceTask soapTask(String a, String b) {
		JJWebServiceTask task = new JJWebServiceTask(false, base + "/soap", "Add", NS + "Add", NS, handler);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("a", a);
		params.put("b", b);
		task.setParam(params);
		return task;
	}

	@Test
	public void cancel_bothWaysReportFailure() throws Exception {
		JJAsyncHttpTask running = httpTask("/block");
		JJAsyncHttpTask queued = httpTask("/hello");
		// Time ID 77 is registered as cancelled before either task starts, and the test expects
		// this queued task to fail too.
		queued.setTimeID(77);
		JJAsyncTaskManager.addCancelTask(77);
		manager.doHttpTask(running);
		manager.doHttpTask(queued);
		assertTrue(entered.await(10, TimeUnit.SECONDS));
		assertTrue(manager.cancelTask(running));
		// Releasing only after the cancel lets the blocked exchange end; the two failures may come
		// in either order, hence the set.
		release.countDown();
		HashSet<JJTask> failed = new HashSet<JJTask>();
		failed.add(next(JJTaskType.TASK_HTTP_FAILED));
		failed.add(next(JJTaskType.TASK_HTTP_FAILED));
		assertTrue(failed.contains(running) && failed.contains(queued));
	}

	@Test
	public void failures_carryTheTaskException() throws Exception {
		int closedPort;
		// Binding and then closing a socket yields a port with no listener, so this request is
		// refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		manager.doHttpTask(new JJAsyncHttpTask("http://127.0.0.1:" + closedPort + "/", 5000, false, handler));
		manager.doHttpTask(httpTask("/missing"));
		manager.doWebServiceTask(soapTask("2", "x"));
		for (int i = 0; i < 3; i++) {
			// A refused connection, a 404 and a SOAP Fault each arrive as TASK_HTTP_FAILED with a
			// JJTaskException.
			assertTrue(next(JJTaskType.TASK_HTTP_FAILED).getException() instanceof JJTaskException);
		}
	}

	@Test
	public void get_deliversTheBody() throws Exception {
		manager.doHttpTask(httpTask("/hello"));
		assertEquals("GET /hello null\n", read(next(JJTaskType.TASK_HTTP_SUCCESS).getInputStream()));
	}

	@Test
	public void multipart_sendsBoundaryAndPairs() throws Exception {
		JJAsyncHttpTask task = httpTask("/form");
		task.setPostBoundary("XyZ");
		// The odd-length array leaves "odd" without a value, and the expected body has no part for
		// it.
		task.setMultipartHttpTaskBody(new String[] {"name", "Ann", "age", "7", "odd"});
		manager.doHttpTask(task);
		String part = "\r\nContent-Disposition: form-data; name=";
		assertEquals("POST /form multipart/form-data; boundary=XyZ\n--XyZ" + part + "\"name\"\r\n\r\nAnn\r\n--XyZ"
				+ part + "\"age\"\r\n\r\n7\r\n--XyZ--\r\n",
				read(next(JJTaskType.TASK_HTTP_SUCCESS).getInputStream()));
	}

	@Test
	public void rawPost_sendsTheBody() throws Exception {
		JJAsyncHttpTask task = httpTask("/raw");
		task.setHttpTaskBody("a=1&b=2".getBytes(UTF_8));
		manager.doHttpTask(task);
		String echo = read(next(JJTaskType.TASK_HTTP_SUCCESS).getInputStream());
		assertTrue(echo, echo.startsWith("POST /raw ") && echo.endsWith("\na=1&b=2"));
	}

	@Test
	public void removeAll_dropsQueuedTasks() throws Exception {
		JJAsyncHttpTask running = httpTask("/block");
		manager.doHttpTask(running);
		assertTrue(entered.await(10, TimeUnit.SECONDS));
		// Queued while /block holds the running task, so removeAllTaskQueue drops it and the next
		// message is the running task's.
		manager.doHttpTask(httpTask("/dropped"));
		manager.removeAllTaskQueue();
		release.countDown();
		assertSame(running, next(JJTaskType.TASK_HTTP_SUCCESS));
		JJAsyncHttpTask after = httpTask("/after");
		manager.doHttpTask(after);
		assertSame(after, next(JJTaskType.TASK_HTTP_SUCCESS));
	}

	@Test
	public void rules_negativeTimeoutFallsBack() {
		// -1 falls back to JJTask.TIMEOUT, while 0 is kept as given.
		assertEquals(JJTask.TIMEOUT, new JJHttpTask(base, -1, false).getHttpTaskTimeout());
		assertEquals(0, new JJHttpTask(base, 0, false).getHttpTaskTimeout());
	}

	@Test
	public void shutdown_closeThenGetInstanceRunsAgain() throws Exception {
		// After close, getInstance builds a new manager, and that manager must still run tasks.
		manager.close();
		JJAsyncTaskManager fresh = JJAsyncTaskManager.getInstance();
		assertNotSame(manager, fresh);
		JJAsyncHttpTask task = httpTask("/again");
		fresh.doHttpTask(task);
		assertSame(task, next(JJTaskType.TASK_HTTP_SUCCESS));
	}

	@Test
	public void soap_deliversTheServiceResult() throws Exception {
		manager.doWebServiceTask(soapTask("2", "40"));
		assertEquals("42", read(next(JJTaskType.TASK_HTTP_SUCCESS).getInputStream()));
	}

	@Test
	public void syncRequest_returnsTheStream() throws Exception {
		JJHttpTask http = new JJHttpTask(base + "/sync", 5000, false);
		// doRequest returns the body stream straight to the caller; the test reads no Handler
		// message for it.
		assertEquals("GET /sync null\n", read(http.getTaskAdapter().doRequest(http)));
		JJWebServiceTask soap = soapTask("1", "2");
		assertEquals("3", read(soap.getTaskAdapter().doRequest(soap)));
	}

	@Test
	public void timeout_transportGivesUpOnASlowService() throws Exception {
		JJWSHttpTransport transport = new JJWSHttpTransport(base + "/slow", 500);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(new SoapObject(NS, "Add"));
		long start = System.currentTimeMillis();
		try {
			transport.call(NS + "Add", envelope);
			fail("no timeout");
		} catch (SocketTimeoutException expected) {
		}
		// Finishing well before the 3 s sleep shows that the 500 ms timeout ended the call.
		assertTrue(System.currentTimeMillis() - start < 2500);
	}
}
