/*
 * Signs a document hash as a detached CMS signature. Each call builds a fresh signer from the
 * repository through the privileged factory, applies the configured settings, signs, and then
 * either returns the encoded signature or throws with the signer's status code.
 */
package br.com.lanroren.assinador.service.cms.impl;

import br.com.seldetra.signersdk.signer.Assinador;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;
import br.com.lanroren.Configuracao;
import br.com.lanroren.assinador.exception.AssinaturaDocumentoException;
import br.com.lanroren.assinador.service.cms.AssinadorCMS;
import br.com.lanroren.assinador.service.cms.ConfiguradorAssinadorCMS;

public class AssinadorCMSBryImpl implements AssinadorCMS {

  private final Configuracao configuracao;
  private final IRepositorio repositorio;

  /**
   * Status code the signer returns on success; any other value is reported as a failure.
   */
  private static final int sucesso = 1;

  public AssinadorCMSBryImpl(Configuracao configuracao, IRepositorio repositorio) {
    super();
    this.configuracao = configuracao;
    this.repositorio = repositorio;
  }

  public byte[] assinarHash(byte[] hash, X509Certificado certificado, String algoritmoHash)
      throws AssinaturaDocumentoException {
    Assinador assinador = new AssinadorPrivilegedFactory().criarAssinador(repositorio);
    ConfiguradorAssinadorCMS.configurarAssinador(assinador, this.configuracao);

    int resultado = assinador.assineMemDetachedComHash(hash, algoritmoHash, certificado);

    if (resultado == sucesso) {
      return assinador.retorneAssinaturaMem();
    } else {
      // The numeric status goes into the message so the failing signer result can be identified.
      throw new AssinaturaDocumentoException("Erro ao assinar o hash do documento: " + resultado);
    }

  }

}
