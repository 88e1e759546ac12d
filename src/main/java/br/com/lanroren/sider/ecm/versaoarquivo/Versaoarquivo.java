/*
 * Entity bean linking a VersaoarquivoPK of document, version and sequence to a file code
 * cdArquivo, an Arquivoecm object and the flag flPrincipal. Versaodoc.getVersaoArquivoPrincipal
 * treats a flPrincipal of "S", in any case, as marking the principal entry.
 */
package br.com.lanroren.sider.ecm.versaoarquivo;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.spi.Reference;

public class Versaoarquivo extends EcmEntity {
	private static final long serialVersionUID = -2879680838986536399L;

	/**
	 * Created eagerly, so getPK and getReference return this same non-null object until the setter
	 * replaces it.
	 */
	private VersaoarquivoPK versaoarquivoPK = new VersaoarquivoPK();

	private Long cdArquivo;

	private String flPrincipal;

	/**
	 * Set independently of cdArquivo; nothing here keeps the two in step.
	 */
	private Arquivoecm arquivo;

	@Override
	public EcmEntityPK getPK() {
		return versaoarquivoPK;
	}

	public VersaoarquivoPK getVersaoarquivoPK() {
		return versaoarquivoPK;
	}

	public void setVersaoarquivoPK(VersaoarquivoPK versaoarquivoPK) {
		this.versaoarquivoPK = versaoarquivoPK;
	}

	public String getFlPrincipal() {
		return flPrincipal;
	}

	public void setFlPrincipal(String flPrincipal) {
		this.flPrincipal = flPrincipal;
	}

	public Long getCdArquivo() {
		return cdArquivo;
	}

	public void setCdArquivo(Long cdArquivo) {
		this.cdArquivo = cdArquivo;
	}

	public Arquivoecm getArquivo() {
		return arquivo;
	}

	public void setArquivo(Arquivoecm arquivo) {
		this.arquivo = arquivo;
	}

	@Override
	public Reference getReference() {
		return getVersaoarquivoPK();
	}

}
