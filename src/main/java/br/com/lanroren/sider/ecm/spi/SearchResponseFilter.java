package br.com.lanroren.sider.ecm.spi;

import java.io.Serializable;

/**
 * Um valor encontrado para um campo numa resposta de busca: o valor, a descricao mostrada, quantas
 * vezes apareceu e se o usuario o marcou para filtrar.
 */
public class SearchResponseFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value;
	private String descricao;
	private int count;
	private boolean marcado;

	public SearchResponseFilter(String value, String descricao, int count) {
		this.value = value;
		this.descricao = descricao;
		this.count = count;
	}

	public void registraMaisUm() {
		count++;
	}

	public String getValue() {
		return value;
	}

	public String getDescricao() {
		return descricao;
	}

	public int getCount() {
		return count;
	}

	public boolean isMarcado() {
		return marcado;
	}

	public void setMarcado(boolean marcado) {
		this.marcado = marcado;
	}

}
