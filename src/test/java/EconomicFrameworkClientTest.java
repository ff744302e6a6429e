import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import eu.lornevio.economicframework.rest.client.IPAssess;
import eu.lornevio.economicframework.rest.client.IPPredict;
import eu.lornevio.economicframework.rest.client.SPAssess;
import eu.lornevio.economicframework.rest.client.SPPredict;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Goes through the four clients as a caller does, against the stand-in server of stubs/ on a free
 * port of this machine.
 */
public class EconomicFrameworkClientTest {

	private static final String HOST = "localhost";
	/**
	 * Tail that every prediction answer must end with, for the arguments t0, t1, s0 and s1 in that
	 * order.
	 */
	private static final String SAMPLES = "\ntimefrom=t0\ntimeto=t1\nsamplestart=s0\nsampleend=s1";
	/**
	 * Holds quotes, spaces and an equals sign, which must come back unchanged; the stub splits
	 * each form pair at its first '=' only.
	 */
	private static final String MANIFEST = "<manifest service=\"web shop\" vms=\"2\"/>";

	private static HttpServer server;
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 takes a free port, and the next line reads back which one was chosen.
		server = EconomicFrameworkStub.start(0);
		port = server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void ipCostAssessment() {
		IPAssess assess = new IPAssess(HOST, port);
		// The space in the id comes back intact because the stub reads the decoded request path.
		assertEquals("/IP/assess/service/web shop\ntimefrom=t0\ntimeto=t1",
				assess.assessServiceCost("web shop", "t0", "t1"));
		assertEquals("/IP/assess/vm/vm1\ntimefrom=t0\ntimeto=t1", assess.assessVmCost("vm1", "t0", "t1"));
		assertEquals("/IP/assess/physical/node1\ntimefrom=t0\ntimeto=t1",
				assess.assessPhysicalCost("node1", "t0", "t1"));
	}

	@Test
	public void ipContinuousAssessment() {
		IPAssess assess = new IPAssess(HOST, port);
		assertEquals("/IP/startAssess/service/s1\ninterval=60\nthreshold=0.5",
				assess.startAssessServiceCost("s1", "60", "0.5"));
		// Succeeds only because the line above started s1 on this shared server; the stub forgets
		// s1 on stop, so a second stop would give 404.
		assertEquals("/IP/stopAssess/service/s1", assess.stopAssessServiceCost("s1"));
		assertEquals("/IP/startAssess/vm/vm1\ninterval=30\nthreshold=2",
				assess.startAssessVMCost("vm1", "30", "2"));
		assertEquals("/IP/stopAssess/vm/vm1", assess.stopAssessVMCost("vm1"));
	}

	@Test
	public void ipCostPrediction() {
		IPPredict predict = new IPPredict(HOST, port);
		assertEquals("/IP/predict/physical/node1" + SAMPLES,
				predict.predictNodeCost("node1", "t0", "t1", "s0", "s1"));
		assertEquals("/IP/predict/vm/vm1" + SAMPLES, predict.predictVMCost("vm1", "t0", "t1", "s0", "s1"));
		assertEquals("/IP/predict/service/s1" + SAMPLES,
				predict.predictServiceCost("s1", "t0", "t1", "s0", "s1"));
	}

	@Test
	public void ipQuote() {
		assertEquals("/IP/getQuote\nmanifest=" + MANIFEST, new IPPredict(HOST, port).getQuote(MANIFEST));
	}

	@Test
	public void spCostAssessment() {
		SPAssess assess = new SPAssess(HOST, port);
		assertEquals("/SP/assess/service/s1\ntimefrom=t0\ntimeto=t1", assess.assessServiceCost("s1", "t0", "t1"));
		// The SP client's VM assessment goes to an IP route; the stub serves no SP route for
		// assessing a VM.
		assertEquals("/IP/assess/vm/vm1\ntimefrom=t0\ntimeto=t1", assess.assessVmCost("vm1", "t0", "t1"));
	}

	@Test
	public void spCostPrediction() {
		SPPredict predict = new SPPredict(HOST, port);
		assertEquals("/SP/predict/vm/vm1" + SAMPLES, predict.predictVMCost("vm1", "t0", "t1", "s0", "s1"));
		assertEquals("/SP/predict/service/s1" + SAMPLES,
				predict.predictServiceCost("s1", "t0", "t1", "s0", "s1"));
	}

	@Test
	public void spQuote() {
		assertEquals("/SP/getQuote\nmanifest=" + MANIFEST, new SPPredict(HOST, port).getQuote(MANIFEST));
	}

	@Test
	public void httpErrorGivesStatusFromAssessAndNullFromPredict() {
		// A stop with no matching start gets 404, and so does an empty id, whose path ends in a
		// slash; assess clients return the code as text.
		assertEquals("404", new IPAssess(HOST, port).stopAssessVMCost("never-started"));
		assertEquals("404", new SPAssess(HOST, port).assessServiceCost("", "t0", "t1"));
		assertNull(new IPPredict(HOST, port).predictServiceCost("", "t0", "t1", "s0", "s1"));
		assertNull(new SPPredict(HOST, port).predictVMCost("", "t0", "t1", "s0", "s1"));
	}

	@Test
	public void badHostGivesExceptionTextFromAssessAndNullFromPredict() {
		// A host with a space cannot form a URI, so the call fails before any connection; only the
		// exception's class name at the start is checked.
		assertTrue(new IPAssess("bad host", port).assessVmCost("vm1", "t0", "t1")
				.startsWith("java.net.URISyntaxException"));
		assertTrue(new SPAssess("bad host", port).assessVmCost("vm1", "t0", "t1")
				.startsWith("java.net.URISyntaxException"));
		assertNull(new IPPredict("bad host", port).getQuote(MANIFEST));
		assertNull(new SPPredict("bad host", port).getQuote(MANIFEST));
	}

	@Test
	public void pathWithAndWithoutLeadingSlashReachesTheSameRoute() {
		// Both forms must reach the stub's /EconomicFramework context, so in both cases the
		// clients must put a slash between the port and the path.
		for (String path : new String[] { "EconomicFramework", "/EconomicFramework" }) {
			assertEquals("/IP/assess/vm/vm1\ntimefrom=t0\ntimeto=t1",
					new IPAssess(HOST, port, path).assessVmCost("vm1", "t0", "t1"));
			assertEquals("/SP/assess/service/s1\ntimefrom=t0\ntimeto=t1",
					new SPAssess(HOST, port, path).assessServiceCost("s1", "t0", "t1"));
			assertEquals("/IP/getQuote\nmanifest=m", new IPPredict(HOST, port, path).getQuote("m"));
			assertEquals("/SP/getQuote\nmanifest=m", new SPPredict(HOST, port, path).getQuote("m"));
		}
	}
}
