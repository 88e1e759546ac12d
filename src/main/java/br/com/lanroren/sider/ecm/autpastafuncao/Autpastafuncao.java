package br.com.lanroren.sider.ecm.autpastafuncao;

import br.com.lanroren.sider.ecm.Autpastaentity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.funcaofluxo.FuncaoFluxo;
import br.com.lanroren.sider.ecm.spi.Reference;

/**
 * Grants a function access to a folder. The key and the reference are the same AutpastafuncaoPK
 * instance.
 */
public class Autpastafuncao
  extends Autpastaentity {

	private static final long serialVersionUID = 6734866335822882206L;
	private AutpastafuncaoPK autpastafuncaoPK = new AutpastafuncaoPK();
	private FuncaoFluxo funcao = new FuncaoFluxo();

	/* (sem Javadoc)
	 * @see br.com.lanroren.sider.ecm.EcmEntity#getPK()
	 */
	@Override
	public EcmEntityPK getPK() {
		return autpastafuncaoPK;
	}

	/**
	 * Retorna o conteúdo de: autpastafuncaoPK.
	 *
	 * @return AutpastafuncaoPK
	 */

	public AutpastafuncaoPK getAutpastafuncaoPK() {
		return autpastafuncaoPK;
	}

	/**
	 * Atribui novo valor a: autpastafuncaoPK.
	 *
	 * @param autpastagrupoPK
	 */

	public void setAutpastafuncaoPK(AutpastafuncaoPK autpastagrupoPK) {
		autpastafuncaoPK = autpastagrupoPK;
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
	 * @param funcao
	 */

	public void setFuncao(FuncaoFluxo funcao) {
		this.funcao = funcao;
	}

	/* (sem Javadoc)
	 * @see br.com.lanroren.sider.ecm.EcmEntity#getReference()
	 */
	@Override
	public Reference getReference() {
		return getAutpastafuncaoPK();
	}

	/* (sem Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		// Combines the base hash h with the key hash k as 31*h + k. A null key adds 0.
		int result = super.hashCode();
		result = prime *
				 result + ((autpastafuncaoPK == null) ? 0 : autpastafuncaoPK.hashCode());
		return result;
	}

}
