package br.jus.tjce.websocket.assinatura;

import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;
import br.com.seldetra.x509.repositorios.pkcs11.RepositorioPKCS11;
import br.com.seldetra.x509.repositorios.windows.RepositorioWindows;
import br.jus.tjce.websocket.excecoes.RegistrarCertificadoException;

import java.security.Signature;
import java.util.Base64;
import java.util.List;

/**
 * Assina com a chave dos certificados listados pelo CertManager, para o registro do certificado do
 * usuário.
 */
public class Signer {

	private List<DadosDoCertificado> certificados;

	public Signer(List<DadosDoCertificado> certificados) {
		this.certificados = certificados;
	}

	/**
	 * Assina (SHA1withRSA) o próprio certificado de alias informado, DER em Base64 como foi listado,
	 * com a chave desse certificado: quem recebe o certificado e a assinatura confere que o usuário
	 * tem a chave. Devolve a assinatura em Base64.
	 */
	public String assinaMensagem(String alias) throws Exception {
		for (DadosDoCertificado certificado : certificados) {
			if (certificado.getAlias().equals(alias)) {
				IRepositorio repositorio;
				try {
					repositorio = RepositorioWindows.getInstance();
				} catch (Exception e) {
					repositorio = RepositorioPKCS11.getInstance();
				}
				Signature signature = Signature.getInstance("SHA1withRSA");
				signature.initSign(repositorio.getChavePrivada(alias, null));
				signature.update(certificado.getCertEncodedBase64().getBytes());
				return Base64.getEncoder().encodeToString(signature.sign());
			}
		}
		throw new RegistrarCertificadoException("Certificado não encontrado: " + alias);
	}
}
