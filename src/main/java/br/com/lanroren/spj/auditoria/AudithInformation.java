package br.com.lanroren.spj.auditoria;

/**
 * Quem fez a operação auditada: sistema, usuário e tela.
 */
public interface AudithInformation {

	public Integer getCdSistema();

	public String getCdUsuario();

	public Integer getCdTela();

}
