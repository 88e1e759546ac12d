/*
 * Declares the merging of Modelodoc models with data, along with lookups of the Campo, Lista,
 * Mascaracampo, Modelodoc and model-version entities the merge works with. The
 * mesclarModeloDocumento forms return a DocumentoPK. The two SemSalvar forms return a DocumentoDTO
 * instead of a key. Lookups are keyed on an Integer cdSistema plus a document, model or type id,
 * and every method declares EcmException.
 */
package br.com.lanroren.sider.ecm.spi;

import br.com.lanroren.sider.ecm.documento.DocumentoDTO;
import br.com.lanroren.sider.ecm.documento.DocumentoPK;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.mesclador.campo.Campo;
import br.com.lanroren.sider.ecm.mesclador.lista.Lista;
import br.com.lanroren.sider.ecm.mesclador.mascaracampo.Mascaracampo;
import br.com.lanroren.sider.ecm.mesclador.modelodoc.Modelodoc;
import br.com.lanroren.sider.ecm.mesclador.modeloultversao.Modeloultversao;
import br.com.lanroren.sider.ecm.mesclador.modeloversao.Modeloversao;

import java.util.List;

public interface MesclagemManager {

	/**
	 * The two overloads differ by the trailing indicadorAssinatura flag. This shorter one names
	 * its text parameter motivo where the others use observacao, but the position and type are the
	 * same.
	 */
	public DocumentoPK mesclarModeloDocumento(Integer cdSistema, Integer cdDocumento, Integer cdModelodoc, Integer cdPasta,
			String nmUsuarioLogado, Integer cdSetor, String motivo, Integer[] cdsGrupos) throws EcmException;

	public DocumentoPK mesclarModeloDocumento(Integer cdSistema, Integer cdDocumento, Integer cdModelodoc, Integer cdPasta,
			String nmUsuarioLogado, Integer codigoSetor, String observacao, Integer[] cdsGrupos, final boolean indicadorAssinatura)
			throws EcmException;

	/**
	 * ESalvar and ESalvarComValidacao take identical parameter lists, so switching a call between
	 * them changes no arguments.
	 */
	public DocumentoPK mesclarModeloDocumentoESalvar(Integer cdSistema, Integer cdDocumento, Integer cdModelodoc, Integer cdPasta,
			String nmUsuarioLogado, Integer codigoSetor, String observacao, Integer[] cdsGrupos, boolean indicadorAssinatura) throws EcmException;

	public DocumentoPK mesclarModeloDocumentoESalvarComValidacao(Integer cdSistema, Integer cdDocumento, Integer cdModelodoc, Integer cdPasta,
			String nmUsuarioLogado, Integer codigoSetor, String observacao, Integer[] cdsGrupos, boolean indicadorAssinatura)
			throws EcmException;

	/**
	 * This overload takes the field data as raw bytes and the groups as Integer varargs, unlike
	 * the Integer[] used by the other merge methods.
	 */
	public DocumentoDTO mesclarModeloDocumentoSemSalvar(Integer cdSistema, byte[] byteCampos, String nmUsuarioLogado, String observacao,
			Integer... cdsGrupos) throws EcmException;

	public DocumentoDTO mesclarModeloDocumentoSemSalvar(Integer cdSistema, Integer cdDocumento, Integer cdModelodoc, Integer cdPasta,
			String nmUsuarioLogado, Integer codigoSetor, String observacao, Integer[] cdsGrupos, boolean indicadorAssinatura)
			throws EcmException;

	/**
	 * final on an interface method parameter has no effect on implementations, which may declare
	 * the parameter with or without it.
	 */
	public List<Campo> findCamposByCdTipodocdigital(final Integer[] cdsTipodocdigital) throws EcmException;

	public List<Lista> findListasByCdTipodocdigital(final Integer[] cdsTipodocdigital) throws EcmException;

	public java.util.List<Mascaracampo> findMascarasByTipocampo(final Integer cdTipocampo) throws EcmException;

	public Modeloversao findModeloversaoByCdDocumentoCdSistema(final Integer cdDocumento, final Integer cdSistema) throws EcmException;

	public Modeloultversao findModeloultversaoByCdDocumentoCdSistema(final Integer cdDocumento, final Integer cdSistema) throws EcmException;

	public Modeloversao findModeloversaoByCdModelodocCdSistema(final Integer cdModelodoc, final Integer cdSistema) throws EcmException;

	public java.util.List<Modelodoc> findModelosdocByListCdTipodocdigitalCdSistema(final java.util.List<Integer> cdsTipodocdigital,
			final Integer cdSistema) throws EcmException;

	public java.util.List<Mascaracampo> findAllMascaras() throws EcmException;

	public void excluirModelodoc(final Integer cdModelodoc) throws EcmException;

	public Modelodoc findModelodocByCdSistemaCdModelodoc(Integer cdSistema, Integer cdModelodoc) throws EcmException;

	/**
	 * Without the public modifier this method is still public, as every interface method is.
	 */
	Modelodoc findModelodocByCdSistemaCdDocumento(Integer cdSistema, Integer cdDocumento) throws EcmException;

	public Modelodoc findModelodocByCdSistemaCdModelodocNoFetch(Integer cdSistema, Integer cdModeloDocumento) throws EcmException;

	/**
	 * cdsGrupos is a List<Integer> here but an Integer[] in the merge methods, so callers convert
	 * between the two forms.
	 */
	public List<Modeloversao> findAllModeloversaoByCdSistemaCdsGruposAndModelodoc(Integer cdSistema, List<Integer> cdsGrupos,
			Modeloversao modelodoc) throws EcmException;

	public void atualizarVersaodoc(DocumentoPK pk, Integer cdDocumento, Integer cdSistema) throws EcmException;
}
