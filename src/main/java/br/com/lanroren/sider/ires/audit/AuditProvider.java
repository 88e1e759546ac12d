package br.com.lanroren.sider.ires.audit;

import br.com.lanroren.sider.ires.Provider;
import br.com.lanroren.sider.ires.Version;
import br.com.lanroren.sider.ires.persistence.PersistenceProvider;

/**
 * Fornece o servico de auditoria
 * 
 */
public interface AuditProvider extends Provider {

	/**
	 * Nome particular da propriedade
	 */
	public static final String SYSTEM_PROPERTY_NAME = "ires.audit.provider" + Version.NUMBER;
	
	/**
	 * Executado antes de audita uma operacao
	 */
	public void beforeAudit();
	
	/**
	 * Audita uma operacao
	 * @param auditoriaInfo	Informacoes da operacao que necessita ser auditada 
	 */
	public void audit(AuditoriaInfo auditoriaInfo) throws AuditoriaException;
	
	/**
	 * Executado apos de audita uma operacao
	 */
	public void afterAudit();
	
	/**
	 * Seta o manager de persistencia utilizado para auditoria
	 */
	public void setPersistenceProvider(PersistenceProvider persistenceProvider);
	
}
