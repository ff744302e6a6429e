/*
 * Client for prediction and quote endpoints under /IP/, built on one Jersey Client that is made in
 * the four-argument constructor, to which all other constructors delegate. The predict methods
 * post a four-field form (the window timefrom/timeto plus the sample window samplestart/sampleend)
 * to /IP/predict/{physical|vm|service}/{id}, and getQuote posts a manifest to /IP/getQuote. Every
 * method returns null on an HTTP error status or a malformed address, after printing diagnostics,
 * so a null result is the only failure signal a caller gets.
 */
package eu.lornevio.economicframework.rest.client;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.api.representation.Form;

import java.net.URI;
import java.net.URISyntaxException;

import javax.ws.rs.core.MediaType;

public class IPPredict {

	/**
	 * Shared by all requests from this instance and never replaced after construction.
	 */
	private Client client = null;
	private static final String HOST = "203.0.113.10";
	private static final int PORT = 8080;
	private static final String PATH = "EconomicFramework";

	private String host = HOST;
	private int port = PORT;
	private String path = PATH;

	public IPPredict() {
		this(HOST, PORT, PATH);
	}

	public IPPredict(String host) {
		this(host, PORT, PATH);
	}

	public IPPredict(String host, int port) {
		this(host, port, PATH);
	}

	public IPPredict(String host, int port, String path) {
		this.host = host;
		this.port = port;
		this.path = path;
		DefaultClientConfig config = new DefaultClientConfig();
		config.getFeatures().put(
				"com.sun.jersey.config.feature.DisableXmlSecurity", false);
		client = Client.create(config);
	}

	private String getAddress() throws URISyntaxException {
		String auxPath = path;
		if (!path.startsWith("/")) {
			auxPath = "/" + auxPath;
		}
		return new URI("http", null, host, port, auxPath, null, null)
				.toString();
	}

	/**
	 * nodeID becomes the last path segment after /IP/predict/physical; the sample window fields
	 * travel alongside the prediction window, all as unparsed strings.
	 */
	public String predictNodeCost(String nodeID, String from, String to,
			String sampleStart, String sampleEnd) {
		String ret = null;
		Form f = new Form();
		f.add("timefrom", from);
		f.add("timeto", to);
		f.add("samplestart", sampleStart);
		f.add("sampleend", sampleEnd);
		try {
			// Each path() call adds one segment, giving base/IP/predict/physical/{nodeID}.
			WebResource resource = client.resource(getAddress())
					.path("/IP/predict").path("physical").path(nodeID);

			ret = resource.type(MediaType.APPLICATION_FORM_URLENCODED)
					.post(String.class, f);

		} catch (UniformInterfaceException ex) {
			// On a status of 300 or above the code goes to standard output and ret stays null,
			// which is what the method returns; connection failures are not caught and propagate.
			ClientResponse cr = ex.getResponse();
			System.out.println(cr.getStatus());
			ex.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * VM variant; it differs from predictNodeCost only in the vm path segment.
	 */
	public String predictVMCost(String vmID, String from, String to,
			String sampleStart, String sampleEnd) {
		String ret = null;
		Form f = new Form();
		f.add("timefrom", from);
		f.add("timeto", to);
		f.add("samplestart", sampleStart);
		f.add("sampleend", sampleEnd);
		try {
			WebResource resource = client.resource(getAddress())
					.path("/IP/predict").path("vm").path(vmID);

			ret = resource.type(MediaType.APPLICATION_FORM_URLENCODED)
					.post(String.class, f);

		} catch (UniformInterfaceException ex) {
			ClientResponse cr = ex.getResponse();
			System.out.println(cr.getStatus());
			ex.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Service variant, posting the same four fields to base/IP/predict/service/{serviceID}.
	 */
	public String predictServiceCost(String serviceID, String from, String to,
			String sampleStart, String sampleEnd) {
		String ret = null;
		Form f = new Form();
		f.add("timefrom", from);
		f.add("timeto", to);
		f.add("samplestart", sampleStart);
		f.add("sampleend", sampleEnd);
		try {
			WebResource resource = client.resource(getAddress())
					.path("/IP/predict").path("service").path(serviceID);

			ret = resource.type(MediaType.APPLICATION_FORM_URLENCODED)
					.post(String.class, f);

		} catch (UniformInterfaceException ex) {
			ClientResponse cr = ex.getResponse();
			System.out.println(cr.getStatus());
			ex.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Posts the manifest as the single form field "manifest" to /IP/getQuote. Returns null on
	 * failure, like the predict methods.
	 */
	public String getQuote(String manifest) {
		String ret = null;
		Form f = new Form();
		f.add("manifest", manifest);

		try {
			WebResource resource = client.resource(getAddress()).path(
					"/IP/getQuote");

			ret = resource.type(MediaType.APPLICATION_FORM_URLENCODED).post(String.class,
					f);

		} catch (UniformInterfaceException ex) {
			ClientResponse cr = ex.getResponse();
			System.out.println(cr.getStatus());
			ex.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return ret;
	}

}
