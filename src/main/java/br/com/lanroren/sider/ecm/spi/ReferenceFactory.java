/*
 * Abstract factory that returns a Reference for each entity kind. Most kinds have a no-argument
 * method and an overload taking a String value. Implementations choose the concrete Reference
 * type.
 */
package br.com.lanroren.sider.ecm.spi;

public abstract class ReferenceFactory {

    /**
     * Public String constant exposed to callers; within this class it is only defined and never
     * read.
     */
    public static final String REFERENCE_FACTORY = "sider.ecm.reference.factory";

	public abstract Reference createArquivoReference();
	public abstract Reference createArquivoReference(String value);

	public abstract Reference createAutpastafuncaoReference();
	public abstract Reference createAutpastafuncaoReference(String value);

	public abstract Reference createAutpastasetorReference();
	public abstract Reference createAutpastasetorReference(String value);

	public abstract Reference createAutpastausrReference();
	public abstract Reference createAutpastausrReference(String value);

	public abstract Reference createAutpastaviewReference();
	public abstract Reference createAutpastaviewReference(String value);

	public abstract Reference createClassedocReference();
	public abstract Reference createClassedocReference(String value);

	public abstract Reference createDefmetadadoReference();
	public abstract Reference createDefmetadadoReference(String value);

	public abstract Reference createDocumentoReference();
	public abstract Reference createDocumentoReference(String value);

	public abstract Reference createExtensaoReference();
	public abstract Reference createExtensaoReference(String value);

	public abstract Reference createServicoexternoReference();
	public abstract Reference createServicoexternoReference(String value);

	/**
	 * The Valormetadado kind is the only one without a String overload, so this factory cannot
	 * build such a reference from a stored value.
	 */
	public abstract Reference createValormetadadoReference();

	public abstract Reference createVersaoarquivoReference();
	public abstract Reference createVersaoarquivoReference(String value);

	public abstract Reference createPastaReference();
	public abstract Reference createPastaReference(String value);

	public abstract Reference createVersaodocReference();
	public abstract Reference createVersaodocReference(String value);

	public abstract Reference createVispageflipReference();
	public abstract Reference createVispageflipReference(String value);
}
