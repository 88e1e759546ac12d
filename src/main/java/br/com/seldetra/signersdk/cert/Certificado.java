package br.com.seldetra.signersdk.cert;

import br.com.seldetra.x509.certificado.X509Certificado;

import java.security.cert.X509Certificate;

/**
 * Certificado do SDK de assinatura: o mesmo X509Certificado da biblioteca X.509.
 */
public class Certificado extends X509Certificado {

	private static final long serialVersionUID = 1L;

	public Certificado(X509Certificate certificado) {
		super(certificado);
	}
}
