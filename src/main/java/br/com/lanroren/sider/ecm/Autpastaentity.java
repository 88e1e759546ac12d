/*
 * Base for entities that carry the same three S/N permission flags as mutable strings and answer
 * permission checks by an integer code. possuiPermissao maps PERMISSAO_LEITURA,
 * PERMISSAO_DOCUMENTO and PERMISSAO_PASTA (0, 1, 2) to isLeitura, isDocumento and isPasta.
 * hashCode is replaced by one built from the flags alone, while equals is still EcmEntity's PK
 * comparison.
 */
package br.com.lanroren.sider.ecm;

public abstract class Autpastaentity extends EcmEntity {
	
	public static final int PERMISSAO_LEITURA = 0;
	public static final int PERMISSAO_DOCUMENTO = 1;
	public static final int PERMISSAO_PASTA = 2;
	
	private String flLeitura;
	private String flDocumento;
	private String flPasta;
	
	public String getFlLeitura() {
		return flLeitura;
	}
	public void setFlLeitura(String flLeitura) {
		this.flLeitura = flLeitura;
	}
	public String getFlDocumento() {
		return flDocumento;
	}
	public void setFlDocumento(String flDocumento) {
		this.flDocumento = flDocumento;
	}
	public String getFlPasta() {
		return flPasta;
	}
	public void setFlPasta(String flPasta) {
		this.flPasta = flPasta;
	}
	
	public boolean isPasta(){
		return "S".equalsIgnoreCase(getFlPasta());
	}
	
	public boolean isDocumento(){
		return "S".equalsIgnoreCase(getFlDocumento());
	}
	
	public boolean isLeitura(){
		return "S".equalsIgnoreCase(getFlLeitura());
	}
	
	/**
	 * Any code other than 0, 1 or 2 throws UnsupportedOperationException. For example,
	 * possuiPermissao(3) fails instead of returning false.
	 */
	public boolean possuiPermissao(int permissao){
		switch (permissao) {
			case PERMISSAO_LEITURA:
				return isLeitura();
		
			case PERMISSAO_DOCUMENTO:
				return isDocumento();
				
			case PERMISSAO_PASTA:
				return isPasta();
			default:
				throw new UnsupportedOperationException("Permissão inválida: " + permissao);
		}
	}

	@Override
	public int hashCode() {
		// Folds the document, read and folder flags with multiplier 31, with a null flag
		// contributing 0. With all three null: 31, then 961, then 29791.
		int prime = 31;
		int result = 1;
		result = prime * result + ((flDocumento == null) ? 0 : flDocumento.hashCode());
		result = prime * result + ((flLeitura == null) ? 0 : flLeitura.hashCode());
		result = prime * result + ((flPasta == null) ? 0 : flPasta.hashCode());
		return result;
	}
}
