/*
 * Entity pairing a Classedoc with an Extensao under a composite ClasseextensaoPK. The key's
 * numbers and the two linked objects are held separately, and nothing here copies one into the
 * other.
 */
package br.com.lanroren.sider.ecm.classeextensao;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.classedoc.Classedoc;
import br.com.lanroren.sider.ecm.extensao.Extensao;
import br.com.lanroren.sider.ecm.spi.Reference;

public class Classeextensao extends EcmEntity {
	
	private ClasseextensaoPK classeextensaoPK;
	
	private Classedoc classedoc;
	
	private Extensao extensao;
	
	/**
	 * Fills the key and both links with fresh empty objects, so all three getters return non-null
	 * right after construction.
	 */
	public Classeextensao(){
		this.setClasseextensaoPK(new ClasseextensaoPK());
		this.setClassedoc(new Classedoc());
		this.setExtensao(new Extensao());
	}

	public ClasseextensaoPK getClasseextensaoPK() {
		return classeextensaoPK;
	}

	public void setClasseextensaoPK(ClasseextensaoPK newclasseextensaoPK) {
		this.classeextensaoPK = newclasseextensaoPK;
	}

	/**
	 * Delegates to the getter, so a key swapped in through setClasseextensaoPK is what getPK
	 * returns.
	 */
	public EcmEntityPK getPK() {
		return this.getClasseextensaoPK();
	}


	public Classedoc getClassedoc() {
		return classedoc;
	}

	public void setClassedoc(Classedoc newClassedoc) {
		this.classedoc = newClassedoc;
	}

	public Extensao getExtensao() {
		return extensao;
	}

	public void setExtensao(Extensao newExtensao) {
		this.extensao = newExtensao;
	}

	public Reference getReference() {
		return null;
	}
}
