/*
 * Models a folder that holds its key, name, flags, parent, child folders and several authorization
 * sets, and derives paths and permission answers from that graph. Both constructors fill the type
 * and every collection, so a freshly built object returns no null from those getters; the public
 * constructor also attaches an unnamed parent placeholder. getCaminhoCompleto walks up through
 * pastaSuperior to build a path, and getLocalizacao applies it to the parent. possuiPermissao
 * checks this folder's view authorizations, and possuiPermissaoNasFilhas runs it over descendants,
 * caching answers per user and permission in permissaoFilhas. Both walks throw
 * RecursividadeMaximaException beyond 100 levels.
 */
package br.com.lanroren.sider.ecm.pasta;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.autpastafuncao.Autpastafuncao;
import br.com.lanroren.sider.ecm.autpastasetor.Autpastasetor;
import br.com.lanroren.sider.ecm.autpastausr.Autpastausr;
import br.com.lanroren.sider.ecm.sistema.Sistemaecm;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.tipounidadearq.Tipounidadearq;
import br.com.lanroren.sider.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The persistent class for the pasta database table.
 * 
 */
public class Pasta extends EcmEntity {

	private static final long serialVersionUID = 3097164669209089430L;

	/** Separador entre itens do caminho completo da pasta */
	public static final char SEPARADOR_CAMINHO = (char) 47; // /

	/** Quantidade máxima de recursões a serem feitas na obtenção do caminho completo */
	private static final int RECURSIVIDADE_MAXIMA = 100;

	/**
	 * Starts as an empty key, so getPK and getReference return an object rather than null until
	 * setPastaPK replaces it.
	 */
	private PastaPK pastaPK = new PastaPK();

	private String nmPasta;

	private String dePasta;

	/**
	 * Kept apart from pastaSuperior; in this class it is only read by getLocalizacao's early null
	 * check, and path building never reads it.
	 */
	private Long cdPastasuperior;

	private Integer cdSistema;

	private String flRestrita;

	private String flPastaPublica;

	private String flExcluido;

	private String cdUsrExclusao;

	private Date dtExclusao;

	private String flForaUso;

	private String cdUsrInativacao;

	private Date dtInativacao;

	private Tipounidadearq tipo;

	private Integer cdTipounidadearq;

	private String cdUsuario;

	private Pasta pastaSuperior;

	private Set<Pasta> subPastas;

	private Set<Autpastafuncao> autorizacoesFuncao;

	private Set<Autpastausr> autorizacoesUsuario;

	private Set<Autpastasetor> autorizacoesSetor;

	private Set<Autpastaview> autorizacoesPasta;

	private Sistemaecm sistema;

	/**
	 * Created lazily and keyed by user code, then by permission, with the cached result as the
	 * value; nothing in this class clears it, so answers last for the life of the instance.
	 */
	private Map<String, Map<Integer, Boolean>> permissaoFilhas;

	/**
	 * The placeholder parent comes from Pasta(false), so it has no parent and no name of its own,
	 * and path walks end there after one step.
	 */
	public Pasta() {
		pastaSuperior = new Pasta(false);
		tipo = new Tipounidadearq();
		subPastas = new LinkedHashSet<Pasta>();
		autorizacoesFuncao = new LinkedHashSet<Autpastafuncao>();
		autorizacoesUsuario = new LinkedHashSet<Autpastausr>();
		autorizacoesSetor = new LinkedHashSet<Autpastasetor>();
		autorizacoesPasta = new LinkedHashSet<Autpastaview>();
	}

	/**
	 * Construtor que permite a recursividade na criação da pasta superior.
	 * 
	 * @param constroiPastaSuperior
	 *            se true, faz a recursividade, se false não faz
	 */
	private Pasta(boolean constroiPastaSuperior) {
		// With the flag false, pastaSuperior stays null; this null ends getCaminhoCompleto and
		// makes getLocalizacao return the bare separator.
		tipo = new Tipounidadearq();

		// Cria a pasta superior somente uma vez, para não entrar em recursão infinita
		if (constroiPastaSuperior) {
			pastaSuperior = new Pasta(false);
		}

		subPastas = new LinkedHashSet<Pasta>();
		autorizacoesFuncao = new LinkedHashSet<Autpastafuncao>();
		autorizacoesUsuario = new LinkedHashSet<Autpastausr>();
		autorizacoesSetor = new LinkedHashSet<Autpastasetor>();
		autorizacoesPasta = new LinkedHashSet<Autpastaview>();
	}

	@Override
	public EcmEntityPK getPK() {
		return pastaPK;
	}

	public PastaPK getPastaPK() {
		return this.pastaPK;
	}

	public void setPastaPK(PastaPK pastaPK) {
		this.pastaPK = pastaPK;
	}

	public String getNmPasta() {
		return this.nmPasta;
	}

	public void setNmPasta(String nmPasta) {
		this.nmPasta = nmPasta;
	}

	public String getDePasta() {
		return dePasta;
	}

	public void setDePasta(String deDescricao) {
		this.dePasta = deDescricao;
	}

	public Long getCdPastasuperior() {
		return this.cdPastasuperior;
	}

	public void setCdPastasuperior(Long cdPastasuperior) {
		this.cdPastasuperior = cdPastasuperior;
	}

	public Integer getCdSistema() {
		return this.cdSistema;
	}

	public void setCdSistema(Integer cdSistema) {
		this.cdSistema = cdSistema;
	}

	public String getFlRestrita() {
		return flRestrita;
	}

	public void setFlRestrita(String flRestrita) {
		this.flRestrita = flRestrita;
	}

	public Set<Pasta> getSubPastas() {
		return subPastas;
	}

	public void setSubPastas(Set<Pasta> subPastas) {
		this.subPastas = subPastas;
	}

	public Set<Autpastafuncao> getAutorizacoesFuncao() {
		return autorizacoesFuncao;
	}

	public void setAutorizacoesFuncao(Set<Autpastafuncao> autorizacoesFuncao) {
		this.autorizacoesFuncao = autorizacoesFuncao;
	}

	public Set<Autpastausr> getAutorizacoesUsuario() {
		return autorizacoesUsuario;
	}

	public void setAutorizacoesUsuario(Set<Autpastausr> autorizacoesUsuario) {
		this.autorizacoesUsuario = autorizacoesUsuario;
	}

	public Sistemaecm getSistema() {
		return sistema;
	}

	public void setSistema(Sistemaecm sistema) {
		this.sistema = sistema;
	}

	@Override
	public Reference getReference() {
		return getPastaPK();
	}

	public Set<Autpastasetor> getAutorizacoesSetor() {
		return autorizacoesSetor;
	}

	public void setAutorizacoesSetor(Set<Autpastasetor> autorizacoesSetor) {
		this.autorizacoesSetor = autorizacoesSetor;
	}

	public Pasta getPastaSuperior() {
		return pastaSuperior;
	}

	public void setPastaSuperior(Pasta pasta) {
		this.pastaSuperior = pasta;
	}

	public String getCdUsuario() {
		return cdUsuario;
	}

	public void setCdUsuario(String cdUsuario) {
		this.cdUsuario = cdUsuario;
	}

	public String getCaminhoCompleto() {
		return getCaminhoCompleto(0);
	}

	/**
	 * Obtém caminho completo da pasta, considerando a hierarquia de deste.
	 * 
	 * @param recursao
	 *            N vezes processamento tem chamado este método.
	 * 
	 * @return caminho completo da pasta.
	 */
	private String getCaminhoCompleto(int recursao) {
		final String nmPasta = getNmPasta();
		// An unnamed folder, such as the placeholder parent, returns null here, and its child then
		// falls back to the root form.
		if (StringUtil.isNullOrBlank(nmPasta)) {
			return null;
		}

		// This folder counts as 1 and each ancestor adds 1, so a chain of more than 100 named
		// folders, or a cycle of named folders, throws instead of overflowing the stack.
		if (++recursao > RECURSIVIDADE_MAXIMA) {
			throw new RecursividadeMaximaException("Recursividade máxima atingida");
		}

		final Pasta pastaSuperior = getPastaSuperior();
		if (pastaSuperior != null) {
			String caminhoPai = pastaSuperior.getCaminhoCompleto(recursao);
			if (caminhoPai != null) {
				// Example: with parent "A" and child "B", the parent yields "/A"; it does not end
				// with '/', so it becomes "/A /", and the result is "/A / B".
				if (caminhoPai.charAt(caminhoPai.length() - 1) != SEPARADOR_CAMINHO) {
					caminhoPai += " " + SEPARADOR_CAMINHO;
				}

				return caminhoPai + " " + nmPasta;
			}
		}

		// Reached when there is no parent or the parent path is null, which gives "/" followed by
		// the name, for example "/A".
		return SEPARADOR_CAMINHO + nmPasta;
	}

	/**
	 * The argument is ignored because the path is always computed from the hierarchy.
	 */
	public void setCaminhoCompleto(String caminhoCompleto) {
		// não se usa
	}

	public String getLocalizacao() {
		// Returns null only when the name is blank and the parent code is also null; either one
		// alone is enough to continue.
		if (StringUtil.isNullOrBlank(getNmPasta()) && getCdPastasuperior() == null) {
			return null;
		}

		final Pasta pastaSuperior = getPastaSuperior();
		if (pastaSuperior != null) {
			// This is the parent's full path, which is null when the parent is unnamed, as the
			// placeholder from the public constructor is.
			return pastaSuperior.getCaminhoCompleto(0);
		}

		// The bare separator is returned only when pastaSuperior is null, for example on the
		// placeholder itself or after setPastaSuperior(null).
		return new String(new char[] { SEPARADOR_CAMINHO });
	}

	public void setLocalizacao(String localizacao) {
		// não se usa
	}

	public Set<Autpastaview> getAutorizacoesPasta() {
		return autorizacoesPasta;
	}

	public void setAutorizacoesPasta(Set<Autpastaview> autorizacoesPasta) {
		this.autorizacoesPasta = autorizacoesPasta;
	}

	public boolean possuiPermissao(String cdUsuario, int permissao) {
		// The first authorization whose key matches the user decides the answer, and later matches
		// are ignored; with no match the result is false.
		for (Autpastaview autpasta : getAutorizacoesPasta()) {
			if (autpasta.getAutpastaviewPK().getCdUsuario().equals(cdUsuario)) {
				return autpasta.possuiPermissao(permissao);
			}
		}

		return false;
	}

	public boolean possuiPermissaoNasFilhas(String cdUsuario, int permissao) {
		return possuiPermissaoNasFilhas(cdUsuario, permissao, 0);
	}

	private boolean possuiPermissaoNasFilhas(String cdUsuario, int permissao, int recursao) {
		final String nmPasta = getNmPasta();
		// A blank name returns false before the cache is touched, so nothing is stored for that
		// call.
		if (StringUtil.isNullOrBlank(nmPasta)) {
			return false;
		}

		// Testa se já processou esse usuário e permissão
		final Map<Integer, Boolean> permissoes;
		// The user's inner map is created before the search so the result can be stored in it
		// afterwards.
		if (permissaoFilhas == null) {
			permissaoFilhas = new HashMap<String, Map<Integer, Boolean>>();
			permissoes = new HashMap<Integer, Boolean>();
			permissaoFilhas.put(cdUsuario, permissoes);
		} else if (!permissaoFilhas.containsKey(cdUsuario)) {
			permissoes = new HashMap<Integer, Boolean>();
			permissaoFilhas.put(cdUsuario, permissoes);
		} else {
			permissoes = permissaoFilhas.get(cdUsuario);
			if (permissoes.containsKey(permissao)) {
				// A cached answer is returned without walking the children, even if subPastas or
				// their authorizations have changed since it was stored.
				return permissoes.get(permissao);
			}
		}

		// Each level down adds 1 to the depth count, and more than 100 levels throws.
		if (++recursao > RECURSIVIDADE_MAXIMA) {
			throw new RecursividadeMaximaException("Recursividade máxima atingida");
		}

		for (Pasta p : getSubPastas()) {
			// A child with direct permission short-circuits its own descent; otherwise the
			// recursive call uses, and fills, that child's own cache.
			if (p.possuiPermissao(cdUsuario, permissao) || p.possuiPermissaoNasFilhas(cdUsuario, permissao, recursao)) {
				permissoes.put(permissao, true);
				return true;
			}
		}

		// A negative result is cached as well, so repeat calls for the same user and permission
		// return false at once.
		permissoes.put(permissao, false);
		return false;
	}

	public String getFlPastaPublica() {
		return flPastaPublica;
	}

	public void setFlPastaPublica(String flPastaPublica) {
		this.flPastaPublica = flPastaPublica;
	}

	public String getFlExcluido() {
		return flExcluido;
	}

	public void setFlExcluido(String flExcluido) {
		this.flExcluido = flExcluido;
	}

	public String getCdUsrExclusao() {
		return cdUsrExclusao;
	}

	public void setCdUsrExclusao(String cdUsrExclusao) {
		this.cdUsrExclusao = cdUsrExclusao;
	}

	public Date getDtExclusao() {
		return dtExclusao;
	}

	public void setDtExclusao(Date dtExclusao) {
		this.dtExclusao = dtExclusao;
	}

	public String getFlForaUso() {
		return flForaUso;
	}

	public void setFlForaUso(String flForaUso) {
		this.flForaUso = flForaUso;
	}

	public String getCdUsrInativacao() {
		return cdUsrInativacao;
	}

	public void setCdUsrInativacao(String cdUsrInativacao) {
		this.cdUsrInativacao = cdUsrInativacao;
	}

	public Date getDtInativacao() {
		return dtInativacao;
	}

	public void setDtInativacao(Date dtInativacao) {
		this.dtInativacao = dtInativacao;
	}

	public Tipounidadearq getTipo() {
		return tipo;
	}

	public void setTipo(Tipounidadearq tipo) {
		this.tipo = tipo;
	}

	public Integer getCdTipounidadearq() {
		return cdTipounidadearq;
	}

	public void setCdTipounidadearq(Integer cdTipounidadearq) {
		this.cdTipounidadearq = cdTipounidadearq;
	}

}
