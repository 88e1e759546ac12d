package br.com.lanroren.assinaturautil;

import br.com.seldetra.x509.certificado.X509Certificado;

import java.util.Comparator;

/**
 * <p>
 * Classe responsável pela ordenação de uma cadeia de certificados.
 * </p>
 * 
 */
public class CadeiaCertificadosComparator implements Comparator<X509Certificado> {

	@Override
	public int compare(final X509Certificado o1, final X509Certificado o2) {

		// A certificate issued by the other sorts before it.
		if (o1.isEmitido(o2)) { // significa que o1 é final ou intermediário do
								// o2
			return -1;
		} else if (o2.isEmitido(o1)) { // significa que o2 é final ou
										// intermediário do o1
			return 1;
		} else if (o1.isEmitido(o1)) { // significa que o1 é raiz
			// A self-issued certificate sorts after unrelated ones, so the root goes last.
			return 1;
		} else if (o2.isEmitido(o2)) { // significa que o2 é raiz
			return -1;
		}
		// Collections.sort is stable, so unrelated certificates keep their relative order.
		return 0;
	}

}
