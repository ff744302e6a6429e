/*
 * Client for prediction and quote requests under /SP/, using one Jersey Client built by the
 * four-argument constructor, which every other constructor calls with defaults filled in. getQuote
 * posts a manifest form to /SP/getQuote, and the predict methods post a prediction window and a
 * sample window to /SP/predict/{vm|service}/{id}. Every method returns the response body, or null
 * after printing diagnostics when the status is 300 or above or the address cannot be built.
 * Connection failures are not caught and propagate to the caller.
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

public class SPPredict {
	
	/**
	 * Shared by all requests from this instance; created in the four-argument constructor.
	 */
	private Client client = null;
	private static final String HOST = "203.0.113.10";
	private static final int PORT = 8080;
	private static final String PATH = "EconomicFramework";
	
	
	/**
	 * Overwritten by every constructor through the chain to the four-argument one.
	 */
	private String host = HOST;
	private int port = PORT;
	private String path = PATH;

	public SPPredict() {
		this(HOST,PORT,PATH);
	}

	public SPPredict(String host) {
		this(host,PORT,PATH);
	}
	
	public SPPredict(String host, int port ) {
		this(host,port,PATH);
	}
	
	public SPPredict(String host, int port, String path) {
		this.host = host;
		this.port = port;
		this.path = path;
		DefaultClientConfig config = new DefaultClientConfig();
		config.getFeatures().put(
				"com.sun.jersey.config.feature.DisableXmlSecurity", false);
		client = Client.create(config);
	}
	
	/**
	 * Adds a leading slash when it is missing, so the URI constructor accepts the path; a null
	 * path throws NullPointerException, which the callers do not catch.
	 */
	private String getAddress() throws URISyntaxException {
        String auxPath = path;
        if (!path.startsWith("/")) {
            auxPath = "/"+auxPath;
        }
        return new URI("http", null, host, port, auxPath, null, null).toString();
    }

	/**
	 * Posts the manifest as form field "manifest" to /SP/getQuote. Returns the body, or null on an
	 * error status or a bad address.
	 */
	public String getQuote(String manifest) {
		String ret = null;
		Form f = new Form(); 
		f.add("manifest", manifest);

		try {
			WebResource resource = client.resource(getAddress()).path("/SP/getQuote");

			ret = resource.type(MediaType.APPLICATION_FORM_URLENCODED).post(String.class, f);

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
	 * Posts timefrom, timeto, samplestart and sampleend to base/SP/predict/vm/{vmID}; all four are
	 * strings passed through unchanged.
	 */
	public String predictVMCost(String vmID, String from, String to, String sampleStart, String sampleEnd) {
		String ret = null;
		Form f = new Form(); 
        f.add("timefrom", from);
        f.add("timeto", to);
        f.add("samplestart", sampleStart);
        f.add("sampleend", sampleEnd);
		try {
			WebResource resource
                    = client.resource(getAddress()).path("/SP/predict").path("vm").path(vmID);

                ret = resource.type(MediaType.APPLICATION_FORM_URLENCODED).post(String.class, f);

        } catch (UniformInterfaceException ex) {
            // For a status of 300 or above the code is printed and ret stays null, so null is
            // returned.
            ClientResponse cr = ex.getResponse();
            System.out.println(cr.getStatus());
            ex.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
		return ret;
	}
	
	/**
	 * Service variant of predictVMCost, differing only in the service path segment and the
	 * serviceID that follows it.
	 */
	public String predictServiceCost(String serviceID, String from, String to, String sampleStart, String sampleEnd) {
		String ret = null;
		Form f = new Form(); 
        f.add("timefrom", from);
        f.add("timeto", to);
        f.add("samplestart", sampleStart);
        f.add("sampleend", sampleEnd);
		try {
			WebResource resource
                    = client.resource(getAddress()).path("/SP/predict").path("service").path(serviceID);

                ret = resource.type(MediaType.APPLICATION_FORM_URLENCODED).post(String.class, f);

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
