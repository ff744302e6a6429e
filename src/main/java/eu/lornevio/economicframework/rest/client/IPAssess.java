/*
 * Wraps a Jersey 1 HTTP client that posts URL-encoded forms to cost-assessment endpoints under
 * /IP/ on a remote server. There is one method per endpoint and target kind (service, VM, physical
 * node), plus start and stop calls for periodic service and VM assessment. Every constructor ends
 * in the four-argument one, which fixes host, port and base path and creates the single Client
 * that all calls reuse. Each call rebuilds the base address through getAddress, appends the
 * endpoint and the target ID as path segments, posts the form and returns the response body as a
 * String. Errors come back through the same return value: an HTTP error status as its number, a
 * malformed address as the exception text.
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

public class IPAssess {

	/**
	 * Created once in the four-argument constructor and shared by every request this instance
	 * sends.
	 */
	private Client client = null;
	private static final String HOST = "203.0.113.10";
	private static final int PORT = 8080;
	private static final String PATH = "EconomicFramework";
	
	
	/**
	 * These initial values are always overwritten, since every constructor delegates to the
	 * four-argument one.
	 */
	private String host = HOST;
	private int port = PORT;
	private String path = PATH;


	public IPAssess() {
		this(HOST,PORT,PATH);
	}

	public IPAssess(String host) {
		this(host,PORT,PATH);
	}
	
	public IPAssess(String host, int port ) {
		this(host,port,PATH);
	}
	
	/**
	 * host, port and path are stored as given and not checked here; a bad value only surfaces when
	 * getAddress runs during a request.
	 */
	public IPAssess(String host, int port, String path) {
		this.host = host;
		this.port = port;
		this.path = path;
		// The DisableXmlSecurity feature is set to false before the client is built, so the
		// setting applies to all requests from this client.
		DefaultClientConfig config = new DefaultClientConfig();
		config.getFeatures().put(
				"com.sun.jersey.config.feature.DisableXmlSecurity", false);
		client = Client.create(config);
	}
	
	private String getAddress() throws URISyntaxException {
        String auxPath = path;
        if (!path.startsWith("/")) {
            auxPath = "/"+auxPath;
        }
        return new URI("http", null, host, port, auxPath, null, null).toString();
    }

	/**
	 * Posts timefrom and timeto as form fields to base/IP/assess/service/{serviceID}; from and to
	 * are sent as given, with no format check on this side.
	 */
	public String assessServiceCost(String serviceID, String from, String to) {
        String ret = null;
        try { 
            Form f = new Form();
            f.add("timefrom", from);
            f.add("timeto", to);        
            WebResource resource
                    = client.resource(getAddress()).path("/IP/assess/service").path(serviceID);

            // Jersey throws UniformInterfaceException here when the status is 300 or above,
            // because the requested type is String rather than ClientResponse; connection failures
            // raise ClientHandlerException, which is not caught and reaches the caller.
            ret = resource.type(MediaType.APPLICATION_FORM_URLENCODED).post(String.class, f);

        } catch (UniformInterfaceException ex) {
            ClientResponse cr = ex.getResponse();
            ex.printStackTrace();
            // A 404 response is returned as the string "404", through the same return value as a
            // successful body, so callers must tell the two apart themselves.
            return Integer.toString(cr.getStatus());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // Returns the exception's toString, i.e. its class name followed by the message.
            return e.toString();
        }        
        return ret;
    }
	
	/**
	 * Same as assessServiceCost except for the /IP/assess/vm segment; errors map to the same
	 * status or exception strings.
	 */
	public String assessVmCost(String vmID, String from, String to) {
		String ret = null;
		try { 
			Form f = new Form();
	        f.add("timefrom", from);
	        f.add("timeto", to);		       
	        WebResource resource
                    = client.resource(getAddress()).path("/IP/assess/vm").path(vmID);

                ret = resource.type(MediaType.APPLICATION_FORM_URLENCODED).post(String.class, f);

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
	
	/**
	 * Same request shape as assessServiceCost, aimed at base/IP/assess/physical/{nodeID}.
	 */
	public String assessPhysicalCost(String nodeID, String from, String to) {
				String ret = null;
				try { 
					Form f = new Form();
			        f.add("timefrom", from);
			        f.add("timeto", to);			       
			        WebResource resource
		                    = client.resource(getAddress()).path("/IP/assess/physical").path(nodeID);

		                ret = resource.type(MediaType.APPLICATION_FORM_URLENCODED).post(String.class, f);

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
	
	/**
	 * Sends interval and threshold instead of a time window, to
	 * base/IP/startAssess/service/{serviceID}; both values are passed through unparsed.
	 */
	public String startAssessServiceCost(String serviceID, String interval, String threshold) {
        String ret = null;
        try { 
            Form f = new Form();
            f.add("interval", interval);
            f.add("threshold", threshold);        
            WebResource resource
                    = client.resource(getAddress()).path("/IP/startAssess/service").path(serviceID);

            ret = resource.type(MediaType.APPLICATION_FORM_URLENCODED).post(String.class, f);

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

	/**
	 * Posts an empty form to base/IP/stopAssess/service/{serviceID}, so the ID in the path is the
	 * only data sent.
	 */
	public String stopAssessServiceCost(String serviceID) {
          String ret = null;
          try { 
              Form f = new Form();            
              WebResource resource
                      = client.resource(getAddress()).path("/IP/stopAssess/service").path(serviceID);
  
              ret = resource.type(MediaType.APPLICATION_FORM_URLENCODED).post(String.class, f);
  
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
	
	/**
	 * VM counterpart of startAssessServiceCost, posting interval and threshold to
	 * base/IP/startAssess/vm/{vmID}.
	 */
	public String startAssessVMCost(String vmID, String interval, String threshold) {
        String ret = null;
        try { 
            Form f = new Form();
            f.add("interval", interval);
            f.add("threshold", threshold);        
            WebResource resource
                    = client.resource(getAddress()).path("/IP/startAssess/vm").path(vmID);

            ret = resource.type(MediaType.APPLICATION_FORM_URLENCODED).post(String.class, f);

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

	/**
	 * VM counterpart of stopAssessServiceCost, sending an empty form to
	 * base/IP/stopAssess/vm/{vmID}.
	 */
	public String stopAssessVMCost(String vmID) {
          String ret = null;
          try { 
              Form f = new Form();            
              WebResource resource
                      = client.resource(getAddress()).path("/IP/stopAssess/vm").path(vmID);
  
              ret = resource.type(MediaType.APPLICATION_FORM_URLENCODED).post(String.class, f);
  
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
