/*
 * Keeps a certificate's extensions in an insertion-ordered list; lookups scan the list linearly,
 * and add accepts the same OID more than once.
 */
package br.com.seldetra.x509.extensao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Extensões de um certificado, na ordem em que foram adicionadas.
 */
public class X509Extensoes implements Serializable {

	private static final long serialVersionUID = 1472583690147258369L;

	private final List<X509Extensao> extensoes = new ArrayList<X509Extensao>();

	public void add(String oid, byte[] valor, boolean critica) {
		extensoes.add(new X509Extensao(oid, valor, critica));
	}

	public int size() {
		return extensoes.size();
	}

	public X509Extensao get(int i) {
		return extensoes.get(i);
	}

	/**
	 * @return a extensão da OID, ou nulo quando não existe.
	 */
	public X509Extensao getExtencaoPeloOID(String oid) {
		// When an OID was added twice, the scan returns the first one added.
		for (X509Extensao extensao : extensoes) {
			if (extensao.getOid().equals(oid)) {
				return extensao;
			}
		}
		return null;
	}

	public Set<String> getOIDsExtensoes() {
		// LinkedHashSet keeps insertion order but collapses repeated OIDs, so its size can be
		// smaller than size(); for example, two entries with the same OID yield one element.
		Set<String> oids = new LinkedHashSet<String>();
		for (X509Extensao extensao : extensoes) {
			oids.add(extensao.getOid());
		}
		return oids;
	}
}
