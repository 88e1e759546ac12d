/*
 * Entity holding a GrupodocPK key and a Long cdTarefaWorkflow. getReference and getPK both return
 * the grupodocPK field directly, so a key replaced through setGrupodocPK is what both report
 * afterwards.
 */
package br.com.lanroren.sider.ecm.grupodoc;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;

public class Grupodoc extends EcmEntity {

	private static final long serialVersionUID = 5691347258343327329L;
	// Pk's
	private GrupodocPK grupodocPK = new GrupodocPK();
	// Atributos
	private Long cdTarefaWorkflow;

	@Override
	public Reference getReference() {
		return grupodocPK;
	}

	@Override
	public EcmEntityPK getPK() {
		return grupodocPK;
	}

	public GrupodocPK getGrupodocPK() {
		return grupodocPK;
	}

	public void setGrupodocPK(GrupodocPK grupodocPK) {
		this.grupodocPK = grupodocPK;
	}

	public Long getCdTarefaWorkflow() {
		return cdTarefaWorkflow;
	}

	public void setCdTarefaWorkflow(Long cdTarefaWorkflow) {
		this.cdTarefaWorkflow = cdTarefaWorkflow;
	}
}
