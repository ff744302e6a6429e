/*
 * Client for cost-assessment requests, built on a Jersey Client that is created once per instance
 * through a constructor chain ending in the four-argument form. Each method posts timefrom and
 * timeto as a URL-encoded form to an assess endpoint, with the target ID appended as the last path
 * segment, and returns the body. An HTTP error status comes back as its number in string form and
 * a malformed address as the exception text, so failures share the return value with real results.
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

public class SPAssess {

	/**
	 * Created in the four-argument constructor and reused by both request methods.
	 */
	private Client client = null;
	private static final String HOST = "203.0.113.10";
	private static final int PORT = 8080;
	private static final String PATH = "EconomicFramework";

	private String host = HOST;
	private int port = PORT;
	private String path = PATH;

	public SPAssess() {
		this(HOST, PORT, PATH);
	}

	public SPAssess(String host) {
		this(host, PORT, PATH);
	}

	public SPAssess(String host, int port) {
		this(host, port, PATH);
	}

	public SPAssess(String host, int port, String path) {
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
	 * Posts to base/SP/assess/service/{serviceID}; a 500 response yields the string "500" instead
	 * of a body.
	 */
	public String assessServiceCost(String serviceID, String from, String to) {
		String ret = null;
		try {
			Form f = new Form();
			f.add("timefrom", from);
			f.add("timeto", to);
			WebResource resource = client.resource(getAddress())
					.path("/SP/assess/service").path(serviceID);

			ret = resource.type(MediaType.APPLICATION_FORM_URLENCODED)
					.post(String.class, f);

		} catch (UniformInterfaceException ex) {
			ClientResponse cr = ex.getResponse();
			ex.printStackTrace();
			// Jersey raises UniformInterfaceException for any status of 300 or above when the
			// result type is String; its status is what is returned here.
			return Integer.toString(cr.getStatus());
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return e.toString();
		}
		return ret;
	}

	/**
	 * Same form fields and error mapping as assessServiceCost, with vmID as the last path segment.
	 */
	public String assessVmCost(String vmID, String from, String to) {
		String ret = null;
		try {
			Form f = new Form();
			f.add("timefrom", from);
			f.add("timeto", to);
			WebResource resource = client.resource(getAddress())
					.path("/IP/assess/vm").path(vmID);

			ret = resource.type(MediaType.APPLICATION_FORM_URLENCODED)
					.post(String.class, f);

		} catch (UniformInterfaceException ex) {
			ClientResponse cr = ex.getResponse();
			ex.printStackTrace();
			return Integer.toString(cr.getStatus());
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return e.toString();
		}

		return ret;
	}

}
