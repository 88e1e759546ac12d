/*
 * Defines three ways to validate CMS signatures. The first checks a detached signature against a
 * hash with optional revocation lists and returns a boolean. The second checks every signature in
 * a PDF against optional CRLs and reports failure only by exception. The third checks only the
 * integrity of each PDF signature and returns signature descriptions.
 */
package br.com.lanroren.validadorassinatura.service.cms;

import br.com.seldetra.x509.lcr.X509LCR;
import br.com.lanroren.assinaturautil.dto.Assinatura;
import br.com.lanroren.validadorassinatura.exception.AssinaturaInvalidaException;
import br.com.lanroren.validadorassinatura.exception.IntegridadeDocumentoException;
import br.com.lanroren.validadorassinatura.exception.ValidacaoAssinaturaException;

import com.lowagie.text.pdf.PdfReader;

import java.security.cert.CRL;
import java.util.List;

public interface ValidadorAssinaturaCMS {

	public boolean validarAssinatura(final String hash, final byte[] assinaturaByte, List<X509LCR> lcrs)
			throws ValidacaoAssinaturaException;

	/**
	 * The CRL varargs may be left out entirely.
	 */
	public void validarAssinatura(final PdfReader reader, final CRL... crls)
			throws AssinaturaInvalidaException, ValidacaoAssinaturaException;

	public List<Assinatura> validarIntegridadeAssinatura(final PdfReader reader)
			throws IntegridadeDocumentoException, ValidacaoAssinaturaException;

}
