/*
 * Entity bean keyed by a VersaodocPK of cdDocumento and nuVersao that holds descriptive fields and
 * flags plus the related Usuarioecm, Classedoc and Documento, and two sets: Versaoarquivo entries
 * and Valormetadado entries. Only setNmDocumento validates its input, rejecting names that
 * SiderEcmUtil flags as invalid. The file-version set is null until set or until
 * setVersaoArquivoPrincipal creates it, and getVersaoArquivoPrincipal picks from it by the
 * flPrincipal flag. getReferenceAsString gives the key in the string form VersaodocPK.referenceGet
 * builds.
 */
package br.com.lanroren.sider.ecm.versaodoc;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.SiderEcmUtil;
import br.com.lanroren.sider.ecm.classedoc.Classedoc;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.usuario.Usuarioecm;
import br.com.lanroren.sider.ecm.valormetadado.Valormetadado;
import br.com.lanroren.sider.ecm.versaoarquivo.Versaoarquivo;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Versaodoc extends EcmEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Created eagerly and shared by getPK, getReference and getReferenceAsString.
	 */
	private VersaodocPK versaodocPK = new VersaodocPK();

	private String nmDocumento;

	private String cdUsuario;

	private Integer nuClassedoc;

	private Date dtVersao;

	private String deDocumento;

	private String flPublicado;

	private String flForaUso;

	private String flExcluido;

	private Integer cdDocmodelo;

	private Integer nuVersaomodelo;

	private Usuarioecm usuario;

	private Classedoc classedoc;

	private Set<Versaoarquivo> versoesArquivo;

	private Set<Valormetadado> valoresMetadado;

	private Documento documento;

	@Override
	public EcmEntityPK getPK() {
		return versaodocPK;
	}

	public VersaodocPK getVersaodocPK() {
		return versaodocPK;
	}

	public void setVersaodocPK(VersaodocPK versaodocPK) {
		this.versaodocPK = versaodocPK;
	}

	public String getNmDocumento() {
		return nmDocumento;
	}

	/**
	 * Checks before assigning, so on an invalid name the EcmException carries the message key and
	 * the previous name stays in place.
	 */
	public void setNmDocumento(String nmDocumento) throws EcmException {
		if (SiderEcmUtil.isNmDocumentoInvalido(nmDocumento)) {
			throw new EcmException("ecm.recurso.nome.invalido");
		}
		this.nmDocumento = nmDocumento;
	}

	public String getCdUsuario() {
		return cdUsuario;
	}

	public void setCdUsuario(String cdUsuario) {
		this.cdUsuario = cdUsuario;
	}

	public Integer getNuClassedoc() {
		return nuClassedoc;
	}

	public void setNuClassedoc(Integer nuClassedoc) {
		this.nuClassedoc = nuClassedoc;
	}

	public Date getDtVersao() {
		return dtVersao;
	}

	public void setDtVersao(Date dtVersao) {
		this.dtVersao = dtVersao;
	}

	public Usuarioecm getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuarioecm usuario) {
		this.usuario = usuario;
	}

	public Classedoc getClassedoc() {
		return classedoc;
	}

	public void setClassedoc(Classedoc classedoc) {
		this.classedoc = classedoc;
	}

	public Set<Versaoarquivo> getVersoesArquivo() {
		return versoesArquivo;
	}

	public void setVersoesArquivo(Set<Versaoarquivo> versoesArquivo) {
		this.versoesArquivo = versoesArquivo;
	}

	public Set<Valormetadado> getValoresMetadado() {
		return valoresMetadado;
	}

	public void setValoresMetadado(Set<Valormetadado> valoresMetadado) {
		this.valoresMetadado = valoresMetadado;
	}

	public Documento getDocumento() {
		return documento;
	}

	public void setDocumento(Documento documento) {
		this.documento = documento;
	}

	@Override
	public Reference getReference() {
		return getVersaodocPK();
	}

	/**
	 * Delegates to VersaodocPK.referenceGet, which joins cdDocumento and nuVersao in that order.
	 */
	public String getReferenceAsString() {
		return this.getVersaodocPK().referenceGet();
	}

	public String getDeDocumento() {
		return deDocumento;
	}

	public void setDeDocumento(String deDocumento) {
		this.deDocumento = deDocumento;
	}

	public String getFlPublicado() {
		return flPublicado;
	}

	public void setFlPublicado(String flPublicado) {
		this.flPublicado = flPublicado;
	}

	/**
	 * Obtem a versao de arquivo principal
	 * 
	 * @return a versao marcada como principal, ou null
	 */
	public Versaoarquivo getVersaoArquivoPrincipal() {
		// A null set, or one with no element flagged, gives null; null elements are skipped.
		if (this.versoesArquivo != null) {
			for (Iterator iterator = this.versoesArquivo.iterator(); iterator.hasNext();) {
				Versaoarquivo versaoarquivo = (Versaoarquivo) iterator.next();
				// Compares ignoring case, so "s" also counts, and returns on the first match. If
				// several entries are flagged, which one is returned depends on the set's
				// iteration order, which a HashSet does not fix.
				if (versaoarquivo != null && "S".equalsIgnoreCase(versaoarquivo.getFlPrincipal())) {
					return versaoarquivo;
				}
			}

		}

		return null;
	}

	/**
	 * Adiciona uma versao de arquivo ao documento.
	 * 
	 * @param versaoarquivo
	 */
	public void setVersaoArquivoPrincipal(Versaoarquivo versaoarquivo) {
		// Lazily creates the set so the first call works on a version with no files loaded.
		if (this.versoesArquivo == null) {
			this.versoesArquivo = new HashSet<Versaoarquivo>();
		}

		// Only adds the entry and leaves its flPrincipal untouched, so getVersaoArquivoPrincipal
		// finds it only if its own flag is already "S". An entry equal to one already present is
		// not added again.
		this.versoesArquivo.add(versaoarquivo);

	}

	public String getFlForaUso() {
		return flForaUso;
	}

	public void setFlForaUso(String flForaUso) {
		this.flForaUso = flForaUso;
	}

	public String getFlExcluido() {
		return flExcluido;
	}

	public void setFlExcluido(String flExcluido) {
		this.flExcluido = flExcluido;
	}

	public Integer getCdDocmodelo() {
		return cdDocmodelo;
	}

	public void setCdDocmodelo(Integer cdDocmodelo) {
		this.cdDocmodelo = cdDocmodelo;
	}

	public Integer getNuVersaomodelo() {
		return nuVersaomodelo;
	}

	public void setNuVersaomodelo(Integer nuVersaomodelo) {
		this.nuVersaomodelo = nuVersaomodelo;
	}

}
