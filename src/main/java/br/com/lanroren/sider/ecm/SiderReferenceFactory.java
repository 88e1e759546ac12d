/*
 * Supplies the Reference objects that ReferenceFactory asks for, mostly as a no-argument method
 * plus a String overload per entity kind. Most no-argument methods return a new primary-key
 * object. The Arquivo and Documento methods instead build a new entity and return its getReference
 * result. Each String overload calls its no-argument twin and then passes the key to referenceSet,
 * so the concrete class is chosen in one place, and a subclass that overrides the no-argument
 * method changes both results.
 */
package br.com.lanroren.sider.ecm;

import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.autpastafuncao.AutpastafuncaoPK;
import br.com.lanroren.sider.ecm.autpastasetor.AutpastasetorPK;
import br.com.lanroren.sider.ecm.autpastausr.AutpastausrPK;
import br.com.lanroren.sider.ecm.classedoc.ClassedocPK;
import br.com.lanroren.sider.ecm.defmetadado.DefmetadadoPK;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.extensao.ExtensaoPK;
import br.com.lanroren.sider.ecm.pasta.AutpastaviewPK;
import br.com.lanroren.sider.ecm.pasta.PastaPK;
import br.com.lanroren.sider.ecm.servicoexterno.ServicoexternoPK;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.spi.ReferenceFactory;
import br.com.lanroren.sider.ecm.valormetadado.ValormetadadoPK;
import br.com.lanroren.sider.ecm.versaoarquivo.VersaoarquivoPK;
import br.com.lanroren.sider.ecm.versaodoc.VersaodocPK;
import br.com.lanroren.sider.ecm.vispageflip.VispageflipPK;

public class SiderReferenceFactory extends ReferenceFactory {
	
	/**
	 * Keeps no state, so one factory can serve any number of callers.
	 */
	public SiderReferenceFactory() {
	}
	     /**
	      * Rather than creating a key class directly, this builds an Arquivoecm and returns the
	      * reference that the entity exposes, so the key type follows whatever Arquivoecm uses.
	      */
	     @Override public Reference createArquivoReference() {return new Arquivoecm().getReference();}
     /**
      * The key-class factories return a fresh object on every call, so a caller can fill one in
      * without affecting references handed out elsewhere.
      */
     @Override public Reference createAutpastafuncaoReference() {return new AutpastafuncaoPK();}
     @Override public Reference createAutpastasetorReference() {return new AutpastasetorPK();}
     @Override public Reference createAutpastausrReference() {return new AutpastausrPK();}
     @Override public Reference createAutpastaviewReference() {return new AutpastaviewPK();}
     /**
      * Delegating to the no-argument method keeps the AutpastaviewPK choice in one place. How the
      * key string is read is left to referenceSet on that object.
      */
     @Override public Reference createAutpastaviewReference(String p_key) {Reference v_ref = createAutpastaviewReference();
                                                                                    v_ref.referenceSet(p_key);
                                                                                    return v_ref;
                                                                                   } 
     @Override public Reference createClassedocReference() {return new ClassedocPK();}
     @Override public Reference createDefmetadadoReference() {return new DefmetadadoPK();}
     /**
      * As in the Arquivo case, the reference comes from a new Documento rather than from a key
      * class.
      */
     @Override public Reference createDocumentoReference() {Documento doc = new Documento(); return doc.getReference();}
     @Override public Reference createExtensaoReference() {return new ExtensaoPK();}
     @Override public Reference createPastaReference() {return new PastaPK();}
     @Override public Reference createServicoexternoReference() {return new ServicoexternoPK();}
     @Override public Reference createValormetadadoReference() {return new ValormetadadoPK();}
     @Override public Reference createVersaoarquivoReference() {return new VersaoarquivoPK();}
     @Override public Reference createVersaodocReference() {return new VersaodocPK();}     
     /**
      * The keyed Arquivo reference still comes from a new Arquivoecm, and referenceSet then
      * applies p_key to it, so the accepted key format is whatever that reference's referenceSet
      * accepts.
      */
     @Override public Reference createArquivoReference(String p_key) {Reference v_ref = createArquivoReference();
                                                                                    v_ref.referenceSet(p_key);
                                                                                    return v_ref;
                                                                                   } 
     /**
      * The same two steps apply here: build the empty AutpastafuncaoPK, then let referenceSet take
      * p_key. The result is the same object that the no-argument method returned.
      */
     @Override public Reference createAutpastafuncaoReference(String p_key) {Reference v_ref = createAutpastafuncaoReference();
                                                                                    v_ref.referenceSet(p_key);
                                                                                    return v_ref;
                                                                                   } 
     /**
      * Any check on p_key happens inside referenceSet, since this method passes the key through
      * unchanged.
      */
     @Override public Reference createAutpastasetorReference(String p_key) {Reference v_ref = createAutpastasetorReference();
                                                                                    v_ref.referenceSet(p_key);
                                                                                    return v_ref;
                                                                                   } 
     /**
      * There is no null check on p_key here, so a null key goes straight to referenceSet.
      */
     @Override public Reference createAutpastausrReference(String p_key) {Reference v_ref = createAutpastausrReference();
                                                                                    v_ref.referenceSet(p_key);
                                                                                    return v_ref;
                                                                                   } 
     /**
      * Because this calls createClassedocReference instead of constructing ClassedocPK directly,
      * an override of the no-argument method also changes this result.
      */
     @Override public Reference createClassedocReference(String p_key) {Reference v_ref = createClassedocReference();
                                                                                    v_ref.referenceSet(p_key);
                                                                                    return v_ref;
                                                                                   } 
     /**
      * Returns the same object that referenceSet was called on, so the caller receives it with the
      * key already applied.
      */
     @Override public Reference createDefmetadadoReference(String p_key) {Reference v_ref = createDefmetadadoReference();
                                                                                    v_ref.referenceSet(p_key);
                                                                                    return v_ref;
                                                                                   } 
     /**
      * The keyed Documento reference also starts from a new Documento, so p_key is applied to the
      * entity's own reference object.
      */
     @Override public Reference createDocumentoReference(String p_key) {Reference v_ref = createDocumentoReference();
                                                                                    v_ref.referenceSet(p_key);
                                                                                    return v_ref;
                                                                                   } 
     /**
      * The empty ExtensaoPK is created first, and p_key is then set on it.
      */
     @Override public Reference createExtensaoReference(String p_key) {Reference v_ref = createExtensaoReference();
                                                                                    v_ref.referenceSet(p_key);
                                                                                    return v_ref;
                                                                                   } 
     /**
      * This method adds no exception handling, so anything referenceSet throws reaches the caller.
      */
     @Override public Reference createPastaReference(String p_key) {Reference v_ref = createPastaReference();
                                                                                    v_ref.referenceSet(p_key);
                                                                                    return v_ref;
                                                                                   } 
     /**
      * Keyed Servicoexterno form, following the same build-then-set order.
      */
     @Override public Reference createServicoexternoReference(String p_key) {Reference v_ref = createServicoexternoReference();
                                                                                    v_ref.referenceSet(p_key);
                                                                                    return v_ref;
                                                                                   } 
     @Override public Reference createVersaoarquivoReference(String p_key) {Reference v_ref = createVersaoarquivoReference();
                                                                                    v_ref.referenceSet(p_key);
                                                                                    return v_ref;
                                                                                   } 
     /**
      * Keyed Versaodoc form, following the same build-then-set order as the others.
      */
     @Override public Reference createVersaodocReference(String p_key) {Reference v_ref = createVersaodocReference();
                                                                                    v_ref.referenceSet(p_key);
                                                                                    return v_ref;
                                                                                   }

	/**
	 * Like the other key-class kinds, this returns a new VispageflipPK on each call.
	 */
	@Override
	public Reference createVispageflipReference() {
		return new VispageflipPK();
	}
	@Override
	public Reference createVispageflipReference(String p_key) {
	    // Goes through the overridable no-argument method, as every other keyed factory in this
	    // class does.
	    Reference v_ref = createVispageflipReference();
        v_ref.referenceSet(p_key);
        return v_ref;
	}
}
