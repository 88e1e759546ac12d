package br.com.lanroren.sider.ecm.autorizacaofluxo;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.funcaofluxo.FuncaoFluxo;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.usuario.Usuarioecm;

/**
 * Grants a flow function to a user. The funcao and usuario objects are separate from the codes in
 * the key, and setting one does not update the other.
 */
public class AutorizacaoFluxo extends EcmEntity {

	private static final long serialVersionUID = 7286682290999637315L;
	private AutorizacaoFluxoPK autorizacaoFluxoPK = new AutorizacaoFluxoPK();
	private FuncaoFluxo funcao = new FuncaoFluxo();
	private Usuarioecm usuario = new Usuarioecm();

	/* (sem Javadoc)
	 * @see br.com.lanroren.sider.ecm.EcmEntity#getPK()
	 */
	@Override
	public EcmEntityPK getPK() {
		return autorizacaoFluxoPK;
	}

	/**
	 * Retorna o conteúdo de: autorizacaoFluxoPK.
	 *
	 * @return AutorizacaoFluxoPK
	 */
	public AutorizacaoFluxoPK getAutorizacaoFluxoPK() {
		return autorizacaoFluxoPK;
	}

	/**
	 * Atribui novo valor a: autorizacaoFluxoPK.
	 *
	 * @param newAutorizacaoFluxoPK
	 */
	public void setAutorizacaoFluxoPK(AutorizacaoFluxoPK newAutorizacaoFluxoPK) {
		this.autorizacaoFluxoPK = newAutorizacaoFluxoPK;
	}

	/**
	 * Retorna o conteúdo de: funcao.
	 *
	 * @return FuncaoFluxo
	 */
	public FuncaoFluxo getFuncao() {
		return funcao;
	}

	/**
	 * Atribui novo valor a: funcao.
	 *
	 * @param newFuncao
	 */
	public void setFuncao(FuncaoFluxo newFuncao) {
		this.funcao = newFuncao;
	}

	/**
	 * Retorna o conteúdo de: usuario.
	 *
	 * @return Usuarioecm
	 */
	public Usuarioecm getUsuario() {
		return usuario;
	}

	/**
	 * Atribui novo valor a: usuario.
	 *
	 * @param newUsuario
	 */
	public void setUsuario(Usuarioecm newUsuario) {
		this.usuario = newUsuario;
	}

	@Override
	public Reference getReference() {
		// The key's referenceGet always returns null and its referenceSet ignores its value. This
		// reference therefore gives no string id and cannot restore the key.
		return autorizacaoFluxoPK;
	}

}
