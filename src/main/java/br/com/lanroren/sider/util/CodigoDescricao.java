/*
 * Serializable bean holding a code and its description for choice lists; both fields stay null
 * until their setters are called.
 */
package br.com.lanroren.sider.util;

import java.io.Serializable;

/**
 * Par codigo/descricao para listas de escolha.
 */
public class CodigoDescricao implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codigo;

	private String descricao;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
}
