/*
 * Audit failure that extends ResourceException and carries the AuditoriaInfo of the operation
 * being audited, so a caller catching it can see which table, type and objects were involved. Each
 * constructor stores the info exactly as given, with no null check.
 */
package br.com.lanroren.sider.ires.audit;

import br.com.lanroren.sider.ires.ResourceException;

public class AuditoriaException extends ResourceException {

	private static final long serialVersionUID = -669450211342218130L;
	
	/* Informacoes da auditoria */
	private AuditoriaInfo auditoriaInfo;
	
	public AuditoriaException(AuditoriaInfo auditoriaInfo, String message, Throwable cause) {
		super(message, cause);
		this.auditoriaInfo = auditoriaInfo;
	}

	public AuditoriaException(AuditoriaInfo auditoriaInfo, String message) {
		super(message);
		this.auditoriaInfo = auditoriaInfo;
	}

	public AuditoriaException(AuditoriaInfo auditoriaInfo, Throwable cause) {
		super(cause);
		this.auditoriaInfo = auditoriaInfo;
	}

	public AuditoriaInfo getAuditoriaInfo() {
		return auditoriaInfo;
	}

	public void setAuditoriaInfo(AuditoriaInfo auditoriaInfo) {
		this.auditoriaInfo = auditoriaInfo;
	}
	
}
