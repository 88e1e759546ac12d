/*
 * Stand-in for the Stela KMM search library (outside product, not served by any registry): opens a connection to the KMM query
 * server. The stand-in server is JdbcQueryManager, which searches the database of the request's ontology.
 */
package info.stela.qm;

public class QueryManagerFactory {

	public static IQueryManager createQueryManager() {
		return new JdbcQueryManager();
	}
}
