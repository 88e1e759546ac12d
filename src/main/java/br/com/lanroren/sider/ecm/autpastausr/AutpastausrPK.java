package br.com.lanroren.sider.ecm.autpastausr;

import br.com.lanroren.sider.ecm.pasta.AutpastaviewPK;

/**
 * The primary key class for the autpastausr database table: the same keys (cdPasta, cdUsuario)
 * as the autpastaview view.
 */
public class AutpastausrPK extends AutpastaviewPK {

	private static final long serialVersionUID = 1L;

}
