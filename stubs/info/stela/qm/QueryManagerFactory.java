package info.stela.qm;

/**
 * Stand-in for the Stela KMM search library (outside product, not served by any registry): opens a connection to the KMM query server. No such server is part of this build,
 * so this fails; the search then answers with an empty response.
 */
public class QueryManagerFactory {

	public static IQueryManager createQueryManager() {
		throw new IllegalStateException("Servidor de consultas KMM não disponível");
	}
}
