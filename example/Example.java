/*
 * Sends three requests in turn, each through a fresh client on the same host and port, and prints
 * each answer.
 */
import eu.lornevio.economicframework.rest.client.IPAssess;
import eu.lornevio.economicframework.rest.client.IPPredict;
import eu.lornevio.economicframework.rest.client.SPPredict;

/**
 * A caller of the library: asks the EconomicFramework server at the given host and port for an IP
 * service assessment, an IP service prediction and an SP quote, and prints what comes back.
 *
 * Arguments: host port serviceID from to
 */
public class Example {

	public static void main(String[] args) {
		// Fewer than five arguments, or a port that is not a number, stops the run with an
		// exception before any request is sent.
		String host = args[0];
		int port = Integer.parseInt(args[1]);
		String serviceID = args[2];
		String from = args[3];
		String to = args[4];

		System.out.println(new IPAssess(host, port).assessServiceCost(serviceID, from, to));
		// The from and to values also serve as the sample start and end.
		System.out.println(new IPPredict(host, port).predictServiceCost(serviceID, from, to, from, to));
		System.out.println(new SPPredict(host, port).getQuote("<manifest service=\"" + serviceID + "\"/>"));
	}
}
