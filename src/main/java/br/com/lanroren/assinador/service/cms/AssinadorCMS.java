/*
 * Contract for producing a CMS signature over a precomputed hash, using a given certificate and
 * hash algorithm name.
 */
package br.com.lanroren.assinador.service.cms;

import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.lanroren.assinador.exception.AssinaturaDocumentoException;

public interface AssinadorCMS {
	
	byte[] assinarHash(byte[] hash, X509Certificado certificado, String algoritmoHash) throws AssinaturaDocumentoException;

}
