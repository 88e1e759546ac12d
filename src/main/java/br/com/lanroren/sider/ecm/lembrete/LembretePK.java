package br.com.lanroren.sider.ecm.lembrete;

import br.com.lanroren.sider.ecm.EcmEntityPK;

/**
 * Classe de modelo com a representacao dos dados da classe lembrete da aplicacao dominio.
 * 
 */
public class LembretePK extends EcmEntityPK{

	/** Numero serial da classe. */
	private static final long serialVersionUID = 5405553877244563397L;
	
	/** Dados cdDocumento que compoem a PK. */
	private Long cdDocumento;
	
	/** Dados nuLembrete que compoem a PK. */
	private Integer nuLembrete;
	
	/**
	 * Leaves both key fields null until setters or referenceSet fill them.
	 */
	public LembretePK() {
	}
	
	/**
	 * @param cdDocumento: Dados cdDocumento que compoem a PK.
	 * @param nuLembrete: Dados nuLembrete que compoem a PK.
	 * 
	 */
	public LembretePK(Long cdDocumento, Integer nuLembrete) {
		this.cdDocumento = cdDocumento;
		this.nuLembrete = nuLembrete;
	}
	
	/**
	 * Retorna o documento.
	 * 
	 * @return Long
	 */
	public Long getCdDocumento() {
		return cdDocumento;
	}
	

	/**
	 * Seta o documento.
	 * 
	 * @param cdDocumento valor para definicao.
	 */
	public void setCdDocumento(Long cdDocumento) {
		this.cdDocumento = cdDocumento;
	}

	/**
	 * Retorna o numero do lembrete.
	 * 
	 * @return Integer
	 */
	public Integer getNuLembrete() {
		return nuLembrete;
	}

	/**
	 * Seta o numero do lembrete.
	 * 
	 * @param nuLembrete valor para definicao.
	 */
	public void setNuLembrete(Integer nuLembrete) {
		this.nuLembrete = nuLembrete;
	}

	@Override
	public String referenceGet() {
		// Document code comes first and reminder number second; referenceSet reads the parts back
		// in this same order.
		return join(getCdDocumento(), getNuLembrete());
	}

	@Override
	public void referenceSet(String value) {
		// If the split yields fewer than two parts, indexing valores[1] throws
		// ArrayIndexOutOfBoundsException.
		final String[] valores = split(value);
		setCdDocumento(toLong(valores[0]));
		setNuLembrete(toInteger(valores[1]));
	}
	
	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal keys give equal hashes; a null
		// field adds 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.cdDocumento == null) ? 0 : this.cdDocumento.hashCode());
		result = prime * result + ((this.nuLembrete == null) ? 0 : this.nuLembrete.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}
		// Equality also requires the superclass check to accept obj, and that check runs before
		// the class and field comparisons.
		if (!super.equals(obj)){
			return false;
		}
		// Exact class match, so an instance of a subclass is never equal to a LembretePK.
		if (getClass() != obj.getClass()){
			return false;
		}
		final LembretePK other = (LembretePK) obj;
		// Two null document codes count as equal; the same rule applies to nuLembrete below.
		if (cdDocumento == null){
			if (other.cdDocumento != null){
				return false;
			}
		} else if (!this.cdDocumento.equals(other.cdDocumento)){
			return false;
		}
		if (nuLembrete == null){
			if (other.nuLembrete != null){
				return false;
			}
		} else if (!this.nuLembrete.equals(other.nuLembrete)){
			return false;
		}
		return true;
	}
}
