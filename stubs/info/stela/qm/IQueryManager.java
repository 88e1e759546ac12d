/*
 * Stand-in for the Stela KMM search library (outside product, not served by any registry): a connection to the query server.
 */
package info.stela.qm;

import info.stela.qm.request.message.RequestMessage;

public interface IQueryManager {

	/** @return the result as a DataPacket XML document (see DataPacketXMLDecoder), or null */
	byte[] doRequest(RequestMessage[] requestMessages) throws Exception;

	/** Total hits of the last request, all pages. */
	int getTotalCounting();

	void close();
}
