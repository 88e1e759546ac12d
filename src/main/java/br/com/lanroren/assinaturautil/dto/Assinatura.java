package br.com.lanroren.assinaturautil.dto;

import br.com.seldetra.x509.certificado.X509Certificado;

import java.util.List;

/**
 * DTO que representa uma assinatura de documento digital.
 * 
 */
public class Assinatura extends DadosAssinatura {
		
	/**
	 * A cadeia de certificados que compõe essa assinatura.
	 */
	private List<X509Certificado> cadeiaCertificados;
	
	/**
	 * Construtor padrão.
	 */
	public Assinatura() {
	}
	
	/**
	 * Instancia um objeto de {@link Assinatura} carregando os atributos do DTO informado como parâmetro.
	 * 
	 * @param   assinatura         o objeto de {@link DadosAssinatura}.
	 * @param   cadeiaCertificados a cadeia de certificados.
	 */
	public Assinatura(DadosAssinatura assinatura, List<X509Certificado> cadeiaCertificados) {
		// Copies the five fields of the given DTO by reference, so both objects share the same
		// Date instances; a null argument throws NullPointerException.
		super(assinatura);
		// The list is stored as passed, not copied, so later changes to the caller's list show up
		// here.
		this.cadeiaCertificados = cadeiaCertificados;
	}

	/**
	 * Retorna a cadeia de certificados que compõe essa assinatura.
	 * 
	 * @return  a cadeia de certificados.
	 */
	public List<X509Certificado> getCadeiaCertificados() {
		return cadeiaCertificados;
	}

	/**
	 * Preenche a cadeia de certificados que compõe essa assinatura.
	 * 
	 * @param cadeiaCertificados a cadeia de certificados.
	 */
	public void setCadeiaCertificados(List<X509Certificado> cadeiaCertificados) {
		this.cadeiaCertificados = cadeiaCertificados;
	}

}
