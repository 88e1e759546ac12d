package br.com.lanroren.sider.ecm.autpastausr;

import br.com.lanroren.sider.ecm.pasta.AutpastaviewPK;

/**
 * A chave primária da tabela autpastausr: as mesmas chaves (cdPasta, cdUsuario)
 * da visão autpastaview.
 */
public class AutpastausrPK extends AutpastaviewPK {

    private static final long serialVersionUID = 1L;

}
